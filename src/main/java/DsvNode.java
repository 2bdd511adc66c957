import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * adp-Knoten im aktuellen DOM-Baum oder bei Copy&paste in der Zwischenablage
 * 
 */
public class DsvNode extends DsvData {

	protected Node domNode;

	private DsvNode serviceNode; // wird bei Bedarf eingesetzt

	protected static final int FELD_BREITE = 220;
	protected static final int FELD_HOEHE = 22;

	private static final String STANDARD = "standard";
	private static final String SCHREIBSCHUTZ = "schreibschutz";

	private static final String BR_TAG = "br";

	// Konstruktoren der im ini-file angegebenen Knotenklassen, nach Knotenname
	private static Hashtable constructoren = new Hashtable();

	/**
	 * Read once, when the class is initialised.
	 */
	static String[] treeElementNames = DsvIni.getTreeElements();

	/**
	 * Shared by every document and frame in the process.
	 */
	private static String lastID = "";

	public DsvNode(DsvFrame f, Node node) {
		super(f);
		domNode = node;
	}

	public boolean istAusDemStandard() {
		if (domNode.hasAttributes()) {
			// Only the exact value "1" counts. A missing attribute or any other value means the
			// node is not from the standard.
			if (domNode.getAttributes().getNamedItem(STANDARD) != null) {
				String s = domNode.getAttributes().getNamedItem(STANDARD)
						.getNodeValue();
				if (s != null)
					return s.equals("1");
			}
		}
		return false;
	}

	public boolean istDerStandardService() {
		// The service wrapper is looked up on first use and reused by later calls.
		if (serviceNode == null)
			serviceNode = getSpecialDsvNode(Service.getServiceNode(domNode));
		return serviceNode.istAusDemStandard();
	}

