/*
 * Drives a step-by-step QR decomposition with column pivoting and lays out its matrices. Each
 * reflection step first calls R.pivoting, then builds and applies the Householder matrix H. It
 * stores Qt and H in the last history entry before initGLS redraws. The permutation P is held by R
 * and shown beside A: step 0 shows Qt * A * P = R, step 1 adds H in front, and step 2 shows A * P
 * = Q * R with R coloured by rank.
 */
package uibk.applets.QRAlgorithmus;

import java.net.URL;

import javax.swing.JLabel;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;
import uibk.mtk.math.numberPanel.MatrixException;
import uibk.mtk.math.numberPanel.MatrixUtil;
import uibk.mtk.swing.base.MPanel;

/**
 * 
 * The MPanel that wraps the <code>A</code>, <code>Qt</code>, <code>R</code> and <code>H</code>-matrices.
 */
public class PanelMainQRP extends PanelMain {

	public PanelMainQRP(AppletQRAlgorithmus main, PanelControl panelControl,
			PanelMatrixParameter panelParameter) {
		super(main, panelControl, panelParameter);
	}

	@Override
	public synchronized void initGLS(int step) throws ExtendedException {

		initPanels();

		A.removeMouseMotionListener(mouseEvents);
		A.removeMouseListener(mouseEvents);

		this.step = step;

		for (MPanel p : panels) {
			p.removeAll();
		}

		A.setFont(AppletQRAlgorithmus.FONT);
		A.addMouseListener(mouseEvents);
		A.addMouseMotionListener(mouseEvents);
		A.setBackground(AppletQRAlgorithmus.COLOR_EDIT);

		R.getQ().setFont(AppletQRAlgorithmus.FONT);
		R.getQ().setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
		R.setFont(AppletQRAlgorithmus.FONT);
		R.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
		R.setBorderByIndex(-1, -1, 0, null);
		// P is reached only through R, so it is styled here together with the other matrices on
		// each redraw.
		R.getP().setFont(AppletQRAlgorithmus.FONT);
		R.getP().setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);

		if (Qt != null) {
			Qt.setFont(AppletQRAlgorithmus.FONT);
			Qt.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
		}

		if (H != null) {
			H.setFont(AppletQRAlgorithmus.FONT);
			H.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
		}

		switch (step) {
		case 0:
			if (!R.isQR()) {
				// Unlike the plain QR panel, the mark takes R.getPivot() as its first argument,
				// with the QR step index and row count after it.
				R.setColumnBorder(R.getPivot(),
						R.getQRStepIndex(), R.getRowDim(),
						AppletQRAlgorithmus.COLOR_PIVOT);
			}
			this.panels[4].add(A);
			if (Qt != null) {
				this.panels[2].add(Qt);
				this.panels[3].add(new JLabel("*"));
			}

			this.panels[5].add(new JLabel("*"));
			this.panels[6].add(R.getP());
			this.panels[7].add(new JLabel("="));
			this.panels[8].add(R);

			break;
		case 1:
			this.panels[4].add(A);
			this.panels[0].add(H);
			this.panels[1].add(new JLabel("*"));
			this.panels[2].add(Qt);
			this.panels[3].add(new JLabel("*"));

			this.panels[5].add(new JLabel("*"));
			this.panels[6].add(R.getP());
			this.panels[7].add(new JLabel("="));
			this.panels[8].add(R);

			break;
		case 2:
			A.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
			A.removeMouseListener(mouseEvents);
			A.removeMouseMotionListener(mouseEvents);
			// In step 2 A moves to panel 2 so that A * P = Q * R fills panels 2 to 8.
			this.panels[2].add(A);

			this.panels[3].add(new JLabel("*"));
			this.panels[4].add(R.getP());
			this.panels[5].add(new JLabel("="));
			this.panels[6].add(R.getQ());
			this.panels[7].add(new JLabel("*"));

			// Split at column rank: for a 3x4 R of rank 2, rows 0..2 get COLOR_R1 over columns
			// 0..2 and COLOR_R2 over columns 2..4.
			R.setBorder(0, R.getRank(), 0, R.getRank(),
					AppletQRAlgorithmus.COLOR_R1);
			R.setBorder(0, R.getRank(), R.getRank(), R.getColumnDim(),
					AppletQRAlgorithmus.COLOR_R2);

			this.panels[8].add(R);

			break;
		default:
			break;
		}

