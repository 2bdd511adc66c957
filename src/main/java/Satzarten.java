/*
 * Represents the document's record-type collection as a sortable list whose children are read from
 * the frame's node cache. New record types are added through the window and menu, and pasted ones
 * go through a variant that gives them new IDs. After changes, the cache for this node is reset.
 * Change notices are not handled here but forwarded to the parent with this node alone.
 */
import java.awt.Container;
import java.util.LinkedList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Satzarten extends DsvSortliste {

  public Satzarten(DsvFrame derFrame, Node domNode) {
    super( derFrame, domNode);
  }

  public static Node getSatzartenNode(Node node) {
    Node satzartenNode = null;
    Document doc = node.getOwnerDocument();
    // Searches the whole document of whatever node is given and takes the first match; the program
    // aborts when there is none.
    NodeList satzarten = doc.getElementsByTagName(DsvStatic.TAG_SATZARTEN);
    if (satzarten.getLength() == 0)
      DSV.programmAbbruch("Satzarten findet keine <satzarten>");
    satzartenNode = satzarten.item(0);
    return satzartenNode;
  }

  public void bekommtMeldungVon(LinkedList denVeraenderten) {
    Node parent = domNode.getParentNode();
    if (parent != null) {
      DsvNode meinParent = getSpecialDsvNode(parent);
      LinkedList ich = new LinkedList();
      ich.add(this);
      meinParent.bekommtMeldungVon(ich);
    }
  }

  public Container newContainer() {
    return new SatzartenFenster();
  }

  private class SatzartenFenster extends SortlisteFenster {

      public SatzartenFenster() {
        super();
      }

      protected void neueZeile() {
        Document doc = domNode.getOwnerDocument();
        Element e = Satzart.neuesElement(doc);
        derFrame.selektiereKnoten(knotenEinfuegen(Satzarten.this, e));
      }


      protected void zeileEinfuegen() {
        // Pastes only when the clipboard holds record types alone, and uses the variant named for
        // assigning new IDs.
        if (DSV.zwischenablageEnth\u00E4ltNur("satzart")){
          zwischenablageEinfuegenWithNewId(Satzarten.this);
        }
      }


  		/**
  		 * Resetting the cache for this node lets child and childCount, which read from it, reflect
  		 * the changed children.
  		 */
  		protected void aktualisiereCache() {
      	// Cache fuer diesen Knoten neu aufbauen
    		derFrame.nodeCacheReset(domNode);
    	}

  }

  public Vector getMenuItems() {
    Vector v = super.getMenuItems();

    v.add(getNeuAmEndeMenuItem(this, Satzart.neuesElement(domNode.getOwnerDocument())));
    v.add(getPasteAmEndeMenuItem(this, new String[]{"satzart"}, true));

    return v;
  }

  // CACHE METHODEN ------------------

  public DsvNode child(int searchIndex) {
    // Children are looked up in the frame's cache by this node and index rather than read from the
    // DOM.
    return derFrame.nodeCacheGibDsvNode( domNode, searchIndex);
  }

  public int childCount() {
    return derFrame.nodeCacheGibAnzahl( domNode);
  }

}
