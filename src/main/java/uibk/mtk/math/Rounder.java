package uibk.mtk.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rundet Zahlen für die Anzeige.
 */
public final class Rounder {

	private Rounder() {
	}

	/**
	 * Rundet auf die nächste Zahl mit <code>places</code> Nachkommastellen
	 * (1.23456 mit 3 Stellen ergibt 1.235). NaN und unendliche Werte bleiben,
	 * wie sie sind.
	 */
	public static Double roundNumPlacesNext(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
