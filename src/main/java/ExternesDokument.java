import org.apache.xpath.XPathAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.Collator;
import java.util.Locale;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExternesDokument extends DsvNode {

	private static final Collator deCollator  = Collator.getInstance(Locale.GERMAN);

	/** Name des Tags, der den Pfad enthält */
	private static final String TAG_PFAD = "pfad";
	/** Verzeichnis der externen Dokumente, mit abschließendem Backslash */
	public static final String EXTERNE_DOKUMENTE = "ExterneDokumente\\";

	public ExternesDokument(DsvFrame derFrame, Node domNode) {
		super(derFrame, domNode);
	}

	/** 
	 * Setzt den Pfad. 
	 */
	public void setPfad(String value) {
		setContent(value);
	}

	/** Liefert als Inhalt von Pfad zurück */
	public String getPfad() {
		return content();
	}

	/** vergleicht zwei Elemente vom Typ ExternesDokument */
	protected static boolean kleinerGleich(ExternesDokument a, ExternesDokument b) {
		int erg = 0;
		erg = deCollator.compare(a.getPfad().toUpperCase(), b.getPfad().toUpperCase());
		if ( (erg==0) || (erg < 0) ) return true;
		return false;
	}

	/** Ergänzt einen Knoten vom Typ ExternesDokument unter parent 
	 *  @param: pfadname - kann hier "" sein, wenn ohne Werte gearbeitet wird*/
	public static void neuerKnoten(Node parent, String pfadname) {
		Document doc = parent.getOwnerDocument();
		parent.appendChild(neuesElement(doc, pfadname));
	}


	/** Erzeugt ein neues, nicht angehängtes Element.
	 * @param doc - Dokument, in dem das Element erzeugt wird
	 * @param pfadname - kann hier "" sein, wenn ohne Werte gearbeitet wird
	 */
	public static Element neuesElement(Document doc, String pfadname) {
		Element pfad = doc.createElement(TAG_PFAD);
		// null is stored as an empty path.
		pfad.appendChild(doc.createTextNode( (pfadname == null ? "" : pfadname) ));
		return pfad;
	}

	/**
	 * Prüft, ob das externe Dokument schon eingetragen ist
	 * 
	 * @param doc    - die doc
	 * @param dokument - der Pfadname für die Suche
	 */
	public static boolean dokumentIstSchonEingetragen(Document doc, String dokument) {
		boolean eingetragen = false;
		try {
			NodeList temp = null;
			// Matches dateiliste elements anywhere under /service whose pfad child equals dokument
			// exactly.
			temp = XPathAPI.selectNodeList(doc,
					new StringBuilder("/service//dateiliste[").append(TAG_PFAD).append("=\"").append(dokument).append("\"]").toString());
			int anzahl = (temp == null ? 0 : temp.getLength());
			if (anzahl > 0) eingetragen = true; 
		} catch (TransformerException e) {
			DSV.programmWarnung(new StringBuilder("Fehler bei der Suche des externen Dokumentes ").append(dokument).append(" \n").append(e).toString());
			// On a search error the document counts as already present, so a caller checking this
			// adds nothing.
			eingetragen = true; 
		}
		return eingetragen;
	}


	/** kopiert eine Datei, true bei Erfolg */
	public static boolean copyFile(File eingabe, File kopie) {
		FileChannel in = null;
		FileChannel out = null;
		boolean returnCode = false;

		try {
			in = (new FileInputStream(eingabe)).getChannel();
			out = (new FileOutputStream(kopie)).getChannel();
			// Copies from position 0, with the length taken from the source channel.
			out.transferFrom(in, 0, in.size());
			returnCode = true;
		} catch (Exception e) {
			DSV.programmWarnung(new StringBuilder("Kopieren fehlgeschlagen ").append(e).toString());
		} finally {
			try {
				if (in != null) { in.close(); }
				if (out != null) { out.close(); }
			} catch (IOException e) {
				DSV.programmWarnung(new StringBuilder("Schließen von Dateien fehlgeschlagen ").append(e).toString());
				// A failed close also reports failure, even when the copy itself went through.
				returnCode = false;
			}
		}
		return returnCode;
	}

}
