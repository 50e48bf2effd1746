package it.PribeTec.Caggiati.Util;

import java.util.Locale;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/** Estrapola testi in base ad Oggetto Locale presente in Sessione
 */

public class LocalizedTextTag extends TagSupport {
   private String text = "";
   
   public void setText(String text) {
      this.text = text;
   }

   public int doStartTag() {
      try {
         HttpSession session = pageContext.getSession();
         Locale locale = (Locale)session.getAttribute("locale");
         JspWriter out = pageContext.getOut();
         // The attribute as set stays in the field, for a reused tag instance
         String text = this.text;
         // Empty text prints nothing; otherwise the key is replaced by its translation for the
         // session locale and written on a line of its own.
         if (text.length() > 0) {
            text = BundleUtil.searchBundle(locale, text);
            out.println(text);
         }
      }
      catch(Exception e) {
         System.out.println("error="+e.getLocalizedMessage());
         e.printStackTrace();
      }
      return SKIP_BODY;
   }
}
