/*
 * Static helpers for matrices held in MatrixPanel grids of MyNumber entries: identity and zero
 * factories, transpose, products, symmetry, diagonal-dominance and triangle tests, sub-matrix
 * extraction, and forward and back substitution. New zero and one values come from
 * MyNumber.getNumber, with the number class either passed in or read from entry (0,0) of an input,
 * so every fresh entry of a result shares that class. The substitution routines check the triangle
 * shape first. The MatrixPanelLU variants call isSolveAble instead, which may run gaussAlgorithmus
 * on the matrix and returns how many trailing zero rows the back substitution skips. Failures are
 * thrown as MatrixException, with texts looked up in the bundle named below.
 */
package uibk.mtk.math.numberPanel;

import java.awt.Component;
import java.math.BigInteger;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;
import uibk.mtk.math.NotANumberException;

/**
 * Only static members; the private constructor keeps the class from being instantiated.
 */
public final class MatrixUtil
{
	/**
	 * Bundle base name handed to Messages.getString together with keys such as RationalMatrix.6 to
	 * build the exception texts.
	 */
	static final String BUNDLE_NAME = "uibk.mtk.math.numberPanel.messages"; //$NON-NLS-1$
	
    private MatrixUtil()
    {
        // Util class

    }
    
    /**
     * Builds a columns-by-rows panel and stores a clone of m(i,j) at (j,i), so a 2x3 input gives a
     * 3x2 result; the precision is copied from m.
     */
    public static MatrixPanel transpose(MatrixPanel m) throws ExtendedException
    {
	MatrixPanel r = new MatrixPanel(m.getColumnDim(), m.getRowDim());
	r.setPrecision(m.getPrecision());
	for (int i = 0; i < m.getRowDim(); i++)
	{
	    for (int j = 0; j < m.getColumnDim(); j++)
	    {
		r.setValueAt(j, i, m.getVauleAt(i, j).clone());
	    }
	}
	return r;
    }
    /**
     * Same as the overload below with display precision 3.
     */
    public static MatrixPanel getIdentityMatrix(int rowDim, int columnDim, int view, Component parentComponent, Class<? extends MyNumber> cl) throws ExtendedException
    {
	return getIdentityMatrix(rowDim, columnDim, view, parentComponent, 3, cl);
    }
    /**
     * Puts the value 1/1 wherever row equals column and 0/1 everywhere else. A non-square request
     * such as 2x3 therefore gets ones at (0,0) and (1,1) and zeros elsewhere.
     */
    public static MatrixPanel getIdentityMatrix(int rowDim, int columnDim, int view, Component parentComponent,  int precision, Class<? extends MyNumber> cl)throws ExtendedException
    {
	MatrixPanel ret = new MatrixPanel(rowDim, columnDim);
	ret.setPrecision(precision);
	for (int i = 0; i < rowDim; i++)
	{
	    for (int j = 0; j < columnDim; j++)
	    {
		MyNumber r;
		
		try
		{
		    r = i == j?MyNumber
			.getNumber(cl, 1, 1, view, parentComponent, precision):MyNumber
			.getNumber(cl, 0, 1, view, parentComponent, precision);
		    
		    ret.setValueAtIntern(i, j, r);
		}
		catch (NotANumberException e)
		{
		    e.printStackTrace();
		}
	    }
	}
	return ret;
    }
    
    /**
     * Same as the overload below with display precision 3.
     */
    public static MatrixPanel getNullMatrix(int rowDim, int columnDim, int view, Component parentComponent, Class<? extends MyNumber> cl) throws ExtendedException
    {
	return getNullMatrix(rowDim, columnDim, view, parentComponent, 3, cl);
    }
    /**
     * Fills every cell with the value 0/1 of class cl at the given view and precision.
     */
    public static MatrixPanel getNullMatrix(int rowDim, int columnDim, int view, Component parentComponent, int precision, Class<? extends MyNumber> cl) throws ExtendedException
    {
	MatrixPanel ret = new MatrixPanel(rowDim, columnDim);
	ret.setPrecision(precision);
	for (int i = 0; i < rowDim; i++)
	{
	    for (int j = 0; j < columnDim; j++)
	    {
		try
		{
		    ret.setValueAtIntern(i, j, MyNumber.getNumber(cl, 0, 1, view, parentComponent, precision));
		}
		catch (NotANumberException e)
		{
		}
	    }
	}
	return ret;
    }
    

   
    
