<%@ include file="Epi3Head.jspf" %>
<epi:stdHidden currJsp="Epi3Car.jsp"/>
<epi:functionSub functionName="insert" typReq="insert" arg="true" formTarget="<%= epigrafeH.getMainWindowName() %>"/>
<epi:functionSub functionName="exit" typReq="exit" formTarget="<%= epigrafeH.getMainWindowName() %>"/>
<epi:windowClose functionName="closeWindow"/>
<P><epi:localizedText text="Epi3Car.text"/></P>
<%
   // Each valid letter of the row inserts itself in the main window, then this window closes
   for (Iterator it = epigrafeH.getValidLetters().iterator(); it.hasNext(); ) {
      Lettera lettera = (Lettera) it.next();
%>
<BUTTON type="button" onclick="insert('<%= lettera.getUnicode() %>'); closeWindow();"><%= lettera.getSymbol().equals(" ") ? "&nbsp;" : StringUtil.stHVal(lettera.getSymbol()).replaceAll("<", "&lt;") %></BUTTON>
<% } %>
<P><BUTTON type="button" onclick="exit(); closeWindow();"><epi:localizedText text="button.exit"/></BUTTON></P>
<%@ include file="Epi3Foot.jspf" %>
