/*
 * Holds one furnishing as plain string fields: its code, description, first dimension, and the
 * code and description of its series and family. ArredoPrtS reads the code, description, dimension
 * and the series and family descriptions to fill the printed sheet.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;

/**
 * Furnishing found by the search, with its dimension, series and family.
 */
public class Arredo implements Serializable {
  /**
   * Every field starts as an empty string, so an Arredo that no setter has touched gives empty
   * values on the sheet rather than nulls.
   */
  private String code = "";
  private String description = "";
  private String dim1 = "";
  private String codSerie = "";
  private String descSerie = "";
  private String codFamiglia = "";
  private String descFamiglia = "";

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDim1() {
    return dim1;
  }

  public void setDim1(String dim1) {
    this.dim1 = dim1;
  }

  public void setCodSerie(String codSerie) {
    this.codSerie = codSerie;
  }

  public String getDescSerie() {
    return descSerie;
  }

  public void setDescSerie(String descSerie) {
    this.descSerie = descSerie;
  }

  public void setCodFamiglia(String codFamiglia) {
    this.codFamiglia = codFamiglia;
  }

  public String getDescFamiglia() {
    return descFamiglia;
  }

  public void setDescFamiglia(String descFamiglia) {
    this.descFamiglia = descFamiglia;
  }
}