    /**
     * Ordinary product m1*m2, stored in a MatrixPanelLU. The column count of m1 must equal the row
     * count of m2, otherwise a MatrixException is thrown.
     */
    public static MatrixPanelLU mulLU(MatrixPanel m1, MatrixPanel m2) throws ExtendedException
    {
		
	if (m1.getColumnDim() != m2.getRowDim())
	    throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.6"), ExceptionLevel.ERROR);//$NON-NLS-1$
	// The number class comes from m1(0,0), so m1 needs at least one entry.
	Class<? extends MyNumber> cl = m1.getVauleAt(0, 0).getClass();
	MatrixPanelLU r = new MatrixPanelLU(m1.getRowDim(), m2.getColumnDim());
	for (int k = 0; k < m2.getColumnDim(); k++)
	{
	    for (int i = 0; i < m1.getRowDim(); i++)
	    {
		MyNumber tmp = MyNumber.getNumber(cl, 0, 1, MyNumber.OFF_VIEW, null, m1.getPrecision());
		for (int j = 0; j < m1.getColumnDim(); j++)
		{
		    // Entry (i,k) is the sum over j of m1(i,j)*m2(j,k), starting from zero at m1's
		    // precision. For example, row (1,2) times column (3,4) gives 1*3 + 2*4 = 11.
		    tmp = m1.getVauleAt(i, j).mul(m2.getVauleAt(j, k)).add(tmp);
		}
		r.setValueAt(i, k, tmp);
	    }
	}
	return r;
    }
    
    /**
     * Same product as mulLU, but the result is a MatrixPanelCholesky.
     */
    public static MatrixPanelCholesky mulChol(MatrixPanel m1, MatrixPanel m2) throws ExtendedException
    {
		
	if (m1.getColumnDim() != m2.getRowDim())
	    throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.6"), ExceptionLevel.ERROR);//$NON-NLS-1$
	Class<? extends MyNumber> cl = m1.getVauleAt(0, 0).getClass();
	MatrixPanelCholesky r = new MatrixPanelCholesky(m1.getRowDim(), m2.getColumnDim());
	for (int k = 0; k < m2.getColumnDim(); k++)
	{
	    for (int i = 0; i < m1.getRowDim(); i++)
	    {
		// The five-argument getNumber is used here, so the zero starting value has precision 3.
		MyNumber tmp = MyNumber.getNumber(cl, 0, 1, MyNumber.OFF_VIEW, null);
		for (int j = 0; j < m1.getColumnDim(); j++)
		{
		    tmp = m1.getVauleAt(i, j).mul(m2.getVauleAt(j, k)).add(tmp);
		}
		r.setValueAt(i, k, tmp);
	    }
	}
	return r;
    }
    
    /**
     * Plain product m1*m2 in a new MatrixPanel with m1's precision. A 2x3 times a 3x2 gives a 2x2,
     * and mismatched inner dimensions throw.
     */
    public static MatrixPanel mul(MatrixPanel m1, MatrixPanel m2) throws ExtendedException
    {
	
	MatrixPanel r;
	if (m1.getColumnDim() != m2.getRowDim())
	    throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.6"), ExceptionLevel.ERROR);//$NON-NLS-1$
	Class<? extends MyNumber> cl = m1.getVauleAt(0, 0).getClass();
	r = new MatrixPanel(m1.getRowDim(), m2.getColumnDim());
	r.setPrecision(m1.getPrecision());
	for (int k = 0; k < m2.getColumnDim(); k++)
	{
	    for (int i = 0; i < m1.getRowDim(); i++)
	    {
		MyNumber tmp = MyNumber.getNumber(cl, 0, 1, MyNumber.OFF_VIEW, null, m1.getPrecision());
		for (int j = 0; j < m1.getColumnDim(); j++)
		{
		    tmp = m1.getVauleAt(i, j).mul(m2.getVauleAt(j, k)).add(tmp);
		}
		r.setValueAt(i, k, tmp);
	    }
	}
	return r;
    }
    
    
    /**
     * Computes only the entries whose row and column are both at least index, and sums only over j
     * from index upward. With index 1 on 3x3 inputs, (1,1) becomes m1(1,1)*m2(1,1) +
     * m1(1,2)*m2(2,1). Entries in row or column 0 stay as the new MatrixPanel holds them.
     */
    public static MatrixPanel partMul(MatrixPanel m1, MatrixPanel m2, int index) throws ExtendedException
    {
	
	MatrixPanel r;
	if (m1.getColumnDim() != m2.getRowDim())
	    throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.6"), ExceptionLevel.ERROR);//$NON-NLS-1$
	Class<? extends MyNumber> cl = m1.getVauleAt(0, 0).getClass();
	r = new MatrixPanel(m1.getRowDim(), m2.getColumnDim());
	for (int k = index; k < m2.getColumnDim(); k++)
	{
	    for (int i = index; i < m1.getRowDim(); i++)
	    {
		MyNumber tmp = MyNumber.getNumber(cl, 0, 1, MyNumber.OFF_VIEW, null);
		for (int j = index; j < m1.getColumnDim(); j++)
		{
		    tmp = m1.getVauleAt(i, j).mul(m2.getVauleAt(j, k)).add(tmp);
		}
		r.setValueAt(i, k, tmp);
	    }
	}
	return r;
    }
    
    
    /**
     * Throws for non-square or empty matrices. Otherwise compares each entry above the diagonal
     * with its mirror through compareTo and returns false at the first pair that differs.
     */
    public static boolean isSymmetric(MatrixPanel m1) throws ExtendedException
    {
	if (m1.getColumnDim() != m1.getRowDim() || m1.getColumnDim() <= 0)
	    throw new MatrixException("Matrix nicht quadratisch", ExceptionLevel.ERROR);//$NON-NLS-1$
	
	for (int i = 0; i < m1.getColumnDim(); i++)
	{
	    for (int j = i + 1; j < m1.getRowDim(); j++)
	    {
		if (m1.getVauleAt(i, j).compareTo(m1.getVauleAt(j, i)) != 0)
		    return false;
	    }
	}
	return true;
    }
    
