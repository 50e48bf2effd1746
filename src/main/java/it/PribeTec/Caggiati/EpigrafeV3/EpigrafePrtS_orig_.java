/*
 * Builds an XML DOM for an "Epigrafe" printout and forwards it through the request to the resource
 * mapped at /FopPrtS. processRequest takes the locale and Utente from the session and the Epigrafe
 * and Ordine beans from request attributes, making a default instance for each bean that is
 * absent. It stores layout values in the XslParams attribute, appends localized header pairs and a
 * page with millimetre rulers, then sets the Document, XslFile and DocSysId attributes before
 * forwarding. Both doGet and doPost route to processRequest.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import it.PribeTec.Caggiati.Util.BundleUtil;
import it.PribeTec.Caggiati.Util.DateUtil;

import java.io.IOException;
import java.util.Date;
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
 * The single instance field is assigned in init; all request data stays in locals and request
 * attributes.
 */
public class EpigrafePrtS_orig_ extends HttpServlet {
    
    /**
     * Passed on as the XslFile attribute; the stylesheet is not read in this class.
     */
    private static final String   epigrafeXslUrl = "Epigrafe.xsl";

    /**
     * Margins and header band, sent as string parameters and subtracted from the page size when
     * the ruler span is computed.
     */
    private static final double      marginTop = 10.0;
    private static final double     pageHeader = 10.0;
    private static final double   marginBottom = 10.0;
    private static final double     marginLeft = 10.0;
    private static final double    marginRight = 10.0;
    
    /**
     * The span along X loses rulerWidth and the span along Y loses rulerHeight, the room taken by
     * the crossing ruler.
     */
    private static final double    rulerWidth = 7.0;
    private static final double   rulerHeight = 8.0;
    
    /**
     * Set in init but not read; processRequest calls getServletContext() directly.
     */
    private ServletContext application;
    
