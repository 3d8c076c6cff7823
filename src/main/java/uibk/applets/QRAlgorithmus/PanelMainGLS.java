/*
 * Lays out and solves a linear system A·x = b from a column-pivoted QR factorization A·P = Q·R.
 * Steps 0 and 1 are the entry and the factorization. Each solve step then snapshots the state and
 * transforms b, ending with b = Q^T·b, the triangular solution and the reordering by P. When the
 * rank is below the column count, the triangular step forms the smallest-norm solution through a
 * Cholesky factor. initGLS rebuilds the nine cells for the step given to it. Exceptions undo the
 * snapshot and always end with a redraw.
 */
package uibk.applets.QRAlgorithmus;

import java.net.URL;

import javax.swing.JLabel;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;
import uibk.mtk.math.numberPanel.IrrationalNumber;
import uibk.mtk.math.numberPanel.MatrixException;
import uibk.mtk.math.numberPanel.MatrixPanel;
import uibk.mtk.math.numberPanel.MatrixUtil;
import uibk.mtk.math.numberPanel.MyNumber;
import uibk.mtk.swing.base.MPanel;

public class PanelMainGLS extends PanelMain {

	/** P^T aus A*P = Q*R, wie es in A = Q*R*P^T erscheint */
	private MatrixPanel Pt;

