package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;

/**
 * Letter placed in a text: the space before it and its x position, in mm.
 */
public class TestoLett implements Serializable {
  private Testo testo;
  private Lettera lettera;
  /**
   * The spacing taken from the letter before. The tests read V after A back as -8.0 and a first
   * letter as 0.0.
   */
  private double space;
  private double posX;

  public void setTesto(Testo testo) {
    this.testo = testo;
  }

  public Lettera getLettera() {
    return lettera;
  }

  public void setLettera(Lettera lettera) {
    this.lettera = lettera;
  }

  public double getSpace() {
    return space;
  }

  public void setSpace(double space) {
    this.space = space;
  }

  public double getPosX() {
    return posX;
  }

  public void setPosX(double posX) {
    this.posX = posX;
  }
}
