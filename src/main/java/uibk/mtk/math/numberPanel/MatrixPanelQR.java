package uibk.mtk.math.numberPanel;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;

/**
 * <p>Überschrift: Erweiterte Matrix mit QR-Implementierung </p>
 * <p>Beschreibung: Die Matrix kann sowohl mit dem Housholder-Verfahren, als auch mit Givens-Rotation Term. </p>
 * Intern wird mit Gleitkommazahlen gerechnet!
 */
public class MatrixPanelQR extends MatrixPanel {

	static final String BUNDLE_NAME = "uibk.mtk.math.numberPanel.messages"; //$NON-NLS-1$

	/** Konstante zum Setzen des Rechenverfahren*/
	public static final int HOUSHOLDER=1;

	/** Konstante zum Setzen des Rechenverfahren*/
	public static final int GIVENS=2;

	/** Matrix mit den Basiswechsel. Die Rechenvorschrift lautet: x=Q*\bar{x}, über {@code y=QT*A*x=R} wird x im neuen Koordinatensystem bestimmt.*/
	private MatrixPanel Q=null;

	/** Permutationsmatrix für Pivoting: {@code x*P=x} */
	private MatrixPanel P=null;

	/** Aktueller Index der QR-Transformation. Wird er umgesetzt, so werden die Spalten vor dem Index nicht mehr verändert und
	 * sind somit Teil der Matrix R.*/
	private int qrStepIndex=0;

	/**Sagt ob in jedem Schritt die Spalte vertauscht wird, so dass das Element größten Wertes in der Spalte an Stelle der (k,k)
	 * Elements kommt.<br>
	 * Ist A die ausgangsmatrix, so gilt nach der Transformation:<br> Q*R=A*P<br>
	 * Es wird auch kein Pivotelement gesucht, da der entsprechende Eintrag bereits an der Stelle des Diagonalelements steht!
	 */
	private boolean isPivoting ;

	/**Welches Verfahren soll zur Berechnung verwendet werden? Mögliche Werte ergeben sich aus den Konstanten {@code HOUSHOLDER} und {@code GIVENS}*/
	private int calcType=HOUSHOLDER;


	/**
	 * Interaktive Komponente zum Lösen von linearen Gleichungssystemen.
	 * @param i_data
	 * @param isPivoting Soll ein Pivoting durchgeführt werden?
	 * @param precision
	 * @param i_calcType Verwendetes Rechenprinzip. Mögliche Werte werden durch die Konstanten {@link #HOUSHOLDER} und {@link #GIVENS} bestimmt.
	 * @throws ExtendedException
	 */
	public MatrixPanelQR(MyNumber[][] i_data, boolean isPivoting,
			int precision, int i_calcType) throws ExtendedException  {
		super(i_data);
		if(i_data!=null){
		if(i_data.length< i_data[0].length)
		throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.1"), ExceptionLevel.ERROR); //$NON-NLS-1$
		}
		this.isPivoting=isPivoting;
		calcType=i_calcType;

	}

	/**
	 * Interaktive Komponente zum Lösen von linearen Gleichungssystemen.
	 * @param rowDim
	 * @param columnDim
	 * @param isPivoting
	 * @param precision
	 * @param i_calcType Verwendetes Rechenprinzip. Mögliche Werte werden durch die Konstanten {@link #HOUSHOLDER} und {@link #GIVENS} bestimmt.
	 * @throws ExtendedException
	 */
	public MatrixPanelQR(int rowDim, int columnDim, boolean isPivoting,
			int precision, int i_calcType) throws ExtendedException  {
		super(rowDim, columnDim);
		if(rowDim<columnDim)
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.1"), ExceptionLevel.ERROR); //$NON-NLS-1$
		this.isPivoting=isPivoting;
		calcType=i_calcType;

	}


	protected void intAlgorithm() throws ExtendedException
	{
		super.intAlgorithm();
		// Restarting the algorithm begins the reduction at the first column again.
		qrStepIndex=0;
		indexPivot=0;
	}



	public void setValueAt(int row, int column, MyNumber r)
	throws ExtendedException
	{
		MyNumber n=r;
		// Calculation is done in floating point, so rational input is stored as IrrationalNumber.
		if(r instanceof RationalNumber)
			n=new IrrationalNumber(r.getDoubleValue(),r.getView(),this,r.getPrecision());

		super.setValueAt(row, column, n);
		// A changed entry makes the accumulated transformations invalid, so Q and P go back to the
		// identity.
		setMatrixToIdentity(Q);
		setMatrixToIdentity(P);

	}


