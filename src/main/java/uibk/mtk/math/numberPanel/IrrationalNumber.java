package uibk.mtk.math.numberPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import uibk.mtk.exception.ExceptionLevel;
import uibk.mtk.exception.ExtendedException;
import uibk.mtk.math.NotANumberException;
import uibk.mtk.math.Rounder;

/**
 * Zahlenklasse zur Darstellung von irrationalen Zahlen. Entweder als double
 * Wert oder Zahl mit Symbolen a.g. "sqrt(2)". Beim Rechnen zu beachten: Wenn
 * beim Dividieren oder Subtrahieren eine der Zahlen ein Symbol enthaelt, so
 * wird eine NotANumberException geworfen! Negative Zahlen ergeben mit der
 * Methode sqrt(ohne Parameter) NaN!
 *
 */
public class IrrationalNumber extends MyNumber {
  /** Numerisch 0 innerhalb von +/-EPS */
  private static double EPS = 1E-15;

  final public static IrrationalNumber ONE = new IrrationalNumber(1.0, OFF_VIEW, null, 3);
  /** Zahl als double Wert */
  private double number = 0.0;
  /** Zahl als String , also als Symbol */
  private String symbol = null;
  private JLabel label = new JLabel();
  private Component parentComponent;
  /**
   * Anzeige: DOUBLE_VIEW, SYMBOL_VIEW od. ROUND_DOUBLE_VIEW
   */
  private int view = DOUBLE_VIEW;

  /**
   * Die Zahl hat die Anzeigen double.
   *
   * @param number
   *            double
   * @param parentComponent
   *            Oberkomponente
   * @param precision
   *            Aufloesung
   */
  public IrrationalNumber(final double number, final int view,
                          final Component parentComponent, final int precision) {
    super(precision);
    this.parentComponent = parentComponent;
    this.setView(view);
    this.number = number;
  }

  /**
   * Die Zahl ist eine Wurzel.
   *
   * @param symbol
   *            Die komplette Wurzel z.B. sqrt(25).
   * @param parentComponent
   *            Oberkomponente
   * @param precision
   *            Aufloesung
   *
   */
  public IrrationalNumber(final String symbol, final int view,
                          final Component parentComponent, final int precision) {
    super(precision);
    this.parentComponent = parentComponent;
    this.symbol = symbol;
    this.setView(view);
  }

  /**
   * Die Zahl ist 0.
   *
   * @param view
   *            Anzeige als SYMBOL_VIEW oder DOUBLE_VIEW
   * @param parentComponent
   *            Oberkomponente
   * @param precision
   *            Aufloesung
   */
  public IrrationalNumber(final int view, final Component parentComponent,
                          final int precision) {
    super(precision);
    this.parentComponent = parentComponent;
    this.setView(view);
    number = 0.0;
  }

  /** Anzeige auf Symbol oder double setzen */
  public void setView(final int view) {
    // Only OFF_VIEW, DOUBLE_VIEW and SYMBOL_VIEW are accepted. Any other value throws.
    if (view != OFF_VIEW && view != DOUBLE_VIEW && view != SYMBOL_VIEW)
      throw new IllegalArgumentException(
              "Nur DOUBLE_VIEW und SYMBOL_VIEW zulässig");
    // The labels are recomputed only when the view actually changes.
    if (this.view != view) {
      this.view = view;
      this.setLabels();
    }
  }

  /**
   * Anzeige als zurückgeben.
   *
   * @return DOUBLE_VIEW, SYMBOL_VIEW od. ROUND_DOUBLE_VIEW
   */
  public int getView() {
    return view;
  }

  /** Double-Wert zurückgeben. */
  public double getDoubleValue() throws ExtendedException {
    return number;
  }

  /** Setzt eine auf double basierende Zahl. */
  public void setNumber(final double n) throws NotANumberException {
    // Setting a number drops the symbol, so at most one of the two forms is active.
    number = n;
    symbol = null;
    this.setLabels();
  }

  public void setSymbol(final String n) {
    symbol = n;
    // Setting a symbol resets the numeric part to 0.
    number = 0;
    this.setLabels();
  }

