<?xml version="1.0" encoding="UTF-8"?>
<!-- Furnishing sheet for FOP 0.20.5: one A4 page with the label and value of each field. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/Arredo">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="arredo" page-width="210mm" page-height="297mm" margin="20mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="arredo">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="12pt">
          <fo:block font-size="18pt" font-weight="bold" space-after="10mm">
            <xsl:value-of select="code/value"/>
          </fo:block>
          <fo:table table-layout="fixed">
            <fo:table-column column-width="50mm"/>
            <fo:table-column column-width="120mm"/>
            <fo:table-body>
              <xsl:for-each select="*">
                <fo:table-row>
                  <fo:table-cell padding="2mm"><fo:block font-weight="bold"><xsl:value-of select="label"/></fo:block></fo:table-cell>
                  <fo:table-cell padding="2mm"><fo:block><xsl:value-of select="value"/></fo:block></fo:table-cell>
                </fo:table-row>
              </xsl:for-each>
            </fo:table-body>
          </fo:table>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
</xsl:stylesheet>
