package uibk.mtk.math.numberPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;
import uibk.mtk.math.NotANumberException;
import uibk.mtk.swing.base.MPanel;

/**
 * A panel-matrix with algebraic functions, special algorithms and high visibility,
 * used for the Gauss-Jordan elimination procedure.
 */

public class MatrixPanel extends MPanel {
	/**
	 * Properties-source.
	 */
	static final String BUNDLE_NAME = "uibk.mtk.math.numberPanel.messages";
	
	/**
	 * Dimension of the matrix.
	 */
	protected int rowDim=0;
	/**
	 * Both dimensions stay fixed after construction, and every index check compares against them.
	 */
	protected int columnDim=0;

	/**
	 * Representation of the matrix (MyNumbers) and backup on screen level.
	 */
	protected MyNumber data[][];
	/**
	 * One wrapper panel per cell, holding that cell's element in its center.
	 */
	private MPanel panels[][];
	/**
	 * One vertical panel per column. Hit testing uses their x positions.
	 */
	private MPanel columns[];
	
	/**
	 * Viewmode, see MyNumber.
	 */
	protected int view=-1;
	
	/**
	 * Amount of places below the comma.
	 */
	protected int precision=3;

	/**
	 * The pivot-element in Gauss elimination process.
	 */
	int indexPivot=0;

	/**
	 * All-encompasing b-Vector and x-Solution (if existing).
	 */
	protected MatrixPanel x=null, b=null;
	
	/**
	 * Zero-row marker of the Gauss algorithm (-1 after initialisation).
	 */
	int nullRows=-1;
	
	/**
	 * If the matrix (with b-vector, if existing) has been solved.
	 */
	protected boolean isSolved=false;

	/**
	 * Listeners, activated by actions on the matrix.
	 */
	private Vector<RationalMatrixListener> listener = new Vector<RationalMatrixListener>();

	/**
	 * Constructs a matrix with the given MyNumber-array.
	 * 
	 * @param nr Array
	 * @throws ExtendedException
	 */
	public MatrixPanel(MyNumber nr[][]) throws ExtendedException{
		// Only the first row and its first element are checked. The column count and the view are
		// both taken from them.
		if(nr==null || nr[0]==null || nr[0][0]==null){
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.0"), ExceptionLevel.ERROR);
		}
		
		// The array is kept as given, not copied, so later setValueAt calls write into the
		// caller's array too.
		data=nr;
		
		rowDim=nr.length;
		columnDim=nr[0].length;
		
		view=nr[0][0].getView();
		
		// initPanels reads rowDim, columnDim and data, so these have to be set first.
		initPanels();
		intAlgorithm();
	}

	/**
	 *
	 * Constructs an empty rowDimension x columnDimension matrix (all elements null).
	 * 
	 * @param columnDimension
	 * @param rowDimension
	 * @throws ExtendedException
	 */
	public MatrixPanel(int rowDimension, int columnDimension) throws ExtendedException{
		// Both dimensions must be at least 1. getSubMatrix relies on this to reject empty ranges.
		if(rowDimension<1 || columnDimension<1){
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.1"), ExceptionLevel.ERROR);
		}

		data=new MyNumber[rowDimension][columnDimension];
		
		rowDim=rowDimension;
		columnDim=columnDimension;

		// -1 means no view yet. The first element set fixes it.
		view=-1;
		
		initPanels();
		intAlgorithm();
	}
	
	/**
	 * Initialisation of all attributes of the Gauss algorithm.
	 * @throws ExtendedException
	 */
	protected void intAlgorithm()throws ExtendedException{
		// This has to run after every structural change, so stale pivot and solution state are not
		// reused.
		indexPivot=0;
		isSolved=false;
		nullRows=-1;
		x=null;
		b=null;
	}
	
	/**
	 * Initialisation of panels.
	 */
	private void initPanels(){
		// The columns are laid out side by side and each column stacks its cells vertically, so a
		// cell's x is relative to its column.
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		panels=new MPanel[rowDim][columnDim];
		columns=new MPanel[columnDim];
		for(int j=0;j<columnDim;j++){
			columns[j]=new MPanel();
			columns[j].setLayout(new BoxLayout(columns[j], BoxLayout.Y_AXIS));
			
			add(columns[j]);
			for(int i=0;i<rowDim;i++){
				panels[i][j]=new MPanel();
				panels[i][j].setLayout(new BorderLayout());
				panels[i][j].setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
				
				// A null element leaves an empty cell panel in place, which keeps the grid shape.
				if(data[i][j]!=null)
					panels[i][j].add(data[i][j], BorderLayout.CENTER);
				
				columns[j].add(panels[i][j]);
			}
		}
		
	}

