/*
 * Opens JDBC connections with the url, user and password from db.properties on the classpath. The
 * file is read, and the driver class named by its driver property loaded, under a lock on the
 * first call; later calls reuse the cached Properties.
 */
package it.PribeTec.Caggiati.Util;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/** Connessione al database secondo il file db.properties nel classpath
 */
public class DBConnect {
   private static final String settingsFile = "/db.properties";
   private static Properties settings;

   public static Connection getConnection() throws Exception {
      // settings() runs first because arguments are evaluated left to right, and it fills the
      // static field that the next two arguments read directly.
      return DriverManager.getConnection(settings().getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
   }

   // The settings are read, and the driver loaded, once
   private static synchronized Properties settings() throws Exception {
      if (settings == null) {
         InputStream in = DBConnect.class.getResourceAsStream(settingsFile);
         if (in == null) throw new RuntimeException(settingsFile + " not found!");
         Properties loaded = new Properties();
         try {
            loaded.load(in);
         } finally {
            in.close();
         }
         Class.forName(loaded.getProperty("driver"));
         // Assigned only after the file is read and the driver is loaded, so a failure leaves
         // settings null and the next call tries again.
         settings = loaded;
      }
      return settings;
   }
}
