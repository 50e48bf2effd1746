package it.PribeTec.Caggiati.Util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Ricerca dei testi nel resource bundle dell'applicazione
 */
public class BundleUtil {
   private static final String bundleName = "ApplicationResources";

   /**
    * The text of the key for the locale (the default locale when null); the key itself when the
    * bundle has no such key.
    */
   public static String searchBundle(Locale locale, String key) {
      // A null key gives "" without any lookup.
      if (key == null) return "";
      try {
         ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale);
         return bundle.getString(key);
      } catch (MissingResourceException e) {
         return key;
      }
   }
}