    /**
     * Calling super.init first keeps the inherited config and context accessors working.
     */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        application = config.getServletContext();
    }
    
    public void destroy() {
    }
    
    /** Processes requests for both HTTP GET and POST methods.
     * @param request servlet request
     * @param response servlet response
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

        // The catch covers only ParserConfigurationException; IOException from forward and any
        // runtime exception escape as is.
        try { 
            HttpSession session = request.getSession();
            // getAttribute yields null when no locale is stored; it is handed unchanged to the
            // bundle and date helpers.
            Locale locale = (Locale) session.getAttribute("locale");
            
            Utente utente = (Utente) session.getAttribute("utente");
            // Substituting a default Utente keeps the later getClienteCod call free of a null
            // check.
            if (utente == null) utente = new Utente();
            
            // Epigrafe and Ordine fall back to default instances, whose page size, series and
            // order number are then used.
            Epigrafe epigrafeB = (Epigrafe)request.getAttribute("epigrafe");
            if( epigrafeB == null ) epigrafeB = new Epigrafe();
            Ordine ordine = (Ordine)request.getAttribute("ordine");
            if( ordine == null ) ordine = new Ordine();


            // Insertion order is kept and every value is a string; for example
            // String.valueOf(10.0) is "10.0".
            LinkedHashMap params = new LinkedHashMap();
            params.put("pageWidth",     String.valueOf(epigrafeB.getPageWidth()));
            params.put("pageHeight",    String.valueOf(epigrafeB.getPageHeight()));
            params.put("marginTop",     String.valueOf(marginTop));
            params.put("pageHeader",    String.valueOf(pageHeader));
            params.put("marginBottom",  String.valueOf(marginBottom));
            params.put("marginLeft",    String.valueOf(marginLeft));
            params.put("marginRight",   String.valueOf(marginRight));
            
            params.put("rulerWidth",    String.valueOf(rulerWidth));
            params.put("rulerHeight",   String.valueOf(rulerHeight));
            
            // Set before the DOM is built; the forwarded resource reads it from the same request.
            request.setAttribute("XslParams", params);
            
            // A new factory and document per request; newDocumentBuilder may throw
            // ParserConfigurationException.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db;
            db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            
            // The root holds the header elements followed by each epiPage, in the order they are
            // appended.
            Element epigrafe = doc.createElement("Epigrafe");

            doc.appendChild(epigrafe);

            // Every header field is a label element, holding the bundle text for a key plus ": ",
            // followed by a value element.
            Element numOrdLabel = doc.createElement("numOrdLabel");
            epigrafe.appendChild(numOrdLabel);
            numOrdLabel.appendChild(doc.createTextNode(BundleUtil.searchBundle(locale,"orderNumber")+": "));

            Element numOrdValue = doc.createElement("numOrdValue");
            epigrafe.appendChild(numOrdValue);
            // The order number is written through String.valueOf.
            numOrdValue.appendChild(doc.createTextNode(String.valueOf(ordine.getOrdNumber())));

            Element customerLabel = doc.createElement("customerLabel");
            epigrafe.appendChild(customerLabel);
            customerLabel.appendChild(doc.createTextNode(BundleUtil.searchBundle(locale,"customerLabel")+": "));

            Element customerValue = doc.createElement("customerValue");
            epigrafe.appendChild(customerValue);
            customerValue.appendChild(doc.createTextNode(utente.getClienteCod()));

            Element dateLabel = doc.createElement("dateLabel");
            epigrafe.appendChild(dateLabel);
            dateLabel.appendChild(doc.createTextNode(BundleUtil.searchBundle(locale,"dateLabel")+": "));

            Element dateValue = doc.createElement("dateValue");
            epigrafe.appendChild(dateValue);
            // Uses the current server time, formatted with the session locale.
            dateValue.appendChild(doc.createTextNode(DateUtil.formatDate(new Date(),locale)));

            Element characterLabel = doc.createElement("characterLabel");
            epigrafe.appendChild(characterLabel);
            characterLabel.appendChild(doc.createTextNode(BundleUtil.searchBundle(locale,"characterLabel")+": "));

            // A null return from getSerie() makes this line throw NullPointerException.
            Element characteValue = doc.createElement("characteValue");
            epigrafe.appendChild(characteValue);
            characteValue.appendChild(doc.createTextNode(epigrafeB.getSerie().getSerieDesc()));

            
            
            
            
            
            
            // compute() is called once, after the header and before the loop reads the page
            // dimensions again.
            epigrafeB.compute();
            
            // Ruler start offsets for the current page, both beginning at 0.
            double startX = 0;
            double startY = 0;
            
            // firstPage guarantees one pass; the other two flags would add a page to the right or
            // below if true when the loop condition is checked.
            boolean rightMore = false;
            boolean downMore  = false;
            boolean firstPage = true;
            while( firstPage || rightMore || downMore ) {

                    // Span = start + page size − margins − header − crossing ruler. Example: width
                    // 210 gives 210 − 27 = 183; height 297 gives 297 − 38 = 259.
                    double endX = startX + epigrafeB.getPageWidth()  - marginLeft - marginRight - rulerWidth;
                    double endY = startY + epigrafeB.getPageHeight() - marginTop  - pageHeader  - marginBottom - rulerHeight;
                    
                    
                    Element epiPage = doc.createElement("epiPage");
                    epigrafe.appendChild(epiPage);
                    
     
                    // Every page except the first begins with a breakPage element.
                    if( !firstPage ) {
                        Element breakPage = doc.createElement("breakPage");
                        epiPage.appendChild(breakPage);
                    }
                    
                    // rightMore is false on the first pass, so this ruler is emitted.
                    if( !rightMore ) {

                        Element verticalRuler = doc.createElement("verticalRuler");
                        epiPage.appendChild(verticalRuler);

                        // These flags allow one shortened leading segment when the ruler does not
                        // start on a step boundary.
                        boolean firstCm = true;
                        boolean firstHCm = true;
                        
                        // i runs from (int)startY to (int)endY − 1; truncation means endY 259.5
                        // ends at 258. Per i, at most one cm element, at most one half-cm element
                        // and one verRulerMm are appended, in that order.
                        for( int i = (int)startY ; i < (int)endY ; i++ ) {

                            // Full 10-unit step labelled i/10, e.g. i = 50 gives num 5.
                            if( (i % 10) == 0 ) {
                                firstCm = false;
                                Element verRulerCm = doc.createElement("verRulerCm");
                                verticalRuler.appendChild(verRulerCm);
                            
                                Element firstCmEl = doc.createElement("firstCm");
                                verRulerCm.appendChild(firstCmEl);
                                firstCmEl.appendChild(doc.createTextNode("false"));
                                Element heightEl = doc.createElement("height");
                                verRulerCm.appendChild(heightEl);
                                heightEl.appendChild(doc.createTextNode("10"));
                                Element numEl = doc.createElement("num");
                                verRulerCm.appendChild(numEl);
                                numEl.appendChild(doc.createTextNode(String.valueOf((i/10))));
                            } else if( firstCm ) {
                                // Only for a first i that is not a multiple of 10: height 10 − (i
                                // % 10) and a blank label, e.g. a start of 47 gives 3. Since
                                // startY is 0, the first i here is 0 and this branch is skipped.
                                firstCm = false;
                                Element verRulerCm = doc.createElement("verRulerCm");
                                verticalRuler.appendChild(verRulerCm);
                            
                                Element firstCmEl = doc.createElement("firstCm");
                                verRulerCm.appendChild(firstCmEl);
                                firstCmEl.appendChild(doc.createTextNode("true"));
                                Element heightEl = doc.createElement("height");
                                verRulerCm.appendChild(heightEl);
                                heightEl.appendChild(doc.createTextNode(String.valueOf(10-(i%10))));
                                Element numEl = doc.createElement("num");
                                verRulerCm.appendChild(numEl);
                                numEl.appendChild(doc.createTextNode(" "));
                            }
                            
                            // Checked separately from the cm test, so at i = 0, 10, 20 both a
                            // verRulerCm and a verRulerHCm appear.
                            if( (i % 5) == 0 ) {
                                firstHCm = false;
                                Element verRulerHCm = doc.createElement("verRulerHCm");
                                verticalRuler.appendChild(verRulerHCm);

                                Element firstHCmEl = doc.createElement("firstHCm");
                                verRulerHCm.appendChild(firstHCmEl);
                                firstHCmEl.appendChild(doc.createTextNode("false"));
                                Element heightEl = doc.createElement("height");
                                verRulerHCm.appendChild(heightEl);
                                heightEl.appendChild(doc.createTextNode("5"));
                            } else if( firstHCm ) {
                                // A partial half step of height 5 − (i % 5), e.g. a start of 47
                                // gives 3.
                                firstHCm = false;
                                Element verRulerHCm = doc.createElement("verRulerHCm");
                                verticalRuler.appendChild(verRulerHCm);
                            
                                Element firstHCmEl = doc.createElement("firstHCm");
                                verRulerHCm.appendChild(firstHCmEl);
                                firstHCmEl.appendChild(doc.createTextNode("true"));
                                Element heightEl = doc.createElement("height");
                                verRulerHCm.appendChild(heightEl);
                                heightEl.appendChild(doc.createTextNode(String.valueOf(5-(i%5))));
                            }

                            // One tick per unit, always after the step elements for that i.
                            Element verRulerMm = doc.createElement("verRulerMm");
                            verticalRuler.appendChild(verRulerMm);
                        }
                    }
                    
                    // With both flags false on the first pass, the horizontal ruler is emitted.
                    if(  rightMore || !downMore ) {
                    
                        Element horizontalRuler = doc.createElement("horizontalRuler");
                        epiPage.appendChild(horizontalRuler);

                        // Mirrors the vertical stepping along X; in the cm element num comes
                        // before width.
                        boolean firstCm  = true;
                        boolean firstHCm = true;
                        
                        for( int i = (int)startX ; i < (int)endX ; i++ ) {

                            // A 10-unit step labelled i/10, e.g. i = 120 gives num 12.
                            if( (i % 10) == 0 ) {
                                
                                firstCm = false;
                                Element horRulerCmNum = doc.createElement("horRulerCmNum");
                                horizontalRuler.appendChild(horRulerCmNum);

                                Element firstCmEl = doc.createElement("firstCm");
                                horRulerCmNum.appendChild(firstCmEl);
                                firstCmEl.appendChild(doc.createTextNode("false"));
                                Element numEl = doc.createElement("num");
                                horRulerCmNum.appendChild(numEl);
                                numEl.appendChild(doc.createTextNode(String.valueOf((i/10))));
                                Element widthEl = doc.createElement("width");
                                horRulerCmNum.appendChild(widthEl);
                                widthEl.appendChild(doc.createTextNode("10"));
                                
                            } else if( firstCm ) {
                                
                                // A leading partial step of width 10 − (i % 10) with a blank label
                                // when startX is not a multiple of 10.
                                firstCm = false;
                                Element horRulerCmNum = doc.createElement("horRulerCmNum");
                                horizontalRuler.appendChild(horRulerCmNum);

                                Element firstCmEl = doc.createElement("firstCm");
                                horRulerCmNum.appendChild(firstCmEl);
                                firstCmEl.appendChild(doc.createTextNode("true"));
                                Element numEl = doc.createElement("num");
                                horRulerCmNum.appendChild(numEl);
                                numEl.appendChild(doc.createTextNode(" "));
                                Element widthEl = doc.createElement("width");
                                horRulerCmNum.appendChild(widthEl);
                                widthEl.appendChild(doc.createTextNode(String.valueOf(10-(i%10))));
                            }
                            // Every multiple of 5 gets a half step, including multiples of 10.
                            if( (i % 5) == 0 ) {
                                firstHCm = false;

                                Element horRulerHCmSp = doc.createElement("horRulerHCmSp");
                                horizontalRuler.appendChild(horRulerHCmSp);

                                Element firstHCmEl = doc.createElement("firstHCm");
                                horRulerHCmSp.appendChild(firstHCmEl);
                                firstHCmEl.appendChild(doc.createTextNode("false"));
                                Element widthEl = doc.createElement("width");
                                horRulerHCmSp.appendChild(widthEl);
                                widthEl.appendChild(doc.createTextNode("5"));
                                
                            } else if( firstHCm ) {
                                firstHCm = false;

                                Element horRulerHCmSp = doc.createElement("horRulerHCmSp");
                                horizontalRuler.appendChild(horRulerHCmSp);

                                Element firstHCmEl = doc.createElement("firstHCm");
                                horRulerHCmSp.appendChild(firstHCmEl);
                                firstHCmEl.appendChild(doc.createTextNode("true"));
                                Element widthEl = doc.createElement("width");
                                horRulerHCmSp.appendChild(widthEl);
                                widthEl.appendChild(doc.createTextNode(String.valueOf(5-(i%5))));
                            }

                            // Two elements per unit, a horRulerMmCol then a horRulerMmSp, against
                            // one per unit on the vertical ruler.
                            Element horRulerMmCol = doc.createElement("horRulerMmCol");
                            horizontalRuler.appendChild(horRulerMmCol);

                            Element horRulerMmSp = doc.createElement("horRulerMmSp");
                            horizontalRuler.appendChild(horRulerMmSp);
                        }
                        
                    }
                    // The flags are set false before the checks below, so neither branch fires,
                    // the offsets stay 0 and the loop exits after this single pass.
                    firstPage = false;
                    rightMore = false;
                    downMore  = false;
                    if( rightMore )
                        startX = endX;
                    else if( downMore ) {
                        startY = endY;
                        startX = 0;
                    }

            }

            // The forwarded resource receives the DOM, the stylesheet name and the DocSysId string
            // through these attributes.
            request.setAttribute("Document",doc);
            request.setAttribute("XslFile",epigrafeXslUrl);
            request.setAttribute("DocSysId","Epigrafe");

            // Resolved against the context root; a null dispatcher raises a ServletException.
            RequestDispatcher disp = getServletContext().getRequestDispatcher("/FopPrtS");
            if (disp != null) {
                // The response has not been written to before the forward.
                disp.forward(request, response);
            } else throw new ServletException("Errore di forward a FopPrtS");
            
            return;
            
        } catch (ParserConfigurationException e) {
            // Keeps only the toString text; the original exception is not chained as the cause.
            throw new ServletException(e.toString());
        }
    } 
    
    /** Handles the HTTP GET method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        // GET takes the same path as POST.
        processRequest(request, response);
    }
    
    /** Handles the HTTP POST method.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }
    
    /** Returns a short description of the servlet.
     */
    public String getServletInfo() {
        return "Short description";
    }
}
