<%@ include file="Epi3Head.jspf" %>
<epi:stdHidden currJsp="Epi3Registra.jsp"/>
<epi:functionSub functionName="register" typReq="register"/>
<epi:functionSub functionName="exit" typReq="exit"/>
<P><epi:localizedText text="Epi3Registra.text"/></P>
<% if (epigrafeH.isRegisterActive()) { %>
<TABLE>
<TR><TD><epi:localizedText text="label.name"/></TD>
    <TD><epi:inputText nameId="nome" typeField="alfa" size="40" value="<%= epigrafeH.getRegistrazione().getNome() %>"/></TD></TR>
<TR><TD><epi:localizedText text="label.email"/></TD>
    <TD><epi:inputText nameId="email" typeField="alfa" size="40" value="<%= epigrafeH.getRegistrazione().getEmail() %>"/></TD></TR>
</TABLE>
<BUTTON type="button" onclick="register()"><epi:localizedText text="button.register"/></BUTTON>
<% } %>
<BUTTON type="button" onclick="exit()"><epi:localizedText text="button.exit"/></BUTTON>
<%@ include file="Epi3Foot.jspf" %>
