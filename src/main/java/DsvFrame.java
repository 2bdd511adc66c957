import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DsvFrame extends JFrame
{

    private boolean satzartenNodeIstBekannt;

    private Node satzartenNode = null;
    
    /**
     * Flag das besagt, ob es
     * sich um eine Testversion oder
     * um eine Vollversion handelt
     */
    private boolean istTestversion = false;
    
    private File xmlDatei;
    private Document document;
    private DsvRoot dsvRoot = null;
    
    // Menus
    private JMenuItem openMenu;
    private JMenuItem saveMenu, saveAsMenu;
    private JMenuItem einpackenMenu, auspackenMenu, einfrierenMenu, auftauenMenu;
    private JMenuItem suchenMenu;
    private JMenuItem neuerServiceMenu;
    private JMenuItem strukturUpgradeMenu;
    private JMenuItem userHelpMenu, stylesheetHelpMenu;
    
    // ToolBar Buttons
    private JButton openToolBarButton;
    
    private JButton saveToolBarButton, saveAsToolBarButton;
    private JButton vorschauToolBarButton;
    private JButton suchenToolBarButton;
    private JButton signaturToolBarButton;
    private JButton viewerToolBarButton ;
    
    
    private boolean felderNodeIstBekannt=false;
    private Node felderNode = null;
       
    /** verwaltet die DsvNodes */
    private DsvNodeCache cache = new DsvNodeCache(this);

   private ActionListener autoSave = new AutoSaveTimer();   
   
   /**Holt die Millisekunden für Autosave aus der Inidatei.
    */
   private int millisek = DsvIni.autoSaveMillisekunden();
   private Timer timer  = new Timer(millisek , autoSave);
   
   private volatile boolean autoSaveAktiv = false;
   private String[] bakEndung = {".bak1", ".bak2", ".bak3", ".bak4", ".bak5"};
   private int aktuell = 0;
   
   private static final String DSV_DATEI = "DSV-Datei";
   
   private volatile boolean dataModified;
   
  
   
    private static boolean viewerModus = false;
    private static boolean viewerModusGetestet = false;
    
    /** Die Frame wird ohne Datei-Referenz erzeugt, da dieser Konstruktor
    *    jedoch nur von der DSV-Klasse verwendet wird, kann davon ausgegangen werden,
    *    daß vor dem read()-Aufruf erst ein Filename gesetzt wird.
    */
    public DsvFrame()
    {
        // Setzen des Programmtitels und des Icons
	setTitle(getProgrammTitle());
	
	// Icon
	setIconImage(((ImageIcon) DSV.getIcon(DSV.ICON_DSV)).getImage());

	
	// -------------------------------------------------------
	
	openMenu = new JMenuItem("Öffnen", KeyEvent.VK_F);
	openMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));				
	ActionListener openActionListener = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e) { open(); }
	};	
        openMenu.addActionListener(openActionListener);
	
        // -------------------------------------------------------
        
        saveMenu = new JMenuItem("Speichern", KeyEvent.VK_S);
        saveMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        ActionListener saveActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e) { save(); }
        };
	saveMenu.addActionListener(saveActionListener);        
	saveMenu.setEnabled(false);
	
	// -------------------------------------------------------

	saveAsMenu = new JMenuItem("Speichern unter", KeyEvent.VK_U);
	ActionListener saveAsActionListener = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e){ saveAs(); }; 
	};
	saveAsMenu.addActionListener(saveAsActionListener);
	saveAsMenu.setEnabled(false);

	// -------------------------------------------------------
	
	einpackenMenu = new JMenuItem("Einpacken", KeyEvent.VK_P);
	einpackenMenu.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e){ einpacken(); } 
        });
	einpackenMenu.setEnabled(false);
	
	// -------------------------------------------------------
	
	auspackenMenu = new JMenuItem("Auspacken", KeyEvent.VK_A);
	auspackenMenu.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e){ auspacken(); } 
        });
	
	// -------------------------------------------------------
	
	einfrierenMenu = new JMenuItem("Einfrieren", KeyEvent.VK_F);
	einfrierenMenu.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e){ einfrieren(); } 
	});
	einfrierenMenu.setEnabled(false);
	
	// -------------------------------------------------------
	
	auftauenMenu = new JMenuItem("Auftauen", KeyEvent.VK_T);
	auftauenMenu.addActionListener(new ActionListener()
	{
		 public void actionPerformed(ActionEvent e){ auftauen(); }
	});
	
	// -------------------------------------------------------
	
	suchenMenu = new JMenuItem("Suchen", KeyEvent.VK_S);
	ActionListener suchenActionListener = new ActionListener()
	{
            public void actionPerformed(ActionEvent e) { suchen(); }
        };
        suchenMenu.addActionListener(suchenActionListener);                
	
	// -------------------------------------------------------
	
	// Listener für den Signaturbutton
	ActionListener signaturActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e){
			save();
			setDocumentKey(document);
			save();
		}
	};
	
	// Listener für den Viewerbutton
	ActionListener viewerActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{ 
			if(askDataModified()){
				setViewerMode();
				read(); 
			}
		}
	};
	
	// Listener fuer den Vorschaubutton 
	ActionListener vorschauActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e){ vorschau(); }
	};
	

	// -------------------------------------------------------
	neuerServiceMenu = new JMenuItem("neuen Service anlegen", KeyEvent.VK_A);
	ActionListener neuerServiceActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e){ neuerService(); }
	};
	neuerServiceMenu.addActionListener(neuerServiceActionListener);
	
	
	// -------------------------------------------------------
	strukturUpgradeMenu = new JMenuItem("Struktur-Upgrade");
	ActionListener strukturUpgradeActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e){ strukturUpgrade(); }
	};
	strukturUpgradeMenu.addActionListener(strukturUpgradeActionListener);
	
	
	
	
	// Benutzerhilfe-Menü mit der Aufschrift 
	userHelpMenu = new JMenuItem("Benutzerhilfe",KeyEvent.VK_B);
	// a menu to show the User Help
	ActionListener userHelpMenuActionListener = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		String help =  DsvIni.getUserHelpName();	
					
		if (help == null)
		{
		    DSV.programmWarnung("Benutzer-Hilfe-Datei ist nicht verfügbar!");
		}
		else
		{
		    // getting the current DSV directory
		    try 
		    { 
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+
					      DSV.getDSVVerzeichnis()+"/"+help);
		    }
		    catch(Exception ex) 
		    {
			DSV.programmWarnung("Systemfehler beim Anzeigen " + ex);
		    }
		}
	    }
	};	
        userHelpMenu.addActionListener(userHelpMenuActionListener);
	
	// Stylesheethilfe-menü mit der Bezeichnung
	stylesheetHelpMenu = new JMenuItem("Stylesheethilfe",  KeyEvent.VK_S);
	// a menu to show the Stylesheet Help
	ActionListener stylesheetHelpMenuActionListener = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		String help =  DsvIni.getStylesheetHelpName();
		if (help == null)
		{
		    DSV.programmWarnung("Stylesheet-Hilfe-Datei ist nicht verfügbar!");
		}
		else
		{
		    // getting the current Stylesheet directory
		    try 
		    { 
			Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+
						  Stylesheets.getStylesheetVerzeichnis()+"/"+help);
		    }
		    catch(Exception ex) 
		    {
			DSV.programmWarnung("Systemfehler beim Anzeigen " + ex);
		    }
		}	    
	    }
	};	
	stylesheetHelpMenu.addActionListener(stylesheetHelpMenuActionListener);	
	
	// -------------------------------------------------------
	
	openToolBarButton = new JButton(DSV.getIcon(DSV.ICON_DATEIORDNER));
	openToolBarButton.addActionListener(openActionListener);
	openToolBarButton.setMargin(new Insets(0, 0, 0, 0));
	openToolBarButton.setToolTipText("Öffnet eine XML-Datei");
	
	// -------------------------------------------------------
        
	saveToolBarButton = new JButton(DSV.getIcon(DSV.ICON_SAVE));
	saveToolBarButton.addActionListener(saveActionListener);
	saveToolBarButton.setMargin(new Insets(0, 0, 0, 0));
	saveToolBarButton.setToolTipText("Sichert die XML-Datei");
	saveToolBarButton.setEnabled(false);
	
	// -------------------------------------------------------
	
	saveAsToolBarButton = new JButton(DSV.getIcon(DSV.ICON_SAVEAS));
	saveAsToolBarButton.addActionListener(saveAsActionListener);
	saveAsToolBarButton.setMargin(new Insets(0, 0, 0, 0));
        saveAsToolBarButton.setToolTipText("Sichert XML-Datei unter anderem Namen");
	saveAsToolBarButton.setEnabled(false);

	// -------------------------------------------------------
	
	vorschauToolBarButton = new JButton(DSV.getIcon(DSV.ICON_ERGEBNIS));
	vorschauToolBarButton.addActionListener(vorschauActionListener);
	vorschauToolBarButton.setMargin(new Insets(0, 0, 0, 0));
	vorschauToolBarButton.setToolTipText("Ergebnisdokumente erzeugen");
	
	// -------------------------------------------------------
	
	suchenToolBarButton = new JButton(DSV.getIcon(DSV.ICON_SUCHE));
	suchenToolBarButton.addActionListener(suchenActionListener);
	suchenToolBarButton.setMargin(new Insets(0,0,0,0));
	suchenToolBarButton.setToolTipText("Suchdialog öffnen");
	
	// -------------------------------------------------------
	
	signaturToolBarButton = new JButton(DSV.getIcon(DSV.ICON_SIGNATUR));
	signaturToolBarButton.addActionListener(signaturActionListener);
	signaturToolBarButton.setMargin(new Insets(0,0,0,0));
	signaturToolBarButton.setToolTipText("Signatur erzeugen");
	
	// -------------------------------------------------------
	
	viewerToolBarButton = new JButton(DSV.getIcon(DSV.ICON_VIEWER));
	viewerToolBarButton.addActionListener(viewerActionListener);
	viewerToolBarButton.setMargin(new Insets(0,0,0,0));
	viewerToolBarButton.setToolTipText("Viewer Modus anzeigen");
	
	// -------------------------------------------------------
        
	// Listener für die Behandlung das Frame-Schliessen
	addWindowListener(new WindowAdapter()
	{
		public void windowClosing(WindowEvent e) { DSV.closeFrame(DsvFrame.this); }
	});							
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	
	// -------------------------------------------------------
	
	setJMenuBar(new DsvMenu(openMenu, auspackenMenu, auftauenMenu, neuerServiceMenu, userHelpMenu, stylesheetHelpMenu, istViewer()));
	getContentPane().add(new DsvToolBar(openToolBarButton, istViewer()), BorderLayout.NORTH);
	
	// Erzeugen einer neuen JSplitPane mit Leeren Panels
	JSplitPane Leer = new JSplitPane();
	Leer.setLeftComponent(new JPanel());
	Leer.setRightComponent(new JPanel());
	Leer.setDividerLocation(240);
	getContentPane().add(Leer, BorderLayout.CENTER);
	
	// -------------------------------------------------------
	
	int hoehe =
	    GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
	int breite =
	    GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().width;	

	setSize(breite,hoehe);
	
        setVisible(true);
	
	// zeigt das NervFenster an
	zeigeNervFenster();
    }
    
    
   /**
    * @param  datei Dateiname der Datenstrukturdefinition
    */
   public DsvFrame(File datei)
   {
        // Leerer Konstruktor für ein komplett
	// funktionsfähiges Frame
	this();
	
	// Setzen des neuen Titels
	setTitle(getProgrammTitle() + "- keine Datei geladen -");

	if (datei == null)
	{
	    DSV.programmAbbruch("verwendeter Konstruktor muß Dateinamen enthalten");
	}

        xmlDatei = datei;
        if (!xmlDatei.isAbsolute())
	{
	    DSV.programmAbbruch("Pfadname ist nicht absolut");
	}	
	
	setVisible(false);
	SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { read(); }
        });
	setVisible(true);
    }


    /**
     * Wenn "NervFenster" verfügbar, wird die Methode "zeigeFenster" dieser Klasse ausgefuehrt.
     */
    public void zeigeNervFenster()
    {
	try
	{
	    // take the class
	    Class x = Class.forName("NervFenster");
	
	    // instantiate the Class
	    Object o = x.newInstance();
	
	    // take the method of the Class
	    Method m = x.getMethod("zeigeFenster",new Class[] {Frame.class});
	
	    // call the method
	    m.invoke(o, new Object[] {this});

	    // wir sind eine Testversion
	    istTestversion = true;
    	}
	catch (Exception e1)
	{
	    istTestversion = false;
	}
    }
    
    /**
     * @return true wenn Testversion
     */
    public boolean istTestversion()
    {
	return istTestversion;
    }

