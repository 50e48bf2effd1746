<%@ include file="Epi3Head.jspf" %>
<epi:stdHidden currJsp="Epi3PwdLost.jsp"/>
<epi:functionSub functionName="inviaMail" typReq="inviaMail"/>
<epi:functionSub functionName="exit" typReq="exit"/>
<P><epi:localizedText text="Epi3PwdLost.text"/></P>
<TABLE>
<TR><TD><epi:localizedText text="label.user"/></TD>
    <TD><epi:inputText nameId="user" typeField="alfa" size="20" value="<%= epigrafeH.getUserName() %>"/></TD></TR>
</TABLE>
<BUTTON type="button" onclick="inviaMail()"><epi:localizedText text="button.sendMail"/></BUTTON>
<BUTTON type="button" onclick="exit()"><epi:localizedText text="button.exit"/></BUTTON>
<%@ include file="Epi3Foot.jspf" %>