    /**
     * Like isSymmetric, but only pairs (i,j) with index <= i < j are compared, so rows above index
     * are not checked.
     */
    public static boolean isSymmetric(MatrixPanel m1, int index) throws ExtendedException
    {
	if (m1.getColumnDim() != m1.getRowDim() || m1.getColumnDim() <= 0)
	    throw new MatrixException("Matrix nicht quadratisch", ExceptionLevel.ERROR);//$NON-NLS-1$
	
	for (int i = index; i < m1.getColumnDim(); i++)
	{
	    for (int j = i + 1; j < m1.getRowDim(); j++)
	    {
		if (m1.getVauleAt(i, j).compareTo(m1.getVauleAt(j, i)) != 0)
		    return false;
	    }
	}
	return true;
    }
    
    
    /**
     * Throws for non-square or empty matrices. A row passes when the sum of the absolute values of
     * its off-diagonal entries is not greater than the absolute value of its diagonal entry, so
     * equality is accepted.
     */
    public static boolean isDiagonalDominant(MatrixPanel m1) throws ExtendedException
    {
	if (m1.getColumnDim() != m1.getRowDim() || m1.getColumnDim() <= 0)
	    throw new MatrixException("Matrix nicht quadratisch", ExceptionLevel.ERROR);//$NON-NLS-1$
	
	for (int i = 0; i < m1.getColumnDim(); i++)
	{
	    MyNumber sum = m1.getVauleAt(i, 0).abs();
	    for (int j = 1; j < m1.getRowDim(); j++)
	    {
		sum = sum.add(m1.getVauleAt(i, j).abs());
	    }
	    // The full row sum includes |a(i,i)|, so it is subtracted back out. For the row (3,-1,2)
	    // with diagonal 3, the sum is 6, minus 3 gives 3, which is not above 3, so the row passes.
	    sum = sum.sub(m1.getVauleAt(i, i).abs());
	    if (sum.compareTo(m1.getVauleAt(i, i).abs()) > 0)
		return false;
	    
	}
	return true;
    }
	
