package uibk.mtk.swing.appletbase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;

import uibk.mtk.swing.base.TitledPanel;

/**
 * Auswahl von Beispielen: eine Liste der Namen und ein Knopf, der die Aktion
 * zum gewählten Namen ausführt.
 */
public class PanelLoadExample extends TitledPanel implements ActionListener {

	/** Aktion, die ein Beispiel lädt */
	public interface LoadAction {
		void execute(String item);
	}

	private final String[] names;
	private final LoadAction[] actions;
	private final JComboBox<String> choice;

	/**
	 * @param names
	 *            Namen der Beispiele
	 * @param actions
	 *            actions[i] lädt names[i]
	 */
	public PanelLoadExample(String title, String buttonText, String[] names, LoadAction[] actions) {
		super(title);
		this.names = names;
		this.actions = actions;
		choice = new JComboBox<String>(names);
		JButton load = new JButton(buttonText);
		load.addActionListener(this);
		setLayout(new BorderLayout());
		setMaximumSize(new Dimension(2000, 60));
		add(choice, BorderLayout.CENTER);
		add(load, BorderLayout.EAST);
	}

	public void actionPerformed(ActionEvent e) {
		int i = choice.getSelectedIndex();
		if (i >= 0)
			actions[i].execute(names[i]);
	}
}
