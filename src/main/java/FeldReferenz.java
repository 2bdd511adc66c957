/*
 * Models a reference that points at a field and adds its own text value ("auspraegung") and an
 * "ntabhaengig" flag, each kept as a child element of the DOM node. The constructor wraps those
 * two children in StringNode and BooleanNode, and the inner Fenster places their editors below the
 * inherited reference editor; killContainer releases them again through the containers Fenster
 * stored. Reports that name auspraegung, feldreferenz or ntabhaengig mark this node as a
 * versionsrelevant change before the report goes to the superclass. Feldauswahl lists the Feld
 * entries under the frame's Felder node so one can be picked, and getLaenge, getTyp and
 * getNachkommastellen read from the referenced Feld.
 */
import java.awt.Container;
import java.awt.Point;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*  Programm    : DSV
    Beschreibung: Feldreferenzen, die auf ein Feld zeigen
*/

public class FeldReferenz extends Referenz {

  /**
   * Zum Speichern der Auspraegung (Text)
   */
  private StringNode auspraegung;
  /**
   * Set only when a Fenster is built and handed back in killContainer, so it stays null until the
   * editor window has been opened.
   */
  private Container containerAuspraegung;
  protected static final String FENSTER_AUSPRAEGUNG = " Wert";

  /**
   * Zum Abspeichern ob NT-abhaengig oder nicht
   */
  private BooleanNode ntAbhaengig;
  private Container containerNtAbhaengig;
  /**
   * Label text comes from DsvIni when the class is loaded, not per instance.
   */
  protected static final String FENSTER_NTABHAENGIG = DsvIni.getBeschriftung ("ist Ordnungsbegriff");
  
  protected static final String FENSTER_FELDREFERENZ = DsvIni.getBeschriftung ("verwendetes Feld");

  /**
   * Column titles for Feldauswahl; their order must match the switch in Feldauswahl.getValueAt (0
   * name, 1 Datentyp, 2 Bytes).
   */
  private static final String[] header = {
    "Name",
    "Typ",
    "Feldlänge"
  };


  /**
   * Konstruktor
   */
  public FeldReferenz (DsvFrame derFrame, Node domNode) {

    super (derFrame, domNode);
    fensterReferenz = FENSTER_FELDREFERENZ;
        
    // Auspraegung hier setzen
    Node temp = domElementWithTagName ("auspraegung");
    // Both child elements are required; neuesElement creates them, so only XML built elsewhere can
    // reach this call.
    if (temp == null) DSV.programmAbbruch ("auspraegung ist nicht definiert!");
    auspraegung = new StringNode (derFrame, temp);
    
    // Ordnungsbegriff hier setzen
    temp = domElementWithTagName ("ntabhaengig");
    if (temp == null) DSV.programmAbbruch ("ntabhaengig ist nicht definiert!");
    ntAbhaengig = new BooleanNode (derFrame, temp);

  }



  /**
   * Methode überladen
   */
  
  protected DsvNode getTabellenNode () {
    // Diese Methode wird in Referenzen zum Anzeigen der Liste benötigt
    // Hier wird der Node genommen, der die Elemente enthaelt, die als
    // Auswahlbehälter dienen
    DsvNode n = getSpecialDsvNode (derFrame.getFelderNode (domNode));
    // Feldauswahl fetches this lazily and uses it as its row source.
    return n;
  }


  /**
   * Überladene Methoden aus DsvNode
   */

  public Container newContainer () {
    Fenster f = new Fenster ();
    registriereContainer (f);
    return f;
  }

  /**
   * The two sub-editors are released with the containers stored by the last Fenster built, after
   * the inherited cleanup.
   */
  public void killContainer () {
    super.killContainer ();
    auspraegung.killContainer (containerAuspraegung);
    ntAbhaengig.killContainer (containerNtAbhaengig);
  }
  
  /**
   * Stops at the first reported node with a matching name, so a list [name, ntabhaengig] marks one
   * versionsrelevant change; a list with none of the three names marks nothing.
   */
  public void bekommtNurMeldungVon (LinkedList denVeraenderten) {
    // Wenn sich Subelemente geändert haben:
    boolean geaendert = false;
     for (int i=0; i<denVeraenderten.size (); i++) {
       ((DsvNode) denVeraenderten.get (i)).getNodeName ();
       if (((DsvNode) denVeraenderten.get (i)).getNodeName ().equals ("auspraegung")) {
         geaendert = true;
         break;
       } else if (((DsvNode) denVeraenderten.get (i)).getNodeName ().equals ("feldreferenz")) {
         geaendert = true;
         break;
       } else if (((DsvNode) denVeraenderten.get (i)).getNodeName ().equals ("ntabhaengig")) {
         geaendert = true;
         break;
       }
     }
     if (geaendert) {
      kennzeichnenAenderung(AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG);
     }
     // Runs whether or not a change was marked, so the general handling always follows.
     super.bekommtNurMeldungVon (denVeraenderten);

  }

  /**
   * The incoming list is not forwarded; the parent receives a one-element list holding only this
   * node, and a node without a parent reports nothing.
   */
  public void haengeMichDran (LinkedList denVeraenderten) {
    // Hänge mich an meinen Parentknoten dran:
    Node parent = domNode.getParentNode ();
    if (parent != null) {
      DsvNode meinParent = getSpecialDsvNode (parent);
      LinkedList ich = new LinkedList ();
      ich.add (this);
      meinParent.bekommtMeldungVon (ich);
    }
  }

  
  /**
   * Fenster zum Ändern von der Feldreferenz im Tabellenmodus
   */
  protected class Fenster extends Referenz.Fenster {

