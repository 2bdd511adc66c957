import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Datensichtv2: Diese Klasse ist für das Lesen von Ini-Dateien
 * zuständig. Es wird immer nur eine Datei gelesen. Die
 * Initialisierung muß mittels der Methode init() erfolgen.
 *
 */

public final class DsvIni {
	/**
	 * Single shared instance that all static accessors read from. Its document is null until
	 * init() has run, so those accessors require init() first.
	 */
	private static final DsvIni DIE_INSTANZ = new DsvIni(null);
	private static final String INI_FILE_NAME = "dsv_ini_tool.xml"; // String zum Auslesen der DSV-Ini-Datei für den vollen DSV.
	private static final String INI_FILE_NAME_READER = "dsv_ini_reader.xml"; // String zum Auslesen der DSV-Ini-Datei für den DSV_Reader.
	/* Anzeigeklassen (bzw. DsvNodes) für ihre Aufgabe */
	private static final String ANZEIGEKLASSEN = "anzeigeklassen";
	/* Einpacken komprimiert? 0 = nicht komprimiert. */
	private static final String COMPRESS = "compress";
	/* Soll bei Strukturelementen die Bezeichnung vorne oder hinten (in spitzen Klammern) stehen? */
	private static final String TAG_KENNZEICHNUNGVORNE = "kennzeichnungvorne";
	private static final String TAG_AUTO_SAVE = "autosave";
	private static final String TAG_STYLESHEETHELP = "stylesheethelp";
	private static final String TAG_USERHELP = "userhelp";


	/**
	 * Set before reading, so a second init() is caught even when the first read failed.
	 */
	private static boolean isInitialized =false;
	private Document document;

	/* Hier werden Beschriftungen abgelegt */
	private static Hashtable beschriftungen;
	/* Hier werden Nodenamen abgelegt */
	private static Hashtable nodes;
	/* Hier werden Treeicons abgelegt */
	private static Hashtable treeIcons;


	private DsvIni(DsvFrame frame){
	}

	/**
	 * Initialisiert die Klasse. Die Initialisierung darf nur einmal
	 * erfolgen.
	 */
	public static void init(String iniDatei) {
		// Wenn kein Dateiname angegeben wurde:
		String dateiname = "";
		// A null or empty name falls back to the default file for the mode: the reader file in
		// viewer mode, otherwise the tool file.
		if (iniDatei!=null && iniDatei.length()>0)
			dateiname = iniDatei;
		else if (DsvFrame.istViewer()) dateiname = INI_FILE_NAME_READER;
		else dateiname = INI_FILE_NAME;

		// Wenn die Klasse schon initialisiert ist:
		if (isInitialized) DSV.programmAbbruch("Es wurde versucht, DsvIni zweimal zu initialisieren");
		// Flagged before the file is opened, so a failed read still counts as the one
		// initialization.
		isInitialized = true;
		File f = null;
	        String userSpec = "";
		try {
			// in Datei aus dem Verzeichnis der dsv.jar eine Ini-Datei des Users laden:
		    	if (!new File(dateiname).isAbsolute())	{
			    userSpec = dateiname;
			    f = new File(DSV.getDSVVerzeichnis(), userSpec);
		        } else {
			    f = new File(dateiname);
		        }
			// An unreadable user file falls back to the copy bundled in the jar. That copy is
			// chosen by mode alone, so a custom name is ignored here.
			if (!f.canRead())
			{
				// Kopie der Datei aus der dsv.jar:
				DSV dsv = new DSV(); // Ist nötig, damit getResourceAsStream() nicht aufgerufen werden muß, ohne dass DSV initialisiert wurde. In jeder anderen Klasse außer DSV ist das möglich.
				String name = DsvFrame.istViewer() ? INI_FILE_NAME_READER : INI_FILE_NAME;
				InputStream iniStream = dsv.getClass().getResourceAsStream(name);
				if (iniStream == null)
					DSV.programmAbbruch("Die Ini-Datei " + name + " konnte nicht gefunden werden.", true);
				DIE_INSTANZ.read(iniStream);
				return;
			}
		} catch (Exception e) {
			DSV.programmAbbruch("Die Ini-Datei " + userSpec + " oder " + dateiname + " konnte nicht gelesen werden.", true);
		}
		DIE_INSTANZ.read(f);
	}

	public static void save() {
		// nicht integriert
	}



