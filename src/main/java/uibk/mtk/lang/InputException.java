/*
 * Invalid user input, always raised at level WARNING, so StatusLine reports it as an error.
 */
package uibk.mtk.lang;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;

/**
 * Ungültige Eingabe des Benutzers.
 */
public class InputException extends ExtendedException {

	public InputException(String message) {
		super(message, ExceptionLevel.WARNING);
	}
}
