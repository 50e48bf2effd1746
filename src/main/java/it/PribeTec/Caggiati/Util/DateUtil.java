package it.PribeTec.Caggiati.Util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Common Date Handling utilities
 */
public class DateUtil {

  /**
   * Format a date as a String literal using a given locale ("" if null)
   */
  public static String formatDate(Date date, Locale locale) {
    if (date == null) return "";
    // SHORT style of the given locale, or of the default locale when none is given.
    return DateFormat.getDateInstance(DateFormat.SHORT, locale == null ? Locale.getDefault() : locale).format(date);
  }
}
