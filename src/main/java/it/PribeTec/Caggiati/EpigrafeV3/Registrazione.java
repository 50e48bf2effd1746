package it.PribeTec.Caggiati.EpigrafeV3;

import java.io.Serializable;

/**
 * Registration request of a new user.
 */
public class Registrazione implements Serializable {
}
