/*
 * Presents the DOM element that holds all Feld entries as a sortable table of name, bytes,
 * datatype and decimals. Row count and row access go through the frame's node cache keyed by
 * domNode, and FelderFenster resets that cache through aktualisiereCache. Any change reported to
 * the list is passed upward with only the list itself as the changed node. New rows come from
 * Feld.neuesElement, and pasted rows are taken only when the clipboard holds nothing but "feld"
 * elements.
 */
import java.awt.Container;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*  Program:    DSV
    Description: List of Felder.
*/

public class Felder extends DsvSortliste {

  /**
   * Konstruktor
   */

  public Felder (DsvFrame derFrame, Node domNode) {
    super (derFrame, domNode);
  }
  
  /**
   * The received list is dropped; the parent gets a one-element list with this node, and without a
   * parent nothing is reported.
   */
  public void bekommtMeldungVon (LinkedList denVeraenderten) {

    // Hänge mich an meinen Parentknoten dran:
    Node parent = domNode.getParentNode ();
    if (parent != null) {
      DsvNode meinParent = getSpecialDsvNode (parent);
      LinkedList ich = new LinkedList ();
      ich.add (this);
      meinParent.bekommtMeldungVon (ich);
    }
  }

  public Container newContainer () {      
    return new FelderFenster ();
  }


  /**
   * Überladene Methoden für das resetCache brauche ich hier
   */
  
  public int childCount () {
    // Both counting and lookup use the frame's cache instead of walking the DOM, so they reflect
    // it only after a nodeCacheReset.
    return derFrame.nodeCacheGibAnzahl (domNode);
  }
  
  public DsvNode child (int searchIndex) {
    return derFrame.nodeCacheGibDsvNode (domNode, searchIndex);
  }

  public Vector getMenuItems () {
    Vector v = super.getMenuItems ();

    v.add (getNeuAmEndeMenuItem (this, Feld.neuesElement (domNode.getOwnerDocument ())));
    v.add (getPasteAmEndeMenuItem (this, new String[] {"feld"}, true));

    return v;
  }


  /**
   * Innere Klasse
   */

  private class FelderFenster extends DsvSortliste.SortlisteFenster {

    public FelderFenster () {
      super ();

      // Four widths for the four header columns added in fuelleHeader, in the same order.
      TableColumnModel colMod = dieTabelle.getColumnModel ();
      TableColumn column = null;
      column = colMod.getColumn (0);
      column.setPreferredWidth (355);
      column = colMod.getColumn (1);
      column.setPreferredWidth (45);
      column = colMod.getColumn (2);
      column.setPreferredWidth (80);
      column = colMod.getColumn (3);
      column.setPreferredWidth (45);

    }

    protected void fuelleHeader () {
      // Order must match the switch in getValueAt: 0 name, 1 bytes, 2 datatype, 3 decimals.
      header.add ("Name");
      header.add ("Bytes");
      header.add ("Datentyp");
      header.add ("Nachkommastellen");
    }

    protected void neueZeile () {
      Document doc = Felder.this.domNode.getOwnerDocument ();
      Element e = Feld.neuesElement (doc);
      // The inserted node is selected in the frame right away.
      Felder.this.derFrame.selektiereKnoten (knotenEinfuegen (Felder.this, e));
    }

    protected void zeileEinfuegen () {
      // Mixed clipboard contents are ignored; only pure "feld" content is pasted, with new ids.
      if (DSV.zwischenablageEnthältNur ("feld")) {
        zwischenablageEinfuegenWithNewId (Felder.this);
      }
    }

    public Object getValueAt (int rowIndex, int columnIndex) {

      Feld zeile = (Feld) Felder.this.elementAt (rowIndex);
      // A missing row is treated as fatal, and the message names the row index.
      if (zeile == null)
        DSV.programmAbbruch ("Zeile " + rowIndex + " in Felderliste nicht da!");
      
      String s = "";
      switch (columnIndex) {
      case 0: s = zeile.getName ();
	break;
      case 1: s = zeile.getBytes ();
	break;
      case 2: s = zeile.getDatentyp ();
	break;
      case 3: s = zeile.getNachkommastellen ();
	break;
      default: s = "--Error--";
      }
      return s;
    }
    protected void aktualisiereCache () {
      Felder.this.derFrame.nodeCacheReset (Felder.this.domNode);
    }
  }
}
