/*
 * Signals matrix errors, such as a null matrix or a determinant requested for a non-square matrix;
 * all four constructors pass message, cause and level unchanged to ExtendedException.
 */
package uibk.mtk.math.numberPanel;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;

public class MatrixException  extends ExtendedException {

	public MatrixException(ExceptionLevel level) {
		super(level);
	}

	public MatrixException(String s, ExceptionLevel level) {
		super(s, level);
	}

	public MatrixException(String s, Throwable t, ExceptionLevel level) {
		super(s, t, level);
	}

	public MatrixException(Throwable t, ExceptionLevel level) {
		super(t, level);
	}

}
