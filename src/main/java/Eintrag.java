import java.text.Collator;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Eintrag extends DsvNode {

	private static final Collator deCollator  = Collator.getInstance(Locale.GERMAN);
	/** Name des Tags, der den Wert enthält */
	private static final String TAG_WERT = "wert";
	/** Konstante für Ausprägung */
	public static final int AUSPRAEGUNG = 0;
	/** Name des Tags, der die Beschreibung enthält */
	private static final String TAG_BESCHREIBUNG = "beschreibung";
	/** Konstante für Beschreibung */
	public static final int BESCHREIBUNG = 1;
	/** Name des Tags, der die Gruppe enthält */
	private static final String TAG_GRUPPE = "gruppe";
	/** Konstante für Gruppe */
	public static final int GRUPPIERUNG = 2;
	/** Name des Tags, der die Änderungsart enthält */
	private static final String TAG_AENDERUNGSART = "aenderungsart";
	/** Konstante für Ämderungsart */
	public static final int AENDERUNGSART = 3;
	/** Name des Tags, der den Zeitpunkt der letzten Änderung des Werts enthält */
	private static final String TAG_LETZTE_AENDERUNG = "letzteAenderung";
	/** Konstante für Zeitpunkt der letzten Änderung */
	public static final int LETZTE_AENDERUNG = 4;
	
	public Eintrag(DsvFrame derFrame, Node domNode) {
		super(derFrame, domNode);
	}
	
	/** 
	 * Setzt den Inhalt von Wert. 
	 */
	public void setWert(String value) {
		// Unchanged values return early so the change date is not touched.
		if ( value.equals(getWert()) ) return; // vorzeitige Ende, wenn sich nichts geändert hat
		elementWithTagName(TAG_WERT).setContent(value);
		setAenderungsdatumHeute();
		// An entry marked "neu" stays "neu" through later edits.
		if (getAenderungsArt().equals(AenderungsartboxNode.NEU)) return;
		setAenderungsArt(AenderungsartboxNode.AENDERUNG);		
	}

	/** Setzt die Beschreibung */
	public void setBeschreibung(String value) {
		if ( value.equals(getBeschreibung()) ) return; // vorzeitige Ende, wenn sich nichts geändert hat
		elementWithTagName(TAG_BESCHREIBUNG).setContent(value);
		setAenderungsdatumHeute();
		if (getAenderungsArt().equals(AenderungsartboxNode.NEU)) return;
		setAenderungsArt(AenderungsartboxNode.AENDERUNG);
	}

	/** Setzt die Gruppe */
	public void setGruppe(String value) {
		if ( value.equals(getGruppe()) ) return; // vorzeitige Ende, wenn sich nichts geändert hat
		elementWithTagName(TAG_GRUPPE).setContent(value);
		setAenderungsdatumHeute();
		if (getAenderungsArt().equals(AenderungsartboxNode.NEU)) return;
		setAenderungsArt(AenderungsartboxNode.AENDERUNG);
	}
	
	/** Setzt das Datum der letzten Änderung */
	public void setAenderungsdatum(String value) {
		elementWithTagName(TAG_LETZTE_AENDERUNG).setContent(value);
	}

	
	/** Setzt Änderungsdatum auf heute-jetzt */
	public void setAenderungsdatumHeute() {
		setAenderungsdatum(DatumNode.dsvDateFormat.format(new Date() ));
	}
	
	/** ändert die Änderungsart und setzt das Änderungsdatum */
	public void setAenderungsArt(String value) {
		// Every real change of the change type also stamps the change date.
		if ( value.equals(getAenderungsArt()) ) return; // vorzeitige Ende, wenn sich nichts geändert hat
		elementWithTagName(TAG_AENDERUNGSART).setContent(value);
		setAenderungsdatumHeute();
	}
	
	
	/** Liefert als Inhalt von Wert zurück */
	public String getWert() {
		return elementWithTagName(TAG_WERT).content();
	}

	
	/** Liefert Beschreibung zurück */
	public String getBeschreibung() {
		return elementWithTagName(TAG_BESCHREIBUNG).content();
	}
	
	
	/** Liefert Gruppe zurück */
	public String getGruppe() {
		return elementWithTagName(TAG_GRUPPE).content();
	}
	
	/** Liefert das Datum der letzten Änderung zurück */
	public String getAenderungsdatum() {
		DsvNode tmp = elementWithTagName(TAG_LETZTE_AENDERUNG);
		// Older files may lack this element; "" is returned then, as by getAenderungsArt.
		return ( (tmp == null) ? "" : tmp.content() );
	}
	
	/** Liefert die Änderungsart zurück */
	public String getAenderungsArt() {
		DsvNode tmp = elementWithTagName(TAG_AENDERUNGSART);
		return ( (tmp == null) ? "" : tmp.content() );
	}
	
	
	/** vergleicht zwei Elemente vom Typ Eintrag */
	protected static boolean kleinerGleich(int spalte, Eintrag a, Eintrag b) {
		int erg = 0;
		switch (spalte) {
			// Compares upper-cased text with the German collator, so case does not affect the
			// order.
			case AUSPRAEGUNG: erg = deCollator.compare(a.getWert().toUpperCase(), b.getWert().toUpperCase()); break;
			case BESCHREIBUNG: erg = deCollator.compare(a.getBeschreibung().toUpperCase(), b.getBeschreibung().toUpperCase()); break;
			case GRUPPIERUNG: erg = deCollator.compare(a.getGruppe().toUpperCase(), b.getGruppe().toUpperCase()); break;
			case AENDERUNGSART: erg = deCollator.compare(a.getAenderungsArt().toUpperCase(), 
															 b.getAenderungsArt().toUpperCase()); break;
			case LETZTE_AENDERUNG: 
				// Achtung, Calendar zählt die Monate ab 0
				Long differenz;
				String datumA = a.getAenderungsdatum();
				String datumB = b.getAenderungsdatum();
				// An entry without a date sorts before one with a date.
				if (datumA.isEmpty() && datumB.isEmpty()) differenz = 0L;
				else if (datumA.isEmpty()) differenz = -1L;
				else if (datumB.isEmpty()) differenz = 1L;
				else {
					Calendar kalenderA = Calendar.getInstance();
					// Fixed positions: day 0-1, month 3-4, year 6-9, hour 11-12, minute 14-15,
					// seconds from 17 on.
					kalenderA.set(Integer.parseInt(datumA.substring(6, 10)), // Jahr
							Integer.parseInt(datumA.substring(3, 5)) - 1, 
						    Integer.parseInt(datumA.substring(0,2)), 
						    Integer.parseInt(datumA.substring(11, 13)), // Stunde
						    Integer.parseInt(datumA.substring(14, 16)),
						    Integer.parseInt(datumA.substring(17)));
					kalenderA.set(Calendar.MILLISECOND, 0);
					Calendar kalenderB = Calendar.getInstance();
					kalenderB.set(Integer.parseInt(datumB.substring(6, 10)), 
							Integer.parseInt(datumB.substring(3, 5)) - 1, 
							Integer.parseInt(datumB.substring(0,2)), 
							Integer.parseInt(datumB.substring(11, 13)), 
							Integer.parseInt(datumB.substring(14, 16)),
							Integer.parseInt(datumB.substring(17)));
					kalenderB.set(Calendar.MILLISECOND, 0);
					differenz = kalenderA.getTimeInMillis()-kalenderB.getTimeInMillis();
				}
				// Compares the difference with 0 rather than casting it to int.
				erg = Long.compare(differenz, 0L); 
				break;
			default: { DSV.programmAbbruch("unbekanntes Sortierelement!"); }
		}
		// Equal counts as less-or-equal, so equal keys return true in both directions.
		if ( (erg==0) || (erg < 0) ) return true;
		return false;
	}
	
	/** Ergänzt einen Knoten vom Typ Eintrag unter parent */
	public static void neuerKnoten(Node parent) {
		Document doc = parent.getOwnerDocument();
		parent.appendChild(neuesElement(doc));
	}
	
	
	/** Erzeugt ein neues, nicht angehängtes Element.
	 * @param doc - Dokument, in dem das Element erzeugt wird */
	public static Element neuesElement(Document doc) {
		// Child order: wert, beschreibung, gruppe, change type, letzteAenderung; a new entry
		// carries the current time stamp.
		Element eintrag = doc.createElement("eintrag");
		Element wert = doc.createElement(TAG_WERT);
		wert.appendChild(doc.createTextNode(""));
		Element beschreibung = doc.createElement(TAG_BESCHREIBUNG);
		beschreibung.appendChild(doc.createTextNode(""));
		Element gruppe = doc.createElement(TAG_GRUPPE);
		gruppe.appendChild(doc.createTextNode(""));
		Element aenderungsdatum = doc.createElement(TAG_LETZTE_AENDERUNG);
		aenderungsdatum.appendChild(doc.createTextNode(DatumNode.dsvDateFormat.format(new Date() )));
		eintrag.appendChild(wert);
		eintrag.appendChild(beschreibung);
		eintrag.appendChild(gruppe);
		AenderungsartboxNode.neuerKnoten(eintrag);
		eintrag.appendChild(aenderungsdatum);
		return eintrag;
	}
	
	/** kennzeichnet den Eintrag als gelöscht, ohne ihn zu entfernen */
	public void kennzeichnenVirtuellGeloescht() {
		setAenderungsArt(AenderungsartboxNode.GELOESCHT);
		setAenderungsdatumHeute();
	}
	
	/** setzt die Änderungsart auf "keine Änderung", ohne das Änderungsdatum zu setzen */
	public void aufKeineAenderungSetzen() {
		// Bypasses setAenderungsArt, so the change date stays as it was.
		elementWithTagName(TAG_AENDERUNGSART).setContent(AenderungsartboxNode.KEINE_AENDERUNG);
	}

	/** ergänzt bei älteren Dateien Änderungsart und Änderungsdatum */
	public void upgradeStruktur(String stempel, Document doc) {
		// Adds the change type and then the date at the end of the entry, so the given stamp is
		// kept as the change date.
		Element aenderungsdatum = doc.createElement(TAG_LETZTE_AENDERUNG);
		aenderungsdatum.appendChild(doc.createTextNode(stempel));
		AenderungsartboxNode.neuerKnoten(domNode);
		domNode.appendChild(aenderungsdatum);
		aufKeineAenderungSetzen();
	}
}
