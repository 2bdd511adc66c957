import java.awt.Container;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**diese Knotenklasse dient der Darstellung der Wertetabelle eines Webseitenprojektes. 
*/
public final class Wertetabelle extends DsvTechnicalNode{
	/**
	 * Diese Konstante wird als Beschriftung im Fenster verwendet.
	 */
	protected static  final String FENSTER_KOMMENTAR = "Kommentar";

	/**
	 * Die Anlagennummer und der Veröffentlichungsstatus der Wertetabelle.
	 */
	private StringNode anlagennummer;
	private Container containerAnlagennummer;
	protected static  final String FENSTER_ANLAGENNUMMER = "Anlagennummer";
	private BooleanNode veroeffentlichungVerboten;
	private Container containerVeroeffentlichungVerboten;
	protected static  final String FENSTER_VEROEFFENTLICHUNG_VERBOTEN = "Veroeffentlichung verboten";
	private final static String DEFAULT_VEROEFFENTLICHUNG_VERBOTEN = "0";

	/**
	 * Die eigentliche Tabelle.
	 */
	private AlleWerteDerTabelle alleWerteDerTabelle;
	/**
	 * Diese Konstante wird als Beschriftung im Fenster verwendet.
	 */
	protected static  final String FENSTER_ALLE_WERTE_DER_TABELLE = "Wertetabelle";
	/**Standardkonstruktor der Wertetabelle-Klasse. Setzt vorallem die Elternelemente in die darunterliegenden Knoten.
	 * @param derFrame
	 * @param domNode
	 *
	 */
	public Wertetabelle(DsvFrame derFrame,Node domNode){
		super(derFrame,domNode);
		Node temp;
		// Anlage
		temp = domElementWithTagName("anlagennummer");
		// Each of the three child elements must exist. neuerKnoten creates exactly these, so nodes
		// built there pass these checks.
		if (temp==null) {
			DSV.programmAbbruch("anlagennummer ist nicht definiert!");
		}
		anlagennummer = new StringNode(derFrame,temp);
		// Ver&ouml;ffentlichung
		temp = domElementWithTagName("veroeffentlichungVerboten");
		if (temp==null) {
			DSV.programmAbbruch("veroeffentlichungVerboten ist nicht definiert!");
		}
		veroeffentlichungVerboten = new BooleanNode(derFrame,temp);
		// Tabelle
		temp = domElementWithTagName("alleWerteDerTabelle");
		if (temp==null) {
			DSV.programmAbbruch("alleWerteDerTabelle ist nicht definiert!");
		}
		alleWerteDerTabelle = new AlleWerteDerTabelle(derFrame,temp);
	}

	public Container newContainer() {
		return new Fenster();
	}
	/**
	 * The two child containers are assigned only while a Fenster is built, so before that null is
	 * handed on. Children are released before the base class.
	 */
	public void killContainer() {
		veroeffentlichungVerboten.killContainer(containerVeroeffentlichungVerboten);
		anlagennummer.killContainer(containerAnlagennummer);
		alleWerteDerTabelle.killContainer();
		super.killContainer();
	}
	/**
	 * Only a change to the table itself counts as versions-relevant. Other child names are ignored
	 * here but still passed to the base class. Every entry must be a DsvNode.
	 */
	public void bekommtNurMeldungVon(LinkedList denVeraenderten){
		DsvNode knoten;
		String knotenName;
		for (int i=0;i<denVeraenderten.size();i++) {
			knoten = (DsvNode) denVeraenderten.get(i);
			knotenName = knoten.getNodeName();
			if (knotenName.equals("anlagennummer")) {
				kennzeichnenAenderung(AenderungsartboxNode.AENDERUNG);
			} else if (knotenName.equals("veroeffentlichungVerboten")) {
				kennzeichnenAenderung(AenderungsartboxNode.AENDERUNG);
			} else if (knotenName.equals("alleWerteDerTabelle")) {
				kennzeichnenAenderung(AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG);
			}
		}
		super.bekommtNurMeldungVon(denVeraenderten);
	}
	/**
	 * Reports only this node, not the received list, to the parent's node. A node without a DOM
	 * parent reports nothing.
	 */
	public void haengeMichDran(LinkedList denVeraenderten){
		Node parent;
		DsvNode meinParent;
		LinkedList ich;
		parent = domNode.getParentNode();
		if (parent!=null) {
			meinParent = getSpecialDsvNode(parent);
			ich = new LinkedList();
			ich.add(this);
			meinParent.bekommtMeldungVon(ich);
		}
	}

