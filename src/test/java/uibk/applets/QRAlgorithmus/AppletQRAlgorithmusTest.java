/*
 * Every test shares one applet started through main(), so each test first resets the matrices with
 * create() or load() instead of relying on an earlier test's state. The helpers run every UI
 * action on the event thread: edt() waits for the action and the events it queued, while later()
 * returns at once because a set-value click blocks inside a modal dialog until answer() finds that
 * dialog among the open windows and presses one of its buttons. Components are found by a
 * recursive search of the component tree, so get(0) means the first match in depth-first order.
 */
package uibk.applets.QRAlgorithmus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static uibk.mtk.math.numberPanel.MatrixTest.assertMatrix;
import static uibk.mtk.math.numberPanel.MatrixTest.assertSameMatrix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.BeforeClass;
import org.junit.Test;

import uibk.mtk.lang.Messages;
import uibk.mtk.math.numberPanel.IrrationalNumber;
import uibk.mtk.math.numberPanel.MatrixPanel;
import uibk.mtk.math.numberPanel.MatrixPanelQR;
import uibk.mtk.math.numberPanel.MatrixUtil;
import uibk.mtk.swing.base.IntegerTextField;
import uibk.mtk.swing.base.RationalNumberTextField;
import uibk.mtk.swing.base.TitledPanel;

/**
 * Drives the applet as its main() builds it: buttons by their action commands, tabs, clicks on
 * the matrices and the modal set-value dialog through its own window.
 */
public class AppletQRAlgorithmusTest {

	/**
	 * Same bundle the applet reads, so msg() yields exactly the texts the UI shows.
	 */
	private static final String BUNDLE = "uibk.applets.QRAlgorithmus.messages";
	/**
	 * Absolute tolerance for comparing computed doubles.
	 */
	private static final double EPS = 1e-9;
	/**
	 * Set once by startApplet and used by every test and helper.
	 */
	private static AppletQRAlgorithmus applet;

	@BeforeClass
	public static void startApplet() throws Exception {
		// main() only schedules the frame with invokeLater, so the applet does not exist yet when
		// it returns.
		AppletQRAlgorithmus.main(new String[0]);
		// Polls up to 400 times at 50 ms, about 20 seconds, for a showing frame that contains the
		// applet.
		for (int i = 0; i < 400 && applet == null; i++) {
			Thread.sleep(50);
			for (Frame frame : Frame.getFrames())
				if (frame.isShowing())
					for (AppletQRAlgorithmus a : all(frame, AppletQRAlgorithmus.class))
						applet = a;
		}
		assertNotNull(applet);
	}

	@Test
	public void startShowsControlsTabsParametersAndDescriptionPerTab() throws Exception {
		JTabbedPane tabs = all(applet, JTabbedPane.class).get(0);
		Class<?>[] types = { PanelMainQR.class, PanelMainQRP.class, PanelMainGivens.class, PanelMainGLS.class };
		String[] pages = { "QR.html", "QRP.html", "GIVENS.html", "GLS.html" };
		assertEquals(4, tabs.getTabCount());
		assertEquals(1, all(applet, PanelMatrixParameter.class).size());
		assertEquals(1, all(applet, PanelControl.class).size());
		load("Reguläres 3x3-System");
		for (int i = 0; i < 4; i++) {
			tab(i);
			assertEquals(msg("AppletQRAlgorithmus.tab" + i), tabs.getTitleAt(i));
			assertSame(applet.mainPanel[i], ((JScrollPane) tabs.getComponentAt(i)).getViewport().getView());
			assertSame(types[i], applet.mainPanel[i].getClass());
			// the page loads in the background
			JEditorPane description = all(applet, JEditorPane.class).get(0);
			// The description page loads in the background after the tab switch, so this waits up
			// to 100 × 50 ms for the expected page name and non-empty text.
			for (int wait = 0; wait < 100 && (!String.valueOf(description.getPage()).endsWith(pages[i])
					|| description.getDocument().getLength() == 0); wait++)
				Thread.sleep(50);
			assertTrue(String.valueOf(description.getPage()).endsWith(pages[i]));
			assertTrue(description.getDocument().getLength() > 0);
			assertEquals(msg(i == 2 ? "PanelMain.15" : "PanelMain.10"), stepTitle());
		}
	}

	@Test
	public void createPutsZeroSystemIntoEveryTab() throws Exception {
		create("4", "3", "1");
		for (PanelMain p : applet.mainPanel) {
			assertMatrix(new double[4][3], p.getA());
			assertMatrix(new double[4][1], p.getB());
		}
		assertEquals("4x3", parameters().get(0).getText());
		assertEquals("0", parameters().get(1).getText());
		assertEquals(msg("PanelMain.13"), status());
	}

