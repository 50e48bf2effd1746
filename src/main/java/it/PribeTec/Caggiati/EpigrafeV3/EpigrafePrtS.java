/*
 * Builds a DOM XML description of an inscription, split into printable page windows with
 * millimetre rulers and positioned character images, and forwards it with XSL parameters to the
 * /FopPrtS servlet for rendering. processRequest takes the locale and user from the session and
 * the inscription and order from request attributes, writes label/value header elements, calls
 * compute on the inscription, then tiles its layout into page-sized windows. The tiling moves
 * right across a band first and moves down to the next band only when nothing remains to the
 * right. The window state (startX, startY, rightMore, downMore, firstPage) carries from one loop
 * pass to the next. doGet and doPost both delegate to processRequest.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import it.PribeTec.Caggiati.Util.BundleUtil;
import it.PribeTec.Caggiati.Util.DateUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Servlet per la visualizzazione di un Epigrafe
 */
public class EpigrafePrtS extends HttpServlet {
   /**
    * Stylesheet name handed to FopPrtS through the XslFile request attribute.
    */
   private static final String epigrafeXslUrl = "Epigrafe.xsl";
   /**
    * Page margins and ruler sizes share the ruler's unit, where one loop step is one millimetre
    * and ten make a centimetre. They are subtracted from the page size to get the printable
    * window: a page width of 210 gives 210-10-10-7 = 183, and a height of 297 gives 297-10-10-10-8
    * = 259.
    */
   private static final double marginTop = 10D;
   private static final double pageHeader = 10D;
   private static final double marginBottom = 10D;
   private static final double marginLeft = 10D;
   private static final double marginRight = 10D;
   private static final double rulerWidth = 7D;
   private static final double rulerHeight = 8D;
   /**
    * Set once in init and not changed afterwards.
    */
   private ServletContext application;

   /**
    *  Salva il riferimento al contesto
    *
    *@param  config             La configurazione
    *@throws  ServletException  Eccezione generica
    */
   public void init(ServletConfig config) throws ServletException {
      // Needed so that the getServletContext call in processRequest, which reads the stored
      // config, has a context to return.
      super.init(config);
      application = config.getServletContext();
   }

   /**
    *  Nessuna risorsa da rilasciare
    */
   public void destroy() {
   }

