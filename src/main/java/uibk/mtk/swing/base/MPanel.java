package uibk.mtk.swing.base;

import javax.swing.JPanel;

/**
 * Basis aller Panels der Bibliothek.
 */
public class MPanel extends JPanel {

	public MPanel() {
		super();
	}
}
