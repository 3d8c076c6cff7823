package uibk.applets.QRAlgorithmus;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.InputException;
import uibk.mtk.lang.Messages;
import uibk.mtk.lang.StandardOptions;
import uibk.mtk.math.numberPanel.IrrationalNumber;
import uibk.mtk.math.numberPanel.MatrixPanel;
import uibk.mtk.math.numberPanel.MyNumber;
import uibk.mtk.swing.base.MPanel;
import uibk.mtk.swing.base.RationalNumberTextField;

/**
 * PopopWindow nachdem auf ein Matrixeintrag eine DoppelKlick ausgeführt wurde
 * 
 */
public abstract class PopUpSetValue {

	// Titel des PopPus
	private final static String title = Messages.getString(
			"uibk.applets.QRAlgorithmus.messages", "SetValuePopUp.0"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * 
	 * @param parentComponent
	 *            Oberkomponente des PopUps
	 * @param rowIndex
	 * @param columnIndex
	 *            Stelle in der Matrix
	 * @param A
	 *            Matrix
	 * @param bez
	 *            Name der Matrix
	 * @param matrixSetValue
	 *            man kann nicht nur Wert der Matrix A aendern, sondern auch die
	 *            Werte ander Matrizen die hier uebergeben werden
	 * @param main
	 *            Hauptapplet
	 * @return [int,int] - Stelle in der Matrix wo als naechstes gleich das
	 *         Popup erscheinen soll
	 * @throws InputException
	 *             , ExtendedException
	 */
	public static int[] getPopUp(final Component parentComponent,
			final int rowIndex, final int columnIndex,
			final MatrixPanel A,
			final String bez,
			final Vector<MatrixPanel> matrixSetValue, final AppletQRAlgorithmus main)
			throws InputException, ExtendedException {

		// Indices are shown 1-based; bez "A" with rowIndex 0 and columnIndex 1 gives the label
		// "A(1,2)=".
		String name = bez + "(" + (rowIndex + 1) + "," + (columnIndex + 1) //$NON-NLS-1$ //$NON-NLS-2$
				+ ")="; //$NON-NLS-1$

		// Beschriftung von der Eingabe Matrizepunkt
		final JLabel labelName = new JLabel(name);
		// Eingabefeld
		final RationalNumberTextField textField = new RationalNumberTextField(
				15, null, null, name);
		// Matrixpunkt wird in das Eingabeffeld gesetzt
		textField.setText(A.getVauleAt(rowIndex, columnIndex).toString());
		A.setBorderByIndex(rowIndex, columnIndex, 1, null);

		// The option pane shows this one panel as its message, above the three buttons.
		Object[] array = { createSetValuePanel(labelName, textField) };

		// Array mit den Buttons
		Object[] options = {
				"<<", Messages.getString("uibk.applets.QRAlgorithmus.messages", "SetValuePopUp.3"), ">>" };
		// Option Panel mit allen Optionen
		final JOptionPane optionPane = new JOptionPane(array,
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null,
				options, options[2]);

		optionPane.setBackground(StandardOptions.COMPONENTSCOLOR);

		// The dialog from createDialog is modal, so setVisible below blocks until a button is
		// pressed or the window is closed.
		final JDialog dialog = optionPane.createDialog(parentComponent, title);
		// Popup anzeigen
		dialog.setVisible(true);

		// This runs for every way of closing the dialog, including the window close button. The
		// entry is stored as a double in DOUBLE_VIEW with precision 3.
		IrrationalNumber r = new IrrationalNumber(textField.getValue()
				.getDoubleValue(), MyNumber.DOUBLE_VIEW, main, 3);

		// Matrixe aendern
		for (MatrixPanel M : matrixSetValue) {
			// Each matrix gets its own copy, so no number object is shared between panels. A
			// itself changes only if it is in matrixSetValue.
			M.setValueAt(rowIndex, columnIndex, r.clone());
		}
		// Anzeige auffrischen
		main.setMainPanel();

		// getValue holds the chosen option string, or null when the window was closed without a
		// button.
		Object value = optionPane.getValue();
		if (value == null) {
			return null;
		} else if (value.toString()
				.compareTo(
						Messages.getString("uibk.applets.QRAlgorithmus.messages", "SetValuePopUp.3")) == 0) {
			// The middle button ends the chain and returns the current cell.
			int[] ret = { rowIndex, columnIndex };
			return ret;
		} else if (value.toString().compareTo("<<") == 0) { //$NON-NLS-1$
			// Moves one cell back in row-major order, wrapping to the last column of the previous
			// row. In a 3x3 matrix (1,0) goes to (0,2) and (0,0) goes to (2,2).
			int row = rowIndex;
			int column = columnIndex - 1;
			if (column < 0) {
				column = A.getColumnDim() - 1;
				row = row - 1;
			}
			if (row < 0)
				row = A.getRowDim() - 1;
			// Every step opens a new dialog through recursion, so the result is the one from the
			// last dialog in the chain.
			return getPopUp(parentComponent, row, column, A, bez, matrixSetValue, main);
		} else if (value.toString().compareTo(">>") == 0) { //$NON-NLS-1$
			// Moves one cell forward in row-major order. In a 3x3 matrix (0,2) goes to (1,0) and
			// (2,2) wraps to (0,0).
			int row = rowIndex;
			int column = columnIndex + 1;
			if (column >= A.getColumnDim()) {
				column = 0;
				row = row + 1;
			}
			if (row >= A.getRowDim())
				row = 0;
			return getPopUp(parentComponent, row, column, A, bez, matrixSetValue, main);
		}
		// Fallback for any other value the option pane may report.
		int[] ret = { rowIndex, columnIndex };
		return ret;
	}

	// Erzeugen des Panel auf dem sich die Eingabefelder befinden
	private static MPanel createSetValuePanel(JLabel labelName,
			RationalNumberTextField textField) {
		MPanel panel = new MPanel();
		panel.setLayout(new GridBagLayout());
		panel.setMaximumSize(new Dimension(2000, 60));

		panel.add(labelName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		// The text field sits right of the label, with a 5 pixel gap.
		panel.add(textField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));

		return panel;
	}

}
