/*
 * A field group for the record end. It marks itself with the change kind of a changed blank-space
 * reference before passing notices to the base class. A helper finds the satzende element within
 * the technical-info node.
 */
import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Satzende extends FeldGruppe {

  public Satzende(DsvFrame derFrame, Node domNode) {
    super(derFrame, domNode);
  }

  // reagiert nur auf Meldungen einer LeerstellenReferenz
  public void bekommtNurMeldungVon(LinkedList denVeraenderten) {
    for (int i=0; i<denVeraenderten.size(); i++) {
      // als DsvNamedNode, um die Aenderungsart zu uebernehmen
      DsvNode knoten = (DsvNode)denVeraenderten.get(i);
      String knotenName = knoten.getNodeName();
      // The first blank-space reference in the list supplies the change kind; it must be a
      // DsvNamedNode for the cast to succeed.
      if (knotenName.equals("leerstellenreferenz")) {
        kennzeichnenAenderung(((DsvNamedNode)knoten).gibAenderungsart());
        break;
      }
    }
    super.bekommtNurMeldungVon(denVeraenderten);
  }

  public static Node getSatzendeNode(Node node) {
    Node satzendeNode = null;
    // direkt unterhalb von TI
    Element x = (Element)TechInfo.getTechInfoNode(node);
    
    // getElementsByTagName searches all descendants in document order, so the first satzende at
    // any depth is used; if there is none, the program aborts.
    NodeList satzendeNodes = x.getElementsByTagName("satzende");
    if (satzendeNodes.getLength() == 0)
      DSV.programmAbbruch("Satzende findet keinen <satzende>");
    satzendeNode = satzendeNodes.item(0);
    return satzendeNode;
  }
}
