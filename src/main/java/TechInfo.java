/*
 * Represents the techinfo element as a field group that offers no menu items. When notified of
 * changed nodes, it marks itself changed if one of them is a satzanfang, satzende or
 * kennzeichnungsdefinition node, and then passes the whole list on to FeldGruppe. The static
 * lookup finds the first techinfo element in the document that owns any given node, and calls
 * DSV.programmAbbruch when there is none.
 */
import java.util.LinkedList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 *
 * ein Knoten dieser Klasse enthält alle technischen Parameter
 */
public class TechInfo extends FeldGruppe {
    public TechInfo(DsvFrame derFrame, Node domNode) {
          super(derFrame,domNode);
    }
    
    /** suche Technischen Elemente im gesamten Dokument nach einem Knoten mit TagName &lt;techinfo&gt;
    *
    * @param node ein beliebiges Node des Dokuments, in der TechInfo liegen muss
     *
     */    
    public static Node getTechInfoNode(Node node) {
        Node techInfoNode=null;
        // The node must belong to a document; called on the Document node itself, getOwnerDocument
        // returns null.
        Document doc=node.getOwnerDocument();
        NodeList techInfos=doc.getElementsByTagName("techinfo");
        if (techInfos.getLength()==0) {
            DSV.programmAbbruch("TechInfo findet keinen <techinfo>");
        }
        techInfoNode=(techInfos.item(0));
        return techInfoNode;
    }
    @Override
    public Vector getMenuItems() {
        // An empty list, so this node offers no context-menu entries.
        Vector v=new Vector();
        return v;
    }
    @Override
    public void bekommtNurMeldungVon(LinkedList denVeraenderten) {
        // The break stops at the first matching node, so the group is marked at most once, with
        // that node's change kind. Those nodes must be DsvNamedNode instances for the cast.
        for (int i=0;i<denVeraenderten.size();i++) {
            DsvNode knoten=(DsvNode)denVeraenderten.get(i);
            knoten.getNodeName();
            if (((DsvNode)denVeraenderten.get(i)).getNodeName().equals("satzanfang")) {

                this.kennzeichnenAenderung(((DsvNamedNode)knoten).gibAenderungsart());
                break;
            }
            if (((DsvNode)denVeraenderten.get(i)).getNodeName().equals("satzende")) {

                this.kennzeichnenAenderung(((DsvNamedNode)knoten).gibAenderungsart());
                break;
            }
            if (((DsvNode)denVeraenderten.get(i)).getNodeName().equals("kennzeichnungsdefinition")) {

                this.kennzeichnenAenderung(((DsvNamedNode)knoten).gibAenderungsart());
                break;
            }
        }
        // Runs after any marking and for every list, matching or not.
        super.bekommtNurMeldungVon(denVeraenderten);
    }
}