   /**
    *  Gestisce le richieste utente
    *
    *@param  request            Richiesta HTTP
    *@param  response           Risposta HTTP
    *@exception  ServletException  Eccezione generica Servlet
    *@exception  IOException       Eccezione generica I/O
    */
   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
      // Only the ParserConfigurationException from newDocumentBuilder is caught here, and it is
      // rethrown as a ServletException carrying its text.
      try {
         HttpSession session = request.getSession();
         // May be null if the session has no locale, and it is passed unchanged to BundleUtil and
         // DateUtil.
         Locale locale = (Locale) session.getAttribute("locale");
         Utente utente = (Utente) session.getAttribute("utente");
         // Missing attributes are replaced by default-constructed objects, so the getters below
         // have an object to call even when the caller set nothing.
         if(utente==null) utente = new Utente();
         Epigrafe epigrafeB = (Epigrafe) request.getAttribute("epigrafe");
         if(epigrafeB==null) epigrafeB = new Epigrafe();
         Ordine ordine = (Ordine) request.getAttribute("ordine");
         if(ordine==null) ordine = new Ordine();
         // inserisce i parametri XSL
         LinkedHashMap params = new LinkedHashMap();
         // The LinkedHashMap keeps insertion order, and each double becomes text through
         // String.valueOf, so 10D is sent as "10.0".
         params.put("pageWidth",String.valueOf(epigrafeB.getPageWidth()));
         params.put("pageHeight",String.valueOf(epigrafeB.getPageHeight()));
         params.put("marginTop",String.valueOf(marginTop));
         params.put("pageHeader",String.valueOf(pageHeader));
         params.put("marginBottom",String.valueOf(marginBottom));
         params.put("marginLeft",String.valueOf(marginLeft));
         params.put("marginRight",String.valueOf(marginRight));
         params.put("rulerWidth",String.valueOf(rulerWidth));
         params.put("rulerHeight",String.valueOf(rulerHeight));
         // The forwarded servlet reads these parameters from the XslParams attribute.
         request.setAttribute("XslParams",params);
         // crea il documento XML
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         DocumentBuilder db = dbf.newDocumentBuilder();
         Document doc = db.newDocument();
         // elemento radice
         Element epigrafe = doc.createElement("Epigrafe");
         doc.appendChild(epigrafe);
         // numero d'ordine
         epigrafe.appendChild(doc.createElement("numOrdLabel")).appendChild(doc.createTextNode(
            BundleUtil.searchBundle(locale,"orderNumber")+": "
         ));
         epigrafe.appendChild(doc.createElement("numOrdValue")).appendChild(doc.createTextNode(
            String.valueOf(ordine.getOrdNumber())
         ));
         // cliente
         epigrafe.appendChild(doc.createElement("customerLabel")).appendChild(doc.createTextNode(
            BundleUtil.searchBundle(locale,"customerLabel")+": "
         ));
         epigrafe.appendChild(doc.createElement("customerValue")).appendChild(doc.createTextNode(
            utente.getClienteCod()
         ));
         // data di creazione
         epigrafe.appendChild(doc.createElement("dateLabel")).appendChild(doc.createTextNode(
            BundleUtil.searchBundle(locale,"dateLabel")+": "
         ));
         epigrafe.appendChild(doc.createElement("dateValue")).appendChild(doc.createTextNode(
            DateUtil.formatDate(new Date(),locale)
         ));
         // character
         epigrafe.appendChild(doc.createElement("characterLabel")).appendChild(doc.createTextNode(
            BundleUtil.searchBundle(locale,"characterLabel")+": "
         ));
         epigrafe.appendChild(doc.createElement("characteValue")).appendChild(doc.createTextNode(
            epigrafeB.getSerie().getSerieDesc()
         ));
         // riempie il foglio con un loop
         double startX,startY;
         boolean rightMore,downMore; // nota se e' necessario andare avanti in pagina
         boolean firstPage;
         // Called before the loop, which reads positions and sizes from the multi-rows that
         // compute lays out.
         epigrafeB.compute();
         startX = 0D;
         startY = 0D;
         rightMore = downMore = false;
         firstPage = true;
         // firstPage makes the loop run at least once. Later passes run only when the previous
         // window found a row or letter crossing its right or bottom edge.
         while(firstPage || rightMore || downMore) {
            // Window bounds in layout coordinates. From startX 0 on a 210-wide page endX is 183,
            // and the next window to the right spans 183 to 366.
            double endX = startX + epigrafeB.getPageWidth()-marginLeft-marginRight-rulerWidth;
            double endY = startY + epigrafeB.getPageHeight()-marginTop-pageHeader-marginBottom-rulerHeight;
            // crea l'elemento pagina
            Element page = doc.createElement("epiPage");
            epigrafe.appendChild(page);
            // inserisce l'elemento di fine pagina negli elementi da pagina 1 in poi
            if(!firstPage) {
               Element breakPage = doc.createElement("breakPage");
               page.appendChild(breakPage);
            }
            // ruler
            boolean firstCm; // primo cm
            boolean firstHCm; // primo mezzo cm
            // rightMore still holds the previous pass's value here. The vertical ruler is
            // therefore drawn on the first page and on pages reached by moving down, and left out
            // of pages reached by moving right.
            if(!rightMore) { // mette il righello verticale
               Element verticalRuler = doc.createElement("verticalRuler");
               page.appendChild(verticalRuler);
               firstCm = true;
               firstHCm = true;
               // One step per millimetre from startY up to endY, both truncated to int. A full
               // centimetre block of height 10, numbered i/10, starts at each multiple of 10. If
               // the window starts mid-centimetre, the first step emits a partial block of height
               // 10 - i%10 with a blank number. From startY 259 that is a block of height 1, then
               // block 26 at 260.
               for(int i=(int)startY; i<(int)endY; i++) {
                  if(i % 10 == 0) { // nuovo centimetro
                     firstCm = false;
                     Element verRulerCm = doc.createElement("verRulerCm");
                     verticalRuler.appendChild(verRulerCm);
                     verRulerCm.appendChild(doc.createElement("firstCm")).appendChild(
                        doc.createTextNode("false"));
                     verRulerCm.appendChild(doc.createElement("height")).appendChild(
                        doc.createTextNode("10"));
                     verRulerCm.appendChild(doc.createElement("num")).appendChild(doc.createTextNode(
                        String.valueOf(i / 10)
                     ));
                  } else if(firstCm) {
                     firstCm = false;
                     Element verRulerCm = doc.createElement("verRulerCm");
                     verticalRuler.appendChild(verRulerCm);
                     verRulerCm.appendChild(doc.createElement("firstCm")).appendChild(
                        doc.createTextNode("true"));
                     verRulerCm.appendChild(doc.createElement("height")).appendChild(
                        doc.createTextNode(String.valueOf(10 - i % 10)));
                     verRulerCm.appendChild(doc.createElement("num")).appendChild(
                        doc.createTextNode(" "));
                  }
                  // Half-centimetre marks follow the same scheme with a step of 5. From 259 the
                  // first partial mark has height 5 - 4 = 1, and the next full mark is at 260.
                  if(i % 5 == 0) { // nuovo mezzo cm
                     firstHCm = false;
                     Element verRulerHCm = doc.createElement("verRulerHCm");
                     verticalRuler.appendChild(verRulerHCm);
                     verRulerHCm.appendChild(doc.createElement("firstHCm")).appendChild(
                        doc.createTextNode("false"));
                     verRulerHCm.appendChild(doc.createElement("height")).appendChild(
                        doc.createTextNode("5"));
                  } else if(firstHCm) {
                     firstHCm = false;
                     Element verRulerHCm = doc.createElement("verRulerHCm");
                     verticalRuler.appendChild(verRulerHCm);
                     verRulerHCm.appendChild(doc.createElement("firstHCm")).appendChild(
                        doc.createTextNode("true"));
                     verRulerHCm.appendChild(doc.createElement("height")).appendChild(
                        doc.createTextNode(String.valueOf(5 - i % 5)));
                  }
                  // One millimetre tick is emitted on every step, whether or not a centimetre or
                  // half-centimetre mark was also emitted.
                  Element verRulerMm = doc.createElement("verRulerMm"); // nuovo mm
                  verticalRuler.appendChild(verRulerMm);
               }
            }
            // The horizontal ruler appears on the first page, where both flags are false, and on
            // pages reached by moving right. It is left out of pages reached by moving down.
            if(rightMore || !downMore) { // mette il righello orizzontale
               Element horizontalRuler = doc.createElement("horizontalRuler");
               page.appendChild(horizontalRuler);
               firstCm = true;
               firstHCm = true;
               // Same stepping as the vertical ruler but using widths. From startX 183 the first
               // centimetre block has width 7 and block 19 starts at 190. The first half mark has
               // width 2, and the next full one starts at 185.
               for(int i=(int)startX; i<(int)endX; i++) {
                  if(i % 10 == 0) { // nuovo centimetro (numero)
                     firstCm = false;
                     Element horRulerCmNum = doc.createElement("horRulerCmNum");
                     horizontalRuler.appendChild(horRulerCmNum);
                     horRulerCmNum.appendChild(doc.createElement("firstCm")).appendChild(
                        doc.createTextNode("false"));
                     horRulerCmNum.appendChild(doc.createElement("num")).appendChild(
                        doc.createTextNode(String.valueOf(i / 10)));
                     horRulerCmNum.appendChild(doc.createElement("width")).appendChild(
                        doc.createTextNode("10"));
                  } else if(firstCm) {
                     firstCm = false;
                     Element horRulerCmNum = doc.createElement("horRulerCmNum");
                     horizontalRuler.appendChild(horRulerCmNum);
                     horRulerCmNum.appendChild(doc.createElement("firstCm")).appendChild(
                        doc.createTextNode("true"));
                     horRulerCmNum.appendChild(doc.createElement("num")).appendChild(
                        doc.createTextNode(" "));
                     horRulerCmNum.appendChild(doc.createElement("width")).appendChild(
                        doc.createTextNode(String.valueOf(10 - i % 10)));
                  }
                  if(i % 5 == 0) { // nuovo mezzo cm (spazio)
                     firstHCm = false;
                     Element horRulerHCmSp = doc.createElement("horRulerHCmSp");
                     horizontalRuler.appendChild(horRulerHCmSp);
                     horRulerHCmSp.appendChild(doc.createElement("firstHCm")).appendChild(
                        doc.createTextNode("false"));
                     horRulerHCmSp.appendChild(doc.createElement("width")).appendChild(
                        doc.createTextNode("5"));
                  } else if(firstHCm) {
                     firstHCm = false;
                     Element horRulerHCmSp = doc.createElement("horRulerHCmSp");
                     horizontalRuler.appendChild(horRulerHCmSp);
                     horRulerHCmSp.appendChild(doc.createElement("firstHCm")).appendChild(
                        doc.createTextNode("true"));
                     horRulerHCmSp.appendChild(doc.createElement("width")).appendChild(
                        doc.createTextNode(String.valueOf(5 - i % 5)));
                  }
                  // nuovo mm (colonna)
                  Element horRulerMmCol = doc.createElement("horRulerMmCol");
                  horizontalRuler.appendChild(horRulerMmCol);
                  // spazio
                  Element horRulerMmSp = doc.createElement("horRulerMmSp");
                  horizontalRuler.appendChild(horRulerMmSp);
               }
            }
            // azzera i flag per riutilizzarli
            firstPage=false;
            rightMore=false;
            downMore=false;
            // scrive la pagina
            for(Iterator itMultiRighe=epigrafeB.getMultiRighe().iterator(); itMultiRighe.hasNext(); ) {
               Epigrafe.MultiRiga multiRiga = (Epigrafe.MultiRiga)itMultiRighe.next();
               // nextY is the row's bottom edge, and rows ending above startY were printed in an
               // earlier band. A row crossing endY sets downMore and is still drawn here. With
               // posY 250, height 20 and endY 259, it is drawn at top 250, then again at top -9 in
               // the next band starting at 259.
               double nextY = multiRiga.getPosY()+multiRiga.getDimensione().getAltezza();
               if(nextY < startY) continue;
               if(nextY > endY) downMore = true;
               // Such a row's bottom is also past endY, so downMore is already set when the loop
               // stops here.
               if(multiRiga.getPosY() > endY) {
                  break;
               }
               Element row = doc.createElement("epiRow");
               // The epiRow is attached to the page only if at least one letter falls inside the
               // window, so no empty rows are written.
               boolean insertedChar = false;
               for(Iterator itRighe=multiRiga.getRighe().iterator(); itRighe.hasNext(); ) {
                  Epigrafe.Riga riga = (Epigrafe.Riga)itRighe.next();
                  for(Iterator itLetters=riga.getTesto().getLetters().iterator(); itLetters.hasNext(); ) {
                     TestoLett testoLett = (TestoLett)itLetters.next();
                     // Same window test along X, using the letter's right edge. Letters ending at
                     // or before startX are skipped, and a letter crossing endX sets rightMore and
                     // is drawn clipped. The break only ends this line's letters; the row's other
                     // lines are still scanned.
                     double nextX = testoLett.getPosX()+testoLett.getLettera().getLarghezza();
                     if(nextX <= startX) continue;
                     if(nextX > endX) rightMore = true;
                     if(testoLett.getPosX() > endX) {
                        break;
                     }
                     insertedChar = true;
                     // inserisce l'elemento carattere
                     Element character = doc.createElement("epiCharacter");
                     row.appendChild(character);
                     // Positions are relative to the window origin. top and height come from the
                     // row rather than the line, so every line in a row shares the same top and
                     // height.
                     character.appendChild(doc.createElement("top")).appendChild(doc.createTextNode(
                        String.valueOf(multiRiga.getPosY()-startY)
                     ));
                     character.appendChild(doc.createElement("left")).appendChild(doc.createTextNode(
                        String.valueOf(testoLett.getPosX()-startX)
                     ));
                     character.appendChild(doc.createElement("imageFile")).appendChild(doc.createTextNode(
                        testoLett.getLettera().getImprontaImg()
                     ));
                     character.appendChild(doc.createElement("width")).appendChild(doc.createTextNode(
                        String.valueOf(testoLett.getLettera().getLarghezza())
                     ));
                     character.appendChild(doc.createElement("height")).appendChild(doc.createTextNode(
                        String.valueOf(multiRiga.getDimensione().getAltezza())
                     ));
                     character.appendChild(doc.createElement("verticalSplit")).appendChild(doc.createTextNode(
                        String.valueOf(testoLett.getLettera().getVerticalSplit())
                     ));
                  }
               }
               // metto la riga se non e' vuota
               if(insertedChar) {
                  page.appendChild(row);
               }
            }
            // controlla se andare avanti in pagina o in orizzontale
            if(rightMore) {
               startX = endX;
            } else if(downMore) {
               startY = endY;
               startX = 0D;
            }
         }
         // inoltra il documento a FopPrtS per la stampa
         request.setAttribute("Document",doc);
         request.setAttribute("XslFile",epigrafeXslUrl);
         request.setAttribute("DocSysId","Epigrafe");
         // getRequestDispatcher returns null when the container cannot provide a dispatcher for
         // the path. That case is reported as a ServletException instead of forwarding.
         RequestDispatcher disp = getServletContext().getRequestDispatcher("/FopPrtS");
         if(disp!=null) {
            disp.forward(request,response);
         } else {
            throw new ServletException("Errore di forward a FopPrtS");
         }
      } catch (ParserConfigurationException e) { throw new ServletException(e.toString());
      }
   }

   /**
    *  Handles the HTTP <code>GET</code> method.
    *
    *@param  request            servlet request
    *@param  response           servlet response
    *@exception  ServletException  if a servlet-specific error occurs
    *@exception  IOException       if an I/O error occurs
    */
   protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
      // GET and POST are handled the same way.
      processRequest(request, response);
   }

   /**
    *  Handles the HTTP <code>POST</code> method.
    *
    *@param  request            servlet request
    *@param  response           servlet response
    *@exception  ServletException  if a servlet-specific error occurs
    *@exception  IOException       if an I/O error occurs
    */
   protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
      // Same handling as doGet.
      processRequest(request, response);
   }

   /**
    *  Returns a short description of the servlet.
    *
    *@return    un sommario della servlet
    */
   public String getServletInfo() {
      // Returns a fixed placeholder text.
      return "Short description";
   }
}
