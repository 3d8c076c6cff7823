/*
 * Builds small matrices from plain arrays, either as exact RationalNumber entries or as
 * floating-point IrrationalNumber entries, and wraps them in MatrixPanel or its LU, Cholesky and
 * QR subclasses. It then runs MatrixUtil operations and the decompositions and compares each
 * result entry by entry as doubles in assertMatrix. assertSameMatrix turns a panel into a double
 * array and reuses assertMatrix, so both checks share the shape test and the tolerance EPS. A
 * refused operation passes only when its exception message equals the text that the messages
 * bundle gives for the expected key.
 */
package uibk.mtk.math.numberPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import uibk.mtk.lang.Messages;

/**
 * Matrix products and substitutions, LU, Cholesky and QR decompositions and the attributes of a
 * matrix.
 */
public class MatrixTest {

	/**
	 * Base name of the resource bundle that assertRefused reads expected exception messages from,
	 * so each tested key must exist there.
	 */
	private static final String BUNDLE = "uibk.mtk.math.numberPanel.messages";
	/**
	 * Absolute tolerance per entry in assertMatrix; it absorbs rounding in the floating-point QR
	 * products, while several exact checks below use a tolerance of 0 instead.
	 */
	private static final double EPS = 1e-9;

	/** Exact fractions */
	private static MyNumber[][] exact(long[][] values) throws Exception {
		// Sizes come from the first row, so the input must be non-empty; a shorter later row
		// throws ArrayIndexOutOfBoundsException.
		MyNumber[][] n = new MyNumber[values.length][values[0].length];
		for (int i = 0; i < values.length; i++)
			for (int j = 0; j < values[0].length; j++)
				n[i][j] = new RationalNumber(values[i][j], 1, 0, null);
		return n;
	}

	/**
	 * Floating-point counterpart of exact with the same first-row sizing; only the QR tests use
	 * it.
	 */
	private static MyNumber[][] real(double[][] values) {
		MyNumber[][] n = new MyNumber[values.length][values[0].length];
		for (int i = 0; i < values.length; i++)
			for (int j = 0; j < values[0].length; j++)
				n[i][j] = new IrrationalNumber(values[i][j], 0, null, 3);
		return n;
	}

	/**
	 * The shape is checked first, so a wrong size fails as a dimension mismatch and not as an
	 * index error; each entry message names its (row,column) position.
	 */
	public static void assertMatrix(double[][] expected, MatrixPanel m) throws Exception {
		assertEquals(expected.length, m.getRowDim());
		assertEquals(expected[0].length, m.getColumnDim());
		for (int i = 0; i < expected.length; i++)
			for (int j = 0; j < expected[0].length; j++)
				assertEquals("(" + i + "," + j + ")", expected[i][j], m.getVauleAt(i, j).getDoubleValue(), EPS);
	}

	/**
	 * The expected panel's own dimensions size the copy, and assertMatrix then requires m to have
	 * the same shape.
	 */
	public static void assertSameMatrix(MatrixPanel expected, MatrixPanel m) throws Exception {
		double[][] v = new double[expected.getRowDim()][expected.getColumnDim()];
		for (int i = 0; i < v.length; i++)
			for (int j = 0; j < v[0].length; j++)
				v[i][j] = expected.getVauleAt(i, j).getDoubleValue();
		assertMatrix(v, m);
	}

	/**
	 * Passes only when the text matches the bundle message for key, so a refusal for a different
	 * reason or with changed wording fails the test.
	 */
	private static void assertRefused(String key, Exception e) {
		assertEquals(Messages.getString(BUNDLE, key), e.getMessage());
	}

	@Test
	public void productTransposeAndAdd() throws Exception {
		MatrixPanel a = new MatrixPanel(exact(new long[][] { { 1, 2 }, { 3, 4 } }));
		// [[1,2],[3,4]] times (5,6): 1*5+2*6=17 and 3*5+4*6=39.
		assertMatrix(new double[][] { { 17 }, { 39 } }, MatrixUtil.mul(a, new MatrixPanel(exact(new long[][] { { 5 }, { 6 } }))));
		assertMatrix(new double[][] { { 1, 3 }, { 2, 4 } }, MatrixUtil.transpose(a));
		// add(s, B) adds s*B in place: each entry gains 2*1, so a becomes [[3,4],[5,6]].
		a.add(new RationalNumber(2, 1, 0, null), new MatrixPanel(exact(new long[][] { { 1, 1 }, { 1, 1 } })));
		assertMatrix(new double[][] { { 3, 4 }, { 5, 6 } }, a);
		try {
			// The 2x2 matrix times a 1x2 block has inner sizes 2 and 1 that disagree, so the
			// product is refused.
			MatrixUtil.mul(a, a.getSubMatrix(0, 1, 0, 2));
			fail();
		} catch (MatrixException e) {
			assertRefused("RationalMatrix.6", e);
		}
	}

