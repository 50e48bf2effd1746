<%@ include file="Epi3Head.jspf" %>
<epi:stdHidden currJsp="Epi3OrdEle.jsp"/>
<epi:functionSub functionName="openOrd" typReq="openOrd" arg="true"/>
<epi:functionSub functionName="exit" typReq="exit"/>
<TABLE border="1">
<TR><TH><epi:localizedText text="label.orderNumber"/></TH><TH><epi:localizedText text="label.orderDate"/></TH></TR>
<%
   Vector orders = epigrafeH.getOrdersList();
   for (int i = 0; i < orders.size(); i++) {
      Ordine ordine = (Ordine) orders.get(i);
%>
<TR><TD><A href="javascript:openOrd('<%= i %>')"><%= ordine.getOrdNumber() %></A></TD>
    <TD><%= DateUtil.formatDate(ordine.getOrdDate(), epigrafeH.getLocale()) %></TD></TR>
<% } %>
</TABLE>
<BUTTON type="button" onclick="exit()"><epi:localizedText text="button.exit"/></BUTTON>
<%@ include file="Epi3Foot.jspf" %>
