package uibk.applets.QRAlgorithmus;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import uibk.mtk.lang.Messages;

/**
 * PopUp-Menu welches erscheint, wenn man auf eine Matrix mit der rechten Maus
 * klickt
 * 
 * 
 */
public class PopupMenu extends JPopupMenu implements ActionListener {

	/**
	 * SET and ALL both add the set-value entry. OFF shows only the step and rev entries.
	 */
	enum TYPS {
		SET, ALL, OFF
	};

	private final AppletQRAlgorithmus main;
	private final MouseEvents mouseEvents;
	private final Component source;

	public PopupMenu(final AppletQRAlgorithmus main,
			final PanelControl control, MouseEvents mouseEvents, Component source,
			TYPS typ) {
		// Menuepunkte
		JMenuItem step = new JMenuItem(Messages.getString(
				"uibk.applets.QRAlgorithmus.messages", "PopupMenu.4")); //$NON-NLS-1$ //$NON-NLS-2$
		JMenuItem rev = new JMenuItem(Messages.getString(
				"uibk.applets.QRAlgorithmus.messages", "PopupMenu.5")); //$NON-NLS-1$ //$NON-NLS-2$
		JMenuItem setValue = new JMenuItem(Messages.getString(
				"uibk.applets.QRAlgorithmus.messages", "PopupMenu.1")); //$NON-NLS-1$ //$NON-NLS-2$

		this.main = main;
		this.mouseEvents=mouseEvents;
		this.source=source;

		// Menuepunkte zuweisen und anhaengen
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// SET falls through to ALL on purpose, so both get the same entry.
		switch (typ) {
		case SET:
		case ALL:
			setValue.addActionListener(this);
			setValue.setActionCommand("setValue");
			this.add(setValue);
			break;
		default:
			break;
		}
		// The separator appears only when the set-value entry is above it.
		if (!typ.equals(TYPS.OFF)) {
			this.addSeparator();
		}
		// The step and rev commands are handled by control. Only "setValue" is handled by this
		// class.
		step.addActionListener(control);
		step.setActionCommand("step");
		this.add(step);

		rev.addActionListener(control);
		rev.setActionCommand("rev");
		this.add(rev);
	}

	// Eventhandling
	public void actionPerformed(ActionEvent ev) {
		try {
			// == compares references, so only the literal set in the constructor matches. A command string
			// built at run time would not.
			if (ev.getActionCommand() == "setValue") { //$NON-NLS-1$
				// Sends a synthetic button-1 click on source, so the same handler as for a real
				// click runs.
				MouseEvent mev = new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 0, false, MouseEvent.BUTTON1);
				mouseEvents.mouseClicked(mev);
			}
		} catch (Exception e) {
			// Any failure is shown to the user through main.report and is also printed.
			main.report.reportError(e.getMessage(), main);
			e.printStackTrace();
		}
	}
}
