/*
 * Checked exception that carries a severity level beside the usual message and cause; each
 * constructor takes the level, and StatusLine shows INFO as a hint and any other level as an
 * error.
 */
package uibk.mtk.exception;

/**
 * Ausnahme, die zusätzlich ihren Schweregrad mitführt.
 */
public class ExtendedException extends Exception {

	private final ExceptionLevel level;

	public ExtendedException(ExceptionLevel level) {
		super();
		this.level = level;
	}

	public ExtendedException(String message, ExceptionLevel level) {
		super(message);
		this.level = level;
	}

	public ExtendedException(String message, Throwable cause, ExceptionLevel level) {
		super(message, cause);
		this.level = level;
	}

	public ExtendedException(Throwable cause, ExceptionLevel level) {
		super(cause);
		this.level = level;
	}

	public ExceptionLevel getLevel() {
		return level;
	}
}
