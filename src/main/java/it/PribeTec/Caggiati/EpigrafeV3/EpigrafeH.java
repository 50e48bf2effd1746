/*
 * Keeps one user's state between web requests for composing an inscription from a letter set:
 * logging in, mailing lost passwords and registration requests, searching furnishing items, and
 * reading a client's orders into inscription rows. newEpigrafe fills serieMap from the database.
 * typeReqProceed or findOrdine then pass a Serie to carSerie, which loads its sizes, letters and
 * letter-pair spacings. receiveEpigrafe and typeReqGetOrd turn form or order text into letters
 * through carTesto and makeTesto. typeReqCaratteri or typeReqSpaziatura must set riga before
 * insertChar, receiveSpaziatura or cancelSpaziatura run. Each problem goes into listErrorB, and
 * most database errors are only printed, leaving partial results.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import it.PribeTec.Caggiati.Util.BundleUtil;
import it.PribeTec.Caggiati.Util.ErrorB;
import it.PribeTec.Caggiati.Util.ListErrorB;
import it.PribeTec.Caggiati.Util.NumUtil;
import it.PribeTec.Caggiati.Util.OptionElement;
import it.PribeTec.Caggiati.Util.StringUtil;
import it.PribeTec.Caggiati.Util.TransactionUtil;

import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

/**
 * Each typeReq* method handles one kind of request and reports through its boolean result and
 * listErrorB, while phase drives the is*Active flags that pick what the pages show.
 */
public class EpigrafeH  implements  Serializable {

    /**
     * Parallel to allinDescr: entry i of both arrays makes one alignment option, so the two must
     * keep the same length and order.
     */
    private  static final String [] allinCode = {
              "R"
            , "C"
            , "L"
    };


    private  static final String [] allinDescr = {
              "right.option"
            , "center.option"
            , "left.option"
    };

    /**
     * Must stay sorted ascending because receiveEpigrafe looks codes up with Arrays.binarySearch.
     * The index found is shared with pageFormatDescr, pageHeight and pageWidth, so all four arrays
     * must stay aligned.
     */
    private  static final String [] pageFormatCode = {
              "1"
            , "2"
            , "3"
            , "4"
            , "5"
    };


    private  static final String [] pageFormatDescr = {
              "A0Horizontal"
            , "A1Horizontal"
            , "A2Horizontal"
            , "A3Horizontal"
            , "A4Horizontal"
    };


    /**
     * Height for the code at the same index, always the shorter side. For example code "5" (index
     * 4) gives 210 high and 297 wide, and code "4" gives 297 by 420, the same pair
     * defineEpigrafeFromOrdine sets directly.
     */
    private  static final double [] pageHeight = {
              840D
            , 594D
            , 420D
            , 297D
            , 210D
    };


    private  static final double [] pageWidth = {
              1188D
            , 840D
            , 594D
            , 420D
            , 297D
    };




    /**
     * Compared against "arrediSearch", "serieChoice", "register" and "epigrafe" by the is*Active
     * methods. Any other value turns all of those flags off.
     */
    private String      phase                = "";

    /**
     * Errors pile up across calls; only typeReqLogin clears the list here, so other handlers add
     * to whatever earlier requests left.
     */
    private ListErrorB  listErrorB           = new  ListErrorB()
                                             ;

    /**
     * Set from the Utente in the constructor and replaced only on a successful login. It drives
     * number parsing, bundle texts and the LINGUA filters.
     */
    private Locale      locale     ;
    private Utente      utente               ;
    private String      mainWindowName       = "";
    private String      userName             = "";
    /**
     * Filled from the request by typeReqLogin or from the database by typeUserPassword, and
     * matched by plain string equality against the PWD column.
     */
    private String      userPsw              = "";

    /**
     * Search filters kept so the page can show them again; typeReqFindArredi fills them and
     * typeReqSearchArredi empties them.
     */
    private  String     codiceArredoF        = "";
    private  String     descrizioneArredoF   = "";
    private  String     serieF               = "";
    private  String     famigliaF            = "";


    private Epigrafe      epigrafe           ;
    /**
     * The row being edited on the character and spacing pages; set only by typeReqCaratteri and
     * typeReqSpaziatura.
     */
    private Epigrafe.Riga riga               ;
    private String        pageFormat         ;
    /**
     * One slot per order name line (selDate: per date line) holding the chosen inscription row
     * index, or -1 when not placed; sized by typeReqOpenOrd.
     */
    private int []        selName            ;
    private int []        selDate            ;
    private int         selDedica            = 0;
    private Arredo      arredo               ;

    private Ordine        ordine             ;

    /**
     * Keyed by series code, with insertion order kept so options follow the description order of
     * newEpigrafe's query. The Serie objects get their sizes and letters only when carSerie runs
     * on them.
     */
    private LinkedHashMap serieMap            = new LinkedHashMap();

    /**
     * Result of the last typeReqFindArredi; typeReqPrintArredo searches it by code.
     */
    private Vector        arrediVect          = new Vector();
    /**
     * Filled by typeReqOrdiniEle; typeReqOpenOrd indexes it by the "arg" parameter, so the listing
     * must come first.
     */
    private Vector        ordersVect          = new Vector();

    private Registrazione registrazione      ;
    /**
     * Set to true only after Transport.send succeeds; nothing in this class sets it back to false.
     */
    private boolean       mailInviata        = false;
    /**
     * Static, so one copy is shared by every session. sendMail loads it lazily under the class
     * lock, and it stays null after a failed load so the next send tries again.
     */
    private static Properties mailSettings       ;


