/*
 * Field group node for the start of a record: a static helper finds the first satzanfang element
 * below a node's technical info, and the tree label appends the teilsatz attribute value when
 * present.
 */
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Satzanfang extends FeldGruppe
{
      public Satzanfang(DsvFrame derFrame, Node node)
        {
          super(derFrame, node);
        }
      
      public static Node getSatzanfangNode (Node node)
      {
        Node satzanfangNode = null;
        
        Element x = (Element) TechInfo.getTechInfoNode(node);
        // getElementsByTagName searches all descendants, so a nested satzanfang also counts; the
        // first in document order is used and none ends the program.
        NodeList satzanfangNodes = x.getElementsByTagName("satzanfang");
        if (satzanfangNodes.getLength() ==0)
          {DSV.programmAbbruch("Satzanfang findet keinen <satzanfang>");}
        satzanfangNode = satzanfangNodes.item(0);
          
        
        return satzanfangNode;
      }
      
      public String getJTreeText() {
        String text = getName();
        if (domNode.hasAttributes())
        {
          Attr teilsatz = (Attr)domNode.getAttributes().getNamedItem ("teilsatz");
          if (teilsatz != null) {text = text + " "+ teilsatz.getValue();}
        } 
        
        // A null name without a teilsatz attribute gives an empty label.
        return text==null ? "" : text;
      }
      
      
    }
