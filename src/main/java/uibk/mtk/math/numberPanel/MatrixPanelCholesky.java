package uibk.mtk.math.numberPanel;

import uibk.mtk.exception.ExtendedException;

/**
 * Mit dieser Klasse ist es möglich, die Cholesky-Zerlegung einer Matrix A
 * darzustellen. Neben der Ausgangsmatrix werden die Matrizen {@code L},
 * {@code LT} und der Vektor {@code vec} mitgeführt. {@code L} und {@code LT}
 * werden bei jedem Eliminationsschritt ({@link #subIntern(int, int, MyNumber)})
 * schrittweise aufgebaut.
 */
public class MatrixPanelCholesky extends MatrixPanel {
	private MatrixPanel L = null;
	private MatrixPanel LT = null;
	private MatrixPanel vec = null;
	private int indexColumn = 0, indexRow = 0;

	public MatrixPanelCholesky(MyNumber[][] data) throws ExtendedException {
		super(data);
	}

	public MatrixPanelCholesky(int row, int column) throws ExtendedException {
		super(row, column);
	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#intAlgorithm()
	 */
	@Override
	protected void intAlgorithm() throws ExtendedException {
		super.intAlgorithm();
		indexColumn = 0;
		indexRow = 0;
	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#setValueAt(int, int, MyNumber)
	 */
	@Override
	public void setValueAt(int row, int col, MyNumber r) throws ExtendedException {
		super.setValueAt(row, col, r);
		// Editing any entry resets L, LT and vec to the identity, because the steps they
		// accumulated no longer match the data.
		setMatrixToIdentity(L);
		setMatrixToIdentity(LT);
		setMatrixToIdentity(vec);
	}

	/**
	 * Führt den Eliminationsschritt der Oberklasse aus und addiert in {@code L}
	 * und {@code LT} zur Zeile {@code row2} das {@code t}-fache der Zeile
	 * {@code row1}, jeweils ab Spalte {@code row1}.
	 * 
	 * @param row1 Zeile, deren Vielfaches verwendet wird
	 * @param row2 Zeile, die verändert wird
	 * @param t Faktor
	 */
	@Override
	public MatrixPanel subIntern(int row1, int row2, MyNumber t) throws ExtendedException {
		// L is fetched before the superclass step. On first use it is created as the identity, so
		// it exists before the loop below reads it.
		L = getL();
		super.subIntern(row1, row2, t);
		// Only columns from row1 on are updated. Entries of L and LT left of column row1 keep
		// their values.
		for (int i = row1; i < L.columnDim; i++) {
			L.setValueAtIntern(row2, i, L.data[row2][i].add(t.mul(L.data[row1][i])));
		}
		LT = getLT();
		// This loop is also bounded by L.columnDim. L and LT are both created as rowDim x rowDim,
		// so the bounds agree.
		for (int i = row1; i < L.columnDim; i++) {
			LT.setValueAtIntern(row2, i, LT.data[row2][i].add(t.mul(LT.data[row1][i])));
		}
		return this;
	}

	public MatrixPanel getL() throws ExtendedException {
		if (L == null) {
			// The identity uses the number class of entry (0,0), so L has the same number type as
			// the matrix. At least one entry is needed.
			L = MatrixUtil.getIdentityMatrix(rowDim, rowDim, view, this, getVauleAt(0, 0).getClass());
		}
		return L;
	}

	public MatrixPanel getLT() throws ExtendedException {
		if (LT == null) {
			LT = MatrixUtil.getIdentityMatrix(rowDim, rowDim, view, this, getVauleAt(0, 0).getClass());
		}
		return LT;
	}

	public MatrixPanel getVec() throws ExtendedException {
		if (vec == null) {
			vec = MatrixUtil.getIdentityMatrix(rowDim, 1, view, this, getVauleAt(0, 0).getClass());
		}
		return vec;
	}

	@Override
	public MatrixPanelCholesky clone() {
		try {
			// Each entry is cloned, so edits on the copy leave this matrix's entries untouched.
			// Any ExtendedException makes clone return null.
			MyNumber[][] data = new MyNumber[rowDim][columnDim];
			for (int i = 0; i < rowDim; i++) {
				for (int j = 0; j < columnDim; j++) {
					data[i][j] = getVauleAt(i, j).clone();
				}
			}
			MatrixPanelCholesky r = new MatrixPanelCholesky(data);
			r.indexPivot = this.indexPivot;
			// L Matrix
			if (this.L != null) {
				data = new MyNumber[L.rowDim][L.columnDim];
				for (int i = 0; i < L.rowDim; i++) {
					for (int j = 0; j < L.columnDim; j++) {
						data[i][j] = L.getVauleAt(i, j).clone();
					}
				}
				r.L = new MatrixPanelCholesky(data);
			}
			// LT MATRIX
			if (this.LT != null) {
				data = new MyNumber[LT.rowDim][LT.columnDim];
				for (int i = 0; i < LT.rowDim; i++) {
					for (int j = 0; j < LT.columnDim; j++) {
						data[i][j] = LT.getVauleAt(i, j).clone();
					}
				}
				r.LT = new MatrixPanelCholesky(data);
			}
			// Vec
			if (this.vec != null) {
				data = new MyNumber[vec.rowDim][1];
				for (int j = 0; j < vec.rowDim; j++) {
					data[j][0] = vec.getVauleAt(j, 0).clone();
				}
				r.vec = new MatrixPanelCholesky(data);
			}
			// Precision is set after L, LT and vec are attached, so the overridden setPrecision
			// also passes it to the copied helpers.
			r.setPrecision(this.precision);
			r.view = this.view;
			r.indexColumn = this.indexColumn;
			r.indexRow = this.indexRow;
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
		// A new right-hand side restarts the stepwise display at the first position.
		indexColumn = 0;
		indexRow = 0;
		return super.initXMatrix(b);
	}

	public int getIndexRow() {
		return indexRow;
	}

	public int getIndexColumn() {
		return indexColumn;
	}

	public void setIndexRow(int index) {
		indexRow = index;
	}

	public void setIndexColumn(int index) {
		indexColumn = index;
	}

	/**
	 * @see uibk.mtk.math.numberPanel.MatrixPanel#setPrecision(int)
	 */
	@Override
	public synchronized void setPrecision(int precision) {
		super.setPrecision(precision);
		if (L != null) {
			L.setPrecision(precision);
		}
		if (LT != null) {
			LT.setPrecision(precision);
		}
		if (vec != null) {
			vec.setPrecision(precision);
		}
	}
}
