/*
 * Abstract base for numbers that are also Swing panels (through MPanel). It supplies view-mode
 * constants, a stored display precision and a factory that builds either a RationalNumber or an
 * IrrationalNumber from a class token. Arithmetic, comparison, abs, sqrt, view and numerator
 * access all throw a "not implemented" MyNumberException here, so only the operations a subclass
 * overrides work. Changing the precision through setPrecision calls the subclass's setLabels after
 * storing the value.
 */
package uibk.mtk.math.numberPanel;

import java.awt.Component;
import java.math.BigInteger;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.swing.base.MPanel;

public abstract class MyNumber extends MPanel
{
    
    /**
     * The only constructor overwrites this, so the initializer value matters only before it runs.
     */
    protected int commaPlaces = 3;

    
    /**
     * Keine Sicht (0.2 -> .)
     */
    public static final int OFF_VIEW = 0;
    
    /**
     * Sicht als Bruch (0.2 -> 1/5)
     */
    public static final int FRACTION_VIEW = 1;
    
    /**
     * Sicht als Double (0.2 -> 0.2 mit x Stellen)
     */
    public static final int DOUBLE_VIEW = 2;
    /**
     * Alles Symbolisch
     */
    public static final int SYMBOL_VIEW= 3;
    public static final int SYMBOL_FRACTION_VIEW= 4;
    static final String BUNDLE_NAME = "uibk.mtk.math.numberPanel.messages"; //$NON-NLS-1$

    public MyNumber(int precision)
    {
	// Stores the precision without calling setLabels, unlike setPrecision.
	commaPlaces = precision;
    }
    
    public MyNumber mul(MyNumber r) throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    public MyNumber div(MyNumber r) throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    public MyNumber sub(MyNumber r) throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    public MyNumber add(MyNumber r) throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    public BigInteger getNumerator() throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    public int getView() throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    public void setView(int view) throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    public double getDoubleValue()throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    public MyNumber abs()throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    public int compareTo(MyNumber r)throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
    
    @Override
    public MyNumber clone()
    {
    	return null;
    }
    /**
     * Same as the six-argument factory with precision 3.
     */
    public static  MyNumber getNumber(Class<? extends MyNumber> cl, double z, int n, int view, Component parentComponent)  throws ExtendedException
    {
	return getNumber(cl, z,  n,  view,  parentComponent, 3);
    }
    
    /**
     * Exact class matching: subclasses of the two supported types are rejected too. A
     * RationalNumber gets z truncated to int over n, so z=2.7 with n=1 gives 2/1 and precision is
     * not passed on. An IrrationalNumber gets the full double and the precision.
     */
    public  static MyNumber getNumber(Class<? extends MyNumber> cl, double z, int n, int view, Component parentComponent, int precision)  throws ExtendedException
	{
	    if (cl == RationalNumber.class)
	    {
		return new RationalNumber((int) z, n, view, parentComponent);
	    }
	    if (cl == IrrationalNumber.class)
	    {
		return new IrrationalNumber(z, view, parentComponent, precision);
	    }
	    throw new MyNumberException("Ungültiger Typ", ExceptionLevel.ERROR);
	    
	}
    
    /**
     * Setzt die Anzahl der Fließkomma-Stellen, welche angezeigt werden sollen. Default sind 3.
     *    
     * @param i
     * 	Genauigkeit in Fließkomma-Stellen
     */
    public synchronized  void setPrecision(int i)
    {
	commaPlaces = i;
	// Called after the assignment so that the labels the subclass rebuilds use the new precision.
	setLabels();
    }
    
    /**
     * Gibt die Anzahl der Fließkommastellen zurück, welche angezeigt werden.
     */
    public int getPrecision()
    {
	return commaPlaces;
    }
    
    
    protected abstract void setLabels();
    
    public abstract boolean isZero();
    
    public IrrationalNumber sqrt()throws ExtendedException
    {
	throw new MyNumberException("Nicht implementiert", ExceptionLevel.ERROR);
    }
}
