package it.PribeTec.Caggiati.EpigrafeV3;

import static it.PribeTec.Caggiati.EpigrafeV3.Browser.alert;
import static it.PribeTec.Caggiati.EpigrafeV3.Browser.fields;
import static it.PribeTec.Caggiati.EpigrafeV3.Browser.marked;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The screens, driven over HTTP in the application that Jetty runs. */
public class ScreensIT {
  private final Browser b = new Browser();
  private static final File mailDir = new File(System.getProperty("epigrafe.mail"));

  private String login(String user, String password) throws Exception {
    return b.submit(b.open(""), "typReq", "login", "user", user, "password", password, "currWindow", "Epi3Main");
  }

  private String epigraph() throws Exception {
    String page = login("rossi", "rossi01");
    return b.submit(page, "typReq", "proceed", "serie", "RO", "currWindow", "Epi3Main");
  }

  @Test
  public void loginPageWrongPasswordCustomerNoUserAndDownload() throws Exception {
    String page = b.open("");
    assertTrue(page.contains("value=\"Epi3Login.jsp\""));
    assertTrue(page.contains("name=\"password\""));

    page = b.submit(page, "typReq", "login", "user", "rossi", "password", "bad");
    assertEquals("Utente o password errati", alert(page));
    assertTrue(page.contains("value=\"Epi3Login.jsp\""));

    page = b.submit(page, "typReq", "login", "user", "rossi", "password", "rossi01");
    assertTrue(page.contains("<OPTION value=\"RO\">ROMANO</OPTION>"));
    assertTrue(page.contains("onclick=\"ordini()\""));

    page = b.open("?noUser=1");
    assertTrue(page.contains("<OPTION value=\"RO\">ROMANO</OPTION>"));
    assertFalse(page.contains("onclick=\"ordini()\""));

    b.submit(b.open(""), "typReq", "download", "user", "mario", "password", "mario01");
    assertEquals(302, b.last.statusCode());
    assertEquals("http://www.downloads.example/ita/Download.asp", b.last.headers().firstValue("Location").orElse(""));
  }

  /** The messages that the mail server has kept, but for the files named in before. */
  private static String mailsBut(List<String> before) throws Exception {
    StringBuilder mails = new StringBuilder();
    for (String name : mailDir.list()) if (!before.contains(name)) mails.append(Files.readString(new File(mailDir, name).toPath()));
    return mails.toString();
  }

  @Test
  public void registerAndPasswordLostPages() throws Exception {
    List<String> before = Arrays.asList(mailDir.list());
    String page = b.submit(b.open(""), "typReq", "register");
    assertTrue(page.contains("value=\"Epi3Registra.jsp\""));
    page = b.submit(page, "typReq", "register", "nome", "GIULIA VERDI", "email", "giulia.verdi");
    assertEquals("Indirizzo e-mail non valido", alert(page));
    assertTrue(marked(page, "email"));
    assertFalse(marked(page, "nome"));
    assertEquals("", mailsBut(before));
    page = b.submit(page, "typReq", "register", "email", "giulia@verdi.example");
    assertEquals("Richiesta di registrazione inviata", alert(page));
    String mail = mailsBut(before);
    assertTrue(mail.contains("To: ufficio@epigrafe.example") && mail.contains("GIULIA VERDI") && mail.contains("giulia@verdi.example"));
    page = b.submit(page, "typReq", "exit");
    assertTrue(page.contains("value=\"Epi3Login.jsp\""));

    before = Arrays.asList(mailDir.list());
    page = b.submit(page, "typReq", "passwordLost");
    assertTrue(page.contains("value=\"Epi3PwdLost.jsp\""));
    page = b.submit(page, "typReq", "inviaMail", "user", "nessuno");
    assertEquals("Utente non trovato", alert(page));
    assertTrue(marked(page, "user"));
    assertEquals("", mailsBut(before));
    page = b.submit(page, "typReq", "inviaMail", "user", "mario");
    assertEquals("La password sarà inviata per e-mail", alert(page));
    mail = mailsBut(before);
    assertTrue(mail.contains("To: mario@utenti.example") && mail.contains("mario01"));
    page = b.submit(page, "typReq", "exit");
    assertTrue(page.contains("value=\"Epi3Login.jsp\""));
  }

  @Test
  public void rowsAndTheirErrors() throws Exception {
    String page = epigraph();
    assertEquals("100", fields(page).get("NrRiga99"));
    assertTrue(page.contains("<OPTION value=\"050\">CM 5</OPTION>"));
    assertTrue(page.contains("<OPTION value=\"080\">CM 8</OPTION>"));

    page = b.submit(page, "typReq", "reqPrint", "pageFormat", "5", "cm0", "080", "testo0", "A#B",
        "testo1", "CIAO", "cm2", "080", "testo2", "OK", "interlinea2", "due");
    assertTrue(marked(page, "testo0"));
    assertTrue(marked(page, "testo1"));
    assertTrue(marked(page, "interlinea2"));
    assertEquals("A#B", fields(page).get("testo0"));
    assertEquals("Caratteri non presenti nella serie: #\\nScegliere la dimensione della riga\\nInterlinea non valida", alert(page));
    assertFalse(page.contains("print();"));

    // a quote and a backslash typed in a row stay inside the alert's string
    page = b.submit(page, "typReq", "reqPrint", "testo0", "A\"\\B", "testo1", "", "interlinea2", "1");
    assertTrue(page.contains("window.alert(\"Caratteri non presenti nella serie: \\u0022\\u005c\");"));
    assertEquals("A\"\\B", fields(page).get("testo0"));
  }

