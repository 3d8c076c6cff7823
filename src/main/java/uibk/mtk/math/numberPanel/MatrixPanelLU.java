package uibk.mtk.math.numberPanel;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;

/**
 * Mit dieser Klasse ist es möglich, die LU-Zerlegung einer Matrix A darzustellen.
 * Die LU-Zerlegung einer Matrix besteht aus L und U. Dabei ist L eine linke
 * Dreiecks-Matrix und U eine rechte Dreiecks-Matrix. Die Matrix L wird
 * Schritt für Schritt im Laufe des Gauss-Algorithmus erstellt.
 * Zeilen- und Spaltenvertauschungen werden in eigenen Permutationsmatrizen
 * mitgeführt.
 */
public class MatrixPanelLU extends MatrixPanel {
	private MatrixPanel L = null;
	/**
	 * Permutationsmatrix der Spaltenvertauschungen.
	 */
	private MatrixPanel permutS = null;
	/**
	 * Permutationsmatrix der Zeilenvertauschungen.
	 */
	private MatrixPanel permutZ = null;
	/**
	 * Spalte der nächsten Position, die beim Rückwärtseinsetzen gelöst wird;
	 * {@code -1}, solange das Lösen nicht initialisiert wurde.
	 */
	private int solveIndexColumn = -1;
	/**
	 * Zeile der nächsten Position, die beim Rückwärtseinsetzen gelöst wird.
	 */
	private int solveIndexRow = -1;

	public MatrixPanelLU(MyNumber[][] data) throws ExtendedException {
		super(data);
	}

