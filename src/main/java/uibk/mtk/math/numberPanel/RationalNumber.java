/*
 * Represents a fraction whose numerator and denominator are either BigIntegers or Polynoms, and
 * displays it as a Swing panel. Each setter reduces the fraction with cancleDown and then
 * refreshes the label text with setLabels, which asks the Seperator to measure the labels, size
 * this number and rebuild its layout. add and mul work on every mix of numeric and symbolic
 * operands and return new instances that take this number's view and parent. sub and div negate or
 * invert the operand and then call add or mul, and compareTo reads the sign of the difference's
 * numerator.
 */
package uibk.mtk.math.numberPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.lang.Messages;
import uibk.mtk.math.NotANumberException;
import uibk.mtk.math.Rounder;
import uibk.mtk.math.polynom.Polynom;
import uibk.mtk.math.polynom.PolynomException;

public class RationalNumber extends MyNumber{

	/**
	 * Built by the (view, parentComponent) constructor with OFF_VIEW and no parent, so it is the
	 * value 1/1 and never draws anything.
	 */
	public static final RationalNumber ONE = new RationalNumber(OFF_VIEW, null);
	
	/**
	 * Numeric numerator, which is null in symbolic mode; the BigInteger and Polynom setters each
	 * null the other form.
	 */
	private BigInteger z = null;
	
	private Polynom zSymbol = null;
	
	/**
	 * Numeric denominator; setDenominator rejects zero, and cancleDown makes it positive once both
	 * numeric parts are present.
	 */
	private BigInteger n = null;

	private Polynom nSymbol = null;
	
	private JLabel labelZ = new JLabel();
	
	private JLabel labelN = new JLabel();
	
	/**
	 * Draws the fraction bar and also sizes this number and picks its layout; setLabels needs it
	 * to exist.
	 */
	private Seperator line;
	
	private Component parentComponent;
	
	private int view = FRACTION_VIEW;
	
	/**
	 * parentComponent must be assigned before setView, whose check reads it, and the Seperator
	 * must exist before any setLabels call. Reduction happens only once the denominator is set, so
	 * (4, -6) ends as -2/3.
	 */
	public RationalNumber(BigInteger z, BigInteger n, int view, Component parentComponent) throws NotANumberException {
		super(3);
		this.parentComponent = parentComponent;
		this.line = new Seperator(parentComponent, this);
		this.setView(view);
		this.setNumerator(z);
		this.setDenominator(n);
	}
	
	public RationalNumber(long z, long n, int view, Component parentComponent) throws NotANumberException {
		super(3);
		this.parentComponent = parentComponent;
		this.line = new Seperator(parentComponent, this);
		this.setView(view);
		this.setNumerator(z);
		this.setDenominator(n);
	}
	
	public RationalNumber(Polynom z, Polynom n, int view, Component parentComponent) {
		super(3);
		this.parentComponent = parentComponent;
		this.line = new Seperator(parentComponent, this);
		this.setView(view);
		this.setNumerator(z);
		this.setDenominator(n);
		this.n = null;
		this.z = null;
	}
	
