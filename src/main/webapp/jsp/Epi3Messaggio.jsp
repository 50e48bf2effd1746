<%@ include file="Epi3Head.jspf" %>
<P><epi:localizedText text="Epi3Messaggio.text"/></P>
<%@ include file="Epi3Foot.jspf" %>
