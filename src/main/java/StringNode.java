import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.JTextField;

import org.w3c.dom.Node;

public class StringNode extends DsvNode {

    /**
    * public StringNode(DsvFrame derFrame, Node einNode) <BR>
    * der Konstruktor
    *
    * @param derFrame - InternalFrame des DSV Satzartenbaueditors
    * @param einNode - Node im Baum
    */
    public StringNode(DsvFrame derFrame, Node einNode) {
        super(derFrame, einNode);
    }

	/**
	* Liste aller Fenster, die einen StringNode anzeigen
	*/
	protected static LinkedList alleFenster = new LinkedList();

	/**
	* public Container newContainer() <BR>
	* erzeugt ein Fenster fuer diesen Node und merkt es sich.
	* @return den Container
	*/
    public Container newContainer() {
     	// The list is static, so it holds the windows of every StringNode instance.
     	Fenster f = new Fenster();
     	alleFenster.add(f);
        return f;
    }
	/**
	* public void killContainer(Container c) <BR>
	* entfernt den Container aus der Liste der Fenster
	*/
    public void killContainer(Container c) {
     	// A container not in the list leaves it unchanged.
     	alleFenster.remove(c);
    }

  	/**
	* erzeugt ein JTextField mit dem Wert des Nodes <BR>
	* der Text wird im Node abgelegt, sobald der Cursor die Komponente verlaesst <BR>
	* mit ESC wird die Anzeige auf den Wert im Node zurueckgesetzt
	*/
    private class Fenster extends JTextField {

        public Fenster() {
            setPreferredSize(new Dimension(FELD_BREITE, FELD_HOEHE));
        	setText(gibValue());
        	// Under write protection the field is disabled and cannot change the node.
        	if (hatSchreibschutz()) {
        	    setEnabled(false);
      		}


        	addFocusListener(new FocusListener() {
          		public void focusGained(FocusEvent e) {}
          		// Typing alone never changes the node. The text is stored only when focus leaves
          		// the field.
          		public void focusLost(FocusEvent e) {
					setzValue(getText());
          		}
          	});

			addKeyListener(new KeyAdapter() {
          		public void keyPressed(KeyEvent e) {
            		// ESC discards the typed text and keeps focus. A later focus loss then stores
            		// the unchanged value, which has no effect.
            		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
              			aktualisiereAnzeige();
              			requestFocus();
            		}
          		}
        	});
    	}

    	private void aktualisiereAnzeige() {
    		setText(gibValue());
    	}

	}
	/**
	* liefert zum Speichern oder Vergleichen den Wert im Node <BR>
	* ist gedacht fuer die Faelle in denen auf den Inhalt zwecks
	* Weiterverarbeitung zugegriffen werden soll <BR>
	*
	*/
    protected String gibValue() {
		return content();
    }

    /**
    * public void setzValue(String s) <BR>
    * bei einer Aenderung wird der Frame als modifiziert markiert, <BR>
    * der Inhalt mit String s aktualisiert und die Aenderung gemeldet
    *
    * @param s             der neue Wert; (null ergibt einen leeren String)
    */
    public void setzValue(String s) {
        // Null counts as an empty string. An equal value neither marks the frame modified nor
        // sends a report.
        if (s == null) {
            s = "";
        }
        if (!gibValue().equals(s)) {
            derFrame.setDataModified();
            setContent(s);
            // The report is sent with an empty list.
            bekommtMeldungVon(new LinkedList()); // Aenderung melden
        }
    }


    /**
    * public void wertEintragen(String wert) <BR>
    * setzt den Wert und aktualisiert die Anzeige aller Fenster
    *
    * @param wert der neue Node-Wert
    */
    public void wertEintragen(String wert) {
    	// The value is stored first so that each refreshed window reads the new content. Each
    	// window reloads from its own node.
    	setzValue(wert);
    	for (int i = 0; i < alleFenster.size(); i++) {
        	// Null entries are skipped.
        	if (alleFenster.get(i) != null) {
    			((Fenster)alleFenster.get(i)).aktualisiereAnzeige();
    		}
    	}
    }


}