	/**
	 * Setter-Methode für eine Matrix.
	 * 
	 * @param row
	 * @param column
	 * @param r
	 * @throws ExtendedException
	 */
	public void setValueAt(int row, int column, MyNumber r) throws ExtendedException{
		// Set the value, reset the Gauss state, then notify, so listeners already see the reset
		// state. The internal variants skip the reset so algorithm steps keep their pivot.
		setValueAtIntern(row, column, r);
		intAlgorithm();
		
		for(RationalMatrixListener rml : listener){
			rml.valueSet(new MatrixEvent(this, this, row, column));
		}
	}
	
	public void setValueAtIntern(int row, int column, MyNumber r) throws ExtendedException{
		if(r==null || row>=rowDim || column>=columnDim){
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.2"), ExceptionLevel.ERROR);
		}
		
		r.setFont(getFont());
		r.setBackground(getBackground());
		
		data[row][column]=r;
		
		// removeAll leaves only the new element in the cell.
		panels[row][column].removeAll();
		panels[row][column].add(data[row][column], BorderLayout.CENTER);
		
		// An unset view adopts this element's view. Otherwise the element is converted to the
		// matrix view.
		if(view==-1){
			view=r.getView();
		}else if(view!=r.getView()){
			r.setView(view);
		}
		
		r.setPrecision(precision);
	}
	
	/**
	 * Sets the value at without changing the viewmode
	 * 
	 * @param row
	 * @param column
	 * @param r
	 * @throws ExtendedException
	 */
	public void setValueAtInternKeepView(int row, int column, MyNumber r) throws ExtendedException{
		if(r==null || row>=rowDim || column>=columnDim){
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.2"), ExceptionLevel.ERROR);
		}
		
		r.setFont(getFont());
		r.setBackground(getBackground());
		
		data[row][column]=r;
		
		panels[row][column].removeAll();
		panels[row][column].add(data[row][column], BorderLayout.CENTER);
		
		// Unlike setValueAtIntern, an element with a different view keeps its own view.
		if(view==-1){
			view=r.getView();
		}
		
		r.setPrecision(precision);
	}
	
	/**
	 * Getter-Methode für eine Matrix
	 * @param row
	 * @param column
	 * @return MyNumber
	 * @throws MatrixException
	 */
	public MyNumber getVauleAt(int row, int column) throws MatrixException{
		// A cell that is still null also throws, so a matrix built by dimensions cannot be read
		// until it is filled.
		if(row>=rowDim || column>=columnDim || data[row][column]==null){
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.2"), ExceptionLevel.ERROR);
		}
		
		return data[row][column];
	}

	/**
	 * Changes the rows inside the matrix.
	 * 
	 * @param row1
	 * @param row2
	 * @throws ExtendedException
	 */
	public void changeRows(int row1, int row2) throws ExtendedException{
		changeRowsIntern(row1, row2);
		intAlgorithm();
	}
	
	protected void changeRowsIntern(int row1, int row2) throws ExtendedException{
		// The same row or a negative index is a silent no-op rather than an error.
		if(row1==row2 || row1<0 || row2<0){
			return;
		}
		if(row1>=rowDim || row2>=rowDim){
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.2"), ExceptionLevel.ERROR);
		}

		MyNumber tmp;
		// Each MyNumber is itself a component, and Swing moves a component when it is added to
		// another parent, so the swap has to go through setValueAtIntern for both cells to get the
		// right element back in its cell panel.
		for(int i=0;i<columnDim;i++){
			tmp=data[row1][i];
			setValueAtIntern(row1, i, data[row2][i]);
			setValueAtIntern(row2, i, tmp);
		}
	}

	/**
	 * Changes the columns inside the matrix.
	 * 
	 * @param col1
	 * @param col2
	 * @throws ExtendedException
	 */
	public void changeColumns(int col1, int col2) throws ExtendedException{
		changeColumnsIntern(col1, col2);
		intAlgorithm();
	}
	
