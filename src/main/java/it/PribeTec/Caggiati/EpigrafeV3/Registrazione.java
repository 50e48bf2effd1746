/*
 * Holds the name and email of a new user's registration request as two string properties, both
 * starting empty rather than null.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;

/**
 * Registration request of a new user.
 */
public class Registrazione implements Serializable {
   private String nome = "";
   private String email = "";

   public String getNome() {
      return nome;
   }

   public void setNome(String nome) {
      this.nome = nome;
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }
}
