/*
 * Failure to read polynomial text; the caller picks the level, and Polynom's text constructor
 * passes ERROR.
 */
package uibk.mtk.math.polynom;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;

/**
 * Fehler beim Einlesen eines Polynoms.
 */
public class PolynomException extends ExtendedException {

	public PolynomException(String message, ExceptionLevel level) {
		super(message, level);
	}
}
