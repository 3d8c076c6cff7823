/*
 * Checks RationalNumber as reduced exact fractions, also with Polynom numerators and denominators
 * that act as symbols, and IrrationalNumber as double-backed values, through small factory
 * helpers. Fractions are compared through toString and floating values through getDoubleValue.
 * Division by zero, a malformed polynomial and abs of a symbol must throw.
 */
package uibk.mtk.math.numberPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import uibk.mtk.math.NotANumberException;
import uibk.mtk.math.polynom.Polynom;
import uibk.mtk.math.polynom.PolynomException;

/**
 * Exact and symbolic fractions and floating-point numbers.
 */
public class NumberTest {

	/**
	 * Builds z/n; a zero n already throws NotANumberException in the constructor, as the division
	 * test shows.
	 */
	private static RationalNumber r(long z, long n) throws Exception {
		return new RationalNumber(z, n, 0, null);
	}

	private static RationalNumber symbol(String name) throws Exception {
		// A one-term polynomial over the constant 1 acts as a symbolic variable.
		return new RationalNumber(new Polynom(name), new Polynom("1"), 0, null);
	}

	private static IrrationalNumber d(double value) {
		return new IrrationalNumber(value, 0, null, 3);
	}

	@Test
	public void rationalArithmeticIsExactAndReduced() throws Exception {
		// The sign moves to the numerator, and 6/-4 is reduced by 2 to -3/2.
		assertEquals("-3/2", r(6, -4).toString());
		assertEquals("0", r(0, 5).toString());
		assertEquals("5/6", r(1, 2).add(r(1, 3)).toString());
		assertEquals("1/6", r(1, 2).sub(r(1, 3)).toString());
		assertEquals("1/2", r(2, 3).mul(r(3, 4)).toString());
		// (1/2)/(-1/4) = -4/2, printed as the integer -2.
		assertEquals("-2", r(1, 2).div(r(-1, 4)).toString());
		assertTrue(r(1, 3).compareTo(r(1, 2)) < 0);
		// Fractions of equal value compare as 0.
		assertEquals(0, r(2, 4).compareTo(r(1, 2)));
		assertEquals(0.75, r(3, 4).getDoubleValue(), 0);
	}

	@Test
	public void rationalDivisionByZeroIsRefused() throws Exception {
		try {
			r(1, 0);
			fail();
		} catch (NotANumberException e) {
		}
		try {
			r(1, 2).div(r(0, 3));
			fail();
		} catch (NotANumberException e) {
		}
	}

	@Test
	public void symbolicFractionsWithPolynomials() throws Exception {
		RationalNumber x = symbol("x[1]");
		assertEquals("x[1]", x.toString());
		// x + 1/2 is put over the common denominator 2, constant term first: (1 + 2*x[1])/(2).
		assertEquals("(1 + 2*x[1])/(2)", x.add(r(1, 2)).toString());
		assertEquals("(x[1])/(2)", x.mul(r(2, 1)).div(r(4, 1)).toString());
		// Repeated factors are merged into a power.
		assertEquals("x[1]*x[2,1]^2", x.mul(symbol("x[2,1]")).mul(symbol("x[2,1]")).toString());
		assertEquals("0", x.sub(x).toString());
		assertEquals("(x[1])/(x[2])", x.div(symbol("x[2]")).toString());
		try {
			// Implicit multiplication such as 2x is not parsed.
			new Polynom("2x");
			fail();
		} catch (PolynomException e) {
		}
		// a symbol has no known sign
		try {
			x.abs();
			fail();
		} catch (NotANumberException e) {
		}
	}

	@Test
	public void irrationalArithmetic() throws Exception {
		assertEquals(3.75, d(1.5).add(d(2.25)).getDoubleValue(), 0);
		assertEquals(-0.75, d(1.5).sub(d(2.25)).getDoubleValue(), 0);
		assertEquals(3.375, d(1.5).mul(d(2.25)).getDoubleValue(), 0);
		assertEquals(0.5, d(1.5).div(d(3)).getDoubleValue(), 0);
		// An IrrationalNumber can be divided by a RationalNumber.
		assertEquals(0.5, d(1).div(r(2, 1)).getDoubleValue(), 0);
		assertEquals(1.5, d(2.25).sqrt().getDoubleValue(), 0);
		assertEquals(2.5, d(-2.5).abs().getDoubleValue(), 0);
		assertTrue(d(1).compareTo(d(2)) < 0);
		// isZero uses a tolerance: 1e-20 counts as zero and 1e-3 does not.
		assertTrue(d(1e-20).isZero());
		assertFalse(d(1e-3).isZero());
		assertEquals(1, IrrationalNumber.ONE.getDoubleValue(), 0);
		try {
			d(1).div(d(0));
			fail();
		} catch (NotANumberException e) {
		}
	}
}