	@Test
	public void createReportsBadDimensionsAndKeepsWorking() throws Exception {
		create("", "3", "1");
		assertTrue(status(), status().startsWith("Fehler: " + msg("PanelControl.14")));
		create("2", "3", "1");
		assertEquals("Fehler: " + Messages.getString("uibk.mtk.math.numberPanel.messages", "MatrixPanelQR.1"), status());
		create("3", "3", "0");
		assertEquals(msg("PanelMain.13"), status());
		assertEquals(null, applet.mainPanel[3].getB());
	}

	@Test
	public void everyExampleLoadsIntoEveryTab() throws Exception {
		for (String name : ExampleData.getAllSetNames()) {
			load(name);
			ExampleData.DataSet data = ExampleData.getByName(name);
			for (PanelMain p : applet.mainPanel) {
				assertMatrix(data.number_A, p.getA());
				if (data.number_b == null)
					assertEquals(null, p.getB());
				else
					assertMatrix(data.number_b, p.getB());
			}
		}
	}

	@Test
	public void setValueDialogEditsAAndRestartsAfterSteps() throws Exception {
		create("4", "3", "1");
		final PanelMain p = tab(0);
		CountDownLatch done = later(() -> click(p.getA(), 1, 2, MouseEvent.BUTTON1));
		answer("A(2,3)=", "2", ">>");
		answer("A(3,1)=", "-3/4", "<<");
		answer("A(2,3)=", "0.5", msg("SetValuePopUp.3"));
		// The latch only counts down once the dialog closes, because the click runs on the event
		// thread and the modal dialog blocks it until then.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		double[][] expected = { { 0, 0, 0 }, { 0, 0, 0.5 }, { -0.75, 0, 0 }, { 0, 0, 0 } };
		assertMatrix(expected, p.getA());
		// Before any step R is still A, and the two non-zero entries in different rows and columns
		// give rank 2.
		assertMatrix(expected, p.getR());
		assertEquals("2", parameters().get(1).getText());

		// Clicking A after a step makes setValue return to the first history entry, so the history
		// shrinks from 2 entries to 1, and the new entry (0,1) = 3 raises the rank to 3.
		press("step");
		assertEquals(2, p.history.size());
		final MatrixPanel stepped = p.getA();
		done = later(() -> click(stepped, 0, 1, MouseEvent.BUTTON1));
		answer("A(1,2)=", "3", msg("SetValuePopUp.3"));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(1, p.history.size());
		expected[0][1] = 3;
		assertMatrix(expected, p.getA());
		assertMatrix(expected, p.getR());
		assertEquals("3", parameters().get(1).getText());
	}

	@Test
	public void popupMenuAndRightHandSideInLinearSystemTab() throws Exception {
		create("3", "3", "1");
		final PanelMain p = tab(3);
		CountDownLatch done = later(() -> click(p.getB(), 2, 0, MouseEvent.BUTTON1));
		answer("b(3,1)=", "-5", msg("SetValuePopUp.3"));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertMatrix(new double[][] { { 0 }, { 0 }, { -5 } }, p.getB());

		edt(() -> click(p.getA(), 1, 0, MouseEvent.BUTTON3));
		PopupMenu menu = null;
		for (Window w : Window.getWindows())
			for (PopupMenu m : all(w, PopupMenu.class))
				if (m.isShowing())
					menu = m;
		assertNotNull(menu);
		List<String> items = new ArrayList<String>();
		for (JMenuItem item : all(menu, JMenuItem.class))
			items.add(item.getText());
		assertEquals(List.of(msg("PopupMenu.1"), msg("PopupMenu.4"), msg("PopupMenu.5")), items);
		final JMenuItem setValue = all(menu, JMenuItem.class).get(0);
		// The menu item fires a click with click count 0, so MouseEvents uses the entry remembered
		// from the right click, (1,0), and the dialog asks for "A(2,1)=".
		done = later(() -> setValue.doClick());
		answer("A(2,1)=", "4", msg("SetValuePopUp.3"));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		final PopupMenu shown = menu;
		edt(() -> shown.setVisible(false));
		assertEquals(4, p.getA().getVauleAt(1, 0).getDoubleValue(), EPS);
	}

	@Test
	public void unreadableValueIsReported() throws Exception {
		create("3", "3", "1");
		final PanelMain p = tab(0);
		CountDownLatch done = later(() -> click(p.getA(), 0, 0, MouseEvent.BUTTON1));
		answer("A(1,1)=", "abc", msg("SetValuePopUp.3"));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertTrue(status(), status().startsWith("Fehler: ") && status().contains("abc"));
		assertMatrix(new double[3][3], p.getA());
	}

