import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class SatzartGruppenElemente extends SatzartGruppenListe {

	 private ComboboxNode dieVerknuepfungsart;
	private Container containerDieVerknuepfungsart;

	private static final String FENSTER_VERKNUEPFUNSART = "Verknüpfungsart";

	/**
	 * Erzeuge die Liste der Elemente einer Satzartgruppe und den Knoten
	 * für deren <code>verknuepfungsart</code>.
	 *
	 * @param derFrame   Ein Verweis auf das Root-Fenster
	 * @param domNode    Das Dom-Element
	 */
	public SatzartGruppenElemente(DsvFrame derFrame, Node domNode){
			super(derFrame, domNode);
			// A Satzartgruppe has to contain a verknuepfungsart element; without one, the program
			// aborts before the ComboboxNode is built.
			Node temp = domElementWithTagName("verknuepfungsart");
			if (temp==null) {
				 DSV.programmAbbruch("<verknuepfungsart> in SatzartGruppenElemente nicht definiert");
			}
			dieVerknuepfungsart = new ComboboxNode(derFrame, temp);
	 }

	 /**
	 * Erzeuge ein angepasstes <code>Container</code> für diese Klasse. <code>
	 * SatzartGruppenElemente</code> nutzt dazu die von <code> SatzartGruppenListe</code>
	 * (der Vorgängerklasse) über <code>SatzartGruppenListeFenster</code>
	 * (überladene Innere Klasse) definierte erbende innere Klasse von <code>
	 * Container</code> und erzeugt so den Kontainer. <p>
	 * <code>SatzartGruppenElemente</code> ergänzt diesen um einen ComboBox-
	 * Deklarations-Container
	 *
	 * @return   Der neue <code>Container</code> zu diesem Knoten
	 */
	public Container newContainer() {
		return new SatzartGruppenElementeFenster();
	}

	/**
	 * Entferne den Container von <code>dieVerknuepfungsart</code> und
	 * rufe in der Oberklasse <code>killContainer</code> auf. 
	 */
	public void killContainer(){
			super.killContainer();
			// Only the container held in containerDieVerknuepfungsart is removed. That field holds
			// the one created by the most recent window.
			dieVerknuepfungsart.killContainer(containerDieVerknuepfungsart);
	 }


	/**
	 * Packe in das Basis-Container (<code>SatzartGruppenListeFenster</code>)
	 * den <code>verknuepfungsart</code>-Container an die erste Position.
	 */
	private class SatzartGruppenElementeFenster extends SatzartGruppenListeFenster {
			
			/** Der Panel zum Aufbau der verknuepfungsart-Liste */
			protected JPanel verknuepfungsart;

			/** Erzeuge die nötigen Teile und füge sie zusammen. */
			public SatzartGruppenElementeFenster() {
					super();
					verknuepfungsart = new JPanel(new FlowLayout());
					verknuepfungsart.add(new JLabel(FENSTER_VERKNUEPFUNSART));
					
					// The field is overwritten by each new window, which killContainer depends on.
					containerDieVerknuepfungsart = dieVerknuepfungsart.newContainer();
					verknuepfungsart.add(containerDieVerknuepfungsart);

					// Index 0 puts the Verknüpfungsart panel above the inherited list.
					add(verknuepfungsart, 0);
			}
	}
}