	/**
	 * Dies ist die Klasse, welche die Anzeige im Frame darstellt. Er enthält alle Anzeigeelemente aus den Unterklassen (AlleWerteDerTabelle, BooleanNode, StringNode,...) und fügt diese 
	 * inklusive der nötigen Beschriftungen <i>horizontal</i> (!) ein.
	 */
	protected class Fenster extends JScrollPane {
		private DsvTechnicalNode.Fenster f;
		private JPanel jp;
		private TableLayout layout;
		private int posSeparator;
		private int posInsert;
		/**Der Konstruktor fügt aus den Containern aller Knoten eine Tabellenreihe bestehend aus zwei Spalten zusammen, erstellt ein JPanel und fügt dieser dann mit der Größe 
		 * HorizontalContainer in ein JScrollPane ein.
		 */
		
		
		public Fenster() {
			f = new DsvTechnicalNode.Fenster();
			jp = f.gibPanel();
			layout = (TableLayout)jp.getLayout();
			posSeparator = f.gibPosSeparator();
			posInsert = f.gibPosInsert();
			this.setViewportView(jp);
			// Bemerkung einfügen und eine neue Zeile vorbereiten
			addLineBigColumn(
				new JLabel(FENSTER_KOMMENTAR),
				containerBemerkung
			);
			// A 5-pixel spacer, then a FILL row that gives the table all remaining height across
			// columns 1 to 3.
			layout.insertRow(posSeparator,DsvNamedNode.Fenster.ABSTAND);
			posSeparator++;
			layout.insertRow(posSeparator,TableLayoutConstants.FILL);
			// die Wertetabelle wird verwendet wie ein Fenster
			jp.add(
				alleWerteDerTabelle.newContainer(),
				"1,"+posSeparator+",3,"+posSeparator
			);
			// nun bekommt die Wertetabelle eine eigene Zeile; der nächste Separator folgt darunter
			posSeparator++;
			// Änderungen betreffen jetzt hier den Separator
			containerVeroeffentlichungVerboten = veroeffentlichungVerboten.newContainer();
			// Every line goes in at the same posInsert, so each new line lands above the lines
			// added before it. On screen the order is the reverse of the call order.
			addLine(
				new JLabel(FENSTER_VEROEFFENTLICHUNG_VERBOTEN),
				containerVeroeffentlichungVerboten
			);
			containerAnlagennummer = anlagennummer.newContainer();
			addLine(
				new JLabel(FENSTER_ANLAGENNUMMER),
				containerAnlagennummer
			);
			
			// Wertetabellenfenster hat keinen Vorschaubereich, der wird also weg gemacht- uff
			layout.deleteRow(13);
			layout.deleteRow(14);
			// The preview components go along with their rows, since this window has no preview
			// area.
			jp.remove(containerBemerkungVorschau);
			jp.remove(containerBemerkungVorschauBeschriftung);
		}
		/**Diese Methode fügt ein Label und ein dazugehöriges Element in eine Reihe an der angegebenen Position ein, welche horizontal mit einem Abstand von 5 Pixel zum 
		 * übergangenen Separator steht.
		 * @param i
		 * @param l
		 * @param c
		 */
		private void addLineAt(int i, Container l, Container c) {
			// The content row comes first, then a 5-pixel spacer at the same index. The spacer
			// pushes the content to i+1 and leaves the gap above it. A separator at index i or
			// later moves down by both rows, e.g. 4 becomes 6 for i=2.
			layout.insertRow(i,TableLayoutConstants.PREFERRED);
			jp.add(l,"1, "+i+", R, C");
			jp.add(c,"3, "+i+", L, C");
			layout.insertRow(i,DsvNamedNode.Fenster.ABSTAND);
			if (i<=posSeparator) {posSeparator=posSeparator+2;}
		}
		/**Diese Methode fügt ein Element in einer Tabellenreihe in einer Zelle an der angegebenen Position ein. Diese Zelle erstreckt sich über zwei horizontale Zellen, welche 
		 * horizontal mit einem Abstand von 5 Pixel zum übergangenen Separator steht.
		 * @param i
		 * @param l
		 * @param c
		 */
		private void addLineBigColumnAt(int i, Container l, Container c) {
			layout.insertRow(i,TableLayoutConstants.PREFERRED);
			jp.add(l,"1, "+i+", R, C");
			// Without alignment the component fills its cell in column 3.
			jp.add(c,"3, "+i);
			layout.insertRow(i,DsvNamedNode.Fenster.ABSTAND);
			if (i<=posSeparator) {posSeparator=posSeparator+2;}
		}
		private void addLine(Container l, Container c) {
			addLineAt(posInsert,l,c);
		}
		public void addLineBigColumn(Container l, Container c) {
			addLineBigColumnAt(posInsert,l,c);
		}
	}
	/**
	 * Diese Methode erzeugt die zur vorliegenden Dsv-Klasse gehörenden Knoten.
	 * @param parent
	 */
	public static void neuerKnoten(Node parent) {
		Element wertetabelle;
		Element anlagennummer;
		Element veroeffentlichungVerboten;
		Document doc;
		
		doc = parent.getOwnerDocument();
		wertetabelle = doc.createElement("wertetabelle");
		parent.appendChild(wertetabelle);
			// Base-class children come first. Then come an empty anlagennummer,
			// veroeffentlichungVerboten with the default text, and the table.
			DsvTechnicalNode.neuerKnoten(wertetabelle);
			// Anlagennummer erzeugen
			anlagennummer=doc.createElement("anlagennummer");
			wertetabelle.appendChild(anlagennummer);
			// Veroeffentlichung Verboten
			veroeffentlichungVerboten=doc.createElement("veroeffentlichungVerboten");
			veroeffentlichungVerboten.appendChild(doc.createTextNode(DEFAULT_VEROEFFENTLICHUNG_VERBOTEN));
			wertetabelle.appendChild(veroeffentlichungVerboten);
			// Alle Werte der Tabelle
			AlleWerteDerTabelle.neuerKnoten(wertetabelle);
	}
}