  @Test
  public void charactersAndSpacingWindows() throws Exception {
    String main = b.submit(epigraph(), "typReq", "reqCaratteri", "arg", "0", "cm0", "080", "testo0", "AV");
    assertTrue(main.contains("caratteri(\"0\");"));
    String car = b.submit(main, "typReq", "caratteri", "arg", "0");
    assertTrue(car.contains("onclick=\"insert('0041'); closeWindow();\""));
    assertTrue(car.contains("onclick=\"insert('CR01'); closeWindow();\""));
    main = b.submit(car, "typReq", "insert", "arg", "CR01");
    assertEquals("AV<CR01>", fields(main).get("testo0"));

    main = b.submit(main, "typReq", "reqSpaziatura", "arg", "0");
    assertTrue(main.contains("spaziatura(\"0\");"));
    String sp = b.submit(main, "typReq", "spaziatura", "arg", "0");
    assertEquals("-0,8", fields(sp).get("sp1"));
    assertEquals("", fields(sp).get("sp2"));
    main = b.submit(sp, "typReq", "ok", "sp1", "0,5");
    sp = b.submit(b.submit(main, "typReq", "reqSpaziatura", "arg", "0"), "typReq", "spaziatura", "arg", "0");
    assertEquals("0,5", fields(sp).get("sp1"));

    sp = b.submit(sp, "typReq", "ok", "sp2", "x");
    assertTrue(sp.contains("value=\"Epi3Spaziatura.jsp\""));
    assertTrue(marked(sp, "sp2"));
    assertEquals("Spaziatura non valida", alert(sp));
    assertEquals("x", fields(sp).get("sp2"));

    main = b.submit(sp, "typReq", "cancel");
    sp = b.submit(b.submit(main, "typReq", "reqSpaziatura", "arg", "0"), "typReq", "spaziatura", "arg", "0");
    assertEquals("-0,8", fields(sp).get("sp1"));
  }

  @Test
  public void furnishingsSearch() throws Exception {
    String page = b.submit(login("mario", "mario01"), "typReq", "arredi");
    assertTrue(page.contains("<OPTION value=\"F1\">VASI</OPTION>"));
    page = b.submit(page, "typReq", "search");
    assertEquals("Indicare almeno un criterio di ricerca", alert(page));
    assertTrue(marked(page, "serieF"));
    page = b.submit(page, "typReq", "search", "famigliaF", "F1");
    assertTrue(page.contains("<TD>V100</TD><TD>VASO CLASSICO</TD>"));
    assertTrue(page.contains("<TD>V300</TD><TD>VASO MODERNO</TD>"));
    assertFalse(page.contains("L200"));
  }

  @Test
  public void orderNamesAndDatesPlacedOnRows() throws Exception {
    String page = b.submit(login("rossi", "rossi01"), "typReq", "ordini");
    assertTrue(page.contains("openOrd('0')\">1001</A>"));
    assertTrue(page.contains("openOrd('1')\">1002</A>"));
    page = b.submit(page, "typReq", "openOrd", "arg", "0");
    assertTrue(page.contains("MARIO") && page.contains("ROSSI") && page.contains("1930  2020") && page.contains("CARO PAPA"));

    page = b.submit(page, "typReq", "ok", "selNome0", "0", "selNome1", "0");
    assertEquals("Riga già assegnata", alert(page));
    assertTrue(marked(page, "selNome1"));

    page = b.submit(page, "typReq", "ok", "selNome0", "0", "selNome1", "1", "selData0", "3");
    assertEquals("MARIO", fields(page).get("testo0"));
    assertEquals("ROSSI", fields(page).get("testo1"));
    assertEquals("1930  2020", fields(page).get("testo3"));
    assertEquals("050", fields(page).get("cm3"));
  }

  @Test
  public void exitsErrorsAndSessionPages() throws Exception {
    String page = b.submit(epigraph(), "typReq", "exit");
    assertTrue(page.contains("name=\"serie\""));
    page = b.submit(page, "typReq", "exit");
    assertTrue(page.contains("value=\"Epi3Login.jsp\""));

    page = b.submit(login("mario", "mario01"), "typReq", "proceed", "serie", "");
    assertTrue(page.contains("value=\"ErrorsView.jsp\""));
    page = b.submit(page, "typReq", "");
    assertTrue(page.contains("value=\"Epi3Login.jsp\""));

    page = new Browser().submit("", "currJsp", "Epi3Gest.jsp", "typReq", "exit");
    assertTrue(page.contains("Sessione non presente"));
  }
}
