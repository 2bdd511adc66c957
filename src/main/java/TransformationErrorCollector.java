import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**Dieser ErrorListener sammelt alle anfallenden Fehler und gibt sie in der <tt>printErrors()</tt> im passenden Format aus.
 */


public class TransformationErrorCollector implements ErrorListener{

	/**
	 * Warnings, errors and fatal errors share this list in arrival order, and nothing records
	 * which kind each was.
	 */
	private List<TransformerException> errors;
	public TransformationErrorCollector(){
		errors = new ArrayList<TransformerException>();
	}

	/* (non-Javadoc)
	 * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
	 */
	public void error(TransformerException exception) throws TransformerException {
		errors.add(exception);
	}

	/* (non-Javadoc)
	 * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
	 */
	public void fatalError(TransformerException exception) throws TransformerException {
		// A fatal error is collected and then rethrown, so it ends the transformation.
		errors.add(exception);
		throw exception;
	}

	/* (non-Javadoc)
	 * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
	 */
	public void warning(TransformerException exception) throws TransformerException {
		errors.add(exception);
	}
	/**Gibt eine Stringrepräsentation aller Errors aus.
	 * @return Gibt eine Stringrepräsentation aller Errors aus.
	 */
	@SuppressWarnings("nls")
	public String printErrors(){
		// Returns an empty string when nothing was collected. Each entry is its message, a blank
		// line, its stack trace and another blank line.
		String ergebnis = "";
		for(TransformerException tex : this.errors){
			ergebnis += tex.getMessage();
			ergebnis += "\n\n";
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tex.printStackTrace(pw);
			ergebnis += sw.toString();
			ergebnis += "\n\n";
		}
		return ergebnis;
	}

}
