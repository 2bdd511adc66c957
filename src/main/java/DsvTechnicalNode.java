/*
 * Adds a required technical name and a remark to a named node. The constructor reads both from
 * child elements and calls DSV.programmAbbruch if either is missing; neuerKnoten appends exactly
 * those elements for new nodes. Fenster adds a technical-name line, a remark preview and a
 * separate remark tab, and killContainer releases those containers. When the "name" child changes,
 * an empty technical name is derived from the name.
 */
import java.awt.Container;
import java.util.LinkedList;

import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DsvTechnicalNode extends DsvNamedNode {

	private StringNode techName;
	private Container containerTechName;

	protected static final String TAG_TECHNAME = "technischerName";
	protected static final String FENSTER_TECHNAME = "technischer Name";

	private MultiStringNode bemerkung;
	/** Die große Bemerkungsbox im Tab "Bemerkung" */
	protected Container containerBemerkung;
	/** Vorschau der Bemerkung */
	protected Container containerBemerkungVorschau;
	/** Beschriftung der Vorschau */
	protected JLabel containerBemerkungVorschauBeschriftung;
	/** Beschriftung zur großen Bemerkungsbox */
	protected static final String FENSTER_BEMERKUNG = "Bemerkung"; // eigener Tab

	/**
	 * Paired by index with UMGESETZT, so both arrays must keep the same length and order.
	 */
	protected static final String[] UMSETZ = { "Ä", "Ö", "Ü", "ä", "ö", "ü", "ß" };
	/** Ersatz für die Umlaute in UMSETZ */
	protected static final String[] UMGESETZT = { "Ae", "Oe", "Ue", "ae", "oe", "ue", "ss" };

	public DsvTechnicalNode(DsvFrame derFrame, Node domNode) {
		super(derFrame, domNode);
		Node temp = domElementWithTagName(TAG_TECHNAME);
		if (temp == null) DSV.programmAbbruch(TAG_TECHNAME + " ist nicht definiert!");
		techName = new StringNode(derFrame, temp);
		temp = domElementWithTagName("bemerkung");
		if (temp == null) DSV.programmAbbruch("bemerkung ist nicht definiert!");
		bemerkung = new MultiStringNode(derFrame, temp);
	}

	public Container newContainer() {
		return (new Fenster());
	}

	public void killContainer() {
		super.killContainer();
		techName.killContainer(containerTechName);
		bemerkung.killContainer(containerBemerkung);
		bemerkung.killContainer(containerBemerkungVorschau);
	}

	/** Aktionen beim Kind-Event von "name", "technischerName" oder "bemerkung" */
	public void bekommtNurMeldungVon(LinkedList denVeraenderten) {
		String knotenName;
		for (int i=0; i < denVeraenderten.size(); i++) {
			knotenName = ((DsvNode)denVeraenderten.get(i)).getNodeName();
			// A rename only refills the technical name. A change to the remark counts as an
			// ordinary change, while a change to the technical name counts as version-relevant.
			if (knotenName.equals("name")) initTechName();
			else if (knotenName.equals("bemerkung")) kennzeichnenAenderung(AenderungsartboxNode.AENDERUNG);
			else if (knotenName.equals(TAG_TECHNAME)) kennzeichnenAenderung(AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG);
		}
		super.bekommtNurMeldungVon(denVeraenderten);
	}

	/** setzt techName aus dem Namen, wenn techName noch leer ist */
	protected void initTechName() {
		// Fills the field only while it is empty, so a technical name that is already set survives
		// later renames.
		if (techName.content().equals("")) {
			String s = getName();
			techName.wertEintragen(technisiere(s));
		}
	}

	/** macht "Über uns" zu "UeberUns" */
	private String technisiere(String string) {
		String s = "";
		String ss = string;
		// Replaces the umlauts in sequence, so s holds the fully replaced text. For example, "Über
		// uns" becomes "Ueber uns".
		for (int i=0; i < UMSETZ.length; i++) {
			s = ss.replaceAll(UMSETZ[i], UMGESETZT[i]);
			ss = s;
		}
		// s ist der ersetzte String
		// nun Leerzeichen und Ähnliches beseitigen
		// next Character is upper, other numbers and digit go as they are
		String antwort = "";
		for (int i=0; i < s.length(); i++) {
			if (Character.isLetter(s.charAt(i)) || Character.isDigit(s.charAt(i)) ) antwort += s.substring(i, i+1);
			else {
				// Skips a run of separators and uppercases the first letter after it. The outer
				// i++ then steps past that character, so it is not added twice. "Ueber uns"
				// becomes "UeberUns", and separators at the end are dropped.
				while (i+1 < s.length() && !Character.isLetter(s.charAt(i)) && !Character.isDigit(s.charAt(i)) ) {
					i++;
					if ( Character.isLetter(s.charAt(i)) ) antwort += s.substring(i, i+1).toUpperCase();
					if ( Character.isDigit(s.charAt(i)) ) antwort += s.substring(i, i+1);
				}
			}
		}
		return antwort;
	}

	protected class Fenster extends DsvNamedNode.Fenster {
		public Fenster() {
			super();
			containerTechName = techName.newContainer();
			addLineBigColumn(new JLabel(FENSTER_TECHNAME), containerTechName);
			addToPosInsert(2);
			containerBemerkungVorschau = bemerkung.newVorschauContainer();
			containerBemerkungVorschauBeschriftung = new JLabel(FENSTER_BEMERKUNG);
			addLineBigColumn(containerBemerkungVorschauBeschriftung, containerBemerkungVorschau);
			containerBemerkung = bemerkung.newContainer();
			add(FENSTER_BEMERKUNG, containerBemerkung);
		}
	}

	/** Ergänzt die Elemente eines Knotens vom Typ DsvTechnicalNode unter parent */
	public static void neuerKnoten(Node parent) {
		// Creates the named-node children first and then the two elements the constructor
		// requires.
		DsvNamedNode.neuerKnoten(parent);
		Document doc = parent.getOwnerDocument();
		Element techName = doc.createElement(TAG_TECHNAME);
		parent.appendChild(techName);
		Element bemerkung = doc.createElement("bemerkung");
		parent.appendChild(bemerkung);
	}

	public String getBemerkung() {
		return bemerkung.content();
	}
}
