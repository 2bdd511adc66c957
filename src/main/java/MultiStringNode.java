import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.Node;

/**
 * Elementklasse für einen mehrzeiligen Kommentar, erbt von StringNode,
 * um die (komplette) Umlaute-Verwaltung zu übernehmen
 */

public class MultiStringNode extends StringNode {
  
  //////////////////////////////////////////////////////////////////////////////
  // die Breite und Höhe des Feldes ist für alle gleich
  private static final int MSFELD_BREITE = 220;
  private static final int MSFELD_HOEHE = 110;
  //////////////////////////////////////////////////////////////////////////////
  
  /** Liste aller Fenster, die irgendwo angezeigt sind
   */
  private static LinkedList alleFenster=new LinkedList();
  
  //////////////////////////////////////////////////////////////////////////////
  /** Konstruktor: Erzeugt einen MultiStringNode, indem der übergebene 
   * DsvNode übernommen wird.
   */
  public MultiStringNode(DsvFrame derFrame,Node einNode){
    super(derFrame,einNode);
  }
  
  
  //////////////////////////////////////////////////////////////////////////////
  // ein Editor-Fenster in der Elementliste
  public Container newContainer(){
    // The Fenster constructor registers itself in alleFenster, so editor and preview windows are
    // both kept up to date.
    Fenster f = new Fenster();
    return f;
  }
  
  public Container newVorschauContainer() {
      Fenster f = new Fenster();
      f.disabledAndSmall();
      return f;
  }
  
  
  /**
   * Windows not removed here stay in the list and keep being refreshed by wertEintragen.
   */
  public void killContainer(Container c){
    alleFenster.remove(c);
  }
    
  private class Fenster extends JScrollPane {
      
    private JTextArea textarea;  // das eigentliche Kommentarfeld (= Feld der Zeilen/ZeilenVorschau)
    
    public Fenster() {
      alleFenster.add(this);
      textarea = new JTextArea(gibValue());
      textarea.setLineWrap(true);
      textarea.setWrapStyleWord(true);
      setViewportView(textarea);      
      setPreferredSize(new Dimension(MSFELD_BREITE, MSFELD_HOEHE));  

      if(hatSchreibschutz()) {
          textarea.setEnabled(false);
      }
            
      // einen FocusListener einbauen: wenn Fokus verloren wird,
      // dann auswerten.
      textarea.addFocusListener(  new FocusListener(){
        public void focusGained(FocusEvent e){};
        public void focusLost(FocusEvent e) {
          // Stores the text and refreshes every registered window, previews included.
          wertEintragen(textarea.getText());
        };
      });
      
      // ESC stellt den gespeicherten Wert wieder her
      textarea.addKeyListener(  new KeyAdapter() {
        public void keyPressed(KeyEvent e){
          if (e.getKeyCode()==KeyEvent.VK_ESCAPE){
            // ESC drops unsaved typing by reloading the stored value. Focus goes back to the text
            // area so editing can continue.
            aktualisiereAnzeige();
            textarea.requestFocus();
          }
        };
      });
      
    }  
    
    
    // stellt den im Knoten stehenden Inhalt als Wert ein
    private void aktualisiereAnzeige() {
      textarea.setText(gibValue());
    }
      
      
    // bestellt Vorschaufenster "klein und gemein" (:-#)
    public void disabledAndSmall() {
      textarea.setEnabled(false);
      // dabei wird die Höhe halbiert
      setPreferredSize(new Dimension(MSFELD_BREITE, (MSFELD_HOEHE/2)));
    }
    
        
  }
    
    
  public void wertEintragen(String wert) {
    // The value is stored before the loop, so every window reads the new content.
    setzValue(wert);
    for (int i=0;i<alleFenster.size();i++) {            
      if (alleFenster.get(i) != null)
        ((Fenster)alleFenster.get(i)).aktualisiereAnzeige();
    }
  }
  
  
}