/**  closes the Frame and all the belonging windows
     * but disposes only windows, so the program will stay running
     * @return schließen nur erfolgreich wenn true zurückgegeben wird.
     */
    public boolean closeFrame()
    {
        uebernimmFokusFeld();
	
	if(!askDataModified()) return false;
	timer.stop();

	// im Viewer-Modus nicht nach DsvIni schreiben
	if(!istViewer()) {
		DsvIni.save();
	}

	// disposing all the subwindows
	disposeOwnedWindows();
	try { dispose(); } catch (Exception e) {}
	return true;
    }
    
    private boolean askDataModified() {
        if(dataModified) {
	    int option = JOptionPane.showConfirmDialog(this,
				        "Die Datei wurde geändert.\n"+
					"Möchten Sie die Änderungen speichern?" ,
					getXmlDatei().toString(),
					JOptionPane.YES_NO_CANCEL_OPTION); 	
	    // Schließen des Dialogs zählt wie Abbrechen
	    if(option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION) {
	        return false;
	    } else if(option == JOptionPane.NO_OPTION) {
		return true;
	    } else if(option == JOptionPane.YES_OPTION) {
		if(!save()) return false;
	    }
        }
	return true;
    }

    private boolean askAutoSaveAktiv() {
	if(autoSaveAktiv) {
	    JOptionPane.showMessageDialog(this, 
	    		"Die Datei wird gerade gespeichert.\nBeenden des Programms" +
	    		" zur Zeit nicht möglich.\nBitte versuchen Sie es später noch mal!\n",
	    		"AutoSave aktiv", JOptionPane.WARNING_MESSAGE);	 
	    return false;
	}
	return true;
    }

    
    /** Stoppen und Killen aller untergeordneten <tt>Window</tt> Fenster.
     */
    private void disposeOwnedWindows()
    {
        Window[] w = getOwnedWindows();
	for(int i=0; i<w.length; i++) w[i].dispose();
    }
    
    public void setDataModified() {
	dataModified = true;
    }
    
    /** Liefert das Verzeichnis der aktuell benutzten Dsd Datei.
     * @return {@link File} Arbeitsverzeichnis
     */
    public File getArbeitsVerzeichnis()
    {
	if(xmlDatei != null) {
	    return xmlDatei.getParentFile();
	}
			             
	// wenn keine xml-Datei geoeffnet, dann relativ zum derzeitigen Verzeichnis
	return(new File("."));
    }

    /** Liefert den Dateinamen der aktuell bearbeiteten DSV Datei.
     * @return {@link File} xml-Datei
     */
    public File getXmlDatei()
    {
	return new File(xmlDatei.getName());
    }
    
    /** Liefert zu einem gegebenen Zeiger das Dokument.
     * Derzeit wird unabhängig vom Zeiger immer das aktuelle Dokument geliefert.
     * @param zeiger Bezeichner des Dokuments
     * @return {@link Document} das aktuelle Dokument
     */
    public Document getDOMzuZeiger(String zeiger)
    {
	return document;
    }
    
    
    
    private void suchen()
    {
	new Suche(document, this);
    }
    
    /** Reads the Document into the Frame after showing an waiting cursor
     *  Liest das Dokument und zeigt es im Fenster an
     *  Wird vor dem Einlesen ein Frame gezeigt,
     *  wird der Wartecursor dargestellt
     */
    private synchronized void read()
    {
	read(null);
    }
    
    /** Liest das Dokument und zeigt es im Fenster an ( Falls ein InputStream mit übergeben wird,
     * so wird dieser gelesen und zwar komplett unabhängig von der tatsächlich ausgewählten Datei )
     * Wird vor dem Einlesen ein Frame gezeigt, wird ein Wartecursor dargestellt
     * @param  xmlStream InputStream mit einem Dokument, wenn dieser nicht null ist, so wird die eigentliche Datei ignoriert
     */
    private synchronized void read(InputStream xmlStream)
    {
	// clear dataModified
        dataModified = false;
	
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
	try
	{
	    // clear the Menus and the ToolBar
	    // disposing all the subwindows
	    disposeOwnedWindows();
	    getContentPane().removeAll();
	    DsvMenu menu = new DsvMenu(openMenu, auspackenMenu, auftauenMenu,
				     neuerServiceMenu, userHelpMenu, stylesheetHelpMenu, istViewer());
	    setJMenuBar(menu);
	    DsvToolBar toolBar = new DsvToolBar(openToolBarButton, istViewer());
	    getContentPane().add(toolBar, BorderLayout.NORTH);
	    
	    // building the new DOM Document
	    DocumentBuilderFactory factory = new DocumentBuilderFactoryImpl();
	    
	    // Ignoriere Element-Whitespace
	    factory.setIgnoringElementContentWhitespace(true);	    
	    factory.setValidating(true);
	    DocumentBuilder builder = factory.newDocumentBuilder();

	    
	    if (xmlStream == null)
	    {
		// dann ist der error handler auf Datei eingestellt
		builder.setErrorHandler(new DsvErrorHandler("Datei: "+xmlDatei.toString()));
		document = builder.parse(xmlDatei);
	    } 
	    else 
	    {  	    
		// dann ist der error handler auf neuerService und nicht auf xmlDatei eingestellt
		builder.setErrorHandler(new DsvErrorHandler("Datei: neuerService"));
		document = builder.parse(xmlStream);
	    }    
	    
	    nodeCacheResetAll();
	    felderNodeIstBekannt = satzartenNodeIstBekannt = false;
	    
	    if(istViewer()) {
		    String key1 = calculateKey(xmlDatei.toString());
			System.out.println( "key1:"+key1);
		    String key2 = getDocumentKey(document);
			System.out.println( "key2:"+key2);
		    if(!key1.equals(key2)) {
		    	throw(new IOException("Die XML Datei hat nicht die benötigte Signatur "+
		    				"und wird deshalb nicht eingelesen."));
		    }
	    }
	    
	    // creating the DsvRoot-Object aka DsvKnoten ... 
	    dsvRoot = new DsvRoot(this,document);
	    
	    menu.expandMenu(openMenu, saveMenu, saveAsMenu,
			    einpackenMenu, auspackenMenu, einfrierenMenu, auftauenMenu,
			    neuerServiceMenu, strukturUpgradeMenu, userHelpMenu, stylesheetHelpMenu, 
				istViewer());
	    
	    
	    toolBar.expandToolBar(saveToolBarButton, saveAsToolBarButton, 
				  vorschauToolBarButton, suchenToolBarButton, 
				  signaturToolBarButton, viewerToolBarButton, istViewer());
	    
	    
	    // Setzen des neuen Titels
	    setTitle(getProgrammTitle() + getXmlDatei().toString());
	    
	    // setting the new View ...
	    getContentPane().add(dsvRoot.newContainer(), BorderLayout.CENTER);
	    
	    // ...  um Service und seinen Schreibschutz zu erhalten
	    Node serviceNode = Service.getServiceNode(document);
	    Service service = (Service)DsvNode.getSpecialDsvNode(this,serviceNode); 

	    
	    // ... um die Info prüfen zu können
	    Node infoNode = Info.getInfo(document);
	    if (infoNode != null)
	    {
		Info meinInfo = (Info) DsvNode.getSpecialDsvNode(this,infoNode);
		meinInfo.pruefenInfo();
	    }

	    
	    if(!service.hatSchreibschutz()) {
		saveToolBarButton.setEnabled(true);
		saveMenu.setEnabled(true);
		saveAsToolBarButton.setEnabled(true);
		saveAsMenu.setEnabled(true);
		einpackenMenu.setEnabled(true);
		einfrierenMenu.setEnabled(true);
		signaturToolBarButton.setEnabled(true);
		viewerToolBarButton.setEnabled(true);
	    } else {
		saveToolBarButton.setEnabled(false);
		saveMenu.setEnabled(false);
		saveAsToolBarButton.setEnabled(false);
		saveAsMenu.setEnabled(false);
		einpackenMenu.setEnabled(false);
		einfrierenMenu.setEnabled(false);
		signaturToolBarButton.setEnabled(false);
		viewerToolBarButton.setEnabled(false);
	    }
	    
	    warnungBeiAlterStruktur();

	    if ( (millisek>0)  && (!istViewer()) )
	    {
    		timer.start();
	    }	      
	}
	catch (SAXException sxe)
	{
	    Exception x = sxe;
	    if (sxe.getException() != null) x = sxe.getException();
	    x.printStackTrace();
	    DSV.programmAbbruch("SAXException: " + x.getMessage());
	} 
	catch (ParserConfigurationException pce)
	{
	    pce.printStackTrace();
	    DSV.programmAbbruch("ParserConfigurationException: " + pce.getMessage());
	} 
	catch (IOException e)
	{
	    setTitle(getProgrammTitle() + "* Datei konnte nicht geladen werden *");
	    DSV.programmWarnung(e.getMessage());
	    dsvRoot = null;	    
	}
	
	show();
	repaint();
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    
    /** Opens a new Messagebox for choosing a XML File
     */
    private void open()
    {
	uebernimmFokusFeld();
	if(dataModified) if(!askDataModified()) return;
        JFileChooser f = new JFileChooser(getArbeitsVerzeichnis());
	DsvFileFilter filter = new DsvFileFilter();	
	f.addChoosableFileFilter(filter);	
	f.setFileFilter(filter);
	
	// Nur erlauben wenn auch Dateiname ausgewaehlt wurde
	if (f.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	{
	    xmlDatei = f.getSelectedFile();
            read();
	}
    }

    /** Eigentliche xml-file chooser Dialogbox
     *  setzt die xml-Datei auf den neuen Namen
     * @return true nur wenn erfolgreich gespeichert
     */
    private boolean saveAs()
    {
	boolean ok = false;
	JFileChooser f = new JFileChooser(getArbeitsVerzeichnis());
	DsvFileFilter filter = new DsvFileFilter();
	f.addChoosableFileFilter(filter);
	f.setFileFilter(filter);
	if (f.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
	{
	    File xmlAlt = xmlDatei;
	    xmlDatei = f.getSelectedFile();
	    if (f.getFileFilter() == filter &&
		    !xmlDatei.getAbsolutePath().toLowerCase().endsWith(".xml"))
	    {
		xmlDatei = new File(xmlDatei.getAbsolutePath() + ".xml");
	    }
	    if(save()) {
		setTitle(getProgrammTitle() + getXmlDatei().toString());
	        ok = true;
	    } else {
		xmlDatei = xmlAlt;
	    }
	}
	show();
	return ok;
   }
    
   /** Speichert den aktuellen DSV Baum in die angegebene Datei
     * @param f {@link File} der File in den gespeichert werden soll 
     * @return true nur wenn erfolgreich gespeichert
     */
   private synchronized boolean saveAs(File f)
    {
	try
	{
	    // Setzen des Wait Cursors
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    
	    // Filewriter anlegen
            PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "ISO-8859-1")));
            
	    // building the OutputFormat
            OutputFormat of = new OutputFormat(document, "ISO-8859-1", true);
	    // Keine Formatverluste
            of.setPreserveSpace(true);
	    
	    // Keine Zeilenumbrüche erzeugen
	    of.setLineWidth(0);
	    
            // Serializer objekt erzeugen
	    XMLSerializer serializer = new XMLSerializer(pw,of);
	    
	    // in den Writer serialisieren
	    serializer.serialize(document);
	   
	    boolean error = pw.checkError();
	   
	    // schließen des Writers
	    pw.close();
	    
	    // false zurückgeben wenn fehler vorliegt 
	    if (error)
	    {
		DSV.programmWarnung("Fehler beim Speichern: " + "Serializing error");
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return false;
	    }
	    else
	    {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		return true;
	    }	    
	}
	catch (Exception e)
	{
	    DSV.programmWarnung("Fehler beim Speichern: " + e.getMessage());
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    return false;
	}	
    }

    /** Speichert den aktuellen Dokumentbaum im vorgewählten XML-File
     *  Wird für den  "Datei->Speichern"-Menu Aufruf benutzt
     * @return true nur wenn erfolgreich gespeichert
     */
    private boolean save()
    {
	uebernimmFokusFeld();
	boolean ok = saveAs(xmlDatei);
	if(ok) dataModified = false;
	return ok;
    }

    /** das gerade bearbeitete Feld schreibt seinen Wert wie beim Verlassen ins Dokument */
    private void uebernimmFokusFeld()
    {
	Component fokus = getFocusOwner();
	if (fokus != null) for (FocusListener l : fokus.getFocusListeners()) l.focusLost(new FocusEvent(fokus, FocusEvent.FOCUS_LOST));
    }