	@Test
	public void householderStepsHistoryRevAndDecomposition() throws Exception {
		load("Reguläres 3x3-System");
		PanelMain p = tab(0);
		press("step");
		assertEquals(-Math.sqrt(5), p.getR().getVauleAt(0, 0).getDoubleValue(), EPS);
		assertSameMatrix(p.getR(), MatrixUtil.mul(p.Qt, p.getA()));
		press("step");
		// H * Qt * A = R, the newest step shown on top
		assertSameMatrix(p.getR(), MatrixUtil.mul(p.H, MatrixUtil.mul(p.Qt, p.getA())));
		assertEquals(0, p.getR().getVauleAt(2, 1).getDoubleValue(), EPS);
		assertEquals(3, p.history.size());
		assertSame(p.history.get(2), p.getComponent(0));
		assertSame(p.history.get(0), p.getComponent(2));
		// Undoing the second step restores R(2,1) = -1, the value from A, because the first
		// reflection's vector (2+√5, -1, 0) has no third component and leaves row 2 unchanged.
		press("rev");
		assertEquals(2, p.history.size());
		assertEquals(msg("PanelMain.12"), status());
		assertEquals(-1, p.getR().getVauleAt(2, 1).getDoubleValue(), EPS);

		// Completing the decomposition of the 3×3 matrix ends at step 2, after two reflections,
		// with A = Q·R.
		press("deco");
		assertEquals(msg("PanelMain.21"), status());
		assertEquals(2, p.getStep());
		assertSameMatrix(p.getA(), MatrixUtil.mul(p.getR().getQ(), p.getR()));
	}

	@Test
	public void pivotingDecompositionEndsAtAPEqualsQR() throws Exception {
		load("Rang 3 mit 5 Spalten");
		PanelMain p = tab(1);
		press("step");
		assertSameMatrix(p.getR(), MatrixUtil.mul(p.Qt, MatrixUtil.mul(p.getA(), p.getR().getP())));
		press("deco");
		assertEquals(msg("PanelMain.21"), status());
		MatrixPanelQR R = p.getR();
		assertSameMatrix(MatrixUtil.mul(p.getA(), R.getP()), MatrixUtil.mul(R.getQ(), R));
		assertEquals(3, R.getRank());
	}

	@Test
	public void givensStepsAndClickRotateEntriesToZero() throws Exception {
		load("Matrix ohne rechte Seite");
		final PanelMain p = tab(2);
		press("step");
		assertEquals(0, p.getR().getVauleAt(1, 0).getDoubleValue(), EPS);
		assertEquals(2, p.history.size());

		edt(() -> click(p.getR(), 0, 1, MouseEvent.BUTTON1));
		assertEquals(Messages.getString("uibk.mtk.math.numberPanel.messages", "MatrixPanelQR.5"), status());
		assertEquals(2, p.history.size());

		assertTrue(p.getR().getVauleAt(3, 0).getDoubleValue() != 0);
		edt(() -> click(p.getR(), 3, 0, MouseEvent.BUTTON1));
		assertEquals(3, p.history.size());
		assertEquals(0, p.getR().getVauleAt(3, 0).getDoubleValue(), EPS);
		assertSameMatrix(p.getR(), MatrixUtil.mul(p.H, MatrixUtil.mul(p.Qt, p.getA())));

		press("deco");
		assertEquals(msg("PanelMain.21"), status());
		assertSameMatrix(p.getA(), MatrixUtil.mul(p.getR().getQ(), p.getR()));
	}

	@Test
	public void linearSystemStepsAndSolve() throws Exception {
		load("Reguläres 3x3-System");
		PanelMain p = tab(3);
		press("step");
		assertEquals(1, p.getStep());
		assertTrue(p.getA().isQR());
		assertEquals(msg("PanelMain.11"), stepTitle());
		MatrixPanel b = p.getB();
		press("step");
		press("step");
		assertEquals(3, p.getStep());
		assertSameMatrix(MatrixUtil.mul(MatrixUtil.transpose(p.getA().getQ()), b), p.getB());
		press("step");
		press("step");
		assertEquals(5, p.getStep());
		assertMatrix(new double[][] { { 1 }, { 1 }, { 1 } }, p.getB());
		press("step");
		assertEquals(msg("PanelMain.0"), status());

		// Least-squares line through (1,6), (2,5), (3,7), (4,10): with x̄ = 2.5 and ȳ = 7, Sxy = 7
		// and Sxx = 5 give slope 1.4 and intercept 7 - 2.5·1.4 = 3.5.
		load("Überbestimmtes System (Ausgleichsgerade)");
		press("solve");
		assertEquals(msg("PanelMain.0"), status());
		assertMatrix(new double[][] { { 3.5 }, { 1.4 } }, p.getB());

		// Each right-hand column is solved on its own, giving the solution columns (1,1,1) and
		// (1,2,3).
		load("Zwei rechte Seiten");
		press("solve");
		assertMatrix(new double[][] { { 1, 1 }, { 1, 2 }, { 1, 3 } }, p.getB());

		load("Matrix ohne rechte Seite");
		press("solve");
		assertEquals(msg("PanelMain.20"), status());

		// Solving in the QR tab only completes the decomposition, so it reports the
		// decomposition-finished message.
		tab(0);
		press("solve");
		assertEquals(msg("PanelMain.21"), status());
	}

