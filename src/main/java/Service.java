/*
 * Wraps a service element and delegates its label, version defaults and window to its required
 * info child. It reads and writes the eingefroren attribute, where only the value 1 counts as
 * frozen. It gives a new service a referenz ID built from the current time before initialising the
 * nodes inside it. Static helpers locate the first service element of a document.
 */
import java.awt.Container;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Service extends DsvNode {

  private Info info;

  private boolean serviceNodeIstBekannt = false;
  private Node serviceNode = null;
	private static final String EINGEFROREN = "eingefroren";

  public Service(DsvFrame derFrame, Node domNode) {
    super(derFrame, domNode);
    Node infoNode = domElementWithTagName("info");
    // Every service needs an info child; without one the program aborts before info is set.
    if (infoNode == null)
      DSV.programmAbbruch("info ist nicht definiert!");
    info = new Info(derFrame, infoNode);
  }

  public String getJTreeText() {
    return info.getJTreeText();
  }

  public float getVersionsDefault() {
    return info.getVersionsDefault();
  }

  public float getVersionserhoehung() {
    return info.getVersionserhoehung();
  }

	public Container newContainer() {
  	return info.newContainer();
  }

  public void killContainer() {
    // The info window is released before the base class cleans up.
    info.killContainer();
    super.killContainer();
  }

  public static Node getServiceNode(Node node) {
    Document doc = node.getOwnerDocument();
    return getServiceNode(doc);
  }
  public static Node getServiceNode(Document doc) {
    // Takes the first service element anywhere in the document; if there is none, the program
    // aborts.
    NodeList services = doc.getElementsByTagName("service");
    if (services.getLength() == 0)
      DSV.programmAbbruch("Service findet keinen <service>");
    return services.item(0);
  }

	public boolean istEingefroren(){
  	if (this.domNode.hasAttributes()) {
    	if (this.domNode.getAttributes().getNamedItem(EINGEFROREN) != null) {
    		String s = this.domNode.getAttributes().getNamedItem(EINGEFROREN).getNodeValue();
      	if (s != null) {
      		// Only the exact value 1 means frozen; a missing attribute, 0 or any other value reads
      		// as not frozen.
      		return s.equals("1");
      	}
    	}
		}
		return false;
  }

  public void einfrieren(){
   	if (domNode.hasAttributes()) {
    	if (domNode.getAttributes().getNamedItem(EINGEFROREN) != null) {
     		domNode.getAttributes().getNamedItem(EINGEFROREN).setNodeValue("1");
    	} else {
    		erzeugeEingefroren();
    	}
   	} else {
    	erzeugeEingefroren();
  	}
  }

  public void einfrieren(boolean eingefroren){
  	// Unlike the parameterless variant, false writes an explicit 0, creating the attribute if
  	// needed.
  	String value = "0";
    if(eingefroren){
    	value = "1";
    }
   	if (domNode.hasAttributes()) {
    	if (domNode.getAttributes().getNamedItem(EINGEFROREN) != null) {
     		domNode.getAttributes().getNamedItem(EINGEFROREN).setNodeValue(value);
    	} else {
    		erzeugeEingefroren(value);
    	}
   	} else {
    	erzeugeEingefroren(value);
  	}
  }

  /**
	* legt das Attribut "eingefroren" mit dem Wert "1" an
	*/
  private void erzeugeEingefroren(){
  	// The cast below requires domNode to be an Element; setAttributeNode replaces any existing
  	// attribute of that name.
  	Document doc = domNode.getOwnerDocument();
    Attr attr = doc.createAttribute(EINGEFROREN);
    attr.setNodeValue("1");
    ((Element)domNode).setAttributeNode(attr);
  }

  private void erzeugeEingefroren(String value){
  	Document doc = domNode.getOwnerDocument();
    Attr attr = doc.createAttribute(EINGEFROREN);
    attr.setNodeValue(value);
    ((Element)domNode).setAttributeNode(attr);
  }

  public void setServiceUnbekannt() {
    // das gilt f\u00fcr den gesamten Service
    serviceNodeIstBekannt = false;
  }

  public void initialisiereNeuenService() {
    // DSVReferenz ID initialisieren
    DateFormat dsvDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    // The ID is ID- followed by a 17-digit timestamp down to milliseconds; setAttributeNode
    // replaces any existing referenz attribute.
    String attWert = "ID-" + dsvDateFormat.format(new Date());
    Attr newAttr = domNode.getOwnerDocument().createAttribute("referenz");
    newAttr.setNodeValue(attWert);
    ((Element)domNode).setAttributeNode(newAttr);

    initialisiereKnotenImNeuenService();
  }
}
