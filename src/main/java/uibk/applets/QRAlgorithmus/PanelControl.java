/*
 * Builds the applet's vertical control column and turns its button clicks and spinner changes into
 * calls on the applet's main panels. Top to bottom it holds the example loader, the size fields
 * for a new empty system, the precision spinner, the step buttons, the algorithm description pane
 * and the decompose/solve buttons. Both handlers work through the one AppletQRAlgorithmus
 * reference. Creating a system and changing precision reach every panel in main.mainPanel, while
 * step, undo, decompose and solve reach only main.getSelectedMainPanel(). Every button action, and
 * every change from the spinner, ends with main.setMainPanel() so the display is refreshed.
 */
package uibk.applets.QRAlgorithmus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;

import uibk.mtk.lang.Messages;
import uibk.mtk.math.numberPanel.MatrixPanelQR;
import uibk.mtk.swing.base.IntegerTextField;
import uibk.mtk.swing.base.MPanel;
import uibk.mtk.swing.base.TitledPanel;

/**
 * The instance is the ActionListener of each button it creates and the ChangeListener of the
 * spinner. Buttons are told apart only by the action command string set next to each
 * addActionListener call.
 */
public class PanelControl extends MPanel implements ActionListener,
        ChangeListener {

    /**
     * Owning applet, which supplies the mainPanel list, the selected panel, the report sink and
     * the refresh call used by both handlers.
     */
    private final AppletQRAlgorithmus main;

    /**
     * Row count read by the create branch of actionPerformed. The label's message key is also
     * passed to the field itself.
     */
    private final IntegerTextField rows = new IntegerTextField(10, 1, 10,
            Messages.getString("uibk.applets.QRAlgorithmus.messages",
                    "PanelControl.14"));
    private final IntegerTextField columns = new IntegerTextField(10, 1, 10,
            Messages.getString("uibk.applets.QRAlgorithmus.messages",
                    "PanelControl.15"));
    /**
     * Number of right-hand-side columns. It is the only size field built with 0 as its second
     * argument, and createEmtyMatrixPanel presets its text to "0".
     */
    private final IntegerTextField columnsReSite = new IntegerTextField(10, 0,
            10, Messages.getString("uibk.applets.QRAlgorithmus.messages",
                    "PanelControl.16"));

    /**
     * Kept as a field so that setLabelAlgo can replace the page shown after the panel is built.
     */
    private final JEditorPane textPane = new JEditorPane();
    
    
    /**
     * Not final because it is assigned in spinnerPre, which runs from initPanel during
     * construction.
     */
    private JSpinner spinner;

    /**
     * Kept as a field so that setTitleStep can retitle this panel later.
     */
    private final TitledPanel panelStep;

    public PanelControl(AppletQRAlgorithmus main) {

        // panelStep is built before initPanel runs, because initPanel adds it to the layout.
        // buttonsStep does not read main, so it may run before main is assigned.
        panelStep = buttonsStep();
        this.main = main;

        initPanel();
    }

    private void initPanel() {
        // Y_AXIS stacks the sections in the order of the add calls below. The vertical glue before
        // the control buttons pushes them to the bottom when there is spare height.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // The example panel is created before spinnerPre has assigned spinner. It therefore must
        // read precision only through getPrecision at load time, never while it is being
        // constructed.
        add(new PanelExampleData(main, this));
        add(createEmtyMatrixPanel());
        add(spinnerPre());
        add(panelStep);
        add(createAlgoDes());
        add(Box.createVerticalGlue());
        add(buttonsControl());

    }

    @SuppressWarnings("nls")
    private TitledPanel createAlgoDes() {
        TitledPanel titlePanel = new TitledPanel(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.17"));
        titlePanel.setLayout(new BorderLayout());

        textPane.setEditable(false);
        titlePanel.add(new JScrollPane(textPane), BorderLayout.CENTER);

        return titlePanel;
    }

    @SuppressWarnings("nls")
    private TitledPanel createEmtyMatrixPanel() {
        TitledPanel titlePanel = new TitledPanel(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.13"));
        titlePanel.setLayout(new GridBagLayout());
        titlePanel.setMaximumSize(new Dimension(2000, 120));

        JLabel labelRows = new JLabel(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.14"));
        JLabel labelColumns = new JLabel(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.15"));
        JLabel lableColumnsRe = new JLabel(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.16"));

        setMaximumSize(new Dimension(2000, 120));

        // Labels sit in column 0 anchored east and fields in column 1 anchored west with a 5-pixel
        // gap, on grid rows 1 to 3. The create button below spans both columns on row 4 with a
        // 20-pixel top gap.
        titlePanel.add(labelRows, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        titlePanel.add(rows, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 0, 0), 0, 0));

        titlePanel.add(labelColumns, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        titlePanel.add(columns, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        5, 0, 0), 0, 0));

        titlePanel.add(lableColumnsRe, new GridBagConstraints(0, 3, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        titlePanel.add(columnsReSite, new GridBagConstraints(1, 3, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));

        final JButton creat = new JButton(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.0"));

        titlePanel.add(creat, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        20, 0, 0, 0), 0, 0));

        // Preset so that a new system has no right-hand-side columns unless the user enters some.
        columnsReSite.setText("0");

        creat.addActionListener(this);
        // actionPerformed compares this string to choose its branch, so it must match the literal
        // used there.
        creat.setActionCommand("create");

        return titlePanel;
    }

    @SuppressWarnings("nls")
    private TitledPanel buttonsStep() {

        // Starts with the same title key as buttonsControl. setTitleStep may replace the title
        // later.
        TitledPanel panel = new TitledPanel(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.5"));

        final JButton step = new JButton(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.2"));
        final JButton rev = new JButton(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.4"));
        // The small maximum height stops BoxLayout from stretching this row when the column grows.
        panel.setMaximumSize(new Dimension(1000, 20));
        panel.add(step);
        panel.add(rev);

        step.addActionListener(this);
        step.setActionCommand("step");
        step.setPreferredSize(new Dimension(100, 23));
        rev.addActionListener(this);
        rev.setActionCommand("rev");
        rev.setPreferredSize(new Dimension(100, 23));
        return panel;

    }

    @SuppressWarnings("nls")
    private MPanel buttonsControl() {
        TitledPanel panel = new TitledPanel(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.5"));
        panel.setMaximumSize(new Dimension(1000, 20));
        final JButton zerlegung = new JButton(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.1"));

        panel.add(zerlegung);

        final JButton solve = new JButton(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.3"));
        panel.add(solve);

        zerlegung.addActionListener(this);
        zerlegung.setActionCommand("deco");

        solve.addActionListener(this);
        solve.setActionCommand("solve");

        return panel;
    }

    @SuppressWarnings("nls")
    private MPanel spinnerPre() {
        MPanel panel = new TitledPanel(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.40"));
        panel.setMaximumSize(new Dimension(1000, 100));
        panel.setLayout(new GridBagLayout());
        // Because the model holds Integers from 1 to 15, getPrecision and stateChanged can cast
        // getValue() to Integer, and the precision stays in that range.
        SpinnerModel model = new SpinnerNumberModel(3,// initial value
                1,// min
                15,// max
                1);// step

        spinner = new JSpinner(model);
        spinner.addChangeListener(this);

        JLabel labelRows = new JLabel(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelControl.41"));

        panel.add(labelRows, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        panel.add(spinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 0, 0), 0, 0));

        return panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
     * )
     */
    @SuppressWarnings({ "boxing", "nls" })
    public void actionPerformed(ActionEvent ev) {

        try {
            if (ev.getActionCommand() == "create") {
                // Every main panel is rebuilt with the same three sizes, not just the selected
                // one, so all panels start from a system of equal shape.
                for (PanelMain mainP : main.mainPanel) {
                    if (mainP instanceof PanelMainQR) {

                        // Per panel type the arguments are: PanelMainQR gets false and HOUSHOLDER,
                        // PanelMainGivens gets true and GIVENS, any other panel gets true and
                        // HOUSHOLDER.
                        // loadexample in PanelExampleData uses the same mapping, so change both
                        // together.
                        mainP.newGLS(rows.getValue(), columns.getValue(),
                                columnsReSite.getValue(), false, MatrixPanelQR.HOUSHOLDER);
                    } else if (mainP instanceof PanelMainGivens) {
                        mainP.newGLS(rows.getValue(), columns.getValue(),
                                columnsReSite.getValue(), true, MatrixPanelQR.GIVENS);
                    }

                    else {
                        mainP.newGLS(rows.getValue(), columns.getValue(),
                                columnsReSite.getValue(), true, MatrixPanelQR.HOUSHOLDER);
                    }
                }
            }

            else if (ev.getActionCommand() == "step") {
                // The remaining commands act only on the panel the applet reports as selected.
                main.getSelectedMainPanel().step();
            } else if (ev.getActionCommand() == "deco") {
                main.getSelectedMainPanel().qrAlgorithmus();
            }

            else if (ev.getActionCommand() == "solve") {
                main.getSelectedMainPanel().solve();
            } else if (ev.getActionCommand() == "rev") {
                main.getSelectedMainPanel().removeStepFromHistory();
            }
        } catch (Exception e) {
            // Any exception from a panel call is reported through main.report with the applet as
            // context and then printed. Because the refresh below is outside the try block, it
            // still runs after a failure.
            main.report.reportException(null, e, main);
            e.printStackTrace();
        }
        main.setMainPanel();
    }

    /**
     * Setzt den Titel des Panels mit den Schritt-Buttons.
     * 
     * @param title
     */
    public void setTitleStep(String title) {
        // Changes the border title of the step panel. The repaint makes the new title show without
        // waiting for another layout pass.
        panelStep.setBorderTitle(title);

        panelStep.repaint();

    }

    @SuppressWarnings("boxing")
    public void stateChanged(ChangeEvent e) {

        if (e.getSource().equals(spinner)) {
            // Only changes from the precision spinner are handled. The new value is pushed to
            // every main panel, and then the display is refreshed once.
            int i = (Integer) spinner.getValue();

            for (PanelMain panel : main.mainPanel) {
                panel.setPrecision(i);

            }
            main.setMainPanel();

        }

    }

    /**
     * PanelExampleData reads this for every number it builds, so loaded examples use the precision
     * shown at the moment of loading.
     */
    public int getPrecision() {
        return (Integer) spinner.getValue();
    }

    public void setLabelAlgo(URL url) {
        try {
            // Beim Reiterwechsel kommt dieselbe Seite zweimal (componentHidden und
            // componentShown). Ohne Hintergrund-Start setzt schon der erste Aufruf die neue
            // Seite, der zweite findet sie vor und bricht das Laden nicht ab.
            ((AbstractDocument) textPane.getDocument()).setAsynchronousLoadPriority(-1);
            textPane.setPage(url);
        } catch (IOException e) {

        }

    }

}
