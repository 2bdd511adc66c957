/*
 * Lists the satzart groups and references of a message type; it only supplies its own window
 * class, which adds nothing to the inherited SatzartGruppenListe window.
 */
import java.awt.Container;

import org.w3c.dom.Node;

/**
 * Gruppe von Referenzen auf Satzarten.
**/

public class NachrichtentypElemente extends SatzartGruppenListe {
    
    public NachrichtentypElemente(DsvFrame derFrame,Node domNode){
        super(derFrame,domNode);  // dann kommt die Initialisierung von NachrichtentypElemente
    }                        
    
	public Container newContainer(){
		return new NachrichtentypElementeFenster();
	}
    
    private class NachrichtentypElementeFenster extends SatzartGruppenListeFenster{
    
    	public NachrichtentypElementeFenster(){
    		super();
    	}
    
    }
    
}