	protected void changeColumnsIntern(int col1, int col2) throws ExtendedException{
		if(col1==col2 || col1<0 || col2<0){
			return;
		}
		if(col1>=columnDim || col2>=columnDim){
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.2"), ExceptionLevel.ERROR);
		}

		MyNumber tmp;
		for(int i=0;i<rowDim;i++){
			tmp=data[i][col1];
			setValueAtIntern(i, col1, data[i][col2]);
			setValueAtIntern(i, col2, tmp);
		}
	}

	/**
	 * Substracts row1*t from row2.
	 *
	 * @param row1
	 * @param row2
	 * @param t
	 * @return this matrix
	 * @throws ExtendedException
	 */
	public MatrixPanel subIntern(int row1,int row2,MyNumber t)throws ExtendedException{
		if(row1>=rowDim || row2>=rowDim){
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.2"), ExceptionLevel.ERROR);
		}
		
		for(int i=0;i<columnDim;i++){
			// row2[i] -= t * row1[i]. With t = 2, row1 = (1, 3) and row2 = (2, 7), row2 becomes
			// (0, 1). The internal setter keeps indexPivot and nullRows; only isSolved is reset.
			setValueAtIntern(row2, i, data[row2][i].sub(t.mul(data[row1][i])));
		}

		isSolved=false;

		return this;
	}
	
