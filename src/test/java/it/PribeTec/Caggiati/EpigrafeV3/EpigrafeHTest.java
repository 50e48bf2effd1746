/*
 * Tests EpigrafeH against the sample database: login, loading a series, parsing posted rows, and
 * looking up agents, dealers and web users. Its methods are called with mocked requests, as
 * EpigrafeS calls them. Each test gets a fresh EpigrafeH inside a TransactionUtil session that is
 * opened before the test and closed after it. The helpers errorCodes, row and letters turn the
 * handler's state into strings and rows for the assertions.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import it.PribeTec.Caggiati.Util.ErrorB;
import it.PribeTec.Caggiati.Util.TransactionUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** EpigrafeH against the sample database, called as EpigrafeS calls it. */
public class EpigrafeHTest {
  private EpigrafeH epigrafeH;

  @Before
  public void begin() {
    TransactionUtil.beginSession();
    epigrafeH = new EpigrafeH();
  }

  @After
  public void end() {
    TransactionUtil.endSession();
  }

  /** A posted form: the given fields, and the row numbers that every Epi3Gest post carries. */
  static HttpServletRequest request(String... fields) {
    Map<String, String> params = new HashMap<>();
    // NrRiga0 to NrRiga99 carry the values 1 to 100; the given fields are put afterwards, so they
    // can override these.
    for (int i = 0; i < 100; i++) params.put("NrRiga" + i, String.valueOf(i + 1));
    for (int i = 0; i < fields.length; i += 2) params.put(fields[i], fields[i + 1]);
    HttpServletRequest request = mock(HttpServletRequest.class);
    // A parameter missing from the map answers null, as a real request does for an absent
    // parameter.
    when(request.getParameter(anyString())).thenAnswer(inv -> params.get(inv.getArgument(0)));
    return request;
  }

  private String errorCodes() {
    StringBuilder sB = new StringBuilder();
    for (Object o : epigrafeH.getListErrorB().getErrors()) sB.append(((ErrorB) o).getErrorCode()).append(' ');
    return sB.toString().trim();
  }

  /** The empty epigraph, then the series RO, as the series choice does. */
  private void proceed() {
    epigrafeH.newEpigrafe();
    // Choosing series RO loads its dimensions, letters and spacings into the epigraph.
    epigrafeH.typeReqProceed(request("serie", "RO"));
  }

  private Epigrafe.Riga row(int i) {
    return (Epigrafe.Riga) epigrafeH.getEpigrafe().getRighe().get(i);
  }

  private String letters(Epigrafe.Riga riga) {
    StringBuilder sB = new StringBuilder();
    for (Object o : riga.getTesto().getLetters()) {
      TestoLett t = (TestoLett) o;
      // Each letter is written as its symbol followed by its space, so V placed after A reads
      // V-8.0.
      sB.append(t.getLettera().getSymbol()).append(t.getSpace()).append(' ');
    }
    return sB.toString().trim();
  }

  @Test
  public void loginGivesTheCustomerItsCodeAndLocaleAndRefusesAWrongPassword() {
    assertTrue(epigrafeH.typeReqLogin(request("user", "rossi", "password", "rossi01"), "OrderEntry"));
    assertEquals("C001", epigrafeH.getUtente().getClienteCod());
    assertEquals(new Locale("it", "IT"), epigrafeH.getLocale());

    assertFalse(epigrafeH.typeReqLogin(request("user", "rossi", "password", "wrong"), "OrderEntry"));
    // A wrong password leaves exactly one error code and resets the customer code to empty.
    assertEquals("Epi3Login.user.Err01", errorCodes());
    assertEquals("", epigrafeH.getUtente().getClienteCod());
  }

  @Test
  public void proceedLoadsTheSeriesWithDimensionsLettersAndSpacings() {
    epigrafeH.newEpigrafe();
    assertEquals(1, epigrafeH.getLettereSerieOptionsVect().size());
    epigrafeH.typeReqProceed(request("serie", "RO"));

    Serie serie = epigrafeH.getEpigrafe().getSerie();
    assertEquals("ROMANO", serie.getSerieDesc());
    assertEquals(2, epigrafeH.getCmOptions().size());
    SerieDim dim = serie.getDimensione("080");
    assertEquals(80D, dim.getAltezza(), 0);
    assertEquals(38, dim.getLettere().size());
    assertEquals(62D, dim.getLettera("0041").getLarghezza(), 0);
    // V after A is 8 mm closer; V after B has no stored spacing, so getSpace gives 0.
    assertEquals(-8D, dim.getLettera("0056").getSpace("0041"), 0);
    assertEquals(0D, dim.getLettera("0056").getSpace("0042"), 0);
    assertNotNull(dim.getLettera(Lettera.getUnicode("<CR01>")));
  }

  @Test
  public void receivedRowBecomesItsLettersWithTheStoredSpacings() {
    proceed();
    assertTrue(epigrafeH.receiveEpigrafe(request("pageFormat", "5", "cm0", "080", "testo0", "ave<CR01>")));
    assertEquals("A0.0 V-8.0 E0.0 <CR01>0.0", letters(row(0)));
    // Widths A 62, V 60, E 46 and CR01 40, plus V's -8 after A: 62 + 60 - 8 + 46 + 40 = 200 mm.
    assertEquals(62 + 60 - 8 + 46 + 40, row(0).getTextLength(), 1e-9);
  }

  @Test
  public void missingCharacterAndMissingDimensionAreErrors() {
    proceed();
    assertFalse(epigrafeH.receiveEpigrafe(request("cm0", "080", "testo0", "A#B", "testo1", "CIAO")));
    // One call collects both errors: # has no letter in testo0, and row 1 has text but no
    // dimension code.
    assertEquals("Epi3Gest.testo.ErrChars Epi3Gest.noDimension.Err01", errorCodes());
    ErrorB error = (ErrorB) epigrafeH.getListErrorB().getErrors().get(0);
    assertEquals("#", error.getErrorVar());
    assertEquals("testo0", error.getFieldName());
  }

  @Test
  public void nonNumericInterlineIsAnErrorOnItsField() {
    proceed();
    assertFalse(epigrafeH.receiveEpigrafe(request("cm1", "080", "testo1", "A", "interlinea1", "due")));
    assertEquals("Epi3Gest.interlinea.Err", errorCodes());
    // The unparsable interline leaves the row's default of 1.
    assertEquals(1D, row(1).getInterlinea(), 0);
  }

  @Test
  public void agentDealerAndWebUserAreFound() {
    assertEquals("001", epigrafeH.getAgente("bianchi"));
    assertEquals("", epigrafeH.getAgente("estera"));
    assertEquals("C900", epigrafeH.getConcessionario("verdi"));
    assertEquals("", epigrafeH.getConcessionario("rossi"));
    // An empty result means the web user rossi.ws was found; it resolves to the login rossi and
    // that login's password.
    assertEquals("", epigrafeH.typeUserPassword("rossi.ws", "OrderEntry"));
    assertEquals("rossi", epigrafeH.getUserName());
    assertEquals("rossi01", epigrafeH.getUserPsw());
    assertTrue(epigrafeH.typeUserPassword("nobody", "OrderEntry").startsWith("INCORRECT LOGIN"));
  }
}