	/**
	 * Führt einen Schritt im QR-Algorithmus durch je nach Einstellung verwendet wird das Verfahren von Givens oder Housholder.
	 * Die Matrix wird auf QR-Gestalt gebracht, indem eine Materix Q gefunden wird, mit Q^T*A=R, R obere Dreiecksmatrix
	 * @return Spaltenindex des Pivotelements, welches jeweils innerhalb der Spalte das mit dem größten Wert ist.
	 * @throws ExtendedException Die Matrix liegt bereits in QR-Gestalt vor
	 */
	public int qrStep() throws ExtendedException
	{
		int[] ij;
		MatrixPanel H,G;
		// Any calcType other than HOUSHOLDER takes the Givens branch.
		if(calcType==HOUSHOLDER){

			if(qrStepIndex==0)
			{
				// The trial reduction runs on a copy, so this matrix, Q, P and the step index stay
				// unchanged. Pivoting is forced on the copy whatever this panel is set to.
				MatrixPanelQR tmp=clone();
				tmp.isPivoting=true;
				while(!tmp.isQR()){
					tmp.pivoting();
					H=tmp.getHousholder();
					tmp.applyHouseholder(H);
				}
				// Sets the zero tolerance to 1e-15 times the first diagonal entry of a fully
				// pivoted Householder reduction, so the threshold follows the scale of the matrix.
				// For example, a first diagonal entry of 5 gives 5e-15.
				IrrationalNumber.setEPS(tmp.getVauleAt(0, 0).getDoubleValue()*1.e-15);

			}

			int indexMaxNorm=pivoting();
			H=getHousholder();
			applyHouseholder(H);
			return indexMaxNorm;
		}
		else{
			ij = getNextIndecesForGivensRotation();
			G = getGivens(ij[0], ij[1]);
			applyGivens(G);
			// For Givens the returned value is the row of the eliminated entry, not a pivot
			// column.
			return ij[0];
		}
	}

	/**
	 * Enthält ablaufbedingte Seiteneffekte!
	 * @return Index mit der Stelle des nächsten Elements, welches mittels Givens-Rotation in Dreieckgestalt gebracht werden
	 * kann.
	 * @throws ExtendedException
	 */
	public int[] getNextIndecesForGivensRotation() throws ExtendedException {
		if(isQR())
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.3"), ExceptionLevel.INFO);  //$NON-NLS-1$
		int[] ret={0,0};
		boolean found=false;
			// Columns are scanned left to right and rows top down below the diagonal. The result
			// is the first nonzero entry as {row, column}. isQR has already thrown if there is
			// none.
			for(ret[1]=0; ret[1]<columnDim;ret[1]++){
				for(ret[0]=ret[1]+1; ret[0]<rowDim; ret[0]++){
					if(!getVauleAt(ret[0], ret[1]).isZero()){
						found=true;
						break;
					}
				}
				if(found)
					break;
			}

		return ret;
	}


	/**
	 * Wendet eine Household-Transformation auf die Matrix an.
	 * Da diese Aufgabe den Plausibilitätstest übersprungen wird, darf diese Methode nur aufgerufen werden, wenn man
	 * sehr genau weiß, was man tut!
	 * @param H
	 * @throws ExtendedException wenn die Dimensionen nicht passen.
	 */
	public void applyHouseholder(MatrixPanel H) throws ExtendedException {
		mulLeft(H);
		// H is symmetric and orthogonal, so multiplying Q by H on the right keeps Q*R equal to the
		// original matrix times P.
		getQ().mul(H);
		// After the multiplication, entries below the diagonal in this column are set to an exact
		// zero, which drops rounding residue. Advancing qrStepIndex then fixes this column as part
		// of R.
		for(int i=qrStepIndex+1; i<rowDim; i++){
			MyNumber n=new IrrationalNumber(0,MyNumber.DOUBLE_VIEW,this,data[i][qrStepIndex].getPrecision());
			setValueAtIntern(i, qrStepIndex, n);
		}
		qrStepIndex++;
		indexPivot++;
	}

