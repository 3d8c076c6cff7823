/*
 * Drives a step-by-step QR-based walk through a linear system and keeps every earlier step visible
 * as a stacked row. The current matrices live in the fields A, R, x, b, Qt and H. Each qrStep or
 * solve step first calls addSteppToHistory, which greys the current objects, clones them and
 * appends a History entry holding the clones. The step then works only on the clones. History
 * entries are both snapshots and display rows. removeStepFromHistory restores the fields from the
 * previous entry. Subclasses supply the layout (initGLS), the actual QR and solve steps, and hooks
 * run during reset, snapshot and undo.
 */
package uibk.applets.QRAlgorithmus;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;

import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;
import uibk.mtk.math.NotANumberException;
import uibk.mtk.math.numberPanel.MatrixEvent;
import uibk.mtk.math.numberPanel.MatrixException;
import uibk.mtk.math.numberPanel.MatrixPanel;
import uibk.mtk.math.numberPanel.MatrixPanelQR;
import uibk.mtk.math.numberPanel.MyNumber;
import uibk.mtk.math.numberPanel.RationalMatrixListener;
import uibk.mtk.math.numberPanel.RationalNumber;
import uibk.mtk.math.polynom.Polynom;
import uibk.mtk.swing.base.MPanel;

/**
 * Allgemeine Klasse zur Darstellung der 
 * Matrizen A, b und x und zur Ausführung
 * der Schritte des QR-Algorithmus.
 * 
 */
public abstract class PanelMain extends MPanel implements RationalMatrixListener, ComponentListener {

	/**
	 * Nine cell panels of the newest row, recreated by initPanels and filled by the subclass's
	 * initGLS with matrices and "*" or "=" labels.
	 */
	protected final MPanel[]		panels;
	/**
	 * Current stage of the algorithm. It is raised by qrStep and solveStep, and restored from the
	 * last History entry on undo.
	 */
	protected int 					step;
	protected final AppletQRAlgorithmus		main;
	/** * {@link Vector} mit allen Schritten des Durchlaufens des Algorithmus 	 */
	protected Vector<History>		history;
	protected final PanelControl	panelControl;
	protected final PanelMatrixParameter 	panelParameter;
	/**
	 * One listener instance shared by all editable matrices. It is attached where editing is
	 * allowed and detached before a matrix becomes history.
	 */
	protected final MouseEvents		mouseEvents;
	
	/** {@link MatrixPanelQR} **/
	protected MatrixPanelQR R;
	
	/** Die Verschiedenen Matrizen die dargestellt werden **/
	protected MatrixPanelQR 	A;
	protected MatrixPanel 	x;
	protected MatrixPanel 	b;
	/**
	 * Qt and H stay null until a subclass assigns them. newGLS resets both, and the null checks
	 * elsewhere rely on this.
	 */
	protected MatrixPanel	Qt;
	protected MatrixPanel	H;
	

	
	public PanelMain(final AppletQRAlgorithmus main, final PanelControl panelControl, final PanelMatrixParameter panelParameter) {
		super();
		

		this.panels 		= new MPanel[9];
		this.step 			= 0;
		this.history 		= new Vector<PanelMain.History>();
		this.main 			= main;
		this.mouseEvents 	= new MouseEvents(main, this, panelControl);
		this.panelControl 	= panelControl;
		this.panelParameter = panelParameter;
		this.Qt 			= null;
		this.H 				= null;
		
		setBackground(AppletQRAlgorithmus.COLOR_BGD);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
	}
	
	
	/**
	 * Erzeugt die Panels die notwendig sind um die 
	 * verschiedenen Matrizen-Ausmultiplelationen
	 * darzustellen.
	 */
	protected void initPanels() {

		// Requires a non-empty history, since lastElement on an empty Vector throws. Only the
		// newest entry is emptied and refilled; older entries keep the components they already
		// show.
		removeAll();
		history.lastElement().removeAll();
		history.lastElement().setBackground(AppletQRAlgorithmus.COLOR_BGD);
		history.lastElement().setAlignmentX(LEFT_ALIGNMENT);
		history.lastElement().add(Box.createGlue());
		
		
		for (int i = 0; i < panels.length; i++) {
			panels[i] = new MPanel();
			panels[i].setBackground(AppletQRAlgorithmus.COLOR_BGD);
			history.lastElement().add(panels[i]);
		}
		history.lastElement().add(Box.createGlue());
		
		
		// Entries are added newest first, so with three entries the order is 2, 1, 0 and the
		// current step sits at the top.
		for (int i = history.size(); i > 0; i--)
			add(history.get(i-1));
		
		add(Box.createVerticalGlue());
		
	}
	
	
	/**
	 * Setzt ein neues GLS das gelöst werden soll
	 * 
	 * @param rows Anzahl der Zeilen
	 * @param columns Anzahl der Spalten
	 * @param columnsRe Anzahl der Spalten auf der rechten Seite
	 * @param isPivotin Ob eine Zeilenpivotwahl vorgenommen werden soll
	 * @param calcType Die Rechenart
	 * @throws ExtendedException 
	 */
	public void newGLS(int rows, int columns, int columnsRe, boolean isPivotin, int calcType) throws ExtendedException {
		
		// The new matrix starts with every entry set to 0/1, so the user fills it in afterwards.
		final MatrixPanelQR A 	= new MatrixPanelQR(rows, columns, isPivotin, panelControl.getPrecision(),  calcType);
		MatrixPanel 		b		= null;
		// With columnsRe of zero or less, b stays null, initXMatrix then returns null for x, and
		// later steps show A alone.
		if (columnsRe > 0) {
			b 					= new MatrixPanel(rows, columnsRe);
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < columnsRe; j++) 
					b.setValueAt(i,j, new RationalNumber(0L, 1L, MyNumber.DOUBLE_VIEW, main));
		}
		
