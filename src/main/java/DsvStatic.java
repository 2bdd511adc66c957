import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DsvStatic ist ein Sammelbecken für statische Methoden zur Datenverabeitung
 * 
 */

public class DsvStatic
{
  
  /**
   * Only the first node of the list is measured. Returns "-1" for a null or empty list and "0" for
   * tag names other than feldreferenz and leerstellenreferenz.
   */
  public static String getFeldlaenge (NodeList nodelist, String satzlaenge)
  {
    // Liefere die Bytes eines Feldes
    // 
    // Wenn dieses Feld eine feldgruppe kann es mehrere Kinder haben.
    // Wie ist zu verfahren?
    // Geht man das nur als Satzlänge durch, ist das sicher desaströs,
    // aber man soll eben keine feldgruppen verwenden
    // 
    //  Wir liefern die Feldlänge für das erste Element
    
    if (nodelist == null) return "-1";
    Node node = nodelist.item(0);
    if (node == null) return "-1";
    int i = 0;
    try {
      // A blank record length means 0 instead of a parse failure. A non-numeric one warns and also
      // leaves 0.
      if (satzlaenge.trim().equals("")) satzlaenge = "0";
      i = Integer.parseInt (satzlaenge);
    }
    catch (NumberFormatException nfex)
    {
      warnen("Satzlänge ist kein Integer:" + satzlaenge);
    }
    
    // Wir ahnen Fürchterliches
    
    int laenge = 0;
    String nodeName = node.getNodeName();
    if (nodeName.equals(TAG_FELDREFERENZ)) laenge = getFeldlaenge (node);
    if (nodeName.equals(TAG_LEERSTELLENREFERENZ))
    {
      // Without a record length, a space reference is reported as 0 bytes.
      if (i!=0) laenge = getAnzahlLeerstellen (node, i);
    }
    return String.valueOf(laenge);
  }
    