	/**
	 * Zunächst wird getestet, ob die Spalte bereits im Dreiecks Form vorliegt oder
	 * nur noch Nullzeilen enthält. Ist dies der Fall, so wird eine MatrixException geworfen.
	 * Ist die Spaltennorm 0, so wird ebenfalls eine MatrixException geworfen.<br>
	 * @return Die Householder-Matrix.
	 * @throws ExtendedException
	 * Vor: indexMaxNorm ist Pivotelement<br>
	 * Nach: spaltenvektor beginnt im Pivot Element und enthält keine Null-Elemente mehr
	 */
	public MatrixPanel getHousholder() throws ExtendedException {
		if(calcType!=HOUSHOLDER)
			throw new MatrixException("Interner Fehler: Unfültiger calcType", ExceptionLevel.ERROR);
		if(isQR())
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.3"), ExceptionLevel.ERROR); //$NON-NLS-1$

		MyNumber n;
		MatrixPanel H = MatrixUtil.getIdentityMatrix(rowDim, rowDim, view, this, precision,IrrationalNumber.class);

		double[] v = new double[rowDim-qrStepIndex];
		double norm2 = 0;
		for (int i = qrStepIndex; i < rowDim; i++) {
			v[i-qrStepIndex]=getVauleAt(i, qrStepIndex).getDoubleValue();
			norm2 += v[i-qrStepIndex] * v[i-qrStepIndex];
		}
		norm2 = Math.sqrt(norm2);
		if (isZero(norm2))
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.2"), ExceptionLevel.ERROR); //$NON-NLS-1$

		// The sign is taken from the diagonal entry so that v[0]-alpha adds two values of the same
		// sign. A zero diagonal entry counts as positive. Example: column (3,4) has norm 5,
		// alpha=-5 and v=(8,4).
		double sgn=getVauleAt(qrStepIndex, qrStepIndex).getDoubleValue()==0?1:
			Math.signum(getVauleAt(qrStepIndex, qrStepIndex).getDoubleValue());
		double alpha=-sgn*norm2;
		v[0]-=alpha;
		// From here norm2 holds v^T*v, the squared length, as the reflection formula needs. In the
		// example it is 80, and H*(3,4) gives (-5,0).
		norm2=0;
		for(int i=0; i<rowDim-qrStepIndex; i++)
		norm2+=v[i]*v[i];

		// Only the block from qrStepIndex down and right differs from the identity, so rows and
		// columns that already belong to R are left unchanged.
		for(int i=qrStepIndex; i<rowDim; i++){
			for(int j=qrStepIndex; j<rowDim; j++){
			n=H.getVauleAt(i, j);
			n=n.add(new IrrationalNumber(-2*v[i-qrStepIndex]*v[j-qrStepIndex]/norm2,view,this,n.getPrecision()));
			H.setValueAtIntern(i, j, n);
			}
		}
		return H;
	}

	/**
	 * Givens-Rotation<br>
	 * @param k Zeilenindex des zu eliminierenden Elements
	 * @param l Spaltenindex des zu eliminierenden Elements
	 * @return Rotationsmatrix G
	 * @throws ExtendedException
	 */
	public MatrixPanel getGivens(int k, int l) throws ExtendedException {
		if(calcType!=GIVENS)
			throw new MatrixException("Interner Fehler: Unfültiger calcType", ExceptionLevel.ERROR);
		if(isQR())
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.3"), ExceptionLevel.ERROR); //$NON-NLS-1$
		checkIndexForGivens(k, l);
		MatrixPanel G = MatrixUtil.getIdentityMatrix(rowDim, rowDim, view, this, precision,IrrationalNumber.class);

		double ajj=getVauleAt(l,l).getDoubleValue();
		double aij=getVauleAt(k,l).getDoubleValue();
		// Both entries being zero would leave rho at zero, and c and s would then divide by it.
		if(isZero(ajj*ajj+aij*aij))
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.3"), ExceptionLevel.ERROR); //$NON-NLS-1$
		// rho takes the sign of ajj, so c is never negative. Example: ajj=3, aij=4 gives rho=5,
		// c=0.6, s=-0.8. The rotation turns (3,4) into (5,0).
		double sign=Math.signum(ajj)!=0?Math.signum(ajj):1;
		double rho= sign*Math.sqrt(ajj*ajj+aij*aij);
		double c=ajj/rho;
		double s=-aij/rho;
		G.setValueAt(k, k, new IrrationalNumber(c,view,this,precision));
		G.setValueAt(l, l, new IrrationalNumber(c,view,this,precision));
		G.setValueAt(k, l, new IrrationalNumber(s,view,this,precision));
		G.setValueAt(l, k, new IrrationalNumber(-s,view,this,precision));

		return G;
	}

