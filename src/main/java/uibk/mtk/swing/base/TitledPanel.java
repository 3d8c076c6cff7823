/*
 * Panel framed by a titled border; the border is kept in a field so setBorderTitle can change the
 * title later and repaint to show it.
 */
package uibk.mtk.swing.base;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

/**
 * Panel mit einem Rahmen, der einen Titel trägt.
 */
public class TitledPanel extends MPanel {

	private final TitledBorder border;

	public TitledPanel(String title) {
		super();
		border = BorderFactory.createTitledBorder(title);
		setBorder(border);
	}

	public void setBorderTitle(String title) {
		border.setTitle(title);
		repaint();
	}
}