		 /*
		  * Alle Elemente werden mit Null belegt.
		  */
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++) 
				A.setValueAt(i,j, new RationalNumber(0L, 1L, MyNumber.DOUBLE_VIEW, main));
		
		
		newGLS(A, b);
		
	}

	
	/**
	 * Setzt ein neues GLS das gelöst werden soll
	 * @throws ExtendedException 
	 */
	public void newGLS(MatrixPanelQR A, MatrixPanel b) throws ExtendedException {
		
		this.A = A;
		// R starts as an independent copy of A. valueSet refreshes it whenever A is edited.
		this.R = A.clone();
		
		this.b = b;
		// The subclass hook runs before x is built and before the history is reset.
		newGLSImpl();
		x 				= initXMatrix(A, b);
		Qt				= null;
		H				= null;
		// Any previous run is discarded, and the single entry for step 0 becomes the one
		// removeStepFromHistory never removes.
		history.removeAllElements();
		history.add(new History(A,R,Qt,H,x,b,0));
		initGLS(0);
		
		panelParameter.setMatrixParameter(A);
		
		// The listener is registered only after initGLS(0), so building the layout does not
		// trigger valueSet.
		A.addRationalMatrixListener(this);	
		setTitleStep();
		main.report.reportSuccess(Messages.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.13")); //$NON-NLS-1$
		
	}
	
	
	protected abstract void newGLSImpl();
	
	
	/**
	 * Builds the unknown vector symbolically, with one row per column of A and one column per
	 * column of b. With a 3-column A and a 2-column b, x holds x[1,1] to x[3,2].
	 */
	protected MatrixPanel initXMatrix(MatrixPanel A, MatrixPanel b) throws ExtendedException {
		
		if (b == null)
			return null;
		
		final MatrixPanel x = A.initXMatrix(b);
		
		for (int i = 0; i < A.getColumnDim(); i++) {
			for(int j = 0; j < b.getColumnDim(); j++) {
					
					String sym = "x["+(i+1)+","+(j+1)+"]"; //$NON-NLS-1$ //$NON-NLS-2$
					// With a single right-hand side the second index is dropped, giving x[1],
					// x[2], ….
					if (b.getColumnDim()==1)
						sym = "x["+(i+1)+"]"; //$NON-NLS-1$ //$NON-NLS-2$
					x.setValueAt(i, j, new RationalNumber(new Polynom(sym), 
								new Polynom("1"), MyNumber.SYMBOL_VIEW, main)); //$NON-NLS-1$
			}
		}
	
		return x;
		
	}
	
	
	/**
	 * Setzt die verschiedenen Matrizen in das
	 * Panel und übernimmt das Layout und 
	 * entsprechende Events. 
	 * @param step
	 * @throws ExtendedException 
	 */
	public abstract void initGLS(int step) throws ExtendedException;

	
	/**
	 * Listener wenn sich ein Wert im Matrizen panel ändert.
	 * @throws ExtendedException 
	 */
	public void valueSet(final MatrixEvent ev) throws ExtendedException {

		// Runs when a cell of A changes. R is recloned so it matches the edited A, and the redraw
		// stays at the current step.
		setTitleStep();
		this.R = A.clone();
		initGLS(step);
		// The newest History entry must point at the fresh R, or undo would restore the stale
		// copy.
		history.lastElement().R = R;
		main.report.reportSuccess(Messages.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.14")); //$NON-NLS-1$

	} 
	
	
	/**
	 * Setzt die aktuellen Matrizen in 
	 * die Historie
	 * @param step
	 * @throws ExtendedException 
	 */
	protected void addSteppToHistory(final int step) throws ExtendedException {

		// Styles the objects that are about to become history and strips their mouse listeners so
		// they cannot be edited.
		A.removeMouseListener(mouseEvents);
		A.removeMouseMotionListener(mouseEvents);
		A.setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
		A.setFont(AppletQRAlgorithmus.FONT_HISTORY);
		A.setBorderByIndex(-1, -1, 1, null);
		
		R.setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
		R.setFont(AppletQRAlgorithmus.FONT_HISTORY);
		R.removeMouseListener(mouseEvents);
		R.removeMouseMotionListener(mouseEvents);
		
		if (b != null) {
			b.removeMouseListener(mouseEvents);
			b.removeMouseMotionListener(mouseEvents);
			b.setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
			b.setFont(AppletQRAlgorithmus.FONT_HISTORY);
			b.setBorderByIndex(-1, -1, 1, null);
		}
		
		if (Qt != null) {
			Qt.setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
			Qt.setFont(AppletQRAlgorithmus.FONT_HISTORY);
		}
		
		if (H != null) {
			H.setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
			H.setFont(AppletQRAlgorithmus.FONT_HISTORY);
		}
		
		if (A.getP() != null) {
			A.getP().setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
			A.getP().setFont(AppletQRAlgorithmus.FONT_HISTORY);
		}
		
		if (x != null) {
			x.setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
			x.setFont(AppletQRAlgorithmus.FONT_HISTORY);
		}

		if (A.getQ() != null) {
			A.getQ().setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
			A.getQ().setFont(AppletQRAlgorithmus.FONT_HISTORY);
		}
		
		// The hook runs before cloning, so the subclass styles the very objects that remain in the
		// older history row.
		addSteppToHistoryImpl(step);
	
		// After cloning, later steps mutate only the copies, while the older History entry keeps
		// the unchanged originals on display.
		A = A.clone();
		R = R.clone();
		// x is cloned only together with b, because x is null whenever b is.
		if (b != null) {
			x = x.clone();
			b = b.clone();
		}
		
		if (Qt != null) Qt = Qt.clone();
		if (H != null) H = H.clone();

		// The new entry references the clones, which are the same objects now held in the fields.
		history.add(new History(A,R,Qt,H,x,b,step));
		
	}

	
	protected abstract void addSteppToHistoryImpl(final int step) throws ExtendedException;
	
	
	/**
	 * Löscht den letzen History-Step
	 * 
	 * @throws ExtendedException 
	 */
	public void removeStepFromHistory() throws ExtendedException {
		
		// With one entry nothing happens, so the initial system cannot be undone.
		if (history.size() > 1) {
	
			history.remove( history.lastElement() );
			// step and every matrix field are taken from the entry that is now last, undoing the
			// snapshot made by addSteppToHistory.
			step = history.lastElement().step;
			
			A = history.lastElement().A;
			A.setBorderByIndex(-1, -1, 1, null);
			x = history.lastElement().x;
			b = history.lastElement().b;
			Qt = history.lastElement().Qt;
			H = history.lastElement().H;
			R = history.lastElement().R;

			initGLS(step);
			setTitleStep();
			main.report.reportSuccess(Messages.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.12")); //$NON-NLS-1$
			
			removeStepFromHistoryImpl();
		
		}

	}
	
	/**
	 * Undoes repeatedly until only the step-0 entry is left.
	 */
	public void goToFirstHistroyEntry() throws ExtendedException {
		while (history.size() > 1)
			removeStepFromHistory();
	}
	
	
	protected abstract void removeStepFromHistoryImpl() throws ExtendedException;
	

	
	public void qrAlgorithmus() throws ExtendedException {
		
		if (A == null)
			return;
		
		// Repeats qrStep until the matrix reports a finished factorization. Each pass adds one
		// history entry.
		while (!A.isQR())
			qrStep(null);
		
	}
	
	
	public void solve() throws ExtendedException {

		if (A == null)
			return;

		qrAlgorithmus();

		// Runs only after the QR phase. An exception thrown by solveStep ends the loop.
		while (!A.isSolved())
			solveStep();
		
	}

	
	public void step() throws ExtendedException {


		if (A == null)
			return;
		
		// The title is reported before the step runs, so the message describes the stage being
		// executed.
		main.report.reportSuccess(setTitleStep());
		


		if (!A.isQR())
			qrStep(null);
		else
			solveStep();

		setTitleStep();
		
	}
	
	/**
	 * Picks one of three messages: no matrix, QR phase not finished, or QR done. It shows the
	 * message in the control panel and returns it.
	 */
	public String setTitleStep() throws ExtendedException {

	
		String msg = null;
		if (A == null)
			msg = Messages.getString("uibk.applets.QRAlgorithmus.messages", "PanelControl.5"); //$NON-NLS-1$
		else if (!A.isQR())
			msg = Messages.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.10"); //$NON-NLS-1$
		else
			msg = Messages.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.11"); //$NON-NLS-1$
		
		panelControl.setTitleStep(msg);
		
		return msg;

		
	}

	
	/**
	 * Führt einen Schritt des QR-Algorithmus durch
	 * 
	 * @param ij
	 *            Pivotelement
	 * @throws ExtendedException 
	 */
	public void qrStep(int[] ij) throws ExtendedException {
		
		// The step is raised before the snapshot, so the new History entry records the new step
		// number.
		step++;
		addSteppToHistory(step);
		
		try {
			qrStepImpl(ij);
		}
		catch (MatrixException e) {
			removeStepFromHistory();
			throw e;
		}
		catch (NotANumberException e) {
			removeStepFromHistory();
			throw e;
		}
		
	}

	
	protected abstract void qrStepImpl(int[] ij) throws ExtendedException;

	
	/**
	 * Führt einen Schritt zur Lösung des GLS durch 
	 * @throws ExtendedException 
	 */
	protected abstract void solveStep() throws ExtendedException;
	

	public MatrixPanelQR getA() {
		return A;
	}

	public MatrixPanelQR getR() {
		return R;
	}

	public MatrixPanel getB() {
		return b;
	}
	

	/**
	 * Setzt Titel und Algorithmus-Beschreibung
	 * des ausgewählten Panels neu.
	 */
	public void componentHidden(final ComponentEvent e) {

		try {
			// Exceptions are ignored because the refresh of another selected panel is only
			// cosmetic for this one.
			if (main != null && main.getSelectedMainPanel() != null) {
				main.getSelectedMainPanel().setTitleStep();
				main.getSelectedMainPanel().setLabelAlgo();
			}
		} catch (final ExtendedException e1) {
		}

	}

	public void componentMoved(final ComponentEvent e) {

	}

	public void componentResized(final ComponentEvent e) {
	
	}

	public void componentShown(final ComponentEvent e) {

		setLabelAlgo();
		
		try {
			// The exception is ignored so that showing the panel never fails.
			setTitleStep();
		} catch (final ExtendedException e1) {
		}

	}
	
	protected abstract void setLabelAlgo();


	/**
	 * Klasse zum speichern der views die da waren. 
	 *
	 */
	protected class History extends MPanel {
		
		/**
		 * Each History is both one displayed row of the stack and the set of matrix references
		 * needed to restore that step.
		 */
		int step;
		MatrixPanelQR 		A;
		MatrixPanelQR 		R;
		MatrixPanel 		x;
		MatrixPanel 		b;
		MatrixPanel			Qt;
		MatrixPanel			H;
		MatrixPanel xDisplay;
		MatrixPanel bDisplay;
		Vector<MatrixPanel> generalSolution;
		
		public History(final MatrixPanelQR A, final MatrixPanelQR R, final MatrixPanel Qt, final MatrixPanel H, 
				final MatrixPanel x, final MatrixPanel b, final int step) {
			super();
			this.A = A;
			this.R = R;
			this.Qt = Qt;
			this.H = H;
			this.x = x;
			this.b = b;
			this.step = step;
		}

	}

	
	/**
	 * The precision goes to the current matrices and to every History entry, so older rows display
	 * with the same precision.
	 */
	public void setPrecision(final int precision) {
		if (A != null)
			A.setPrecision(precision);
		if (R != null)
			R.setPrecision(precision);
		if (Qt != null)
			Qt.setPrecision(precision);

		if (H != null)
			H.setPrecision(precision);
		
		for (final History h : history) {
			if (h.A != null)
				h.A.setPrecision(precision);
			if (h.R != null)
				h.R.setPrecision(precision);
			if (h.Qt != null)
				h.Qt.setPrecision(precision);
			if (h.H != null)
				h.H.setPrecision(precision);
			if (h.x != null)
				h.x.setPrecision(precision);
			if (h.b != null)
				h.b.setPrecision(precision);
			if (h.xDisplay != null)
				h.xDisplay.setPrecision(precision);
			if (h.bDisplay != null)
				h.bDisplay.setPrecision(precision);
		}
	}
	
	public int getStep() {
		return step;
	}

}
