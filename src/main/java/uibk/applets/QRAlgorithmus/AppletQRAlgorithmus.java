package uibk.applets.QRAlgorithmus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import uibk.mtk.lang.Messages;
import uibk.mtk.swing.appletbase.StatusLine;

/**
 * Applet zur schrittweisen Darstellung von QR-Zerlegungen (Householder, mit
 * Spaltenpivotisierung, Givens) und der Lösung linearer Gleichungssysteme mit
 * ihnen.
 */
public class AppletQRAlgorithmus extends JApplet {

	private static final String BUNDLE = "uibk.applets.QRAlgorithmus.messages"; //$NON-NLS-1$

	public static final Color COLOR_BGD = Color.WHITE;
	/** Einträge, die man ändern kann */
	public static final Color COLOR_EDIT = new Color(255, 250, 205);
	/** Einträge, die sich nicht ändern lassen */
	public static final Color COLOR_NO_EDIT = new Color(232, 238, 247);
	/** Ältere Schritte in der Historie */
	public static final Color COLOR_HISTORY = new Color(225, 225, 225);
	public static final Color COLOR_PIVOT = Color.RED;
	public static final Color COLOR_R1 = Color.BLUE;
	public static final Color COLOR_R2 = new Color(0, 150, 0);

	public static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
	public static final Font FONT_HISTORY = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	/** Statuszeile */
	public StatusLine report;

	/** Die Hauptpanels in der Reihenfolge der Reiter: QR, QRP, Givens, GLS */
	public PanelMain[] mainPanel;

	private JTabbedPane tabs;

	@Override
	public void init() {
		report = new StatusLine();
		PanelControl panelControl = new PanelControl(this);
		PanelMatrixParameter panelParameter = new PanelMatrixParameter(this);
		mainPanel = new PanelMain[] { new PanelMainQR(this, panelControl, panelParameter),
				new PanelMainQRP(this, panelControl, panelParameter),
				new PanelMainGivens(this, panelControl, panelParameter),
				new PanelMainGLS(this, panelControl, panelParameter) };

		tabs = new JTabbedPane();
		for (int i = 0; i < mainPanel.length; i++) {
			JScrollPane scroll = new JScrollPane(mainPanel[i]);
			// Beim Wechsel des Reiters setzt das Panel Schritt-Titel und Beschreibung.
			scroll.addComponentListener(mainPanel[i]);
			tabs.addTab(Messages.getString(BUNDLE, "AppletQRAlgorithmus.tab" + i), scroll); //$NON-NLS-1$
		}

		getContentPane().setLayout(new BorderLayout());
		panelControl.setPreferredSize(new Dimension(340, 700));
		getContentPane().add(panelControl, BorderLayout.WEST);
		getContentPane().add(tabs, BorderLayout.CENTER);
		panelParameter.setPreferredSize(new Dimension(150, 700));
		getContentPane().add(panelParameter, BorderLayout.EAST);
		getContentPane().add(report, BorderLayout.SOUTH);

		mainPanel[0].componentShown(null);
	}

	/**
	 * @return das Hauptpanel des gewählten Reiters
	 */
	public PanelMain getSelectedMainPanel() {
		if (tabs == null || tabs.getSelectedIndex() < 0)
			return null;
		return mainPanel[tabs.getSelectedIndex()];
	}

	/**
	 * Ordnet den Hauptbereich nach einer Änderung neu an und zeichnet ihn neu.
	 */
	public void setMainPanel() {
		tabs.revalidate();
		tabs.repaint();
	}

	/**
	 * Startet das Applet in einem eigenen Fenster, wie es sonst der Browser
	 * tut.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame(Messages.getString(BUNDLE, "AppletQRAlgorithmus.title")); //$NON-NLS-1$
				AppletQRAlgorithmus applet = new AppletQRAlgorithmus();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().add(applet);
				applet.init();
				applet.start();
				frame.setSize(1250, 800);
				frame.setVisible(true);
			}
		});
	}
}
