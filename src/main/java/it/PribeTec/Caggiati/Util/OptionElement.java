/*
 * Pairs a code with a description for one entry of a selection list; both are set in the
 * constructor and only read afterwards.
 */
package it.PribeTec.Caggiati.Util;

import java.io.Serializable;

/** Elemento (codice, descrizione) di una selezione
 */
public class OptionElement implements Serializable {
   private String code;
   private String description;

   public OptionElement(String code, String description) {
      this.code = code;
      this.description = description;
   }

   public String getCode() {
      return code;
   }

   public String getDescription() {
      return description;
   }
}
