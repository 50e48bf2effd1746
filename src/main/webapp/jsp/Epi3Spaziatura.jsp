<%@ include file="Epi3Head.jspf" %>
<epi:stdHidden currJsp="Epi3Spaziatura.jsp"/>
<epi:functionSub functionName="ok" typReq="ok" formTarget="<%= epigrafeH.getMainWindowName() %>"/>
<epi:functionSub functionName="cancel" typReq="cancel" formTarget="<%= epigrafeH.getMainWindowName() %>"/>
<epi:functionSub functionName="exit" typReq="exit" formTarget="<%= epigrafeH.getMainWindowName() %>"/>
<epi:windowClose functionName="closeWindow"/>
<TABLE>
<TR><TH><epi:localizedText text="label.character"/></TH><TH><epi:localizedText text="label.space"/></TH></TR>
<%
   // Each letter of the row with the space before it, in cm
   Vector letters = epigrafeH.getRiga().getTesto().getLetters();
   for (int i = 0; i < letters.size(); i++) {
      TestoLett testoLett = (TestoLett) letters.get(i);
%>
<TR><TD><%= StringUtil.stHVal(testoLett.getLettera().getSymbol()).replaceAll("<", "&lt;") %></TD>
    <TD><epi:inputText nameId='<%= "sp" + i %>' typeField="num" size="6" value="<%= testoLett.getSpace() / 10 %>"/></TD></TR>
<% } %>
</TABLE>
<BUTTON type="button" onclick="ok(); closeWindow();"><epi:localizedText text="button.ok"/></BUTTON>
<BUTTON type="button" onclick="cancel(); closeWindow();"><epi:localizedText text="button.cancel"/></BUTTON>
<BUTTON type="button" onclick="exit(); closeWindow();"><epi:localizedText text="button.exit"/></BUTTON>
<%@ include file="Epi3Foot.jspf" %>
