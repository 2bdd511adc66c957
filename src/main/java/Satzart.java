/*
 * Record type node: the constructor wraps the required child elements gruppeKapitel,
 * deckblattText, version, entwurf and kennzeichnung in typed nodes and the record's fields in
 * SatzartElemente, ending the program when any of those children is missing. The window puts these
 * into tabs, including a usage list found by XPath and an expanded field list refreshed when
 * shown. Changes reported by child nodes are turned into a change mark on the record and then
 * passed to the parent, and versionieren derives the new version from that mark and the draft
 * flag. Static helpers build a new satzart element with all required children.
 */
import java.awt.Component;
import java.awt.Container;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Satzart extends DsvTechnicalNode
{
  /**
   * Each wrapped child has a container field filled by SatzartFenster, which killContainer later
   * hands back to that same child.
   */
  private StringNode gruppeKapitel;
  protected static final String FENSTER_GRUPPE_KAPITEL = "Gruppe/Kapitel";
  private Container containerGruppeKapitel;
  
  private StringNode deckblattText;
  protected static final String FENSTER_DECKBLATT_TEXT = "Deckblatt-Text";
  private Container containerDeckblattText;
    
  private FloatNode version;
  protected static final String FENSTER_VERSION = "Version";
  private Container containerVersion;

  private BooleanNode entwurf;
  protected static final String FENSTER_ENTWURF = "Entwurf";
  private Container containerEntwurf;
  /**
   * Value written into entwurf for new elements and by aufNeuSetzen.
   */
  private static final String DEFAULT_ENTWURF = "1";
  
  // kennzeichnende Felder
  private KennzeichnendeFelder kennzeichnung;
  protected static final String FENSTER_KENNZEICHNUNG = "kennzeichnende Felder";
  private Container containerKennzeichnung;
  
  // Felder (mit GroupNodes)
  private static final String FENSTER_EXPANDIERTELISTE = "expandierte Liste";
  private SatzartElemente elemente;
  private Container containerElemente;
  private SatzartElemente.VollstaendigeListeFenster containerElementeVollstaendigeListe;
  

  // Verwender
  public final String xpathVerwender =
    "/service/nachrichtentypen//satzartreferenz[@referenz='" + getReferenzZeiger()+"']";
  /**
   * Evaluated from each match found by xpathVerwender to reach the enclosing nachrichtentyp.
   */
  public final String xpathVerwendetIn = "ancestor::nachrichtentyp";
  
  public Satzart (DsvFrame derFrame, Node domNode)
  {
    super(derFrame, domNode);
    Node temp;

    temp = domElementWithTagName ("gruppeKapitel");
    if (temp == null)
    {
      DSV.programmAbbruch ("gruppeKapitel ist nicht definiert!");
    }
    gruppeKapitel = new StringNode (derFrame,temp);

    temp = domElementWithTagName ("deckblattText");
    if (temp == null)
    {
      DSV.programmAbbruch ("deckblattText ist nicht definiert!");
    }
    deckblattText = new StringNode (derFrame,temp);

    temp = domElementWithTagName ("version");
    if (temp == null)
    {
      DSV.programmAbbruch ("version ist nicht definiert!");
    }
    version = new FloatNode (derFrame,temp);

    temp = domElementWithTagName ("entwurf");
    if (temp == null)
    {
      DSV.programmAbbruch ("entwurf ist nicht definiert!");
    }
    entwurf = new BooleanNode (
      derFrame,
      temp);

    temp = domElementWithTagName ("kennzeichnung");
    if (temp == null)
    {
      DSV.programmAbbruch ("kennzeichnung ist nicht definiert!");
    }
    kennzeichnung = new KennzeichnendeFelder (
      derFrame,
      temp);

    // The field list wraps the satzart node itself, not a child element, since feldgruppe and
    // feldreferenz children sit directly under satzart.
    elemente = new SatzartElemente (derFrame,domNode);
  }

  public KennzeichnendeFelder getkennzeichnendeFelder()
  {
    return kennzeichnung;
  }
  
  /**
   * After the superclass reset, the record is again marked as a draft.
   */
  public void aufNeuSetzen()
  {
    super.aufNeuSetzen();
    entwurf.setzValue(DEFAULT_ENTWURF);
    
  }
  
  /**
   * New records take versionsDefault; an existing record is raised only when it is not a draft and
   * has a version-relevant change, otherwise the stored version stays. Example: stored 1.0,
   * increment 0.1, not a draft, changed gives 1.1; the same record as draft keeps 1.0.
   */
  public void versionieren (float versionsDefault, float versionserhoehung)
  {
    float saVersion = version.gibValue();
    if (aenderungsart.istNeu())
    {
      saVersion = versionsDefault;
    }
    else
    {
      if (!entwurf.gibValue() && istVersionsrelevantGeaendert())
      {
        saVersion += versionserhoehung;
      }
    }
    
    version.setzValue (saVersion);
  }
  
  public String getKennzString()
  {
    return getJTreeText();
  }
  
  public Container newContainer ()
  {
    return new SatzartFenster();
  }

  /**
   * The containers passed here are the ones created by the last SatzartFenster.
   */
  public void killContainer ()
  {
    super.killContainer ();
    gruppeKapitel.killContainer (containerGruppeKapitel);
    deckblattText.killContainer (containerDeckblattText);
    version.killContainer (containerVersion);
    entwurf.killContainer (containerEntwurf);
    kennzeichnung.killContainer ();
    elemente.killContainer ();
  }

  /** 
   * Kennzeichnet die Satzart gemaess der Aenderungen ihrer Unterknoten.
   * 
   * @param denVeraenderten die veraenderten Knoten
   */
  public void bekommtNurMeldungVon (LinkedList denVeraenderten)
  {
    // Own value fields mark the record as AENDERUNG; kennzeichnung uses the no-argument form;
    // field references, field groups, record start and record end pass on their own change type,
    // so they must be DsvNamedNode. Other node names leave the mark unchanged, and every list is
    // then handed to the superclass.
    for (int i = 0; i < denVeraenderten.size(); i++)
    {
      DsvNode knoten = (DsvNode) denVeraenderten.get (i);
      String knotenName  = knoten.getNodeName();
      if (knotenName.equals ("gruppeKapitel"))
      {
        kennzeichnenAenderung (AenderungsartboxNode.AENDERUNG);
      }
      else if (knotenName.equals ("deckblattText"))
      {
        kennzeichnenAenderung (AenderungsartboxNode.AENDERUNG);
      }
      else if (knotenName.equals ("version"))
      {
        kennzeichnenAenderung (AenderungsartboxNode.AENDERUNG);
      }
      else if (knotenName.equals ("entwurf"))
      {
        kennzeichnenAenderung (AenderungsartboxNode.AENDERUNG);
      }
      else if (knotenName.equals ("kennzeichnung"))
      {
        // <kennzeichnung> hat keine eigene Aenderungsart: die Satzart gilt als geaendert
        kennzeichnenAenderung ();
      }
      else if (knotenName.equals ("feldreferenz"))
      {
        kennzeichnenAenderung (((DsvNamedNode)knoten).gibAenderungsart());
      }
      else if (knotenName.equals ("feldgruppe"))
      {
        kennzeichnenAenderung (((DsvNamedNode)knoten).gibAenderungsart());
      }
      else if (knotenName.equals ("satzanfang"))
      {
        kennzeichnenAenderung (((DsvNamedNode)knoten).gibAenderungsart());
      }
      else if (knotenName.equals ("satzende"))
      {
        kennzeichnenAenderung (((DsvNamedNode)knoten).gibAenderungsart());
      }
    }
    super.bekommtNurMeldungVon (denVeraenderten);
  }

  /**
   * Meldet diese Satzart als veraendert an den Elternknoten.
   * 
   * @param denVeraenderten die veraenderten Knoten
   */
  public void haengeMichDran (LinkedList denVeraenderten)
  {
    // Only this record is reported, not the received list, so the parent sees one changed satzart;
    // a record without a DOM parent reports nothing.
    Node parent = domNode.getParentNode();
    if (parent != null)
    {
      DsvNode meinParent = getSpecialDsvNode(parent);
      // Kennzeichnen der Aenderung:
      LinkedList ich = new LinkedList();
      ich.add (this);
      meinParent.bekommtMeldungVon (ich);
    }
  }
  
  // Inner class fenster:
  
  private class SatzartFenster extends DsvTechnicalNode.Fenster
  {
    /**
     * Tabs are added in a fixed order: list, expanded list, identifying fields, users; the first
     * two value rows go into the large column, version and draft into the bottom area.
     */
    public SatzartFenster ()
    {
      super();

      // deckblattText
      containerDeckblattText = deckblattText.newContainer();
      addLineBigColumn (new JLabel(FENSTER_DECKBLATT_TEXT), containerDeckblattText);

      // gruppeKapitel
      containerGruppeKapitel = gruppeKapitel.newContainer();
      addLineBigColumn (new JLabel (FENSTER_GRUPPE_KAPITEL), containerGruppeKapitel);

      // version
      containerVersion = version.newContainer();
      addLineBottom (new JLabel (FENSTER_VERSION), containerVersion);
      
      // entwurf
      containerEntwurf = entwurf.newContainer();
      addLineBottom (new JLabel (FENSTER_ENTWURF), containerEntwurf);
      
      // elemente
      containerElemente = elemente.newContainer();
      add ("Liste",containerElemente);

      containerElementeVollstaendigeListe = elemente.newContainerVollstaendigeListe();
      add (FENSTER_EXPANDIERTELISTE,containerElementeVollstaendigeListe);
      
      // kennzeichnende Felder:
      containerKennzeichnung = kennzeichnung.newContainer();
      addTab (FENSTER_KENNZEICHNUNG, containerKennzeichnung);
      
      // Verwender
      addTab ("Verwender", new DsvVerwenderliste (xpathVerwender, xpathVerwendetIn, Satzart.this));
      addChangeListener (new ChangeListener()
      {
        public void stateChanged (ChangeEvent e)
        {
          Component c = Satzart.SatzartFenster.this.getSelectedComponent();
          // The tab is recognised by class name string rather than by type, so a subclass of
          // DsvVerwenderliste would not match.
          if (c != null && c.getClass().getName().equals("DsvVerwenderliste"))
          {
            ((DsvVerwenderliste)c).aktivieren();
          }
          // die expandierte Liste wird beim Anzeigen aktualisiert
          else if (
            getSelectedIndex() > 0
            && getTitleAt (getSelectedIndex()).equalsIgnoreCase(FENSTER_EXPANDIERTELISTE))
          {
      containerElementeVollstaendigeListe.aktualisieren();
          }
        }
      });
    }
  }
  
  /**
   * Fuegt eine neue Satzart an den Elternknoten an.
   */
  public static void neuerKnoten (Node parent)
  {
    // Appends a complete new satzart element without wrapping it in a Java node.
    Document doc = parent.getOwnerDocument();
    parent.appendChild (neuesElement (doc));
  }
  
  /**
   * Fuegt eine neue Satzart an den Elternknoten an und liefert sie zurueck.
   */
  public static Satzart neuerKnoten (DsvFrame derFrame, Node parent)
  {
    Document doc = parent.getOwnerDocument();
    return new Satzart (derFrame, parent.appendChild (neuesElement (doc)));
  }
  
  public static Element neuesElement (Document doc)
  {
    // satzart keeps the new record while x is reused for each child. A reference id and the
    // technical child nodes are added first, followed by gruppeKapitel, deckblattText,
    // kennzeichnung, version and entwurf.
    Element x = doc.createElement ("satzart");
    Element satzart = x;
    createReferenzId (satzart);
    DsvTechnicalNode.neuerKnoten (x);
    x = doc.createElement ("gruppeKapitel");
    satzart.appendChild (x);
    x = doc.createElement ("deckblattText");
    satzart.appendChild (x);
    x = doc.createElement ("kennzeichnung");
    // Feldreferenzen der Kennzeichnungsdefinition kopieren:
    Node s = KennzeichnungsDefinition.getKennzeichnungsDefinitionNode(satzart);
    NodeList sListe = s.getChildNodes();
    Node tempnode = null;
    // Only feldreferenz children of the identification definition are deep-copied, so the new
    // record starts with those identifying fields.
    for (int i = 0; i < sListe.getLength(); i++)
      {
      if (sListe.item(i).getNodeName().equals("feldreferenz"))
        {
        tempnode = sListe.item(i).cloneNode(true);
        x.appendChild(tempnode);
      }
    }
    satzart.appendChild (x);
    x = doc.createElement ("version");
    satzart.appendChild (x);
    x = doc.createElement ("entwurf");
    // version stays empty while entwurf gets DEFAULT_ENTWURF as its text.
    x.appendChild (doc.createTextNode(DEFAULT_ENTWURF));
    satzart.appendChild (x);
    
    return satzart;
  }

  /**
   * Methode, welche den Text im JTree bestimmt. Hier kann man Tags entsprechend auswerten. 
   */
  public String getJTreeText()
  {

    String name = getName();
    String s = "";
    
    // The identification string goes before or after the name as set in DsvIni; for name N and
    // identification K the label is "K N" or "N K", and an empty name is shown as "(kein Name)".
    if (DsvIni.istKennzeichungVorne())
    {
      s = DsvStatic.getKennzeichenString (domNode) + " " + (name.length() == 0 ? "(kein Name)" : name);
    }
    else
    {
      s = (name.length() == 0 ? "(kein Name)" : name) + " " + DsvStatic.getKennzeichenString (domNode);
    }
      
    return s;
  }
  
  /**
    * Methode, die alle Action fuer diesen Knoten liefert.
    */
  public Vector getMenuItems()
  {
    // Each call builds fresh template elements through neuesElement for the new-item entries,
    // including a new copy of the identifying field references.
    Vector v = super.getMenuItems();

    v.add (getNeuMenuItem (this, neuesElement (domNode.getOwnerDocument()),
      DsvIni.getBeschriftung("neue Satzart"), DSV.getIcon(DSV.ICON_NEW)));

    v.add (getNeuAmEndeMenuItem (this, FeldGruppe.neuesElement (domNode.getOwnerDocument()),
      DsvIni.getBeschriftung ("neue FeldGruppe"), DSV.getIcon(DSV.ICON_NEUE_GRUPPE)));

    v.add (getNeuAmEndeMenuItem (this, FeldReferenz.neuesElement (domNode.getOwnerDocument()),
      DsvIni.getBeschriftung ("neue Feldreferenz"), DSV.getIcon(DSV.ICON_NEW)));

    v.add (getCopyMenuItem (this));

    // Paste takes satzart with true and feldgruppe or feldreferenz with false as the arguments of
    // getCleverPasteMenuItem.
    v.add (getCleverPasteMenuItem (
            this,
            new String[]{"satzart"}, true, new String[]{"feldgruppe","feldreferenz"}, false));

    v.add (getVCutMenuItem(this));
    v.add (getCutMenuItem(this));
    v.add (getVLoeschenMenuItem (this));
    v.add (getLoeschenMenuItem (this));
    
    return v;
  }
}