		// Sichtbarkeit erneuern
		main.setMainPanel();

	}

	@Override
	protected void qrStepImpl(int[] ij) throws ExtendedException {

		// First step: pivoting, reflection and update run at once and step is forced to 0, so case
		// 0 then replaces Qt with the transpose of R's Q taken afterwards.
		if (Qt == null) {
			Qt = MatrixUtil.transpose(R.getQ());
			history.lastElement().Qt = Qt;
			R.pivoting();
			H = R.getHousholder();
			history.lastElement().H = H;
			R.applyHouseholder(H);
			step = 0;
			history.lastElement().step = 0;
		}

		switch (step) {
		case 0:
			Qt = MatrixUtil.transpose(R.getQ());
			history.lastElement().Qt = Qt;
			break;
		case 1:
			Qt = MatrixUtil.transpose(R.getQ());
			history.lastElement().Qt = Qt;
			// pivoting runs before getHousholder, so the reflection is built from R as it stands
			// after pivoting, while Qt above is read before either.
			R.pivoting();
			H = R.getHousholder();
			history.lastElement().H = H;
			R.applyHouseholder(H);
			break;
		case 2:
			break;
		default:
			throw new MatrixException(Messages
					.getString("uibk.applets.QRAlgorithmus.messages",
							"PanelMain.21"), ExceptionLevel.INFO);
		}

		// Es wird bei jedem Schritt neu gezeichnet
		initGLS(step);

		// Schalte weiter, da bis hierhin nichts gemacht worden ist
		if (step == 1)
			step = -1;

		// Wenn die aktuelle Matrix in QR-Form ist, wird sofort zu step==1
		// gesprungen.
		if (step == 0 && R.isQR())
			step = 1;

	}

	@Override
	protected void addSteppToHistory(int step) throws ExtendedException {
		// P gets the history colour and font before the base method records the step; neither
		// other panel restyles P.
		R.getP().setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
		R.getP().setFont(AppletQRAlgorithmus.FONT_HISTORY);
		super.addSteppToHistory(step);

	}

	/**
	 * A pending 1 becomes -1 once matrices leave the history, and a 0 turns into 1 when R is
	 * already in QR form.
	 */
	@Override
	protected void removeStepFromHistoryImpl() throws ExtendedException {

		// Schalte weiter, da die entfernten Matrizen nun nicht anwenbar sind aus
		// step 1 wieder Schritt 0
		if (step == 1)
			step = -1;

		// Wenn die aktuelle Matrix in QR-Form ist, wird sofort zu step==1
		// gesprungen.
		if (step == 0 && R.isQR())
			step = 1;

	}

	@Override
	protected void newGLSImpl() {

		/* Ab jetzt wird bei jedem Hinzufügen/Entfernten einer Zeile/Spalte die
		 * aktuelle Dimension und der Rang von A in panelParameter angezeigt */
		A.addRationalMatrixListener(panelParameter);

	}

	@Override
	protected void solveStep() throws ExtendedException {
		// No direct solve exists; every call throws an INFO-level MatrixException.
		throw new MatrixException(Messages
				.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.21"),
				ExceptionLevel.INFO);

	}

	@Override
	protected void addSteppToHistoryImpl(int step) throws ExtendedException {
	}

	@Override
	protected void setLabelAlgo() {
		// Class.getResource gives null when QRP.html is missing, and that null is handed to the
		// control as is.
		URL url = this.getClass().getResource("/uibk/applets/QRAlgorithmus/QRP.html");
		panelControl.setLabelAlgo(url);
	}

}
