package uibk.mtk.math.parsing;

import java.math.BigDecimal;
import java.math.BigInteger;

import uibk.mtk.lang.InputException;
import uibk.mtk.math.NotANumberException;
import uibk.mtk.math.numberPanel.MyNumber;
import uibk.mtk.math.numberPanel.RationalNumber;

/**
 * Einlesen von Zahlen aus Eingabefeldern.
 */
public final class Misc {

	private Misc() {
	}

	/**
	 * Liest eine ganze Zahl, einen Bruch a/b oder eine Dezimalzahl, jeweils mit
	 * Vorzeichen, exakt als Bruch ein ("-0.25" ergibt -1/4).
	 * 
	 * @param text
	 *            Eingabe
	 * @param name
	 *            Name des Feldes für die Fehlermeldung
	 * @param min
	 *            kleinster erlaubter Wert oder null
	 * @param max
	 *            größter erlaubter Wert oder null
	 * @throws InputException
	 *             bei leerer oder unlesbarer Eingabe oder einem Wert außerhalb
	 *             der Grenzen
	 * @throws NotANumberException
	 *             bei Nenner 0
	 */
	public static RationalNumber parseRationalNumberValue(String text, String name, Double min, Double max)
			throws InputException, NotANumberException {
		String s = text == null ? "" : text.trim(); //$NON-NLS-1$
		if (s.isEmpty())
			throw new InputException("Bitte einen Wert für " + name + " eingeben."); //$NON-NLS-1$ //$NON-NLS-2$
		String[] parts = s.split("/", -1); //$NON-NLS-1$
		BigDecimal z, n;
		try {
			if (parts.length > 2)
				throw new NumberFormatException();
			z = new BigDecimal(parts[0].trim());
			n = parts.length == 2 ? new BigDecimal(parts[1].trim()) : BigDecimal.ONE;
		} catch (NumberFormatException e) {
			throw new InputException("Ungültige Zahl für " + name + " \"" + s //$NON-NLS-1$ //$NON-NLS-2$
					+ "\": erlaubt sind ganze Zahlen, Brüche a/b und Dezimalzahlen."); //$NON-NLS-1$
		}
		// Beide Teile werden um gleich viele Stellen verschoben, bis sie ganzzahlig sind.
		int scale = Math.max(0, Math.max(z.scale(), n.scale()));
		BigInteger zI = z.movePointRight(scale).toBigIntegerExact();
		BigInteger nI = n.movePointRight(scale).toBigIntegerExact();
		RationalNumber value = new RationalNumber(zI, nI, MyNumber.OFF_VIEW, null);
		if (min != null && value.getDoubleValue() < min)
			throw new InputException(name + " muss mindestens " + min + " sein."); //$NON-NLS-1$ //$NON-NLS-2$
		if (max != null && value.getDoubleValue() > max)
			throw new InputException(name + " darf höchstens " + max + " sein."); //$NON-NLS-1$ //$NON-NLS-2$
		return value;
	}
}