	@Test
	public void minimumNormSolutionWithoutFullRank() throws Exception {
		load("Rang 2 mit 4 Spalten");
		PanelMain p = tab(3);
		press("solve");
		assertMatrix(new double[][] { { 1 }, { 1 }, { 1 }, { 1 } }, p.getB());

		// the same A with b = (1, 2, 3, 4): least squares, minimum norm
		final MatrixPanelQR A = new MatrixPanelQR(numbers(ExampleData.getByName("Rang 2 mit 4 Spalten").number_A), true, 3, 1);
		final MatrixPanel b = new MatrixPanel(numbers(new double[][] { { 1 }, { 2 }, { 3 }, { 4 } }));
		edt(() -> p.newGLS(A, b));
		press("solve");
		assertMatrix(new double[][] { { -0.9 }, { -0.3 }, { 0.3 }, { 0.9 } }, p.getB());

		// 5 columns of rank 2, rows (1,0,1,0,1), (0,1,1,1,0) and combinations of them, b = A*(1,2,3,4,5):
		// the minimum-norm solution is the projection of (1,2,3,4,5) onto the rows
		final MatrixPanelQR A5 = new MatrixPanelQR(numbers(new double[][] { { 1, 0, 1, 0, 1 }, { 0, 1, 1, 1, 0 },
				{ 1, 1, 2, 1, 1 }, { 1, -1, 0, -1, 1 }, { 2, 0, 2, 0, 2 } }), true, 3, 1);
		final MatrixPanel b5 = new MatrixPanel(numbers(new double[][] { { 9 }, { 9 }, { 18 }, { 0 }, { 18 } }));
		edt(() -> p.newGLS(A5, b5));
		press("solve");
		assertMatrix(new double[][] { { 2.25 }, { 2.25 }, { 4.5 }, { 2.25 }, { 2.25 } }, p.getB());
	}

	@Test
	public void precisionChangesEveryTabAndTheHistory() throws Exception {
		load("Reguläres 3x3-System");
		PanelMain p = tab(0);
		press("step");
		press("step");
		// history.get(1) is a kept step, history.get(2) the current one
		assertEquals("-2.236", label(p.history.get(1).R, 0, 0));
		edt(() -> all(applet, JSpinner.class).get(0).setValue(5));
		assertEquals("-2.23607", label(p.history.get(1).R, 0, 0));
		assertEquals("-2.23607", label(p.getR(), 0, 0));
		for (PanelMain panel : applet.mainPanel)
			assertEquals(5, panel.getA().getVauleAt(0, 0).getPrecision());
		edt(() -> all(applet, JSpinner.class).get(0).setValue(3));
		assertEquals("-2.236", label(p.history.get(1).R, 0, 0));
	}

	// ---------------------------------------------------------------- helpers

	private interface Action {
		/**
		 * Lets lambdas throw checked exceptions.
		 */
		void run() throws Exception;
	}

