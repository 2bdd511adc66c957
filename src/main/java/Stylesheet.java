/*
 * Checks whether an XSL file is a usable stylesheet by reading the metadata comments at its top,
 * and runs such a stylesheet on a DOM document. validiereFile builds a Stylesheet only when the
 * file has five non-empty comments in a fixed order. transform writes its result into the result
 * subdirectory of the working directory, and for output type "fo" it also calls renderPDF, which
 * turns the FO file into a PDF and then deletes the FO file. anzeigen later opens that result, and
 * getFehlerMessageBox shows any transformation error in a modal dialog.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.xalan.processor.TransformerFactoryImpl;
import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Stylesheet extends Transformation
{
public Stylesheet(String name, String element, String beschreibung, String output, String typ)
	{
	super(name, element, beschreibung, output, typ);
	}
public static Transformation validiereFile(File xslDatei)
	{
	String dasElement="";
	String dieBeschreibung="";

	String output="";
	String outputtyp="";
	String copyright="";

	if(xslDatei==null)
		return null;

	// duch XML-Parsen bestimmen, ob eine xslDatei Stylesheet ist:

	Document document;
	try
		{
		// A validating parse is switched off and external entities are not loaded, so the check
		// needs only the file itself.
		DocumentBuilderFactory factory= new DocumentBuilderFactoryImpl();
		factory.setValidating(false);
		// keine externen Entities nachladen:
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		DocumentBuilder builder=factory.newDocumentBuilder();
		// Any exception here, including an IOException for an unreadable file, is reported on
		// stdout and the method returns null.
		document=builder.parse(xslDatei);
		}
	catch(Exception ex)
		{
		System.out.println(xslDatei.getName()+" ist kein geeignet definiertes Stylesheet! ");
		System.out.println(ex.getMessage());
		return null;
		}

	// Dokument-Korrektheit (siehe DatenIntegritaet.getRootElementName()) ist hier nicht vorausgesetzt!
	// daher direkt ab rootknoten nach "<stylesheet>" suchen:
	Node node=document.getFirstChild();
	// getFirstChild is the first node of the document. A comment or DOCTYPE placed before the root
	// element therefore makes the name check fail, and the file is rejected.
	if(node!=null && !node.getNodeName().equals("xsl:stylesheet"))
		return null;

	// Childliste von <stylesheet> bekommen:
	NodeList x=node.getChildNodes();

	// prüfen, ob Childliste vorhanden ist:
	if(x==null)
		return null;

	// 1. "<!-- A1000 A1010 A1020 -->"	= erkannte Elemente (mindestens 1 Element)
	// 2. "<!-- Ausgabetyp -->"
	// 3. "<!-- Ausgabedatei -->"
	// 4. "<!-- Beschreibung -->"
	// 5. "<!-- (c) GDV -->"

	int anzahl=x.getLength();

	// 1. "<!-- A1000 A1010 A1020 -->" als Kommentar finden:
	int i=0;
	// Skips element and whitespace-text nodes until the next comment. Each later search starts one
	// past the comment found before it, so the five comments must appear in order.
	for(i=0;i<anzahl && !x.item(i).getNodeName().equals("#comment");i++)
		{}

	// Fewer comments than required means the file is not a stylesheet of this kind.
	if(i==anzahl)
		return null;

	node=x.item(i);

	if(node==null)
		return null;

	// Text von node = dasElement = "A1000 A1010 A1020"
	dasElement=node.getNodeValue();
	// Comment values keep their blanks here, e.g. "<!-- A1000 -->" yields " A1000 "; they are
	// trimmed when the Stylesheet is built below.
	if(dasElement==null || dasElement.trim().length()==0)
		return null;

	// Moves past the element-list comment so that the output-type search cannot find the same node
	// again.
	i++;
	// 2. "<!-- Ausgabetyp -->" als Kommentar finden:
	for(;i<anzahl && !x.item(i).getNodeName().equals("#comment");i++)
		{}

	if(i==anzahl)
		return null;

	node=x.item(i);

	if(node==null)
		return null;

	if(!node.getNodeName().equals("#comment"))
		return null;

	outputtyp=node.getNodeValue();
	if(outputtyp==null || outputtyp.trim().length()==0)
		return null;

	i++;
	// 3. "<!-- Ausgabedatei -->" als Kommentar finden:
	for(;i<anzahl && !x.item(i).getNodeName().equals("#comment");i++)
		{}

	if(i==anzahl)
		return null;

	node=x.item(i);

	if(node==null)
		return null;

	if(!node.getNodeName().equals("#comment"))
		return null;

	output=node.getNodeValue();
	if(output==null || output.trim().length()==0)
		return null;

	i++;
	// 4. "<!-- Beschreibung -->" als Kommentar finden:
	for(;i<anzahl && !x.item(i).getNodeName().equals("#comment");i++)
		{}

	if(i==anzahl)
		return null;

	node=x.item(i);

	if(node==null)
		return null;

	if(!node.getNodeName().equals("#comment"))
		return null;

	dieBeschreibung=node.getNodeValue();
	if(dieBeschreibung==null || dieBeschreibung.trim().length()==0)
		return null;

	i++;
	// 5. "<!-- (c) GDV -->" als Kommentar finden:
	for(;i<anzahl && !x.item(i).getNodeName().equals("#comment");i++)
		{}

	if(i==anzahl)
		return null;

	node=x.item(i);

	if(node==null)
		return null;

	if(!node.getNodeName().equals("#comment"))
		return null;

	// The value starts right after "<!--", so blanks around the notice are trimmed before the
	// prefix test below.
	copyright=node.getNodeValue();
	if(copyright==null || copyright.trim().length()==0)
		return null;

	// Copyright-Hinweis muss mit "(c) GDV" beginnen:
	if(!copyright.trim().startsWith(COPYRIGHT))
		return null;

	// sonst ist es tatsächlich ein korrektes GDV-Stylesheet!
	return new Stylesheet(xslDatei.getName(),dasElement.trim(),dieBeschreibung.trim(),output.trim(),outputtyp.trim());
	}
/**
 * Opens the first result file with the program that Windows links to its extension. The file name
 * is the same one transform wrote, with ".fo" replaced by the PDF name that renderPDF produced.
 */
