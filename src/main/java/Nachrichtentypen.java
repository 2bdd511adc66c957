/*
 * Sorted list node holding message types; its window lets the user add a new message type or paste
 * copied ones, and any change below it is reported upward as a change of the list itself only.
 */
import java.awt.Container;
import java.util.LinkedList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Sortierte Liste von evtl. unterschiedlichen Nachrichtentypen.
**/

public class Nachrichtentypen extends DsvSortliste {

    public Nachrichtentypen(DsvFrame derFrame,Node domNode){
        super(derFrame,domNode);
    }
        
    //////////////////////////////////////////////////////////////////////////////
    /** 
     * Meldet nur sich selbst beim Elternknoten als verändert.
     */
    public void bekommtMeldungVon(LinkedList denVeraenderten){
        // The changed nodes are dropped: the parent gets a fresh list containing only this node,
        // and at the root nothing happens.
        Node parent=domNode.getParentNode();
        if (parent!=null){
            DsvNode meinParent=getSpecialDsvNode(parent);
            LinkedList ich = new LinkedList();
            ich.add(this);
            meinParent.bekommtMeldungVon(ich);
        };
    }

	public Container newContainer(){
		return new NachrichtentypenFenster();
	}
    
    private class NachrichtentypenFenster extends SortlisteFenster{
    
    	public NachrichtentypenFenster(){
    		super();
    	}
    
        // Neue Zeile: neuen Nachrichtentyp einfügen und selektieren
        protected void neueZeile() {
        	Document doc=domNode.getOwnerDocument();
            Element e=Nachrichtentyp.neuesElement(doc);
    	    // The new element is inserted into this list, and the node returned by knotenEinfuegen
    	    // becomes the selection in the frame.
    	    derFrame.selektiereKnoten(knotenEinfuegen(Nachrichtentypen.this,e));
    	}  

        protected void zeileEinfuegen() {
            // Pasting only happens when the clipboard holds nothing but nachrichtentyp elements;
            // they get new ids when inserted.
            if (DSV.zwischenablageEnthältNur("nachrichtentyp")) {
                zwischenablageEinfuegenWithNewId(Nachrichtentypen.this);
            }
		}
    
    }
    
    //////////////////////////////////////////////////////////////////////
    // Auf der Liste lassen sich nur neue Nachrichtentypen
    // anhängen
    //
    public Vector getMenuItems(){
        Vector v=super.getMenuItems();
        v.add(getNeuAmEndeMenuItem(this,Nachrichtentyp.neuesElement(domNode.getOwnerDocument())));
        v.add(getPasteAmEndeMenuItem(this,new String[]{"nachrichtentyp"},true));
        return v;
    }
    
}
