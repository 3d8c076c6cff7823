/*
 * Offers a list of the named data sets from ExampleData and loads a chosen set into every main
 * panel of the applet. A selection runs the shared LoadAction, which calls loadexample.
 * loadexample converts the set's A matrix and its optional b matrix into IrrationalNumber matrices
 * at the precision currently shown in PanelControl. It then hands them to each panel through
 * newGLS(A, b). Exceptions raised during a load are printed and not passed on.
 */
package uibk.applets.QRAlgorithmus;

import javax.swing.BoxLayout;

import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;
import uibk.mtk.math.numberPanel.IrrationalNumber;
import uibk.mtk.math.numberPanel.MatrixPanel;
import uibk.mtk.math.numberPanel.MatrixPanelQR;
import uibk.mtk.math.numberPanel.MyNumber;
import uibk.mtk.swing.appletbase.PanelLoadExample;
import uibk.mtk.swing.base.MPanel;

public class PanelExampleData extends MPanel {

    private final AppletQRAlgorithmus main;
    
    private final PanelControl panelControl;

    public PanelExampleData(AppletQRAlgorithmus main, PanelControl pControl) {
        this.main = main;
        this.panelControl = pControl;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(createPanelLoadDataExamples());
    }

    private MPanel createPanelLoadDataExamples() {
        // One action instance serves every list entry. The item name passed to execute selects the
        // data set, so the action needs no state of its own.
        final PanelLoadExample.LoadAction action = new PanelLoadExample.LoadAction() {
            @Override
            public void execute(String item) {
                try {
                    PanelExampleData.this.loadexample(item);
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        };

        String names[] = ExampleData.getAllSetNames();

        PanelLoadExample.LoadAction actions[] = new PanelLoadExample.LoadAction[] {
                action, action, action, action, action, action, action, action,
                action, action };
        return new PanelLoadExample(Messages.getString(
                "uibk.applets.QRAlgorithmus.messages", "PanelExampleData.0"), //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("uibk.applets.QRAlgorithmus.messages", //$NON-NLS-1$ 
                        "PanelExampleData.1"), names, actions); //$NON-NLS-1$
    }

    /**
     * Laedt das Beispiel mit dem gegebenen Namen in alle Hauptpanels.
     */
    @SuppressWarnings("nls")
    private void loadexample(String item) throws ExtendedException {
        ExampleData.DataSet dataset = ExampleData.getByName(item);

        // A set without an A matrix loads nothing, and every panel keeps its current system.
        if (dataset.number_A == null) {

        } else {
            int row = dataset.number_A.length;
            // Column counts are taken from row 0, so each row is treated as having that many
            // entries. When b is absent, colB stays 0.
            int colA = dataset.number_A[0].length;
            int colB = 0;

            if (dataset.number_b != null) {
                colB = dataset.number_b[0].length;
            }

            for (PanelMain mainP : main.mainPanel) {
                // A fresh array and fresh numbers are built for each panel, so no two panels share
                // IrrationalNumber objects.
                IrrationalNumber[][] data = new IrrationalNumber[row][colA];

                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < colA; j++) {

                        data[i][j] = new IrrationalNumber(dataset.number_A[i][j], MyNumber.DOUBLE_VIEW,main,panelControl.getPrecision());
                    }
                }

                MatrixPanelQR A = null;
                // Uses the same panel-type mapping as the create branch in
                // PanelControl.actionPerformed, so a change to one must be made in both.
                if (mainP instanceof PanelMainQR) {

                    A = new MatrixPanelQR(data, false,panelControl.getPrecision(), MatrixPanelQR.HOUSHOLDER);
                } else if (mainP instanceof PanelMainGivens) {
                    A = new MatrixPanelQR(data, true,panelControl.getPrecision(), MatrixPanelQR.GIVENS);
                } else {
                    A = new MatrixPanelQR(data, true,panelControl.getPrecision(), MatrixPanelQR.HOUSHOLDER);

                }

                // When colB is 0 this builds row-by-0 arrays, for example 3 by 0. The inner loop
                // then never touches the null number_b.
                data = new IrrationalNumber[row][colB];

                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < colB; j++) {
                        data[i][j] = new IrrationalNumber(dataset.number_b[i][j], MyNumber.DOUBLE_VIEW,main,panelControl.getPrecision());
                    }
                }

                MatrixPanel b = null;
                if (dataset.number_b != null) {
                    b = new MatrixPanel(data);
                }

                // b is null when the set has no right-hand side, and each panel receives its own A
                // and b.
                mainP.newGLS(A, b);

            }

        }

    }
}