	/** Runs the action on the event thread and lets the events it posted run too. */
	private static void edt(final Action action) throws Exception {
		// An exception caught on the event thread is rethrown on the test thread, so a failing
		// action fails the test.
		final AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				error.set(e);
			}
		});
		// The empty task runs only after the events the action already queued, so their effects
		// are visible when edt() returns.
		SwingUtilities.invokeAndWait(() -> {
		});
		if (error.get() != null)
			throw error.get();
	}

	/** Starts the action on the event thread without waiting: it opens the modal dialog. */
	private static CountDownLatch later(final Action action) {
		// The latch counts down in finally, so await() sees the end of the action even when it
		// throws; that exception is rethrown as a RuntimeException on the event thread.
		final CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				done.countDown();
			}
		});
		return done;
	}

	/** Waits for the set-value dialog of the entry, types the text and presses the button. */
	private static void answer(String entry, final String text, final String buttonText) throws Exception {
		// Polls up to 400 × 25 ms, about 10 seconds, for a showing dialog that has a label equal
		// to entry, such as "A(2,3)=".
		JDialog dialog = null;
		for (int i = 0; i < 400 && dialog == null; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					for (JLabel l : all(w, JLabel.class))
						if (entry.equals(l.getText()))
							dialog = (JDialog) w;
			if (dialog == null)
				Thread.sleep(25);
		}
		assertNotNull("dialog for " + entry, dialog);
		assertEquals(msg("SetValuePopUp.0"), dialog.getTitle());
		final JDialog d = dialog;
		// The modal dialog runs its own event loop, so invokeAndWait in edt() still runs while the
		// dialog is open; every button with buttonText is clicked.
		edt(() -> {
			all(d, RationalNumberTextField.class).get(0).setText(text);
			for (JButton button : all(d, JButton.class))
				if (button.getText().equals(buttonText))
					button.doClick();
		});
	}

	private static void click(MatrixPanel m, int row, int column, int button) {
		// Validation updates the layout, so the computed cell positions match what is shown.
		SwingUtilities.getWindowAncestor(m).validate();
		// Expects each child of the matrix panel to be a column with one component per row; the
		// event aims at the middle of the cell.
		Container col = (Container) m.getComponent(column);
		Component cell = col.getComponent(row);
		int x = col.getX() + col.getWidth() / 2, y = cell.getY() + cell.getHeight() / 2;
		// Click count 1 makes MouseEvents.mouseClicked first mark the entry under the point, as a
		// real click would.
		m.dispatchEvent(new MouseEvent(m, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, button));
	}

	private static PanelMain tab(final int i) throws Exception {
		// The tab switch shows the scroll pane, whose listener sets the step title and the
		// description page.
		edt(() -> all(applet, JTabbedPane.class).get(0).setSelectedIndex(i));
		return applet.mainPanel[i];
	}

	private static void press(final String command) throws Exception {
		edt(() -> {
			// Clicks every button with this action command, wherever it sits in the tree.
			for (JButton button : all(applet, JButton.class))
				if (command.equals(button.getActionCommand()))
					button.doClick();
		});
	}

	private static void load(final String name) throws Exception {
		// A JButton's action command defaults to its text, so the load button is found by its
		// bundle text.
		edt(() -> all(applet, JComboBox.class).get(0).setSelectedItem(name));
		press(msg("PanelExampleData.1"));
	}

	private static void create(final String rows, final String columns, final String columnsRe) throws Exception {
		edt(() -> {
			// The first three integer fields in tree order are read as rows, columns and
			// right-hand columns.
			List<IntegerTextField> fields = all(applet, IntegerTextField.class);
			fields.get(0).setText(rows);
			fields.get(1).setText(columns);
			fields.get(2).setText(columnsRe);
		});
		press("create");
	}

	private static String status() {
		return all(applet.report, JLabel.class).get(0).getText();
	}

	/**
	 * Returns the border title of the first titled panel, depth-first, that has the step button
	 * somewhere below it; the cast expects that border to be a TitledBorder.
	 */
	private static String stepTitle() {
		for (TitledPanel panel : all(applet, TitledPanel.class))
			for (JButton button : all(panel, JButton.class))
				if ("step".equals(button.getActionCommand()))
					return ((TitledBorder) panel.getBorder()).getTitle();
		return null;
	}

	/** The labels of dimension and rank */
	private static List<JLabel> parameters() {
		return all(all(applet, PanelMatrixParameter.class).get(0), JLabel.class);
	}

	/**
	 * Text of the first label inside the number component, that is, the value as shown after
	 * rounding.
	 */
	private static String label(MatrixPanel m, int row, int column) throws Exception {
		return all(m.getVauleAt(row, column), JLabel.class).get(0).getText();
	}

	private static String msg(String key) {
		return Messages.getString(BUNDLE, key);
	}

	/**
	 * Depth-first, parent before children, and matches are searched further too, so a result's
	 * order follows the component tree.
	 */
	private static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	private static IrrationalNumber[][] numbers(double[][] values) {
		// Expects a rectangular array with at least one row, since the width is taken from
		// values[0].
		IrrationalNumber[][] n = new IrrationalNumber[values.length][values[0].length];
		for (int i = 0; i < values.length; i++)
			for (int j = 0; j < values[0].length; j++)
				n[i][j] = new IrrationalNumber(values[i][j], 2, applet, 3);
		return n;
	}
}
