<%@ include file="Epi3Head.jspf" %>
<epi:stdHidden currJsp="Epi3Gest.jsp"/>
<epi:functionSub functionName="exit" typReq="exit" formTarget="_self"/>
<% if (epigrafeH.isSerieChoiceActive() || epigrafeH.getEpigrafe().getSerie() == null) { %>
<epi:functionSub functionName="proceed" typReq="proceed" formTarget="_self"/>
<epi:functionSub functionName="arredi" typReq="arredi" formTarget="_self"/>
<epi:functionSub functionName="ordini" typReq="ordini" formTarget="_self"/>
<P><epi:localizedText text="label.serie"/>
<epi:select nameId="serie" inputVector="<%= epigrafeH.getLettereSerieOptionsVect() %>"/></P>
<BUTTON type="button" onclick="proceed()"><epi:localizedText text="button.proceed"/></BUTTON>
<% if (epigrafeH.isArrediActive()) { %>
<BUTTON type="button" onclick="arredi()"><epi:localizedText text="button.arredi"/></BUTTON>
<% } %>
<% if (epigrafeH.isOrdiniActive()) { %>
<BUTTON type="button" onclick="ordini()"><epi:localizedText text="button.ordini"/></BUTTON>
<% } %>
<% } else { %>
<epi:functionSub functionName="reqCaratteri" typReq="reqCaratteri" arg="true" formTarget="_self"/>
<epi:functionSub functionName="reqSpaziatura" typReq="reqSpaziatura" arg="true" formTarget="_self"/>
<epi:functionSub functionName="reqPrint" typReq="reqPrint" formTarget="_self"/>
<epi:windowOpen functionName="caratteri" windowName="Epi3Car" typReq="caratteri" arg="true" width="600" height="400"/>
<epi:windowOpen functionName="spaziatura" windowName="Epi3Spaziatura" typReq="spaziatura" arg="true" width="600" height="400"/>
<epi:windowOpen functionName="print" windowName="Epi3Print" typReq="print" width="900" height="700"/>
<P><B><%= StringUtil.stHVal(epigrafeH.getEpigrafe().getSerie().getSerieDesc()) %></B>
&nbsp; <epi:localizedText text="label.pageFormat"/>
<epi:select nameId="pageFormat" inputVector="<%= epigrafeH.getPageFormatOptionsVect() %>" codeSel="<%= StringUtil.stZL(epigrafeH.getPageFormat()) %>"/></P>
<DIV id="scrolling">
<TABLE>
<TR><TH><epi:localizedText text="label.row"/></TH><TH><epi:localizedText text="label.dimension"/></TH>
    <TH><epi:localizedText text="label.allin"/></TH><TH><epi:localizedText text="label.continue"/></TH>
    <TH><epi:localizedText text="label.withSpace"/></TH><TH><epi:localizedText text="label.interline"/></TH>
    <TH><epi:localizedText text="label.text"/></TH><TH><epi:localizedText text="label.length"/></TH><TH></TH></TR>
<%
   Vector cmOptions = epigrafeH.getCmOptions();
   Vector allinOptions = epigrafeH.getAllinOptionsVect();
   for (int i = 0; i < epigrafeH.getEpigrafe().getRighe().size(); i++) {
      Epigrafe.Riga riga = (Epigrafe.Riga) epigrafeH.getEpigrafe().getRighe().get(i);
      // The row's letters written back as the text that reads back to them
      StringBuffer testo = new StringBuffer();
      for (Iterator it = riga.getTesto().getLetters().iterator(); it.hasNext(); ) {
         testo.append(((TestoLett) it.next()).getLettera().getSymbol());
      }
%>
<TR>
<TD><epi:inputText nameId='<%= "NrRiga" + i %>' typeField="num" size="3" active="false" value="<%= riga.getNumeroRiga() %>"/></TD>
<TD><epi:select nameId='<%= "cm" + i %>' inputVector="<%= cmOptions %>" codeSel='<%= riga.getDimensione() == null ? "" : riga.getDimensione().getDim1Cod() %>'/></TD>
<TD><epi:select nameId='<%= "allin" + i %>' inputVector="<%= allinOptions %>" codeSel="<%= riga.getAllin() %>"/></TD>
<TD><INPUT type="checkbox" name="ContinuaSuRigaSucc<%= i %>" value="1"<%= riga.isContinuaSuRigaSucc() ? " checked" : "" %>></TD>
<TD><INPUT type="checkbox" name="ConSpazio<%= i %>" value="1"<%= riga.isConSpazio() ? " checked" : "" %>></TD>
<TD><epi:inputText nameId='<%= "interlinea" + i %>' typeField="num" size="4" value="<%= riga.getInterlinea() %>"/></TD>
<TD><epi:inputText nameId='<%= "testo" + i %>' typeField="alfa" size="40" value="<%= testo.toString() %>"/></TD>
<TD><epi:inputText nameId='<%= "lunghCm" + i %>' typeField="num" size="5" value="<%= riga.getLunghCm() %>"/></TD>
<TD><BUTTON type="button" onclick="reqCaratteri('<%= i %>')"><epi:localizedText text="button.characters"/></BUTTON>
    <BUTTON type="button" onclick="reqSpaziatura('<%= i %>')"><epi:localizedText text="button.spacing"/></BUTTON></TD>
</TR>
<% } %>
</TABLE>
</DIV>
<BUTTON type="button" onclick="reqPrint()"><epi:localizedText text="button.print"/></BUTTON>
<% } %>
<BUTTON type="button" onclick="exit()"><epi:localizedText text="button.exit"/></BUTTON>
<%@ include file="Epi3Foot.jspf" %>
