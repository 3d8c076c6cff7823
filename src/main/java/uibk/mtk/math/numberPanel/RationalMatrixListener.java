/*
 * Callback whose single method receives a MatrixEvent and may throw ExtendedException.
 */
package uibk.mtk.math.numberPanel;

import java.util.EventListener;

import uibk.mtk.exception.ExtendedException;

public interface RationalMatrixListener extends EventListener
{
	public void valueSet(MatrixEvent e) throws ExtendedException;

}
