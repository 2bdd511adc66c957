import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.LinkedList;

import org.w3c.dom.Node;

/**
 * Eine Elementklasse, die die Eingabe von Ganzen Zahlen erzwingt.
**/

public class IntegerNode extends DsvNode {
    
    /**
     * Shared by all IntegerNode instances. Windows are added in newContainer and leave the list
     * only through killContainer.
     */
    private static LinkedList alleFenster = new LinkedList();
    
    //////////////////////////////////////////////////////////////////////////////
    // Konstruktor
    /**
     * Erzeugt einen IntegerNode, indem der übergebene DSVNode übernommen wird.
    **/
    
    public IntegerNode(DsvFrame derFrame,Node einNode){
        super(derFrame,einNode);  // Dann wird für den übergebenen Knoten ein Konstruktoraufruf gemacht.
        if (einNode!=null){
            try {
                String content = content();
                // Blank or whitespace-only content counts as 0, so an empty new node passes this
                // check. Any other non-numeric text aborts the program.
                if (content.trim().equals("")) content = "0";
                Integer.parseInt(content);
            } catch(NumberFormatException nfe){
                DSV.programmAbbruch("folgendes ist kein Integer:"+content());
            }
        }
    }
    
    
    //////////////////////////////////////////////////////////////////////////////
    // ein Editor-Fenster in der Elementliste
    public Container newContainer(){
        Fenster f=new Fenster();
        alleFenster.add(f);
        return f;
    }

    public void killContainer(Container c){
        alleFenster.remove(c);
    }
    
    private class Fenster extends WholeNumberField {
        
        public Fenster(){
            super(gibValue(),10); //noch hartkodiert: 10 Spalten breit
            if (hatSchreibschutz()) {
                setEnabled(false);
            }
            // einen FocusListener einbauen: wenn Fokus verloren wird,
            // dann auswerten.
            addFocusListener(  new FocusListener(){
                    public void focusGained(FocusEvent e){};
                    public void focusLost(FocusEvent e){
                        // Writes the field's number back to the node whenever the field loses
                        // focus.
                        setzValue(Fenster.this.getValue());
                    };
                });
        }

        
    }

    private void setzValue(int s){
        // An unchanged number neither marks the frame modified nor sends a notification.
        if(gibValue()!=s){
            // falls Wert verändert:
            derFrame.setDataModified();
            setContent(Integer.toString(s));
            bekommtMeldungVon(new LinkedList());
        };
    }

    private int gibValue(){
        int value=0;
        try {
            String content = content();
            // Same rule as in the constructor: blank reads as 0, other non-numeric text aborts.
            if (content.trim().equals("")) content = "0";
            value = Integer.parseInt(content);
        } catch(NumberFormatException nfe){
            DSV.programmAbbruch("folgendes ist kein Integer:"+content());
        }
        return value;
    }
    
}