	public void checkIndexForGivens(int k, int l) throws ExtendedException {
		// The entry to eliminate must lie strictly below the diagonal, so k is at least l+1.
		if(k<l+1||k>rowDim||l<0||l>columnDim)
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.5"), ExceptionLevel.INFO); //$NON-NLS-1$
		if(getVauleAt(k, l).isZero())
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.4"), ExceptionLevel.INFO); //$NON-NLS-1$

		return;
	}

	public void applyGivens(MatrixPanel G) throws ExtendedException {
		mulLeft(G);
		// A Givens matrix is not symmetric, so Q accumulates its transpose.
		getQ().mul(MatrixUtil.transpose(G));
	}

	/**
	 * Bestimmt den Index des Pivotelements: Dies ist die Spalte mit der größten Norm.
	 * Berechnet wird dies von der Diagonalen nach unten.
	 * @return Spalten-Index
	 * @throws ExtendedException wenn die Matrix bereits QR-Gestalt eine erneute Transformation nicht möglich ist
	 */
	public int getPivot()throws ExtendedException {
		if(isQR())
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.3"), ExceptionLevel.ERROR); //$NON-NLS-1$
		int indexMaxNorm=qrStepIndex;
		if(isPivoting){
			double norm2;
			// max starts at -1 so that even an all-zero column is chosen. Because of the strict
			// comparison, the leftmost column wins ties.
			double max=-1;
			for(int i=qrStepIndex; i<columnDim; i++){
				norm2=0;
				for(int j=qrStepIndex; j<rowDim; j++)
					{
					norm2+=(getVauleAt(j, i).getDoubleValue()*getVauleAt(j, i).getDoubleValue());
					}
				if(norm2>max){
					max=norm2;
					indexMaxNorm=i;
				}
			}
			return indexMaxNorm;
		}
		else
			return indexMaxNorm;
	}

