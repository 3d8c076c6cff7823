package uibk.applets.QRAlgorithmus;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import uibk.mtk.math.numberPanel.MatrixPanel;

/**
 * Mausereignisse auf den Matrizen eines {@link PanelMain}: Markieren des
 * Eintrags unter der Maus, Setzen von Werten in A und b, das Kontextmenü und
 * im Givens-Reiter die Rotation, die einen angeklickten Eintrag von R
 * eliminiert.
 */
public class MouseEvents implements MouseListener, MouseMotionListener {

	private final AppletQRAlgorithmus main;
	private final PanelMain panelMain;
	private final PanelControl panelControl;

	/** [Zeile, Spalte] des zuletzt markierten Eintrags */
	private int[] index = { -1, -1 };

	public MouseEvents(AppletQRAlgorithmus main, PanelMain panelMain, PanelControl panelControl) {
		this.main = main;
		this.panelMain = panelMain;
		this.panelControl = panelControl;
	}

	public void mouseMoved(MouseEvent e) {
		if (e.getSource() instanceof MatrixPanel) {
			index = ((MatrixPanel) e.getSource()).setBorder(e.getX(), e.getY(), AppletQRAlgorithmus.COLOR_PIVOT);
			((MatrixPanel) e.getSource()).repaint();
		}
	}

	/**
	 * Ein Klick mit clickCount 0 kommt vom Kontextmenü ("Wert setzen") und
	 * verwendet den gemerkten Eintrag, nicht die Position des Ereignisses.
	 */
	public void mouseClicked(MouseEvent e) {
		try {
			Object source = e.getSource();
			if (e.getClickCount() > 0)
				mouseMoved(e);
			boolean isAorB = source == panelMain.getA() || source == panelMain.getB();
			if (e.getButton() == MouseEvent.BUTTON3) {
				new PopupMenu(main, panelControl, this, (MatrixPanel) source,
						isAorB ? PopupMenu.TYPS.SET : PopupMenu.TYPS.OFF).show((MatrixPanel) source, e.getX(), e.getY());
			} else if (e.getButton() == MouseEvent.BUTTON1 && index[0] >= 0) {
				if (isAorB)
					setValue(source == panelMain.getA());
				else if (panelMain instanceof PanelMainGivens && source == panelMain.getR())
					panelMain.qrStep(new int[] { index[0], index[1] });
			}
		} catch (Exception ex) {
			main.report.reportException(null, ex, main);
		}
		main.setMainPanel();
	}

	/**
	 * Öffnet den Dialog zum Setzen des gemerkten Eintrags von A oder b. Nach
	 * Schritten geht das Panel zuerst zum Anfang zurück, so dass die Änderung
	 * den Algorithmus neu startet.
	 */
	private void setValue(boolean isA) throws Exception {
		panelMain.goToFirstHistroyEntry();
		MatrixPanel matrix = isA ? panelMain.getA() : panelMain.getB();
		Vector<MatrixPanel> matrixSetValue = new Vector<MatrixPanel>();
		matrixSetValue.add(matrix);
		PopUpSetValue.getPopUp(main, index[0], index[1], matrix, isA ? "A" : "b", matrixSetValue, main); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}