public void anzeigen(File arbeitsverzeichnis)
	{
	// erzeugtes Ergebnisdokument anzeigen:

	String output=getOutputDateiname();
	// Removes the last three characters, assuming a ".fo" ending. For example, "brief.fo" becomes
	// "brief.pdf".
	if(getOutputTyp().equals("fo"))
		output=output.substring(0,output.length()-3)+".pdf";

	// Pfad des ersten Ausgabedokuments:
	File ergebnisdokument=new File(arbeitsverzeichnis, ERGEBNISDOKUMENTENVERZEICHNIS+"/"+output);

	try
		{
		// The rundll32 handler hands the path to the Windows shell. A failure to start it is shown
		// as a program warning, not thrown.
		Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+ergebnisdokument);
		}
	catch(Exception e)
		{
		DSV.programmWarnung("Systemfehler beim Anzeigen "+e);
		}
	}
/**
 * Needs getDateiname() to name a file in the stylesheet directory. The result goes to the result
 * subdirectory under the output file name, and every exception ends in the error dialog.
 */
@Override
public void transform(Document document, String referenz, File arbeitsverzeichnis)
	{
	TransformationErrorCollector errorCollector = new TransformationErrorCollector();
	try
		{
		// Datei aus Stylesheet-Verzeichnis holen (also nicht autom. im Verzeichnis von Dokument suchen!)
		StreamSource stylesource = new StreamSource(new File(Stylesheets.getStylesheetVerzeichnis(), getDateiname()));

		// Errors the factory reports while compiling the stylesheet are collected, so they can be
		// added to the dialog text later.
		TransformerFactory tFactory = new TransformerFactoryImpl();

		tFactory.setErrorListener(errorCollector);

		Transformer transformer = tFactory.newTransformer(stylesource);

		// Parameters are set only when present. A stylesheet that declares one of them keeps its
		// own default when the caller passes null.
		if(referenz!=null)
			// Referenz als Parameter an das Stylesheet uebergeben:
			transformer.setParameter("referenz",referenz);

		if(arbeitsverzeichnis!=null)
			transformer.setParameter("arbeitsverzeichnis",arbeitsverzeichnis.toString());

		if (Stylesheets.getStylesheetVerzeichnis() != null) {
			transformer.setParameter("stylesheetverzeichnis", Paths.get(Stylesheets.getStylesheetVerzeichnis().toString()).toUri().toString());
		}

		DOMSource source = new DOMSource(document);

		// Ergebnisse in eigenem Unterverzeichnis ablegen:
		File f = new File(arbeitsverzeichnis,ERGEBNISDOKUMENTENVERZEICHNIS);
		f.mkdir(); // existiert schon? kein problem!

		// A file with the same name left by an earlier run is overwritten.
		File temp = new File(f,getOutputDateiname());
		StreamResult result=new StreamResult(temp.getPath());

	   	 transformer.transform(source, result);

		// The PDF is written next to the FO file. Deleting the FO file afterwards leaves only the
		// PDF that anzeigen expects.
		if(getOutputTyp().equals("fo"))
			{
			renderPDF(temp.toString());
			// fo-Datei wird nach Erzeugung des pdf nicht mehr gebraucht:
			temp.delete();
			}

		}
	catch(Exception ex)
		{
		// The dialog shows the exception message followed by the errors the listener collected
		// during compiling.
		ex.printStackTrace();
		getFehlerMessageBox(ex.getMessage()+"\n\n"+errorCollector.printErrors());
		}
	}
/**
 * Shows a modal dialog with the stylesheet file name and the error text. setVisible blocks until
 * OK or the window close button disposes the dialog, so transform returns only after the user
 * closes it.
 */
