/*
 * Holds the spacing in mm applied to a letter when it follows the letter whose key is letteraPrec.
 * Lettera.putSpaziatura stores the spacing under letteraPrec, and Lettera.getSpace gives 0 when
 * none is stored.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;

/**
 * Spacing in mm of a letter after the letter before it.
 */
public class Spaziatura implements Serializable {
  private Lettera lettera;
  private String letteraPrec = "";
  private double spazio;

  public void setLettera(Lettera lettera) {
    this.lettera = lettera;
  }

  public String getLetteraPrec() {
    return letteraPrec;
  }

  public void setLetteraPrec(String letteraPrec) {
    this.letteraPrec = letteraPrec;
  }

  public double getSpazio() {
    return spazio;
  }

  public void setSpazio(double spazio) {
    this.spazio = spazio;
  }
}
