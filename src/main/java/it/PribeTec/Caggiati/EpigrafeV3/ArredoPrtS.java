/*
 * Prints the sheet of one furnishing. It takes the Arredo from the request attribute arredo, or an
 * empty one when the attribute is absent, and builds an XML document with a label and a value for
 * each of five fields. It then forwards the document to the /FopPrtS servlet, together with the
 * stylesheet name and a document id. Labels come from the application resource bundle in the
 * session's locale. GET and POST are handled the same way.
 */
package it.PribeTec.Caggiati.EpigrafeV3;

import it.PribeTec.Caggiati.Util.BundleUtil;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Servlet per la stampa della scheda di un arredo
 */
public class ArredoPrtS extends HttpServlet {
   /**
    * Name of the stylesheet that FopPrtS receives in the XslFile request attribute.
    */
   private static final String arredoXslUrl = "Arredo.xsl";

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
      try {
         // The session may hold no locale; BundleUtil.searchBundle then falls back to the default
         // locale.
         Locale locale = (Locale) request.getSession().getAttribute("locale");
         Arredo arredo = (Arredo) request.getAttribute("arredo");
         if(arredo==null) arredo = new Arredo();
         // crea il documento XML: per ogni campo l'etichetta e il valore
         Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         Element root = doc.createElement("Arredo");
         doc.appendChild(root);
         // Each row holds the element name, the bundle key of the label, and the value. The
         // dimension row, for example, gives <dimension><label>text of
         // arredo.dimension</label><value>dim1</value></dimension>. A key missing from the bundle
         // becomes the label itself.
         String[][] fields = {
            {"code", "arredo.code", arredo.getCode()},
            {"description", "arredo.description", arredo.getDescription()},
            {"dimension", "arredo.dimension", arredo.getDim1()},
            {"series", "arredo.serie", arredo.getDescSerie()},
            {"family", "arredo.famiglia", arredo.getDescFamiglia()}
         };
         for(int i=0; i<fields.length; i++) {
            Element field = doc.createElement(fields[i][0]);
            root.appendChild(field);
            field.appendChild(doc.createElement("label")).appendChild(doc.createTextNode(
               BundleUtil.searchBundle(locale, fields[i][1])));
            field.appendChild(doc.createElement("value")).appendChild(doc.createTextNode(fields[i][2]));
         }
         // inoltra il documento a FopPrtS per la stampa
         request.setAttribute("Document",doc);
         request.setAttribute("XslFile",arredoXslUrl);
         request.setAttribute("DocSysId","Arredo");
         // getRequestDispatcher returns null when it cannot make a dispatcher for the path, so
         // that case is turned into a ServletException instead of a NullPointerException.
         RequestDispatcher disp = getServletContext().getRequestDispatcher("/FopPrtS");
         if(disp!=null) {
            disp.forward(request,response);
         } else {
            throw new ServletException("Errore di forward a FopPrtS");
         }
      } catch (ParserConfigurationException e) { throw new ServletException(e.toString());
      }
   }

   protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
      processRequest(request, response);
   }

   protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
      processRequest(request, response);
   }
}
