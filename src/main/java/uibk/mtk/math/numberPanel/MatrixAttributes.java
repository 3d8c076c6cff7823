package uibk.mtk.math.numberPanel;

import java.util.Vector;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;

/**
 * Klasse welche die elementaren Eigenschaften von Matrizen ermittelt.
 * 
 *
 */
public class MatrixAttributes {
	/** Bibliotheksort der Nachrichten */
	static final String BUNDLE_NAME = "uibk.mtk.math.numberPanel.messages";

	/** Matrix für die Eigenschaften ermittelt werden */
	private final MatrixPanelLU m;
	/** Det der Matrix */
	private final MyNumber det;
	/** Anzahl Spalten */
	private final int columnDim;
	/** Anzahl Zeilen */
	private final int rowDim;
	/** Rang der Matrix */
	private final int rank;
	private final int kernDim;
	/** Basis des Kernes */
	private final Vector<MatrixPanel> basisKern = new Vector<MatrixPanel>();

	/**
	 * Konstruktur der eine neue Instanz erzeugt
	 * 
	 * @param A
	 *            Matrix für welche die Eigenschaften ermittelt werden.
	 * @throws ExtendedException
	 */
	public MatrixAttributes(MatrixPanelLU A) throws ExtendedException {
		// A null matrix is rejected before anything else is computed.
		if (A == null)
			throw new MatrixException("Ungültige Matrix", ExceptionLevel.ERROR);
		// Matrix wird addaptiert.
		m = A.clone();
		// All attributes below are read from m after elimination.
		m.gaussAlgorithmus(false);
		// The number type of entry (0,0) is used for the determinant and the kernel vectors, so
		// the matrix needs at least one entry.
		Class<? extends MyNumber> cl = m.getVauleAt(0, 0).getClass();

		// Zeilen und Spaltenanz wird ermittelt.
		columnDim = m.getColumnDim();
		rowDim = m.getRowDim();

		// Det wird gesetzt
		if (columnDim == rowDim) {
			// The determinant is the product of the eliminated diagonal, starting from the sign of
			// the row and column swaps. A diagonal of 2, 3 and 0.5 without swaps gives 3.
			MyNumber det = MyNumber.getNumber(cl, sign(m.getPermuttationZeilen()) * sign(m.getPermuttationSpalten()), 1,
					m.getView(), m);
			for (int i = 0; i < columnDim; i++)
				det = det.mul(m.getVauleAt(i, i));
			this.det = det;
		} else {
			this.det = null;
		}

		// Rang der Matrix wird ermittelt
		int min = columnDim < rowDim ? columnDim : rowDim;
		int i;
		// Rank counts the leading diagonal entries up to the first exact zero. A diagonal of 4, 2
		// and 0 gives rank 2.
		for (i = 0; i < min && (m.getVauleAt(i, i).getDoubleValue() != 0); i++)
			; // EMPTY
		rank = i;

		// For a 3x5 matrix of rank 2, the kernel dimension is 5 - 2 = 3.
		kernDim = (columnDim - rank);

		// Basis des Kern wird gesucht
		if (kernDim > 0) {
			try {
				// x has one row per column of m and one column per kernel vector. With 5 columns
				// and kernDim 2, entries (4,0) and (3,1) are set to 1.
				MatrixPanel x = MatrixUtil.getNullMatrix(m.getColumnDim(),
						kernDim, MyNumber.OFF_VIEW, null, 3, A.getVauleAt(0, 0)
								.getClass());
				// x-Spaltenvektor wird belegt
				// auf Einheitsmatrix damit man den Kernbasis bekommt
				for (int k = 0; k < kernDim; k++)
					x.setValueAt(x.getRowDim() - k - 1, k, MyNumber.getNumber(
							cl, 1.0, 1, MyNumber.OFF_VIEW, null));
				MatrixPanel b = MatrixUtil.backwardInsert(
						m,
						x,
						kernDim,
						MatrixUtil.getNullMatrix(m.getRowDim(), x.getColumnDim(), MyNumber.OFF_VIEW, null, 3, 
								A.getVauleAt(0, 0).getClass()));
				// Spaltenvertauschungen Rückgängig machen
				MatrixPanel T = MatrixUtil.transpose(m.getPermuttationSpalten());
				// Multiplying by the transposed column permutation undoes the column swaps from
				// elimination.
				b = MatrixUtil.mul(T, b);
				// Kernbasis in den Vektor Eingefügt
				for (int j = 0; j < b.getColumnDim(); j++) {
					// Each column of b becomes one basis vector.
					basisKern.add(MatrixUtil.getSubMatrix(b, 0, b.getRowDim()-1, j, j));
				}
			} catch (Exception e) {
				// A failure is only printed, so basisKern keeps whatever vectors were added before
				// it.
				e.printStackTrace();
			}

		}

	}

	/**
	 * Vorzeichen einer Permutationsmatrix: -1 bei ungerade vielen Fehlständen, sonst 1.
	 */
	private static int sign(MatrixPanel P) throws ExtendedException {
		int n = P.getRowDim();
		int[] column = new int[n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				if (!P.getVauleAt(i, j).isZero())
					column[i] = j;
		int sign = 1;
		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++)
				if (column[i] > column[j])
					sign = -sign;
		return sign;
	}

	// Getter der invarianten Eigenschaften
	
	public int getColumnDim() {
		return columnDim;
	}

	public MyNumber getDet() throws MatrixException {
		// The determinant exists only for square matrices. Otherwise this throws.
		if (m.getColumnDim() == m.getRowDim() && det != null) {
			return det;
		} else {
			throw new MatrixException(Messages.getString(BUNDLE_NAME,
					"RationalValues.0"), ExceptionLevel.ERROR);
		}
	}

	public int getKernDim() {
		return kernDim;
	}

	public int getRank() {
		return rank;
	}

	public int getRowDim() {
		return rowDim;
	}

	/**
	 * 
	 * @return String mit den Dimensionen im Format: Z X S
	 */
	public String getDim() {
		return rowDim + "x" + columnDim; //$NON-NLS-1$
	}

	public String toString() {
		String ret = "Dim: " + getDim() + "; Det: " + det + "; rank: " + rank //$NON-NLS-1$ //$NON-NLS-2$
				+ "; kernDim: " + kernDim + "\nBasis Kern: \n"; //$NON-NLS-1$ //$NON-NLS-2$

		for (MatrixPanel mat : basisKern) {
			ret += mat.toString();
		}

		return ret;
	}

	/**
	 * @return Returns the basisKern as vector of column vectors.
	 */
	public Vector<MatrixPanel> getBasisKern() {
		// Returns the internal vector itself, so changes by the caller show up here.
		return basisKern;
	}

}
