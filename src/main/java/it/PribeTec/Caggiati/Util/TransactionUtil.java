package it.PribeTec.Caggiati.Util;

import java.sql.Connection;

public class TransactionUtil {

   /**
    * One connection per thread; callers must pair beginSession with endSession or the connection
    * stays bound to a pooled thread.
    */
   private static final ThreadLocal localConnection = new ThreadLocal();


   /**
    * Opens a new connection for the current thread, closing any previous one.
    */
   public static void beginSession() {
      try {
         Connection c = (Connection) localConnection.get();
         if (c!=null && !c.isClosed())
            c.close();
         // The previous connection is closed before acquiring a new one, so an open transaction on
         // it is ended without an explicit commit.
         c = DBConnect.getConnection();
         localConnection.set(c);
      } catch (Exception ex) {
         throw new RuntimeException(ex.getMessage(), ex);
      }
   }


   /**
    * Closes the connection of the current thread, if open, and clears it.
    */
   public static void endSession() {
      try {
         Connection c = (Connection) localConnection.get();
         if (c!=null && !c.isClosed())
            c.close();
         localConnection.set(null);
      } catch (Exception ex) {
         throw new RuntimeException(ex.getMessage(), ex);
      }
   }


    /**
     * Retrieves the connection.  Each call on the same thread returns the same instance of the connection.
     * @return the connection instance
     * @see #beginSession
     */
    public static Connection getConnection() {
        // Null until beginSession runs on this thread, so commit and rollback then fail with a
        // RuntimeException.
        return (Connection) localConnection.get();
    }


    public static void commit() {
        try {
            getConnection().commit();
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }


    public static void rollback() {
        try {
            getConnection().rollback();
        } catch (Exception ex) {
            throw new RuntimeException(ex.getMessage(), ex);
        }
    }

}
