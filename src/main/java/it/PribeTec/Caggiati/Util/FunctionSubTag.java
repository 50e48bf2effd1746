/*
 * Emits a script block defining one JavaScript function that submits a named form, first setting
 * the action, target, request type and argument that were given. The function acts only while the
 * page-global submitting variable, which the page must define, equals the string "0". It then sets
 * that variable to "1", so later calls on the same page do nothing.
 */
package it.PribeTec.Caggiati.Util;

import java.util.Locale;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/** Crea function di submit per form
 */

public class FunctionSubTag extends TagSupport {
   private String functionName = null;
   /**
    * Defaults to the form named Main; an empty action, target or request type leaves the form's
    * own value in place.
    */
   private String formName = "Main";
   private String formAction = "";
   private String formTarget = "";
   private String typReq = "";
   private String alert = "";
   /**
    * When true the function takes one parameter and copies it into the form element named arg,
    * which the form must then contain.
    */
   private boolean arg = false;

   public void setFunctionName(String functionName) {
      this.functionName = functionName;
   }

   public void setFormName(String formName) {
      this.formName = formName;
   }
   
   public void setFormAction(String formAction) {
      this.formAction = formAction;
   }

   public void setFormTarget(String formTarget) {
      this.formTarget = formTarget;
   }
   
   public void setTypReq(String typReq) {
      this.typReq = typReq;
   }
   
   public void setAlert(String alert) {
      this.alert = alert;
   }

   public void setArg(boolean arg) {
      this.arg = arg;
   }
   
   public int doStartTag() {
      try {
         HttpSession session = pageContext.getSession();
         Locale locale = (Locale)session.getAttribute("locale");
         JspWriter out = pageContext.getOut();
         StringBuffer sB = new StringBuffer();
         
         out.println("<SCRIPT type=\"text/javascript\">");
         // For functionName doSave with arg true this builds "function doSave(arg) {", and without
         // arg the parentheses stay empty.
         sB.append("   function "+functionName+"(");
         if (arg) {
            sB.append("arg");
         }
         sB.append(") {");
         out.println(sB.toString());
         out.println("      if (submitting == \"0\") {");
         out.println("         var v_form=document.forms[\""+formName+"\"];");
         if (formAction.length() > 0) {
            out.println("         v_form.action=\""+formAction+"\";");
         }
         if (formTarget.length() > 0) {
            out.println("         v_form.target=\""+formTarget+"\";");
         }
         if (typReq.length() > 0) {
            // The form needs an element named typReq for this assignment to work in the browser.
            out.println("         v_form.elements[\"typReq\"].value=\""+typReq+"\";");
         }
         if (arg) {
            out.println("         v_form.elements[\"arg\"].value=arg;");
         }
         // getScrollTop is a page-level function, called before the submit.
         out.println("         getScrollTop();");
         out.println("         v_form.submit();");
         out.println("         submitting = \"1\";");
         
         // The alert fires after submit() and is localised from the session locale. The field keeps
         // the key, so a reused tag instance looks up the key again.
         if (alert.length() > 0) {
            String alertTxt = BundleUtil.searchBundle(locale, alert);
            out.println("         window.alert(\""+HtmlFooterTag.jsEsc(alertTxt)+"\");");
         }
         
         out.println("      }");
         out.println("   }");
         out.println("</SCRIPT>");
      }
      catch(Exception e) {
         // Errors are only printed; the tag still returns SKIP_BODY and the page keeps rendering.
         System.out.println("error="+e.getLocalizedMessage());
         e.printStackTrace();
      }
      return SKIP_BODY;
   }
}
