package it.PribeTec.Caggiati.Util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Classe di supporto per creare le selezioni nei custom Tag
 */
public class SelectTag extends TagSupport {
private String nameId = "";
/**
 * Every element must be an OptionElement, since doStartTag casts each one.
 */
private Collection inputVector = new Vector();
private int size = 0;
private String codeSel = "";
private boolean active = true;
private String onChange = "";
private String title = "";
private boolean codeVis = false;
private boolean descVis = true;
private boolean addVoidOption = true;
   
public void setInputVector(Collection inputVector) {
	this.inputVector = inputVector;
}

public void setNameId(String nameId) {
	this.nameId = nameId;
}

public void setCodeSel(String codeSel) {
	this.codeSel = codeSel;
}

/**
 * The int is stored as its decimal text because selection compares codes as strings.
 */
public void setCodeSel(int codeSel) {
	this.codeSel = String.valueOf(codeSel);
}

public void setActive(boolean active) {
	this.active = active;
}

public void setCodeVis(boolean codeVis) {
	this.codeVis=codeVis;
}

public void setDescVis(boolean descVis) {
	this.descVis=descVis;
}

public void setSize(int size) {
	this.size = size;
}

public void setOnChange(String onChange) {
	this.onChange = onChange;
}
   
public void setTitle(String title) {
	this.title = title;
}

public void setAddVoidOption(boolean addVoidOption) {
	this.addVoidOption=addVoidOption;
}

public int doStartTag() {
   try {
      HttpServletRequest request=(HttpServletRequest)pageContext.getRequest();
      HttpSession session=pageContext.getSession();
      // The locale comes from the session attribute "locale" and is used for all bundle lookups.
      Locale locale=(Locale)session.getAttribute("locale");
      // The attributes as set stay in the fields, for a reused tag instance
      String title=this.title;
      boolean addVoidOption=this.addVoidOption;
      if (title.length()>0) {
         // title is a bundle key and is replaced by its translated text.
         title=BundleUtil.searchBundle(locale, title);
      } // fine if (title.length()>0)
      // Recupero l'intera lista errori
      ListErrorB listErrorB=(ListErrorB)request.getAttribute("listErrorB");
      // Recupero la fieldFocus
      String fieldFocus=(String)request.getAttribute("fieldFocus");
      // The first active select on the page takes the focus; a later one takes it only if it is
      // the first field in error.
      if (fieldFocus==null && active) {
         request.setAttribute("fieldFocus", nameId);
      } else {
         if (listErrorB!=null && listErrorB.getFirstField().equals(nameId)) {
            request.setAttribute("fieldFocus", nameId);
         } // fine controllo id del campo
      } // Fine if (fieldFocus==null)
      // controllo che il codSel sia reso
      codeSel=StringUtil.stZL(codeSel);
      // imposto lo stile per l'errore e l'attributo width
      StringBuffer styleSB=new StringBuffer();
      StringBuffer titleSB=new StringBuffer(title);
      // A field in error gets a red border, and its error text is added to the tooltip after a
      // line feed.
      if (listErrorB!=null && listErrorB.errorsExists(-1,nameId, ' ')) {
         styleSB.append("border: 1px solid red; ");
         if (titleSB.length()!=0)
            titleSB.append((char)10);
         titleSB.append(listErrorB.getFieldTxt(locale, nameId));
      } // fine if (errorsExists)
      if (size>0)
         styleSB.append("width:"+size+"px; ");
      // controllo se posso inserire l'option vuota
      if (!addVoidOption) {
         // controllo se il codice a selected è in lista
         boolean found=false;
         OptionElement optionElement;
         String code;
         for (Iterator it1=inputVector.iterator();it1.hasNext();) {
            optionElement=(OptionElement)it1.next();
            code=optionElement.getCode();
            if (codeSel.equals(code)) {
               found=true;
               break;
            } // fine if
         } // fine for
         addVoidOption=(!found);
      } // fine if (!addVoidOption)
      // scrivo il tag
      JspWriter out=pageContext.getOut();
      StringBuffer sB=new StringBuffer();
      sB.append("<SELECT");
      sB.append(" name=\""+nameId+"\"");
      sB.append(" id=\""+nameId+"\"");
      if (!onChange.equals(""))
         sB.append(" onChange=\""+onChange+"\"");
      if (!active)
         sB.append(" disabled");
      if (styleSB.length()>0)
         sB.append(" style=\""+styleSB.toString()+"\"");
      // The title attribute is always written, with double quotes escaped so the attribute stays
      // closed.
      sB.append(" title=\""+titleSB.toString().replaceAll("\"","&quot;")+"\"");
      sB.append(">");
      out.println(sB.toString());    
      // Controllo se devo inserire l'opzione vuota
if (addVoidOption) {
         out.println("<OPTION value=\"\">&nbsp;</OPTION>");
      } // fine if (addVoidOption)
      // scrivo gli option
      OptionElement optionElement;
      String code;
      String description;
      for (Iterator it1=inputVector.iterator();it1.hasNext();) {
         optionElement=(OptionElement)it1.next();
         code=optionElement.getCode();
         // The text is the code, the description, or "code - description"; with both flags off the
         // option text is empty.
         description="";
         // cerco la descrizione
         if (codeVis)
   description=code;
         if (descVis) {
            if (codeVis)
               description+=" - ";
            // The option description is a bundle key.
            description+=BundleUtil.searchBundle(locale, optionElement.getDescription());
         } // fine if descrizione
         sB=new StringBuffer();
         sB.append("<OPTION");
         if (codeSel.equals(code))
            sB.append(" selected");
         // stHVal trims the code and escapes double quotes for the attribute.
         sB.append(" value=\""+StringUtil.stHVal(code)+"\"");
         sB.append(">");
         sB.append(htmlText(description));
         sB.append("</OPTION>");
         out.println(sB.toString());
      } // fine for
      out.println("</SELECT>");
   } catch (Exception e) {
      // Failures are only logged; the page keeps rendering, possibly with an incomplete SELECT.
      System.out.println("errore="+e.getLocalizedMessage());
      e.printStackTrace();
   } // fine try-catch
   // The tag body is never evaluated.
   return Tag.SKIP_BODY;
} 

/**
 * Null gives ""; only '<' and '>' are replaced.
 */
private static String htmlText(String text) {
   if (text==null) return "";
   return text.replaceAll("<","&lt;").replaceAll(">","&gt;");
}
} // fine classe SelectTag
