import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Die Elementklasse <kennzeichnungsdefinition>,
 * zu der der <kennzeichnendefelder>-Knoten gehört
 * und Element von <feldgruppe> ist.
**/

public class KennzeichnungsDefinition extends FeldGruppe {
    
    public KennzeichnungsDefinition(DsvFrame derFrame,Node domNode){
        super(derFrame,domNode);
    }
    
    
    /**
     * Reads the <technischeInfo> node of node, which must be an Element. Returns the first
     * <kennzeichnungsdefinition> among its descendants in document order, and aborts if there is
     * none.
     */
    public static Node getKennzeichnungsDefinitionNode(Node node){
        Node kennzeichnungsdefinitionNode=null;
        //  1. hole den <technischeInfo>-Knoten für node
        Element x=(Element)TechInfo.getTechInfoNode(node);
        //  2. in diesem Knoten: suche <kennzeichnungsdefinition>
        NodeList kennzeichungsdefinitionNodes=x.getElementsByTagName("kennzeichnungsdefinition");
        if (kennzeichungsdefinitionNodes.getLength()==0) 
            DSV.programmAbbruch("Kennzeichnungsdefinition findet keinen <kennzeichnungsdefinition>");
        kennzeichnungsdefinitionNode=kennzeichungsdefinitionNodes.item(0);
        return kennzeichnungsdefinitionNode;
    }
    
    
    //////////////////////////////////////////////////////////////////////
    // es gibt keine Menüeinträge.
    //
    public Vector getMenuItems(){
        // zur Zeit gibt es keine anderen.
        Vector v=new Vector();
        // A new empty Vector each call, so this node offers no popup entries.
        return v;
    }
    
    
}
