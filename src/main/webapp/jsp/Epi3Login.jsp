<%@ include file="Epi3Head.jspf" %>
<%
   // A user authenticated by the container gets the user and password found for it
   String loginMsg = "";
   if (request.getRemoteUser() != null) {
      loginMsg = epigrafeH.typeUserPassword(request.getRemoteUser(), application.getInitParameter("OEUser"));
   }
%>
<epi:stdHidden currJsp="Epi3Login.jsp"/>
<epi:functionSub functionName="login" typReq="login"/>
<epi:functionSub functionName="register" typReq="register"/>
<epi:functionSub functionName="passwordLost" typReq="passwordLost"/>
<epi:functionSub functionName="download" typReq="download"/>
<TABLE>
<TR><TD><epi:localizedText text="label.user"/></TD>
    <TD><epi:inputText nameId="user" typeField="alfa" size="20" value="<%= epigrafeH.getUserName() %>"/></TD></TR>
<TR><TD><epi:localizedText text="label.password"/></TD>
    <TD><epi:inputText nameId="password" typeField="password" size="20" value="<%= epigrafeH.getUserPsw() %>"/></TD></TR>
</TABLE>
<% if (loginMsg.length() > 0) { %><P><%= StringUtil.stHVal(loginMsg) %></P><% } %>
<BUTTON type="button" onclick="login()"><epi:localizedText text="button.login"/></BUTTON>
<BUTTON type="button" onclick="register()"><epi:localizedText text="button.register"/></BUTTON>
<BUTTON type="button" onclick="passwordLost()"><epi:localizedText text="button.passwordLost"/></BUTTON>
<BUTTON type="button" onclick="download()"><epi:localizedText text="button.download"/></BUTTON>
<%@ include file="Epi3Foot.jspf" %>