	/**
	 * Solves L*x = b column by column, top row first. b must be non-null, and L must pass
	 * isLowerTriangle.
	 */
	public static MatrixPanel forwordInsert(MatrixPanel L, MatrixPanel b) throws ExtendedException
	{
	    MatrixPanel x;
	    
	    if (b == null)
		throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrixUtil.0"), ExceptionLevel.WARNING); //$NON-NLS-1$
										
	    // isLowerTriangle also rejects any zero on the diagonal, so the division by L(i,i) below
	    // never meets zero.
	    if (!isLowerTriangle(L))
		throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrixUtil.1"), ExceptionLevel.ERROR); //$NON-NLS-1$
		 	
	    x = L.initXMatrix(b);
	    x.setPrecision(L.getPrecision());
	    
	   
	    
	    int solveIndexRow, solveIndexColumn;
	    MyNumber sum;
	    MyNumber r;
	    
	    Class<? extends MyNumber> cl = L.getVauleAt(0,0).getClass();
	    
	    for (solveIndexColumn = 0; solveIndexColumn < b.getColumnDim(); solveIndexColumn++)
	    {
		for (solveIndexRow = 0; solveIndexRow < L.getRowDim(); solveIndexRow++)
		{
		    
		    
		    // The running sum restarts at zero for every row, at L's view and precision.
		    sum = MyNumber.getNumber(cl, 0, 1, L.getView(), L, L.getPrecision());
		    
		    // Only the already solved x(0..i-1) enter the sum. For L=[[2,0],[1,4]] and b=(4,6), x0
		    // = 4/2 = 2 and x1 = (6 - 1*2)/4 = 1.
		    for (int j = 0; j < solveIndexRow; j++)
		    {
			r = L.getVauleAt(solveIndexRow, j).mul(x.getVauleAt(j, solveIndexColumn));
			sum = sum.add(r);
			
		    }
		    
		    // Formel: x= 1/L(i|i) * (b(i) - Summe(l(i|j) * x(j), j =
		    // 0..i-1))
		    // l=A
		    
		    x.setValueAt(solveIndexRow, solveIndexColumn, b.getVauleAt(solveIndexRow, solveIndexColumn)
			.sub(sum).div(L.getVauleAt(solveIndexRow, solveIndexRow)));
		  
		}
		
	    }
	    
	    return x;
    }
	
	/**
	 * Solves U*x = b bottom row first. Null arguments throw a WARNING-level exception, and a shape
	 * that fails isUperTriangle throws an ERROR-level one.
	 */
	public static MatrixPanel backwardInsert(MatrixPanel U, MatrixPanel b) throws ExtendedException
	{
	    MatrixPanel x;
	    
	    if ((U == null) || (b == null))
	    {
		throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrixUtil.0"), ExceptionLevel.WARNING); //$NON-NLS-1$
	    }
	    
	    if (!isUperTriangle(U))
		throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrixUtil.3"), ExceptionLevel.ERROR);//$NON-NLS-1$
			
	    x = U.initXMatrix(b);
	    x.setPrecision(U.getPrecision());
	   
	    int solveIndexRow, solveIndexColumn;
	    MyNumber sum;
	    MyNumber r;
	    
	    Class<? extends MyNumber> cl = U.getVauleAt(0,0).getClass();
	    for (solveIndexColumn = 0; solveIndexColumn < b.getColumnDim(); solveIndexColumn++)
	    {
		// Starts at row columns-1, so when U has more rows than columns the extra bottom rows are
		// never read. For U=[[2,1],[0,3]] and b=(5,6), x1 = 6/3 = 2 and x0 = (5 - 1*2)/2 = 3/2.
		for (solveIndexRow = U.getColumnDim() - 1; solveIndexRow >= 0; solveIndexRow--)
		{
		    
		    
		    sum = MyNumber.getNumber(cl, 0, 1, U.getView(), U, U.getPrecision());
		    
		    for (int j = U.getColumnDim() - 1; j > solveIndexRow; j--)
		    {
			r = U.getVauleAt(solveIndexRow, j).mul(x.getVauleAt(j, solveIndexColumn));
			sum = sum.add(r);
			
		    }
		    
		    // Formel: x= 1/U(i|i) * (b(i) - Summe(l(i|j) * x(j), j =
		    // i+1...)
		    // u=A
		   
		    
		    x.setValueAt(solveIndexRow, solveIndexColumn, b
			.getVauleAt(solveIndexRow, solveIndexColumn).sub(sum).div(
			    U.getVauleAt(solveIndexRow, solveIndexRow)));
		   
		   
		}
	    }
	    return x;
	}
	
