/*
 * A tree node that refers to a record type. Its window lets the user choose the target from a list
 * built from the document's record-type collection. Its label combines the referenced node's
 * marker with its own name. Change notices mark the node when a record-type reference is among the
 * changed nodes, and the node reports itself upward to its parent. Static helpers create new
 * reference elements, either unattached or appended, and the context menu offers new, copy, paste,
 * cut and delete entries.
 */
import java.awt.Container;
import java.awt.Point;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SatzartReferenz extends Referenz {

  protected static final String FENSTER_SATZARTREFERENZ = "verwendete Satzart";

  public SatzartReferenz(DsvFrame derFrame, Node domNode) {
    super(derFrame, domNode);
    fensterReferenz = FENSTER_SATZARTREFERENZ;
  }

  protected DsvNode getTabellenNode() {
    // Resolves the record-type collection through the frame from this node; the selection list
    // reads its rows from it.
    DsvNode n =getSpecialDsvNode(derFrame.getSatzartenNode(domNode));
    return n;
  }

  public Container newContainer() {
    Fenster f = new Fenster();
    registriereContainer(f);
    return f;
  }

  public void killContainer(){
    super.killContainer();
  }
  public void bekommtNurMeldungVon(LinkedList denVeraenderten) {
    for (int i=0; i<denVeraenderten.size(); i++) {
      String knotenName = ((DsvNode)denVeraenderten.get(i)).getNodeName();
      // Only the first record-type reference in the list triggers the marking; the list is passed
      // on to the base class in every case.
      if (knotenName.equals("satzartreferenz")) {
        kennzeichnenAenderung("\u00C4nderung");
        break;
      }
    }
    super.bekommtNurMeldungVon(denVeraenderten);
  }

  public void haengeMichDran(LinkedList denVeraenderten) {
    Node parent = domNode.getParentNode();
    if (parent != null) {
      DsvNode meinParent = getSpecialDsvNode(parent);
      // The parent is notified with a list holding only this node, not the received list; a node
      // without a parent notifies nobody.
      LinkedList ich = new LinkedList();
      ich.add(this);
      meinParent.bekommtMeldungVon(ich);
    }

  }


 protected class Fenster extends Referenz.Fenster {

	public Fenster() {
	  super();
	}


  public void aufbauenAuswahlliste(Point p) {
     // Opens the record-type selection window at the given point; its constructor packs and shows
     // it at once.
     new Satzartauswahl(derFrame, p);
  }

}

  public static void neuerKnoten(Node parent) {
    Document doc = parent.getOwnerDocument();
    parent.appendChild(SatzartReferenz.neuesElement(doc));
  }

  public static Element neuesElement(Document doc) {
    // Created unattached; Referenz.neuerKnoten fills in the reference content, and callers decide
    // where to insert it.
    Element satzartReferenz = doc.createElement("satzartreferenz");
    Referenz.neuerKnoten(satzartReferenz);
    return satzartReferenz;
  }



  protected class Satzartauswahl extends Referenz.ListeFenster {

    public Satzartauswahl(JFrame derFrame, Point p) {
      super(derFrame, p);
      setTitle("Satzartauswahl");
      pack();
      show();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      // Resolved lazily on the first cell request and kept afterwards; the column index is
      // ignored, so every column shows the record type's tree text.
      if (tabellenNode == null)
        tabellenNode = SatzartReferenz.this.getTabellenNode();
      DsvNode n = tabellenNode.elementAt(rowIndex);

      return ((DsvNamedNode)n).getJTreeText();
    }


    protected DsvNode neuesObjekt() {
      // A record type created from the selection window goes into the document's record-type
      // collection, not under this reference.
      return Satzart.neuerKnoten(SatzartReferenz.this.derFrame,
                                 Satzarten.getSatzartenNode(SatzartReferenz.this.domNode));
    }

  }


  public Vector getMenuItems() {
    Vector v = super.getMenuItems();
    v.add(getJumpToReferenzMenuItem());

    // These template elements are built each time the menu is requested, in the document of this
    // node.
    v.add(getNeuMenuItem(this, SatzartGruppe.neuesElement(domNode.getOwnerDocument()), "neue Satzartgruppe", DSV.getIcon(DSV.ICON_NEUE_GRUPPE)));
    v.add(getNeuMenuItem(this, neuesElement(domNode.getOwnerDocument()), "neue Satzartreferenz", DSV.getIcon(DSV.ICON_NEW)));

    v.add(getCopyMenuItem(this));
    // Paste accepts record-type references and record-type groups.
    v.add(getPasteMenuItem(this, new String[]{"satzartreferenz", "satzartgruppe"}, false));

    v.add(getVCutMenuItem(this));
    v.add(getCutMenuItem(this));

    v.add(getVLoeschenMenuItem(this));
    v.add(getLoeschenMenuItem(this));

    return v;
  }

    public String getJTreeText() {

      DsvNode dasObjekt = getReferenziertenNode();
      Node node = dasObjekt == null? null: dasObjekt.domNode;
      // Without a resolvable target the marker is empty, but the separating space is still added,
      // so a name Kopf shows as " Kopf" or "Kopf ".
      String kennzeichen = (node == null) ? "" : DsvStatic.getKennzeichenString(node);
      String name = getName();
      String s = "";
      // The setting decides the order: marker first gives marker, space, name; otherwise name,
      // space, marker. An empty name is shown as (kein Name).
      if (DsvIni.istKennzeichungVorne())
      {
        s =  kennzeichen + " " + ((name.length() == 0) ? "(kein Name)"  : name);          }
        else
        {
          s =  ((name.length() == 0) ? "(kein Name)" : name) + " " + kennzeichen ;
        }
        return s;
    }

}