    public Fenster () {
      super ();

      // Stored in the outer fields so killContainer can find them; building a second Fenster
      // overwrites the first one's containers.
      containerAuspraegung = auspraegung.newContainer ();
      addLineBigColumn (new JLabel (FENSTER_AUSPRAEGUNG), containerAuspraegung);

      containerNtAbhaengig = ntAbhaengig.newContainer ();
      addLineBeforeSeparator (new JLabel (FENSTER_NTABHAENGIG), containerNtAbhaengig);
       
    }

    public void aufbauenAuswahlliste (Point p) {
      // The Feldauswahl constructor packs and shows itself, so the result needs no reference.
      new Feldauswahl (FeldReferenz.this.derFrame, p);
    }
  }
  

  /* Einige Methoden diesmal spezifisch fuer die Feldreferenz */

  public String getLaenge () {
    // The cast assumes the referenced node is a Feld; with no referenced node an empty string is
    // returned, and the next two methods work the same way.
    Feld feld = (Feld) getReferenziertenNode ();
    return (feld == null) ? "" : feld.getBytes ();
  }

  public String getTyp () {
    Feld feld = (Feld) getReferenziertenNode ();
    return (feld == null) ? "" : feld.getDatentyp ();
  }

  public String getNachkommastellen () {
    Feld feld = (Feld) getReferenziertenNode ();
    return (feld == null) ? "" : feld.getNachkommastellen ();
  }

  /**
   * Methoden, die für die Referenz auf jeden Fall nötig ist:
   */

  public String getAuspraegung () {
    return auspraegung.content ();
  }

  public void setAuspraegung (String wert) {
    auspraegung.setzValue (wert);
  }


  /**
   * Statische Methoden
   */

  public static void neuerKnoten (Node parent) {

    // The new element is created in the parent's own document, so appendChild needs no import.
    Document doc = parent.getOwnerDocument ();
    parent.appendChild (neuesElement (doc));

  }

  public static Element neuesElement (Document doc) {

    // Referenz.neuerKnoten adds the inherited reference children first, then auspraegung and
    // ntabhaengig follow, which the constructor requires.
    Element feldReferenz = doc.createElement ("feldreferenz");
    Referenz.neuerKnoten (feldReferenz);
    Element ausprae = doc.createElement ("auspraegung");
    feldReferenz.appendChild (ausprae);
    
    Element nta = doc.createElement ("ntabhaengig");
    feldReferenz.appendChild (nta);

    return feldReferenz;
  }

  /**
   * Feldauswahl Liste wird bei der Bestimmung der verwendeten Felder benötigt
   */
  protected class Feldauswahl extends Referenz.ListeFenster {
    
    public Feldauswahl (JFrame derFrame, Point p) {
      super (derFrame, p);
      setTitle (DsvIni.getBeschriftung ("Feldauswahl"));

      TableColumn column = null;
      // Widths 500, 50 and 50 favour the name column; the three columns exist because
      // getColumnCount returns 3.
      column = dieTabelle.getColumnModel ().getColumn (0);
      column.setPreferredWidth (500);
      column = dieTabelle.getColumnModel ().getColumn (1);
      column.setPreferredWidth (50);
      column = dieTabelle.getColumnModel ().getColumn (2);
      column.setPreferredWidth (50);

      pack ();
      show ();
    }

    public int getColumnCount () {
      return 3;
    }

    public String getColumnName (int columnIndex) {
      return FeldReferenz.header[columnIndex];
    }

    public Object getValueAt (int rowIndex, int columnIndex) {
      // Fetched on the first cell request and reused for all later rows.
      if (tabellenNode == null)
        tabellenNode = FeldReferenz.this.getTabellenNode ();

      DsvNode n = tabellenNode.elementAt (rowIndex);
      String s = "";
      switch (columnIndex) {
      // Each row is cast to Feld, so rows of another type would fail here.
      case 0: s = ((DsvNamedNode) n).getName (); break;
      case 1: s = ((Feld) n).getDatentyp (); break;
      case 2: s = ((Feld) n).getBytes (); break;
      default: s = "--Error--";
      }
      return s;
    }
    
    /**
     * Wraps the frame's Felder node in a fresh Felder and inserts a new Feld element as its last
     * child.
     */
    protected DsvNode neuesObjekt () {
      return insertLastChild 
	(new Felder (FeldReferenz.this.derFrame, FeldReferenz.this.derFrame.getFelderNode (FeldReferenz.this.domNode)),
	 Feld.neuesElement (FeldReferenz.this.domNode.getOwnerDocument ()));
    }
  }
  
  public Vector getMenuItems () {
    // Items appear in the order they are added; pasting accepts only feldreferenz and feldgruppe
    // elements.
    Vector v = super.getMenuItems ();

    v.add (getJumpToReferenzMenuItem ());
    v.add (getNeuMenuItem (this, FeldGruppe.neuesElement (domNode.getOwnerDocument ()), 
                                  DsvIni.getBeschriftung ("neue Feldgruppe"), DSV.getIcon (DSV.ICON_NEUE_GRUPPE)));
    v.add (getNeuMenuItem (this, neuesElement (domNode.getOwnerDocument ()),
                                  DsvIni.getBeschriftung ("neue Feldreferenz"), DSV.getIcon (DSV.ICON_NEW)));
    v.add (getCopyMenuItem (this));
    v.add (getPasteMenuItem (this, new String[] {"feldreferenz", "feldgruppe"}, false));
    v.add (getVCutMenuItem (this));
    v.add (getCutMenuItem (this));
    v.add (getVLoeschenMenuItem (this));
    v.add (getLoeschenMenuItem (this));

    return v;
  }


}
