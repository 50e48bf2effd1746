/*
 * Holds processing errors in insertion order and answers filtered questions about them by row,
 * field and one-character type. The filter in getErrors and errorsExists treats a negative row, a
 * null field and a blank type as any, and the row, field, warning and halting lookups are built on
 * it. The text methods turn errors into localized messages, as plain text or as escaped text for
 * JavaScript alerts.
 */
package it.PribeTec.Caggiati.Util;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/** Collezione Errori di elaborazione
 */
public class ListErrorB implements Serializable, Cloneable {
   private Vector errors;

   public ListErrorB() {
      errors = new Vector();
   }

   /**
    * Object.clone copies the field reference, so the clone shares the same errors Vector with this
    * instance.
    */
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   public void addError(ErrorB error) {
      errors.add(error);
   }

   /**
    * Returns the live Vector, not a copy, so changes through it change this list.
    */
   public Vector getErrors() {
      return errors;
   }

   public Vector getRowErrs(int rowId) {
      return getErrors(rowId, null, ' '); 
   }

   public Vector getFieldErrs(String field) {
      return getErrors(-1, field, ' '); 
   }

   /**
    * Builds a new Vector: getErrors(2, null, 'W') keeps the warnings of row 2 for any field, and
    * getErrors(-1, null, ' ') copies all errors.
    */
   public Vector getErrors(int rowId, String field, char errorType) {
      Iterator it = null;
      Vector sE = new Vector();
      for (it = errors.iterator(); it.hasNext();) {
         ErrorB error = (ErrorB)it.next();
         if (rowId >= 0 && error.getRowId() != rowId) {
            continue; 
         }
         if (field != null && !error.getFieldName().equals(field)) {
            continue; 
         }
         if (errorType != ' ' && error.getErrorType() != errorType) {
            continue; 
         }
         sE.add(error);
      }
      return sE;
   }

   public boolean warningExists() {
      return errorsExists(-1, null, 'W');
   }

   public boolean haltingExists() {
      return errorsExists(-1, null, 'H');
   }

   public boolean errorsExists() {
      return !errors.isEmpty();
   }

   /**
    * Same filter as getErrors, but it stops at the first match instead of collecting.
    */
   public boolean errorsExists(int rowId, String field, char errorType) {
      boolean rC = false;
      Iterator it = null;
      for (it = errors.iterator(); it.hasNext();) {
         ErrorB error = (ErrorB)it.next();
         if (rowId >= 0 && error.getRowId() != rowId) {
            continue; 
         }
         if (field != null && !error.getFieldName().equals(field)) {
            continue; 
         }
         if (errorType != ' ' && error.getErrorType() != errorType) {
            continue; 
         }
         rC = true;
         break;
      }
      return rC;
   }

   public String getTxt(Locale locale) {
      return getTxt(errors, locale);
   }
   
   public String getHtmlTxt(Locale locale) {
      return getHtmlTxt(errors, locale);
   }
   
   public String getRowTxt(Locale locale, int rowId) {
      return getTxt(getRowErrs(rowId), locale);
   }

   public String getFieldTxt(Locale locale, String field) {
      return getTxt(getFieldErrs(field), locale);
   }

   /**
    * The plain text joins messages with a real newline and adds the variable after "-"; getHtmlTxt
    * instead uses an escaped "\\n" and a space, and escapes each text, for JavaScript strings.
    */
   public String getTxt(Collection c, Locale locale) {
      StringBuffer sB = new StringBuffer();
      Iterator it = null;
      String sep = "";
      for (it = c.iterator(); it.hasNext();) {
         ErrorB error = (ErrorB)it.next();
         sB.append(sep);
         sep = "\n";
         // Errors with text A and variable x, then text B, give "A-x", a newline, then "B"; each
         // error's variable must be non-null because its length is read.
         sB.append(StringUtil.stZL(BundleUtil.searchBundle(locale, error.getErrorCode())));
         if (error.getErrorVar().length() > 0) {
            sB.append("-"+StringUtil.stZL(error.getErrorVar()));     
         }
      }
      return sB.toString();
   }
   
   public String getHtmlTxt(Collection c, Locale locale) {
      StringBuffer sB = new StringBuffer();
      Iterator it = null;
      String sep = "";
      for (it = c.iterator(); it.hasNext();) {
         ErrorB error = (ErrorB)it.next();
         sB.append(sep);
         sep = "\\n";
         sB.append(HtmlFooterTag.jsEsc(StringUtil.stZL(BundleUtil.searchBundle(locale, error.getErrorCode()))));
         if (error.getErrorVar().length() > 0) {
            sB.append(" "+HtmlFooterTag.jsEsc(StringUtil.stZL(error.getErrorVar())));     
         }
      }
      return sB.toString();
   }
   
   /**
    * Gives the field of the earliest error that names one, or an empty string when none does;
    * InputTextTag compares it with its own name to choose focus.
    */
   public String getFirstField() {
      String field = "";
      Iterator it = null;
      for (it = errors.iterator(); it.hasNext();) {
         ErrorB error = (ErrorB)it.next();
         if (!error.getFieldName().equals("")) {
            field = error.getFieldName();
            break;
         }
      }
      return field;
   }

   public void clearErrors() {
      errors.clear();
   }
}
