/*
 * Binds a DOM element that holds one float as text to an editable FloatField. The text is checked
 * on construction and parsed again on each gibValue, with blank text read as 0; setzValue formats
 * with the pattern "0.0#" and a '.' separator, flags the frame as modified and reports an empty
 * change list. Each open editor joins the static alleFenster list, is removed again through
 * killContainer and writes its value back on focus loss.
 */
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedList;

import org.w3c.dom.Node;

/**
 * Diese Klasse ist spezifisch für Nodes mit nur einem Float drin
 */

public class FloatNode extends DsvNode {

  /**
   * In dieser LinkedList werden alle aktuell offenen Nodecontainer
   * gespeichert
   */
  private static LinkedList alleFenster = new LinkedList ();

  /**
   * Pattern "0.0#" gives one or two decimals: 2f becomes "2.0", 1.5f "1.5", 1.234f "1.23".
   */
  private DecimalFormat floatFormatter;

  
  /**
   * Konstruktor
   */
  public FloatNode (DsvFrame derFrame, Node einNode) {
    super (derFrame, einNode);

    // A null node skips the check; blank text counts as "0", the same rule gibValue applies.
    if (einNode != null) {
      try {
        String content = content ();
        if (content.trim ().equals ("")) content = "0";
        Float.parseFloat (content);
      } catch (NumberFormatException e) {
        DSV.programmAbbruch ("folgendes ist kein Float:" + content ());
      }
    }

    floatFormatter = new DecimalFormat ("0.0#");
    DecimalFormatSymbols newSymbols = floatFormatter.getDecimalFormatSymbols ();
    // Forced to '.' so the stored text always parses with Float.parseFloat, whatever the default
    // locale.
    newSymbols.setDecimalSeparator ('.');
    floatFormatter.setDecimalFormatSymbols (newSymbols);
    floatFormatter.setParseIntegerOnly (false);
    floatFormatter.setDecimalSeparatorAlwaysShown (true);
    
  }


  /**
   * Überladene Methoden aus DsvNode
   */
    
  public Container newContainer () {
    return new Fenster ();
  }
    
  /**
   * alleFenster is static and shared by all FloatNode instances.
   */
  public void killContainer (Container c) {
    alleFenster.remove (c);
  }


  /**
   * Private Klassen und Methoden für die Ausgestaltung des Textfeldes
   */    

  private class Fenster extends FloatField {
    public Fenster () {
      // Starts with the current value at 10 columns; write-protected nodes get a disabled field.
      super (FloatNode.this.gibValue (), 10, floatFormatter);
      alleFenster.add (this);
      if (hatSchreibschutz ())
        setEnabled (false);

      addFocusListener (new FocusListener () {
          // Nichts muss gemacht werden
          public void focusGained (FocusEvent e) {}

          // Update bei Fokusverlust
          public void focusLost (FocusEvent e) {
              // The value reaches the node only when focus leaves the field.
              FloatNode.this.setzValue (Fenster.this.getValue ());
            }
        });
    }
  }


  /**
   * Setzen und Lesen des Float
   */

  public void setzValue (float s) {
    // An unchanged value returns early, so neither the modified flag nor a change report is set.
    if (gibValue () == s) return;
    derFrame.setDataModified ();
    setContent (floatFormatter.format (s));
    bekommtMeldungVon (new LinkedList ());
  }

  public float gibValue () {
    float value = 0;
    try {
      String content = content ();
      if (content.trim ().equals ("")) content = "0";
      value = Float.parseFloat (content);
    } catch (NumberFormatException e) {
      DSV.programmAbbruch ("folgendes ist kein Float:" + content ());
    }
    return value;
  }
    
}