	public PanelMainGLS(final AppletQRAlgorithmus main, final PanelControl panelControl, final PanelMatrixParameter panelParameter) {
		super(main, panelControl, panelParameter);
	}

	
	/**
	 * Setzt die verschiedenen Matrizen in das
	 * Panel und führt ein entsprechendes Layout 
	 * durch. 
	 */
	@Override
	public synchronized void initGLS(final int step) throws ExtendedException {
		
		// Rebuilds the newest row from scratch on every call, so each matrix is placed exactly
		// once per redraw.
		initPanels();
	
		// All listeners are detached first, and only the step-0 layout and the initial b attach
		// them again, so edits are limited to the starting system.
		A.removeMouseMotionListener(mouseEvents);
		A.removeMouseListener(mouseEvents);
		if (b != null) {
			b.removeMouseMotionListener(mouseEvents);
			b.removeMouseListener(mouseEvents);
		}

		this.step = step;
		for (final MPanel p : panels)
			p.removeAll();
		
		A.setFont(AppletQRAlgorithmus.FONT);
		A.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
		A.setBorderByIndex(-1, -1, 0, null);
		
		if (x != null) {
			x.setFont(AppletQRAlgorithmus.FONT);
			x.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
		}
		if (b != null) {
			b.setFont(AppletQRAlgorithmus.FONT);
			b.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
			// b is editable only while the history holds just the initial entry.
			if(history.size()==1){
				b.setBackground(AppletQRAlgorithmus.COLOR_EDIT);
				b.addMouseListener(mouseEvents);
				b.addMouseMotionListener(mouseEvents);
			}
		}
		
		A.getQ().setFont(AppletQRAlgorithmus.FONT);
		A.getQ().setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
		// Pt is recomputed from the current permutation on each redraw, not kept in the history.
		Pt = MatrixUtil.transpose(A.getP());
		Pt.setFont(AppletQRAlgorithmus.FONT);
		Pt.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
		if (Qt != null) {
			Qt.setFont(AppletQRAlgorithmus.FONT);
			Qt.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
		}
		
		
		// Per step the layout is: 0 A*x=b; 1 Q*A*Pt*x=b; 2 A*Pt*x=Qt*b; 3 A*Pt*x=b; 4 Pt*x=b; 5 x=b.
		switch (step) {
			case 0:
				
				A.addMouseListener(mouseEvents);
				A.addMouseMotionListener(mouseEvents);
				A.setBackground(AppletQRAlgorithmus.COLOR_EDIT);
				A.setBorderByIndex(-1, -1, 1, null);
				
				panels[4].add(A);
				if (x != null && b != null) {
					panels[5].add(new JLabel("*"));
					panels[6].add(x);
					panels[7].add(new JLabel("="));
					panels[8].add(b);			
				}
				break;
				
			case 1:

				// Shows the factorization: A now holds R, with Q on the left and Pt on the right.
				panels[0].add(A.getQ());
				panels[1].add(new JLabel("*"));
				panels[2].add(A);
				panels[3].add(new JLabel("*"));
				panels[4].add(Pt);
				
				// Colours the first rank rows in two blocks, the square block up to the rank and
				// the block of the remaining columns. These are the same ranges solveStep uses for
				// R1 and R2.
				A.setBorder(0, A.getRank(), 0, A.getRank(), AppletQRAlgorithmus.COLOR_R1);
				A.setBorder(0, A.getRank(), A.getRank(), A.getColumnDim(), AppletQRAlgorithmus.COLOR_R2);
				
				if (x != null && b != null) {
					panels[5].add(new JLabel("*"));
					panels[6].add(x);
					panels[7].add(new JLabel("="));
					panels[8].add(b);			
				}
				break;
			
			// Ohne b und x wird bis zum Fall 5 durchgefallen
			case 2:
				
				if (b != null && x != null) {					
					
					// Q^T is created only here for display. Storing it in the field lets the next
					// snapshot grey and clone it.
					Qt = MatrixUtil.transpose(A.getQ());
					Qt.setFont(AppletQRAlgorithmus.FONT);
					Qt.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);		
					
					A.setBorder(0, A.getRank(), 0, A.getRank(), AppletQRAlgorithmus.COLOR_R1);
					A.setBorder(0, A.getRank(), A.getRank(), A.getColumnDim(), AppletQRAlgorithmus.COLOR_R2);
		
					panels[0].add(A);
					panels[1].add(new JLabel("*"));
					panels[2].add(Pt);
					panels[3].add(new JLabel("*"));
					panels[4].add(x);
					panels[5].add(new JLabel("="));
					panels[6].add(Qt);
					panels[7].add(new JLabel("*"));
					panels[8].add(b);
					break;
				}
				
			case 3:
				
				if (b != null && x != null) {

					A.setBorder(0, A.getRank(), 0, A.getRank(), AppletQRAlgorithmus.COLOR_R1);
					A.setBorder(0, A.getRank(), A.getRank(), A.getColumnDim(), AppletQRAlgorithmus.COLOR_R2);
		
					panels[0].add(A);
					panels[1].add(new JLabel("*"));
					panels[2].add(Pt);
					panels[3].add(new JLabel("*"));
					panels[4].add(x);
					panels[5].add(new JLabel("="));
					panels[6].add(b);
					break;
				
				}
				
			case 4:
				
				if (b != null && x != null) {

					panels[0].add(Pt);
					panels[1].add(new JLabel("*"));
					panels[2].add(x);
					panels[3].add(new JLabel("="));
					panels[4].add(b);
					break;
				
				}
				
			case 5:
				
				// Reached directly or by fall-through, and in either case A can no longer be
				// edited.
				A.setBackground(AppletQRAlgorithmus.COLOR_NO_EDIT);
				A.removeMouseListener(mouseEvents);
				A.removeMouseMotionListener(mouseEvents);
	
				if (b != null && x != null) {

					panels[2].add(x);
					panels[3].add(new JLabel("="));
					panels[4].add(b);
				
				}
				
				break;
				
			default:
				break;
			}
		