    /**
     * Locale comes from a fresh Utente until a login replaces it, and an empty Epigrafe is ready
     * before any series is chosen.
     */
    public EpigrafeH( ) {
      setUtente( new Utente() );
      setLocale( utente.getLocale() );
      setEpigrafe( new Epigrafe() );
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean getMailInviata() {
        return mailInviata;
    }    

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getUserName() {
      return userName;
    }
    public void setUserName(String userName) {
      this.userName = userName;
    }
    public String getUserPsw() {
      return userPsw;
    }
    public void setUserPsw(String userPsw) {
      this.userPsw = userPsw;
    }

    public String getCodiceArredoF() {
      return codiceArredoF;
    }

    public void setCodiceArredoF(String codiceArredoF) {
      this.codiceArredoF = codiceArredoF;
    }

    public String getDescrizioneArredoF() {
      return descrizioneArredoF;
    }

    public void setDescrizioneArredoF(String descrizioneArredoF) {
      this.descrizioneArredoF = descrizioneArredoF;
    }

    public String getSerieF() {
      return serieF;
    }

    public void setSerieF(String serieF) {
      this.serieF = serieF;
    }

    public String getFamigliaF() {
      return famigliaF;
    }

    public void setFamigliaF(String famigliaF) {
      this.famigliaF = famigliaF;
    }

    public Utente getUtente() {
        return utente;
    }

    public void setUtente(Utente utente) {
        this.utente = utente;
    }




    public String getMainWindowName() {
        return mainWindowName;
    }

    public void setMainWindowName(String mainWindowName) {
        this.mainWindowName = mainWindowName;
    }



    public Epigrafe getEpigrafe() {
        return epigrafe;
    }

    public void setEpigrafe(Epigrafe epigrafe) {
        this.epigrafe = epigrafe;
    }

    public boolean isSerieFiltersActive() {
        return phase.equals("arrediSearch");
    }

    public boolean isSerieChoiceActive() {
        return phase.equals("serieChoice");
    }

    public boolean isRegisterActive() {
        return phase.equals("register");
    }



    /**
     * The client code is set only at login for users of TIPO "C", so other users never see the
     * orders list; getClienteCod must not return null.
     */
    public boolean isOrdiniActive() {
        return  phase.equals("serieChoice") && utente.getClienteCod().length() > 0;
    }

    public boolean isArrediActive() {
        return  phase.equals("serieChoice");
    }



    public boolean isPrintEpigrafeActive() {
        return phase.equals("epigrafe");
    }



    public ListErrorB getListErrorB() {
        return listErrorB;
    }

    public void setListErrorB(ListErrorB listErrorB) {
        this.listErrorB = listErrorB;
    }

    /**
     * One option per size of the chosen series, in the order getDimensioni yields them; the list
     * is empty while no series is set.
     */
    public Vector getCmOptions() {
        Vector cmOptions = new Vector();

        if (epigrafe.getSerie() != null) {
            Iterator it1 = epigrafe.getSerie().getDimensioni().iterator();
            while(it1.hasNext()) {
                SerieDim serieDim = (SerieDim)it1.next();
                OptionElement opt = new OptionElement(serieDim.getDim1Cod(), serieDim.getDim1Descr());
                cmOptions.add(opt);
            }
         }

       return cmOptions;
    }

   public Ordine getOrdine() {
        return ordine;
    }

    public void setOrdine(Ordine ordine) {
        this.ordine = ordine;
    }

    public LinkedHashMap getSerieMap() {
        return serieMap;
    }

    public void setSerieMap(LinkedHashMap serieMap) {
        this.serieMap = serieMap;
    }

    public Arredo getArredo() {
        return arredo;
    }

    public void setArredo(Arredo arredo) {
        this.arredo = arredo;
    }

    public Epigrafe.Riga getRiga() {
        return riga;
    }

    public void setRiga(Epigrafe.Riga riga) {
        this.riga = riga;
    }

    public String getPageFormat() {
        return pageFormat;
    }

    public void setPageFormat(String pageFormat) {
        this.pageFormat = pageFormat;
    }

    public int [] getSelName() {
        return selName;
    }

    public void setSelName(int [] selName) {
        this.selName = selName;
    }

    public int [] getSelDate() {
        return selDate;
    }

    public void setSelDate(int [] selDate) {
        this.selDate = selDate;
    }


    public int getSelDedica() {
        return selDedica;
    }

    public void setSelDedica(int selDedica) {
        this.selDedica = selDedica;
    }


    public Registrazione getRegistrazione() {
        return registrazione;
    }

    public void setRegistrazione(Registrazione registrazione) {
        this.registrazione = registrazione;
    }

    /**
     * On SQLException the error is printed and the options read so far are returned, possibly
     * none.
     */
    public Vector getArrediSerieOptionsVect () {
      Vector serie = new Vector();

       try {
          Connection conn = TransactionUtil.getConnection();

          PreparedStatement pS = conn.prepareStatement("SELECT CODICE, DESCRIZIONE FROM ARREDISER ORDER BY DESCRIZIONE");
          ResultSet rS = pS.executeQuery();

          while(rS.next()) {
              OptionElement opt = new OptionElement(StringUtil.stZL(rS.getString("CODICE")), StringUtil.stZL(rS.getString("DESCRIZIONE")));
              serie.add(opt);
          }

          rS.close();
          pS.close();
       } catch(SQLException e) {
          System.out.println("(getArrediSerieOptionsVect) Errore db: "+e.getMessage());
       }

       return serie;
    }



    /**
     * Every matching row overwrites age, so the last row returned wins, and "" comes back when
     * nothing matches or the query fails. For example "ros" is searched as "%ROS%" among codes
     * whose first character sorts before 'A'. A null argument throws before the query.
     */
    public String getAgente ( String ageConc ) {
      String age = "";

       try {
          Connection conn = TransactionUtil.getConnection();

          PreparedStatement pS = conn.prepareStatement("SELECT CODICE FROM OrderEntry.AGENTI" +
              " WHERE DESCRIZIONE LIKE ?" +
              " AND LEFT(CODICE,1)<'A'"
              );
          pS.setString(1, "%" + ageConc.toUpperCase() + "%");
          ResultSet rS = pS.executeQuery();

          while(rS.next()) {
              age = rS.getString("CODICE");
          }

          rS.close();
          pS.close();
       } catch(SQLException e) {
          System.out.println("(getAgente) Errore db: "+e.getMessage());
       }

       return age;
    }

    /**
     * Same scheme as getAgente, limited to customers with AGENTECOD '010'. Because rows come back
     * ordered by RAGSOCIALE1, the code returned is that of the last matching name alphabetically,
     * or "" when none match.
     */
    public String getConcessionario ( String ageConc ) {
      String conc = "";

       try {
          Connection conn = TransactionUtil.getConnection();

          PreparedStatement pS = conn.prepareStatement("SELECT CODICE FROM OrderEntry.CLIENTI" +
              " WHERE RAGSOCIALE1 LIKE ?" +
              " AND AGENTECOD='010'" +
              " ORDER BY RAGSOCIALE1"
              );
          pS.setString(1, "%" + ageConc.toUpperCase() + "%");
          ResultSet rS = pS.executeQuery();

          while(rS.next()) {
              conc = rS.getString("CODICE");
          }

          rS.close();
          pS.close();
       } catch(SQLException e) {
          System.out.println("(getConcessionario) Errore db: "+e.getMessage());
       }

       return conc;
    }

    public Vector getArrediFamigliaOptionsVect () {
      Vector famiglia = new Vector();

       try {
          Connection conn = TransactionUtil.getConnection();

          PreparedStatement pS = conn.prepareStatement("SELECT CODICE, DESCRIZIONE FROM ARREDIFAM WHERE LINGUA = ? ORDER BY DESCRIZIONE");
          // Matches LINGUA against the upper-cased language, for example a locale with language
          // "it" looks up "IT".
          pS.setString(1, locale.getLanguage().toUpperCase());
          ResultSet rS = pS.executeQuery();

          while(rS.next()) {
              OptionElement opt = new OptionElement(StringUtil.stZL(rS.getString("CODICE")), StringUtil.stZL(rS.getString("DESCRIZIONE")));
              famiglia.add(opt);
          }

          rS.close();
          pS.close();
       } catch(SQLException e) {
          System.out.println("(getArrediFamigliaOptionsVect) Errore db: "+e.getMessage());
       }

       return famiglia;
    }

    public Vector getAllinOptionsVect () {
      Vector allin = new Vector();

      for(int i = 0 ; i < allinCode.length ; i++) {
          OptionElement opt = new OptionElement(allinCode[i], allinDescr[i]);
          allin.add(opt);
      }

       return allin;
    }


    /**
     * The value is the zero-based row index and the label is one-based, so row 0 is shown as "1".
     */
    public Vector getSelTextOptions () {
      Vector selText = new  Vector();

      for(int i = 0 ; i < epigrafe.getRighe().size() ; i++) {
          OptionElement opt = new OptionElement(String.valueOf(i), String.valueOf(i+1));
          selText.add(opt);
      }

       return selText;
    }

    public Vector getArrediList() {
    	return arrediVect;
    }


    public Vector getOrdersList() {
        return ordersVect;
    }



    public Vector getLettereSerieOptionsVect () {

      Vector serieVect = new Vector();

      // Follows serieMap's insertion order, which is the description order of newEpigrafe.
      Iterator it1 = getSerieMap().values().iterator();
      while(it1.hasNext()) {
          Serie serie = (Serie)it1.next();
          OptionElement opt = new OptionElement(serie.getSerieCod(), serie.getSerieDesc());
          serieVect.add(opt);
      }
      return serieVect;
    }

    public Vector getPageFormatOptionsVect () {
      Vector pageFormat = new Vector();

      for(int i = 0 ; i < pageFormatCode.length ; i++) {
          OptionElement opt = new OptionElement(pageFormatCode[i], pageFormatDescr[i]);
          pageFormat.add(opt);
      }

       return pageFormat;
    }


  public  boolean typeReqLogin(HttpServletRequest request, String OEUser) {

       boolean ok = false;
      // Cleared first so only this attempt's outcome is reported; the user is also replaced before
      // the check, so a failed login leaves a blank Utente while locale keeps its old value.
      getListErrorB().clearErrors();

      setUserName(StringUtil.fromHVal(request.getParameter("user")));
      setUserPsw(StringUtil.fromHVal(request.getParameter("password")));
      setUtente(new Utente());

      // Controllo Utente

      try {

       Connection conn = TransactionUtil.getConnection();
       // OEUser is joined into the SQL text as the schema name; only the user name is a bound
       // parameter.
       PreparedStatement pS = conn.prepareStatement(
         "SELECT CODICE, LINGUA, NOME, PWD, TIPO, TIPOCOD FROM "+OEUser+".UTENTI" +
         " WHERE UTENTE = ?"
       );
       pS.setString(1, getUserName());
       ResultSet rS = pS.executeQuery();

       // Just the first row for the user name is checked. The login succeeds only when the typed
       // password equals the stored one, after nulls are turned into "".
       if(rS.next()) {
           if(getUserPsw().equals(StringUtil.stZL(rS.getString("PWD")))) {
             getUtente().setUser(getUserName());
             getUtente().setCode(StringUtil.stZL(rS.getString("CODICE")));
             String lingua = StringUtil.stZL(rS.getString("LINGUA"));
             // Language and country both come from LINGUA; for example "it" gives language "it"
             // and country "IT".
             Locale locale = new Locale(lingua.toLowerCase(), lingua.toUpperCase());
             if(locale != null) getUtente().setLocale(locale);
             setLocale(getUtente().getLocale());
             getUtente().setName(StringUtil.stZL(rS.getString("NOME")));
             getUtente().setPassword(getUserPsw());
             getUtente().setUser(getUserName());
             ok = true;

             // Only type "C" users get a client code, and that code is what later enables the
             // orders pages and filters typeReqOrdiniEle.
             if(StringUtil.stZL(rS.getString("TIPO")).equals("C")) {
                 getUtente().setClienteCod(StringUtil.stZL(rS.getString("TIPOCOD")));
             }
           }
      }

      rS.close();
      pS.close();
     } catch(SQLException e) {
      System.out.println("(typeReqLogin)Errore db: "+ e.getMessage());
     }


      // One error keyed to the "user" field covers an unknown user, a wrong password and a
      // database failure alike.
      if(!ok) {
          listErrorB.addError(new ErrorB("Epi3Login.user.Err01","user"));
        }

    return ok;
  }

  /**
   * Looks up the stored password and e-mail for the given user name and mails them to that
   * address, with the user name as {0} and the password as {1} of the mail text. Unlike
   * typeReqLogin it does not clear earlier errors.
   */
  public  boolean typeReqPwdLost(HttpServletRequest request, String OEUser) {
  	boolean ok = false;
      String email = "";
      String pwd = "";
      setUserName(StringUtil.fromHVal(request.getParameter("user")));

      try {
       Connection conn = TransactionUtil.getConnection();
       PreparedStatement pS = conn.prepareStatement(
         "SELECT PWD, EMAIL FROM "+OEUser+".UTENTI WHERE UTENTE = ?"
       );
       pS.setString(1, getUserName());
       ResultSet rS = pS.executeQuery();
       if(rS.next()) {
           pwd = StringUtil.stZL(rS.getString("PWD"));
           email = StringUtil.stZL(rS.getString("EMAIL"));
           ok = true;
       }
       rS.close();
       pS.close();
      } catch(SQLException e) {
       System.out.println("(typeReqPwdLost)Errore db: "+ e.getMessage());
      }

      // Reached both when the user does not exist and when the query failed, because ok stays
      // false in both cases.
      if(!ok) {
          listErrorB.addError(new ErrorB("Epi3PwdLost.user.Err01", "user"));
          return false;
      }
      return sendMail(email, "mail.pwdLost", getUserName(), pwd);
  }

  /**
   * registrazione must already exist through newRegistration, otherwise the first setter throws.
   * Both field errors can be reported in one call, and the mail goes to the office address with
   * name as {0} and e-mail as {1}.
   */
  public  boolean typeReqRegister(HttpServletRequest request) {
  	boolean ok = true;
      registrazione.setNome(StringUtil.fromHVal(request.getParameter("nome")));
      registrazione.setEmail(StringUtil.fromHVal(request.getParameter("email")));

      if(registrazione.getNome().length() == 0) {
          listErrorB.addError(new ErrorB("Epi3Registra.nome.Err01", "nome"));
          ok = false;
      }
      // An empty e-mail is rejected before emailValid is consulted; the rejected value is passed
      // with the error so the page can show it again.
      if(registrazione.getEmail().length() == 0 || !StringUtil.emailValid(registrazione.getEmail())) {
          listErrorB.addError(new ErrorB("Epi3Registra.email.Err01", "email", registrazione.getEmail()));
          ok = false;
      }
      if(ok) {
          ok = sendMail(null, "mail.register", registrazione.getNome(), registrazione.getEmail());
      }
      return ok;
  }

  // Sends the mail whose subject and text (with its values) are the texts mailKey.subject and
  // mailKey.text, to the address given or, when null, to the office; mail.properties is read once
  private boolean sendMail(String to, String mailKey, Object... values) {
      try {
          // The class lock makes concurrent sessions load the shared settings once; the loaded
          // Properties is published only after load finishes, so no thread sees a half-filled
          // object.
          synchronized(EpigrafeH.class) {
              if(mailSettings == null) {
                  Properties loaded = new Properties();
                  // A missing resource gives null here; load and close then throw, the outer catch
                  // reports a send error, and mailSettings stays null.
                  InputStream in = EpigrafeH.class.getResourceAsStream("/mail.properties");
                  try {
                      loaded.load(in);
                  } finally {
                      in.close();
                  }
                  mailSettings = loaded;
              }
          }
          MimeMessage message = new MimeMessage(Session.getInstance(mailSettings));
          message.setFrom(new InternetAddress(mailSettings.getProperty("mail.from")));
          // A null target means the office address from the settings. The String form of
          // setRecipients parses the text, so it may hold several comma-separated addresses.
          message.setRecipients(Message.RecipientType.TO, to == null ? mailSettings.getProperty("mail.office") : to);
          message.setSubject(BundleUtil.searchBundle(getLocale(), mailKey+".subject"), "UTF-8");
          // values fill the numbered MessageFormat placeholders in order, for example {0} and {1}
          // for the two values typeReqPwdLost passes.
          message.setText(MessageFormat.format(BundleUtil.searchBundle(getLocale(), mailKey+".text"), values), "UTF-8");
          Transport.send(message);
          mailInviata = true;
          return true;
      } catch(Exception e) {
          System.out.println("(sendMail)Errore mail: "+ e.getMessage());
          listErrorB.addError(new ErrorB("mail.send.Err01"));
          return false;
      }
  }



    /**
     * Builds the inscription straight from an external order number. It uses a fixed 297 by 420
     * page, the order's series, and one centred row per name line with spacing 1 on the first row
     * and 3 after. The epigraph must have at least as many rows as the order has name lines,
     * because get(i) past the end throws and only NumberFormatException is caught.
     */
    public boolean defineEpigrafeFromOrdine(String numOrdAS) {
    if(!findOrdine(numOrdAS)) {
       return false;
   }

    Ordine ord = getOrdine();

    epigrafe.setPageHeight(297);
    epigrafe.setPageWidth(420);
    epigrafe.setSerie(ord.getSerie());
    
    for(int i = 0 ; i < getOrdine().getEpiNames().size() ; i++) {
  
      
      try {
         
          Epigrafe.Riga rigaEpi = (Epigrafe.Riga)epigrafe.getRighe().get(i);

         Ordine.Riga rigaOrd = (Ordine.Riga)getOrdine().getEpiNames().get(i);
         rigaEpi.setDimensione(rigaOrd.getDimensione());
         rigaEpi.setAllin("C");    
         if(i != 0)
         	rigaEpi.setInterlinea(3);
         else
         	rigaEpi.setInterlinea(1);
         
         carTesto(rigaOrd.getTesto(), rigaEpi);
         
      } catch(NumberFormatException e) {
      }
   }
    return true;
   }


  /**
   * Loads the order's inscription lines for an external order number into a new Ordine and stores
   * it even when no line qualifies. It returns false after a database error (without storing it)
   * or when no row got past the series and size checks.
   */
  public  boolean findOrdine(String numOrdAS) {

      Ordine ord = new Ordine();
      int i=0;
      
    try {
       Connection conn = TransactionUtil.getConnection();

       // DIM_LINK maps the order's size codes to an inscription size code in CODICE_EPI. DISTINCT
       // with no ORDER BY leaves the line order to the database.
       PreparedStatement pS = conn.prepareStatement(
           "SELECT DISTINCT  " +
"OrderEntry.ORDTES.PRGORD,"+
"OrderEntry.ORDTES.DTORD,"+
"OrderEntry.ORDEPI.* , DIM_LINK.CODICE_EPI "+
"FROM OrderEntry.ORDTES INNER JOIN OrderEntry.ORDEPI ON OrderEntry.ORDTES.PRGORD = OrderEntry.ORDEPI.PRGORD "+
"LEFT JOIN DIM_LINK ON ((OrderEntry.ORDEPI.DIM1COD=DIM_LINK.CODICE_OE1 AND OrderEntry.ORDEPI.DIM2COD=DIM_LINK.CODICE_OE2) "+
"OR (OrderEntry.ORDEPI.DIM1COD=DIM_LINK.CODICE_OE2 "+
" and OrderEntry.ORDEPI.SERIECOD=DIM_LINK.SERIE)) "+
"INNER JOIN OrderEntry.ORDAS ON OrderEntry.ORDEPI.PRGORD=OrderEntry.ORDAS.PRGORDOE "+
"WHERE TIPOORD = '03' and OrderEntry.ORDAS.PRGORDAS=?" 
      );
       pS.setString(1, numOrdAS);
    
       ResultSet rS = pS.executeQuery();

  
       ord.setEpiNames(new Vector());
       ord.setEpiDates(new Vector());
       
       ord.setDedica(null);  

       while(rS.next()) {
   
          int prgOrd = rS.getInt("PRGORD");

          ord.setOrdNumber(prgOrd);   
         
          // The series comes from the first row whose SERIECOD is a key of serieMap; rows before
          // it are skipped. carSerie then reloads that series' sizes and letters from the
          // database.
          if(ord.getSerie() == null) {
            ord.setSerie((Serie)serieMap.get(StringUtil.stZL(rS.getString("SERIECOD"))));
 
            if(ord.getSerie() == null) {
 
                continue;
            }
            carSerie(ord.getSerie());
          }

          // Falls back to the order's own DIM1COD when no DIM_LINK row matched; rows whose size
          // the series does not have are skipped and not counted.
          String dim = StringUtil.stZL(rS.getString("CODICE_EPI"));
         if(dim.equals("")) {	
         	dim = StringUtil.stZL(rS.getString("DIM1COD"));
         }

          SerieDim dimensione = ord.getSerie().getDimensione(dim);
          if(dimensione == null) {
              continue;
          }

          String tipo = StringUtil.stZL(rS.getString("TIPO"));
          if(tipo.equals("N")) {
          	String epi = StringUtil.stZL(rS.getString("CONTE1"));
          	
          	// A name estimated wider than 380 is split at spaces into one line per word, for
          	// example "MARIO ROSSI" becomes "MARIO" and "ROSSI". Otherwise it stays one line.
          	if (SplitTesto(epi,dimensione,380)) {
          		String testo="";
          		StringTokenizer st = new StringTokenizer(epi, " ");
          		while (st.hasMoreTokens()) {
          			testo = st.nextToken();
          			ord.addName(dimensione, testo,"N");
          	      }
          	}
          	else {
          		ord.addName(dimensione,epi,"N");
          	}
          }
          
          else {
              if(tipo.equals("D")) {                	
                  String data1 = StringUtil.stZL(rS.getString("CONTE1"));
                  String data2 = StringUtil.stZL(rS.getString("CONTE2"));
  	            	// Two four-character values such as "1920" and "2001" share one line as "1920
  	            	// 2001"; any other pair becomes two separate lines, empty values included.
  	            	if(data1.length() == 4 && data2.length() == 4) {
  		           		ord.addName(dimensione, data1 + " " +data2,"D");
  		           	}
  		    	    else {
  		    	       ord.addName(dimensione, data1,"D");
  		    	       ord.addName(dimensione, data2,"D");
  		    	    }
          }
          else {
              if(tipo.equals("E")) {              	
                  ord.addName(dimensione,StringUtil.stZL(rS.getString("CONTE1")),"E");
              }
          } 
         }
          // Counts every row that passed the series and size checks, whatever its TIPO, so a row
          // of unknown type still makes the method return true.
          i+=1;
       }
       
      rS.close();
      pS.close();
      } catch(SQLException e) {
     	 System.out.println("(findOrdine) Errore db: "+e.getMessage());
      return (false);
      }

     setOrdine(ord);

    if (i == 0 )
    	return(false);
    else
     return(true);
  }


    /**
     * The "serie" parameter must be a key of serieMap; otherwise carSerie gets null and throws.
     * carSerie reloads the series from the database on every call before it becomes the
     * inscription's series.
     */
    public  void typeReqProceed(HttpServletRequest request) {

        Serie serie = (Serie)serieMap.get(StringUtil.fromHVal(request.getParameter("serie")));

        carSerie(serie);

        epigrafe.setSerie(serie);
    }

    /**
     * Estimates the text width as character count times the average letter width for the series
     * and size, and answers whether it exceeds largh. For example 20 characters at an average of
     * 25 gives 500 > 380, so true. Spaces count as characters; with no letter rows the average
     * reads as 0, and a database error returns false, so in both cases nothing is split.
     */
    public boolean SplitTesto(String testo, SerieDim dimensione,double largh) {
        double larghLet;

    	try {
            Connection conn = TransactionUtil.getConnection();

          PreparedStatement pS = conn.prepareStatement("SELECT AVG(larghezza) as LARGHLET FROM EPI3_LETTERE"+
         " where SERIE='"+dimensione.getSerie().getSerieCod()+"' and DIM1COD='"+dimensione.getDim1Cod()+"'"
      );
      
       ResultSet rS = pS.executeQuery();
       rS.first();
        larghLet=rS. getDouble("LARGHLET");
        
       rS.close();
      pS.close();
      } catch(SQLException e) {
     	 System.out.println("(SplitTesto) Errore db: "+e.getMessage());
      return false;
      }
      
       boolean split=false;
       double larghTesto = testo.length()*larghLet;
       
       if (larghTesto > largh)
        {
          split = true;
        }
        else {
        	split = false;
        }
    
        return split;
    }
    
  public  boolean receiveEpigrafe(HttpServletRequest request) {
        boolean ok = true;
        
        // An empty or unknown code misses the binary search and leaves a 0 by 0 page, which
        // typeReqPrintEpigrafe later rejects.
        pageFormat = StringUtil.fromHVal(request.getParameter("pageFormat"));

        int ind = Arrays.binarySearch(pageFormatCode, pageFormat);
        if(ind < 0) {
            epigrafe.setPageHeight(0D);
            epigrafe.setPageWidth(0D);
        } else {
            epigrafe.setPageHeight(pageHeight[ind]);
            epigrafe.setPageWidth(pageWidth[ind]);
        }


        int i = 0 ;
        Iterator it1 = epigrafe.getRighe().iterator();
        while(it1.hasNext()) {
            
        	Epigrafe.Riga riga_w = (Epigrafe.Riga)it1.next();
            // Row i reads the form fields ending in i, for example cm0, allin0 and testo0 for the
            // first row, so the form must number its fields in row order.
            String suffix = String.valueOf(i++);

            // A size code the series lacks, or an empty one, leaves the row without a size; this
            // is only reported below when the row has text.
            riga_w.setDimensione(epigrafe.getSerie().getDimensione(StringUtil.fromHVal(request.getParameter("cm"+suffix))));
            riga_w.setAllin(StringUtil.fromHVal(request.getParameter("allin"+suffix)));
            riga_w.setContinuaSuRigaSucc(StringUtil.fromHVal(request.getParameter("ContinuaSuRigaSucc"+suffix)).equals("1"));
            // NrRiga must be present and numeric for every row; a missing value throws
            // NumberFormatException, which is not caught here.
            riga_w.setNumeroRiga(Integer.parseInt(StringUtil.fromHVal(request.getParameter("NrRiga"+suffix))));
            riga_w.setConSpazio(StringUtil.fromHVal(request.getParameter("ConSpazio"+suffix)).equals("1"));
           
            // Interlinea
            if (i > 0) {
            	// i was already advanced when suffix was built, so it is at least 1 here and the
            	// spacing is parsed for every row, row 0 included. A bad value falls back to 1 and
            	// is reported.
            	try {        		
            		riga_w.setInterlinea(NumUtil.parseDouble(StringUtil.fromHVal(request.getParameter("interlinea"+suffix)), locale));
                            	
                 } catch(ParseException e) {
                	 riga_w.setInterlinea(1);
                    ok = false;
                    listErrorB.addError(new ErrorB("Epi3Gest.interlinea.Err", "interlinea"+suffix, request.getParameter("interlinea"+suffix)));
                 }
            	}
            
            // Acquisizione Testo
            
            Testo oldTesto = riga_w.getTesto();

            // The previous text is captured first, so its spacings can be copied onto the rebuilt
            // text below.
            String text  = StringUtil.fromHVal(request.getParameter("testo"+suffix));
            
            // The trailing space becomes a symbol of its own and must exist as a letter of the
            // row's size, otherwise carTesto reports it as an unknown character.
            if(riga_w.isContinuaSuRigaSucc() && riga_w.isConSpazio()) {
               text += " ";
            }

            // The row's text is replaced here even when errors follow; unknown symbols are dropped
            // from it and returned in errSymbols.
            StringBuffer errSymbols = carTesto(text, riga_w);

            // Only rows with text are checked. Without a size carTesto treats every symbol as
            // unknown, but only the missing-size error is reported for that row.
            if(text.length() > 0) {
                if(riga_w.getDimensione() == null) {
                    listErrorB.addError(new ErrorB("Epi3Gest.noDimension.Err01", "testo"+suffix, text));
                    ok = false;

                } else {
                    if(errSymbols.length() != 0) {
                        ok = false;
                        ErrorB error =  new ErrorB("Epi3Gest.testo.ErrChars", "testo"+suffix, text);
                        error.setErrorVar(errSymbols.toString());

                        listErrorB.addError(error);
                    }
                }
            }

            // Recupero parametri 'imbustamento' se il testo non è cambiato

            int lim = 0;
            // Hand-set spacing is kept position by position, up to the shorter text, wherever the
            // letter is the same. For example old "ROSA" and new "ROSSI" keep the old spaces of R,
            // O and S, while the fourth and fifth letters keep the defaults from makeTesto.
            if(oldTesto.getLetters().size() > riga_w.getTesto().getLetters().size()) {
                lim = riga_w.getTesto().getLetters().size();
            } else {
                lim = oldTesto.getLetters().size();
            }
           for(int j = 0 ; j < lim ; j++) {
               TestoLett letteraOld = (TestoLett)oldTesto.getLetters().get(j);
               TestoLett letteraNew = (TestoLett)riga_w.getTesto().getLetters().get(j);
                if(letteraOld.getLettera().getUnicode().equals(letteraNew.getLettera().getUnicode())) {
                    letteraNew.setSpace(letteraOld.getSpace());
                }
            }

           // A bad length becomes 0, which typeReqPrintEpigrafe treats as no length given, and is
           // reported.
           try {
               riga_w.setLunghCm(NumUtil.parseDouble(StringUtil.fromHVal(request.getParameter("lunghCm"+suffix)), locale));
           } catch(ParseException e) {
               riga_w.setLunghCm(0D);
               ok = false;
               listErrorB.addError(new ErrorB("Epi3Gest.lunghCm.Err", "lunghCm"+suffix, request.getParameter("lunghCm"+suffix)));
           }
           

        }

        
        // Controllo nr.righe con testo e agg.za 'incolonnamento imbustamento'
        
        	
            Epigrafe.Riga riga_corr =(Epigrafe.Riga)epigrafe.getRighe().elementAt(0);
            // Walks adjacent pairs: on the first pass the iterator is advanced twice so riga_corr
            // is row 0 and riga_succ row 1, and on pass k riga_succ is row k. This needs at least
            // two rows, or the extra next() throws NoSuchElementException.
            i=0;
	         Iterator it2 = epigrafe.getRighe().iterator();
	            
	        while(it2.hasNext()) {
	            	Epigrafe.Riga riga_succ = (Epigrafe.Riga)it2.next();
	            	i=i+1;
	            	boolean daPulire=false;
	            	
	            	if (i == 1)
	            		riga_succ = (Epigrafe.Riga)it2.next();
	            	
	            	// A continuation is dropped when either row of the pair is empty; the row
	            	// loses its space flag and its spacing goes back to 1.
	            	if(riga_corr.isContinuaSuRigaSucc()) {
	            		if(riga_corr.getTesto().getLetters().isEmpty()) {
	            			daPulire = true;
	            		}
	            		else {
		            		if(riga_succ.getTesto().getLetters().isEmpty()) {
		            			daPulire = true;
		            		}	            		
		            	}
	            		if(daPulire) {

	            			riga_corr.setContinuaSuRigaSucc(false);
	            			riga_corr.setConSpazio(false);
	            			riga_corr.setInterlinea(1);

	                     	// j is one-based, so j > i covers riga_succ and every row after it.
	                     	// For example if row 0 continues onto an empty row 1, rows 1 to the
	                     	// last each get NrRiga raised by one.
	                     	int j=0;
	    	         		Iterator itS = epigrafe.getRighe().iterator();
	    	         		 while(itS.hasNext()) {
	    	         			Epigrafe.Riga rigaS = (Epigrafe.Riga)itS.next();
	    	         			j=j+1;
	    	         			if (j > i) {
	    	         				
	    	         				rigaS.setNumeroRiga(rigaS.getNumeroRiga()+1);
	    	         			}
	    	         		}
	    	         	}
	            	} 
	            	riga_corr= riga_succ; 
	            }    
	        return ok;
  }




  public boolean typeReqCaratteri(HttpServletRequest request) {
      // arg is a zero-based row index; a missing or non-numeric value, or one out of range, throws
      // instead of being reported.
      Epigrafe.Riga riga = (Epigrafe.Riga)epigrafe.getRighe().get(Integer.parseInt(request.getParameter("arg")));
    if(riga == null || riga.getDimensione() == null) {
      listErrorB.addError(new ErrorB("Epi3Gest.noDimension.Err01"));
      return false;
    }

    setRiga(riga);
    return true;
  }

  /**
   * Spacing can only be edited on a row that has a size and at least one letter. Unlike
   * typeReqCaratteri there is no null check on the row.
   */
  public boolean typeReqSpaziatura(HttpServletRequest request) {
      Epigrafe.Riga riga = (Epigrafe.Riga)epigrafe.getRighe().get(Integer.parseInt(request.getParameter("arg")));
     if(riga.getDimensione() == null) {
          listErrorB.addError(new ErrorB("Epi3Gest.noDimension.Err01"));
          return false;
     }

     if(riga.getTesto().getLetters().isEmpty()) {
          listErrorB.addError(new ErrorB("Epi3Gest.noCharacters.Err01"));
          return false;
     }

     setRiga(riga);
     return true;
  }

  public void typeReqExitFromEpigrafe(HttpServletRequest request) {
     // Only the inscription is replaced; serieMap and the loaded series stay, so a new inscription
     // can start without querying again.
     setEpigrafe(new Epigrafe());
  }

  /**
   * Collects every problem before returning, so the page can show all of them at once.
   */
  public boolean typeReqPrintEpigrafe(HttpServletRequest request) {

      boolean rC = true;

      if(epigrafe.getPageHeight() == 0D || epigrafe.getPageWidth() == 0D) {
          rC = false;
          listErrorB.addError(new ErrorB("Epi3Gest.noPageFormat.Err", "pageFormat"));
      }
      
      int rigaInd = 0;
      boolean found = false;
      
      Iterator it1 = epigrafe.getRighe().iterator();
      while(it1.hasNext()) {
          
    	  Epigrafe.Riga riga_w = (Epigrafe.Riga)it1.next();
          if(!riga_w.getTesto().getLetters().isEmpty()) {
                found = true;
          }
                
          if(riga_w.getLunghCm() != 0) {
              // The length is multiplied by 10 before the check and must reach 80% of the text
              // length. For example lunghCm 30 gives 300, and a text length of 400 needs 320, so
              // the row is flagged; a length of 0 skips the check.
              if(riga_w.getLunghCm() * 10 < riga_w.getTextLength() * 0.8) {
                  rC = false;
                  listErrorB.addError(new ErrorB("Epi3Gest.lunghCm.ErrInsuff", "lunghCm"+String.valueOf(rigaInd)));
                }
           }
          rigaInd++;
      } 
        
      if(!found) {
          rC = false;
          listErrorB.addError(new ErrorB("Epi3Gest.noText.Err"));
      }

      return rC;
  }

  

  /**
   * Fields sp0, sp1 and onward map to the letters of riga in order, and each value is stored times
   * 10, so "2" becomes 20. A bad value becomes 0 and is reported, and the other letters are still
   * read.
   */
  public  boolean receiveSpaziatura(HttpServletRequest request) {
      boolean ok = true;

      int i = 0;
      Iterator it1 = riga.getTesto().getLetters().iterator();
      while(it1.hasNext()) {
          TestoLett lettera = (TestoLett)it1.next();
          String suffix = String.valueOf(i++);
          try {
              lettera.setSpace(NumUtil.parseDouble(StringUtil.fromHVal(request.getParameter("sp"+suffix)), locale)*10);
          } catch(ParseException e) {
              lettera.setSpace(0D);
              listErrorB.addError(new ErrorB("Epi3Spaziatura.space.Err", "sp"+suffix, request.getParameter("sp"+suffix)));
              ok = false;
          }
      }
      return ok;
  }

  /**
   * Rebuilding the text from the same letters through makeTesto throws away every hand-set space
   * and restores the defaults from each letter's predecessor.
   */
  public  void cancelSpaziatura(HttpServletRequest request) {
     Vector letters = new Vector();

     Iterator it1 = riga.getTesto().getLetters().iterator();
     while(it1.hasNext()) {
          TestoLett lettera = (TestoLett)it1.next();
          letters.add(lettera.getLettera());
     }

     riga.setTesto( makeTesto( letters ) );
  }

   public boolean typeReqFindArredi(HttpServletRequest request) {

        setCodiceArredoF(StringUtil.fromHVal(request.getParameter("codiceArredoF")));
        setDescrizioneArredoF(StringUtil.fromHVal(request.getParameter("descrizioneArredoF")));
        setSerieF(StringUtil.fromHVal(request.getParameter("serieF")));
        setFamigliaF(StringUtil.fromHVal(request.getParameter("famigliaF")));
        // At least one filter is required; an all-empty search is refused with the error attached
        // to the series field.
        if(codiceArredoF.length() == 0 && descrizioneArredoF.length() == 0 && serieF.length() == 0 && famigliaF.length() == 0) {
            listErrorB.addError(new ErrorB("Epi3ArrediEle.noFilter.Err01", "serieF"));
            return false;
        }

      arrediVect = new Vector();
      // Placeholders 1 and 2 are the language for family and group, so optional filters start at
      // 3. They are appended and bound in the same order, and the two blocks must change together.
      int i = 3;
      try {
         Connection conn = TransactionUtil.getConnection();
         
         StringBuffer sB = new StringBuffer();

         sB.append("SELECT ARREDI.CODICE AS CODICE");
         sB.append(", ARREDI.GRUPPOCOD AS GRUPPOCOD");
         sB.append(", ARREDI.SERIECOD AS SERIECOD");
         sB.append(", ARREDI.FAMIGLIACOD AS FAMIGLIACOD");
         sB.append(", ARREDISER.DESCRIZIONE AS SERIE");
         sB.append(", ARREDIFAM.DESCRIZIONE AS FAMIGLIA");
         sB.append(", ARREDIGRU.DESCRIZIONE AS DESCRI");
                
         sB.append(", DIMENSIONI.DESCRIZIONE AS DIM1");

         sB.append(" FROM ARREDI");
         sB.append(" LEFT JOIN ARREDIFAM ON ARREDI.FAMIGLIACOD = ARREDIFAM.CODICE");
         sB.append(" LEFT JOIN ARREDIGRU ON ARREDI.GRUPPOCOD = ARREDIGRU.CODICE AND ARREDIGRU.SERIECOD = ARREDI.SERIECOD AND ARREDIGRU.FAMIGLIACOD=ARREDI.FAMIGLIACOD");
         sB.append(" LEFT JOIN ARREDISER ON ARREDI.SERIECOD = ARREDISER.CODICE");
         sB.append(" LEFT JOIN DIMENSIONI ON ARREDI.DIM1COD = DIMENSIONI.CODICE");

         // IS NULL keeps items whose family or group row is missing from the left join, so they
         // are not lost to the language filter.
         sB.append(" WHERE (ARREDIFAM.LINGUA = ? OR ARREDIFAM.LINGUA IS NULL)");
         sB.append(" AND (ARREDIGRU.LINGUA = ? OR ARREDIGRU.LINGUA IS NULL)");

         if(codiceArredoF.length() > 0) {
             sB.append(" AND ((UCASE(ARREDI.CODICE) LIKE ? ))");
         }

         if(descrizioneArredoF.length() > 0) {
             sB.append(" AND UCASE(ARREDIGRU.DESCRIZIONE) LIKE ?");
         }

         if(serieF.length() > 0) {
             sB.append(" AND ARREDI.SERIECOD = ?");
         }

         if(famigliaF.length() > 0) {
             sB.append(" AND ARREDI.FAMIGLIACOD = ?");
         }

         sB.append(" GROUP BY ARREDI.CODICE, ARREDI.GRUPPOCOD, ARREDI.SERIECOD, ARREDI.FAMIGLIACOD, ARREDISER.DESCRIZIONE, ARREDIFAM.DESCRIZIONE, ARREDIGRU.DESCRIZIONE, DIMENSIONI.DESCRIZIONE");
         sB.append(" ORDER BY SERIE, FAMIGLIA, GRUPPOCOD");
         PreparedStatement pS = conn.prepareStatement(sB.toString());

        pS.setString(1, locale.getLanguage().toUpperCase());
        pS.setString(2, locale.getLanguage().toUpperCase());

        if(codiceArredoF.length() > 0) {
            pS.setString(i++, StringUtil.sqlLikePattern(codiceArredoF.toUpperCase()));
        }

        if(descrizioneArredoF.length() > 0) {
            pS.setString(i++, StringUtil.sqlLikePattern(descrizioneArredoF.toUpperCase()));
        }

        if(serieF.length() > 0) {
            pS.setString(i++, serieF);
        }

        if(famigliaF.length() > 0) {
            pS.setString(i++, famigliaF);
        }
        
         ResultSet rS = pS.executeQuery();

         while(rS.next()) {
           Arredo arredo = new Arredo();
            arredo.setCode(StringUtil.stZL(rS.getString("CODICE")));
             arredo.setDescription(StringUtil.stZL(rS.getString("DESCRI")));

              arredo.setDim1(StringUtil.stZL(rS.getString("DIM1")));
          arredo.setCodSerie(StringUtil.stZL(rS.getString("SERIECOD")));
          arredo.setDescSerie(StringUtil.stZL(rS.getString("SERIE")));
          arredo.setCodFamiglia(StringUtil.stZL(rS.getString("FAMIGLIACOD")));
          arredo.setDescFamiglia(StringUtil.stZL(rS.getString("FAMIGLIA")));
          
           arrediVect.add(arredo);
         }

         rS.close();
         pS.close();
      } catch(SQLException e) {
         System.out.println("(typeReqFindArredi)Errore db: "+e.getMessage());
         return false;
     }

     return true;
   }

    public void typeReqSearchArredi(HttpServletRequest request) {
      setCodiceArredoF("");
      setDescrizioneArredoF("");
      setSerieF("");
      setFamigliaF("");
      arrediVect = new Vector();
  }

    public void typeReqPrintArredo(HttpServletRequest request) {
    // Cleared first, so a code not found in the last search result leaves no item selected.
    arredo = null;

    String codArredo = StringUtil.fromHVal(request.getParameter("arg"));

    Iterator it1 = arrediVect.iterator();
    while(it1.hasNext()) {

        Arredo arr = (Arredo)it1.next();
        if(arr.getCode().equals(codArredo)) {
            arredo = arr;
            break;
        }
     }
  }    

    /**
     * Lists type '03' orders of the logged-in client with at least one inscription line whose
     * series and size appear in EPI3_SERIE, oldest first. A database error leaves the list partial
     * or empty, and the method still returns true.
     */
    public boolean typeReqOrdiniEle(HttpServletRequest request) {
    boolean ok = true;
    ordersVect = new Vector();

    try {
      Connection conn = TransactionUtil.getConnection();
      PreparedStatement pS = conn.prepareStatement("SELECT DISTINCT " +
        "ORDTES.PRGORD, ORDTES.DTORD" +
        " FROM ORDTES INNER JOIN ORDEPI ON ORDTES.PRGORD = ORDEPI.PRGORD" +
        " INNER JOIN EPI3_SERIE ON ORDEPI.SERIECOD = EPI3_SERIE.SERIE" +
        " AND ORDEPI.DIM1COD = EPI3_SERIE.DIM1COD" +
        " WHERE TIPOORD = '03'" +
        " AND ORDTES.CLIENTECOD = ?" +
        " ORDER BY ORDTES.DTORD"
      );

      pS.setString(1, utente.getClienteCod());
      ResultSet rS = pS.executeQuery();

      while(rS.next()) {
        Ordine ordine = new Ordine();
        ordine.setOrdNumber(Integer.parseInt(rS.getBigDecimal("ORDTES.PRGORD").toString()));
        ordine.setOrdDate(rS.getDate("ORDTES.DTORD"));
        ordersVect.add(ordine);
      }

      rS.close();
      pS.close();
    } catch(SQLException e) {
      System.out.println("(typeReqOrdiniEle)Errore db: "+e.getMessage());
    }

    return ok;
}


    /**
     * Opens the order at the listed position given by "arg", so typeReqOrdiniEle must have run.
     * Its lines are reloaded, but a series set on an earlier opening is kept, because the Ordine's
     * series is not reset here.
     */
    public void typeReqOpenOrd(HttpServletRequest request) {
   ordine = (Ordine) ordersVect.get(	Integer.parseInt(request.getParameter("arg")));

   ordine.setEpiNames(new Vector());
   ordine.setEpiDates(new Vector());
    ordine.setDedica(null);

   try {
      Connection conn = TransactionUtil.getConnection();
      PreparedStatement pS = conn.prepareStatement("SELECT PRGRIG, CONTE1, CONTE2, DIM1COD, SERIECOD, TIPO FROM ORDEPI" +
        " WHERE TIPOORD = '03' AND PRGORD = ?" +
        " ORDER BY PRGRIG"
      );

      pS.setBigDecimal(1, new BigDecimal(String.valueOf(ordine.getOrdNumber())));
      ResultSet rS = pS.executeQuery();

      while(rS.next()) {

          // As in findOrdine, the first line whose series is in serieMap sets the series and loads
          // it; lines before it, and lines whose size the series lacks, are skipped.
          if(ordine.getSerie() == null) {
            ordine.setSerie((Serie)serieMap.get(StringUtil.stZL(rS.getString("SERIECOD"))));

            if(ordine.getSerie() == null) {
                continue;
            }
            carSerie(ordine.getSerie());
          }

          SerieDim dimensione = ordine.getSerie().getDimensione(StringUtil.stZL(rS.getString("DIM1COD")));
            if(dimensione == null) {
                continue;
            }

            String tipo = StringUtil.stZL(rS.getString("TIPO"));
           if(tipo.equals("N")) {
            ordine.addName(dimensione, StringUtil.stZL(rS.getString("CONTE1")));
           } else {
              if(tipo.equals("D")) {
                 // Both date values are joined with two spaces into one line, for example "1920
                 // 2001".
                 ordine.addDate(dimensione, StringUtil.stZL(rS.getString("CONTE1")) + "  " + StringUtil.stZL(rS.getString("CONTE2")));
              }
              else {
                  if(tipo.equals("E")) {
                   ordine.addDedica(dimensione, StringUtil.stZL(rS.getString("CONTE1")));
                    }
                }
              }
       }

      rS.close();
      pS.close();
   } catch(SQLException e) {
     System.out.println("(typeReqOpenOrd)Errore db: "+e.getMessage());
   }


   // Sized from the lines just loaded and filled with -1, so every line starts unplaced;
   // typeReqGetOrd writes into these arrays by line index.
   selName = new int[getOrdine().getEpiNames().size()];
   Arrays.fill(selName, -1);
   selDate = new int[getOrdine().getEpiDates().size()];
   Arrays.fill(selDate, -1);
    selDedica =  -1;
}

  /**
   * Places order lines onto inscription rows from selNome<i>, selData<i> and selDedica. A missing
   * parameter makes parseInt throw NumberFormatException, which counts as -1, not placed. Names,
   * dates and dedication share one assign array, so a row picked twice is reported and only the
   * first pick fills it; for example selNome0=2 and selData0=2 flag selData0.
   */
  public boolean typeReqGetOrd(HttpServletRequest request) {
    boolean ok = true;

    epigrafe.setSerie(getOrdine().getSerie());

    boolean[] assign = new boolean[epigrafe.getRighe().size()];
    Arrays.fill(assign, false);

    for(int i = 0 ; i < getOrdine().getEpiNames().size() ; i++) {
      String suffix = String.valueOf(i);
      int selVal = -1;

      try {
        selVal = Integer.parseInt(request.getParameter("selNome"+suffix));
      } catch(NumberFormatException e) {
        selVal = -1;
      }

      selName[i] = selVal;
      if(selVal >= 0) {
        // A selected index must be below the row count, or the array access throws; the form is
        // expected to offer only existing rows.
        if(assign[selVal]) {
           ok = false;
           listErrorB.addError(new ErrorB("Epi3OrdSin.doubleSel.Err", "selNome"+suffix));
        } else {
            assign[selVal] = true;

            Epigrafe.Riga rigaEpi = (Epigrafe.Riga)epigrafe.getRighe().get(selVal);

           Ordine.Riga rigaOrd = (Ordine.Riga)getOrdine().getEpiNames().get(i);
           rigaEpi.setDimensione(rigaOrd.getDimensione());
           carTesto(rigaOrd.getTesto(), rigaEpi);
        }
      }
    }

    for(int i = 0 ; i < getOrdine().getEpiDates().size() ; i++) {
      String suffix = String.valueOf(i);
      int selVal = -1;

      try {
        selVal = Integer.parseInt(request.getParameter("selData"+suffix));
      } catch(NumberFormatException e) {
        selVal = -1;
      }

      selDate[i] = selVal;
      if(selVal >= 0) {
        if(assign[selVal]) {
           ok = false;
           listErrorB.addError(new ErrorB("Epi3OrdSin.doubleSel.Err", "selData"+suffix));
        } else {
           assign[selVal] = true;

           Epigrafe.Riga rigaEpi = (Epigrafe.Riga)epigrafe.getRighe().get(selVal);

           Ordine.Riga rigaOrd = (Ordine.Riga)getOrdine().getEpiDates().get(i);
           rigaEpi.setDimensione(rigaOrd.getDimensione());
           carTesto(rigaOrd.getTesto(), rigaEpi);
        }
      }
    }


    int selVal = -1;
    try {
        selVal = Integer.parseInt(request.getParameter("selDedica"));
    } catch(NumberFormatException e) {
        selVal = -1;
    }

    selDedica = selVal;
    // Choosing a dedication row requires the opened order to have one, because getDedica would
    // otherwise give null and the next line throws.
    if(selVal >= 0) {

        if(assign[selVal]) {
          ok = false;
          listErrorB.addError(new ErrorB("Epi3OrdSin.doubleSel.Err", "selDedica"));
        } else {
            assign[selVal] = true;

            Epigrafe.Riga rigaEpi = (Epigrafe.Riga)epigrafe.getRighe().get(selVal);
            Ordine.Riga rigaOrd = getOrdine().getDedica();
            rigaEpi.setDimensione(rigaOrd.getDimensione());
            carTesto(rigaOrd.getTesto(), rigaEpi);
        }
    }

    return  ok;
  }


  /**
   * Appends the letter named by "arg" from the current row's size, with the default space that
   * follows the row's last letter, or the first-letter default when the row is empty. An unknown
   * letter is ignored with no error.
   */
  public void insertChar(HttpServletRequest request) {

      Lettera newLettera = riga.getDimensione().getLettera(StringUtil.fromHVal(request.getParameter("arg")));
      if(newLettera == null) return;

      String prevLetter = "";

      if(riga.getTesto().getLetters().size() > 0) {
          TestoLett testoLett = (TestoLett) riga.getTesto().getLetters().lastElement();
          prevLetter = testoLett.getLettera().getUnicode();
      }


      TestoLett testoLett = new TestoLett();
      testoLett.setTesto(riga.getTesto());
      testoLett.setLettera(newLettera);
      testoLett.setSpace(newLettera.getSpace(prevLetter));

      riga.getTesto().getLetters().add(testoLett);

  }


  public boolean errorsExists() {
      return listErrorB.errorsExists();
  }

  public void newEpigrafe() {
      setEpigrafe(new Epigrafe());
      // The map is replaced, not cleared, and loaded with every series that has EPI3_SERIE
      // entries. Each Serie holds only code and description until carSerie loads it.
      setSerieMap(new LinkedHashMap());
      try {
         Connection conn = TransactionUtil.getConnection();

         PreparedStatement pS = conn.prepareStatement(
          "SELECT DISTINCT EPI3_SERIE.SERIE, LETTERESER.DESCRIZIONE FROM EPI3_SERIE" +
          " INNER JOIN LETTERESER ON EPI3_SERIE.SERIE = LETTERESER.CODICE" +
          " ORDER BY LETTERESER.DESCRIZIONE"
         );

         ResultSet rS = pS.executeQuery();

         while(rS.next()) {
             Serie serie = new Serie();
             serie.setSerieCod(StringUtil.stZL(rS.getString("EPI3_SERIE.SERIE")));
             serie.setSerieDesc(StringUtil.stZL(rS.getString("LETTERESER.DESCRIZIONE")));
             serieMap.put(serie.getSerieCod(), serie);
         }

         rS.close();
         pS.close();
       } catch(SQLException e) {
         System.out.println("(newEpigrafe)Errore db: "+e.getMessage());
       }
  }

  public void newRegistration() {
     setRegistrazione(new Registrazione());
  }


   /**
    * Requires riga and its size to be set, as typeReqCaratteri ensures.
    */
   public Collection getValidLetters () { 
       return riga.getDimensione().getLettere();
  }

  public int getCurrRigaInd () {
     int ind = -1;

     if(epigrafe != null) {
         // -1 when the current row is not part of the current inscription, for example after
         // typeReqExitFromEpigrafe replaced it.
         ind = epigrafe.getRighe().indexOf(riga);
     }

     return ind;
  }

  /**
   * Each letter's space depends on the letter before it, and the first one is asked with "". For
   * example "AV" gives A the space for "" and V the space for "A".
   */
  private Testo makeTesto ( Vector letters ) {   // Vector di elementi Lettera

     Testo testo = new Testo();
     String prevUniCode = "";

     Iterator it1 = letters.iterator();
     while(it1.hasNext()) {
         Lettera lettera = (Lettera)it1.next();
         TestoLett testoLett = new TestoLett();
         testoLett.setTesto(testo);
         testoLett.setLettera(lettera);
         testoLett.setSpace(lettera.getSpace(prevUniCode)); 
         testo.getLetters().add(testoLett);
         prevUniCode  = lettera.getUnicode();
     }

     return testo;
  }

    private StringBuffer carTesto(String str, Epigrafe.Riga riga) {
    	
      StringBuffer errSymbols = new StringBuffer();
      Vector symbols = new Vector();
             
      // A '<' starts a tag only when a '>' lies at least two characters later, so "<CM396>" is one
      // symbol; "<>" or a '<' with no '>' stays a single '<'.
      for(int i = 0 ; i < str.length() ; i++) {
        String symbol = "";
        char chSym = str.charAt(i);
        
        if(chSym == '<') {       // <CM396>
          int end = str.indexOf('>', i); 
          if(end < i + 2) {      // tag troppo corto: '<' come simbolo singolo
             symbol = String.valueOf(chSym);
          } else {
             symbol = str.substring(i, end+1);
             i = end;
           }
        } else {
           symbol = String.valueOf(chSym);
        }

        symbols.add(symbol);  
      }

     // Symbols the size lacks, after the case fallback, are collected in order as errors and left
     // out of the text. For example "Ab?" with only A and B available gives "AB" and returns "?".
     Vector letters = new Vector();

     Iterator it1 = symbols.iterator();
     while(it1.hasNext()) {
       String symbol = (String)it1.next();
       Lettera lettera = null;

        if(riga.getDimensione() != null) {    // Dim 'futura' non ancora impostata
            lettera = riga.getDimensione().getLettera(Lettera.getUnicode(symbol));
            if(lettera == null  && symbol.length() == 1)  { // tento conversione maiuscolo/minuscolo
                 if(Character.getType(symbol.charAt(0)) == Character.LOWERCASE_LETTER) {
                     lettera = riga.getDimensione().getLettera(Lettera.getUnicode(symbol.toUpperCase()));
                } else {
                     if(Character.getType(symbol.charAt(0)) == Character.UPPERCASE_LETTER) {
                        lettera = riga.getDimensione().getLettera(Lettera.getUnicode(symbol.toLowerCase()));
                     }
                }
            }
        }            
        if(lettera != null) {
            letters.add(lettera);
         } else {
              errSymbols.append(symbol);
         }
     }
     
     // The row always gets a new text even when every symbol failed, in which case it becomes
     // empty.
     riga.setTesto( makeTesto( letters ) );
     
     return errSymbols;
 }
    
   /**
    * Rebuilds the series in three levels: its sizes ordered by code, each size's letters, and each
    * letter's spacings keyed by the preceding letter (LETTERA1) for pairs ending in that letter
    * (LETTERA2). It runs one spacing query per letter, so cost grows with the letter count. Unlike
    * the other loaders it rethrows SQLException as RuntimeException.
    */
   private void carSerie (Serie serie) { 

     try { 

         Connection conn = TransactionUtil.getConnection();

         PreparedStatement pS1 = conn.prepareStatement(
          "SELECT EPI3_SERIE.DIM1COD, EPI3_SERIE.ALTEZZA, DIMENSIONI.DESCRIZIONE FROM EPI3_SERIE" +
          " INNER JOIN DIMENSIONI ON EPI3_SERIE.DIM1COD = DIMENSIONI.CODICE" +
          " WHERE EPI3_SERIE.SERIE = ? ORDER BY EPI3_SERIE.DIM1COD"
         );

         // Cleared only after the statement is prepared, so a failed prepare leaves the old sizes
         // in place.
         serie.clearDimensioni();

         pS1.setString(1, serie.getSerieCod());
         ResultSet rS1 = pS1.executeQuery();

           while(rS1.next()) {
              SerieDim dimensione = new SerieDim();
            dimensione.setSerie(serie);
              dimensione.setDim1Cod(StringUtil.stZL(rS1.getString("EPI3_SERIE.DIM1COD")));
             dimensione.setDim1Descr(StringUtil.stZL(rS1.getString("DIMENSIONI.DESCRIZIONE")));
              dimensione.setAltezza(rS1.getDouble("EPI3_SERIE.ALTEZZA"));
              serie.putDimensione(dimensione);
           }

           rS1.close();
           pS1.close();

           PreparedStatement pS2 = conn.prepareStatement(
            "SELECT UNICODE, CODICE, LARGHEZZA, VERTICAL_SPLIT, IMPRONTA_IMG, SMALL_IMG FROM EPI3_LETTERE WHERE SERIE = ? AND DIM1COD = ? ORDER BY UNICODE"
           );


        PreparedStatement pS3 = conn.prepareStatement(
          "SELECT LETTERA1, SPAZIATURA FROM EPI3_SPAZIATURE" +
          " WHERE SERIE = ? AND DIM1COD = ? AND LETTERA2 = ?" +
          " ORDER BY LETTERA1"
        );


       Iterator it1 = serie.getDimensioni().iterator();
       while(it1.hasNext()) {

          SerieDim dimensione = (SerieDim)it1.next();
        dimensione.clearLettere();

          // pS2 and pS3 are reused for every size and letter, with their parameters set again
          // before each run.
          pS2.setString(1, serie.getSerieCod());
          pS2.setString(2, dimensione.getDim1Cod());
          ResultSet rS2 = pS2.executeQuery();
           while(rS2.next()) {
               Lettera lettera = new Lettera();

               lettera.setSerieDim(dimensione);
              lettera.setUnicode(StringUtil.stZL(rS2.getString("UNICODE")));
               lettera.setCodice(StringUtil.stZL(rS2.getString("CODICE")));
               lettera.setLarghezza(rS2.getDouble("LARGHEZZA"));
               lettera.setVerticalSplit(rS2.getDouble("VERTICAL_SPLIT"));

               lettera.setImprontaImg(StringUtil.stZL(rS2.getString("IMPRONTA_IMG")));
               lettera.setSmallImg(StringUtil.stZL(rS2.getString("SMALL_IMG")));
               dimensione.putLettera(lettera);
               lettera.clearSpaziature();

            pS3.setString(1, serie.getSerieCod());
            pS3.setString(2, dimensione.getDim1Cod());
            pS3.setString(3, lettera.getUnicode());
            ResultSet rS3 = pS3.executeQuery();
              while(rS3.next()) {
                 Spaziatura spaziatura = new Spaziatura();
                 spaziatura.setLettera(lettera);
                spaziatura.setLetteraPrec(StringUtil.stZL(rS3.getString("LETTERA1")));
                 spaziatura.setSpazio(rS3.getDouble("SPAZIATURA"));
                 lettera.putSpaziatura(spaziatura);
              }
              rS3.close();
           }
           rS2.close();
       }
       pS2.close();
       pS3.close();
     } catch(SQLException e) {
        System.out.println("(carSerie)Errore db: "+e.getMessage());
        throw new RuntimeException(e.getMessage(), e);
     }
  }  


    /**
     * Maps the container's remote user through UTENTEWS to the application's user name and
     * password, with null columns becoming "". It returns "" when a row is found and a message
     * when none is. Any exception is printed and also yields "", so a database failure cannot be
     * told apart from success by the result.
     */
    public String typeUserPassword(String remoteUser, String OEUser) {

        String ErrMsg = "";
        try {

            Connection conn = TransactionUtil.getConnection();

            PreparedStatement pS = conn.prepareStatement(
              "SELECT UTENTE, PWD FROM " + OEUser +".UTENTI WHERE UTENTEWS=?"
            );
            pS.setString(1, remoteUser);

           ResultSet rS = pS.executeQuery();
            if(rS.first()) {
                setUserName(rS.getString("UTENTE")==null?"":rS.getString("UTENTE"));
                setUserPsw(rS.getString("PWD")==null?"":rS.getString("PWD"));
            } else {
                ErrMsg = "INCORRECT LOGIN: remoteUser " + remoteUser + " cannot access to EpigrafeV3 (no match in the UTENTI table)";
            }

            // Each close has its own catch, so a failure closing the result set still lets the
            // statement be closed.
            try {
            rS.close();
            } catch(Exception e) {
                System.out.println("EpigrafeH: Exception closing ResultSet rS: handled!");
            }

            try{
              pS.close();
            } catch (Exception e) {
               System.out.println("EpigrafeH: Exception closing PreparedStatement pS: handled!");
            }

         } catch (Exception e) {
             System.out.println("EpigrafeH: Generic exception: handled!"+ e);
         }
        return(ErrMsg);
    }
}
