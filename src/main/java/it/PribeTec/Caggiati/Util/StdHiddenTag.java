/*
 * Writes the standard hidden inputs of a page (typReq, arg, currWindow, currJsp, scrollTop) and a
 * script that copies the browser window's name into currWindow. Only typReq and currJsp take
 * attribute values; the rest start empty.
 */
package it.PribeTec.Caggiati.Util;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Classe di supporto per i campi hidden standard
 */
public class StdHiddenTag extends TagSupport {
private String typReq = "";
private String currJsp = "";
   
public void setTypReq(String typReq) {
   this.typReq = typReq;
}

public void setCurrJsp(String currJsp) {
   this.currJsp = currJsp;
}

/**
 * typReq and currJsp pass through StringUtil.stHVal, which trims them, turns double quotes into
 * &quot; and line breaks into spaces; null gives value="".
 */
public int doStartTag() {
   try {
      JspWriter out=pageContext.getOut();
      // Scrivo typReq
  out.println("<INPUT type=\"hidden\" id=\"typReq\" name=\"typReq\" value=\""+StringUtil.stHVal(typReq)+"\">");
      // Scrivo arg
      out.println("<INPUT type=\"hidden\" id=\"arg\" name=\"arg\" value=\"\">");
      // Scrivo currWindow
      out.println("<INPUT type=\"hidden\" id=\"currWindow\" name=\"currWindow\" value=\"\">");
      // Scrivo currJsp
      out.println("<INPUT type=\"hidden\" id=\"currJsp\" name=\"currJsp\" value=\""+StringUtil.stHVal(currJsp)+"\">");
      // Scrivo scrollTop
      out.println("<INPUT type=\"hidden\" id=\"scrollTop\" name=\"scrollTop\" value=\"\">");
      // Script
      out.println("<SCRIPT>");
      // The script runs inline during page load, so it has to come after the currWindow input or
      // getElementById finds nothing.
      out.println("   var oCurrWindow=document.getElementById('currWindow');");
      out.println("   oCurrWindow.value=window.name;");
      out.println("</SCRIPT>");
   } catch (Exception e) {
      System.out.println("error="+e.getLocalizedMessage());
      e.printStackTrace();
   } // fine try-catch
   return Tag.SKIP_BODY;
} 
} // fine classe StdHiddenTag
