package uibk.mtk.swing.appletbase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.swing.base.MPanel;

/**
 * Statuszeile eines Applets: Erfolg wird grün, Hinweise blau und Fehler rot
 * angezeigt.
 */
public class StatusLine extends MPanel {

	private static final Color SUCCESS = new Color(0, 110, 0);
	private static final Color INFO = new Color(0, 0, 160);
	private static final Color ERROR = new Color(190, 0, 0);

	private final JLabel label = new JLabel(" "); //$NON-NLS-1$

	public StatusLine() {
		super();
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLoweredBevelBorder());
		add(label, BorderLayout.CENTER);
	}

	public void reportSuccess(String message) {
		setMessage(message, SUCCESS);
	}

	public void reportError(String message, Component parent) {
		setMessage("Fehler: " + message, ERROR); //$NON-NLS-1$
	}

	/**
	 * Zeigt <code>message</code> oder, wenn sie null ist, die Meldung der
	 * Ausnahme. Ausnahmen der Stufe INFO gelten als Hinweis, alle anderen als
	 * Fehler.
	 */
	public void reportException(String message, Exception e, Component parent) {
		String text = message != null ? message : e.getMessage() != null ? e.getMessage() : e.toString();
		if (e instanceof ExtendedException && ((ExtendedException) e).getLevel() == ExceptionLevel.INFO)
			setMessage(text, INFO);
		else
			reportError(text, parent);
	}

	private void setMessage(String message, Color color) {
		label.setForeground(color);
		label.setText(message);
	}
}
