/*
 * Text field that parses its text into a rational number bounded by min and max, caching the
 * result and reparsing only when the text differs from the last successfully parsed input.
 */
package uibk.mtk.swing.base;

import uibk.mtk.lang.InputException;
import uibk.mtk.math.NotANumberException;
import uibk.mtk.math.numberPanel.RationalNumber;
import uibk.mtk.math.parsing.Misc;

public class RationalNumberTextField extends TextField {

	private Double min, max;
	private RationalNumber value;
	private String name;
	private String oldinput = null;
	
	public RationalNumberTextField(int cols, Double min, Double max, String name) {
		super(cols);
		this.min = min; this.max = max; this.name = name;
	}
	
	public boolean hasChanged() {
		// oldinput is null until the first successful parse, so the first call always reports a
		// change.
		if(oldinput==null || (!this.getText().equals(oldinput))) {
			return true;
		} else return false; 
	}
	
	public void evaluateInput() throws InputException, NotANumberException {
		if(hasChanged()) {
			this.value = Misc.parseRationalNumberValue(this.getText(), this.name, this.min, this.max);
			// Runs only if parsing did not throw, so after a failure the old value stays and the
			// next call retries.
			this.oldinput = this.getText();
		}
	}
	
	public RationalNumber getValue() throws InputException, NotANumberException {
		evaluateInput();
		return this.value;
	}
	
	
}
