/*
 * Describes one processing error: a text code, the field name and value it concerns, a variable
 * part of the text, a row id and a type. The field name, value and variable part pass through
 * StringUtil.stZL. Nothing here changes rowId from -1 or errorType from 'H'.
 */
package it.PribeTec.Caggiati.Util;

import java.io.Serializable;

/** Errore di elaborazione: codice del testo, campo, valore e testo variabile
 */
public class ErrorB implements Serializable {
   private String errorCode;
   private String fieldName;
   private String fieldValue;
   private String errorVar = "";
   private int rowId = -1;
   private char errorType = 'H';

   /**
    * The shorter constructors pass empty strings for the field name and value they omit.
    */
   public ErrorB(String errorCode) {
      this(errorCode, "", "");
   }

   public ErrorB(String errorCode, String fieldName) {
      this(errorCode, fieldName, "");
   }

   public ErrorB(String errorCode, String fieldName, String fieldValue) {
      this.errorCode = errorCode;
      this.fieldName = StringUtil.stZL(fieldName);
      this.fieldValue = StringUtil.stZL(fieldValue);
   }

   public String getErrorCode() {
      return errorCode;
   }

   public String getFieldName() {
      return fieldName;
   }

   public String getFieldValue() {
      return fieldValue;
   }

   public String getErrorVar() {
      return errorVar;
   }

   public void setErrorVar(String errorVar) {
      this.errorVar = StringUtil.stZL(errorVar);
   }

   public int getRowId() {
      return rowId;
   }

   public char getErrorType() {
      return errorType;
   }
}