	private void write(File f)
	{
		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(f)));
			// ISO-8859-1 with indenting on. Line width 0 turns off line wrapping, and preserved
			// space keeps text content unchanged.
			OutputFormat of = new OutputFormat(document, "ISO-8859-1", true);
			of.setPreserveSpace(true);
			of.setLineWidth(0);
			XMLSerializer serializer = new XMLSerializer(pw, of);
			serializer.serialize(document);
			// PrintWriter does not throw IOExceptions, so write errors are only visible through
			// checkError().
			boolean error = pw.checkError();
			pw.close();
			if (error) DSV.programmWarnung("Fehler beim Speichern der Programmeinstellungen: " + "Serializing error");
		} catch(Exception e) {
			DSV.programmWarnung("Fehler beim Speichern der Programmeinstellungen: " + e.getMessage());
		}
	}

	/**
	 * The source must be a File or an InputStream. Any other type aborts the program.
	 */
	private void read (Object source)
	{
		try {
			DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
			factory.setValidating(false);
			// Externe Entities nicht auflösen
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DsvErrorHandler("Datei: " + source.toString()));
			if (source instanceof File) document = builder.parse((File) source);
			else if (source instanceof InputStream) document = builder.parse((InputStream) source);
			else DSV.programmAbbruch("Typ von " + source.toString() + " ist weder File noch InputStream!");
		} catch(SAXException sxe) {
		       // Error generated during parsing)
			Exception  x = sxe;
			// SAX often wraps the real cause. The inner exception gives the more useful message.
			if (sxe.getException() != null) x = sxe.getException();
			x.printStackTrace();
			DSV.programmAbbruch("SAXException (ini): " + x.getMessage());
		} catch (ParserConfigurationException pce) {
			// Parser with specified options can't be built
			pce.printStackTrace();
			DSV.programmAbbruch("ParserConfigurationException (ini): " + pce.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			DSV.programmAbbruch("IOException (ini): " + e.getMessage());
		}
	}

	/**
	 * Die Funktion liest den Namen einer Anzeigeklasse aus und gibt ihn zurück.
	 * @param nodeName String Name, für den die Anzeigeklasse ausgelesen werden soll.
	 * @return String: Name der angezeigten Klasse. Wenn keine Klasse existiert, wird null zurückgegeben.
	 */
	public static String getViewerClassName(String nodeName) {
		if (nodeName == null) return null;
		// Only the first anzeigeklassen element is used.
		NodeList eineNodeList = DIE_INSTANZ.document.getElementsByTagName(ANZEIGEKLASSEN);
		Node anzeigeklassen = eineNodeList.item(0);
		if (anzeigeklassen == null) return null;
		// Ein Dokument, um Klassennamen zwischenzuspeichern:
		Document anzeigeklassendocument = null;

		// Neues Document wird vorbereitet:
		try {
			DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
			DocumentBuilder builder = factory.newDocumentBuilder();
			anzeigeklassendocument = builder.newDocument();
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			DSV.programmAbbruch("ParserConfigurationException (getViewerClassName):\n " + pce.getMessage());
		}

		// The anzeigeklassen subtree is copied into its own document. The tag-name search below
		// then finds matches only inside that subtree, not anywhere in the ini file.
		anzeigeklassen = anzeigeklassendocument.importNode(anzeigeklassen, true); // Anzeigeklassen kopieren
		anzeigeklassendocument.appendChild(anzeigeklassen); // Anzeigeklassen anhängen

		eineNodeList = anzeigeklassendocument.getElementsByTagName(nodeName);
		if (eineNodeList == null) return null;
		Node einNode = eineNodeList.item(0);
		if (einNode == null) return null;
		if (einNode.getFirstChild() == null) return null;
		// Returns the text of the first matching element, or null if the element is empty.
		return einNode.getFirstChild().getNodeValue();
	}

	public static boolean hasViewerClass(String nodeName) {
		String erg = getViewerClassName(nodeName);
		if (erg != null && erg.length()!=0) return true;
		else return false;
	}

	/**
	 * Überprüft, ob eine bestimmte Nodeklasse für einen Namen gespeichert ist.
	 * @param nodeName String Name, für den die Nodeklasse ausgelesen werden soll.
	 * @return boolean: true, wenn eine Klasse vorhanden ist, sonst false.
	 */
	public static boolean hasNodeClass(String nodeName) {
		String erg = getNodeClassName(nodeName);
		if (erg != null && erg.length()!=0) return true;
		else return false;
	}

	/**
	 * Returns null when no class is configured. A configured name that cannot be loaded aborts the
	 * program.
	 */
	public static Class getViewerClass(String nodeName) {
		if (!hasViewerClass(nodeName)) return null;
		Class klasse = null;
		try {
			klasse = Class.forName(getViewerClassName(nodeName));
		} catch (ClassNotFoundException e){
			DSV.programmAbbruch("Viewerklasse nicht gefunden: " + e.getMessage());
			return null;
		}
		return klasse;
	}

	public static Class getNodeClass(String nodeName) {
		if (!hasNodeClass(nodeName)) return null;
		Class klasse = null;
		try {
			klasse = Class.forName(getNodeClassName(nodeName));
		} catch (ClassNotFoundException e){
			DSV.programmAbbruch("Nodeklasse nicht gefunden: " + e.getMessage());
			return null;
		}
		return klasse;
	}


	/**
	 * The array has one slot per child node, including whitespace text nodes. Non-element slots
	 * hold "", so indices match child positions. Callers must skip the empty entries.
	 */
	public static String[] getTreeElements() {
		NodeList eineNodeList = DIE_INSTANZ.document.getElementsByTagName(ANZEIGEKLASSEN);
		if (eineNodeList == null) return new String[0];
		Node einNode = eineNodeList.item(0);
		if (einNode == null) return new String[0];
		eineNodeList = einNode.getChildNodes();
		if (eineNodeList == null) return new String[0];
		int anzahl = eineNodeList.getLength();
		if (anzahl == 0) return new String[0];
		String[] liste = new String[anzahl];

		for(int i = 0; i < anzahl; i++) {
			einNode = eineNodeList.item(i);
			if (einNode != null && einNode.getNodeType() == Node.ELEMENT_NODE) liste[i] = einNode.getNodeName();
			else liste[i] = "";
		}
		return liste;
	}

	/**
	 * A missing or empty compress entry means compressed (true). Only the exact text "0" gives
	 * false. For example, " 0" still counts as true.
	 */
	public static boolean getCompressEintrag()
	{
		NodeList eineNodeList = DIE_INSTANZ.document.getElementsByTagName(COMPRESS);
		if (eineNodeList == null) return true;
		Node einNode = eineNodeList.item(0);
		if (einNode == null) return true;
		if (einNode.getFirstChild() == null) return true;
		// Der Wert ist 0 oder nicht 0
		return !einNode.getFirstChild().getNodeValue().equals("0");
	}

	/**
	 * A missing or empty entry gives false here. Only the exact text "0" counts as false when a
	 * value is present.
	 */
	public static boolean istKennzeichungVorne()
	{
		NodeList eineNodeList = DIE_INSTANZ.document.getElementsByTagName(TAG_KENNZEICHNUNGVORNE);
		if (eineNodeList == null) return true;
		Node einNode = eineNodeList.item(0);
		if (einNode == null) return false;
		if (einNode.getFirstChild() == null) return false;
		// Der Wert ist 0 oder nicht 0
		return !einNode.getFirstChild().getNodeValue().equals("0");
	}

	public static String getStylesheetHelpName() {
		NodeList eineNodeList = DIE_INSTANZ.document.getElementsByTagName(TAG_STYLESHEETHELP);
		if (eineNodeList == null) return null;
		Node einNode = eineNodeList.item(0);
		if (einNode == null) return null;
		if (einNode.getFirstChild() == null) return null;
		return einNode.getFirstChild().getNodeValue();
	}

	public static String getUserHelpName() {
		NodeList eineNodeList = DIE_INSTANZ.document.getElementsByTagName(TAG_USERHELP);
		if (eineNodeList == null) return null;
		Node einNode = eineNodeList.item(0);
		if (einNode == null) return null;
		if (einNode.getFirstChild() == null) return null;
		return einNode.getFirstChild().getNodeValue();
	}


	/**
	 * Die Funktion gibt das Zeitintervall in Millisekunden zurück,
	 * mit dem automatisch gespeichert wird. In der Ini-Datei ist der Wert in Minuten angegeben.
	 *
	 * @return int: Zeitintervall in Millisekunden.
	 */
	public static int autoSaveMillisekunden() {
		int init = 0;
		NodeList eineNodeList = DIE_INSTANZ.document.getElementsByTagName(TAG_AUTO_SAVE);
		if (eineNodeList == null) return init;
		Node einNode = eineNodeList.item(0);
		if (einNode == null) return init;
		if (einNode.getFirstChild() == null) return init;
		String s =  einNode.getFirstChild().getNodeValue();
		int i = init;
		try {
			i=Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
			i=init;
		}
		return i*60*1000;
	}

	/**
	 * Labels are loaded once, on the first call. An unknown key returns the key itself. If the
	 * XPath lookup fails, the table stays empty and every key maps to itself.
	 */
	public static String getBeschriftung(String key) {
		if (beschriftungen == null) {
			beschriftungen = new Hashtable();
			try {
				NodeList temp = XPathAPI.selectNodeList(DIE_INSTANZ.document, "/dsvini/beschriftungen/beschriftung");
				if (temp != null) {
					Element elem;
					for (int i=0; i<temp.getLength(); i++) {
						elem = (Element) temp.item(i);
						// With duplicate keys, the last entry in the file wins.
						beschriftungen.put(elem.getAttribute("key"), elem.getAttribute("value"));
					}
				}
			} catch (Exception e) {}
		}
		String s = (String)beschriftungen.get(key);
		return s == null ? key : s ;
	}

	/**
	 * name must not be null. Results are cached in nodes.
	 */
	public static String getNodeClassName(String name) {
		String klassenname = null;
		if (nodes == null) nodes = new Hashtable<String, String>();
		// Names starting with "#" skip the lookup and always map to DsvNode.
		if (name.startsWith("#")) {
			// Konstruktion zur Effizienzverbesserung: DsvNode nicht suchen,
			// sondern direkt zurückgeben.
			klassenname = "DsvNode";
			nodes.put(name, klassenname);
		}
		else {
			klassenname = (String)nodes.get(name);
			if (klassenname == null) {
				try {
					NodeList temp = XPathAPI.selectNodeList(DIE_INSTANZ.document, "/dsvini/nodeklassen/"+name);
					Element elem;
					// Only exactly one matching element counts. No match or several matches leave
					// the result null.
					if (temp!=null && temp.getLength()==1) {
						elem = (Element) temp.item(0);
						klassenname = elem.getFirstChild().getNodeValue();
						nodes.put(name, klassenname);
					} else {
						nodes.put(name, klassenname);
					}
				} catch (Exception e) {}
			}
		}
		return klassenname;
	}



	/**
	 * Built once and then shared. Later calls return the same table, so changes by callers affect
	 * everyone.
	 */
	public static Hashtable getTreeIcons() {
		Icon icon = null;
		if (treeIcons == null) {
			treeIcons = new Hashtable();
			try {
				NodeList temp = XPathAPI.selectNodeList(DIE_INSTANZ.document, "/dsvini/treeicons/icon");
				if (temp != null) {
					Element elem;
					for (int i=0; i<temp.getLength(); i++) {
						elem = (Element) temp.item(i);
						icon = createImageIcon(elem.getAttribute("datei"));
						// Entries whose icon cannot be loaded are left out, so callers must expect
						// missing node names.
						if (icon!=null) treeIcons.put(elem.getAttribute("nodename"), icon);
					}
				}
			} catch (Exception e) {}
		}
		return treeIcons;
	}

	/**
	 * Absolute paths must be readable files. Relative names are looked up under /images/ on the
	 * classpath. Returns null when nothing is found.
	 */
	private static ImageIcon createImageIcon(String datei)
	{
		File icondatei = null;
		URL iconURL = null;
		try {
			icondatei = new File(datei);
			if (icondatei.isAbsolute()){
				if (!icondatei.canRead()){
					DSV.programmWarnung("Icon kann nicht initialisiert werden: "+datei);
					return null;
				}
				iconURL = icondatei.toURL();
			}
			else
			{
				DSV dsv = new DSV(); // Ist nötig, damit getResource() nicht aufgerufen werden muß, ohne dass DsV initialisiert wurde. In jeder anderen Klasse außer DSV ist das möglich.
				iconURL = dsv.getClass().getResource("/images/"+datei);
			}
		} catch (MalformedURLException e) {
			DSV.programmWarnung("Icon kann nicht initialisiert werden: "+datei);
		}
		if (iconURL!=null)
			return new ImageIcon(iconURL);
		else
			return null;
	}

}