	/**
	 * Back substitution for a MatrixPanelLU that need not be upper triangular yet.
	 */
	public static MatrixPanel backwardInsert(MatrixPanelLU U,  MatrixPanel b) throws ExtendedException
	{
	    MatrixPanel x;
	    
	 
	    // isSolveAble runs before initXMatrix and the loops. Any gaussAlgorithmus pass it triggers
	    // on U therefore happens before U's entries are read, and it throws when b is inconsistent
	    // or the rank check fails.
	    int nullRows = isSolveAble(U, b, -1);
	   
	    x = U.initXMatrix(b);
	    x.setPrecision(U.getPrecision());
	   
	    int solveIndexRow, solveIndexColumn;
	    MyNumber sum;
	    MyNumber r;
	    
	    Class<? extends MyNumber> cl = U.getVauleAt(0,0).getClass();
	    for (solveIndexColumn = 0; solveIndexColumn < b.getColumnDim(); solveIndexColumn++)
	    {
		// The trailing all-zero rows counted by isSolveAble are skipped; their b entries were
		// already checked to be zero.
		for (solveIndexRow = U.getRowDim() - 1 - nullRows; solveIndexRow >= 0; solveIndexRow--)
		{
		    
		    
		    sum = MyNumber.getNumber(cl, 0, 1, U.getView(), U, U.getPrecision());
		    
		    for (int j = U.getColumnDim() - 1; j > solveIndexRow; j--)
		    {
			r = U.getVauleAt(solveIndexRow, j).mul(x.getVauleAt(j, solveIndexColumn));
			sum = sum.add(r);
			
		    }
		    
		    // Formel: x= 1/U(i|i) * (b(i) - Summe(l(i|j) * x(j), j =
		    // i+1...)
		    // u=A
		  
		    
		    x.setValueAt(solveIndexRow, solveIndexColumn, b
			.getVauleAt(solveIndexRow, solveIndexColumn).sub(sum).div(
			    U.getVauleAt(solveIndexRow, solveIndexRow)));
		   
		   
		}
	    }
	    return x;
	   
	}
	
	
	/**
	 * Writes the solution into the supplied x and returns that same panel, instead of creating a
	 * new one.
	 */
	public static MatrixPanel backwardInsert(MatrixPanelLU U,  MatrixPanel x, int index, MatrixPanel b) throws ExtendedException
	{
	   
	    int solveIndexRow, solveIndexColumn;
	    MyNumber sum;
	    MyNumber r;
	    // index is only passed on to isSolveAble, where any positive value skips the rank check;
	    // the loops below still cover every non-zero row.
	    int nullRows = isSolveAble(U, b, index);
	    
	    Class<? extends MyNumber> cl = U.getVauleAt(0,0).getClass();
	    
	    
	   
	    
	    if (x == null)
		throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrixUtil.0"), ExceptionLevel.WARNING); //$NON-NLS-1$
	    // x must have one row per column of U and as many columns as b.
	    if (!(U.getColumnDim() == x.getRowDim() && x.getColumnDim() == b.getColumnDim()))
		throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.6"), ExceptionLevel.WARNING); //$NON-NLS-1$
	    
	    for (solveIndexColumn = 0; solveIndexColumn < b.getColumnDim(); solveIndexColumn++)
	    {
		for (solveIndexRow = U.getRowDim() - 1 - nullRows; solveIndexRow >= 0; solveIndexRow--)
		{
		    
		    
		    sum = MyNumber.getNumber(cl, 0, 1, U.getView(), U, U.getPrecision());
		    
		    for (int j = U.getColumnDim() - 1; j > solveIndexRow; j--)
		    {
			r = U.getVauleAt(solveIndexRow, j).mul(x.getVauleAt(j, solveIndexColumn));
			sum = sum.add(r);
			
		    }
		    
		    // Formel: x= 1/U(i|i) * (b(i) - Summe(l(i|j) * x(j), j =
		    // i+1...)
		    // u=A
		   
		    
		    x.setValueAt(solveIndexRow, solveIndexColumn, b
			.getVauleAt(solveIndexRow, solveIndexColumn).sub(sum).div(
			    U.getVauleAt(solveIndexRow, solveIndexRow)));
		   
		   
		}
	    }
	    return x;
	}
    
    /**
     * True only for a non-null square matrix with no zero on the diagonal and only zeros above it.
     */
    public static boolean isLowerTriangle(MatrixPanel M) throws ExtendedException
    {
	if (M == null)
	    return false;
	if (M.getRowDim() != M.getColumnDim())
	    return false;
	
	// Diagonalelemente duerfen nicht null sein
	for (int i = 0; i < M.getRowDim(); i++)
	    if (M.getVauleAt(i, i).isZero())
		return false;
	
	for (int i = 0; i < M.getRowDim(); i++)
	{
	    for (int j = i + 1; j < M.getColumnDim(); j++)
	    {
		if (!M.getVauleAt(i, j).isZero())
		    return false;
	    }
	}
	return true;
    }
	
