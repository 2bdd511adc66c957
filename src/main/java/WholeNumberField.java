import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Ein Textfeld, in das nur ganze Zahlen eingegeben werden koennen.
 */
public class WholeNumberField extends JTextField {

  public WholeNumberField (int value, int columns) {
    super (columns);
    setText (Integer.toString (value));
  }

  public int getValue () {
    try {
      return Integer.parseInt (getText ());
    } catch (NumberFormatException e) {
      // ein leeres Feld (oder nur ein Minus) gilt als 0
      return 0;
    }
  }


  protected Document createDefaultModel () {
    return new WholeNumberDocument ();
  }

  /** Nimmt nur Ziffern an, und ein Minus am Anfang. */
  protected class WholeNumberDocument extends PlainDocument {
    public void insertString (int offs, String str, AttributeSet a) throws BadLocationException {
      if (str == null) return;
      for (int i = 0; i < str.length (); i++) {
        char c = str.charAt (i);
        if (!Character.isDigit (c) && !(c == '-' && offs + i == 0)) {
          Toolkit.getDefaultToolkit ().beep ();
          return;
        }
      }
      super.insertString (offs, str, a);
    }
  }
}