  /**
   * Resolves the referenz attribute to a field in <felder> and parses the text of its bytes child.
   * A deleted reference, or a missing ref, field or bytes child, yields 0 without a warning.
   */
  public static int getFeldlaenge (Node refNode)
  {
    // Dies ist wohl die simpelste Methode:
    // Über das referenz-Attribut suchen wir das Feld in <felder>.
    // Dann können wir die Feldlänge bestimmen, und zwar durch
    // Durchforsten der bytes.
    int laenge = 0;
    String nummerString = "";
    if (istGeloescht (refNode)) return 0;
    String ref = getReferenzZeiger (refNode); 
    if (ref != null)
    {
      Document doc = refNode.getOwnerDocument();
      if (doc != null)
      {
        // den referenzierten node bestimmen:
        Node derGesuchteNode = getReferenziertenNode(doc, ref, TAG_FELDER);
        if (derGesuchteNode != null)
        {
          // jetzt die laenge bestimmen
          Node feldlaenge = domElementWithTagName (derGesuchteNode, TAG_BYTES);
          if (feldlaenge != null)
          {
            NodeList nodeList = feldlaenge.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++)
            {
              // Laenge addieren.
              Node einNode = nodeList.item(i);
              int type = einNode.getNodeType();
              if (type==Node.TEXT_NODE)
              {
                String elementWert = einNode.getNodeValue();
                // Text children are joined before parsing because a parser may split one value
                // across several text nodes. Example: "1" and "2" give 12.
                nummerString += elementWert;
              }
            }
          }
        }
      }
    }
    try {
      if (nummerString.trim().equals("")) nummerString = "0";
      laenge = Integer.parseInt (nummerString);
    }
    catch (NumberFormatException nfex)
    {
      warnen("folgendes ist kein Integer:" + nummerString);
    }
    return laenge;
  }

  /**
   * Returns null unless a non-empty referenz attribute exists. The check must come first, since
   * getNamedItem would otherwise return null.
   */
  public static String getReferenzZeiger (Node node)
  {
    // liefert null, wenn es kein referenz-Attribut gibt!
    if ((hatReferenzAttribut (node)== false)) return null;
    return node.getAttributes().getNamedItem(REFERENZ).getNodeValue();
  }
  
  public static boolean hatReferenzAttribut (Node node) 
  {
    if (node.hasAttributes())
    {
      if (node.getAttributes().getNamedItem(REFERENZ) != null)
      {
        String s = node.getAttributes().getNamedItem(REFERENZ).getNodeValue();
        if (s != null)
        {
         if (s.length() > 0) return true;
                      else return false;
        }
      }
    }
    return false;
  }
  
  /**
   * satzarten is searched before felder, so a satzart wins over a field with the same referenz.
   */
  public static Node getReferenziertenNode_neu (Document doc, String ref)
  {
    // Dieses Ding sucht Elemente mit dem referenz-Attribut
    // referenz kann entweder für einen Satz oder für ein Feld stehen!
    // Deswegen wird für 2 Dokumenten-Teile gesucht

    Node derNode = getReferenziertenNode (doc, ref, TAG_SATZARTEN);
    if (derNode == null) derNode = getReferenziertenNode (doc, ref, TAG_FELDER);
    return derNode;
  }
  
  /**
   * Scans only the direct children of the first element named tagOberknoten and returns the first
   * exact referenz match. Returns null when there is no such container or no match.
   */
  public static Node getReferenziertenNode (Document doc, String ref, String tagOberknoten)
  {
    // Dieses Ding sucht Elemente mit dem referenz-Attribut
    // Eine Satzart liegt in satzarten, ein Feld in <felder>
    // tagOberknoten wird entweder SATZARTEN oder FELDER sein
    
    // WICHTIG: DIESE LÖSUNG IST NUR NOTBEHELF
    // DAS DEM PARSER NICHT SAGEN, WORAUF DIE REFERENZ ZEIZT,
    // BENÖTIGEN WIR EINE ABWEICHENDE DTD
    
    NodeList ergebnis = doc.getElementsByTagName(tagOberknoten);
    NamedNodeMap nnm = null;
    Node att = null;
    if (ergebnis.getLength() > 0)
    {
      Node felder = ergebnis.item(0);
      Node x = felder.getFirstChild();
      while (x != null)
      {
        if (x.getNodeType() == Node.ELEMENT_NODE)
        {
          if (x.hasAttributes())
          {
            nnm = x.getAttributes();
            att = nnm.getNamedItem(REFERENZ);
            if (att != null)
            {
              if (att.getNodeValue().equals(ref))
              {
                // Der Knoten wurde gefunden!
                return (x);
              }
            }
          }
        }
        x = x.getNextSibling(); 
      }
      // nix gefunden
      return (null);
    }
    return (null);
  }

  /**
   * getElementById finds only attributes declared as ID type by the DTD; anything else falls
   * through to the referenz scan.
   */
  public Node getReferenziertenNode(Document doc, String ref)
    {
    // Elemente mit dem referenz-Attribut
    // Eine Satzart liegt in <satzarten>, ein Feld in <felder>
    // Wir suchen jetzt erst mal mit der ID.
    // Danach wird erst auf die ref gesucht...
    if (ref == null || doc == null) return null;
    
    Node derGesuchteNode = doc.getElementById(ref);
    if (derGesuchteNode != null) 
    {
      return (derGesuchteNode);
    }
    return getReferenziertenNode_neu (doc, ref);
  }
  
  /**
   * Returns the first direct child with this name, or null. parent must not be null.
   */
  public static Node domElementWithTagName(Node parent, String tagName)
  {
    // liefert das ertste Kind-Element mit dem Tag-Namen Ttagname
    Node node = null;
    if (parent.hasChildNodes() == false) return null;
    node = parent.getFirstChild();
    if (node != null)
    {
      if (node.getNodeName().equals(tagName)) return node;
    }
    while ((node != null) && (!node.getNodeName().equals(tagName)))
    {
      node = node.getNextSibling();
      if (node != null)
      {
        if (node.getNodeName().equals(tagName)) return node;
      }
    }
    return null;
  }
  
  
  /**
   * Precondition: node has a satzende ancestor. Returns record length minus the bytes counted
   * before the gap, clamped at 0. Example: satzlaenge 120 with 95 bytes counted gives 25.
   */
  public static int getAnzahlLeerstellen (Node node, int satzlaenge)
  {
    // wir suchen nach dem Parent-Knoten "satzende"
    // Da wir nicht wissen, was hier alles für Referenzen auftreten,
    // gehen wir die Struktur immer weiter hoch, bis wir auf satzende stossen
    // Danach addieren wir nur noch die internen Feldlängen
       
    Node parent = node.getParentNode();
    String name = parent.getNodeName();
    while (! name.equals(TAG_SATZENDE))
    {
      parent = parent.getParentNode();
      name = parent.getNodeName();
    }
    // wir haben das satzende gefunden, jetzt noch schauen, ob da vor uns noch
    // techinfo ist.
    int bytemenge = 0;
    // If satzende sits inside techinfo, counting starts at techinfo's last child and walks
    // backwards.
    if (parent.getParentNode().getNodeName().equals(TAG_TECHINFO))
    {
      parent = parent.getParentNode();
      name = parent.getNodeName();
      // ok, wir sind in der techinfo. Uns interessiert die bis zum letzten Kind
      bytemenge = getGesamtBytes(parent.getLastChild(), 0);
    }
    else
    {
      bytemenge = getGesamtBytes(parent, 0);
    }
    
    int laenge = satzlaenge - bytemenge;
    if (laenge < 0) laenge = 0;
    return laenge;
  }

  /**
   * Sums node and all its earlier siblings, then climbs to each ancestor and sums that ancestor's
   * earlier siblings. An ancestor itself is never added, since its content is what was already
   * summed. Climbing stops at satzart or techinfo, or at a non-deleted ancestor with a teilsatz
   * attribute.
   */
  public static int getGesamtBytes (Node node, int satzlaenge)
  {
    // hangelt sich durch alle Geschwister-Knoten, bis
    // er auf einen Vorläufer "satzart" trifft.
    // Alle gefundenen Längen (atomare oder errechnete von feldgruppen)
    // werden zusammengezählt.
    // Wichtig: 
    //   wenn er auf einen teilsatz-attributierten Knoten trifft, hören wir
    //   danach auf zu zählen!
    
    if (node == null) return 0;
    Node parent = node;
    Node vorgaenger = node;
    int laenge = 0;
    Node teilsatz1 = null; // teilsatz-Attribut
    Node teilsatz2 = null; // Teilsatz-Attribut
    while (parent.getNodeName().equals(TAG_SATZART)==false
        && (parent.getNodeName().equals(TAG_TECHINFO)==false)
        && (teilsatz1 == null))
    {
      // solange es noch einen Knoten gibt UND noch kein Teilsatz-Attribut:
      // Bestimme Länge:
      while ((vorgaenger != null)&&(teilsatz2 == null))
      {
        // A sibling carrying teilsatz is still counted, but nothing before it is. teilsatz2 stays
        // set, so no earlier siblings are added on any higher level either.
        laenge += gibMeineLaenge (vorgaenger, satzlaenge);
        // damit finden wir immer auch feldgruppen
        // haben wir ein Teilsatz-Attribut??
        if (vorgaenger.hasAttributes() == true)
           if (istGeloescht(vorgaenger) == false)
             teilsatz2 = vorgaenger.getAttributes().getNamedItem(TEILSATZ);
               // wenn  vorgänger aber gelöscht ist, dann ist uns alles
               // wumpe.
        // bereite Eintrag in der while-Schleife auf Eltern vor
        vorgaenger = vorgaenger.getPreviousSibling();
      }
      // hole nun nächsthöheren Knoten:
      parent = parent.getParentNode();
      if (parent == null) 
      {
        // Wir haben beim Parent-knoten Pech gehabt.
        warnen("ACHTUNG: Fehler in der XML-Struktur. In einer Satzart kein Parent gefunden");
        vorgaenger = null;
        break;
      }
      vorgaenger = parent.getPreviousSibling();
      // When an ancestor has teilsatz, its earlier siblings are already loaded into vorgaenger,
      // but the loop ends before they are added.
      if (parent.hasAttributes() == true)
        if (istGeloescht(parent) == false)
          teilsatz1= parent.getAttributes().getNamedItem(TEILSATZ);
    }
    // Hier kommen wir an, wenn wir auf satzart, techinfo oder einen
    // Teilsatz stossen
        
    return laenge;
  }

  /**
   * Deleted nodes give 0, and so does a whole deleted group. Groups, satzanfang and satzende sum
   * their children recursively. Other tag names give 0.
   */
  public static int gibMeineLaenge (Node node, int satzlaenge)
  {
    // Liefere die Bytes, die der Node repräsentiert
    // Dies kann hinter folgenden TAGs auftreten:
    // feldreferenz, leerstellenreferenz
    // DAZU MÜSSEN WIR AUCH DIE KINDER ABARBEITEN, WENN ES SICH UM EINE
    // FELDGRUPPE HANDELT:
    
    if (node == null) return 0;
    if (istGeloescht (node)) return 0;
    int laenge = 0;
    String b=node.getNodeName();
    if (b.equals(TAG_FELDREFERENZ)) laenge = getFeldlaenge (node);
    if (b.equals(TAG_LEERSTELLENREFERENZ))
    {
      // Gaps are only computed when a record length is known; see getGesamtBytes for why callers
      // pass 0.
      if (satzlaenge!=0) laenge = getAnzahlLeerstellen (node, satzlaenge);
    }
    if ((b.equals(TAG_FELDGRUPPE)==true)||
        (b.equals(TAG_SATZANFANG)==true)||
        (b.equals(TAG_SATZENDE)==true))
    {
      // Wir zählen die Elemente zusammen.
      NodeList meineListe = node.getChildNodes();
      for (int i = 0; i < meineListe.getLength(); i++)
      {
        laenge += gibMeineLaenge (meineListe.item(i), satzlaenge);
      }
      // und geben zurück
      return laenge;
    }
    return laenge;
  }
  
  public static String getByteAdresse (NodeList nodelist, String satzlaenge)
  {
    // Suche die Adresse des Elementes, das in nodeList steht
    // Wir beginnen mit dem ersten Feld.
    // sind wir ratlos, dann melden wir -1
    
    if (nodelist == null) return "-1";
    Node node = nodelist.item(0);
    if (node == null) return "-1";
    int i = 0;
    try {
      if (satzlaenge.trim().equals("")) satzlaenge = "0";
      i = Integer.parseInt (satzlaenge);
    }
    catch (NumberFormatException nfex)
    {
      warnen("Satzlänge ist kein Integer:" + satzlaenge);
    }
    
    return getByteAdresse (node, i);
  }
  
  
  /**
   * Returns a 1-based byte address as a string: "0" for null, and "1" when the node starts a
   * sub-record through its own teilsatz attribute.
   */
  public static String getByteAdresse (Node node, int satzlaenge)
  {
    // Gib die Byte-Adresse des Nodes node zurück.
    // Diese Methode wird für einen einzelnen Knoten gerufen.
    // Also: Ein Feld oder eine Konstante dazwischen verteilter Leerraum, 
    // bspw. 3 blanks

    // Wenn ich einen Vorgänger finde, dann errechne ich mich aus dem Vorgänger.
    // Auei dieser Ebene darf natürlich kein TEILSATZ zu finden sein!
    // Denn wir starten in diesem Knoten neu!
    
    // Also: suche mich (node) nach TEILSATZ ab. Ist etwas gefudnen, dann geben
    // wir sofort "1" zurück!

    if (node == null) return "0";
    
    if (node.hasAttributes() == true)
    {
      if (istGeloescht (node) == false)
      {
        Node teilsatz = node.getAttributes().getNamedItem(TEILSATZ);
        if (teilsatz != null) return "1";
      }
    }
    
    Node vorgaenger = node.getPreviousSibling();
    
    // Counting starts at the previous sibling, so the node's own length is excluded. Example:
    // earlier fields of 10 and 5 bytes give "16".
    return (String.valueOf (1 + getGesamtBytes(vorgaenger, satzlaenge)));
  }
  
  public static String getFeldnummer (NodeList nodelist)
  {
    // Suche die feldnummer des Elementes, das in nodeList steht
    // Wir beginnen mit dem ersten Feld.
    // sind wir ratlos, dann melden wir -1
    
    if (nodelist == null) return "-1";
    Node node = nodelist.item(0);
    if (node == null) return "-1";
    return getFeldnummer (node);
  }
  
  public static String getFeldnummer (Node node)
  {
    // Der Knoten ist ein Feld oder eine Leerstelle in einer Satzkonstannte
    // Wir suchen die Position, also die Feldnummer oder Nummer in der Leerstelle
    
    return (String.valueOf(gibMeineFeldnummer (node)));
  }
  
  /**
   * Counts positions rather than bytes: each non-deleted feldreferenz or leerstellenreferenz is 1,
   * and groups sum their children.
   */
  public static int gibMeineZahl (Node node)
  {
    // Liefere die Nummer, die der Node repräsentiert
    // Dies kann hinter folgenden TAGs auftreten:
    // feldreferenz, leerstellenreferenz
    // DAZU MÜSSEN WIR AUCH DIE KINDER ABARBEITEN, WENN ES SICH UM EINE
    // FELDGRUPPE HANDELT:
    
    if (node == null) return 0;
    if (istGeloescht (node)) return 0;
    int laenge = 0;
    String b=node.getNodeName();
    if (b.equals (TAG_FELDREFERENZ)==true) laenge = 1;
    if (b.equals (TAG_LEERSTELLENREFERENZ) == true) laenge = 1;
    if ((b.equals(TAG_FELDGRUPPE))||
        (b.equals(TAG_SATZANFANG))||
        (b.equals(TAG_SATZENDE)))
    {
      // Wir zählen die Elemente zusammen.
      NodeList meineListe = node.getChildNodes();
      for (int i = 0; i < meineListe.getLength(); i++)
      {
        laenge += gibMeineZahl (meineListe.item(i));
      }
      // und geben zurück
      return laenge;
    }
    return laenge;
  }

  
  /**
   * 1-based position of node among fields and gaps in its satzart. A node with teilsatz restarts
   * numbering at 1. Unlike getGesamtBytes, climbing stops only at satzart or a teilsatz ancestor,
   * not at techinfo. Example: two earlier fields plus an earlier group of three gives 1+2+3 = 6.
   */
  public static int gibMeineFeldnummer (Node node)
  {
    // Gib die Feldnummer  des Nodes node zurück.
    // Diese Methode wird für einen einzelnen Knoten gerufen.
    // Also: Ein Feld oder eine Konstante dazwischen verteilter Leerraum, 
    // bspw. 3 blanks
    // Wenn node ainen Attribut teilsatz aufweist, dann liegt seine
    // Satzadresse bei "1"

    // Wenn ich einen Vorgänger finde, dann errechne ich mich aus dem Vorgänger.
    // Auf dieser Ebene darf natürlich kein TEILSATZ zu finden sein!
    // Denn wir starten in diesem Knoten neu!
    
    // Also: suche mich (node) nach TEILSATZ ab. Ist etwas gefunden, dann geben
    // wir sofort "1" zurück!

    if (node == null) return 0;
    
    if (node.hasAttributes() == true)
    {
      if (istGeloescht (node) == false)
      {
        Node teilsatz = node.getAttributes().getNamedItem(TEILSATZ);
        if (teilsatz != null) return 1;
      }
    }
    
    // Dieser Knoten töpnt keine feldgruppe auf:
    // Eine feldgruppe irritiert unser kleines Spielchen natürlich.
    // Erstmal werden wir unser eigenes Gewicht auf die Waage bringen,
    // egal, ob gruppe oder Nummer.
    int laenge = 1;
    
    Node parent = node;
    Node vorgaenger = node.getPreviousSibling();
    
    Node teilsatz1 = null; // teilsatz-Attribut
    Node teilsatz2 = null; // Teilsatz-Attribut
    while ((parent.getNodeName().equals (TAG_SATZART) == false)
          && (teilsatz1 == null))
    {
      // solange es noch einen Knoten gibt UND noch kein Teilsatz-Attribut:
      // Bestimme Länge:
      while ((vorgaenger != null) && (teilsatz2 == null))
      {
        laenge += gibMeineZahl (vorgaenger);
        // damit finden wir immer auch feldgruppen
        // haben wir ein Teilsatz-Attribut??
        if (vorgaenger.hasAttributes() == true)
           if (istGeloescht(vorgaenger) == false)
             teilsatz2 =vorgaenger.getAttributes().getNamedItem(TEILSATZ);
        // bereite Eintrag in der while-Schleife auf Eltern vor
        vorgaenger = vorgaenger.getPreviousSibling();
      }
      // hole nun nächsthöheren Knoten:
      parent = parent.getParentNode();
      if (parent == null) 
      {
        // Wir haben beim Parent-knoten Pech gehabt.
        warnen("ACHTUNG: Fehler in der XML-Struktur. In einer Satzart kein Parent gefunden");
        vorgaenger = null;
        break;
      }
      vorgaenger = parent.getPreviousSibling();
      if (parent.hasAttributes() == true)
        if (istGeloescht(parent) == false)
        teilsatz1= parent.getAttributes().getNamedItem(TEILSATZ);
    }
    return laenge;
  }
  
  /**
   * Prints a stack trace and shows a modal dialog that blocks until dismissed. Without a display,
   * JOptionPane throws HeadlessException.
   */
  public static void warnen (String warntext)
  {
    System.err.println ("Warnung: "+warntext);
    new Exception().printStackTrace();
    JOptionPane.showMessageDialog (null, warntext, "Warnung:", JOptionPane.WARNING_MESSAGE);
  }
  
  /**
   * node must be a satzart. For every element child of its first kennzeichnung, the text of that
   * child's first auspraegung is appended. Children without auspraegung add nothing. Returns
   * "(Fehler)" when node is not a satzart or has no kennzeichnung.
   */
  public static String getKennzeichenString (Node node)
  {
    if (node == null) return "(Fehler)";
    if (node.getNodeName().equals(TAG_SATZART) == false) return "(Fehler)"; 
    Element elem = (Element) node;
    NodeList kennz = elem.getElementsByTagName(TAG_KENNZEICHNUNG);
    if (kennz == null) return "(Fehler)";
    if (kennz.getLength() == 0) return "(Fehler)";
    Node kennzeichen = kennz.item(0); 
   // Wir stehen nun im Kennzeichenblock.
   // Das Ergebnis:
    String ergebnis = "";
    // Das Kennzeichenelement:
    Node nod = null;  // Zeiger auf Kennzeichen
    String nodeValue = ""; // NodeValue
    NodeList auspraegungen = null;
    Element kennzeichenElement = null;
    NodeList kennzeichenKinder = kennzeichen.getChildNodes();
    if (kennzeichenKinder == null) return "";
    int i;
    for (i = 0; i < kennzeichenKinder.getLength(); i++)
    {
      // Jetzt das nächste Kennzeichen erzeugen:
      // Das muss zuerst leer sein, da jedes Kennzeichen einzeln
      // ans Ergebnis gehängt wird.
      nodeValue = "";
      nod = kennzeichenKinder.item(i);
      if (nod.getNodeType() == Node.ELEMENT_NODE)
      {
        kennzeichenElement = (Element) kennzeichenKinder.item(i);
        auspraegungen = kennzeichenElement.getElementsByTagName(TAG_AUSPRAEGUNG);
        if ((auspraegungen == null) || (auspraegungen.getLength() == 0))
        {
          // vorerst überspringen.
        }
        else
        {
          nod = auspraegungen.item(0);
          NodeList tn = nod.getChildNodes();
          // nun einipge Werte lesen:
          int j;
          for (j = 0; j < tn.getLength();j++)
          {
            nodeValue+= tn.item(j).getNodeValue();
          }
        }
        // sofort ans Ergebnis pappen!
        ergebnis+= nodeValue;
      }
      
    }
    return ergebnis;
  }

  /**
   * An empty list makes item(0) null, which also yields "(Fehler)".
   */
  public static String getKennzeichenString (NodeList nodelist)
  {
    if (nodelist == null) return "(Fehler)";
    Node node = nodelist.item(0);
    return getKennzeichenString (node);
  }
  
  /**
   * Every line comes back ending in '\n'. Failures return a message starting with "!" instead of
   * throwing. .htm and .html files are cut down to the body content.
   */
  public static String liesDatei (String dateiname)
  {
    // Liefert kompletten Inhalt der Datei dateiname
    String ergebnis = "";
    String zeile = null;
    BufferedReader input = null;
    int von = 0;
    int bis = 0;
    try 
    {
      input =  new BufferedReader( new FileReader(dateiname) );
      while (input.ready())
      {
        zeile = input.readLine();
        ergebnis += zeile + '\n';
      }
      input.close();
      bis = ergebnis.length();
      // Wenn die Datei html enthält, wollen wir nur Text zwischen
      // body und /body anzeigen:
      
      if (Pattern.matches(".*\\.[Hh][Tt][Mm][Ll]?$", dateiname))
      {
        // Wir suchen <body* und nehmen von Ende gefundenem Pattern
        // Bis zum Ende von "</body>"
        Pattern p1 = Pattern.compile(".*<[Bb][Oo][Dd][Yy][^>]*>", Pattern.DOTALL);
        Pattern p2 =  Pattern.compile(".*</[Bb][Oo][Dd][Yy]>", Pattern.DOTALL);
        Matcher m = p1.matcher(ergebnis);
        if (m.find() == true)
        {
          von = m.end();
          m = p2.matcher(ergebnis);
          if (m.find() == true)
          {
            // 7 is the length of "</body>", so the closing tag itself is excluded.
            bis = m.end()-7;
          }
        }
      }
      else if (Pattern.matches(".*\\.[Ff][Oo]$", dateiname))
      {
        // Wir suchen <fo:flow flow-name="xsl-region-body"> und nehmen von Ende gefundenem Pattern
        // Bis zum Ende von LastPage
        Pattern p1 = Pattern.compile(".*<fo:flow flow-name=\"xsl-region-body\">", Pattern.DOTALL);
        Pattern p2 =  Pattern.compile(".*id=\"LastPage\"", Pattern.DOTALL);
        Matcher m = p1.matcher(ergebnis);
        if (m.find() == true)
        {
          von = m.end();
          m = p2.matcher(ergebnis);
          if (m.find() == true)
          {
            bis = m.end()-103;
          }
        }
      }
    }
    catch (FileNotFoundException e)
    {
      ergebnis = "!Datei nicht gefunden: "+dateiname;
      von = 0;
      bis = ergebnis.length();
    }
    catch (IOException e)
    {
      ergebnis = "!Datei konnte nicht gelesen werden:"+dateiname;
      von = 0;
      bis = ergebnis.length();
    }
    catch (Exception e)
    {
      ergebnis = "!Exception:"+e.getMessage();
      von = 0;
      bis = ergebnis.length();
    }
    return ergebnis.substring(von, bis);
  }
  
  /**
   * Looks at the first aenderungsart anywhere below elem, which may belong to a nested child.
   * Non-element nodes fail the cast and count as not deleted.
   */
  public static boolean istGeloescht (Node elem)
  {
    // Prüft, ob der Knoten "gelöscht" ist
    if (elem == null) return false;
    NodeList nl = null;
    try 
    { 
      nl = ((Element)elem).getElementsByTagName (TAG_AENDERUNGSART); 
    }
    catch (Exception ex) 
    { 
      return false;
    }
    if ((nl == null) || (nl.getLength()== 0)) return false;
    Node n = nl.item(0);
    Node textNode = n.getFirstChild();
    if (textNode == null) return false;
    String text = textNode.getNodeValue();
    if (text == null) return false;
    return (text.equals(GELOESCHT));
  }
  
  /**
   * Wraps at the last blank within zeilenLaenge and emits one tspan per piece. Example: "aaa bbb
   * ccc" with 5 gives "aaa", "bbb" and "ccc".
   */
  public static String erzeugeTSPAN (String text, int zeilenLaenge, String xPosition)
  {
    // erzeugt nicht nur einen tspan-Tag um den Text, sondern auch, wenn
    // Text länger als zeilenLaenge, schneidet erzeugeTSPAN Zeilen ab und setzt
    // sie durch eigene tspan-Tags jeweils um!
    
    // Alle tspan-Tags kriehen ein x="position"-Attribut mit:
    String TSPAN_START = "<tspan x=\""+ xPosition + "\" dy=\"1em\">";
    String TSPAN_ENDE = "</tspan>\n";
    
    String ergebnis = "";
    // zeilenLaenge below 1 must return here, because a cut at 0 would never shorten the line.
    if ((text == null)||(text.length()== 0)||(zeilenLaenge < 1)) 
    {
      // Dies kann ein leerer Tag sein
      ergebnis = TSPAN_START + "</tspan>\n";
      return ergebnis;
    }
    StringReader reader = new StringReader (text);
    BufferedReader buffreader = new BufferedReader (reader);
    int trennPosition = 0;
    try 
    {
      String zeile;
      while ((zeile = buffreader.readLine()) != null)
      {
        while (zeile.length() > zeilenLaenge)
        {
          trennPosition = zeile.lastIndexOf(" ", zeilenLaenge);
          // A blank at index 0 is not used, so every cut removes at least one character. With no
          // usable blank, the line is cut hard at zeilenLaenge.
          if (trennPosition < 1) trennPosition = zeilenLaenge; 
          // Wir verzichten auf die Umwandlung von Loserbuchstaben in
          // Versaler und in XML-Notation.
          // Das darf vorher auf full flash stattfinden!
          String anfang = zeile.substring(0, trennPosition);
          ergebnis += TSPAN_START + anfang + TSPAN_ENDE;
          zeile = zeile.substring(trennPosition);
          // Entferne alle führenden Blanks aus der Zeile:
          while ((zeile.startsWith(" ") == true) && (zeile.length() > 2))
          { // Entferne ersten Char der Zeile
            zeile = zeile.substring(1);
          }
        }
        ergebnis += TSPAN_START + zeile + TSPAN_ENDE;
      }
      buffreader.close();
      reader.close();
      return ergebnis;
    }
    catch (IOException log) 
    {
      warnen ("erzeugeTSPAN: "+log.getMessage());
    }
    return ergebnis;
  }


  /**
   * Arguments are positional, and parameters only count in name/value pairs. A third pair needs
   * exactly 9 arguments. Any error exits with status 1.
   */
  public static void main(String[] args) {
    String xmlDatei = null;
    String xslDatei = null;
    String zielDatei = null;
    String paramName = null;
    String paramWert = null;
    String paramName2 = null;
    String paramWert2 = null;
    String paramName3 = null;
    String paramWert3 = null;
    if (args.length < 3)
    {
      System.out.println ("usage: java DsvStatic xmlDatei xslDatei zielDatei [paramName1 wert1][paramName2 wert2][paramName3 wert3]");
      System.exit(1);
    }
    xmlDatei = args[0];
    xslDatei = args[1];
    zielDatei = args[2];
    if (args.length >= 5)
    {
      paramName = args[3];
      paramWert = args[4];
    }
    if (args.length >= 7)
    {
      paramName2 = args[5];
      paramWert2 = args[6];
    }
    if (args.length == 9)
    {
      paramName3 = args[7];
      paramWert3 = args[8];
    }
    try 
    {
      DocumentBuilderFactory factory =
                      new DocumentBuilderFactoryImpl();
      // Ignoring element-content whitespace only takes effect with DTD validation. Validation also
      // declares ID attributes, which getElementById needs.
      factory.setIgnoringElementContentWhitespace(true);
      factory.setValidating(true);
      DocumentBuilder  builder = factory.newDocumentBuilder();
      Document d = builder.parse (xmlDatei);
      StreamSource stylesource = new StreamSource (new File (xslDatei));
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = tFactory.newTransformer (stylesource);
      if ((paramName != null) && (paramWert != null))
        transformer.setParameter (paramName, paramWert);
      if ((paramName2 != null) && (paramWert2 != null))
        transformer.setParameter (paramName2, paramWert2);
      if ((paramName3 != null) && (paramWert3 != null))
        transformer.setParameter (paramName3, paramWert3);
        
      DOMSource source = new DOMSource(d);
      StreamResult result = new StreamResult (new File (zielDatei));
      transformer.transform (source, result);
      
    }
    catch (SAXException sxe) 
    {
      Exception  x = sxe;
      if ( sxe.getException() != null ) 
      {
        x = sxe.getException();
      }
      x.printStackTrace();
      warnen("SAXException: "+x.getMessage());
      System.exit(1);
    }
    catch (ParserConfigurationException pce) 
    {
      // Parser with specified options can't be built
      pce.printStackTrace();
      warnen("ParserConfigurationException: "+pce.getMessage());
      System.exit(1);
    }
    catch (TransformerConfigurationException tce) {
      // Error generated by the parser
      System.out.println ("\n** Transformer Factory error");
      System.out.println("   " + tce.getMessage() );

      // Use the contained exception, if any
      Throwable  x = tce;

      if (tce.getException() != null) {
        x = tce.getException();
      }
      x.printStackTrace();
      warnen("TransformerConfigurationException: "+x.getMessage());
      
      System.exit(1);
    }
    catch (TransformerException te) {
      // Error generated by the parser
      System.out.println ("\n** Transformation error");
      System.out.println("   " + te.getMessage() );

      // Use the contained exception, if any
      Throwable  x = te;

      if (te.getException() != null) {
        x = te.getException();
      }
      x.printStackTrace();
      warnen ("TransformerException: "+x.getMessage());
      
      System.exit(1);
    }
    catch (java.io.IOException ioe) {
      // I/O error
      warnen("IOException: "+ioe.getMessage());
      System.exit (1);
    }
    catch (Exception e) {
      warnen("Exception: "+e.getMessage());
      System.exit(1);
    }
    System.exit (0);
  }

  // Konstanten für die XML-Tags

  public static final String TAG_AENDERUNGSART = "aenderungsart";
  public static final String TAG_AENDERUNGSDATUM = "letzteAenderung";
  public static final String TAG_ANSPRECHPARTNER = "ansprechpartner";
  public static final String TAG_ALLE_WERTE_DER_TABELLE = "alleWerteDerTabelle";
  public static final String TAG_ANLAGENNUMMER = "anlagennummer";
  public static final String TAG_AUSPRAEGUNG = "auspraegung";
  public static final String TAG_BEMERKUNG = "bemerkung";
  public static final String TAG_BYTES = "bytes";
  public static final String TAG_DATENTYP = "datentyp";
  public static final String TAG_DECKBLATT_TEXT = "deckblattText";
  public static final String TAG_EINTRAG = "eintrag";
  public static final String TAG_ENTWURF = "entwurf";
  public static final String TAG_FELD = "feld";
  public static String TAG_FELDER = "felder";
  public static final String TAG_FELDGRUPPE = "feldgruppe";
  public static final String TAG_FELDREFERENZ = "feldreferenz";
  public static final String TAG_GRUPPE_KAPITEL = "gruppeKapitel";
  public static final String TAG_INFO = "info";
  public static final String TAG_KENNZEICHNUNG = "kennzeichnung";
  public static final String TAG_KENNZEICHNUNGSDEFINITION = "kennzeichnungsdefinition";
  public static final String TAG_LEERSTELLENREFERENZ = "leerstellenreferenz";
  public static final String TAG_MAXIMALEANZAHL = "maximaleAnzahl";
  public static final String TAG_MINIMALEANZAHL = "minimaleAnzahl";
  public static final String TAG_MINIMALELAENGE = "minimaleLaenge";
  public static final String TAG_NACHKOMMASTELLEN = "nachkommastellen";
  public static final String TAG_NACHRICHTENTYP = "nachrichtentyp";
  public static final String TAG_NACHRICHTENTYPEN = "nachrichtentypen";
  public static final String TAG_NAME = "name";
  public static final String TAG_NTABHAENGIG = "ntabhaengig";
  public static final String TAG_SATZANFANG = "satzanfang";
  public static final String TAG_SATZART = "satzart";
  public static final String TAG_SATZARTEN = "satzarten";
  public static final String TAG_SATZARTGRUPPE = "satzartgruppe";
  public static final String TAG_SATZARTREFERENZ = "satzartreferenz";
  public static final String TAG_SATZENDE = "satzende";
  public static final String TAG_SATZLAENGE = "satzlaenge";
  public static final String TAG_SERVICE = "service";
  public static final String TAG_STAND = "stand";
  public static final String TAG_TECHINFO = "techinfo";
  public static final String TAG_TECHNUMMER = "technischeNummer";
  public static final String TAG_UNTERTITEL = "untertitel";
  public static final String TAG_VERKNUEPFUNGSART = "verknuepfungsart";
  public static final String TAG_VEROEFFENTLICHUNG_VERBOTEN = "veroeffentlichungVerboten";
  public static final String TAG_VERSION = "version";
  public static final String TAG_VERSION_DEFAULT = "versionsDefault";
  public static final String TAG_VERSIONSERHOEHUNG = "versionserhoehung";
  public static final String TAG_WERTETABELLE = "wertetabelle";
  public static final String TAG_PFAD="pfad";
  public static final String TAG_DATEILISTE="dateiliste";

  // Der kommt nicht aus der DTD, sondern nur als Attribut von satz- und feldkonstanten
  public static final String TEILSATZ = "teilsatz";
  public static final String REFERENZ = "referenz";
  /**
   * The escape keeps the compared text independent of the source file's encoding.
   */
  public static final String GELOESCHT = "gel\u00f6scht";

  // Diese Werte tragen wir unter der Subsubkategorie <info><pfad> ein
  public static final String ARBEITSVERZEICHNIS = "arbeitsverzeichnis";
  public static final String XSLVERZEICHNIS = "stylesheetverzeichnis";
  
}
