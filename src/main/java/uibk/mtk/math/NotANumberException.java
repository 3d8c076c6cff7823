package uibk.mtk.math;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;

/**
 * Wird geworfen, wenn eine Rechnung keine gültige Zahl ergibt (z.B. Nenner 0).
 */
public class NotANumberException extends ExtendedException {

	public NotANumberException(String message, ExceptionLevel level) {
		super(message, level);
	}
}