		main.setMainPanel();
		
	}
	
	
	@Override
	protected void qrStepImpl(final int[] ij) throws ExtendedException {
		// A.qrAlgorithmus is called once per step. PanelMain.qrAlgorithmus repeats it until isQR
		// holds.
		A.qrAlgorithmus();
		initGLS(step);
	}

	
	@Override
	protected void addSteppToHistory(final int step) throws ExtendedException {
		// R's permutation matrix is greyed too, before the base class clones the objects.
		R.getP().setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
		R.getP().setFont(AppletQRAlgorithmus.FONT_HISTORY);
		super.addSteppToHistory(step);
	}
	
	
	@Override
	protected void removeStepFromHistoryImpl() {
	}
	
	/**
	 * Registriert das Parameter-Panel als Listener der Matrix A.
	 */
	@Override
	protected void newGLSImpl() {
		A.addRationalMatrixListener(panelParameter);
	}
	
	
	@Override
	protected void solveStep() throws ExtendedException {	

		if (A == null)
			return;
		
		// Solving needs a right-hand side and a nonzero rank. Both errors are reported at INFO
		// level.
		if (b == null)
			throw new MatrixException(Messages.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.20"), ExceptionLevel.INFO); //$NON-NLS-1$
		
		if (A.getRank() == 0)
			throw new MatrixException(Messages.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.22"), ExceptionLevel.INFO); //$NON-NLS-1$
		

		// A matrix that is already factorized at step 0 is treated as being at step 1, so the
		// first solve step becomes 2.
		if (A.isQR()&& step<1)
			step = 1;
		
		try {
		
			step++;			
		
			switch (step) {
						
				case 2:	
					// Only snapshots. The redraw in finally then computes Qt and shows R·Pt·x =
					// Qt·b.
					addSteppToHistory(step);
					break;
					
					
				case 3:	
					addSteppToHistory(step);
					// Applies Q^T to b, so b now holds the right-hand side of R·Pt·x = Q^T·b.
					b = MatrixUtil.mul(MatrixUtil.transpose(A.getQ()), b );
					history.lastElement().b = b;
					break;
					
				case 4:	
					final int rank = A.getRank();
					// With full column rank, R is square-triangular in its upper rows, and one
					// backward substitution gives the permuted solution.
					if( rank ==A.getColumnDim()) {
						addSteppToHistory(step);
						b =  MatrixUtil.backwardInsert(A,b);
						history.lastElement().b = b;
					}
							
					else {
						addSteppToHistory(step);
						// R1 is the leading rank×rank triangle, and R2 is the rest of those rows.
						// For rank 3 and 5 columns, R1 is 3×3 and R2 is 3×2.
						final MatrixPanel R1 = A.getSubMatrix(0, rank, 0, rank);
						final MatrixPanel R2 = A.getSubMatrix(0, rank, rank, A.getColumnDim());
						MatrixPanel V =  MatrixUtil.backwardInsert(R1,R2);
						// Forms V^T·V + I, the matrix of the normal equations for minimizing |x1|²
						// + |x2|² with x1 = w − V·x2.
						MatrixPanel VV = MatrixUtil.mul(MatrixUtil.transpose(V),V);
						VV.addMatrix(MatrixUtil.getIdentityMatrix(VV.getRowDim(), 
								VV.getColumnDim(), VV.getView(), main, IrrationalNumber.class));
						// Overwritten by its lower Cholesky factor L, with VV = L·L^T.
						VV= choleskyDecom(VV);	
					
					// Only the first rank rows of b enter, since the remaining rows of R are zero.
					MatrixPanel w =  MatrixUtil.backwardInsert(R1,b.getSubMatrix(0, rank, 0, b.getColumnDim()));
			
					MatrixPanel Vt_w = MatrixUtil.mul(MatrixUtil.transpose(V), w);
					
					// Solves L·y = V^T·w forward, then L^T·x2 = y backward, which gives x2.
					MatrixPanel x2 = MatrixUtil.forwordInsert(VV, Vt_w);
					x2 = MatrixUtil.backwardInsert(MatrixUtil.transpose(VV), x2);
					
					// x1 is formed from w and V·x2 by subMatrix.
					MatrixPanel x1 = w.subMatrix( MatrixUtil.mul(V,x2) );
					// b is replaced by the stacked vector (x1; x2), which has as many rows as A
					// has columns. With rank 3 and 5 columns it has 3 + 2 = 5 rows.
					b = new MatrixPanel(x1.getRowDim() + x2.getRowDim(), b.getColumnDim());
					
					int i = 0,j;
					// Copies x1 into the top rows and x2 below it. i continues past x1 so that the
					// x2 rows follow directly.
					for ( i = 0; i < x1.getRowDim(); i++) {
							for(j = 0; j < b.getColumnDim(); j++) {
								b.setValueAt(i,j, x1.getVauleAt(i, j));
							}
					}
					for( int k = 0 ; k<x2.getRowDim();k++,i++) {
							for(j = 0; j < b.getColumnDim(); j++) {

								b.setValueAt(i,j, x2.getVauleAt(k, j));
							}
					}
					history.lastElement().b = b;
					}
					break;
					
					
				case 5:	
					addSteppToHistory(step);
					// Multiplying by P turns the permuted solution into x in the original column
					// order.
					b = MatrixUtil.mul(A.getP(), b );
					history.lastElement().b = b;
					break;
							
				default:
					addSteppToHistory(step);
					// There is no step after 5. The snapshot just made is undone by the catch
					// below.
					throw new MatrixException(Messages.getString("uibk.applets.QRAlgorithmus.messages", "PanelMain.0"), ExceptionLevel.INFO); //$NON-NLS-1$
					
							
			}
			
		} catch (final ExtendedException e) {
			// Undoes the snapshot and restores step before passing the error on.
			removeStepFromHistory();
			throw e;
		}
		
		finally {
			// Redraws in every case, with either the new step or the restored one.
			initGLS(step);
		}
		
	}

	/**
	 * Overwrites A in place with its lower Cholesky factor. For [[4,2],[2,5]]: L00 = 2, L10 = 2/2
	 * = 1, L11 = sqrt(5 − 1·1) = 2.
	 */
	private MatrixPanel choleskyDecom(MatrixPanel A) throws ExtendedException {
		
		int n = A.getRowDim();
		// Clears the upper triangle first, so the returned matrix is purely lower triangular for
		// the later forward and backward solves.
		for (int i = 0; i < n; i++)
			for(int j = i+1; j < n; j++)
					A.setValueAt(i, j, new IrrationalNumber(0.0, MyNumber.DOUBLE_VIEW, main,panelControl.getPrecision()));
		MyNumber sum = null;
		for (int i = 0; i < n; i++) {
			int j;
			for ( j = 0; j < i; j++) {
				sum = A.getVauleAt(i,j);
				   for (int k = 0; k < j; k++) 
					   sum = sum.sub(A.getVauleAt(i, k).mul(A.getVauleAt(j, k)));
				A.setValueAt(i, j, sum.div(A.getVauleAt(j, j)));
			}
			  sum = A.getVauleAt(i,i);
			   for (int k = 0; k < i; k++) 
				   sum = sum.sub(A.getVauleAt(i, k).mul(A.getVauleAt(i, k)));
			   // A diagonal pivot of zero or less stops the factorization, because its square root
			   // would not be a usable real pivot.
			   if (sum.getDoubleValue() <= 0) 
				   throw new MatrixException("A nicht positiv definit", ExceptionLevel.ERROR);
			   A.setValueAt(i, i, sum.sqrt());
		}
		
		return A;
		
	}

	
	@Override
	protected void addSteppToHistoryImpl(final int step) throws ExtendedException {
		
		Pt.setBackground(AppletQRAlgorithmus.COLOR_HISTORY);
		Pt.setFont(AppletQRAlgorithmus.FONT_HISTORY);
		// Rows from step 2 on show A as R, so the snapshot keeps the R1 and R2 colouring, after
		// the border is reset.
		if(step > 1) {
			A.setBorderByIndex(-1, -1, 0, null);
			A.setBorder(0, A.getRank(), 0, A.getRank(), AppletQRAlgorithmus.COLOR_R1);
			A.setBorder(0, A.getRank(), A.getRank(), A.getColumnDim(), AppletQRAlgorithmus.COLOR_R2);
		}
	}
	
	
	@Override
	protected void setLabelAlgo() {
	
		// The algorithm description is loaded as a classpath resource and shown by the control
		// panel.
		final URL url = getClass().getResource("/uibk/applets/QRAlgorithmus/GLS.html");
		panelControl.setLabelAlgo(url);
		
	}

}
