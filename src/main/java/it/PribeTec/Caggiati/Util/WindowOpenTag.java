/*
 * Emits a JavaScript function that opens or reuses a named popup window and submits a form into
 * it. The window is sized from width, height, top and left. The form's target is pointed at
 * windowName, and its action, typReq and arg are set when given, before the submit. A page-level
 * variable submitting gates the whole body, which runs only while it is "0". With modal set, the
 * function sets submitting to "1" after submitting, so later calls do nothing until something
 * resets it.
 */
package it.PribeTec.Caggiati.Util;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Classe di supporto per la funzione javascript di apertura finestra
 */
public class WindowOpenTag extends TagSupport {
   private String functionName;
   private String formName = "Main";
   private String formAction = "";
   private String windowName = "";
   private int width = 0;
   private int height = 0;
   private int top = 0;
   private int left = 0;
   private String typReq = "";
   private boolean arg = false;
   private boolean modal = false;

   public void setFunctionName(String functionName) {
      this.functionName = functionName;
   }

   public void setFormName(String formName) {
      this.formName = formName;
   }

   public void setFormAction(String formAction) {
      this.formAction = formAction;
   }

   public void setWindowName(String windowName) {
      this.windowName = windowName;
   }

   public void setWidth(int width) {
      this.width = width;
   }

   public void setHeight(int height) {
      this.height = height;
   }

   public void setTop(int top) {
      this.top = top;
   }

   public void setLeft(int left) {
      this.left = left;
   }

   public void setTypReq(String typReq) {
      this.typReq = typReq;
   }

   public void setArg(boolean arg) {
      this.arg = arg;
   }

   public void setModal(boolean modal) {
      this.modal = modal;
   }

   public int doStartTag() {
      try {
         JspWriter out = pageContext.getOut();
         StringBuffer sB = new StringBuffer();
         out.println("<SCRIPT type=\"text/javascript\">");
         sB.append("   function " + functionName + "(");
         if (arg) {
            sB.append("arg");
         }
         sB.append(") {");
         out.println(sB.toString());
         // submitting is not declared here; the page must define it globally, or reading it throws
         // a ReferenceError in the browser.
         out.println("      if (submitting == \"0\") {");
         sB = new StringBuffer();
         // An empty URL lets window.open create or find the window by name without loading a page;
         // the submit below fills it. Toolbars, location bar, menu and status are off, and
         // resizing stays on.
         sB.append("         window.open(\"\", \"" + windowName + "\", \"toolbar=0,location=0,directories=0,status=0,menubar=0,resizable=1");
         // Each dimension is added only when positive, so 0 leaves it to the browser; width 600
         // and height 400 append ",width=600px,height=400px".
         if (width > 0) {
            sB.append(",width=" + String.valueOf(width) + "px");
         }
         if (height > 0) {
            sB.append(",height=" + String.valueOf(height) + "px");
         }
         if (top > 0) {
            sB.append(",top=" + String.valueOf(top) + "px");
         }
         if (left > 0) {
            sB.append(",left=" + String.valueOf(left) + "px");
         }
         sB.append("\");");
         out.println(sB.toString());
         out.println("         var v_form=document.forms[\"" + formName + "\"];");
         // The target must match the name passed to window.open so the response loads in the
         // popup, not the current page.
         out.println("         v_form.target=\"" + windowName + "\";");
         if (formAction.length() > 0) {
            out.println("         v_form.action=\"" + formAction + "\";");
         } // fine if (formAction.length>0)
         if (typReq.length() > 0) {
            out.println("         v_form.elements[\"typReq\"].value=\"" + typReq + "\";");
         } // fine if (typReq.length>0)
         if (arg) {
            out.println("         v_form.elements[\"arg\"].value=arg;");
         } // fine if (arg)
         out.println("         v_form.submit();");
         // With modal false, submitting stays "0", so every call opens and submits again.
         if (modal) {
            out.println("         submitting = \"1\";");
         } // fine if (modal)
         out.println("      }");
         out.println("   }");
         out.println("</SCRIPT>");
      } catch (Exception e) {
         System.out.println("error=" + e.getLocalizedMessage());
         e.printStackTrace();
      } // fine try-catch
      return Tag.SKIP_BODY;
   }
}
