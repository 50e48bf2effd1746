<%@ include file="Epi3Head.jspf" %>
<epi:stdHidden currJsp="Epi3OrdSin.jsp"/>
<epi:functionSub functionName="ok" typReq="ok"/>
<epi:functionSub functionName="exit" typReq="exit"/>
<%
   Ordine ordine = epigrafeH.getOrdine();
   Vector selText = epigrafeH.getSelTextOptions();
%>
<P><epi:localizedText text="label.orderNumber"/> <%= ordine.getOrdNumber() %></P>
<TABLE>
<TR><TH></TH><TH><epi:localizedText text="label.text"/></TH><TH><epi:localizedText text="label.row"/></TH></TR>
<% for (int i = 0; i < ordine.getEpiNames().size(); i++) { %>
<TR><TD><epi:localizedText text="label.name"/></TD>
    <TD><%= StringUtil.stHVal(((Ordine.Riga) ordine.getEpiNames().get(i)).getTesto()) %></TD>
    <TD><epi:select nameId='<%= "selNome" + i %>' inputVector="<%= selText %>" codeSel="<%= epigrafeH.getSelName()[i] %>"/></TD></TR>
<% } %>
<% for (int i = 0; i < ordine.getEpiDates().size(); i++) { %>
<TR><TD><epi:localizedText text="label.date"/></TD>
    <TD><%= StringUtil.stHVal(((Ordine.Riga) ordine.getEpiDates().get(i)).getTesto()) %></TD>
    <TD><epi:select nameId='<%= "selData" + i %>' inputVector="<%= selText %>" codeSel="<%= epigrafeH.getSelDate()[i] %>"/></TD></TR>
<% } %>
<% if (ordine.getDedica() != null) { %>
<TR><TD><epi:localizedText text="label.dedication"/></TD>
    <TD><%= StringUtil.stHVal(ordine.getDedica().getTesto()) %></TD>
    <TD><epi:select nameId="selDedica" inputVector="<%= selText %>" codeSel="<%= epigrafeH.getSelDedica() %>"/></TD></TR>
<% } %>
</TABLE>
<BUTTON type="button" onclick="ok()"><epi:localizedText text="button.ok"/></BUTTON>
<BUTTON type="button" onclick="exit()"><epi:localizedText text="button.exit"/></BUTTON>
<%@ include file="Epi3Foot.jspf" %>
