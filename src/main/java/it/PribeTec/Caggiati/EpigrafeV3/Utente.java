/*
 * Holds the session user: login name, code, name, password, customer code and locale. Only the
 * user, customer code and locale can be read back.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;
import java.util.Locale;

/**
 * User of the session; a customer user has its customer code.
 */
public class Utente implements Serializable {
  private String user = "";
  private String code = "";
  private String name = "";
  private String password = "";
  private String clienteCod = "";
  /**
   * Defaults to Italian (Italy); EpigrafeHTest expects this locale after a customer login.
   */
  private Locale locale = new Locale("it", "IT");

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getClienteCod() {
    return clienteCod;
  }

  public void setClienteCod(String clienteCod) {
    this.clienteCod = clienteCod;
  }

  public Locale getLocale() {
    return locale;
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }
}
