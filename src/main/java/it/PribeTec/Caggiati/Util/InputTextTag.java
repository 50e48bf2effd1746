/*
 * Renders one INPUT element of type text or password, formatting its value for the session locale
 * and highlighting it when the request's error list names this field. While rendering it records
 * in the fieldFocus request attribute which field should get the initial focus, read later by
 * HtmlFooterTag. For a field with errors, the value the user entered can replace the bound value.
 */
package it.PribeTec.Caggiati.Util;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class InputTextTag extends TagSupport {
   private String nameId = "";
   /**
    * The primitive setters box into Integer, Long or Double so doStartTag picks the matching
    * locale formatter.
    */
   private Object value = "";
   private int size = 0;
   private int maxlength = 0;
   /**
    * password gives a password input with CSS class alfa; any other value becomes the CSS class of
    * a text input.
    */
   private String typeField = "";
   private boolean active = true;
   private String title = "";
   private boolean disabled = false;
   
   public void setNameId(String nameId) {
      this.nameId = nameId;
   }
   
   public void setValue(Object value) {
      this.value = value;
   }
   
   public void setValue(int value) {
      this.value = new Integer(value);
   }

   public void setValue(long value) {
      this.value = new Long(value);
   }

   public void setValue(double value) {
      this.value = new Double(value);
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public void setDisabled(boolean disabled) {
      this.disabled = disabled;
   }

   public void setSize(int size) {
      this.size = size;
   }
   
   public void setTypeField(String typeField) {
      this.typeField = typeField;
   }

   public void setMaxlength(int maxlength) {
      this.maxlength = maxlength;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public int doStartTag() {
      boolean titleFlag = false;
      try {
         HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
         HttpSession session = pageContext.getSession();
         Locale locale = (Locale)session.getAttribute("locale");
         // The attribute as set stays in the field, for a reused tag instance
         String title = this.title;
         
         if (title == null) {
            title = "";
         }
         else if (title.length() > 0) {
            title = BundleUtil.searchBundle(locale, title);
         }
         ListErrorB listErrorB = (ListErrorB)request.getAttribute("listErrorB");
         
         String fieldFocus = (String)request.getAttribute("fieldFocus");
         
         // The first active field on the page claims focus, and a later field takes it over only
         // when it is the first field named in the error list, so errors win over page order.
         if (fieldFocus == null && active) {
            request.setAttribute("fieldFocus", nameId);
         }
         else if (listErrorB != null && (listErrorB.getFirstField()).equals(nameId)) {
            request.setAttribute("fieldFocus", nameId);
         }
         
         String stringValue = "";
         if (value != null) {
            if (value instanceof String) {
               stringValue = (String)value;
            }
            else if (value instanceof BigDecimal) {
               // BigDecimal values always show two decimals, while other numbers and dates use
               // their NumUtil or DateUtil formatter for the locale.
               stringValue = NumUtil.formatNum((BigDecimal)value, locale, 2);
            }
            else if (value instanceof Integer) {
               stringValue = NumUtil.formatNum(((Integer)value).intValue(), locale);
            }
            else if (value instanceof Long) {
               stringValue = NumUtil.formatNum(((Long)value).longValue(), locale);
            }
            else if (value instanceof Double) {
               stringValue = NumUtil.formatNum(((Double)value).doubleValue(), locale);
            }
            else if (value instanceof Date) {
               stringValue = DateUtil.formatDate((Date)value, locale);
            }
            else {
               stringValue = value.toString();
            }
         }
         
         StringBuffer styleSB = new StringBuffer();
         StringBuffer titleSB = new StringBuffer(title);
         if (titleSB.length() != 0) {
            // The newline separates the title from error text; without errors the buffer is reset
            // below, so the title carries no trailing newline.
            titleSB.append('\n');
         }
         // Looks for errors on this field in any row and of any type. Their text goes after the
         // title, and the first error's recorded field value, when not empty, replaces the shown
         // value.
         if (listErrorB != null && listErrorB.errorsExists(-1, nameId, ' ')) {
            styleSB.append("border: 1px solid red; "); 
            titleSB.append(listErrorB.getFieldTxt(locale, nameId));
            if (titleSB.length() != 0) {
               titleSB.append('\n');
            }
            Vector v = listErrorB.getErrors(-1, nameId, ' ');
            if (!v.isEmpty()) {
               String fieldValue = ((ErrorB)v.firstElement()).getFieldValue();
               if (fieldValue.length() > 0) {
                  stringValue = fieldValue;
               }
            }
            titleFlag = true;
         }
         if (!titleFlag) {         
            titleSB = new StringBuffer(title);
         }
            
         JspWriter out = pageContext.getOut();
         StringBuffer sB = new StringBuffer();
         String htmlType = typeField.equals("password") ? "password" : "text";
         String htmlClass = typeField.equals("password") ? "alfa" : typeField;
         sB.append("<INPUT type="+htmlType);
         if (nameId.length() > 0) {
            sB.append(" name=\""+nameId+"\"");
            sB.append(" id=\""+nameId+"\"");
         }
         sB.append(" size=\""+size+"\"");
         if (maxlength > 0) {
            sB.append(" maxlength=\""+maxlength+"\"");
         }
         // For typeField num this gives class num, switching to numFocus while focused, or class
         // numRO with readOnly when inactive.
         sB.append(" class=\""+htmlClass);
         if (active) {
            sB.append("\"");
            sB.append(" onfocus=\"this.className='"+htmlClass+"Focus'\"");
            sB.append(" onblur=\"this.className='"+htmlClass+"'\"");
         }
         else {
            sB.append("RO\" readOnly");
         }
         if (disabled) {
            sB.append(" disabled=\"disabled\"");
         }
         // The tooltip, error text included, is written only when a localized title exists;
         // otherwise an error shows only as the red border.
         if (!title.equals("")) {
            sB.append(" title=\""+StringUtil.stHVal(titleSB.toString())+"\"");
         }
         sB.append(" value=\""+StringUtil.stHVal(stringValue)+"\"");
         if (styleSB.length() > 0) {
            sB.append(" style=\""+styleSB.toString()+"\"");
         }
         sB.append(">");
         out.println(sB.toString());
      }
      catch(Exception e) {
         System.out.println("error="+e.getLocalizedMessage());
         e.printStackTrace();
      }
      return SKIP_BODY;
   }
}
