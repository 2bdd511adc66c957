import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Ein Textfeld fuer Dezimalzahlen, die mit dem uebergebenen Format
 * angezeigt und gelesen werden.
 */
public class FloatField extends JTextField {

  private DecimalFormat format;

  public FloatField (float value, int columns, DecimalFormat format) {
    super (columns);
    this.format = format;
    setText (format.format (value));
  }

  public float getValue () {
    try {
      return format.parse (getText ()).floatValue ();
    } catch (ParseException e) {
      // ein leeres Feld gilt als 0
      return 0;
    }
  }

  protected Document createDefaultModel () {
    return new FloatDocument ();
  }

  /** Nimmt nur Ziffern, den Dezimalpunkt und ein Minus am Anfang an. */
  protected class FloatDocument extends PlainDocument {
    public void insertString (int offs, String str, AttributeSet a) throws BadLocationException {
      if (str == null) return;
      for (int i = 0; i < str.length (); i++) {
        char c = str.charAt (i);
        if (!Character.isDigit (c) && c != '.' && !(c == '-' && offs + i == 0)) {
          Toolkit.getDefaultToolkit ().beep ();
          return;
        }
      }
      super.insertString (offs, str, a);
    }
  }
}
