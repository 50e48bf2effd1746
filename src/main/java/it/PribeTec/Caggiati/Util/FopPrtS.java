/*
 * Turns an XML DOM prepared earlier in the request into a PDF response. processRequest reads the
 * document, the stylesheet name, a system id and optional parameters from request attributes, and
 * parses the stylesheet from the application's xsl folder. It then applies the stylesheet DOM to
 * DOM and serializes the resulting XSL-FO into a byte array, which renderFO hands to the FOP
 * Driver. The finished PDF bytes go to the response, and GET and POST both take this path.
 */
package it.PribeTec.Caggiati.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.image.FopImageFactory;
import org.apache.fop.messaging.MessageHandler;
import org.apache.xalan.serialize.Serializer;
import org.apache.xalan.serialize.SerializerFactory;
import org.apache.xalan.templates.OutputProperties;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Crea stampa in formato PDF attraverso FOP
 */
 
public class FopPrtS extends HttpServlet {
   /**
    * Set in init; processRequest needs it to find the real path, so init must have run first.
    */
   private ServletContext application;
   /**
    * Created on the first render and then reused by every later request on this servlet instance,
    * which is also when FOP's static screen logger is set.
    */
   private Logger log = null;
  
   public void init(ServletConfig config) throws ServletException{
      super.init(config);
      application = config.getServletContext();
   }

   public void destroy() {
   }
      
   /**
    * Needs the request attributes Document, XslFile and DocSysId, and XslParams is optional with
    * String keys. A missing required attribute ends the request with a ServletException before any
    * output.
    */
   protected void processRequest(HttpServletRequest request, HttpServletResponse response)
         throws ServletException, IOException {
      Document xmlDoc = (Document)request.getAttribute("Document");
      String xslFile  = (String)request.getAttribute("XslFile");
      String docSysId = (String)request.getAttribute("DocSysId");
      LinkedHashMap params  = (LinkedHashMap)request.getAttribute("XslParams");
      
      if (xmlDoc == null || xslFile == null || docSysId == null)  {
         throw new ServletException("Mancano parametri di chiamata");
      }

      // determino il path base del servizio di stampa
      String realPath = application.getRealPath("/");
      // getRealPath gives null when the application isn't deployed as a directory, so no
      // stylesheet path can be built.
      if (realPath == null) {
         throw new ServletException("Impossibile determinare il path del file .xsl");
      }
      realPath = realPath.replace('\\', '/');
      if (realPath.charAt(realPath.length() - 1) != '/') {
         realPath = realPath + "/";
      }
      String xslPath = "file:///" + realPath + "xsl/";
      
      try {
          // Creo il TransformerFactory
          TransformerFactory tFactory = TransformerFactory.newInstance();
          if (!tFactory.getFeature(DOMSource.FEATURE) || !tFactory.getFeature(DOMResult.FEATURE)) {
             throw new ServletException("Errore di Transform");
          }
          // setto NamespaceAware e costruisco il DocumentBuilder
          DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
          dFactory.setNamespaceAware(true);
          DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
          // Creo il DOM del foglio di stile
          Document xslDoc = dBuilder.parse(xslPath+xslFile);
          // creo il relativo DOMSouce impostando il systemId
          DOMSource xslDomSource = new DOMSource(xslDoc);
          // Relative URIs inside the stylesheet resolve against this system id, not against the
          // file URL it was parsed from.
          xslDomSource.setSystemId(docSysId+".xsl");
          // Preparo il Transformer
          Transformer transformer = tFactory.newTransformer(xslDomSource);
          // setto i parametri
          transformer.setParameter("uriBase", realPath);
          if (params != null) {
             Iterator it = params.entrySet().iterator();
             while (it.hasNext()) {
                Map.Entry entry = (Map.Entry)it.next();
                transformer.setParameter((String)entry.getKey(), entry.getValue());
             }
          }
          // costruisco il DOMSource dal xmlDoc
          DOMSource xmlDomSource = new DOMSource(xmlDoc);
          xmlDomSource.setSystemId(docSysId+".xml");
          // Ora applico il foglio di stile
          DOMResult domResult = new DOMResult();
          transformer.transform(xmlDomSource, domResult);
          // The result node is the FO tree; Xalan's default XML output properties write it to
          // bytes because the Driver below reads from an InputSource.
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          Serializer serializer = SerializerFactory.getSerializer(OutputProperties.getDefaultMethodProperties("xml"));
          serializer.setOutputStream(out);
          serializer.asDOMSerializer().serialize(domResult.getNode());
          
          renderFO(new InputSource(new ByteArrayInputStream(out.toByteArray())), response);
      }
      catch(ServletException ex) {
         // Rethrown as is; parser, SAX and transformer failures below become ServletExceptions
         // carrying only their toString text, while IOException passes out as declared.
         throw ex;
      }
      catch(ParserConfigurationException ex) {
         throw new ServletException(ex.toString());
      }
      catch(SAXException ex) {
         throw new ServletException(ex.toString());
      }
      catch(TransformerException ex) {
         throw new ServletException(ex.toString());
      }
      
      return;
   }
   
   protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      processRequest(request, response);
   }

   protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      processRequest(request, response);
   }

   public String getServletInfo() {
      return "Crea stampa in formato PDF attraverso FOP";
   }
  
   /**
    * Builds the whole PDF in memory first, so the exact Content-Length can be set and nothing
    * reaches the client if FOP fails; any failure is wrapped in a ServletException.
    */
   private void renderFO(InputSource foFile, HttpServletResponse response) throws ServletException {
      
      if (log == null) {
         log = new ConsoleLogger(ConsoleLogger.LEVEL_ERROR);
         MessageHandler.setScreenLogger(log);
      }
      
      try {
         
         ByteArrayOutputStream out = new ByteArrayOutputStream();

         response.setContentType("application/pdf");

         Driver driver = new Driver(foFile, out);
         driver.setLogger(log);
         driver.setRenderer(Driver.RENDER_PDF);
         driver.run();

         byte[] content = out.toByteArray();
         
         response.setContentLength(content.length);
         response.getOutputStream().write(content);
         response.getOutputStream().flush();
         
         // Clear the FOP cache
         FopImageFactory.resetCache();
      }
      catch (Exception ex) {
         throw new ServletException(ex);
      }
   }
}
