/*
 * Sets text on a RationalNumberTextField that has optional bounds and the label "A(1,1)=", then
 * reads it back as an exact value through getValue and toString. Integers, fractions and decimals
 * come back as reduced fractions. Empty, unreadable and out-of-range text raises InputException
 * with the label in its message, while a zero denominator raises NotANumberException.
 */
package uibk.mtk.swing.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import uibk.mtk.lang.InputException;
import uibk.mtk.math.NotANumberException;

/**
 * Reading a number as the set-value dialog does.
 */
public class RationalNumberTextFieldTest {

	private static String read(String text, Double min, Double max) throws Exception {
		RationalNumberTextField field = new RationalNumberTextField(15, min, max, "A(1,1)=");
		field.setText(text);
		return field.getValue().toString();
	}

	@Test
	public void readsIntegersFractionsAndDecimalsExactly() throws Exception {
		assertEquals("7", read("+7", null, null));
		assertEquals("-3/4", read(" -3/4 ", null, null));
		assertEquals("-3/4", read("6/-8", null, null));
		// The decimal 0.25 is read exactly as 1/4.
		assertEquals("1/4", read("0.25", null, null));
		// Both parts may be decimals: -0.5/1.5 = -1/3.
		assertEquals("-1/3", read("-0.5/1.5", null, null));
	}

	@Test
	public void refusesEmptyUnreadableAndOutOfRangeInput() throws Exception {
		// "1/2/3" has two slashes and "2x" contains a letter.
		for (String text : new String[] { "", "  ", "abc", "1/2/3", "2x" }) {
			try {
				read(text, null, null);
				fail(text);
			} catch (InputException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("A(1,1)="));
			}
		}
		try {
			// 2 is above the maximum of 1.0.
			read("2", 0.0, 1.0);
			fail();
		} catch (InputException e) {
			assertTrue(e.getMessage().contains("A(1,1)="));
		}
		try {
			// "1/0" is readable text, yet it fails with NotANumberException and not with
			// InputException.
			read("1/0", null, null);
			fail();
		} catch (NotANumberException e) {
		}
	}
}