	/**
	 * Starts at 1/1; the catch absorbs the checked exception the setters declare, which a
	 * denominator of one does not raise.
	 */
	public RationalNumber(int view, Component parentComponent) {
		super(3);
		this.parentComponent = parentComponent;
		this.line = new Seperator(parentComponent, this);
		this.setView(view);
		try {
			this.setNumerator(BigInteger.ONE);
			this.setDenominator(BigInteger.ONE);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns null when the number is symbolic.
	 */
	public BigInteger getDenominator() {
		return this.n;
	}
	
	@Override	
	public void setView(int view) {
		if(view != OFF_VIEW && this.parentComponent == null) {
			throw new IllegalArgumentException("Nur OFF_VIEW zulässig wenn parentComponent=null");
		}
		// setLabels runs only on an actual change; the setters call it anyway, so a constructor's
		// default FRACTION_VIEW is still labelled.
		if(this.view != view) {
			this.view = view;
			this.setLabels();
		}
	}
	
	@Override
	public int getView() {
		return this.view;
	}
	
	/**
	 * A null denominator passes the zero check; only nSymbol is cleared, so moving a symbolic
	 * number to numeric form needs both setters.
	 */
	public void setDenominator(BigInteger n) throws NotANumberException {
		if(n != null) {
			if(n.equals(BigInteger.valueOf(0))) {
				throw new NotANumberException(Messages.getString(BUNDLE_NAME, "RatinalNumber.0"), ExceptionLevel.ERROR);
			}
		}
		this.n = n;
		nSymbol = null;
		this.cancleDown();
		this.setLabels();
	}
	
	public void setDenominator(long n) throws NotANumberException {
		this.setDenominator(BigInteger.valueOf(n));
	}
	
	/**
	 * Unlike the numeric overload, a Polynom denominator has no zero check.
	 */
	public void setDenominator(Polynom n) {
		this.nSymbol = n;
		this.n = null;
		this.cancleDown();
		this.setLabels();	
	}
	
	@Override
	public BigInteger getNumerator() {
		return this.z;
	}
	
	/**
	 * Zero is allowed here; cancleDown turns 0/n into 0/1 because gcd(0, n) is n.
	 */
	public void setNumerator(BigInteger z) throws NotANumberException {
		this.z = z;
		zSymbol = null;
		this.cancleDown();
		this.setLabels();
	}
	
	public void setNumerator(long z) throws NotANumberException {
		this.setNumerator(BigInteger.valueOf(z));
	}
	
	public void setNumerator(Polynom z) {
		zSymbol = z;
		this.z = null;
		this.cancleDown();
		this.setLabels();
	}
	
	@Override
	protected void setLabels() {
		// FRACTION_VIEW and SYMBOL_FRACTION_VIEW show numerator over denominator, with symbols
		// preferred except in FRACTION_VIEW, where numeric values win. DOUBLE_VIEW and SYMBOL_VIEW
		// show one line, and DOUBLE_VIEW shows the value as a decimal rounded to commaPlaces. Any
		// other view, including OFF_VIEW, leaves the labels untouched.
		switch(view) {
		case FRACTION_VIEW:
		case SYMBOL_FRACTION_VIEW:
			if(zSymbol != null && nSymbol != null) {
				this.labelZ.setText(zSymbol.toString());
				this.labelN.setText(nSymbol.toString());
			} else if(z != null && n != null) {
				this.labelZ.setText(z.toString());
				this.labelN.setText(n.toString());
			} else {
				// Reached while a constructor has set only the numerator, so the labels briefly
				// read 0 over 1.
				this.labelZ.setText("0");
				this.labelN.setText("1");
			}
			if(view == FRACTION_VIEW && z!= null && n != null) {
				this.labelZ.setText(z.toString());
				this.labelN.setText(n.toString());
			}
			// Recomputes bar length and panel size; it does nothing without a parent or when the
			// parent has no Graphics yet.
			this.line.setLength();
			break;
		case DOUBLE_VIEW:
		case SYMBOL_VIEW:
			if(zSymbol != null) {
				// A symbolic value goes entirely into the upper label; the "1" below makes
				// setLength show only that label.
				this.labelZ.setText(this.toString());
				this.labelN.setText("1");
			} else if(z != null && n != null) {
				this.labelZ.setText(z.toString());
				this.labelN.setText(n.toString());
			} else {
				this.labelZ.setText("0");
				this.labelN.setText("1");
			}
			if(view == DOUBLE_VIEW && z!= null && n != null) {
				// Rounds to commaPlaces digits, and the "1" below again collapses the panel to one
				// line.
				Double d = Rounder.roundNumPlacesNext(this.getDoubleValue(), commaPlaces);
				this.labelZ.setText(d.toString());
				this.labelN.setText("1");
			}
			this.line.setLength();
			break;
		}
	}
	
	@Override
	public MyNumber add(MyNumber _r) throws NotANumberException, PolynomException {
		if(_r instanceof RationalNumber) {
			RationalNumber r = (RationalNumber)_r;
			this.isNumberValid(this);
			this.isNumberValid(r);
			// A zero operand returns the other operand itself rather than a new instance, even
			// when that operand is symbolic.
			if(r.z != null && r.z.compareTo(BigInteger.ZERO) == 0 ) {
				return this;
			}
			if(z != null && z.compareTo(BigInteger.ZERO) == 0) {
				return r;
			}
			if(isNumberASymbol(r)) {
				Polynom zS = null;
				Polynom nS = null;
				if(isNumberASymbol(this)) {
					zS = r.zSymbol.multiply(nSymbol).add(r.nSymbol.multiply(zSymbol));
					nS = r.nSymbol.multiply(nSymbol);
				} else {
					// Mixed case: Polynom parts are multiplied by this number's BigInteger parts.
					zS = r.zSymbol.multiply(n).add(r.nSymbol.multiply(z));
					nS = r.nSymbol.multiply(n);
				}
				return new RationalNumber(zS, nS, this.view, parentComponent);				
			}
			else if(isNumberASymbol(this)) {
				Polynom zS = zSymbol.multiply(r.n).add(nSymbol.multiply(r.z));
				Polynom nS = nSymbol.multiply(r.n);
				return new RationalNumber(zS, nS, this.view, parentComponent);
			}
			else {
				BigInteger zZ = z.multiply(r.n).add(r.z.multiply(this.n));
				BigInteger nZ = this.n.multiply(r.n);
				return new RationalNumber(zZ, nZ, this.view, parentComponent);
			}
		} else {
			throw new NotANumberException("Ungültiger Typ", ExceptionLevel.ERROR);
		}
	}
	
	/**
	 * Needs each of numerator and denominator to be present in numeric or symbolic form.
	 */
	private void isNumberValid(RationalNumber r) throws NotANumberException {
		if(r == null || (r.n == null && r.nSymbol == null) || (r.z == null && r.zSymbol == null)) {
			throw new NotANumberException(Messages.getString(BUNDLE_NAME, "RatinalNumber.2"), ExceptionLevel.ERROR);
		}
	}
	
	/**
	 * A symbolic numerator takes precedence over numeric fields. It returns false only for a
	 * complete numeric pair and throws for a symbolic numerator without a symbolic denominator, or
	 * for a partial numeric pair.
	 */
	private boolean isNumberASymbol(RationalNumber r) throws NotANumberException{
		if(r.zSymbol != null) {
			if(r.nSymbol == null) {
				throw new NotANumberException(Messages.getString(BUNDLE_NAME, "RatinalNumber.1"), ExceptionLevel.ERROR);
			}
			return true;
		} else if (r.z != null && r.n != null) {
			return false;
		} else {
			throw new NotANumberException(Messages.getString(BUNDLE_NAME, "RatinalNumber.1"), ExceptionLevel.ERROR);
		}		
	}
	
	@Override
	public MyNumber sub(MyNumber _r) throws ExtendedException {
		if(_r instanceof RationalNumber) {
			RationalNumber r = (RationalNumber)_r;
			RationalNumber rIn;
			if(isNumberASymbol(r)) {
				rIn = new RationalNumber(r.zSymbol.multiply(new BigInteger("-1")), r.nSymbol, this.view, parentComponent);
			} else {
				rIn = new RationalNumber(r.z.multiply(BigInteger.valueOf(-1)), r.n, view, parentComponent);	
			}			
			return this.add(rIn);
		} else {
			throw new NotANumberException("Ungültiger Typ", ExceptionLevel.ERROR);
		}
	}

	@Override
	public MyNumber mul(MyNumber _r) throws NotANumberException, PolynomException {
		if (_r instanceof RationalNumber) {
			RationalNumber r = (RationalNumber) _r;
			this.isNumberValid(this);
			this.isNumberValid(r);
			// Any numeric zero factor gives a new 0/1, before any symbolic work is done.
			if ((r.z != null && r.z.compareTo(BigInteger.ZERO) == 0)
					|| (this.z != null && z.compareTo(BigInteger.ZERO) == 0)) {
				return new RationalNumber(0, 1, this.view, parentComponent);
			}
			if(isNumberASymbol(r)) {
				if(isNumberASymbol(this)) {
					return new RationalNumber(zSymbol.multiply(r.zSymbol), nSymbol.multiply(r.nSymbol), view, parentComponent);
				}
				return new RationalNumber(r.zSymbol.multiply(z), r.nSymbol.multiply(n), view, parentComponent);
			}
			else if(isNumberASymbol(this)) {
				return new RationalNumber(zSymbol.multiply(r.z), nSymbol.multiply(r.n), view, parentComponent);
			}
			// Plain products reduced by the constructor: 2/3 · 3/4 = 6/12, stored as 1/2.
			return new RationalNumber(z.multiply(r.z), n.multiply(r.n), this.view, parentComponent);
		} else {
			throw new NotANumberException("Ungültiger Typ", ExceptionLevel.ERROR);
		}
	}

	@Override
	public MyNumber div(MyNumber _r) throws NotANumberException, PolynomException {
		if(_r instanceof RationalNumber) {
			RationalNumber r = (RationalNumber)_r;
			RationalNumber rIn;
			if(isNumberASymbol(r)) {
				 rIn = new RationalNumber(r.nSymbol, r.zSymbol, this.view, parentComponent);
			} else {
				rIn = new RationalNumber(r.n, r.z, this.view, parentComponent);
			}			
			return this.mul(rIn);
		} else {
			throw new NotANumberException("Ungültiger Typ", ExceptionLevel.ERROR);
		}
	}

	@Override
	public double getDoubleValue() {
		// Any symbolic number yields -1 here.
		if (z == null || n == null) {
			return -1;
		}
		double ret = z.doubleValue() / n.doubleValue();
		//Zähler oder Nenner jenseits von double: exakt teilen
		if (Double.isInfinite(z.doubleValue()) || Double.isInfinite(n.doubleValue())) {
			// Going through BigDecimal and DECIMAL128 keeps non-terminating quotients such as 1/3
			// from throwing, as divide without a MathContext would.
			BigDecimal zD = new BigDecimal(z.toString(), MathContext.UNLIMITED);
			BigDecimal nZ = new BigDecimal(n.toString(), MathContext.UNLIMITED);
			return zD.divide(nZ, MathContext.DECIMAL128).doubleValue();
		} else {
			return ret;
		}
	}

	@Override
	public int compareTo(MyNumber r) throws ExtendedException {
		// cancleDown keeps the difference's denominator positive, so its numerator's sign is the
		// comparison result: -1, 0 or 1.
		MyNumber _r = this.sub(r);
		// A symbolic difference has no numeric numerator and no sign.
		if(_r instanceof RationalNumber && ((RationalNumber)_r).z != null) {
			RationalNumber r2 = (RationalNumber)_r;
			return r2.z.compareTo(BigInteger.ZERO);
		} else {
			throw new NotANumberException("Ungültiger Typ", ExceptionLevel.ERROR);
		}
	}

	@Override
	public String toString() {
		String ret = "";
		if((this.z != null) && (this.n != null)) {
			ret += z.toString();
			if(!n.toString().equals("1")) {
				ret += "/" + n.toString();
			}
		} else if(this.zSymbol != null && this.nSymbol != null) {
			if(this.nSymbol.toString().equals("1")) {
				ret += this.zSymbol;
			} else {
				ret += "(" + this.zSymbol + ")/(" + this.nSymbol + ")";
			}
		}
		return ret;
	}
	
	/**
	 * Sets out the numerator above the bar and the denominator below it, inside a 5-pixel empty
	 * border; setLength calls it on each relabel.
	 */
	private void initPanel() {
		// A number without a parent, or in OFF_VIEW, is never laid out as a panel.
		if(parentComponent == null || this.view == OFF_VIEW) {
			return;
		}
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.labelZ.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		this.labelZ.setHorizontalAlignment(JLabel.CENTER);
		this.labelN.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		this.labelN.setHorizontalAlignment(JLabel.CENTER);
		this.add(labelZ, BorderLayout.NORTH);
		this.add(line, BorderLayout.CENTER);
		this.add(labelN, BorderLayout.SOUTH);	
	}
	
	/**
	 * Example: 4/-6 has gcd 2, giving 2/-3, and the sign move makes it -2/3. Polynomials are
	 * divided by the common integer factor of the gcds each one reports.
	 */
	private void cancleDown() {
		if(z != null && n != null) {
			BigInteger gcd = z.gcd(n);
			z = z.divide(gcd);
			n = n.divide(gcd);
			// keep the sign in the numerator
			if(n.compareTo(BigInteger.ZERO) == -1) {
				n = n.negate();
				z = z.negate();
			}
		}
		if(zSymbol != null && nSymbol != null) {
			BigInteger gcd = zSymbol.getGcd().gcd(nSymbol.getGcd());
			zSymbol = zSymbol.divide(gcd);
			nSymbol = nSymbol.divide(gcd);
		}
	}
	
	/**
	 * Inner class that reads the outer view and labels; its own parentComponent hides the outer
	 * field.
	 */
	private class Seperator extends JPanel {
		
		private int length = 0;
		
		private Component parentComponent;
		private RationalNumber rationalNumber;
		
		public Seperator(Component parentComponent, RationalNumber rationalNumber) {
			this.parentComponent = parentComponent;
			this.rationalNumber = rationalNumber;
			// The preferred height of 4 reserves a thin strip for the bar between the labels.
			this.setPreferredSize(new Dimension(0, 4));
		}
		
		@Override
		public void paint(Graphics g) {
			if(view == FRACTION_VIEW) {
				double width = labelZ.getSize().getWidth();
				// Centres the bar on the numerator label. With label width 20 and length 35, x1 =
				// (int)(10 − 17.5) = -7, so it is clamped to draw from 0 to 35.
				int x1 = (int) (width / 2 - length / 2D);
				int x2 = (int) (width / 2 + length / 2D);
				if(x1 < 0 ) {
					x1 = 0;
					x2 = length;
				}
				g.drawLine(x1, 1, x2, 1);
			}
		}
		
		public void setLength() {
			if(parentComponent == null) {
				return;
			}
			// getGraphics yields null until the parent can be displayed, which is why sizing is
			// skipped then.
			Graphics g = parentComponent.getGraphics();
			if(g == null) {
				return;
			}
			FontMetrics metrics = g.getFontMetrics(labelN.getFont());
			int l = 0;
			if(labelZ != null) {
				l = metrics.stringWidth(labelZ.getText());
			}
			if(labelN != null) {
				int l2 = metrics.stringWidth(labelN.getText());
				l = (l > l2) ? l : l2;
			}
			// The bar is the wider label text plus 5. The panel adds 10 for its 5-pixel borders.
			// With widths 12 and 30 and a font height of 15, FRACTION_VIEW gives length 35 and a size of
			// 45×42.
			length = l + 5;
			this.paint(g);
			int height = metrics.getHeight() + 6;
			if(view == FRACTION_VIEW || view == SYMBOL_FRACTION_VIEW) {
				height = metrics.getHeight() * 2 + 12;
			}
			// The context came from getGraphics, so it is disposed once measuring and drawing are
			// done.
			g.dispose();
			rationalNumber.setMaximumSize(new Dimension(length + 10, height));
			rationalNumber.setMinimumSize(new Dimension(length + 10, height));
			rationalNumber.setPreferredSize(new Dimension(length + 10, height));
			// A denominator label of "1" also covers whole numbers such as 3/1, which then show
			// one centred label and no bar.
			if(labelN != null && labelN.getText().equals("1")) {
				rationalNumber.removeAll();
				rationalNumber.add(labelZ, BorderLayout.CENTER);
			} else {
				rationalNumber.initPanel();
			}
		}
	}

	public Component getParentComponent() {
		return parentComponent;
	}

	/**
	 * Only rebinds the Seperator; neither the setView rule nor the labels are rechecked until the
	 * next setter call.
	 */
	public void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
		this.line = new Seperator(parentComponent, this);
	}

	public Polynom getNSymbol() {
		return nSymbol;
	}

	/**
	 * Raw setter with no reduction, label update or clearing of the numeric denominator;
	 * setZSymbol below behaves the same.
	 */
	public void setNSymbol(Polynom symbol) {
		nSymbol = symbol;
	}

	public Polynom getZSymbol() {
		return zSymbol;
	}

	public void setZSymbol(Polynom symbol) {
		zSymbol = symbol;
	}
	
	@Override
	public MyNumber clone() {
		BigInteger zc = null;
		BigInteger nc = null;
		if(this.z != null) {
			// Copies each BigInteger through its two's-complement bytes.
			zc = new BigInteger(this.z.toByteArray());
		}
		if(this.n != null) {
			nc = new BigInteger(this.n.toByteArray());
		}
		try {
			RationalNumber r = new RationalNumber(zc, nc, this.view, this.parentComponent);
			// Polynomials are assigned directly, because the Polynom setters would null the
			// numeric parts.
			if(this.zSymbol != null) {
				r.zSymbol = this.zSymbol.clone();
			} 
			if(this.nSymbol != null) {
				r.nSymbol = this.nSymbol.clone();
			} 
			return r;
		} catch (NotANumberException e) {
			return null;
		}
	}

	/**
	 * A symbolic numerator never counts as zero.
	 */
	@Override
	public boolean isZero() {
		if (z != null && z.compareTo(BigInteger.ZERO) == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public MyNumber abs() throws NotANumberException {
		if (z != null && n != null) {
			if (z.compareTo(BigInteger.ZERO) == -1) {
				return new RationalNumber(z.negate(), n, view, parentComponent);
			} else {
				return new RationalNumber(z, n, view, parentComponent);
			}
		} else {
			throw new NotANumberException("Betrag eines Symbols nicht bestimmbar", ExceptionLevel.ERROR);
		}
	}
	
	@Override
	public void setFont(Font f) {
		// The labels can be null if the superclass constructor calls this before field
		// initializers have run.
		if(f != null && labelN != null && labelZ != null) {	
			this.labelN.setFont(f);
			this.labelZ.setFont(f);
		}
		// Relabelling makes setLength measure again with the new font metrics.
		this.setLabels();
	}
	
	@Override
	public void setBackground(Color c) {
		if(c != null && labelN != null && labelZ != null) {
			super.setBackground(c);
			this.labelN.setBackground(c);
			this.labelZ.setBackground(c);
		}
		this.setLabels();
	}

}
