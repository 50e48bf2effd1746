/*
 * Emits a JavaScript function, named by functionName, that adjusts a form (default "Main") and
 * then closes the current window. The form's action, target and typReq value are set only when
 * their attributes are non-empty. When arg is true, the function's argument is copied into the arg
 * input. The script expects inputs named typReq and arg, as StdHiddenTag writes them. The function
 * never submits the form.
 */
package it.PribeTec.Caggiati.Util;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Classe di supporto per la funzione javascript di chiusura finestra
 */
public class WindowCloseTag extends TagSupport {
private String functionName;
private String formName = "Main";
private String formAction = "";
private String formTarget = "";
private String typReq = "";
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

public void setArg(boolean arg) {
   this.arg = arg;
}

public int doStartTag() {
   try {
      JspWriter out=pageContext.getOut();
      StringBuffer sB=new StringBuffer();
      out.println("<SCRIPT type=\"text/javascript\">");
      sB.append("   function "+functionName+"(");
      // With arg true and functionName "closeWin", the header reads "function closeWin(arg) {".
      if (arg)
         sB.append("arg");
      sB.append(") {");
      out.println(sB.toString());
      out.println("      var v_form=document.forms[\""+formName+"\"];");
      if (formAction.length()>0) {
          out.println("     v_form.action=\""+formAction+"\";");
      } // fine if (formAction.length>0)
      if (formTarget.length()>0) {
         out.println("      v_form.target=\""+formTarget+"\";");
      } // fine if (formTarget.length>0)
      if (typReq.length()>0) {
         out.println("      v_form.elements[\"typReq\"].value=\""+typReq+"\";");
      } // fine if (typReq.length>0)
      if (arg) {
         out.println("      v_form.elements[\"arg\"].value=arg;");
      } // fine if (arg)
      // window.close() is written last, after all the form updates it follows.
      out.println("      window.close();");
      out.println("   }");
      out.println("</SCRIPT>");
   } catch (Exception e) {
      // Failures are only printed; the tag still skips its body and the page goes on, possibly
      // with a half-written script.
      System.out.println("error="+e.getLocalizedMessage());
      e.printStackTrace();
   } // fine try-catch
   return Tag.SKIP_BODY;
} 
} // fine classe WindowCloseTag