/** Ermittle den Knoten
    * und zeige den Vorschaudialog
    */
    private void vorschau()
    {
	// nachsehen, ob ein eindeutiges Element ausgewählt wurde
	if (dsvRoot.theTree.getSelectionCount() != 1)
	{
	    DSV.programmWarnung("Ein Element markieren!");
	    return;
	}	   

	DsvNode temp = (DsvNode) dsvRoot.theTree.getLastSelectedPathComponent();

	if (temp == null)
	{
	    DSV.programmWarnung("TreeAuswahl ist Null!");
	    return;
	}
	else
	{
	    // neues Stylesheets-Objekt für dieses DsvFrame
	    Stylesheets s = new Stylesheets(this);
	    // öffnen des Dialoges
	    s.dialogZu(temp.domNode.getNodeName(),document, temp.getReferenzZeiger());
	}	
    }
    
    /** Packt die xml-Datei mit den externen Dokumenten in ein Zip-Archiv
     *  im Unterverzeichnis "Eingepackt". Die bestehende Datei wird vorher gespeichert.
     * @return true nur wenn erfolgreich gezipt
     */
    private boolean einpacken() 
    {
	// Verwende das Unterverzeichnis "Eingepackt"
	File dir = new File(getArbeitsVerzeichnis(), "Eingepackt");
	dir.mkdir();
	
	// abspeichern sicherheitshalber vor einpacken
	save();
		
	// Dateinamen mit Zeitstempel erzeugen
	String nameMitTimeStamp = erweitereDateinamen(xmlDatei.getName(),getTimeStamp());
        String zipFileName = DateiendungWechseln(nameMitTimeStamp,"zip");        
	    		
        if (zippen(xmlDatei,dir,zipFileName))
        {
		    JOptionPane.showMessageDialog(this,
									 "Die xml-Datei und die zugehörigen externen Dokumente wurden eingepackt!",
								     "einpacken",
									 JOptionPane.INFORMATION_MESSAGE);
		return true;
	}
	else
	{
	    // beim fehlerhaften Zippen wird
	    // immer false zurückgegeben
	    return false;
	}                	
   } 
    
    /** Packt ein Zip-Archiv zum Weiterarbeiten an der Struktur aus. Dabei wird ein neues
     *  leeres Arbeitsverzeichnis vorausgesetzt.
     *  Die im Archiv enthaltene XML-Datei wird anschließend geöffnet.
     * @return true nur wenn erfolgreich ausgepackt
     */
    private boolean auspacken() 
    {
	if(dataModified && !askDataModified()) return false;
	// aus dem Arbeitsverzeichnis wird das Zip-Archiv gewählt
	JFileChooser f = new JFileChooser(getArbeitsVerzeichnis());
	ZipFileFilter zipFilter = new ZipFileFilter();	
	f.addChoosableFileFilter(zipFilter);
	f.setFileFilter(zipFilter);
	f.setDialogTitle("Zip-Archiv wählen");
	f.setApproveButtonText("weiter"); 
	f.setApproveButtonToolTipText("Ausgewähltes Zip-Archiv verwenden");
	  
        // in JFileChooser ausgesucht?
        if (f.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File zipDatei = f.getSelectedFile();
	    JFileChooser auspackenVerzeichnisChooser = new JFileChooser(getArbeitsVerzeichnis());
	    auspackenVerzeichnisChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    auspackenVerzeichnisChooser.setDialogTitle("leeres Arbeitsverzeichnis öffnen"); 
	    auspackenVerzeichnisChooser.setApproveButtonToolTipText("ausgewähltes Verzeichnis als Arbeitsverzeichnis öffnen");	    
	    // Neues Arbeitsverzeichnis mit JFileChooser ausgesucht?
	    if (auspackenVerzeichnisChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
	    {
		File neuesArbeitsverzeichnis = auspackenVerzeichnisChooser.getSelectedFile();
		neuesArbeitsverzeichnis.mkdirs(); // ein eingetippter neuer Ordner wird angelegt
		if (neuesArbeitsverzeichnis.list().length > 0)
		{
					JOptionPane.showMessageDialog(this,
							 "Das Arbeitsverzeichnis ist nicht leer, deshalb kann nicht ausgepackt werden!",
							 "auspacken",
							 JOptionPane.WARNING_MESSAGE);		 
		    return false;
		}
		else
		{
		    // Verzeichnis leer, dann auspacken ...
		    return entzippen(zipDatei,neuesArbeitsverzeichnis);
		}	
	    }		    
	}
	return false;
    } 
 
    /**  Friert die bestehende Version ein, indem
     * 	  1. eine Sicherheitskopie angelegt wird
     * 	  2. die aktuelle Version und die Datenstruktur abgespeichert wird
     *    3. diese xml-Datei zusammen mit den externen Dokumenten in einem
     *       *.zip-Archiv, mit Zeitstempel im Namen, eingefroren wird
     *    4. und anschließend wird ein Einlesen des eingefrorenen Dokumentes durchgeführt
     *
     * Wenn beim Speichern oder ZIP-en einen Fehler auftritt, so wird wieder die lokale
     * Sicherheitskopie genutzt.
     *
     * @return true nur wenn erfolgreich eingefroren, 
     */
    private boolean einfrieren() 
    {

        File sicherung;
        File dir;
        File eingefroreneDatei; 

	if(!askDataModified()) {
	    DSV.programmWarnung("Einfrieren wurde abgebrochen");
	    return false;
	}
	
        // Eine lokale Sicherheitskopie  der jetzigen xml-Datei im Unterverzeichnis AutoSave anlegen
	dir = new File(getArbeitsVerzeichnis(),"AutoSave");
	dir.mkdir();
	sicherung = new File(dir.getAbsolutePath(), xmlDatei.getName() + ".bak");
	if(!saveAs(sicherung)) return false;
	
	//User fragen
	int option = JOptionPane.showConfirmDialog(this,
						  "Durch das Einfrieren der Datei sind in Zukunft Änderungen nicht mehr möglich!\n"+
						  "Die Versionsnummern der Satzarten werden aktualisiert!\n"+
						  "Wollen Sie die Datei auf dem jetzigen Stand einfrieren?\n",
						  "Einfrieren",
						  JOptionPane.YES_NO_OPTION);
	if(option == JOptionPane.YES_OPTION)
	{
	    // Wait Cursor setzen
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	    
	    // service für die Versionierung holen
	    Node serviceNode = Service.getServiceNode(document);
	    Service service = (Service) DsvNode.getSpecialDsvNode(this,serviceNode);
	    
	    // defaultversion des services holen
	    float versionsDefault = service.getVersionsDefault();

	    // versionserhöhung des services holen
	    float versionserhoehung = service.getVersionserhoehung();   
	      
	    
	    // alle Satzarten holen
	    Node sarten = Satzarten.getSatzartenNode(serviceNode);
	    
	    // alle satzartennodes versionieren
	    NodeList nl =  sarten.getChildNodes();
	    
	    for (int i = 0;i<nl.getLength();i++)
	    {
		Satzart sa = (Satzart) DsvNode.getSpecialDsvNode(this, nl.item(i));
		
		// methode versionieren wird aufgerufen und 
		// defaultversionsnummer und erhöhung werden übergeben 
		sa.versionieren(versionsDefault,versionserhoehung);
	    }

	    // nun den service einfrieren
	    service.einfrieren();
	    
	    // Eingefrorene Dateien in das Unterverzeichnis "Eingefroren" speichern. 
	    dir = new File(getArbeitsVerzeichnis(), "Eingefroren");
	    dir.mkdir();
	    
	    String nameMitTimeStamp = erweitereDateinamen(xmlDatei.getName(),getTimeStamp());
	    
	    eingefroreneDatei = new File(dir.getAbsolutePath(), nameMitTimeStamp );

	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    
	    save();	    
	    setDocumentKey(document);
	    save();
		
	    if(saveAs(eingefroreneDatei) && save()) {
		  
		// generiere einen ZipFilenamen und
		// zip die Datei und die externen Dokumente
		
		String zipFileName = DateiendungWechseln(nameMitTimeStamp,"zip"); 	
		if (zippen(xmlDatei, dir, zipFileName)) {
		    // dann entferne externe Dokumente + xml-Datei
	            Vector externeDokumente = DateiListe.getDateiVector(Service.getServiceNode(document));
	            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	            try {
	        	int i = 0;		        	
	        	while (i<externeDokumente.size()) {
		            File zuLoeschen = new File(getArbeitsVerzeichnis(),"ExterneDokumente/"+externeDokumente.elementAt(i));
		            i++;		            
		            if (!zuLoeschen.delete()) 
			    {
				JOptionPane.showMessageDialog(this,"Datei "+zuLoeschen.getName()+" konnte nicht gelöscht werden!",
						     "einfrieren",
						     JOptionPane.INFORMATION_MESSAGE);
			    }
				
		        }
				
			if (!xmlDatei.delete()) 
			{
			    JOptionPane.showMessageDialog(this,
							 "Datei "+xmlDatei.getName()+" konnte nicht gelöscht werden!",
						     "einfrieren",
						     JOptionPane.INFORMATION_MESSAGE);

			}
		    }
		    catch (SecurityException e) {
			    DSV.programmWarnung("Fehler beim Löschen von Dateien nach Einfrieren! " +e);	
			    return false;
	            }
                        // Cursor auf Default zurücksetzen
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			xmlDatei = eingefroreneDatei;
			// dann einlesen und Arbeit ist wieder gesetzt
			read();
			JOptionPane.showMessageDialog(this,
							 "Die xml-Datei und die zugehörigen externen Dokumente wurden eingefroren!",
						     "einfrieren",
						     JOptionPane.INFORMATION_MESSAGE);

			return true;
		} else {
		        // Sicherheitskopie wiederherstellen
		        eingefroreneDatei.delete();
			File pfad = xmlDatei.getParentFile();
		        xmlDatei.delete();
			xmlDatei = sicherung;
			read();
			String sicherungName = sicherung.getName();
			int pos = sicherungName.lastIndexOf(".");
			String fileName = "";
			if( pos < 0 ) fileName = sicherungName;
			else fileName = sicherungName.substring(0,pos);
			File sicherungFile = new File(pfad, fileName);
	                saveAs(sicherungFile);
			xmlDatei = sicherungFile;
			read();
			return false;
		}

	    } else {
	        // Sicherheitskopie wiederherstellen
		File pfad = xmlDatei.getParentFile();
		xmlDatei.delete();
		xmlDatei = sicherung;
		read();
		String sicherungName = sicherung.getName();
		int pos = sicherungName.lastIndexOf(".");
		String fileName = "";
		if( pos < 0 ) fileName = sicherungName;
		else fileName = sicherungName.substring(0,pos);
	        File sicherungFile = new File(pfad, fileName);
		saveAs(sicherungFile);
		xmlDatei = sicherungFile;
		read();
		return false;
	    }
	} else {
	    DSV.programmWarnung("Einfrieren wurde abgebrochen");
	    return false;
        }
    }  

 
   /** Ist das Gegenstück zum Einfrieren.
    *            Der eingefrorene Stand wird wieder bearbeitbar gemacht.
    *            Dazu werden folgende Schritte durchlaufen:
    *       1. Der User wählt ein Zip-Archiv aus.
    *       2. Der User wählt ein leeres Arbeitsverzeichnis, in das dann die zipteile entpackt werden.
    *	      Der DsvFrame wird neu gezeichnet.
    *       3. Beim Service wird die Eigenschaft "eingefroren" zurückgesetzt.
    *       4. Als gelöscht gekennzeichnete Knoten werden entfernt, alle übrigen Änderungsarten
    *          werden wieder auf keine Änderung gesetzt.
    *       5. Anschließend wird gespeichert und neu eingelesen.
    */
   private void auftauen() 
   {
   if(auspacken()) {
       // In einem Service ist natürlich das Einfrieren gesetzt, diese Eigenschaft wird nun wieder invertiert.
       
       Node serviceNode = Service.getServiceNode(document);
       Service service  = (Service) DsvNode.getSpecialDsvNode(this, serviceNode);
       if (service.istEingefroren())
       {
	   setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	   service.einfrieren(false);
	   
	   // fehlerbehandlung für die XPath-Auswertung
	   try
	   {
	       // Alle als gelöscht gekennzeichneten Knoten suchen
	       NodeList temp = XPathAPI.selectNodeList(document,
						       "service/descendant::*[child::aenderungsart='gelöscht']");	       

	       int anzahl = (temp == null) ? 0 : temp.getLength();
	       for (int i = 0;i<anzahl;i++) {	       
	                // get Node
			Node node = temp.item(i);
			// get DsvNode
			DsvNode exKnoten = DsvNode.getSpecialDsvNode(this,node);
			// get Parent of ExKnoten's DsvNode
		        Node parent = exKnoten.domNode.getParentNode();
			// remove exKnoten's DsvNode	
	                parent.removeChild(exKnoten.domNode);
	      }
	      
	      
	       // Knoten mit einer anderen Änderungsart als "keine Änderung" suchen
	       temp = XPathAPI.selectNodeList(document,
						       "service/descendant::*[child::aenderungsart!='keine Änderung']");
	       anzahl = (temp == null) ? 0 : temp.getLength();

	       for (int i = 0;i<anzahl;i++)
	       {	       
		   Node node = temp.item(i);
		   
	            DsvNode exKnoten = DsvNode.getSpecialDsvNode(this,node);
		    
		    // Änderungsart auf keine Änderung setzen
		    if (exKnoten instanceof DsvNamedNode)
		    {
			((DsvNamedNode)exKnoten).aufKeineAenderungSetzen();
		    }
		    else
		    {
			if (exKnoten instanceof Eintrag) 
			{
			    ((Eintrag)exKnoten).aufKeineAenderungSetzen();
			}
			else
			{
			    DSV.programmAbbruch("Es wird eine DsvNamedNode benötigt!");
			}				
		    }	       
	       }
	   }
	   catch (TransformerException e)
	   {  
	       DSV.programmWarnung("Fehler bei der Suche der Änderungsart!\n" + e);
	   }
	   setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	   

	   // speichern und neu laden
	   save();
	   read();
	}
	else
	{
	    // Konsistenzcheck
	    // clear the Menus and the ToolBar
	    // disposing all the subwindows
	    disposeOwnedWindows();
	    getContentPane().removeAll();
	    DsvMenu menu = new DsvMenu(openMenu, auspackenMenu, auftauenMenu,
				       neuerServiceMenu, userHelpMenu, stylesheetHelpMenu, istViewer());
	    setJMenuBar(menu);
	    DsvToolBar toolBar = new DsvToolBar(openToolBarButton, istViewer());
	    getContentPane().add(toolBar, BorderLayout.NORTH);
	    dsvRoot = null;
	    repaint();
	    timer.stop();
	    xmlDatei.delete();
	    xmlDatei = null;
	    JOptionPane.showMessageDialog(this,
					  "Der gerade ausgepackte Service ist nicht"+
					  " eingefroren und wird deshalb nicht aufgetaut!",
					  "auftauen",
					  JOptionPane.INFORMATION_MESSAGE);
				
	}
        }
   }    
    
   /**
    *
    * Erzeugt ein Zip-Archiv für die übergebene Datei, und fügt hier auch alle im Service mit DateiListe definierten
    * externen Dokumente bei. 
    *
    * @param zuPackende File wofür die Zip-Datei erzeugt werden soll
    * @param dir File, das Directory, in dem die Zip-Datei erstellt wird
    * @param zipFileName String, Name der Zip-Datei
    * @return boolean
    */
   private boolean zippen (File zuPackende, File dir, String zipFileName) 
   {
       ZipOutputStream zout = null;
       boolean ok = true;
       
       // Setzen des Wait Cursors
       setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
       
       
       // Create a zip-File into the given directory
       File zipFile = new File(dir,zipFileName);
       
       // Datei mit Servicenode für das integrieren der 
       // "ExternenDokumente" zu holen
       
       Vector externeDokumente = DateiListe.getDateiVector(Service.getServiceNode(document));
       try
       {
	   zout = new ZipOutputStream(new FileOutputStream(zipFile));
	   
	   for (int i=0;i<externeDokumente.size(); ++i) 
	   {		       
		       File file = new File(getArbeitsVerzeichnis(),"ExterneDokumente/"+externeDokumente.elementAt(i));		       
		       ZipEntry ze = new ZipEntry("ExterneDokumente/"+externeDokumente.elementAt(i));
		       ze.setComment("eingefroren mit DSV");
		       
		       ok = dateiInZipfile(zout,file,ze);
		       // wenn Fehler in der dateiInZipfile-Methode dann schleife beenden
		       if (!ok)
		       {
			   i = externeDokumente.size();
		       }		       
	   }	   
		// Create a Zip File Entry for the xml-File of DSV
		ZipEntry ze = new ZipEntry(zuPackende.getName());
		ze.setComment(DSV_DATEI);
		
		if (!dateiInZipfile(zout,zuPackende,ze))
		{
		    ok = false;
		}	
       }
       catch (FileNotFoundException e)
       {
	   ok = false;
	   DSV.programmWarnung("Zippen : ZipFile " + zipFile.getAbsolutePath() + " konnte nicht angelegt werden! \n"+e);
       } 	
       catch(Exception e)
       {
	   ok = false;
	   DSV.programmWarnung("Zippen : ZipFile " + zipFile.getAbsolutePath() + " wirft Exception:"+e);       
       }
       // zum Schließen der zip-Dateien
       finally
       {
	   try
	   {
	       if(zout != null)
	       {
		   zout.close();
	       }   
	   }	   
	   catch(IOException e)
	   {
	       ok = false;
	       DSV.programmWarnung("Zippen: Schließen des ZipFiles fehlgeschlagen "+e);	   
	   }
       }
       // wenn fehler dann geschriebene zipdatei wieder löschen
       if (!ok)
       {
	   if(!zipFile.delete())
	   { 
	       DSV.programmWarnung("Zippen: Löschen des ZipFiles fehlgeschlagen ");
	   }
       }
       
       // der cursor wird auf Default zurückgesetzt
       setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
       return ok;
   }
       
     /**
     * Erzeugt einen Eintrag in ein Zip-Archiv.
     *
     * @param zipOut ZipOutputStream, das Zip-Archiv
     * @param file File, die Datei die in das Archiv geschrieben werden soll
     * @param zipEntry ZipEntry, Kennzeichnet die Datei
     * @return boolean
     */
   private boolean dateiInZipfile(ZipOutputStream zipOut, File file, ZipEntry zipEntry)
   {
       BufferedInputStream bin = null;
       byte[] buffer;
       int bytesRead = 0;
       boolean ok = false;
       
       try
       {
	    // Einlesen der Datei
	    bin = new BufferedInputStream(new FileInputStream(file));
	    // Setzen des ZipEntry-Eintrags als neuen Eintrag in unserem Zip-Archiv
	    zipOut.putNextEntry(zipEntry);
	    // Schreiben der einzelnen Daten des File
	    buffer = new byte[1024];
	    while ((bytesRead = bin.read(buffer, 0, buffer.length)) != -1)
	    {	
		if (bytesRead > 0) 
		{
		    zipOut.write(buffer, 0, bytesRead);
		}
	    }
	    ok = true;
       } 
       catch (FileNotFoundException e)
       {
	   DSV.programmWarnung("Zippen : Datei " + file.getAbsolutePath() + " für das Zippen nicht gefunden! \n"+e);       
	   ok = false;
       }
       catch (IOException e)
       {
	   DSV.programmWarnung("Zippen: Probleme beim Schreiben oder Lesen einer Datei! \n"+e);
	   ok = false;
       }
       finally
       {         
	   try
	   {
		// Streams schließen
		if(bin!= null)
		{
		    bin.close();
		}   

		zipOut.closeEntry();
	   }   
	   catch(IOException e)
           {
	       DSV.programmWarnung("Zippen: Schließen von Dateien fehlgeschlagen "+e);	   
	   }
       }
       return ok;
   }    
    

    /** Holt aus einem Archiv das bestehende Dokument und alle externen Quellen
     *	          in ein eigenes, frisches Arbeitsverzeichnis.
     * 
     *            Mit der Methode entzippen wird das Zip-Archiv im
     *            neuen Arbeitsverzeichnis entpackt.
     * 
     *            Desweiteren wird die xml-Datei identifiziert, um anschließend
     *            mit der Methode read() zu arbeiten.
     * 
     * @param  zipDatei File die ausgepackt werden soll
     * @param  arbeitsverzeichnis File - das neue Arbeitsverzeichnis in das die Zipdatei entpackt wird
     * @return true wenn erfolgreich entzippt, 
     */
    private boolean entzippen(File zipDatei, File arbeitsverzeichnis)
    {
            boolean returnCode = false;
	    // anzahl der gefundenen DSV-Dateien
            int count = 0; 
	    
	    // Setzen des Wait Cursors
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    try
	    {
		ZipFile zipFile = new ZipFile(zipDatei);
		String s;

	    
		ZipEntry entry;
		for (Enumeration entryEnum = zipFile.entries(); entryEnum.hasMoreElements();)
		{
		    entry = (ZipEntry) entryEnum.nextElement();
		    
		    // neue Datei mit Name und Pfad
		    File newFile = new File(arbeitsverzeichnis,entry.getName());
		    if (!liegtInVerzeichnis(arbeitsverzeichnis, newFile))
		    {
			zipFile.close();
			throw new IOException("Eintrag " + entry.getName() +
					      " liegt außerhalb des Arbeitsverzeichnisses");
		    }
		    
		    
		    // wenn der Comment = DSV_DATEI dann die Datei als xmlDatei setzen
		    s = entry.getComment();
		    if ( (s != null) && (s.equals(DSV_DATEI)) )
		    {
			// Anzahl erhöhen und die Datei setzen 
			count++;
			xmlDatei = newFile;
		    }
		    
		    // Unterverzeichnis anlegen
		    File dir = newFile.getParentFile();
		    dir.mkdir();
		    
		    FileOutputStream out = new FileOutputStream(newFile);
			
		    InputStream in = zipFile.getInputStream(entry);
		    
		    byte[] buffer = new byte[1024];
		    int bytesRead = 0;
			
		    while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) 
		    {
			if (bytesRead > 0) 
			{
			    out.write(buffer, 0, bytesRead);
			}    
		    }
		    out.close();
		    in.close();
		}    
		zipFile.close();
	    }
	    catch (IOException e)
	    {
		DSV.programmWarnung("Fehler bein Entzippen: " + e);
	    }
	    
	    // Setzen des Default Cursors
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    
	    if (count == 1)
	    {   
		// dann einlesen und Frame frisch initialisieren
		read();
		returnCode = true;
	    }
	    else
	    {
				JOptionPane.showMessageDialog(this,
							 "Fehler beim Entzippen: Eine passende XML-Datei konnte nicht identifiziert werden!",
							 "Entzippen",
							 JOptionPane.WARNING_MESSAGE);
	    }	
	    
	    return returnCode;
    }
    
    private static boolean liegtInVerzeichnis(File verzeichnis, File datei) throws IOException
    {
	String basisPfad = verzeichnis.getCanonicalPath();
	if (!basisPfad.endsWith(File.separator)) basisPfad += File.separator;
	return datei.getCanonicalPath().startsWith(basisPfad);
    }
    
    private String getTimeStamp()
    {
	DateFormat dsvDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	return dsvDateFormat.format(new Date());
    }    
    
    private String erweitereDateinamen(String alterName, String Ergaenzung)
    {
	int pos = alterName.lastIndexOf(".");
	String fileName = "";
	if( pos < 0 ) fileName = (alterName+"_"+Ergaenzung);
	else fileName = (alterName.substring(0,pos)+"_"+Ergaenzung+alterName.substring(pos));
	return fileName;
    }
    
     private String DateiendungWechseln(String alterName, String neueEndung)
    {
	int pos = alterName.lastIndexOf(".");
	String fileName = "";
	if( pos < 0 ) fileName = (alterName+"."+neueEndung);
	else fileName = (alterName.substring(0,pos)+"."+neueEndung);
	return fileName;
    }    
    
    /** Filter wird benutzt um nur XML-Datein mit der Endung <tt>.xml</tt> zu finden.
     */
    private class DsvFileFilter extends FileFilter
    {
        /** FileName-Filter der xml-Files sammelt. bezieht sich auf
	 *   <tt>.xml</tt> --Endung.<br>
         * @param f Prueft den File f
         * @return Liefert true wenn die Datei als valid angezeigt werden kann
         */
        public boolean accept(File f)
        {
            if(f.isDirectory())
            {
                return true;
            }
            if(f.getName().toLowerCase().endsWith(".xml"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        
        /**
         * Description ist die Beschreibung für den Filetyp.
         */
        public String getDescription()
        {
            return "XML-Dateien (*.xml)";
        }
    }
    
    
    /** Dieser FileFilter sammelt .zip Datein.
     */
    private class ZipFileFilter extends FileFilter
    {
        /** Die ZipFileFilter sammelt die .zip Datein
         * @param f Prueft den File f
         * @return Liefert true wenn die Datei als valid angezeigt werden kann
         */
        public boolean accept(File f)
        {
            if(f.isDirectory())
            {
                return true;
            }
            if(f.getName().toLowerCase().endsWith(".zip"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        
        /**
         * Description ist die Beschreibung für den Filetyp.
         */
        public String getDescription()
        {
            return "zip-Dateien (*.zip)";
        }
    }
	/**
	 * liefert den <felder> Node
	 * dafür muß nur einer der Knoten 
	 * des Dokuments übergeben werden
	 * @param   node Node
	 * @return  Node liefert den <felder> node
	 */
       	public Node getFelderNode(Node node)
	{
	    if (!felderNodeIstBekannt)
	    {
		// nehmt das Dokument 
	        Document doc = node.getOwnerDocument();
		// suche einen <felder> 
		NodeList felder = doc.getElementsByTagName(DsvStatic.TAG_FELDER);

		if (felder.getLength() == 0)
		{
		    DSV.programmAbbruch("DSvFrame findet keine <" + DsvStatic.TAG_FELDER + ">");
		}
		felderNode = felder.item(0);
		felderNodeIstBekannt = true;
	    }
	    return felderNode;	
	}

	  /**
	 * liefert den Satzarten Node
	 * dafür muß nur einer der Knoten 
	 * des Dokuments übergeben werden
	 * @param   node Node
	 * @return  Node liefert den <satzarten> node
	 */
	public Node getSatzartenNode(Node node)
	{
	    if (!satzartenNodeIstBekannt)
	    {
		// nehmt das Dokument 
	        Document doc = node.getOwnerDocument();
		// suche einen <satzarten> 
		NodeList satzarten = doc.getElementsByTagName(DsvStatic.TAG_SATZARTEN);

		if (satzarten.getLength() == 0)
		{
		    DSV.programmAbbruch("Satzarten findet keine <satzarten>");
		}
		satzartenNode = satzarten.item(0);
		satzartenNodeIstBekannt = true;
	    }
	    return satzartenNode;	
	}

	

	public int nodeCacheGibAnzahl(Node node)
	{
	    return cache.gibAnzahl(node);
	}
    
    /**
     * liefert den DsvNode zu diesem Node aus dem Cache
     * @param node org.w3c.dom Nodeobjekt nach dem gesucht wird
     * @param searchIndex Index des gesuchten DsvNode
     * @return DsvNode
     */
	public DsvNode nodeCacheGibDsvNode(Node node, int searchIndex)
	{
	    return cache.gibDsvNode(node,searchIndex);
	}    



	public void nodeCacheReset(Node node)
	{
	    cache.resetCache(node);
	}   
	
	public void nodeCacheResetAll()
	{
	    cache.resetAll();
	}
	
       	public void selektiereKnoten(DsvNode node)
	{
	    dsvRoot.selektiereKnoten(node);
	}

	public void fireTreeStructureChanged()
	{
	    dsvRoot.fireTreeStructureChanged();
	}

	public void fireTreeStructureChanged(DsvNode node)
	{
	    dsvRoot.fireTreeStructureChanged(node);
	}

	public void fireTreeNodesInserted(DsvNode node)
	{
	    dsvRoot.fireTreeNodesInserted(node);
	}
    
	public void fireTreeNodesRemoved(DsvNode node)
	{
	    dsvRoot.fireTreeNodesRemoved(node);
	}	
	
	private class AutoSaveTimer implements ActionListener {
		public void actionPerformed(ActionEvent event)
		{
			File dir = new File(getArbeitsVerzeichnis(),"AutoSave");
			dir.mkdir();
			File f = new File(dir.getAbsolutePath(), xmlDatei.getName() + bakEndung[aktuell] );
			autoSaveAktiv = true;
			saveAs(f);
			autoSaveAktiv = false;
			aktuell++;
			if(aktuell == bakEndung.length) aktuell = 0;
		}
	}
		
	private static String getDocumentKey(Document doc) {
		NodeList x = doc.getChildNodes();
		if(x == null) return "";
		
		int anzahl = x.getLength();
		int i = 0;
		for(i=0; i<anzahl; i++) {
		    if(x.item(i).getNodeName().equals("#comment")) break;	
		}
		if(i == anzahl) return "";
		
		Node node = x.item(i);
		if(node == null) return "";
		String keyComment = node.getNodeValue();
		if(keyComment == null || keyComment.trim().length() == 0) return "";
		return keyComment;
	}
	
	private void setDocumentKey(Document doc) {
		String datei = xmlDatei.toString();
		NodeList x = doc.getChildNodes();
		if(x == null) {
			Comment c = doc.createComment(calculateKey(datei));
			doc.appendChild(c);
			return;
		}
		
		int anzahl = x.getLength();
		if(anzahl == 0) {
			Comment c = doc.createComment(calculateKey(datei));
			doc.appendChild(c);
			return;
		}
		
		int i = 0;
		for(i=0; i<anzahl; i++) {
		    if(x.item(i).getNodeName().equals("#comment")) break;	
		}
		
		if(i == anzahl) {
			Comment c = doc.createComment(calculateKey(datei));
			doc.insertBefore(c,doc.getFirstChild());
			return;
		}
		
		Node node = x.item(i);
		if(node == null) {
			Comment c = doc.createComment(calculateKey(datei));
			doc.insertBefore(c,doc.getFirstChild());
			return;
		} else {
			System.out.println("key-update");
			node.setNodeValue(calculateKey(datei));
		}
		
	}
	
	private static String calculateKey(String datei) {
		String hashstring = "";
		boolean serviceGefunden = false;
  		try {
			BufferedReader input = new BufferedReader(new InputStreamReader( new FileInputStream( datei ), "ISO-8859-1" ));
			MessageDigest md = MessageDigest.getInstance("SHA-1");

			String buffer;
			while( (buffer = input.readLine()) != null ) {
				if(buffer.startsWith("<!--")) {
					System.out.println("Kommentar übersprungen");
					continue;
				}
				if(!serviceGefunden && buffer.toLowerCase().startsWith("<service")) {
					serviceGefunden = true;
					md.update( buffer.getBytes("ISO-8859-1") );
					System.out.println("Service-Tag gefunden");
				}
			}
			input.close();

			byte[] hash = md.digest();
			for(int i=0;i<hash.length;i++) { 
				hashstring += Byte.toString(hash[i]) + ";";
			}
			return hashstring;

		} catch( FileNotFoundException e ) {
			JOptionPane.showMessageDialog(null,"FileNotFoundException: "+e.getMessage(), "Fehler:", JOptionPane.ERROR_MESSAGE);
			return "";
		} catch( IOException e ) {
			JOptionPane.showMessageDialog(null,"IOException: "+e.getMessage(), "Fehler:", JOptionPane.ERROR_MESSAGE);
			return "";
		} catch( NoSuchAlgorithmException e ) {
			JOptionPane.showMessageDialog(null,"NoSuchAlgorithmException: "+e.getMessage(), "Fehler:", JOptionPane.ERROR_MESSAGE);
			return "";
		}
	}


	private void neuerService() 
	{
		uebernimmFokusFeld();
		if(dataModified && !askDataModified()) return;
		
		// setzen der xmlDatei auf neuerService im
		// übergeordneten Verzeichnis des DsvVerzeichnis
		xmlDatei = new File(DSV.getDSVVerzeichnis().getParent(),"neuerService.xml");
		
		InputStream xmlStream = this.getClass().getResourceAsStream("neuerService");
		
		// holt die Vorlage "neuerService"
		// und liest diese ein
		read(xmlStream);
		
	       // Wenn "neuerService" gar nicht gelesen werden kann dann Programmabbruch
		
		if (dsvRoot == null)
		{
			DSV.programmAbbruch("Die System-Datei 'neuerService' konnte nicht gelesen werden");
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
		Node serviceNode = Service.getServiceNode(document);
		Service service = (Service) DsvNode.getSpecialDsvNode(this ,serviceNode);
		service.initialisiereNeuenService();
			
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		boolean ok = saveAs();
		if(!ok) {
		    //Bereinigen
		    setTitle(getProgrammTitle() + "* neuer Service wurde nicht angelegt *");
	    	    timer.stop();
		    getContentPane().removeAll();
		    dsvRoot = null;
		    document = null;
		    xmlDatei = null;
		    dataModified = false;
		    setJMenuBar(new DsvMenu(openMenu, auspackenMenu, auftauenMenu,
					    neuerServiceMenu, userHelpMenu, stylesheetHelpMenu, istViewer()));
		    getContentPane().add(new DsvToolBar(openToolBarButton, istViewer()), BorderLayout.NORTH);
		    
		    // Erzeugen einer neuen JSplitPane mit Leeren Panels
		    JSplitPane Leer = new JSplitPane();
		    Leer.setLeftComponent(new JPanel());
		    Leer.setRightComponent(new JPanel());
		    Leer.setDividerLocation(240);
		    getContentPane().add(Leer, BorderLayout.CENTER);
		    show();
		    repaint();
		}
    }

	/**
	* Führt die Upgrades der XML Struktur durch.
	* Folgende Schritte werden durchgeführt:
	* a) Finde alle <eintrag> mit 3 Kindknoten und aktualisiere deren Struktur
	* b) Erweitere die DTD-Deklaration von <eintrag> in der Datei
	* c) Lies die Datei neu ein
	*
	*/
	private void strukturUpgrade ()  
	{
		int option = JOptionPane.showConfirmDialog(this,
				" Wollen Sie wirklich upgraden?",
				 "Upgrade der XML-Struktur:",
				JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION)
		{
		    int anzahlUpgrades = 0; 
		    boolean dtdUpgrade = false;
		
		    try {
			    // Get <info> and extract the "stand" TimeStamp
			    Node infoNode = Info.getInfo(document);
			    Info info = (Info) DsvNode.getSpecialDsvNode(this,infoNode);
			    String stempel = info.getStandAlsString();
		            System.out.println( "Stand: [" + stempel + "]");
                            stempel = "01.01.2000 00:00:00";                      
			
    			    NodeList temp = XPathAPI.selectNodeList(document,"//eintrag");	       
			    int anzahl = (temp == null) ? 0 : temp.getLength();
			
			    for (int i = 0;i<anzahl;i++) {	       
				// ist der Eintrag in altem Format
				if (temp.item(i).hasChildNodes() && temp.item(i).getChildNodes().getLength()==3) {
					++anzahlUpgrades;
		 			Eintrag eintrag = new Eintrag(this,temp.item(i));
					eintrag.upgradeStruktur(stempel,document);
				}
			    }
			    if (anzahlUpgrades >0 || dataModified)
			    {
				save();
			    }
			// nun auch die DTD:
		
			// Daten lesen:
			InputStreamReader fr = new InputStreamReader( new FileInputStream( xmlDatei ), "ISO-8859-1" );
			BufferedReader br = new BufferedReader( fr );
			Vector<String> inhaltDerDatei = new Vector<String>();
			String zeile;

			while( (zeile = br.readLine()) != null ) {
				// die Deklaration von <eintrag> ggf. ersetzen
				if (zeile.startsWith("<!ELEMENT eintrag") )
				{
					String [] token = zeile.split(",");
					// alte: 	<!ELEMENT eintrag (wert,beschreibung,gruppe)>
					// neue:	<!ELEMENT eintrag (wert,beschreibung,gruppe,aenderungsart,letzteAenderung)>
					if (token.length ==3)
					{
						dtdUpgrade = true;
						zeile = "<!ELEMENT eintrag (wert,beschreibung,gruppe,aenderungsart,letzteAenderung)>";				
					}
				}
				inhaltDerDatei.add(zeile);
			}	
			br.close();
			fr.close();
			
			// Änderungen zurück schreiben
			if (dtdUpgrade)
			{
				OutputStreamWriter fw = new OutputStreamWriter( new FileOutputStream( xmlDatei ), "ISO-8859-1" );
				BufferedWriter bw = new BufferedWriter( fw );
				
				for( String tmp : inhaltDerDatei)
				{
					bw.write( tmp );
					bw.newLine();
				}

				bw.close();
				fw.close();
			}
			// nach allem Schreiben wieder neu lesen.
			read();
			
			// Statistische Ausgaben
			System.out.println( "Anzahl Einträge: " +anzahl);
			System.out.println( "Anzahl Upgrades: " + anzahlUpgrades);
			System.out.println( "DTD-Upgrade ?  : " + dtdUpgrade);
			if (anzahlUpgrades>0 || dtdUpgrade)
 			{
		            // Hinweis, dass ggf. eine neue Signatur nötig ist
  	                    JOptionPane.showMessageDialog(this,
					  	            "Upgrade der XML-Struktur abgeschlossen.\n"+
					  		    "Erstellen Sie bitte auch ggf. eine neue Signatur!");
			}
			else {
			    JOptionPane.showMessageDialog(this,
							  "Upgrade nicht nötig, XML-Struktur war schon aktuell.");
			}
		
		    }
		    catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,
						      "Upgrade Fehlgeschlagen !!\n" + e.getMessage() );
		    }
		}
		else {
		    JOptionPane.showMessageDialog(this,
					 	          "Abbruch durch Benutzer, KEIN Upgrade " +
						          "durchgeführt.");
		}
	}
	
	private void warnungBeiAlterStruktur() 
	{
	    try
	    {
		boolean istAlteStruktur = false;
		if(istViewer()) return;
		NodeList temp = XPathAPI.selectNodeList(document,"//eintrag");	       
		int anzahl = (temp == null) ? 0 : temp.getLength();
		if(anzahl == 0) return;
		
		for(int i=0;i<anzahl;i++) {	       
		    // ist der Eintrag in altem Format
		    if (temp.item(i).hasChildNodes() && temp.item(i).getChildNodes().getLength()==3) {
		        istAlteStruktur = true;
		    }
		}
		    
		if(istAlteStruktur) {
	            // Warnmeldung bei alter Datenstruktur
		    JOptionPane.showMessageDialog(this, "Achtung, die XML-Datei entspricht noch der alten Datenstruktur!");
		}    
	    } catch(Exception e) {
		e.printStackTrace();
	    }  
	}
	
	/**
	 * Statische Methode die den Viewer modus abfragt.
	 * Im Viewer modus kann nur eine XML Datei gelesen werden für die ein Signatur vorliegt.
	 * Der Viewer Modus wird gestartet wenn die Klasse GDVeNorm im Klassenpfad gefunden wird
	 *
	 * @return true im Viewer Modus
	 */
	public static boolean istViewer() {
	    if(!viewerModusGetestet) {
		    viewerModusGetestet = true;
		    if(eNormTest()) viewerModus = true;
		    else viewerModus = false;
	    }
	    return viewerModus;
	}
	
	
	/**
	 * Prüfen ob die Klasse GDVeNorm im Classenpfad zu finden ist.
	 *
	 * @return  ob Klasse geladen oder nicht
	 */
	private static boolean eNormTest()
	{
	    try
	    {
		// take the class
		Class x = Class.forName("GDVeNorm");
		// instantiate the Class
		Object o = x.newInstance();
		return true;
	    }
	    catch (Exception e1)
	    {
		return false;
	    }
	}
	
	private void setViewerMode() {
	    viewerModusGetestet = true;
	    viewerModus = true;
	}

	private String getProgrammTitle() {
	        return istViewer() ? DsvIni.getBeschriftung("GDV eNormReader ") :
				     DsvIni.getBeschriftung("GDV DatenStrukturVerwaltung ");
	}

}
