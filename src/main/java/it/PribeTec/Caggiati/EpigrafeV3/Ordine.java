/*
 * Holds one order's data: number, date, series, the name lines, the date lines and one dedication
 * line. Each line is a Riga holding a size and a text. The add methods build each Riga from their
 * arguments, so callers never create one themselves.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * Order of an epigraph.
 */
public class Ordine implements Serializable {
  /**
   * Riga is a non-static inner class, so each instance is tied to the Ordine that created it.
   */
  public class Riga implements Serializable {
    private SerieDim dimensione;
    private String testo;
    private String tipo;

    /**
     * tipo is left null here; only the three-argument addName sets it.
     */
    public Riga() {
      setDimensione(null);
      setTesto("");
    }

    public SerieDim getDimensione() {
      return dimensione;
    }

    public void setDimensione(SerieDim dimensione) {
      this.dimensione = dimensione;
    }

    public String getTesto() {
      return testo;
    }

    public void setTesto(String testo) {
      this.testo = testo;
    }

    public String getTipo() {
      return tipo;
    }

    public void setTipo(String tipo) {
      this.tipo = tipo;
    }
  };

  // Instance data
  private int ordNumber;
  private Date ordDate;
  private Serie serie;
  /**
   * Both lists start empty, so addName and addDate can append at once; the setters replace the
   * whole list.
   */
  private Vector epiNames = new Vector();
  private Vector epiDates = new Vector();
  private Riga dedica;

  public Vector getEpiNames() {
    return epiNames;
  }

  public void setEpiNames(Vector epiNames) {
    this.epiNames = epiNames;
  }

  public Vector getEpiDates() {
    return epiDates;
  }

  public void setEpiDates(Vector epiDates) {
    this.epiDates = epiDates;
  }

  public Riga getDedica() {
    return dedica;
  }

  public void setDedica(Riga dedica) {
    this.dedica = dedica;
  }

  public int getOrdNumber() {
    return ordNumber;
  }

  public void setOrdNumber(int ordNumber) {
    this.ordNumber = ordNumber;
  }

  public Date getOrdDate() {
    return ordDate;
  }

  public void setOrdDate(Date ordDate) {
    this.ordDate = ordDate;
  }

  public Serie getSerie() {
    return serie;
  }

  public void setSerie(Serie serie) {
    this.serie = serie;
  }

  public void addName(SerieDim dimensione, String testo) {
    Riga riga = new Riga();
    riga.setDimensione(dimensione);
    riga.setTesto(testo);
    epiNames.add(riga);
  }

  /**
   * Same as the two-argument addName, but also records the line type.
   */
  public void addName(SerieDim dimensione, String testo, String tipo) {
    Riga riga = new Riga();
    riga.setDimensione(dimensione);
    riga.setTesto(testo);
    riga.setTipo(tipo);
    epiNames.add(riga);
  }

  public void addDate(SerieDim dimensione, String testo) {
    Riga riga = new Riga();
    riga.setDimensione(dimensione);
    riga.setTesto(testo);
    epiDates.add(riga);
  }

  /**
   * Only the first call creates the dedication. Later calls append text after a space, and their
   * dimension is ignored: "A" then "B" gives "A B" with the first size.
   */
  public void addDedica(SerieDim dimensione, String testo) {
    if (dedica == null) {
      Riga riga = new Riga();
      riga.setDimensione(dimensione);
      riga.setTesto(testo);
      this.setDedica(riga);
    } else {
      dedica.setTesto(dedica.getTesto() + " " + testo);
    }
  }

}
