package it.PribeTec.Caggiati.Util;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/** Connessione al database secondo il file db.properties nel classpath
 */
public class DBConnect {
   private static final String settingsFile = "/db.properties";

   public static Connection getConnection() throws Exception {
      Properties settings = new Properties();
      InputStream in = DBConnect.class.getResourceAsStream(settingsFile);
      if (in == null) throw new RuntimeException(settingsFile + " not found!");
      try {
         settings.load(in);
      } finally {
         in.close();
      }
      Class.forName(settings.getProperty("driver"));
      return DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
   }
}
