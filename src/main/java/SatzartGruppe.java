import java.awt.Container;
import java.util.LinkedList;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Verkapselt einen Satzgruppen-Knoten. <p>
 *
 * <br clear=all>
 * <hr>
 */
public class SatzartGruppe extends DsvReferenzGruppe {

	/** Die Liste der enthaltenen Elemente. */
	private SatzartGruppenElemente satzartGruppenElemente;

	/** Container für die Liste der vom Knoten enthaltenen 
	 * Knoten. <p>
	 */
	private Container containerSatzartGruppenElemente;

	/**
	 * Erzeuge den Knoten und die Liste seiner Elemente.
	 *
	 * @param derFrame    Verweis auf das Root-Fenster
	 * @param domNode     Der Verweis auf das enthaltene Dom-Objekt
	 */
	public SatzartGruppe(DsvFrame derFrame, Node domNode) {
		super(derFrame,domNode);
		// The element list wraps the same DOM node as this group.
		satzartGruppenElemente = new SatzartGruppenElemente(derFrame, domNode); 
	}

	/**
	 * Erzeuge den Container für diesen Knoten.
	 *
	 * @return    Der neue <code>Container</code>
	 */
	public Container newContainer() {
		return new SatzartGruppeFenster();
	}

	/** Entferne auch den Container der Elementliste */
	public void killContainer() {
		super.killContainer() ;
		// The element list's container has to be removed along with this one.
		satzartGruppenElemente.killContainer() ;
	}

   /**
	  * Kennzeichne Änderungen an enthaltenen Satzartgruppen, Satzartreferenzen
	  * und an der Verknüpfungsart.
	  */
	 public void bekommtNurMeldungVon(LinkedList denVeraenderten) {
			for(int i = 0 ; i < denVeraenderten.size() ; i++) {
				 DsvNode knoten = (DsvNode)denVeraenderten.get(i);
				 String knotenName = knoten.getNodeName();
				 // Changes to a nested Satzartgruppe or Satzartreferenz pass on their own kind of
				 // change.
				 if (knotenName.equals("satzartgruppe")) {
						kennzeichnenAenderung(((DsvNamedNode)knoten).gibAenderungsart());
				 } else 
				 if (knotenName.equals("satzartreferenz")) {
						kennzeichnenAenderung(((DsvNamedNode)knoten).gibAenderungsart());
				 } else 
				 if (knotenName.equals("verknuepfungsart")) {
						// Any change to the Verknüpfungsart is always marked as version-relevant.
						kennzeichnenAenderung(AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG);
				 }
			}
			super.bekommtNurMeldungVon(denVeraenderten) ;
	 }

	 public void haengeMichDran(LinkedList denVeraenderten) {
			// A node without a parent, such as the document root, reports to no one.
			Node parent = domNode.getParentNode();
			if (parent!=null) {
				 DsvNode meinParent = getSpecialDsvNode(parent);		
				 LinkedList ich = new LinkedList();
				 ich.add(this);
				 meinParent.bekommtMeldungVon(ich);
			}
	 }

	 /**
		* Container für diesen Knoten, der als Root des
		* Baums ausgewählt wurde. <p>
		*
		* Ergänzt den Basis-Container um ein Register mit der Liste
		* der darunter liegenden Knoten.
		*/
	 protected class SatzartGruppeFenster extends Fenster {

		  /** Füge das Register "Liste" hinzu */
		  public SatzartGruppeFenster() {
				super() ;

				// The container is kept in a field so that killContainer can reach the element
				// list's view.
				containerSatzartGruppenElemente = satzartGruppenElemente.newContainer() ;
				addTab("Liste", containerSatzartGruppenElemente) ;
		  }
	 }

	 public static void neuerKnoten(Node parent) {
			Document doc = parent.getOwnerDocument();
			parent.appendChild(neuesElement(doc));
	 }


	/**
	 * Every new group gets a verknuepfungsart child with combobox "verknuepfungsartbox" and the
	 * text "Sequenz". SatzartGruppenElemente aborts if that child is missing.
	 */
	public static Element neuesElement(Document doc) {
			Element satzartgruppe = doc.createElement("satzartgruppe");
			 DsvReferenzGruppe.neuerKnoten(satzartgruppe);
			Element verknuepfungsart = doc.createElement("verknuepfungsart");

			Attr combobox = doc.createAttribute("combobox");
			combobox.setValue("verknuepfungsartbox");
			verknuepfungsart.setAttributeNode(combobox);
			satzartgruppe.appendChild(verknuepfungsart);
			verknuepfungsart.appendChild(doc.createTextNode("Sequenz"));
			return satzartgruppe;
	 }


	public Vector getMenuItems() {
			Vector v = super.getMenuItems();
			Document doc = domNode.getOwnerDocument();
			// neuesElement is called once per menu item, so each item inserts its own fresh
			// element.
			v.add(getNeuMenuItem(this,
						neuesElement(doc), "neue Satzartgruppe (davor)", DSV.getIcon(DSV.ICON_NEUE_GRUPPE)));
			v.add(getNeuMenuItem(this,
				SatzartReferenz.neuesElement(doc), "neue Satzartreferenz (davor)", DSV.getIcon(DSV.ICON_NEW)));
			v.add(getNeuAmEndeMenuItem(this, neuesElement(doc), "neue Satzartgruppe (in der Gruppe)", DSV.getIcon(DSV.ICON_NEUE_GRUPPE)));
			v.add(getNeuAmEndeMenuItem(this, SatzartReferenz.neuesElement(doc), "neue Satzartreferenz (in der Gruppe)", DSV.getIcon(DSV.ICON_NEW)));
			
			v.add(getCopyMenuItem(this));
			// Only Satzartreferenzen and Satzartgruppen may be pasted into a Satzartgruppe.
			v.add(getPasteMenuItem(this, new String [] { "satzartreferenz", "satzartgruppe"}, false, "Einfügen (davor)"));			
			v.add(getPasteAmEndeMenuItem(this, new String [] { "satzartreferenz", "satzartgruppe"}, false, "Einfügen (in der Gruppe)"));			
			v.add(getVCutMenuItem(this));
			v.add(getCutMenuItem(this));
			v.add(getVLoeschenMenuItem(this));
			v.add(getLoeschenMenuItem(this));

			return v;
	 }

}
