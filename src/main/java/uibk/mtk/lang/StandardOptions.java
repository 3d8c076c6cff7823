package uibk.mtk.lang;

import java.awt.Color;

/**
 * Gemeinsame Einstellungen der Oberflächen.
 */
public final class StandardOptions {

	/** Hintergrund von Dialogen und Bedienelementen */
	public static final Color COMPONENTSCOLOR = new Color(238, 238, 238);

	private StandardOptions() {
	}
}