  /** Liefert Zahl, wenn die Zahl ein numerisches Zahl ist. */
  public double getNumber() {
    return number;
  }

  /** Setzt die Anzeigen z.B. nach SetView oder setNumber. */
  protected void setLabels() {
    // Die einzelenen Zahlen nicht kopieren, sondern nach Bedarf setzen!
    Double d;
    switch (view) {
      case DOUBLE_VIEW: // Zahl runden Anzeigne
        // DOUBLE_VIEW rounds to commaPlaces digits. A zero result, which can be -0.0, is replaced by
        // 0.0 so the label never shows "-0.0".
        d = Rounder.roundNumPlacesNext(number, commaPlaces);
        if (d.doubleValue() == 0)
          d = 0.0;
        label.setText(d.toString());
        break;
      case SYMBOL_VIEW:
        // In SYMBOL_VIEW a value without a symbol always shows "0", whatever number holds.
        if (symbol != null)
          label.setText(this.toString());
        else
          label.setText("0"); // kein Fehler, wenn number=0!
        break;
    }
    // Re-adding the same label to BorderLayout.CENTER replaces it, so repeated calls do not stack
    // labels.
    this.initPanel();
  }

  /**
   * Zwei Zahle Addieren, Resultat ist Zahl.
   *
   * @param _r
   *            Zahl die hinzu addiert wird
   * @return Resultat
   */
  public MyNumber add(MyNumber _r) throws ExtendedException {
    // The operand is rebuilt from its double value, so a symbol of _r is not carried over. Only
    // the numeric parts are added.
    IrrationalNumber r = new IrrationalNumber(_r.getDoubleValue(), _r.getView(),
            parentComponent, commaPlaces);

    return new IrrationalNumber(number + r.number, view, parentComponent,
            commaPlaces);
  }

  /**
   * Zwei Zahle Subtrahieren, Resultat ist Zahl.
   *
   * @param _r
   *            Zahl die abgezogen wird
   * @return Resultat
   */
  public MyNumber sub(MyNumber _r) throws ExtendedException {
    IrrationalNumber r = new IrrationalNumber(_r.getDoubleValue(), _r.getView(),
            parentComponent, commaPlaces);
    // Because the copy never has a symbol, only a symbol on this object can raise this exception.
    if (r.symbol != null || symbol != null)
      throw new NotANumberException("Nicht implementiert", ExceptionLevel.ERROR);

    return new IrrationalNumber(number - r.number, view, parentComponent,
            commaPlaces);
  }

  /**
   * Zwei Zahle Multiplizieren, Resultat ist Zahl.
   *
   * @param _r
   *            Zahl mit der multipliziert wird
   * @return Resultat
   */
  public MyNumber mul(MyNumber _r) throws ExtendedException {
    IrrationalNumber r = new IrrationalNumber(_r.getDoubleValue(), _r.getView(),
            parentComponent, commaPlaces);
    return new IrrationalNumber(number * r.number, view, parentComponent,
            commaPlaces);
  }

  /**
   * Zwei Zahle Dividieren, Resultat ist Zahl.
   *
   * @param _r
   *            Zahl durch die dividiert wird
   * @return Resultat
   */
  public MyNumber div(MyNumber _r) throws ExtendedException {
    IrrationalNumber r = new IrrationalNumber(_r.getDoubleValue(), _r.getView(),
            parentComponent, commaPlaces);
    if (r.symbol != null || symbol != null)
      throw new NotANumberException("Nicht implementiert", ExceptionLevel.ERROR);
    // Only an exact 0 is rejected. Divisors within EPS of zero still divide.
    if (r.number == 0)
      throw new NotANumberException("Zahl muss ungleich Null sein", ExceptionLevel.ERROR);

    return new IrrationalNumber(number / r.number, view, parentComponent,
            commaPlaces);
  }

  public int compareTo(MyNumber r) throws ExtendedException {
    // Compares the numeric parts only; symbols are ignored.
    return Double.compare(number, r.getDoubleValue());
  }