	@Test
	public void forwardAndBackwardSubstitution() throws Exception {
		MatrixPanel L = new MatrixPanel(exact(new long[][] { { 2, 0 }, { 1, 4 } }));
		MatrixPanel U = new MatrixPanel(exact(new long[][] { { 2, 1 }, { 0, 3 } }));
		// Forward substitution: x1=4/2=2, then x2=(10-1*2)/4=2.
		assertMatrix(new double[][] { { 2 }, { 2 } }, MatrixUtil.forwordInsert(L, new MatrixPanel(exact(new long[][] { { 4 }, { 10 } }))));
		// Back substitution: x2=6/3=2, then x1=(5-1*2)/2=1.5.
		assertMatrix(new double[][] { { 1.5 }, { 2 } }, MatrixUtil.backwardInsert(U, new MatrixPanel(exact(new long[][] { { 5 }, { 6 } }))));
		try {
			// U has a nonzero entry above the diagonal and is given as the lower factor, so the
			// call must be refused.
			MatrixUtil.forwordInsert(U, U);
			fail();
		} catch (MatrixException e) {
			assertRefused("RationalMatrixUtil.1", e);
		}
		try {
			MatrixUtil.backwardInsert(L, L);
			fail();
		} catch (MatrixException e) {
			assertRefused("RationalMatrixUtil.3", e);
		}
	}

	@Test
	public void symmetryDiagonalDominanceAndSubMatrix() throws Exception {
		// Every row has diagonal 4 against off-diagonal sum 3+3=6, so m is symmetric but not
		// diagonally dominant.
		MatrixPanel m = new MatrixPanel(exact(new long[][] { { 4, 3, 3 }, { 3, 4, 3 }, { 3, 3, 4 } }));
		assertTrue(MatrixUtil.isSymmetric(m));
		assertFalse(MatrixUtil.isDiagonalDominant(m));
		// Each row's diagonal 4 exceeds its off-diagonal sum of 3, 2 and 3.
		assertTrue(MatrixUtil.isDiagonalDominant(new MatrixPanel(exact(new long[][] { { 4, 1, 2 }, { 1, 4, 1 }, { 1, 2, 4 } }))));
		assertFalse(MatrixUtil.isSymmetric(new MatrixPanel(exact(new long[][] { { 1, 2 }, { 3, 1 } }))));
		// The static getSubMatrix takes inclusive bounds: rows 1 to 2 of column 0 give [[3],[3]].
		assertMatrix(new double[][] { { 3 }, { 3 } }, MatrixUtil.getSubMatrix(m, 1, 2, 0, 0));
		// The instance method takes exclusive end bounds: row 1 with columns 1 and 2 gives
		// [[4,3]].
		assertMatrix(new double[][] { { 4, 3 } }, m.getSubMatrix(1, 2, 1, 3));
	}

	@Test
	public void isSolveAbleCountsZeroRowsAndRefusesNonzeroRightHandSide() throws Exception {
		// the third row is the sum of the first two and becomes a zero row
		long[][] a = { { 1, 2 }, { 3, 4 }, { 4, 6 } };
		// A non-square 3x2 system is accepted; with 0 in the third right-hand-side entry the call
		// returns the zero-row count 1, while 2 there is refused below.
		assertEquals(1, MatrixUtil.isSolveAble(new MatrixPanelLU(exact(a)), new MatrixPanel(exact(new long[][] { { 1 }, { 1 }, { 0 } })), -1));
		try {
			MatrixUtil.isSolveAble(new MatrixPanelLU(exact(a)), new MatrixPanel(exact(new long[][] { { 1 }, { 1 }, { 2 } })), -1);
			fail();
		} catch (MatrixException e) {
			assertRefused("RationalMatrix.9", e);
		}
	}

