<?xml version="1.0" encoding="ISO-8859-1"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:dsv="xalan://DsvStatic" exclude-result-prefixes="dsv">
<!-- satzart -->
<!-- html -->
<!-- satzart.html -->
<!-- Satzart mit ihren Feldern als HTML-Seite -->
<!-- (c) GDV -->

<xsl:output method="html" encoding="ISO-8859-1"/>

<!-- die im Baum markierte Satzart; ohne Referenz alle Satzarten -->
<xsl:param name="referenz" select="''"/>
<xsl:param name="arbeitsverzeichnis" select="'.'"/>
<xsl:variable name="satzlaenge" select="string(/service/info/satzlaenge)"/>

<xsl:template match="/">
  <html>
    <head><title><xsl:value-of select="/service/info/name"/></title></head>
    <body>
      <h1><xsl:value-of select="/service/info/name"/></h1>
      <xsl:apply-templates select="/service/satzarten/satzart[@referenz = $referenz or $referenz = '']"/>
      <!-- externe Textdokumente des Service, eingelesen mit dsv:liesDatei -->
      <xsl:for-each select="/service/info/dateiliste/pfad[contains(., '.txt') or contains(., '.htm')]">
        <h2>Externes Dokument <xsl:value-of select="."/></h2>
        <pre><xsl:value-of select="dsv:liesDatei(concat($arbeitsverzeichnis, '/ExterneDokumente/', .))"/></pre>
      </xsl:for-each>
    </body>
  </html>
</xsl:template>

<xsl:template match="satzart">
  <h2>Satzart <xsl:value-of select="dsv:getKennzeichenString(.)"/><xsl:text> </xsl:text><xsl:value-of select="name"/></h2>
  <xsl:if test="string(bemerkung) != ''">
    <!-- die Bemerkung als SVG-Text, umbrochen mit dsv:erzeugeTSPAN; jedes br wird ein Zeilenwechsel -->
    <xsl:variable name="zeilen"><xsl:apply-templates select="bemerkung/node()" mode="zeilen"/></xsl:variable>
    <svg xmlns="http://www.w3.org/2000/svg" width="600" height="60">
      <text x="0" y="0"><xsl:value-of disable-output-escaping="yes" select="dsv:erzeugeTSPAN(string($zeilen), 60, '0')"/></text>
    </svg>
  </xsl:if>
  <table border="1">
    <tr><th>Nr</th><th>Feld</th><th>Byteadresse</th><th>L&#228;nge</th></tr>
    <xsl:for-each select=".//feldreferenz[not(parent::kennzeichnung)] | .//leerstellenreferenz">
      <tr>
        <td><xsl:value-of select="dsv:getFeldnummer(.)"/></td>
        <td><xsl:value-of select="name"/></td>
        <td><xsl:value-of select="dsv:getByteAdresse(., $satzlaenge)"/></td>
        <td><xsl:value-of select="dsv:getFeldlaenge(., $satzlaenge)"/></td>
      </tr>
    </xsl:for-each>
  </table>
</xsl:template>

<xsl:template match="br" mode="zeilen"><xsl:text>&#10;</xsl:text></xsl:template>

</xsl:stylesheet>
