import java.awt.Container;
import java.util.LinkedList;

import org.w3c.dom.Node;

/*
  Program:    DSV
  Description: Gruppe of Figuren/Felder
*/

public class Gruppe extends DsvReferenzGruppe {

  /**
   * Konstruktor
   */

  public Gruppe (DsvFrame derFrame, Node domNode) {
    super (derFrame, domNode);
  }

  public Container newContainer () {
    return new Gruppe.Fenster ();
  }

  public void killContainer () {
    super.killContainer ();
  }

  /**
   * A reported name only produces console output here. Every list is then handled by the
   * superclass.
   */
  public void bekommtMeldungVon (LinkedList denVeraenderten) {
    // Reagiere auf Meldungen spezifisch
    
    for (int i=0; i<denVeraenderten.size (); i++) {
      if (((DsvNode) denVeraenderten.get (i)).getNodeName ().equals ("name")) {
        System.out.println ("In einem Feld hat sind ein Name gemeldet");
      }
    }
    
    // Reagiere auf Meldungen allgemein
    super.bekommtMeldungVon (denVeraenderten);
  }


  /**
   * Klasse für das graphische Erscheinungsbild der Gruppe, d.h. wie sieht der Bearbeitungsbereich für die Gruppe aus
   */

  protected class Fenster extends DsvReferenzGruppe.Fenster {

    public Fenster () {
      super ();
      // Adds a tab labelled Liste with no component of its own.
      addTab ("Liste", null);
    }

  }
    
  /**
   * Statische Methoden
   */

  public static void neuerKnoten (Node parent) {
    // Groups are not created through this static method; any call goes to DSV.programmAbbruch.
    DSV.programmAbbruch ("neuerKnoten() in Gruppe nicht definiert");
  }
  
}