public void getFehlerMessageBox(String errorText)
	{
	String fehlerText="Fehler bei der Stylesheet-Transformation:";
	final JDialog dialog = new JDialog();

	JPanel panel = new JPanel();

	dialog.add(panel);

	dialog.setSize(new Dimension(550,300));

	dialog.setLocationRelativeTo(null);

	dialog.setTitle("Fehler bei der Stylesheet-Transformation:");

	dialog.setModal(true);

	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

	JPanel labelPanel = new JPanel();
	panel.add(labelPanel);

	Icon icon = UIManager.getIcon(  "OptionPane.errorIcon"   );

	JLabel labelPic=new JLabel(icon);

	JLabel label = new JLabel(fehlerText);

	label.setFont(new Font("Dialog",Font.PLAIN,12));

	labelPanel.add(labelPic);
	labelPanel.add(label);

	panel.add(Box.createRigidArea(new Dimension(0,15)));

	final JTextArea area = new JTextArea("\n\n"+getDateiname()+"\n\n"+errorText);

	area.setEditable(false);
	JScrollPane scrollPane = new JScrollPane(area);

	panel.add(scrollPane);

	panel.add(Box.createRigidArea(new Dimension(0,15)));

	JPanel buttonPanel = new JPanel();

	panel.add(buttonPanel);
	final JButton buttonOk = new JButton("OK");

	final JButton buttonKopieren = new JButton("Text kopieren");

	buttonPanel.add(buttonKopieren);
	buttonPanel.add(buttonOk);


	buttonOk.addActionListener(e -> dialog.dispose());

	dialog.addWindowListener(new WindowAdapter()
		{
		@Override
		public void windowClosing(WindowEvent e)
			{
			dialog.dispose();
			}
		});

	// Copies the whole text area, including the file name, to the system clipboard as plain text.
	buttonKopieren.addActionListener(new ActionListener()
		{
		@Override
		public void actionPerformed(ActionEvent e)
			{
			Toolkit toolkit = Toolkit.getDefaultToolkit();

			Clipboard systemClipboard = toolkit.getSystemClipboard();

			Transferable contents = new Transferable()
				{
				@Override
				public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
					{
					// Returns the text for any flavor. The clipboard only asks for the string
					// flavor declared below.
					return area.getText();
					}

				@Override
				public DataFlavor[] getTransferDataFlavors()
					{
					return new DataFlavor[]{DataFlavor.stringFlavor};
					}

				@Override
				public boolean isDataFlavorSupported(DataFlavor flavor)
					{
					for(DataFlavor df : getTransferDataFlavors())
						{
						if(df.equals(flavor))
							return true;
						}
					return false;
					}
				};

			systemClipboard.setContents(contents,null);
			}
		});

	dialog.setVisible(true);

	}
/**
 * Converts an XSL-FO file into a PDF with the same base name. Errors are printed, the stream is
 * closed and a program warning is shown, so nothing is thrown to transform.
 */
private void renderPDF(String xslfoDatei)
	{
	String outfile="";
	OutputStream out=null;

	try
		{
		// For example, ".../ergebnis/brief.fo" gives ".../ergebnis/brief.pdf".
		outfile=xslfoDatei.substring(0,xslfoDatei.length()-3)+".pdf";

		// Relative resource paths inside the FO, such as images, are resolved against the process
		// working directory.
		FopFactoryBuilder builder = new FopFactoryBuilder(new File(".").toURI());

		// With strict validation off, FOP accepts FO content that does not fully match the spec
		// instead of failing.
		builder.setStrictFOValidation(false);

		FopFactory fopFactory = builder.build();

		FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

		out = new FileOutputStream(outfile);
		out = new BufferedOutputStream(out);

		// FOP writes the PDF to the buffered stream while it receives the SAX events below.
		Fop fop = fopFactory.newFop("application/pdf", foUserAgent, out);

		// Setup JAXP using identity transformer
		TransformerFactory factory = TransformerFactory.newInstance();
		Transformer transformer = factory.newTransformer();

		// Setup input stream
		Source src = new StreamSource(xslfoDatei);

		// Resulting SAX events (the generated FO) must be piped through to FOP
		Result res = new SAXResult(fop.getDefaultHandler());

		// Start XSLT transformation and FOP processing
		transformer.transform(src, res);

		// Closing flushes the buffer. Without it the end of the PDF would be missing.
		out.close();
		}
	catch(Exception ex)
		{
		System.out.println(ex.toString());
		// die angefangene PDF-Datei wird geschlossen
		try { if(out!=null) out.close(); } catch(IOException e) {}
		DSV.programmWarnung(ex.toString());
		}
	}

/**
 * Decides only by the extension, ignoring case, so "A.XSL" counts. The content is checked later by
 * validiereFile.
 */
public static boolean istStylesheet(File f)
{
	return f.getName().toLowerCase().endsWith(".xsl");
}

}
