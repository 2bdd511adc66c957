import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Node;

/** Zwischenablage, die über kopierte DOM-Nodes läuft
 */

public class DsvZwischenablage {
	private Vector zwischenablage = new Vector();
	/** zählt, wie oft die Zwischenablage entnommen wurde */
	private int copyZaehler=0;

	/** der Konstruktor ist dann auch ein gutes clear */
	public DsvZwischenablage() {
		clear();
	}

	/** entleert die Zwischenablage */
	public void clear() {
		zwischenablage.clear();
		copyZaehler=0;
	}

	/** kopiert in die Zwischenablage rein */
	public void copy(Vector derZuKopierende) {
		// A null argument keeps the old content; otherwise the content is replaced and the counter
		// reset.
		if (derZuKopierende != null) {
			clear();
			Enumeration e = derZuKopierende.elements();
			while (e.hasMoreElements()) zwischenablage.add(((DsvNode)e.nextElement()).domNode.cloneNode(true));
		}
	}

	/** gibt eine Aufzählung des Inhalts mit erhöhtem Kopierzähler zurück */
	public ZwischenablageEnumeration getZwischenablage() {
		// Pre-increment: the first take after a copy gets 1.
		return ( new ZwischenablageEnumeration(zwischenablage, ++copyZaehler) );
	}

	/** true - es sind nur Knoten mit den angegebenen Namen drin, oder die Zwischenablage ist leer */
	public boolean enthältNur(String[] namen) {
		// A null list allows nothing, while an empty clipboard allows everything.
		if (namen==null) return false;
		String tempname = "";
		Node tempnode = null;
		Enumeration e = zwischenablage.elements();
		boolean erlaubt = true; // leere Zwischenablage erlauben
		// Stops at the first node whose name is not in namen.
		while ( e.hasMoreElements() && erlaubt == true ) {
			tempnode = (Node) e.nextElement();
			// A null entry is compared as "".
			tempname = (tempnode == null ? "" : tempnode.getNodeName());
			erlaubt = false;
			for (int i=0; i < namen.length; i++) {
				if (tempname.equals(namen[i])) {
					erlaubt=true;
					break;
				}
			}
		}
		return erlaubt;
	}
}
