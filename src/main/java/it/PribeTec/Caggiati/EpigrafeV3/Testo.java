package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;
import java.util.Vector;

/**
 * Text of a row: its letters (TestoLett) in order.
 */
public class Testo implements Serializable {
  private Vector letters = new Vector();

  /**
   * The vector itself is returned, not a copy. Callers add and remove TestoLett entries directly.
   */
  public Vector getLetters() {
    return letters;
  }
}