	/**
	 * Sucht den Index des Pivot-Elements harrt den Austausch dieses Elements mit dem Diagonalelement der aktuellen Spalte
	 * bzw. hält die Matrix P aktuell.
	 * @throws ExtendedException
	 */
	public int pivoting() throws ExtendedException
	{
		if(isQR())
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "MatrixPanelQR.3"), ExceptionLevel.INFO); //$NON-NLS-1$

		int indexMaxNorm=qrStepIndex;

		/*  von der aktuellen Diagonalstelle nach rechts gehen
		 * alle Spalten durchsuchen und die mit der größten Norm merken.
		 */


		if(isPivoting){
			indexMaxNorm=getPivot();
			// The same column swap in P and in the matrix keeps Q*R = A*P.
			getP().changeColumns(qrStepIndex, indexMaxNorm);
			changeColumnsIntern(qrStepIndex, indexMaxNorm);

			return indexMaxNorm;
		}
		else
		return indexMaxNorm;
	}

	/**Prüft, ob die Matrix bereits Dreiecksgestalt (QR-Gestalt) hat.
	 * @throws ExtendedException
	 */
	public boolean isQR() throws ExtendedException {
		if(calcType==HOUSHOLDER){
			// Householder steps handle one column each, so the step index alone can show
			// completion. The Givens branch has no step index and checks the whole lower triangle.
			if(qrStepIndex>=columnDim)
				return true;
			for(int i=qrStepIndex+1; i<rowDim; i++)
			for(int j=qrStepIndex; j<columnDim; j++)
				if(!isZero(data[i][j].getDoubleValue()))
					return false;
		}
		else{
			for(int j=0; j<columnDim; j++){
				for(int i=j+1; i<rowDim; i++){
					if(!isZero(data[i][j].getDoubleValue()))
						return false;
				}
			}
		}
		return true;
	}

	/**Bestimmt den Rang der Matrix.
	 * Ist die Matrix in QR-Gestalt, so wird die Anzahl der Zeilen bestimmt, die ab dem Diagonalelement ein Element
	 * ungleich Null enthalten.
	 * Ist die Matrix nicht in QR-Gestalt so wird das Housholder-Verfahren mit Pivoting verwendet um diese Gestalt
	 * herzustellen.
	 * @return Rang der Matrix.
	 * @throws ExtendedException
	 */
	public int getRank() throws ExtendedException {
		int rank=0;
		if(isQR()){
			// Counts the rows that have a nonzero entry on or to the right of the diagonal.
			for(int j=0; j<rowDim; j++)
				for(int i=j; i<columnDim; i++)
					if(!getVauleAt(j,i).isZero()){
						rank++;
						break;
					}
			return rank;
		}
		else{
			// Rank is determined on a copy forced to Householder with pivoting, so this matrix
			// keeps its state and method.
			MatrixPanelQR qr=clone();
			qr.calcType=HOUSHOLDER;
			qr.isPivoting=true;
			while(!qr.isQR())
				qr.qrStep();
			for(int j=0; j<qr.rowDim; j++)
				for(int i=j; i<qr.columnDim; i++)
					if(!qr.getVauleAt(j,i).isZero()){
						rank++;
						break;
					}

		}

		return rank;
	}

	private boolean isZero(double val)
	{
		if(val>-IrrationalNumber.getEPS()&&val<IrrationalNumber.getEPS())
			return true;
		return false;
	}

	/**
	 * QR-Algorithmus<br>
	 * Wandelt die Matrix in Form Q*R=A*P um<br>
	 * @return Matrix in Dreiecks-Gestalt
	 * @throws ExtendedException
	 */
	public MatrixPanel qrAlgorithmus() throws ExtendedException {

		while(!isQR())
		qrStep();

		return this;

	}


	public MatrixPanel getQ() throws ExtendedException {
		if(Q==null)
			Q=MatrixUtil.getIdentityMatrix(rowDim, rowDim, view, this, precision,getVauleAt(0, 0).getClass());
		return Q;
	}

	public MatrixPanel getP() throws ExtendedException {
		// Without pivoting P is discarded and null is returned, so callers must allow for null.
		if(!isPivoting){
			P=null;
			return null;
		}
		if(P==null)
			P=MatrixUtil.getIdentityMatrix(columnDim, columnDim, view, this, precision,getVauleAt(0, 0).getClass());

		return P;
	}


	/**
	 * Es werden keine Beobachter kopiert!<br>
	 * Existieren MatrixPanels als Attribute, werden diese ebenfalls kopiert.<br>
	 */
	public MatrixPanelQR clone()
	{
		try {
			// The copy's precision is taken from the first entry. Q, P, b and x are copied entry
			// by entry, observers are not copied, and null is returned if copying fails.
			int precision=data[0][0].getPrecision();
			MyNumber[][] data=new MyNumber[rowDim][columnDim];
			for(int i=0; i<rowDim; i++)
				for(int j=0; j<columnDim; j++) {
					data[i][j]=getVauleAt(i, j).clone();
				}
				MatrixPanelQR r=new MatrixPanelQR(data,isPivoting,precision, calcType);
				r.indexPivot=indexPivot;
				{
					if(Q!=null)	{
						data=new MyNumber[Q.rowDim][Q.columnDim];
						for(int i=0; i<Q.rowDim; i++)
							for(int j=0; j<Q.columnDim; j++) {
								data[i][j]=Q.getVauleAt(i, j).clone();
							}
						r.Q=new MatrixPanel(data);
					}

					if(P!=null)
					{
						data=new MyNumber[P.rowDim][P.columnDim];
						for(int i=0; i<P.rowDim; i++)
							for(int j=0; j<P.columnDim; j++) {
								data[i][j]=P.getVauleAt(i, j).clone();
							}
						r.P=new MatrixPanel(data);
					}
					if(b!=null)
					{
						data=new MyNumber[b.rowDim][b.columnDim];
						for(int i=0; i<b.rowDim; i++)
							for(int j=0; j<b.columnDim; j++) {
								data[i][j]=b.getVauleAt(i, j).clone();
							}
						r.b=new MatrixPanel(data);

					}
					if(x!=null)
					{
						data=new MyNumber[x.rowDim][x.columnDim];
						for(int i=0; i<x.rowDim; i++)
							for(int j=0; j<x.columnDim; j++) {
								data[i][j]=x.getVauleAt(i, j).clone();
							}
						r.x=new MatrixPanel(data);

					}
				}
				// This runs after Q and P are assigned, so the copied Q and P receive the
				// precision as well.
				r.setPrecision(precision);
				r.qrStepIndex=qrStepIndex;

				r.nullRows=nullRows;
				r.isSolved=isSolved;
				return r;
			} catch (ExtendedException e) {

				return null;
			}
		}

		public MatrixPanel initXMatrix(MatrixPanel b) throws ExtendedException {

			return super.initXMatrix(b);
		}

		public int getQRStepIndex()
		{
			return qrStepIndex;
		}

		public void setPrecision(int i) {

			super.setPrecision(i);
			if(Q!=null) Q.setPrecision(i);
			if(P!=null) P.setPrecision(i);
		}



	}
