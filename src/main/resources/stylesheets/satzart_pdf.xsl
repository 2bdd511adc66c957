<?xml version="1.0" encoding="ISO-8859-1"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
<!-- satzart service -->
<!-- fo -->
<!-- satzarten.fo -->
<!-- Satzarten mit ihren Feldern als PDF -->
<!-- (c) GDV -->

<xsl:param name="referenz" select="''"/>

<xsl:template match="/">
  <fo:root>
    <fo:layout-master-set>
      <fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="2cm">
        <fo:region-body/>
      </fo:simple-page-master>
    </fo:layout-master-set>
    <fo:page-sequence master-reference="A4">
      <fo:flow flow-name="xsl-region-body">
        <fo:block font-size="16pt" space-after="12pt"><xsl:value-of select="/service/info/name"/></fo:block>
        <!-- die markierte Satzart, sonst (beim Service) alle Satzarten -->
        <xsl:variable name="gewaehlt" select="/service/satzarten/satzart[@referenz = $referenz]"/>
        <xsl:for-each select="$gewaehlt | /service/satzarten/satzart[not($gewaehlt)]">
          <fo:block font-size="13pt" space-before="10pt">Satzart <xsl:value-of select="name"/></fo:block>
          <xsl:for-each select=".//feldreferenz[not(parent::kennzeichnung)] | .//leerstellenreferenz">
            <fo:block margin-left="1cm"><xsl:value-of select="name"/></fo:block>
          </xsl:for-each>
        </xsl:for-each>
      </fo:flow>
    </fo:page-sequence>
  </fo:root>
</xsl:template>

</xsl:stylesheet>