	/**
	 * Sets viewmode of the matrix and all nested elements.
	 * 
	 * @param view
	 * @throws ExtendedException
	 */
	public synchronized void setView(int view) throws ExtendedException{
		if(this.view==view)
			return;
		
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){
				if(data[i][j]!=null){
					data[i][j].setView(view);
				}
			}
		}
		
		this.view=view;
	}
	
	public int getView(){
		return view;
	}
	
	/**
	 * Sets border on the panel that the mouse hovers over.
	 * 
	 * @param x
	 * @param y
	 * @param c Color
	 * @return an array of size 2 with [row, column] of the hovered element, -1 if none
	 */
	public int[] setBorder(int x, int y, Color c){
		int ret[]=new int[]{-1,-1};
		
		if(c==null)
			c=Color.black;
		
		MPanel p;
		int width, height;
		Point pointTest, pointComp;
		
		// Guards against a call before the cell panels exist.
		if(columns==null || panels==null || panels[0]==null || panels[0][0]==null){
			return ret;
		}
		
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){
				p=panels[i][j];
				width=p.getWidth();
				height=p.getHeight();
				
				// the panel's x is relative to its column, so take the column's x
				pointTest=p.getLocation();
				// Only y is taken from the cell itself, because the cell's x is relative to its
				// column.
				pointTest.x=columns[j].getLocation().x;
				pointComp=new Point(x,y);

				// The comparisons are strict, so a point exactly on a cell edge hits no cell.
				if(pointComp.x>pointTest.x && pointComp.x<pointTest.x+width 
						&& pointComp.y>pointTest.y && pointComp.y<pointTest.y+height){
					p.setBorder(BorderFactory.createLineBorder(c));
					ret[0]=i;
					ret[1]=j;
				}else{
					// A 1-pixel empty border is the same width as the default line border, so
					// marking a cell does not shift the layout.
					p.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Sets a line border around the matrix element adressed by rowIndex colIndex
	 * and empty borders of width edge around all other elements.
	 * 
	 * @param rowIndex
	 * @param colIndex
	 * @param edge
	 * @param c
	 * @return an array of size 2 with [row, column] of the marked element, -1 if none
	 */
	public int[] setBorderByIndex(int rowIndex, int colIndex, int edge, Color c){
		int[] ret = new int[]{-1,-1};
		
		if(c==null){
			c=Color.black;
		}
		
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){
				if(rowIndex==i && colIndex==j){
					panels[i][j].setBorder(BorderFactory.createLineBorder(c));
					ret[0]=i;
					ret[1]=j;
				}else{
					panels[i][j].setBorder(BorderFactory.createEmptyBorder(edge,edge,edge,edge));
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Sets a border as default but in different colors
	 * 
	 * @param rowIndex
	 * @param colIndex
	 * @param c
	 * @return an array of size 2 with [row, column] of the marked element, -1 if none
	 */
	public int[] setBorderByIndex(int rowIndex, int colIndex, Color c){
		return setBorderByIndex(rowIndex, colIndex, 1, c);
	}
	
	/**
	 * Sets a border around a column of the given matrix. It is bounded by startRowIndex and endRowIndex.
	 * 
	 * @param columnIndex
	 * @param startRowIndex
	 * @param endRowIndex
	 * @param c
	 */
	public void setColumnBorder(int columnIndex, int startRowIndex, int endRowIndex, Color c){
		if(c==null){
			c=Color.black;
		}
		
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){				
				// endRowIndex is exclusive. Start 1 and end 4 give a top plus sides on row 1,
				// sides only on row 2, and sides plus a bottom on row 3. Cells outside the range
				// are left as they are.
				if(startRowIndex<i && endRowIndex-1 > i && columnIndex==j){
					panels[i][j].setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, c));
				}else if(startRowIndex<=i && endRowIndex-1 > i && columnIndex==j){
					panels[i][j].setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, c));
				}else if(startRowIndex<i && endRowIndex-1 >= i && columnIndex==j){
					panels[i][j].setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, c));
				}else if(startRowIndex<=i && endRowIndex-1 >= i && columnIndex==j){
					panels[i][j].setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, c));
				}
			}
		}
	}
	
	/**
	 * Sets a border around a row of the matrix. It is bounded by startColumnIndex and endColumnIndex.
	 * 
	 * @param rowIndex
	 * @param startColumnIndex
	 * @param endColumnIndex
	 * @param c
	 */
	public void setRowBorder(int rowIndex, int startColumnIndex, int endColumnIndex, Color c){
		if(c==null){
			c=Color.black;
		}
		
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){				
				// Same scheme along a row, with endColumnIndex exclusive: the first cell gets a
				// left edge, the last a right edge, and a single cell gets all four.
				if(startColumnIndex<j && endColumnIndex-1 > j && rowIndex==i){
					panels[i][j].setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, c));
				}else if(startColumnIndex<=j && endColumnIndex-1 > j && rowIndex==i){
					panels[i][j].setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, c));
				}else if(startColumnIndex<j && endColumnIndex-1 >= j && rowIndex==i){
					panels[i][j].setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, c));
				}else if(startColumnIndex<=j && endColumnIndex-1 >= j && rowIndex==i){
					panels[i][j].setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, c));
				}
			}
		}
	}
	
	
	/**
	 * Sets a border around a submatrix defined by the parameters.
	 * 
	 * @param startRowIndex
	 * @param endRowIndex
	 * @param startColumnIndex
	 * @param endColumnIndex
	 * @param c
	 */
	public void setBorder(int startRowIndex, int endRowIndex, int startColumnIndex, int endColumnIndex, Color c){
		if(c==null){
			c=Color.black;
		}
		
		// A one-row or one-column range is handed off because the general loop below uses if/else:
		// with a single row it would give the top edge and never the bottom one.
		if(startRowIndex>endRowIndex-1 || startColumnIndex>endColumnIndex-1){
			return;
		}else if(startRowIndex==endRowIndex-1){
			setRowBorder(startRowIndex, startColumnIndex, endColumnIndex, c);
			return;
		}else if(startColumnIndex==endColumnIndex-1){
			setColumnBorder(startColumnIndex, startRowIndex, endRowIndex, c);
			return;
		}
		
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){
				int top=0, left=0, bottom=0, right=0;
				
				if(startRowIndex==i && startColumnIndex<=j && endColumnIndex-1 >= j){
					top=1;
				}else if(endRowIndex-1==i && startColumnIndex<=j && endColumnIndex-1 >= j){
					bottom=1;
				}
				if(startColumnIndex==j && startRowIndex<=i && endRowIndex-1 >= i){
					left=1;
				}else if(endColumnIndex-1==j && startRowIndex<=i && endRowIndex-1 >= i){
					right=1;
				}
								
				// Cells that are not on the frame keep whatever border they already had. Nothing
				// is cleared here.
				if(top+bottom+left+right!=0){
					panels[i][j].setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, c));
				}
			}
		}
	}
	
	
	/**
	 * Finds the maximal absolute value of the matrix.
	 * 
	 * @return an array of size 2 as coordinates
	 * @throws ExtendedException
	 */
	public int[] indexMaxValueAbs() throws ExtendedException{
		return indexMaxValueAbs(0, 0, false);
	}

	/**
	 * Finds the maximal absolute value of the matrix inside the given bounds.
	 * 
	 * @param initRowIndex
	 * @param initColumnIndex
	 * @param searchOneColumn
	 * @return clarified with indexMaxValueAbs()
	 * @throws ExtendedException
	 */
	public int[] indexMaxValueAbs(int initRowIndex, int initColumnIndex, boolean searchOneColumn) throws ExtendedException{
		int ret[]=new int[]{-1,-1};
		MyNumber maxValue=null;
		int cD;
		
		// The result is (-1, -1) when the first element is missing.
		if(data==null || data[0]==null || data[0][0]==null){
			return ret;
		}
		
		if(initRowIndex>=rowDim || initColumnIndex>=columnDim){
			throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.2"), ExceptionLevel.ERROR);
		}
		
		cD=columnDim;
		// With searchOneColumn only column initColumnIndex is scanned, from initRowIndex down, as
		// a pivot search in one column needs.
		if(searchOneColumn){
			cD=initColumnIndex+1;
		}

		for(int i=initRowIndex;i<rowDim;i++){
			for(int j=initColumnIndex;j<cD;j++){
				if(data[i][j]!=null){
					if(maxValue==null){
						maxValue=data[i][j].abs();
						ret[0]=i;
						ret[1]=j;
					}else{
						// Only a comparison result of exactly 1 replaces the maximum, so on ties
						// the earliest cell in row-major order is kept.
						if(data[i][j].abs().compareTo(maxValue)==1){
							maxValue=data[i][j].abs();
							ret[0]=i;
							ret[1]=j;
						}
					}
				}
			}
		}

		return ret;
	}

	public int getColumnDim() {
		return columnDim;
	}

	public int getRowDim() {
		return rowDim;
	}
	
	/**
	 * Sets the background color for each MyNumber-element + its displaying panel and for this MatrixPanel.
	 */
	@Override
	public void setBackground(Color c) {
		// The panel itself is always updated, even for a null color. The elements and cells are
		// skipped in that case.
		super.setBackground(c); // also for this panel!
		
		if(c==null || data == null){
			return;
		}
		
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){
				if(data[i][j]!=null){
					data[i][j].setBackground(c);
				}
				// Cell panels exist for every index once initPanels has run, including under null
				// elements.
				panels[i][j].setBackground(c);
			}
		}
	}
	
	/**
	 * Sets the given font for each MyNumber-element and for this MatrixPanel (NO panels!)
	 */
	@Override
	public void setFont(Font f) {
		// The cell panels keep their font. Only the elements and this panel change.
		super.setFont(f); // also for this panel!
		
		if(f==null || data == null)
			return;
		
		for(MyNumber[] row : data){
			if(row != null){
				for(MyNumber r : row){
					if(r != null){
						r.setFont(f);
					}
				}
			}
		}
	}
	
	@Override
	public String toString() {
		String s = "";
		// Null elements are skipped, but every row still ends with a newline.
		for(MyNumber[] row : data){
			for(MyNumber r:row){
				if(r != null){
					s += r.toString() + "  ";
				}
			}
			s += "\n";
		}
		return s;
	}
	
	public boolean isSolved(){
		return isSolved;
	}
	
	public void setSolved(boolean b){
		this.isSolved=b;
	}
	
	/**
	 * Transforms a given matrix into the identity matrix.
	 * 
	 * @param m
	 * @return m, or null if m is null
	 * @throws ExtendedException
	 */
	protected MatrixPanel setMatrixToIdentity(MatrixPanel m) throws ExtendedException{
		if(m==null){
			return null;
		}
		
		// The number class comes from this matrix's (0,0) element, not from m's, so this matrix
		// needs a non-null (0,0). Ones go where i == j, even when m is not square.
		Class<? extends MyNumber> cl=getVauleAt(0, 0).getClass();
		MyNumber r;
		
		for(int i=0;i<m.rowDim;i++){
			for(int j=0;j<m.columnDim;j++){
				try {
					r=(i==j)?MyNumber.getNumber(cl, 1.0, 1, m.getView(),this, m.getPrecision()):MyNumber.getNumber(cl, 0.0, 1, m.getView(),this, m.getPrecision());
					m.setValueAtIntern(i, j, r);
				} catch (NotANumberException e) {
					e.printStackTrace();
				} catch (MatrixException e) {
					e.printStackTrace();
				}
			}
		}
		
		return m;
	}
	
	/**
	 * Initialisation of the x-solution matrix.
	 * 
	 * @param b
	 * @return a new empty columnDim x b.columnDim matrix, or null if b is null
	 * @throws ExtendedException
	 */
	public MatrixPanel initXMatrix(MatrixPanel b)throws ExtendedException{
		if(b==null){
			return null;
		}
		
		// For A x = b, with A of size r×c and b of size r×k, x is c×k. For example, a 3×2 A and a
		// 3×1 b give a 2×1 x.
		return new MatrixPanel(columnDim, b.columnDim);
	}
	
	public void setIndexPivot(int i){
		indexPivot=i;
	}
	
	public int getIndexPivot(){
		return indexPivot;
	}
	
	/**
	 * Makes an independent clone of this matrix.
	 */
	@Override
	public MatrixPanel clone(){
		try{
			// Each element is cloned through getVauleAt, so any null cell throws. The catch below
			// then makes the whole clone null. Listeners are not copied.
			MyNumber[][] data=new MyNumber[rowDim][columnDim];
			for(int i=0;i<rowDim;i++){
				for(int j=0;j<columnDim;j++){
					data[i][j]=getVauleAt(i, j).clone();
				}
			}
			MatrixPanel r=new MatrixPanel(data);
			r.indexPivot=indexPivot;
			if(b!=null){
				data=new MyNumber[b.rowDim][b.columnDim];
				for(int i=0;i<b.rowDim;i++){
					for(int j=0;j<b.columnDim;j++){
						data[i][j]=b.getVauleAt(i, j).clone();
					}
				}
				r.b=new MatrixPanel(data);
			}
			if(x!=null){
				data=new MyNumber[x.rowDim][x.columnDim];
				for(int i=0;i<x.rowDim;i++){
					for(int j=0;j<x.columnDim;j++){
						data[i][j]=x.getVauleAt(i, j).clone();
					}
				}
				r.x=new MatrixPanel(data);
			}
			r.nullRows=nullRows;
			r.isSolved=isSolved;
			r.setPrecision(precision);
			return r;
		}catch(ExtendedException e){
			return null;
		}
	}
	
	public void addRationalMatrixListener(RationalMatrixListener rml){
		this.listener.add(rml);
	}
	
	public void removeRationalMatrixListener(RationalMatrixListener rml){
		this.listener.remove(rml);
	}
	
	public void add(MyNumber t,MatrixPanel m2)throws ExtendedException{
		if((columnDim!=m2.columnDim) || (rowDim!=m2.rowDim))
			throw new MatrixException("Ungültige Dimensionen", ExceptionLevel.ERROR);
		
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){
				setValueAtIntern(i, j, data[i][j].add(m2.data[i][j].mul(t)));
			}
		}
	}
	
	public double norm2() throws ExtendedException{
		// Vectors only. For example, (3, 4) gives 5.
		if((columnDim!=1) && (rowDim!=1))
			throw new MatrixException("Nur implementiert für Vektoren", ExceptionLevel.ERROR);
		double norm2=0;

		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){
				norm2+=data[i][j].getDoubleValue()*data[i][j].getDoubleValue();
			}
		}
		
		return Math.sqrt(norm2);
	}
	
	/**
	 * Multiplication of the given Matrix * this-Matrix.
	 * Then replaces this elements with the result-elements.
	 * 
	 * @param m2
	 * @throws ExtendedException
	 */
	public void mulLeft(MatrixPanel m2)throws ExtendedException{
		if(rowDim!=m2.rowDim)
			throw new MatrixException("Ungültige Dimensionen", ExceptionLevel.ERROR);
		
		MatrixPanel m;
		m=MatrixUtil.mul(m2, this);
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){
				setValueAtIntern(i, j, m.getVauleAt(i, j));
			}
		}
	}

	/**
	 * Multiplication of this-Matrix * the given matrix!
	 * Then replaces this elements with the result-elements.
	 * To get the reverser result (m2 * this) use mulLeft(MatrixPanel m)
	 * 
	 * @param m2
	 * @throws ExtendedException
	 */
	public MatrixPanel mul(MatrixPanel m2)throws ExtendedException{
		if(columnDim!=m2.columnDim)
			throw new MatrixException("Ungültige Dimensionen", ExceptionLevel.ERROR);
		
		MatrixPanel m;
		m=MatrixUtil.mul(this, m2);
		for(int i=0;i<rowDim;i++){
			for(int j=0;j<columnDim;j++){
				setValueAtIntern(i, j, m.getVauleAt(i, j));
			}
		}
		return this;
	}
	
	public synchronized void setPrecision(int i){
		precision=i;
		
		// Precision also spreads to the b and x matrices.
		for(MyNumber[] nn : data){
			for(MyNumber n : nn){
				if(n != null)
					n.setPrecision(i);
			}
		}
		
		if(x!=null) x.setPrecision(i);
		if(b!=null) b.setPrecision(i);
	}
	
	public int getPrecision(){
		return precision;
	}

	/**
	 * The end indices are exclusive: (1, 3, 0, 2) yields the 2×2 block made of rows 1–2 and
	 * columns 0–1. An empty range passes these checks, but the constructor then throws.
	 */
	public MatrixPanel getSubMatrix(int startRow, int endRow, int startColumn, int endColumn) throws ExtendedException {
		if(endRow<startRow || endColumn<startColumn){
			throw new MatrixException("Ungültige Dimension", ExceptionLevel.ERROR);
		}else if(startRow<0 || endRow>rowDim || startColumn<0 || endColumn>columnDim){
			throw new MatrixException("Ungültige Dimension", ExceptionLevel.ERROR);
		}
		
		MatrixPanel ret = new MatrixPanel(endRow-startRow, endColumn-startColumn);
		for(int i=startRow;i<endRow;i++){
			for(int j=startColumn;j<endColumn;j++){
				ret.setValueAt(i-startRow, j-startColumn, getVauleAt(i, j).clone());
			}
		}
		return ret;
	}
	
	/**
	 * Add the other matrix to this matrix.
	 * Result is this-Matrix!
	 * 
	 * @param m
	 */
	public MatrixPanel addMatrix(MatrixPanel m) throws ExtendedException{
		if(m.getRowDim()!=rowDim || m.getColumnDim()!=columnDim){
			throw new MatrixException("Ungültige Dimension von m", ExceptionLevel.ERROR);
		}else{
			for(int i=0;i<rowDim;i++){
				for(int j=0;j<columnDim;j++){
					// setValueAt resets the Gauss state and notifies listeners once per cell.
					this.setValueAt(i, j, this.getVauleAt(i, j).add(m.getVauleAt(i, j)));
				}
			}
		}
		return this;
	}
	
	public MatrixPanel subMatrix(MatrixPanel m) throws ExtendedException{
		if(m.getRowDim()!=rowDim || m.getColumnDim()!=columnDim){
			throw new MatrixException("Ungültige Dimension von m", ExceptionLevel.ERROR);
		}else{
			for(int i=0;i<rowDim;i++){
				for(int j=0;j<columnDim;j++){
					this.setValueAt(i, j, this.getVauleAt(i, j).sub(m.getVauleAt(i, j)));
				}
			}
		}
		return this;
	}
	
	
	/**
	 * Partial multiplication m2 * this-Matrix starting at the given row.
	 * Replaces the elements from row/row onwards with the result-elements.
	 * 
	 * @param m2
	 * @param row
	 * @throws ExtendedException
	 */
	public void mulSubLeft(MatrixPanel m2,int row)throws ExtendedException{
		if((columnDim!=m2.columnDim) || (rowDim!=m2.rowDim))
			throw new MatrixException("Ungültige Dimensionen", ExceptionLevel.ERROR);
		
		MatrixPanel m;
		m=MatrixUtil.partMul(m2, this,row);
		// Only cells with both indices at least row are written, and each write goes through
		// setValueAt with its reset and notification.
		for(int i=row;i<rowDim;i++){
			for(int j=row;j<columnDim;j++){
				setValueAt(i, j, m.getVauleAt(i, j));
			}
		}
	}
	
}