	public MatrixPanelLU(int row, int column) throws ExtendedException {
		super(row, column);
	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#intAlgorithm()
	 */
	@Override
	protected void intAlgorithm() throws ExtendedException {
		super.intAlgorithm();
		solveIndexColumn = -1;
	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#setValueAt(int, int, MyNumber)
	 */
	@Override
	public void setValueAt(int row, int col, MyNumber r) throws ExtendedException {
		super.setValueAt(row, col, r);
		// Editing an entry resets both permutations and L to the identity.
		setMatrixToIdentity(permutS);
		setMatrixToIdentity(permutZ);
		setMatrixToIdentity(L);
	}

	/**
	 * Führt einen Gauss-Schritt mit dem betragsgrößten Pivot der geforderten
	 * Sektion aus. Existiert kein legaler Pivot mehr, passiert nichts.
	 * 
	 * @param columnPivot
	 *            -> true, falls columnPivot, sonst rowPivot.
	 */
	public void gaussStep(boolean columnPivot) throws ExtendedException {
		// letzter pivot ?
		if (!haveLigalPivot(columnPivot)) {
			return;
		}

		int[] index = indexMaxValueAbs(indexPivot, indexPivot, columnPivot);
		// A zero largest absolute value leaves no usable pivot, which is reported as an exception
		// instead of dividing by zero.
		if (data[index[0]][index[1]].getDoubleValue() == 0) {
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.7"), ExceptionLevel.INFO);
		}
		gaussStep(index[0], index[1], columnPivot);
	}

	/**
	 * Führt den Gauss-Schritt mit dem Pivot an der Position ({@code row},
	 * {@code column}) aus. Zeile {@code row} und Spalte {@code column} werden
	 * mit {@code indexPivot} vertauscht, danach werden alle Zeilen unterhalb
	 * des Pivots eliminiert.
	 * 
	 * @param row
	 *            Zeile des Pivots
	 * @param column
	 *            Spalte des Pivots
	 * @param columnPivot
	 *            -> true, falls columnPivot, sonst rowPivot.
	 */
	public void gaussStep(int row, int column, boolean columnPivot) throws ExtendedException {
		isPivotLegal(row, column, columnPivot);
		if (data[row][column].getDoubleValue() == 0) {
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.3"), ExceptionLevel.INFO);
		}

		// Rows are swapped before columns and before elimination. This way the L entries moved in
		// changeRowsIntern cover only finished pivot columns.
		changeRowsIntern(indexPivot, row);
		changeColumnsIntern(indexPivot, column);
		MyNumber pivot = data[indexPivot][indexPivot];
		for (int i = indexPivot + 1; i < rowDim; i++) {
			// This is the elimination factor for row i; for example, entry 6 under pivot 2 gives
			// 3. subIntern records it in L.
			MyNumber r = data[i][indexPivot].div(pivot);
			subIntern(indexPivot, i, r);
		}
		// Advancing the pivot also widens the part of L that later row swaps carry along.
		indexPivot++;
	}

	/**
	 * Führt Gauss-Schritte aus, bis kein legaler Pivot mehr gefunden wird.
	 * 
	 * @param columnPivot
	 *            -> true, falls columnPivot, sonst rowPivot.
	 * @return diese Matrix
	 */
	public MatrixPanel gaussAlgorithmus(boolean columnPivot) throws ExtendedException {
		while (haveLigalPivot(columnPivot)) {
			int[] index = indexMaxValueAbs(indexPivot, indexPivot, columnPivot);
			// Stops on a zero maximum instead of letting gaussStep(boolean) throw.
			if (data[index[0]][index[1]].getDoubleValue() == 0) {
				break; // neuer Pivot kann nicht mehr gefunden  werden
			}
			gaussStep(columnPivot);
		}
		return this;
	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#changeRowsIntern(int, int)
	 */
	@Override
	protected void changeRowsIntern(int row1, int row2) throws ExtendedException {
		// Zeilenpermutation mitführen
		permutZ = getPermuttationZeilen();
		super.changeRowsIntern(row1, row2);
		// The swap is recorded by exchanging columns row1 and row2 of permutZ. initSolve later
		// multiplies b by its transpose.
		for (int i = 0; i < permutZ.columnDim; i++) {
			MyNumber tmp = permutZ.data[i][row1];
			permutZ.setValueAtIntern(i, row1, permutZ.data[i][row2]);
			permutZ.setValueAtIntern(i, row2, tmp);
		}
		if (L != null) {
			// Only the multipliers already stored left of the current pivot column move with the
			// row swap. The unit diagonal and the still-empty part stay in place, so L remains
			// unit lower triangular.
			for (int i = 0; i < indexPivot; i++) {
				MyNumber tmp = L.data[row1][i];
				L.setValueAtIntern(row1, i, L.data[row2][i]);
				L.setValueAtIntern(row2, i, tmp);
			}
		}
	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#changeColumnsIntern(int, int)
	 */
	@Override
	protected void changeColumnsIntern(int col1, int col2) throws ExtendedException {
		// Spaltenpermutation mitführen
		permutS = getPermuttationSpalten();
		super.changeColumnsIntern(col1, col2);
		// The swap is recorded by exchanging rows col1 and col2 of permutS. solveStep applies its
		// transpose to x when permutX is set.
		for (int i = 0; i < permutS.rowDim; i++) {
			MyNumber tmp = permutS.data[col1][i];
			permutS.setValueAtIntern(col1, i, permutS.data[col2][i]);
			permutS.setValueAtIntern(col2, i, tmp);
		}
	}

	/**
	 * Führt den Eliminationsschritt der Oberklasse aus und addiert in {@code L}
	 * zur Zeile {@code row2} das {@code t}-fache der Zeile {@code row1}, ab
	 * Spalte {@code row1}.
	 * 
	 * @param row1 Zeile, deren Vielfaches verwendet wird
	 * @param row2 Zeile, die verändert wird
	 * @param t Faktor
	 */
	@Override
	public MatrixPanel subIntern(int row1, int row2, MyNumber t) throws ExtendedException {
		L = getL();
		super.subIntern(row1, row2, t);
		// When called from gaussStep, row2 > row1 and L is still unit lower triangular. L[row1][i]
		// is then 1 at i = row1 and 0 after it, so only L[row2][row1] changes, by t. For example,
		// pivot 2 with 6 below gives t = 3, and that entry goes from 0 to 3.
		for (int i = row1; i < L.columnDim; i++) {
			L.setValueAtIntern(row2, i, L.data[row2][i].add(t.mul(L.data[row1][i])));
		}
		return this;
	}

	/**
	 * Führt einen Schritt des Rückwärtseinsetzens aus.
	 * 
	 * @param permutX true, falls die Spaltenpermutation am Ende auf {@code x} angewendet werden soll
	 * @return die Lösungsmatrix {@code x}
	 */
	public MatrixPanel solveStep(boolean permutX) throws ExtendedException {
		// Once solved, further calls return x unchanged.
		if (isSolved) {
			return x;
		}

		MyNumber sum = MyNumber.getNumber(getVauleAt(0, 0).getClass(), 0.0, 1, view, this, precision);
		for (int j = columnDim - 1; j > solveIndexRow; j--) {
			sum = sum.add(getVauleAt(solveIndexRow, j).mul(x.getVauleAt(j, solveIndexColumn)));
		}
		// With i = solveIndexRow and k = solveIndexColumn this computes x(i,k) = (b(i,k) - sum
		// over j > i of A(i,j)*x(j,k)) / A(i,i). It expects initSolve to have set both indices.
		x.setValueAt(solveIndexRow, solveIndexColumn,
				(b.getVauleAt(solveIndexRow, solveIndexColumn).sub(sum)).div(getVauleAt(solveIndexRow, solveIndexRow)));

		// update solveIndexRow
		if (solveIndexRow == 0) {
			// After row 0 the next column starts again at row rowDim - 1 - nullRows. Completion
			// is detected by comparing the column with b.columnDim.
			solveIndexRow = rowDim - 1 - nullRows;
			solveIndexColumn++;
		}
		else {
			solveIndexRow--;
		}
		// Permutation der Spalten wird an dieser Stelle ausgefuehrt
		if (solveIndexColumn == b.columnDim) {
			if (permutX) {
				x = MatrixUtil.mul(MatrixUtil.transpose(permutS), x);
			}
			isSolved = true;
		}
		return x;
	}

	/**
	 * Liefert die Permutationsmatrix der Spaltenvertauschungen; sie wird bei
	 * Bedarf als Einheitsmatrix angelegt.
	 * 
	 * @return Permutationsmatrix der Spalten
	 */
	public MatrixPanel getPermuttationSpalten() throws ExtendedException {
		if (permutS == null) {
			// Created as the identity with the number class of entry (0,0), so at least one entry
			// is needed.
			permutS = MatrixUtil.getIdentityMatrix(columnDim, columnDim, view, this, precision, getVauleAt(0, 0).getClass());
		}
		return permutS;
	}

	/**
	 * Liefert die Permutationsmatrix der Zeilenvertauschungen; sie wird bei
	 * Bedarf als Einheitsmatrix angelegt.
	 * 
	 * @return Permutationsmatrix der Zeilen
	 */
	public MatrixPanel getPermuttationZeilen() throws ExtendedException {
		if (permutZ == null) {
			permutZ = MatrixUtil.getIdentityMatrix(rowDim, rowDim, view, this, precision, getVauleAt(0, 0).getClass());
		}
		return permutZ;
	}

	/**
	 * Liefert die L-Matrix der LU-Zerlegung; sie wird bei Bedarf als
	 * Einheitsmatrix angelegt.
	 * 
	 * @return L-Matrix der LU-Zerlegung. 
	 */
	public MatrixPanel getL() throws ExtendedException {
		if (L == null) {
			L = MatrixUtil.getIdentityMatrix(rowDim, rowDim, view, this, precision, getVauleAt(0, 0).getClass());
		}
		return L;
	}

	/**
	 * Bereitet das Lösen von {@code A*x = b} durch Vorwärtseinsetzen vor.
	 * 
	 * @param x vorgegebene Lösungsmatrix oder {@code null}
	 * @param b rechte Seite
	 */
	public void initSolve(MatrixPanel x, MatrixPanel b) throws ExtendedException {
		// If already initialized, this returns without using the new x and b. intAlgorithm and
		// initXMatrix set the index back to -1.
		if (solveIndexColumn != -1) {
			return;
		}
		if (getRowDim() != b.getRowDim()) {
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.4"), ExceptionLevel.ERROR);
		}
		// Zeilenpermutation auf b anwenden, dann mit L vorwärts einsetzen
		MatrixPanel T = MatrixUtil.transpose(getPermuttationZeilen().clone());
		MatrixPanel Tb = MatrixUtil.mul(T, b);
		this.b = MatrixUtil.forwordInsert(getL(), Tb);
		int i = 0;
		// The rank counts leading nonzero diagonal entries up to the first zero; for example,
		// diagonal 4, 0, 5 gives 1.
		int min = columnDim < rowDim ? columnDim : rowDim;
		while (i < min && getVauleAt(i, i).getDoubleValue() != 0) {
			i++;
		}
		int rank = i;
		nullRows = MatrixUtil.isSolveAble(this, this.b, columnDim - rank);
		if (x != null) {
			this.x = x;
		}
		else {
			// initXMatrix resets solveIndexColumn to -1, so the start index must be set after this
			// call.
			this.x = initXMatrix(this.b);
		}
		// Back substitution starts at the last row not counted in nullRows. A negative value means
		// nothing is left to solve.
		solveIndexRow = rowDim - 1 - nullRows;
		solveIndexColumn = 0;
		if (solveIndexRow < 0) {
			isSolved = true;
		}
	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#clone()
	 */
	@Override
	public MatrixPanelLU clone() {
		try {
			// Each entry is cloned, and the helper matrices, b and x are copied into new
			// MatrixPanelLU instances. Any ExtendedException makes clone return null.
			MyNumber[][] data = new MyNumber[rowDim][columnDim];
			for (int i = 0; i < rowDim; i++) {
				for (int j = 0; j < columnDim; j++) {
					data[i][j] = getVauleAt(i, j).clone();
				}
			}
			MatrixPanelLU r = new MatrixPanelLU(data);
			r.indexPivot = this.indexPivot;
			if (this.L != null) {
				data = new MyNumber[L.rowDim][L.columnDim];
				for (int i = 0; i < L.rowDim; i++) {
					for (int j = 0; j < L.columnDim; j++) {
						data[i][j] = L.getVauleAt(i, j).clone();
					}
				}
				r.L = new MatrixPanelLU(data);
			}
			if (this.permutS != null) {
				data = new MyNumber[permutS.rowDim][permutS.columnDim];
				for (int i = 0; i < permutS.rowDim; i++) {
					for (int j = 0; j < permutS.columnDim; j++) {
						data[i][j] = permutS.getVauleAt(i, j).clone();
					}
				}
				r.permutS = new MatrixPanelLU(data);
			}
			if (this.permutZ != null) {
				data = new MyNumber[permutZ.rowDim][permutZ.columnDim];
				for (int i = 0; i < permutZ.rowDim; i++) {
					for (int j = 0; j < permutZ.columnDim; j++) {
						data[i][j] = permutZ.getVauleAt(i, j).clone();
					}
				}
				r.permutZ = new MatrixPanelLU(data);
			}
			if (this.b != null) {
				data = new MyNumber[b.rowDim][b.columnDim];
				for (int i = 0; i < b.rowDim; i++) {
					for (int j = 0; j < b.columnDim; j++) {
						data[i][j] = b.getVauleAt(i, j).clone();
					}
				}
				r.b = new MatrixPanelLU(data);
			}
			if (this.x != null) {
				data = new MyNumber[x.rowDim][x.columnDim];
				for (int i = 0; i < x.rowDim; i++) {
					for (int j = 0; j < x.columnDim; j++) {
						data[i][j] = x.getVauleAt(i, j).clone();
					}
				}
				r.x = new MatrixPanelLU(data);
			}
			r.solveIndexColumn = this.solveIndexColumn;
			r.solveIndexRow = this.solveIndexRow;
			r.nullRows = this.nullRows;
			r.isSolved = this.isSolved;
			return r;
		} catch (ExtendedException e) {
			return null;
		}

	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#initXMatrix(MatrixPanel)
	 */
	@Override
	public MatrixPanel initXMatrix(MatrixPanel b) throws ExtendedException {
		solveIndexColumn = -1;
		return super.initXMatrix(b);
	}

	public int getSolveIndexRow() {
		return solveIndexRow;
	}

	/**
	 * Prüft, ob an der Position ({@code row}, {@code column}) ein legaler
	 * Pivot gewählt werden darf, und wirft sonst eine {@link MatrixException}.
	 */
	public void isPivotLegal(int row, int column, boolean colPivot) throws MatrixException {
		if (row >= rowDim || column >= columnDim) {
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.2"), ExceptionLevel.ERROR);
		}
		if (colPivot) {
			// Column pivoting allows only the current pivot column, at or below the pivot row.
			// Otherwise any position in the remaining lower-right block is allowed.
			if (row < indexPivot || column != indexPivot) {
				throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.3"), ExceptionLevel.INFO);
			}
		}
		else {
			if (row < indexPivot || column < indexPivot) {
				throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.3"), ExceptionLevel.INFO);
			}
		}
		// A pivot index past the smaller dimension means elimination is finished.
		if (indexPivot >= (rowDim) || indexPivot >= (columnDim)) {
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.7"), ExceptionLevel.INFO);
		}
	}

	/**
	 * Berechnet ob ein legaler Pivot auf der geforderten Sektion existiert.
	 * 
	 * @param columnPivot
	 *            -> true, falls columnPivot, sonst rowPivot.
	 * @return true, falls ein von Null verschiedener Eintrag existiert
	 */
	public boolean haveLigalPivot(boolean columnPivot) throws ExtendedException {
		int min = rowDim < columnDim ? rowDim : columnDim;
		if (indexPivot >= min) {
			return false;
		}
		int cD = columnDim;
		// With column pivoting only column indexPivot is scanned, from row indexPivot on, as
		// isPivotLegal allows; otherwise the whole remaining block is scanned. The zero test is
		// exact on the double value.
		if (columnPivot) {
			cD = indexPivot + 1;
		}
		for (int i = indexPivot; i < rowDim; i++) {
			for (int j = indexPivot; j < cD; j++) {
				if (data[i][j].getDoubleValue() != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#getIndexPivot()
	 */
	@Override
	public int getIndexPivot() {
		return indexPivot;
	}

}
