<%@ include file="Epi3Head.jspf" %>
<% Throwable exception = (Throwable) request.getAttribute("javax.servlet.jsp.jspException"); %>
<epi:stdHidden currJsp="ErrorsView.jsp"/>
<epi:functionSub functionName="back" formTarget="_self"/>
<P><epi:localizedText text="ErrorsView.text"/></P>
<PRE><%= exception == null ? "" : StringUtil.stHVal(exception.getMessage()).replaceAll("<", "&lt;") %></PRE>
<BUTTON type="button" onclick="back()"><epi:localizedText text="button.back"/></BUTTON>
<%@ include file="Epi3Foot.jspf" %>
