package uibk.mtk.swing.base;

import uibk.mtk.lang.InputException;

/**
 * Eingabefeld für eine ganze Zahl aus dem Bereich [min, max].
 */
public class IntegerTextField extends TextField {

	private final int min, max;
	private final String name;

	public IntegerTextField(int columns, int min, int max, String name) {
		super(columns);
		this.min = min;
		this.max = max;
		this.name = name;
	}

	/**
	 * @throws InputException
	 *             bei leerem Feld, keiner ganzen Zahl oder einem Wert außerhalb
	 *             von [min, max]
	 */
	public int getValue() throws InputException {
		InputException invalid = new InputException(name + ": bitte eine ganze Zahl von " + min + " bis " //$NON-NLS-1$ //$NON-NLS-2$
				+ max + " eingeben."); //$NON-NLS-1$
		int value;
		try {
			value = Integer.parseInt(getText().trim());
		} catch (NumberFormatException e) {
			throw invalid;
		}
		if (value < min || value > max)
			throw invalid;
		return value;
	}
}
