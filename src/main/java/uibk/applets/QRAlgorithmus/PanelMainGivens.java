/*
 * Drives a step-by-step QR decomposition by Givens rotations and lays out its matrices. qrStepImpl
 * picks the rotation indices. qrStepGivens then updates Qt, H and R, records them in the last
 * history entry and calls initGLS to redraw. The step field, shared with initGLS, selects both the
 * update and the layout. Step 0 shows Qt * A = R with the next rotation's entry marked, step 1
 * shows H * Qt * A = R, and step 2 shows A = Q * R with A locked against editing.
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
public class PanelMainGivens extends PanelMain {

	public PanelMainGivens(AppletQRAlgorithmus main, PanelControl panelControl,
			PanelMatrixParameter panelParameter) {
		super(main, panelControl, panelParameter);
	}

	@Override
	public synchronized void initGLS(int step) throws ExtendedException {

		initPanels();

		// The listeners are removed first so the adds below never register mouseEvents twice on A
		// or R.
		A.removeMouseMotionListener(mouseEvents);
		A.removeMouseListener(mouseEvents);
		R.removeMouseMotionListener(mouseEvents);
		R.removeMouseListener(mouseEvents);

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
		// Called with -1 indices before the switch, so only case 0 sets a marked entry in R for
		// the new layout.
		R.setBorderByIndex(-1, -1, 0, null);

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
			// Only in step 0 does R get the mouse listener as well; the removal at the top takes
			// it off again on the next redraw.
			R.addMouseListener(mouseEvents);
			R.addMouseMotionListener(mouseEvents);
			// Panels are filled by index: 0 H, 1 and 3 "*", 2 Qt, 4 A, 5 "=", 6 R; step 2 puts Q
			// at 6 and R at 8, so panels must hold at least nine slots.
			this.panels[4].add(A);
			if (Qt != null) {
				this.panels[2].add(Qt);
				this.panels[3].add(new JLabel("*"));
			}

			this.panels[5].add(new JLabel("="));
			this.panels[6].add(R);
			// Once R is in QR form there is no next rotation, so no index pair is requested and
			// nothing is marked.
			if (!R.isQR()) {
				int[] ij;
				ij = R.getNextIndecesForGivensRotation();
				R.setBorderByIndex(ij[0], ij[1],
						AppletQRAlgorithmus.COLOR_PIVOT);
			}
			break;

		case 1:
			this.panels[4].add(A);
			this.panels[0].add(H);
			this.panels[1].add(new JLabel("*"));
			this.panels[2].add(Qt);
			this.panels[3].add(new JLabel("*"));

			this.panels[5].add(new JLabel("="));
			this.panels[6].add(R);

			break;
		case 2:
			// Step 2 shows the finished A = Q * R, so A gets the read-only colour and loses its
			// mouse listener until the next initGLS adds it back.
			A.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
			A.removeMouseListener(mouseEvents);
			A.removeMouseMotionListener(mouseEvents);
			this.panels[4].add(A);

			this.panels[5].add(new JLabel("="));
			this.panels[6].add(R.getQ());
			this.panels[7].add(new JLabel("*"));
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

		// A null ij means no entry was given; the next pair comes from R, and any exception there
		// falls back to {-1, -1}, which qrStepGivens passes on to getGivens.
		if (ij == null) {
			try {
				ij = R.getNextIndecesForGivensRotation();
			} catch (Exception e) {
				ij = new int[2];
				ij[0] = -1;
				ij[1] = -1;
			}
		}
		qrStepGivens(ij);

	}

	private void qrStepGivens(int[] ij) throws ExtendedException {
		// On the first step Qt is still null: the rotation is built and applied at once and step
		// is forced to 0, so case 0 below replaces Qt with the transpose of R's Q taken after that
		// rotation.
		if (Qt == null) {
			Qt = MatrixUtil.transpose(R.getQ());
			history.lastElement().Qt = Qt;
			H = R.getGivens(ij[0], ij[1]);
			history.lastElement().H = H;
			R.applyGivens(H);
			step = 0;
			history.lastElement().step = 0;
		}

		switch (step) {
		case 0:
			Qt = MatrixUtil.transpose(R.getQ());
			history.lastElement().Qt = Qt;
			break;
		case 1:
			// Qt is read before H is applied, so step 1 shows H * Qt * A = R with Qt from before
			// this rotation and R after it.
			Qt = MatrixUtil.transpose(R.getQ());
			history.lastElement().Qt = Qt;
			H = R.getGivens(ij[0], ij[1]);
			history.lastElement().H = H;
			R.applyGivens(H);
			break;
		case 2:
			break;
		default:
			// Any step other than 0, 1 or 2 ends in an INFO-level MatrixException before anything
			// is redrawn.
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

	/**
	 * Repeats the step adjustment at the end of qrStepGivens after an entry leaves the history: a
	 * pending 1 becomes -1, and a 0 becomes 1 when R is already in QR form.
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
		// Solving in one go is not offered; every call throws an INFO-level MatrixException.
		throw new MatrixException(Messages
				.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.21"),
				ExceptionLevel.INFO);

	}

	@Override
	protected void addSteppToHistoryImpl(int step) throws ExtendedException {
	}

	@Override
	public String setTitleStep() throws ExtendedException {
		// Stays null, and the control is left untouched, unless this panel is the selected main
		// panel; a null A gives key PanelControl.5, otherwise PanelMain.15.
		String msg = null;
		if (main.getSelectedMainPanel() instanceof PanelMainGivens) {
			if (A == null) {
				msg = Messages.getString("uibk.applets.QRAlgorithmus.messages",
						"PanelControl.5");
			} else {

				if (!A.isQR()) {
					msg = Messages.getString(
							"uibk.applets.QRAlgorithmus.messages",
							"PanelMain.15");
				} else
					msg = Messages.getString(
							"uibk.applets.QRAlgorithmus.messages",
							"PanelMain.15");
			}
			panelControl.setTitleStep(msg);
		}
		return msg;
	}

	@Override
	protected void setLabelAlgo() {
		// Loaded from the class path; Class.getResource yields null when the file is absent, and
		// that null is passed on as is.
		URL url = this.getClass().getResource(
				"/uibk/applets/QRAlgorithmus/GIVENS.html");
		panelControl.setLabelAlgo(url);
	}
}
