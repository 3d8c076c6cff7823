package uibk.applets.QRAlgorithmus;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;
import uibk.mtk.math.numberPanel.MatrixEvent;
import uibk.mtk.math.numberPanel.MatrixPanelQR;
import uibk.mtk.math.numberPanel.RationalMatrixListener;
import uibk.mtk.swing.base.MPanel;
import uibk.mtk.swing.base.TitledPanel;

/**
 *
 * Simple rectangular dimenstion and rank of a given MatrixQR.
 */

public class PanelMatrixParameter extends MPanel implements RationalMatrixListener {
	
	/** Reference to main {@link AppletQRAlgorithmus}. */
	private final AppletQRAlgorithmus main;

	/** Dimension-Panel */
	private TitledPanel panelDim;

	/** Rank-Panel */
	private TitledPanel panelRank;

	/**
	 * Creates a simple rectangular dimenstion and rank of a given MatrixQR
	 * 
	 */
	public PanelMatrixParameter(AppletQRAlgorithmus main) {
		this.main = main;

		initPanel();

	}

	/**
	 * Initialize main {@link TitledPanel}s and layout elements.
	 */
	private void initPanel() {

		// Gesamtes Panel
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// dimensionPanel
		this.add(dimensionPanel());

		// rankPanel
		this.add(rankPanel());

		// Sollte soviel wie möglich Platz einnehmen
		this.add(Box.createVerticalGlue());

	}

	/**
	 * Create MatrixDimension {@link TitledPanel}, with given border and layout.
	 * 
	 * @return MatrixDimension {@link TitledPanel}.
	 */
	private TitledPanel dimensionPanel() {

		// Kenngroessen
		panelDim = new TitledPanel(Messages
				.getString("uibk.applets.QRAlgorithmus.messages",
						"PanelKenngroessen.0"));

		// Layout
		panelDim.setLayout(new BorderLayout());
		// Panel darf nicht skaliert werden
		panelDim.setMaximumSize(new Dimension(10000, 50));

		return panelDim;
	}

	/**
	 * Create MatrixRank {@link TitledPanel}, with given border and layout.
	 * 
	 * @return MatrixRank {@link TitledPanel}.
	 */
	private TitledPanel rankPanel() {

		// Kenngroessen
		panelRank = new TitledPanel(Messages
				.getString("uibk.applets.QRAlgorithmus.messages", "PanelKenngroessen.2"));

		// Layout
		panelRank.setLayout(new BorderLayout());
		// Panel darf nicht skaliert werden
		panelRank.setMaximumSize(new Dimension(10000, 50));

		return panelRank;
	}

	/**
	 * Both panels are cleared first, so a null matrix leaves them empty.
	 */
	public void setMatrixParameter(final MatrixPanelQR A) {
		panelDim.removeAll();
		panelRank.removeAll();

		if (A == null)
			return;

		// Dimension anzeigen
		panelDim.add(new JLabel(A.getRowDim() + "x" + A.getColumnDim()));

		// Rang anzeigen
		try {
			// If computing the rank throws, the exception message is shown in place of the number.
			panelRank.add(new JLabel(A.getRank() + ""));
		} catch (ExtendedException e) {
			// Fehlermeldung ausgeben
			panelRank.add(new JLabel(e.getMessage()));
		}
	}

	/**
	 * Called whenever A changes. The event matrix is cast to MatrixPanelQR. Any failure, including
	 * a failed cast, is reported through main rather than thrown.
	 */
	@Override
	public void valueSet(final MatrixEvent ev) {

		try {
			// The cast assumes only MatrixPanelQR instances send events to this listener.
			this.setMatrixParameter((MatrixPanelQR) ev.getM());
		} catch (Exception e) {
			main.report.reportException(null, e, main);
		}
	}
}
