/*
 * Holds one dimension of a series: its code, description, height in mm, and its letters. The
 * letters are kept in a LinkedHashMap keyed by each Lettera's unicode key, in insertion order. The
 * back reference to the Serie comes only from setSerie.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Dimension of a series: its height in mm and its letters by unicode key.
 */
public class SerieDim implements Serializable {
  private Serie serie;
  private String dim1Cod = "";
  private String dim1Descr = "";
  private double altezza;
  private LinkedHashMap lettere = new LinkedHashMap();

  public Serie getSerie() {
    return serie;
  }

  public void setSerie(Serie serie) {
    this.serie = serie;
  }

  public String getDim1Cod() {
    return dim1Cod;
  }

  public void setDim1Cod(String dim1Cod) {
    this.dim1Cod = dim1Cod;
  }

  public String getDim1Descr() {
    return dim1Descr;
  }

  public void setDim1Descr(String dim1Descr) {
    this.dim1Descr = dim1Descr;
  }

  public double getAltezza() {
    return altezza;
  }

  public void setAltezza(double altezza) {
    this.altezza = altezza;
  }

  public Collection getLettere() {
    return lettere.values();
  }

  public Lettera getLettera(String unicode) {
    return (Lettera) lettere.get(unicode);
  }

  /**
   * The key is read once, at put time, and a letter with an existing key replaces the old one.
   * getLettera expects the key that Lettera.getUnicode(symbol) builds, for example 0041 for A.
   */
  public void putLettera(Lettera lettera) {
    lettere.put(lettera.getUnicode(), lettera);
  }

  public void clearLettere() {
    lettere.clear();
  }
}
