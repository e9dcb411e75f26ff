<?xml version="1.0" encoding="UTF-8"?>
<!-- Lays out an exported report as a PDF table (XSL-FO for FOP). The input is what PDFExporter
     writes: <rows reportTitle="..." as-of="..." columnSize="n">, one empty element per column,
     then <row rowNo="i" evenRowColor|oddRowColor="#rrggbb"> elements holding one element per
     cell, in column order. The first row holds the column titles. -->
<xsl:stylesheet version="1.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/rows">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-width="11in" page-height="8.5in"
                               margin-top="0.4in" margin-bottom="0.4in" margin-left="0.5in" margin-right="0.5in">
          <fo:region-body margin-top="0.6in" margin-bottom="0.3in"/>
          <fo:region-before extent="0.6in"/>
          <fo:region-after extent="0.3in"/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:static-content flow-name="xsl-region-before">
          <fo:block font-family="Helvetica" font-size="14pt" font-weight="bold">
            <xsl:value-of select="concat(@reportTitle, @tableName)"/>
          </fo:block>
          <fo:block font-family="Helvetica" font-size="8pt">As of <xsl:value-of select="@as-of"/></fo:block>
        </fo:static-content>
        <fo:static-content flow-name="xsl-region-after">
          <fo:block font-family="Helvetica" font-size="8pt" text-align="end">Page <fo:page-number/></fo:block>
        </fo:static-content>
        <fo:flow flow-name="xsl-region-body">
          <xsl:choose>
            <xsl:when test="row">
              <fo:table table-layout="fixed" width="10in">
                <xsl:call-template name="columns">
                  <xsl:with-param name="count" select="@columnSize"/>
                  <xsl:with-param name="width" select="format-number(10 div @columnSize, '0.000')"/>
                </xsl:call-template>
                <xsl:if test="row[2]">
                  <fo:table-header>
                    <xsl:apply-templates select="row[1]">
                      <xsl:with-param name="header" select="true()"/>
                    </xsl:apply-templates>
                  </fo:table-header>
                </xsl:if>
                <fo:table-body>
                  <xsl:choose>
                    <xsl:when test="row[2]">
                      <xsl:apply-templates select="row[position() &gt; 1]"/>
                    </xsl:when>
                    <xsl:otherwise>
                      <xsl:apply-templates select="row[1]">
                        <xsl:with-param name="header" select="true()"/>
                      </xsl:apply-templates>
                    </xsl:otherwise>
                  </xsl:choose>
                </fo:table-body>
              </fo:table>
            </xsl:when>
            <xsl:otherwise>
              <fo:block font-family="Helvetica" font-size="10pt">No rows.</fo:block>
            </xsl:otherwise>
          </xsl:choose>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>

  <xsl:template name="columns">
    <xsl:param name="count"/>
    <xsl:param name="width"/>
    <xsl:if test="$count &gt; 0">
      <fo:table-column column-width="{$width}in"/>
      <xsl:call-template name="columns">
        <xsl:with-param name="count" select="$count - 1"/>
        <xsl:with-param name="width" select="$width"/>
      </xsl:call-template>
    </xsl:if>
  </xsl:template>

  <xsl:template match="row">
    <xsl:param name="header" select="false()"/>
    <fo:table-row>
      <xsl:if test="not($header)">
        <xsl:attribute name="background-color">
          <xsl:value-of select="concat(@evenRowColor, @oddRowColor)"/>
        </xsl:attribute>
      </xsl:if>
      <xsl:for-each select="*">
        <fo:table-cell border-width="0.5pt" border-style="solid" border-color="#808080" padding="2pt">
          <fo:block font-family="Helvetica" font-size="8pt">
            <xsl:if test="$header">
              <xsl:attribute name="font-weight">bold</xsl:attribute>
            </xsl:if>
            <!-- An empty cell arrives as the text "&#160;". -->
            <xsl:if test=". != '&amp;#160;'">
              <xsl:value-of select="."/>
            </xsl:if>
          </fo:block>
        </fo:table-cell>
      </xsl:for-each>
    </fo:table-row>
  </xsl:template>
</xsl:stylesheet>