    /**
     * Accepts matrices with at least as many rows as columns. It needs a non-zero diagonal entry
     * in each column and only zeros below the diagonal.
     */
    public static boolean isUperTriangle(MatrixPanel M) throws ExtendedException
    {
	if (M == null)
	    return false;
	// Matrices with more columns than rows throw instead of returning false.
	if (M.getRowDim() < M.getColumnDim())
	    throw new MatrixException("Nicht impl.", ExceptionLevel.ERROR);//$NON-NLS-1$
	
	// Diagonalelemente duerfen nicht null sein
	for (int i = 0; i < M.getColumnDim(); i++)
	{
		    if (M.getVauleAt(i, i).isZero())
			return false;
	}
	
	for (int j = 0; j < M.getColumnDim(); j++)
	{
	    for (int i = j + 1; i < M.getRowDim(); i++)
	    {
		    if (!M.getVauleAt(i, j).isZero())
			return false;
	    }
	}
	return true;
	
    }
    
    /**
     * Prepares A for back substitution and returns the number of all-zero rows at its bottom. Null
     * A or b, a row-count mismatch, a non-zero b entry in a zero row, or (when index is 0) a rank
     * deficit throws.
     */
    public static int isSolveAble(MatrixPanelLU A, MatrixPanel b, int index) throws ExtendedException
    {
    	int solveIndexRow;
    	
	    if ((A == null) || (b == null))
	    {
	      throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.5"), ExceptionLevel.WARNING); //$NON-NLS-1$
	    }
	    
	    // A negative index is treated as 0, so the -1 passed by backwardInsert also enables the
	    // rank check.
	    index = index < 0?0:index;
	    
	    int min = A.getRowDim() < A.getColumnDim()?A.getRowDim():A.getColumnDim();
		// gaussAlgorithmus(false) runs first when A's pivot index is below the smaller of its two
		// dimensions.
		if (A.getIndexPivot() < min)
		    A.gaussAlgorithmus(false);
	    if (A.getRowDim() != b.getRowDim())
		throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.4"), ExceptionLevel.ERROR);//$NON-NLS-1$
	  
	    int nullRows = 0;
	    // Scans upward from the last row and stops at the first row holding any non-zero
	    // numerator, so only a contiguous zero block at the bottom is counted.
	    for (solveIndexRow = b.getRowDim() - 1; solveIndexRow > -1; solveIndexRow--)
	    {
		boolean rowIsNull = true;
		for (int j = A.getColumnDim() - 1; j > -1; j--)
		{
		    
		    MyNumber r = A.getVauleAt(solveIndexRow, j);
		    if (r.getNumerator().compareTo(BigInteger.ZERO) != 0)
		    {
			
			rowIsNull = false;
			break;
		    }
		}
		if (rowIsNull == false)
		    break;
		else
		{
		    nullRows++;
		    for (int j = 0; j < b.getColumnDim(); j++)
		    {
			
			// A zero row of A paired with a non-zero b entry means the system has no solution.
			if (b.getVauleAt(solveIndexRow, j).getNumerator().compareTo(
			    BigInteger.ZERO) != 0)
			    throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.9"), ExceptionLevel.WARNING);//$NON-NLS-1$
			
		    }
		}
	    }
	    
	    // With index 0, the non-zero rows must equal the column count. A 3x2 A with one zero
	    // bottom row gives 3-1 = 2 and passes.
	    if (index == 0)
	    	if(A.getRowDim() - nullRows != A.getColumnDim() - index)
	    		throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.10"), ExceptionLevel.WARNING);//$NON-NLS-1$
	    
	    return nullRows;
	    
    }
    

    /**
     * Copies the inclusive block rows row1..row2 and columns column1..column2 into a new panel
     * with A's precision. Rows 1..2 and columns 0..0 give a 2x1 result, and reversed bounds throw.
     */
    public static MatrixPanel getSubMatrix(MatrixPanel A, int row1, int row2, int column1, int column2) throws ExtendedException
	{
	    
	    if (row2 >= row1 && column2 >= column1)
	    {
		MatrixPanel ret = new MatrixPanel(row2 - row1 + 1, column2 - column1 + 1);
		ret.setPrecision(A.getPrecision());
		for (int i = row1; i <= row2; i++)
		{
		    for (int j = column1; j <= column2; j++)
		    {
			
			// Values are passed without calling clone, unlike in transpose.
			ret.setValueAt(i - row1, j - column1, A.getVauleAt(i, j));
			
		    }
		}
		return ret;
	    }
	    else
		throw new MatrixException(Messages.getString(BUNDLE_NAME, "RationalMatrix.10"), ExceptionLevel.WARNING);//$NON-NLS-1$
	    
	}
}