  /**
   * When a symbol is set it is printed instead of the number.
   */
  public String toString() {
    String ret = "";
    if (symbol != null)
      ret += symbol;
    else
      ret += number;

    return ret;
  }

  /** Panel initialisieren. */
  private void initPanel() {
    // Without a parent component, or in OFF_VIEW, no panel layout is built.
    if (parentComponent == null || view == OFF_VIEW)
      return;

    this.setLayout(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    label.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
    label.setHorizontalAlignment(SwingConstants.CENTER);
    this.add(label, BorderLayout.CENTER);
  }

  /** Gibt Absolutbetrag der Zahl zurück */
  public MyNumber abs() throws NotANumberException {
    // z.B. bei wirzel(5) keinen Sinn!
    if (symbol == null)
      return new IrrationalNumber(Math.abs(number), view, parentComponent,
              commaPlaces);

    throw new NotANumberException("Betrag eines Symbols nicht bestimmbar",
            ExceptionLevel.ERROR);
  }

  // /////////////////////////////////////////////////////////////////////
  // Grafikkram
  // /////////////////////////////////////////////////////////////////////

  /** Schriftart setzen. */
  public void setFont(Font f) {
    if (f != null && label != null) {
      label.setFont(f);
    }
    // The labels are refreshed even when f is null.
    this.setLabels();
  }

  /** Hintergrundfarbe setzen. */
  public void setBackground(Color c) {
    if (c != null && label != null) {
      super.setBackground(c);
      label.setBackground(c);
    }
    this.setLabels();
  }

  // /////////////////////////////////////////////////////////////////////
  // Getter setter
  // /////////////////////////////////////////////////////////////////////

  /**
   * Liefert Oberkomponente.
   *
   * @return Component
   */
  public Component getParentComponent() {
    return parentComponent;
  }

  /**
   * Setzt neue Oberkomponente.
   *
   * @param parentComponent
   *            Oberkomponente
   */
  public void setParentComponent(Component parentComponent) {
    this.parentComponent = parentComponent;
  }

  /**
   * @return Returns the symbol.
   */
  public String getSymbol() {
    return symbol;
  }

  /**
   * Erzeugt eine Kopie.
   *
   * @return IrrationalNumber
   */
  public MyNumber clone() {
    // The copy keeps the number, view, parent component, precision and symbol.
    IrrationalNumber r = new IrrationalNumber(number, view, parentComponent,
            commaPlaces);
    if (symbol != null)
      r.symbol = new String(symbol);

    return r;
  }

  /**
   * Ist die Zahl im Bereich von EPS gleich Null.
   * @return true, also sie kein Symbol enthaelt
   */
  public boolean isZero() {
    // The open interval (-EPS, EPS) counts as zero, and never when a symbol is set. With EPS
    // 1E-15, 1E-16 counts as zero but 1E-15 does not.
    if (number > -EPS && number < EPS && symbol == null)
      return true;
    return false;
  }

  /**
   * Quadratwurzel. Fahl Zahl Symbol enthaelt wird eine Exception geworfen!
   * @return dieses Objekt selbst
   */
  public IrrationalNumber sqrt() throws NotANumberException {
    if (symbol != null)
      throw new NotANumberException("Irrationale Zahl ist Symbol",
              ExceptionLevel.ERROR);
    // Changes this object in place, shows the new value and returns it. A negative number gives
    // NaN.
    number = Math.sqrt(number);
    this.setLabels();
    return this;
  }

  /**
   * Liefert das Epsilon, das die Schwelle festlegt, ab der Zahlen als Null in der
   * Matrix gerechnet werden.
   *
   * @return Returns the eps.
   */
  public static double getEPS() {
    return EPS;
  }

  /**
   * Setzt das Epsilon das die gr. schwelle fest, ab dem Zahlen als Null in der
   * Matrix gerechnet werden.
   *
   * @param eps
   *            The eps to set.
   */
  public static void setEPS(double eps) {
    // The sign is dropped, so setEPS(-1E-10) stores 1E-10. EPS is static and affects every
    // instance.
    EPS = Math.abs(eps);
  }

}
