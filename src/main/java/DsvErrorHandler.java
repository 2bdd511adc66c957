/*
 * SAX error handler that puts the constructor's text and the line number before each message. The
 * first warning and the first error go to DSV.programmWarnung, later ones only to System.err, and
 * a fatal error goes to DSV.programmAbbruch.
 */
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DsvErrorHandler
    implements ErrorHandler
{

  /**
   * The two flags are separate, so each handler instance shows at most one warning dialog and one
   * error dialog.
   */
  private boolean   warningGezeigt = false;
  private boolean   errorGezeigt   = false;
  private String text           = "";


  public DsvErrorHandler (String s) {
    text = s;
  }

  public void warning (SAXParseException e)
  throws SAXException
  {
    String s = text + "\nXML-Warnung (Zeile: " +
               e.getLineNumber() + "): " + e.getMessage();
    if (warningGezeigt) {
      System.err.println(s);
    } else {
      warningGezeigt = true;
      DSV.programmWarnung(s);
    }
  }

  public void error (SAXParseException e)
  throws SAXException
  {
    String s = text + "\nXML-Fehler (Zeile: " +
               e.getLineNumber() + "): " + e.getMessage();
    if (errorGezeigt) {
      System.err.println(s);
    } else {
      errorGezeigt = true;
      DSV.programmWarnung(s);
    }
  }

  public void fatalError (SAXParseException e)
  throws SAXException
  {
    DSV.programmAbbruch(text + " (Zeile: " + e.getLineNumber() + ")\n" + e.toString());
  }
}
