package uibk.mtk.math.polynom;

import java.math.BigInteger;
import java.util.Map;
import java.util.TreeMap;

import uibk.mtk.exception.ExceptionLevel;

/**
 * Reelles Polynom mit ganzzahligen Koeffizienten über benannten Variablen wie
 * <code>x[1]</code> oder <code>x[1,2]</code>. Jedes Monom wird als Text in
 * fester Form gespeichert, z.B. <code>x[1]^2*x[2]</code>; das konstante Glied
 * hat den leeren Text.
 */
public class Polynom {

	private static final String NUMBER = "-?\\d+"; //$NON-NLS-1$
	private static final String VARIABLE = "[A-Za-z]\\w*(\\[\\d+(,\\d+)*\\])?"; //$NON-NLS-1$

	/** Monom -> Koeffizient, Koeffizienten 0 werden nicht gespeichert */
	private final TreeMap<String, BigInteger> terms = new TreeMap<String, BigInteger>();

	private Polynom() {
	}

	/**
	 * Liest eine ganze Zahl (z.B. "-3") oder einen Variablennamen (z.B. "x[2]").
	 * 
	 * @throws PolynomException
	 *             bei anderem Text
	 */
	public Polynom(String text) throws PolynomException {
		String s = text == null ? "" : text.trim(); //$NON-NLS-1$
		if (s.matches(NUMBER))
			addTerm("", new BigInteger(s)); //$NON-NLS-1$
		else if (s.matches(VARIABLE))
			addTerm(s, BigInteger.ONE);
		else
			throw new PolynomException("Kein gültiges Polynom: " + text, ExceptionLevel.ERROR); //$NON-NLS-1$
	}

	private void addTerm(String monom, BigInteger coefficient) {
		BigInteger c = terms.containsKey(monom) ? terms.get(monom).add(coefficient) : coefficient;
		if (c.signum() == 0)
			terms.remove(monom);
		else
			terms.put(monom, c);
	}

	public Polynom add(Polynom p) {
		Polynom ret = clone();
		for (Map.Entry<String, BigInteger> t : p.terms.entrySet())
			ret.addTerm(t.getKey(), t.getValue());
		return ret;
	}

	public Polynom multiply(Polynom p) {
		Polynom ret = new Polynom();
		for (Map.Entry<String, BigInteger> t1 : terms.entrySet())
			for (Map.Entry<String, BigInteger> t2 : p.terms.entrySet())
				ret.addTerm(multiplyMonom(t1.getKey(), t2.getKey()), t1.getValue().multiply(t2.getValue()));
		return ret;
	}

	public Polynom multiply(BigInteger factor) {
		Polynom ret = new Polynom();
		for (Map.Entry<String, BigInteger> t : terms.entrySet())
			ret.addTerm(t.getKey(), t.getValue().multiply(factor));
		return ret;
	}

	/**
	 * Teilt jeden Koeffizienten durch <code>divisor</code>, der alle
	 * Koeffizienten teilen muss (etwa {@link #getGcd()}).
	 */
	public Polynom divide(BigInteger divisor) {
		Polynom ret = new Polynom();
		for (Map.Entry<String, BigInteger> t : terms.entrySet())
			ret.addTerm(t.getKey(), t.getValue().divide(divisor));
		return ret;
	}

	/**
	 * @return größter gemeinsamer Teiler der Koeffizienten, 0 für das
	 *         Nullpolynom
	 */
	public BigInteger getGcd() {
		BigInteger gcd = BigInteger.ZERO;
		for (BigInteger c : terms.values())
			gcd = gcd.gcd(c);
		return gcd;
	}

	/** Multipliziert zwei Monome, indem die Exponenten gleicher Variablen addiert werden. */
	private static String multiplyMonom(String m1, String m2) {
		TreeMap<String, Integer> powers = new TreeMap<String, Integer>();
		for (String factor : (m1 + "*" + m2).split("\\*")) { //$NON-NLS-1$ //$NON-NLS-2$
			if (factor.isEmpty())
				continue;
			String[] varPow = factor.split("\\^"); //$NON-NLS-1$
			int pow = varPow.length > 1 ? Integer.parseInt(varPow[1]) : 1;
			powers.put(varPow[0], powers.containsKey(varPow[0]) ? powers.get(varPow[0]) + pow : pow);
		}
		StringBuilder ret = new StringBuilder();
		for (Map.Entry<String, Integer> p : powers.entrySet()) {
			if (ret.length() > 0)
				ret.append('*');
			ret.append(p.getKey());
			if (p.getValue() > 1)
				ret.append('^').append(p.getValue());
		}
		return ret.toString();
	}

	@Override
	public Polynom clone() {
		Polynom ret = new Polynom();
		ret.terms.putAll(terms);
		return ret;
	}

	/**
	 * Z.B. "2*x[1] - x[2]^2"; das konstante Glied steht vorne, das
	 * Nullpolynom ist "0".
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		for (Map.Entry<String, BigInteger> t : terms.entrySet()) {
			BigInteger c = t.getValue();
			if (ret.length() == 0)
				ret.append(c.signum() < 0 ? "-" : ""); //$NON-NLS-1$ //$NON-NLS-2$
			else
				ret.append(c.signum() < 0 ? " - " : " + "); //$NON-NLS-1$ //$NON-NLS-2$
			if (t.getKey().isEmpty())
				ret.append(c.abs());
			else if (c.abs().equals(BigInteger.ONE))
				ret.append(t.getKey());
			else
				ret.append(c.abs()).append('*').append(t.getKey());
		}
		return ret.length() == 0 ? "0" : ret.toString(); //$NON-NLS-1$
	}
}
