<?xml version="1.0" encoding="UTF-8"?>
<!-- Epigraph print for FOP 0.20.5: each epiPage of the document EpigrafePrtS builds is one page of
     pageWidth x pageHeight mm; sizes and positions are in mm. Below the header come the horizontal
     ruler and, on its left, the vertical one; the letters are placed at their top and left in the
     area beside the rulers. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:param name="uriBase"/>
  <xsl:param name="pageWidth"/>
  <xsl:param name="pageHeight"/>
  <xsl:param name="marginTop"/>
  <xsl:param name="pageHeader"/>
  <xsl:param name="marginBottom"/>
  <xsl:param name="marginLeft"/>
  <xsl:param name="marginRight"/>
  <xsl:param name="rulerWidth"/>
  <xsl:param name="rulerHeight"/>

  <xsl:variable name="areaTop" select="$pageHeader + $rulerHeight"/>
  <xsl:variable name="areaWidth" select="$pageWidth - $marginLeft - $marginRight - $rulerWidth"/>
  <xsl:variable name="areaHeight" select="$pageHeight - $marginTop - $pageHeader - $marginBottom - $rulerHeight"/>

  <xsl:template match="/Epigrafe">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="epiPage" page-width="{$pageWidth}mm" page-height="{$pageHeight}mm"
            margin-top="{$marginTop}mm" margin-bottom="{$marginBottom}mm"
            margin-left="{$marginLeft}mm" margin-right="{$marginRight}mm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <xsl:apply-templates select="epiPage"/>
    </fo:root>
  </xsl:template>

  <xsl:template match="epiPage">
    <fo:page-sequence master-reference="epiPage">
      <fo:flow flow-name="xsl-region-body" font-family="Helvetica">
        <fo:block-container position="absolute" top="0mm" left="0mm" width="{$pageWidth - $marginLeft - $marginRight}mm"
            height="{$pageHeader}mm">
          <fo:block font-size="9pt">
            <xsl:value-of select="/Epigrafe/numOrdLabel"/><xsl:value-of select="/Epigrafe/numOrdValue"/>
            &#160;&#160;&#160;&#160;&#160;&#160;<xsl:value-of select="/Epigrafe/customerLabel"/><xsl:value-of select="/Epigrafe/customerValue"/>
            &#160;&#160;&#160;&#160;&#160;&#160;<xsl:value-of select="/Epigrafe/dateLabel"/><xsl:value-of select="/Epigrafe/dateValue"/>
            &#160;&#160;&#160;&#160;&#160;&#160;<xsl:value-of select="/Epigrafe/characterLabel"/><xsl:value-of select="/Epigrafe/characteValue"/>
          </fo:block>
        </fo:block-container>
        <xsl:apply-templates select="horizontalRuler | verticalRuler"/>
        <xsl:apply-templates select="epiRow/epiCharacter"/>
        <fo:block/>
      </fo:flow>
    </fo:page-sequence>
  </xsl:template>

  <!-- Vertical ruler: each element stands at the mm counted by the verRulerMm before it -->
  <xsl:template match="verticalRuler">
    <xsl:for-each select="verRulerCm">
      <xsl:call-template name="mark">
        <xsl:with-param name="top" select="$areaTop + count(preceding-sibling::verRulerMm)"/>
        <xsl:with-param name="left" select="0"/>
        <xsl:with-param name="width" select="$rulerWidth"/>
        <xsl:with-param name="height" select="height"/>
        <xsl:with-param name="border" select="firstCm = 'false'"/>
        <xsl:with-param name="text" select="num"/>
      </xsl:call-template>
    </xsl:for-each>
    <xsl:for-each select="verRulerHCm[firstHCm = 'false']">
      <xsl:call-template name="mark">
        <xsl:with-param name="top" select="$areaTop + count(preceding-sibling::verRulerMm)"/>
        <xsl:with-param name="left" select="$rulerWidth * 0.5"/>
        <xsl:with-param name="width" select="$rulerWidth * 0.5"/>
        <xsl:with-param name="height" select="0.15"/>
        <xsl:with-param name="tick" select="true()"/>
      </xsl:call-template>
    </xsl:for-each>
    <xsl:for-each select="verRulerMm">
      <xsl:call-template name="mark">
        <xsl:with-param name="top" select="$areaTop + count(preceding-sibling::verRulerMm)"/>
        <xsl:with-param name="left" select="$rulerWidth * 0.75"/>
        <xsl:with-param name="width" select="$rulerWidth * 0.25"/>
        <xsl:with-param name="height" select="0.15"/>
        <xsl:with-param name="tick" select="true()"/>
      </xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <!-- Horizontal ruler: each element stands at the mm counted by the horRulerMmCol before it -->
  <xsl:template match="horizontalRuler">
    <xsl:for-each select="horRulerCmNum">
      <xsl:call-template name="mark">
        <xsl:with-param name="top" select="$pageHeader"/>
        <xsl:with-param name="left" select="$rulerWidth + count(preceding-sibling::horRulerMmCol)"/>
        <xsl:with-param name="width" select="width"/>
        <xsl:with-param name="height" select="$rulerHeight"/>
        <xsl:with-param name="border" select="firstCm = 'false'"/>
        <xsl:with-param name="text" select="num"/>
        <xsl:with-param name="vertical" select="true()"/>
      </xsl:call-template>
    </xsl:for-each>
    <xsl:for-each select="horRulerHCmSp[firstHCm = 'false']">
      <xsl:call-template name="mark">
        <xsl:with-param name="top" select="$pageHeader + $rulerHeight * 0.5"/>
        <xsl:with-param name="left" select="$rulerWidth + count(preceding-sibling::horRulerMmCol)"/>
        <xsl:with-param name="width" select="0.15"/>
        <xsl:with-param name="height" select="$rulerHeight * 0.5"/>
        <xsl:with-param name="tick" select="true()"/>
        <xsl:with-param name="vertical" select="true()"/>
      </xsl:call-template>
    </xsl:for-each>
    <xsl:for-each select="horRulerMmCol">
      <xsl:call-template name="mark">
        <xsl:with-param name="top" select="$pageHeader + $rulerHeight * 0.75"/>
        <xsl:with-param name="left" select="$rulerWidth + count(preceding-sibling::horRulerMmCol)"/>
        <xsl:with-param name="width" select="0.15"/>
        <xsl:with-param name="height" select="$rulerHeight * 0.25"/>
        <xsl:with-param name="tick" select="true()"/>
        <xsl:with-param name="vertical" select="true()"/>
      </xsl:call-template>
    </xsl:for-each>
  </xsl:template>

  <!-- A ruler mark: a tick is a filled box; a cm is a box whose top edge (left edge on the
       horizontal ruler) is its line, with its number -->
  <xsl:template name="mark">
    <xsl:param name="top"/>
    <xsl:param name="left"/>
    <xsl:param name="width"/>
    <xsl:param name="height"/>
    <xsl:param name="border"/>
    <xsl:param name="text" select="''"/>
    <xsl:param name="vertical" select="false()"/>
    <xsl:param name="tick" select="false()"/>
    <fo:block-container position="absolute" top="{$top}mm" left="{$left}mm" width="{$width}mm" height="{$height}mm">
      <xsl:if test="$tick">
        <xsl:attribute name="background-color">black</xsl:attribute>
      </xsl:if>
      <xsl:if test="$border and not($vertical)">
        <xsl:attribute name="border-top">0.1mm solid black</xsl:attribute>
      </xsl:if>
      <xsl:if test="$border and $vertical">
        <xsl:attribute name="border-left">0.1mm solid black</xsl:attribute>
      </xsl:if>
      <fo:block font-size="5pt" padding-left="0.5mm"><xsl:value-of select="$text"/></fo:block>
    </fo:block-container>
  </xsl:template>

  <!-- A letter: its image, width x height mm, at its top and left in the area beside the rulers,
       then its outline -->
  <xsl:template match="epiCharacter">
    <fo:block-container position="absolute" top="{$areaTop + top}mm" left="{$rulerWidth + left}mm"
        width="{width}mm" height="{height}mm">
      <fo:block font-size="0pt">
        <fo:external-graphic src="url('file://{$uriBase}images/{imageFile}')" width="{width}mm" height="{height}mm"/>
      </fo:block>
    </fo:block-container>
    <fo:block-container position="absolute" top="{$areaTop + top}mm" left="{$rulerWidth + left}mm"
        width="{width}mm" height="{height}mm" border="0.1mm solid gray">
      <fo:block/>
    </fo:block-container>
  </xsl:template>
</xsl:stylesheet>
