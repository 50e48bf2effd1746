package it.PribeTec.Caggiati.EpigrafeV3;

import it.PribeTec.Caggiati.Util.StringUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Letter of a dimension, with its width in mm and its spacings by the letter before it.
 */
public class Lettera implements Serializable {
  private SerieDim serieDim;
  private String unicode = "";
  private String codice = "";
  private double larghezza;
  private double verticalSplit;
  private String improntaImg = "";
  private String smallImg = "";
  /**
   * Keyed by the previous letter's unicode, so there is one spacing per previous letter, and a
   * later put replaces an earlier one.
   */
  private LinkedHashMap spaziature = new LinkedHashMap();

  /**
   * Key stored in EPI3_LETTERE.UNICODE for a typed symbol: a tag such as <CM396> gives CM396,
   * one character its code as four upper-case hex digits (A gives 0041).
   */
  public static String getUnicode(String symbol) {
    // The length must exceed 2, so "<>" is not a tag: it gives 003C from its first character. An
    // empty symbol throws at charAt(0).
    if (symbol.length() > 2 && symbol.startsWith("<") && symbol.endsWith(">")) {
      return symbol.substring(1, symbol.length() - 1);
    }
    // Only the first character counts: "AB" gives 0041, like "A".
    return StringUtil.stPadLen(Integer.toHexString(symbol.charAt(0)).toUpperCase(), 4, 'R', '0');
  }

  /**
   * The symbol to type for this letter, which getUnicode turns back into its key.
   */
  public String getSymbol() {
    // Four upper-case hex digits are read back as one character. A tag of exactly four such
    // digits, like <ABCD>, therefore returns as the character U+ABCD, not as the tag.
    if (unicode.matches("[0-9A-F]{4}")) {
      return String.valueOf((char) Integer.parseInt(unicode, 16));
    }
    return "<" + unicode + ">";
  }

  public void setSerieDim(SerieDim serieDim) {
    this.serieDim = serieDim;
  }

  public String getUnicode() {
    return unicode;
  }

  public void setUnicode(String unicode) {
    this.unicode = unicode;
  }

  public void setCodice(String codice) {
    this.codice = codice;
  }

  public double getLarghezza() {
    return larghezza;
  }

  public void setLarghezza(double larghezza) {
    this.larghezza = larghezza;
  }

  public double getVerticalSplit() {
    return verticalSplit;
  }

  public void setVerticalSplit(double verticalSplit) {
    this.verticalSplit = verticalSplit;
  }

  public String getImprontaImg() {
    return improntaImg;
  }

  public void setImprontaImg(String improntaImg) {
    this.improntaImg = improntaImg;
  }

  public void setSmallImg(String smallImg) {
    this.smallImg = smallImg;
  }

  public void putSpaziatura(Spaziatura spaziatura) {
    spaziature.put(spaziatura.getLetteraPrec(), spaziatura);
  }

  public void clearSpaziature() {
    spaziature.clear();
  }

  /**
   * Spacing stored for this letter after the letter prevUnicode, 0 when there is none.
   */
  public double getSpace(String prevUnicode) {
    // A null or unknown previous key, as for the first letter of a row, gives 0.
    Spaziatura spaziatura = (Spaziatura) spaziature.get(prevUnicode);
    return spaziatura == null ? 0D : spaziatura.getSpazio();
  }
}