	/** Alles wird schreibgeschützt in einem Viewer */
	public boolean hatSchreibschutz() {
		// The checks run in a fixed order: viewer mode, frozen service, an explicit schreibschutz
		// attribute, then the standard rule. The first one that applies decides.
		if (DsvFrame.istViewer())
			return true;
		if (serviceNode == null)
			serviceNode = getSpecialDsvNode(Service.getServiceNode(domNode));
		// getSpecialDsvNode must yield a Service for the service node, or this cast fails.
		if (((Service) serviceNode).istEingefroren())
			return true;
		if (domNode.hasAttributes()) {
			if (domNode.getAttributes().getNamedItem(SCHREIBSCHUTZ) != null) {
				String s = domNode.getAttributes()
						.getNamedItem(SCHREIBSCHUTZ).getNodeValue();
				// An explicit attribute overrides the standard rule. Any value other than "1"
				// means writable.
				if (s != null)
					return s.equals("1");
			} else {
				// Without the attribute, a node from the standard is writable only inside the
				// standard service itself.
				if (istAusDemStandard()) {
					if (istDerStandardService())
						return false;
					else
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Знает, есть ли ref-атрибут.
	 * 
	 * @return - boolean
	 */
	public boolean hatReferenzAttribut() {
		return DsvStatic.hatReferenzAttribut(domNode);
	}

	/**
	 * Возвращаем значение ref-аттрибута.
	 * 
	 * @return - String
	 */
	public String getReferenzZeiger() {
		return DsvStatic.getReferenzZeiger(domNode);
	}

	/**
	 * Находит объект, на который указывает referenz-Attribut.
	 * 
	 * 1.вытягиваем doc. 2.Берем reference value. 3.Ищем по id. Если не нашли
	 * вызываем метод ниже по алгориму.
	 * 
	 * @return - DsvNode
	 */
	public DsvNode getReferenziertenNode() {
		if (hatReferenzAttribut()) {
			String zeiger = getReferenzZeiger();
			if (zeiger != null) {
				Document doc = domNode.getOwnerDocument();
				if (doc != null) {
					// getElementById finds only attributes the DOM knows as ID type. When it
					// returns null, the DsvStatic search below is tried.
					Node derGesuchteNode = doc.getElementById(zeiger);
					if (derGesuchteNode != null)
						return getSpecialDsvNode(derGesuchteNode);
					return getReferenziertenNode_neu();
				}
			}
		}
		// Returns null when there is no ref attribute, no pointer value or no owner document.
		return null;
	}

	/**
	 * Находит объект по алгориму.
	 * 
	 * @return - DsvNode
	 */
	private DsvNode getReferenziertenNode_neu() {
		if (hatReferenzAttribut()) {
			String zeiger = getReferenzZeiger();
			if (zeiger != null) {
				Document doc = domNode.getOwnerDocument();
				Node x = DsvStatic.getReferenziertenNode_neu(doc, zeiger);
				return x != null ? getSpecialDsvNode(x) : null;
			}
		}
		return null;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getJTreeText();
	}

	/**
	 * Возвращает имя узла.
	 */
	public String getKennzString() {
		return domNode.getNodeName();
	}

	/**
	 * Überschreibt man mit eigenem Text fuer den Childnode Implementationsvarianten:
	 * - abfrage für spezielle-Kindknoten
	 * - Anders aufgebauten Text zurückgeben
	 * 
	 * @return String
	 */
	public String content() {
		String s = "";
		String value = "";
		NodeList nodeList = domNode.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			int type = node.getNodeType();
			if (type == Node.ELEMENT_NODE)
			{
				// Tree elements appear as their own tree children and are left out here. A br
				// becomes a line break, and any other element is rendered inline with its tags
				// around its own content.
				if (!treeElement(node.getNodeName())) {
					if (node.getNodeName().equals(BR_TAG)) {
						s += "\n";
					} else {
						DsvNode adpNode = getSpecialDsvNode(node);
						s += "<" + node.getNodeName() + ">";
						s += adpNode.content();
						s += "</" + node.getNodeName() + ">";
					}
				}
			} else if (type == Node.TEXT_NODE)
			{
				value = node.getNodeValue();
				// Trailing control characters are cut in the fixed order \r, \n, \t, \f, each loop
				// running once. So "ab\n\r" becomes "ab", but "ab\r\n" keeps its \r.
				while ((value.length() > 0) && value.endsWith("\r")) {
					value = value.substring(0, value.length() - 1);
				}
				while ((value.length() > 0) && value.endsWith("\n")) {
					value = value.substring(0, value.length() - 1);
				}
				while ((value.length() > 0) && value.endsWith("\t")) {
					value = value.substring(0, value.length() - 1);
				}
				while ((value.length() > 0) && value.endsWith("\f")) {
					value = value.substring(0, value.length() - 1);
				}
				// A text node that starts with one of these characters, such as indentation
				// between tags, is dropped as a whole.
				if (!value.startsWith("\r") && !value.startsWith("\n")
						&& !value.startsWith("\t") && !value.startsWith("\f")) {
					s += value;
				}
			}
		}
		return s;
	}

	/**
	 * Darf man ueberschreiben mit eigenem setContent() zum Korrigieren von neuem Text
	 * im Fenster
	 */
	protected void setContent(String s) {
		if (s == null)
			s = "";
		// All existing children, elements included, are removed before the new text is built.
		while (domNode.hasChildNodes())
			domNode.removeChild(domNode.getFirstChild());
		Document doc = domNode.getOwnerDocument();
		// Delimiters come back as tokens, so each \n becomes one br element while \r, \t and \f
		// are dropped. Example: "a\r\nb" gives text "a", br, text "b", which content() reads back
		// as "a\nb".
		StringTokenizer t = new StringTokenizer(s, "\n\r\t\f", true);
		String wert = "";
		while (t.hasMoreTokens()) {
			wert = t.nextToken();
			if (wert.equals("\n")) {
				Node elem = doc.createElement(BR_TAG);
				domNode.appendChild(elem);
			} else if (!wert.equals("\r") && !wert.equals("\t")
					&& !wert.equals("\f") && wert.length()!=0)
			{
				Node textNode = doc.createTextNode(wert);
				domNode.appendChild(textNode);
			}
		}
	}

	public int index(DsvNode child) {
		int count = childCount();
		for (int i = 0; i < count; i++) {
			DsvNode n = child(i);
			// Wrappers are created anew on every lookup, so identity is checked on the DOM node,
			// not on the DsvNode.
			if (child.domNode == n.domNode)
				return i;
		}
		// Returns -1 when child is not a tree-element child of this node.
		return -1;
	}

	public DsvNode child(int searchIndex) {
		Node node = null;
		int elementNodeIndex = 0;
		for (int i=0;i<domNode.getChildNodes().getLength();i++) {
			node = domNode.getChildNodes().item(i);
			// Only element children named in treeElementNames count. Indices here therefore match
			// childCount() and index(), not elementAt().
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& treeElement(node.getNodeName()))
			{
				if (elementNodeIndex++ == searchIndex)
					break;
			}
		}
		return getSpecialDsvNode(node);
	}

	public int childCount() {
		int count = 0;
		for (int i=0;i<domNode.getChildNodes().getLength();i++) {
			Node node = domNode.getChildNodes().item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE
					&& treeElement(node.getNodeName())) count++;
		}
		return count;
	}

	/** Gibt die Anzahl aller Element-Kindknoten zurück */
	public int elementCount() {
		int count = 0;
		NodeList nodeList = domNode.getChildNodes();
		if (nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					count++;
				}
			}
			return count;
		} else
			return count;
	}

	/** Возвращает Element-узел по его индексу среди Element-узлов. */
	public DsvNode elementAt(int searchIndex) {
		int anzahl = elementCount();
		int position = 0;
		DsvNode derNode = null;
		// Counts all element children, tree elements or not. An index outside 0..elementCount()-1
		// returns null; within that range the inner loops always find a further element sibling.
		if (anzahl > 0 && searchIndex >= 0 && searchIndex <= anzahl - 1) {
			Node node = domNode.getFirstChild();
			while (node.getNodeType() != Node.ELEMENT_NODE) {
				node = node.getNextSibling();
			}
			while (position < searchIndex) {
				node = node.getNextSibling();
				while (node.getNodeType() != Node.ELEMENT_NODE) {
					node = node.getNextSibling();
				}
				position++;
			}
			derNode = getSpecialDsvNode(node);
			return derNode;
		}
		return derNode;
	}

	/**
	 * Применяем DsvStatic.domElementWithTagName и оборачиваем результат.
	 * 
	 * @param tagName -
	 *            String
	 * @return - DsvNode
	 */
	public DsvNode elementWithTagName(String tagName) {
		Node x = DsvStatic.domElementWithTagName(domNode, tagName);
		return x != null ? getSpecialDsvNode(x) : null;
	}

	/**
	 * Применяем DsvStatic.domElementWithTagName.
	 * 
	 * @param tagName
	 * @return - Node
	 */
	public Node domElementWithTagName(String tagName) {
		return DsvStatic.domElementWithTagName(domNode, tagName);
	}

	/**
	 * Впрочем - eigentliche Knoten des DOM Baums. Wird in ini-file
	 * parametriert: Man kann Dummy-Knoten erzeugen indem man sie nicht in der
	 * Ini-file setzt.
	 */
	public static boolean treeElement(String elementName) {
		// A name absent from the ini list is not shown as a tree node, and its content is rendered
		// inline by content().
		for (int i = 0; i < treeElementNames.length; i++) {
			if (elementName.equals(treeElementNames[i]))
				return true;
		}
		return false;
	}

	/**
	 * Закладка Literal (в некоторых подклассах перехвачено, и там повторное
	 * создание Container).
	 */
	public Container newContainer() {
		Fenster f = new Fenster();
		return f;
	}

	public void killContainer() {
		// exitiert doch schon das ScrollPanel
	}

	public class Fenster extends JScrollPane {

		private Fenster() {
			setColumnHeaderView(new JLabel(DsvIni
					.getBeschriftung(getJTreeText())));
			// A read-only plain-text view of content(). The header label shows the caption for
			// this node's name.
			JEditorPane ep = new JEditorPane("text/plain", content());
			ep.setEditable(false);
			setViewportView(ep);
		}
	}

	/**
	 * Возвращает надпись для имени узла.
	 * 
	 * @return - String
	 */
	public String getJTreeText() {
		String text = domNode.getNodeName();

		// A null node name yields an empty caption.
		return (text == null) ? "" : DsvIni.getBeschriftung(text);
	}

	/**
	 * Возвращаем имя узла.
	 * 
	 * @return - String
	 */
	public String getNodeName() {
		// A null domNode yields an empty name.
		return (domNode == null) ? "" : domNode.getNodeName();
	}

	/**
	 * Wird von anderen Nodeklassen verwendet um passende spezialisierte Node
	 * fuer paramNode zu erzeugen Zum Lesen von ini-file
	 */
	public static DsvNode getSpecialDsvNode(DsvFrame einFrame, Node paramNode) {
		// Constructors are cached by node name after the first lookup. Names without a configured
		// class are not cached and get a plain DsvNode on every call.
		Constructor constructor = (Constructor) constructoren.get(paramNode
				.getNodeName());
		Object o = null;

		if (constructor == null) {
			if (!DsvIni.hasNodeClass(paramNode.getNodeName()))
				return new DsvNode(einFrame, paramNode);
			try {
				Class c = DsvIni.getNodeClass(paramNode.getNodeName());
				// getDeclaredConstructor matches parameter types exactly, so a configured node
				// class must declare a constructor taking the frame's runtime class, not a
				// supertype of it, and a Node.
				constructor = c.getDeclaredConstructor(new Class[] {
						einFrame.getClass(),
						Class.forName("org.w3c.dom.Node") });
				constructoren.put(paramNode.getNodeName(), constructor);
			} catch (ClassNotFoundException e) {
				DSV.programmAbbruch("ClassNotFoundException");
			} catch (NoSuchMethodException e) {
				DSV.programmAbbruch("NoSuchMethodException");
			}
		}

		try {
			o = constructor.newInstance(new Object[] { einFrame, paramNode });
		} catch (InstantiationException e) {
			DSV.programmAbbruch("InstantiationException");
		} catch (InvocationTargetException e) {
			DSV.programmAbbruch("InvocationTargetException");
		} catch (IllegalAccessException e) {
			DSV.programmAbbruch("IllegalAccessException");
		}

		// A configured class that can be built but is not a DsvNode is reported through
		// DSV.programmAbbruch.
		if (!(o instanceof DsvNode))
			DSV.programmAbbruch(
					"Die angegebene Viewerklasse ist nicht abgeleitet von DsvNode!");
		return (DsvNode) o;
	}

	/**
	 * Создает спецкласс-узел для paramNode с фреймом этого узла.
	 * 
	 * @param paramNode -
	 *            Node
	 * @return - DsvNode
	 */
	public DsvNode getSpecialDsvNode(Node paramNode) {
		return getSpecialDsvNode(derFrame, paramNode);
	}

	/**
	 * Bekommt Nachricht von DsvNodes, die ueber getLinkeKnoten/
	 * getRechteKnoten von diesem betroffen sein beobachten koennen
	 * 
	 * @param denVeraenderten
	 */
	public void bekommtMeldungVon(LinkedList denVeraenderten) {
		bekommtNurMeldungVon(denVeraenderten);
		haengeMichDran(denVeraenderten);
	}

	/**
	 * Нить передается другим наблюдателям, которые зависят от текущего
	 * узла, который был изменен.Например, изменение A, приведет к
	 * изменению B, в хинтерграуне протекает, а измененный атрибут C в B -
	 * A должен уведомить B, что его атрибут C изменился, таким образом,
	 * зависимый автоматически обновляется.
	 * 
	 * @param denVeraenderten -
	 *            LinkedList
	 */
	public void bekommtNurMeldungVon(LinkedList denVeraenderten) {
	}

	/**
	 * Verbindet mit Parent-Knoten, und передает ведь нить вон
	 * из цепочки зависимых.
	 * 
	 * @param denVeraenderten -
	 *            LinkedList
	 */
	public void haengeMichDran(LinkedList denVeraenderten) {
		Node parent = domNode.getParentNode();
		if (parent != null) {
			DsvNode meinParent = getSpecialDsvNode(parent);
			denVeraenderten.add(this);
			// Each node appends itself before passing the list upward, and the chain ends at the
			// node whose DOM parent is null. Example: for c under b under a, with a having no
			// parent, b receives [c] and a receives [c, b].
			meinParent.bekommtMeldungVon(denVeraenderten);
		}
	}

	/** Standardmaessig leer. */
	public static void neuerKnoten(Node parent) {
	}

	/** Wird von initialisiereKnotenImNeuenService aufgerufen; standardmaessig leer. */
	public void aufNeuSetzen() {
	}

	/** Setzt diesen Knoten und alle Unterelemente neu. */
	protected void initialisiereKnotenImNeuenService() {
		aufNeuSetzen();
		// aufNeuSetzen runs on this node before any child, and elementCount() is evaluated again
		// on each pass.
		for (int i = 0; i < elementCount(); i++) {
			elementAt(i).initialisiereKnotenImNeuenService();
		}
	}

	/** Setzt ein eindeutiges referenz-Attribut aus Service-Referenz und Zeitstempel. */
	public static void createReferenzId(Node node) {
		DateFormat dateFormat = new SimpleDateFormat(
				"yyyy.MM.dd.HH.mm.ss.SSS");
		String dieId = "";
		Document doc = node.getOwnerDocument();
		Node service = Service.getServiceNode(node);
		// The service must carry a referenz attribute, because its value is the id prefix.
		if (!DsvStatic.hatReferenzAttribut(service))
			DSV
					.programmAbbruch("Service hat kein Referenzattribut!");
		// Retries until the timestamp differs from the last id handed out, so two calls within one
		// millisecond still get distinct ids. Only the single previous id is compared. The result
		// has the form <service referenz>-yyyy.MM.dd.HH.mm.ss.SSS.
		do {
			dieId = DsvStatic.getReferenzZeiger(service) + "-"
					+ dateFormat.format(new Date());
		} while (dieId.equals(lastID));
		lastID = dieId;
		Attr attr = doc.createAttribute("referenz");
		attr.setNodeValue(dieId);
		((Element) node).setAttributeNode(attr);
	}

	private Node[] getDOMPathToRoot(LinkedList l) {
		Node parent = domNode.getParentNode();
		if (parent == null) {
			l.add(domNode);
			Node[] path = new Node[l.size()];
			int i = 0;
			// The list holds this node first and the root last. removeLast reverses it, so path[0]
			// is the root. Example: for c under b under a, the list [c, b, a] yields [a, b, c].
			while (l.size() > 0) {
				path[i++] = (Node) l.removeLast();
			}
			return path;
		}
		l.add(domNode);
		// A plain DsvNode is enough for the walk upward, since only domNode and derFrame are used.
		DsvNode temp = new DsvNode(derFrame, parent);
		return temp.getDOMPathToRoot(l);
	}

	public Node[] getDOMPathToRoot() {
		return getDOMPathToRoot(new LinkedList());
	}

	/**
	 * Переопределили по-своему, чтобы просто сравнить DOM-узлы.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Compares the wrapped DOM nodes, because separate wrappers for one DOM node are routine
		// here.
		return domNode.equals(((DsvNode) o).domNode);
	}

	/** zum редактирование im Treerechtsklick */
	public Vector getMenuItems() {
		return new Vector();
	}

	/** Baum und Cache neu setzen, Daten als geaendert markieren und Knoten selektieren. */
	protected static void zeigeDieAenderungAn(DsvNode node) {
		treeUndCacheReset(node);
		node.derFrame.setDataModified();
		// Selection comes last, after the cache reset and the tree events.
		node.derFrame.selektiereKnoten(node);
	}

	/** Cache zuruecksetzen und Aenderung der Baumstruktur melden. */
	protected static void treeUndCacheReset(DsvNode node) {
		cacheReset(node);
		node.derFrame.fireTreeStructureChanged(node);
		node.derFrame.fireTreeStructureChanged();
	}

	/** Сбрасываем весь Cache узлов фрейма. */
	protected static void cacheReset(DsvNode node) {
		node.derFrame.nodeCacheResetAll();
	}

	/** Knoten im Tree einsetzen. DOM-Element tatsächlich - einsetzen pasteAsLastChild. */
	public static DsvNode insertLastChild(DsvNode parent, Node newLastSibling) {
		DsvNode node = DSV.pasteAsLastChild(parent, newLastSibling);
		zeigeDieAenderungAn(node);
		return node;
	}

	/** Erzeugt Menueintrag das man ein Element am Ende einsetzen kann */
	public JMenuItem getNeuAmEndeMenuItem(DsvNode parent, Node derNeue) {
		JMenuItem menu = new JMenuItem("Neu", DSV.getIcon(DSV.ICON_NEW));
		menu.addActionListener(new NeuAmEndeActionListener(parent, derNeue));
		// The insertion changes parent, so its write protection decides whether the item is
		// enabled.
		if (parent.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	/** Erzeugt Menueintrag das man ein Element am Ende einsetzen kann */
	public JMenuItem getNeuAmEndeMenuItem(DsvNode parent, Node derNeue,
			String titel, Icon icon) {
		JMenuItem menu = new JMenuItem(titel, icon);
		menu.addActionListener(new NeuAmEndeActionListener(parent, derNeue));
		if (parent.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	private class NeuAmEndeActionListener implements ActionListener {

		DsvNode parent;
		Node derNeue;

		public NeuAmEndeActionListener(DsvNode parent, Node derNeue) {
			this.parent = parent;
			this.derNeue = derNeue;
		}

		public void actionPerformed(ActionEvent e) {
			DsvNode.insertLastChild(parent, derNeue);
		}
	}

	/**
	 * Knoten mit neuer id im Tree einsetzen. DOM-Element unterliegt dem neuen
	 * Dokument, deshalb neue id generieren.
	 */
	public static Vector insertLastChildWithNewId(DsvNode parent) {
		Vector v = DSV.pasteAsLastChildWithNewID(parent);
		// When nothing was pasted, no refresh or selection happens.
		if (v.size() > 0)
			zeigeDieAenderungAn((DsvNode) v.firstElement());
		return v;
	}

	/**
	 * Knoten im Tree einsetzen. DOM-Element tatsächlich - einsetzen
	 * pasteAsLastChild.
	 */
	public static Vector insertLastChild(DsvNode parent) {
		Vector v = DSV.pasteAsLastChild(parent);
		if (v.size() > 0)
			zeigeDieAenderungAn((DsvNode) v.firstElement());
		return v;
	}

	/**
	 * Erzeugt Menueinter das man ein Element am Ende einsetzen kann. Unterliegt
	 * dem neuen Dokument, deshalb neue id generieren.
	 */
	public JMenuItem getPasteAmEndeMenuItem(DsvNode parent, String[] tagNames,
			boolean newId) {
		return getPasteAmEndeMenuItem(parent, tagNames, newId, "Einfügen");
	}

	/**
	 * Erzeugt Menueinter das man ein Element am Ende einsetzen kann. Unterliegt
	 * dem neuen Dokument, deshalb neue id generieren.
	 */
	public JMenuItem getPasteAmEndeMenuItem(DsvNode parent, String[] tagNames,
			boolean newId, String titel) {
		JMenuItem menu = new JMenuItem(titel, DSV.getIcon(DSV.ICON_PASTE));
		menu.addActionListener(new PasteAmEndeActionListener(parent, tagNames,
				newId));
		if (parent.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	private class PasteAmEndeActionListener implements ActionListener {

		DsvNode parent;
		String[] tagNames;
		boolean newId;

		public PasteAmEndeActionListener(DsvNode parent, String[] tagNames,
				boolean newId) {
			this.parent = parent;
			this.tagNames = tagNames;
			this.newId = newId;
		}

		public void actionPerformed(ActionEvent e) {
			if (DSV
					.zwischenablageEnthältNur(tagNames)) {
				if (newId)
					DsvNode.insertLastChildWithNewId(parent);
				else
					DsvNode.insertLastChild(parent);
			}
		}
	}

	/** Erzeugt Menueinter für Knoten im Baum löschen */
	public JMenuItem getLoeschenMenuItem(DsvNode exKnoten) {
		JMenuItem menu = new JMenuItem("Löschen", DSV.getIcon(DSV.ICON_LOESCHEN));
		menu.addActionListener(new LoeschenActionListener(exKnoten));
		if (exKnoten.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	private class LoeschenActionListener implements ActionListener {

		DsvNode exKnoten;

		public LoeschenActionListener(DsvNode exKnoten) {
			this.exKnoten = exKnoten;
		}

		public void actionPerformed(ActionEvent e) {
			int option = JOptionPane.showConfirmDialog(derFrame,
					" Wollen Sie wirklich löschen?", "Löschen:",
					JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.YES_OPTION) {
				Node parent = exKnoten.domNode.getParentNode();
				// exKnoten Löschmeldung geben für Referenzknoten
				exKnoten
						.bekommtMeldungVon(new LinkedList());
				// Removal comes after the notification above. Once the node is detached,
				// getParentNode returns null and haengeMichDran would end the chain at this node.
				parent.removeChild(exKnoten.domNode);
				zeigeDieAenderungAn(getSpecialDsvNode(parent));
				zeigeDieAenderungAn(getSpecialDsvNode(parent));
			}
		}
	}

	/** Erzeugt Menueinter für Knoten im Baum virtuell löschen */
	public JMenuItem getVLoeschenMenuItem(DsvNode exKnoten) {
		JMenuItem menu = new JMenuItem("virtuell Löschen", DSV
				.getIcon(DSV.ICON_VIRTUELL_LOESCHEN));
		menu.addActionListener(new VLoeschenActionListener(exKnoten));
		if (exKnoten.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	private class VLoeschenActionListener implements ActionListener {

		DsvNode exKnoten;

		public VLoeschenActionListener(DsvNode exKnoten) {
			this.exKnoten = exKnoten;
		}

		public void actionPerformed(ActionEvent e) {
			// exKnoten Löschmeldung geben für Referenzknoten
			exKnoten.bekommtMeldungVon(new LinkedList());
			// Virtual deletion needs a DsvNamedNode. The cast fails for any other node class.
			DsvNamedNode temp = (DsvNamedNode) exKnoten;
			temp.kennzeichnenVirtuellGeloescht();
			zeigeDieAenderungAn(exKnoten);
		}
	}

	/** Erzeugt Menueinter для Knoten im Baum Kopieren. */
	public JMenuItem getCopyMenuItem(DsvNode node) {
		// No write-protection check, because copying leaves the document unchanged.
		JMenuItem menu = new JMenuItem("Kopieren", DSV.getIcon(DSV.ICON_COPY));
		menu.addActionListener(new CopyActionListener(node));
		return menu;
	}

	private class CopyActionListener implements ActionListener {

		DsvNode node;

		public CopyActionListener(DsvNode node) {
			this.node = node;
		}

		public void actionPerformed(ActionEvent e) {
			Vector v = new Vector();
			v.add(node);
			DSV.copy(v);
		}
	}

	/** Erzeugt Menueinter für Knoten im Baum virtuell ausschneiden */
	public JMenuItem getVCutMenuItem(DsvNode exKnoten) {
		JMenuItem menu = new JMenuItem("virtuell ausschneiden", DSV
				.getIcon(DSV.ICON_VIRTUELL_CUT));
		menu.addActionListener(new VCutActionListener(exKnoten));
		if (exKnoten.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	private class VCutActionListener implements ActionListener {

		DsvNode exKnoten;

		public VCutActionListener(DsvNode exKnoten) {
			this.exKnoten = exKnoten;
		}

		public void actionPerformed(ActionEvent e) {
			// copy
			Vector v = new Vector();
			v.add(exKnoten);
			DSV.copy(v);
			// kennzeichnenVirtuellLoeschen
			// exKnoten Löschmeldung geben für Referenzknoten
			exKnoten.bekommtMeldungVon(new LinkedList());
			// Virtual cut needs a DsvNamedNode. The cast fails for any other node class.
			DsvNamedNode temp = (DsvNamedNode) exKnoten;
			temp.kennzeichnenVirtuellGeloescht();
			zeigeDieAenderungAn(exKnoten);
		}
	}

	/** Erzeugt Menueinter für Knoten im Baum ausschneiden */
	public JMenuItem getCutMenuItem(DsvNode exKnoten) {
		JMenuItem menu = new JMenuItem("ausschneiden", DSV.getIcon(DSV.ICON_CUT));
		menu.addActionListener(new CutActionListener(exKnoten));
		if (exKnoten.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	private class CutActionListener implements ActionListener {

		DsvNode exKnoten;

		public CutActionListener(DsvNode exKnoten) {
			this.exKnoten = exKnoten;
		}

		public void actionPerformed(ActionEvent e) {
			int option = JOptionPane.showConfirmDialog(derFrame,
					" Wollen Sie wirklich ausschneiden?", "Ausschneiden:",
					JOptionPane.YES_NO_OPTION);
			if (option == JOptionPane.YES_OPTION) {
				// copy
				Vector v = new Vector();
				v.add(exKnoten);
				DSV.copy(v);
				// DOMElement löschen
				Node parent = exKnoten.domNode.getParentNode();
				// exKnoten Löschmeldung geben für Referenzknoten
				exKnoten
						.bekommtMeldungVon(new LinkedList());
				// Removal comes after the notification above. Once the node is detached,
				// getParentNode returns null and haengeMichDran would end the chain at this node.
				parent.removeChild(exKnoten.domNode);
				zeigeDieAenderungAn(getSpecialDsvNode(parent));
				zeigeDieAenderungAn(getSpecialDsvNode(parent));
			}
		}
	}

	/**
	 * Knoten im Baum einsetzen wie ein vorheriges Geschwister. DOM-Element
	 * tatssächlich einsetzen
	 */
	public static DsvNode insertPreviousSibling(DsvNode parent,
			DsvNode existingNode, Node newPreviousSibling) {
		DsvNode node = DSV.pasteBefore(parent, existingNode,
				newPreviousSibling);
		// The parent is refreshed first and the new node last, so the selection set by
		// zeigeDieAenderungAn ends on the new node.
		zeigeDieAenderungAn(parent);
		zeigeDieAenderungAn(node);
		return node;
	}

	/**
	 * Erzeugt Menueinter für Element das man ein Geschwister vor dem
	 * markierten einsetzen kann
	 */
	public JMenuItem getNeuMenuItem(DsvNode markierterNode, Node derNeue) {
		JMenuItem menu = new JMenuItem("Neu", DSV.getIcon(DSV.ICON_NEW));
		// A sibling insert changes the marked node's parent, so that parent's write protection
		// decides.
		DsvNode parent = getSpecialDsvNode(markierterNode.domNode
				.getParentNode());
		menu.addActionListener(new NeuActionListener(parent, markierterNode,
				derNeue));
		if (parent.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	/**
	 * Erzeugt Menueinter для Element das man ein Geschwister vor dem
	 * markierten einsetzen kann, Parameter Text.
	 */
	public JMenuItem getNeuMenuItem(DsvNode markierterNode, Node derNeue,
			String titel, Icon icon) {
		JMenuItem menu = new JMenuItem(titel, icon);
		DsvNode parent = getSpecialDsvNode(markierterNode.domNode
				.getParentNode());
		menu.addActionListener(new NeuActionListener(parent, markierterNode,
				derNeue));
		if (parent.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	private class NeuActionListener implements ActionListener {

		DsvNode parent;
		DsvNode markierterNode;
		Node derNeue;

		public NeuActionListener(DsvNode parent, DsvNode markierterNode,
				Node derNeue) {
			this.parent = parent;
			this.markierterNode = markierterNode;
			this.derNeue = derNeue;
		}

		public void actionPerformed(ActionEvent e) {
			DsvNode.insertPreviousSibling(parent, markierterNode, derNeue);
		}
	}

	/**
	 * Knoten mit neuer id im Baum einsetzen wie ein vorheriges Geschwister.
	 * DOM-Element unterliegt dem neuen Dokument, deshalb neue id generieren.
	 */
	public static Vector insertPreviousSiblingWithNewId(DsvNode parent,
			DsvNode existingNode) {
		Vector v = DSV.pasteBeforeWithNewID(parent,
				existingNode);
		// The parent is refreshed first and the pasted node last, so the selection ends on the
		// pasted node.
		zeigeDieAenderungAn(parent);
		if (v.size() > 0)
			zeigeDieAenderungAn((DsvNode) v.firstElement());
		return v;
	}

	/**
	 * Knoten im Baum einsetzen wie ein vorheriges Geschwister. DOM-Element
	 * index einsetzen
	 */
	public static Vector insertPreviousSibling(DsvNode parent,
			DsvNode existingNode) {
		Vector v = DSV.pasteBefore(parent, existingNode);
		zeigeDieAenderungAn(parent);
		if (v.size() > 0)
			zeigeDieAenderungAn((DsvNode) v.firstElement());
		return v;
	}

	/**
	 * Erzeugt Menueinter für Element das man ein Geschwister vor dem
	 * markierten einsetzen kann. DOM-Element unterliegt dem neuen Dokument,
	 * deshalb neue id generieren.
	 */
	public JMenuItem getPasteMenuItem(DsvNode existingNode, String[] tagNames,
			boolean newId) {
		return getPasteMenuItem(existingNode, tagNames, newId, "Einfügen");
	}

	public JMenuItem getPasteMenuItem(DsvNode existingNode, String[] tagNames,
			boolean newId, String titel) {
		JMenuItem menu = new JMenuItem(titel, DSV.getIcon(DSV.ICON_PASTE));
		DsvNode parent = getSpecialDsvNode(existingNode.domNode
				.getParentNode());
		menu.addActionListener(new PasteActionListener(parent, existingNode,
				tagNames, newId));
		if (parent.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	/**
	 * Einfügen je nach Inhalt der Zwischenablage: vor dem Knoten oder als
	 * letztes Kind des Knotens.
	 */
	public JMenuItem getCleverPasteMenuItem(DsvNode existingNode,
			String[] tagNamesbefore, boolean newIdbefore,
			String[] tagNamesAfter, boolean newIdAfter) {
		JMenuItem menu = new JMenuItem("Einfügen", DSV.getIcon(DSV.ICON_PASTE));
		DsvNode parent = getSpecialDsvNode(existingNode.domNode
				.getParentNode());
		menu.addActionListener(new CleverPasteActionListener(parent,
				existingNode, tagNamesbefore, newIdbefore, tagNamesAfter,
				newIdAfter));
		if (parent.hatSchreibschutz())
			menu.setEnabled(false);
		return menu;
	}

	private class CleverPasteActionListener implements ActionListener {

		DsvNode parent;
		DsvNode existingNode;
		String[] tagNamesbefore;
		boolean newIdbefore;
		String[] tagNamesAfter;
		boolean newIdAfter;

		public CleverPasteActionListener(DsvNode parent,
				DsvNode existingNode, String[] tagNamesbefore,
				boolean newIdbefore, String[] tagNamesAfter, boolean newIdAfter) {
			this.parent = parent;
			this.existingNode = existingNode;
			this.tagNamesbefore = tagNamesbefore;
			this.newIdbefore = newIdbefore;
			this.tagNamesAfter = tagNamesAfter;
			this.newIdAfter = newIdAfter;
		}

		public void actionPerformed(ActionEvent e) {
			if (DSV
					.zwischenablageEnthältNur(tagNamesbefore)) {
				if (newIdbefore)
					DsvNode.insertPreviousSiblingWithNewId(parent, existingNode);
				else
					DsvNode.insertPreviousSibling(parent, existingNode);
			}
			// Clipboard content that matches both lists is pasted before existingNode only.
			else if (DSV
					.zwischenablageEnthältNur(tagNamesAfter)) {
				if (newIdAfter)
					DsvNode.insertLastChildWithNewId(existingNode);
				else
					DsvNode.insertLastChild(existingNode);
			}
		}
	}

	private class PasteActionListener implements ActionListener {

		DsvNode parent;
		DsvNode existingNode;
		String[] tagNames;
		boolean newId;

		public PasteActionListener(DsvNode parent, DsvNode existingNode,
				String[] tagNames, boolean newId) {
			this.parent = parent;
			this.existingNode = existingNode;
			this.tagNames = tagNames;
			this.newId = newId;
		}

		public void actionPerformed(ActionEvent e) {
			if (DSV
					.zwischenablageEnthältNur(tagNames)) {
				if (newId)
					DsvNode.insertPreviousSiblingWithNewId(parent, existingNode);
				else
					DsvNode.insertPreviousSibling(parent, existingNode);
			}
		}
	}

	/** Erzeugt Menueintrag für Knoten im Baum springen zu Referenzknoten */
	public JMenuItem getJumpToReferenzMenuItem() {
		JMenuItem menu = new JMenuItem("gehe zum referenzierten Objekt",
				DSV.getIcon(DSV.ICON_GOTO_OBJECT));
		menu.addActionListener(new JumpToReferenzActionListener());
		return menu;
	}

	private class JumpToReferenzActionListener implements ActionListener {

		public JumpToReferenzActionListener() {
		}

		public void actionPerformed(ActionEvent e) {
			DsvNode temp = getReferenziertenNode();
			if (temp != null)
				derFrame.selektiereKnoten(temp);
		}
	}

}
