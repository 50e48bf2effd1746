/*
 * Holds a series of letters with its code, its description and its dimensions. The dimensions are
 * kept in a LinkedHashMap keyed by each SerieDim's dim1Cod, so getDimensioni returns them in the
 * order they were first put.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Series of letters, with its dimensions by code in the order loaded.
 */
public class Serie implements Serializable {
  private String serieCod = "";
  private String serieDesc = "";
  private LinkedHashMap dimensioni = new LinkedHashMap();

  public String getSerieCod() {
    return serieCod;
  }

  public void setSerieCod(String serieCod) {
    this.serieCod = serieCod;
  }

  public String getSerieDesc() {
    return serieDesc;
  }

  public void setSerieDesc(String serieDesc) {
    this.serieDesc = serieDesc;
  }

  public Collection getDimensioni() {
    return dimensioni.values();
  }

  public SerieDim getDimensione(String dim1Cod) {
    return (SerieDim) dimensioni.get(dim1Cod);
  }

  /**
   * The key is read when the dimension is put. A second dimension with the same code replaces the
   * first but keeps its position.
   */
  public void putDimensione(SerieDim dimensione) {
    dimensioni.put(dimensione.getDim1Cod(), dimensione);
  }

  public void clearDimensioni() {
    dimensioni.clear();
  }
}