	@Test
	public void luEliminationKeepsLAndPermutations() throws Exception {
		long[][] a = { { 2, 1, 1 }, { 4, 3, 3 }, { 8, 7, 9 } };
		MatrixPanelLU U = new MatrixPanelLU(exact(a));
		// With false, elimination runs in place, so U ends upper triangular while getL and the two
		// permutation matrices record the steps.
		U.gaussAlgorithmus(false);
		MatrixPanel L = U.getL();
		// L must be unit lower triangular, and U must have zeros below its diagonal.
		for (int i = 0; i < 3; i++) {
			assertEquals(1, L.getVauleAt(i, i).getDoubleValue(), 0);
			for (int j = i + 1; j < 3; j++) {
				assertTrue(L.getVauleAt(i, j).isZero());
				assertTrue(U.getVauleAt(j, i).isZero());
			}
		}
		// L*U = Pz^T * A * Ps^T
		MatrixPanel PAP = MatrixUtil.mul(MatrixUtil.transpose(U.getPermuttationZeilen()),
				MatrixUtil.mul(new MatrixPanel(exact(a)), MatrixUtil.transpose(U.getPermuttationSpalten())));
		assertSameMatrix(PAP, MatrixUtil.mul(L, U));
		// The first pivot is 9, which sits at (2,2) in A, so both a row and a column were
		// exchanged to bring it to (0,0).
		assertEquals(9, U.getVauleAt(0, 0).getDoubleValue(), 0);

		// column pivoting finds the pivot below a pivot row that is zero
		MatrixPanelLU C = new MatrixPanelLU(exact(new long[][] { { 0, 0 }, { 2, 1 } }));
		C.gaussAlgorithmus(true);
		// The rows were swapped and nothing was left to subtract, so the zero row ends last.
		assertMatrix(new double[][] { { 2, 1 }, { 0, 0 } }, C);
	}

	@Test
	public void luSolvesStepByStep() throws Exception {
		MatrixPanelLU A = new MatrixPanelLU(exact(new long[][] { { 2, 1, 1 }, { 4, 3, 3 }, { 8, 7, 9 } }));
		A.gaussAlgorithmus(false);
		// Two right-hand sides are solved at once: A*(1,1,1)=(4,10,24) and A*(1,2,3)=(2+2+3,
		// 4+6+9, 8+14+27)=(7,19,49).
		A.initSolve(null, new MatrixPanel(exact(new long[][] { { 4, 7 }, { 10, 19 }, { 24, 49 } })));
		MatrixPanel x = null;
		// Each solveStep call advances one stage, and the value of the last call is the solution;
		// the steps guard fails the test after six calls without isSolved.
		for (int steps = 0; !A.isSolved(); steps++) {
			assertTrue(steps < 6);
			x = A.solveStep(true);
		}
		assertMatrix(new double[][] { { 1, 1 }, { 1, 2 }, { 1, 3 } }, x);
	}

	@Test
	public void attributesDeterminantRankAndKernel() throws Exception {
		// This matrix is the identity with its rows swapped, so getDet must give the sign of that
		// exchange, -1.
		assertEquals(-1, new MatrixAttributes(new MatrixPanelLU(exact(new long[][] { { 0, 1 }, { 1, 0 } }))).getDet().getDoubleValue(), 0);
		// Expansion along the first row: 2*(27-21) - 1*(36-24) + 1*(28-24) = 12 - 12 + 4 = 4.
		assertEquals(4, new MatrixAttributes(new MatrixPanelLU(exact(new long[][] { { 2, 1, 1 }, { 4, 3, 3 }, { 8, 7, 9 } }))).getDet()
				.getDoubleValue(), 0);

		// Row 1 is twice row 0, so the rank is 2 and the kernel is spanned by multiples of
		// (1,-2,1).
		long[][] a = { { 1, 2, 3 }, { 2, 4, 6 }, { 1, 1, 1 } };
		MatrixAttributes attributes = new MatrixAttributes(new MatrixPanelLU(exact(a)));
		assertEquals(2, attributes.getRank());
		assertEquals(1, attributes.getKernDim());
		MatrixPanel v = attributes.getBasisKern().get(0);
		// new double[3][1] is the zero column, so A*v must vanish; the next check rules out v=0,
		// as every nonzero multiple of (1,-2,1) has a nonzero first entry.
		assertMatrix(new double[3][1], MatrixUtil.mul(new MatrixPanel(exact(a)), v));
		assertFalse(v.getVauleAt(0, 0).isZero());

		try {
			// A determinant of a non-square 3x2 matrix is refused.
			new MatrixAttributes(new MatrixPanelLU(exact(new long[][] { { 1, 2 }, { 3, 4 }, { 5, 6 } }))).getDet();
			fail();
		} catch (MatrixException e) {
			assertRefused("RationalValues.0", e);
		}
	}

