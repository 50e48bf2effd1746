<%@ include file="Epi3Head.jspf" %>
<epi:stdHidden currJsp="Epi3ArrediEle.jsp"/>
<epi:functionSub functionName="search" typReq="search" formTarget="_self"/>
<epi:functionSub functionName="exit" typReq="exit" formTarget="_self"/>
<epi:windowOpen functionName="printArredo" windowName="Epi3PrintArredo" typReq="print" arg="true" width="900" height="700"/>
<% boolean filters = epigrafeH.isSerieFiltersActive(); %>
<TABLE>
<TR><TD><epi:localizedText text="arredo.code"/></TD>
    <TD><epi:inputText nameId="codiceArredoF" typeField="alfa" size="20" active="<%= filters %>" value="<%= epigrafeH.getCodiceArredoF() %>"/></TD></TR>
<TR><TD><epi:localizedText text="arredo.description"/></TD>
    <TD><epi:inputText nameId="descrizioneArredoF" typeField="alfa" size="40" active="<%= filters %>" value="<%= epigrafeH.getDescrizioneArredoF() %>"/></TD></TR>
<TR><TD><epi:localizedText text="arredo.serie"/></TD>
    <TD><epi:select nameId="serieF" active="<%= filters %>" inputVector="<%= epigrafeH.getArrediSerieOptionsVect() %>" codeSel="<%= epigrafeH.getSerieF() %>"/></TD></TR>
<TR><TD><epi:localizedText text="arredo.famiglia"/></TD>
    <TD><epi:select nameId="famigliaF" active="<%= filters %>" inputVector="<%= epigrafeH.getArrediFamigliaOptionsVect() %>" codeSel="<%= epigrafeH.getFamigliaF() %>"/></TD></TR>
</TABLE>
<BUTTON type="button" onclick="search()"><epi:localizedText text="button.search"/></BUTTON>
<BUTTON type="button" onclick="exit()"><epi:localizedText text="button.exit"/></BUTTON>
<% if (!filters) { %>
<TABLE border="1">
<TR><TH><epi:localizedText text="arredo.code"/></TH><TH><epi:localizedText text="arredo.description"/></TH>
    <TH><epi:localizedText text="arredo.dimension"/></TH><TH><epi:localizedText text="arredo.serie"/></TH>
    <TH><epi:localizedText text="arredo.famiglia"/></TH><TH></TH></TR>
<%
   for (Iterator it = epigrafeH.getArrediList().iterator(); it.hasNext(); ) {
      Arredo arredo = (Arredo) it.next();
%>
<TR><TD><%= StringUtil.stHVal(arredo.getCode()) %></TD><TD><%= StringUtil.stHVal(arredo.getDescription()) %></TD>
    <TD><%= StringUtil.stHVal(arredo.getDim1()) %></TD><TD><%= StringUtil.stHVal(arredo.getDescSerie()) %></TD>
    <TD><%= StringUtil.stHVal(arredo.getDescFamiglia()) %></TD>
    <TD><BUTTON type="button" onclick="printArredo('<%= StringUtil.stHVal(arredo.getCode()) %>')"><epi:localizedText text="button.print"/></BUTTON></TD></TR>
<% } %>
</TABLE>
<% } %>
<%@ include file="Epi3Foot.jspf" %>
