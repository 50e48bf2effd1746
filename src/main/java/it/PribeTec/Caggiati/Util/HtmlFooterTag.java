/*
 * Writes the closing scripts of a page: focus on one field, an onLoad snippet, one alert and the
 * restored scroll position of the div with id scrolling. The focus field comes from the tag
 * attribute or else from the fieldFocus request attribute set by InputTextTag, so this tag must
 * render after the page's input fields. The alert text is a localized key from the request or the
 * error list's escaped messages. jsEsc is shared with FunctionSubTag and ListErrorB.
 */
package it.PribeTec.Caggiati.Util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/** Pagina footer html
 */

public class HtmlFooterTag extends TagSupport {
   private String fieldFocus = "";
   
   public void setFieldFocus(String fieldFocus) {
      this.fieldFocus = fieldFocus;
   }
   
   // escape per l'inserimento in una stringa javascript
   static String jsEsc(String s) {
      StringBuffer sB = new StringBuffer();
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c < ' ') {
            String hex = Integer.toHexString(c);
            sB.append("\\u").append("0000".substring(hex.length())).append(hex);
         }
         else {
            sB.append(c);
         }
      }
      return sB.toString();
   }
   
   public int doStartTag() {
      try {
         HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
         String scrollTop = request.getParameter("scrollTop");
         String currJsp = request.getParameter("currJsp");
         HttpSession session = pageContext.getSession();
         Locale locale = (Locale)session.getAttribute("locale");
         // The attribute as set stays in the field, for a reused tag instance
         String fieldFocus = this.fieldFocus;
         
         if (fieldFocus.length() == 0) {
            fieldFocus = (String)request.getAttribute("fieldFocus");
            if (fieldFocus == null) {
               fieldFocus = "";
            }
         }
         
         JspWriter out = pageContext.getOut();

         if (fieldFocus.length() > 0) {
            out.println("<SCRIPT type=\"text/javascript\">");
            out.println("   document.getElementById(\""+fieldFocus+"\").focus();");
            out.println("</SCRIPT>");
         }
         
         String onLoad = (String)request.getAttribute("onLoad");
         if (onLoad != null) {
            out.println("<SCRIPT type=\"text/javascript\">");
            out.println("   "+onLoad);
            out.println("</SCRIPT>");
         }
         
         // An alert key in the request takes precedence over the error list, and at most one alert
         // is written.
         String alert = (String)request.getAttribute("alert");
         if (alert != null) {
            alert = jsEsc(BundleUtil.searchBundle(locale, alert));
         }
         else {
            ListErrorB listError = (ListErrorB)request.getAttribute("listErrorB");
            if (listError != null) {
               // getHtmlTxt escapes each message and joins them with a literal backslash-n, which
               // becomes a line break inside the JS string.
               alert = listError.getHtmlTxt(locale);
            }
         }
         if (alert != null) {
            out.println("<SCRIPT type=\"text/javascript\">");
            out.println("   window.alert(\""+alert+"\");"); 
            out.println("</SCRIPT>");
         }
         // Restores scrolling only when both parameters arrived and the page's currJsp element
         // holds the same value as the submitted one, that is, when the same page is shown again.
         if (scrollTop != null && currJsp != null) {
            out.println("<SCRIPT type=\"text/javascript\">");
            out.println("   var oScrollingDiv=document.getElementById('scrolling');");
            out.println("   var oCurrJsp=document.getElementById('currJsp');");
            out.println("      if (oScrollingDiv != null && oCurrJsp.value == \""+jsEsc(currJsp)+"\") {");
            out.println("         oScrollingDiv.scrollTop = \""+jsEsc(scrollTop)+"\";");
            out.println("      }");
            out.println("</SCRIPT>");
         }
      }
      catch(Exception e) {
         System.out.println("error="+e.getLocalizedMessage());
         e.printStackTrace();
      }
      return SKIP_BODY;
   }
}