	@Test
	public void choleskyKeepsLAndLTDuringElimination() throws Exception {
		MatrixPanelCholesky m = new MatrixPanelCholesky(exact(new long[][] { { 4, 2 }, { 2, 3 } }));
		// Subtracting half of row 0 from row 1 gives 2-4/2=0 and 3-2/2=2, and the factor 1/2
		// appears at (1,0) of L.
		m.subIntern(0, 1, new RationalNumber(1, 2, 0, null));
		assertMatrix(new double[][] { { 4, 2 }, { 0, 2 } }, m);
		assertMatrix(new double[][] { { 1, 0 }, { 0.5, 1 } }, m.getL());
		assertMatrix(new double[][] { { 1, 0 }, { 0.5, 1 } }, m.getLT());
	}

	@Test
	public void qrDecompositionsReachQREqualsAP() throws Exception {
		// A 4x3 matrix of full column rank 3; the panel itself holds R after qrAlgorithmus and
		// getQ returns Q, so Q*R must rebuild A.
		double[][] a = { { 5, 1, 10 }, { 5, 0, 20 }, { 0, 1, 1 }, { 1, 0, 2 } };
		MatrixPanel A = new MatrixPanel(real(a));

		MatrixPanelQR householder = new MatrixPanelQR(real(a), false, 3, MatrixPanelQR.HOUSHOLDER);
		householder.qrAlgorithmus();
		assertSameMatrix(A, MatrixUtil.mul(householder.getQ(), householder));

		MatrixPanelQR givens = new MatrixPanelQR(real(a), false, 3, MatrixPanelQR.GIVENS);
		givens.qrAlgorithmus();
		assertSameMatrix(A, MatrixUtil.mul(givens.getQ(), givens));

		// the pivot order 2, 0, 1 is a cycle, so P differs from its transpose
		MatrixPanelQR pivoting = new MatrixPanelQR(real(a), true, 3, MatrixPanelQR.HOUSHOLDER);
		pivoting.qrAlgorithmus();
		// Column j of P has its one in row 2, 0 and 1 in turn, so A*P takes the columns of A in
		// that order.
		assertMatrix(new double[][] { { 0, 1, 0 }, { 0, 0, 1 }, { 1, 0, 0 } }, pivoting.getP());
		assertSameMatrix(MatrixUtil.mul(A, pivoting.getP()), MatrixUtil.mul(pivoting.getQ(), pivoting));
		// All three variants must leave R with zeros below the diagonal, within EPS.
		for (MatrixPanelQR R : new MatrixPanelQR[] { householder, givens, pivoting })
			for (int j = 0; j < 3; j++)
				for (int i = j + 1; i < 4; i++)
					assertEquals(0, R.getVauleAt(i, j).getDoubleValue(), EPS);

		assertEquals(3, pivoting.getRank());
		// Row 2 = row 0 + row 1 and row 3 = row 1 - row 0, so only two rows are independent;
		// getRank is called here without a prior qrAlgorithmus.
		assertEquals(2, new MatrixPanelQR(real(new double[][] { { 1, 1, 1, 1 }, { 1, 2, 3, 4 }, { 2, 3, 4, 5 }, { 0, 1, 2, 3 } }), true, 3,
				MatrixPanelQR.HOUSHOLDER).getRank());
		try {
			// A 1x2 matrix, which has fewer rows than columns, is refused by the constructor
			// itself.
			new MatrixPanelQR(real(new double[][] { { 1, 2 } }), false, 3, MatrixPanelQR.HOUSHOLDER);
			fail();
		} catch (MatrixException e) {
			assertRefused("MatrixPanelQR.1", e);
		}
	}
}
