/*
 * Static hub of the application: main reads the optional -i and -x argument pairs, init fixes the
 * system directory, the German default locale, the platform look and feel and the ini settings,
 * and then the first DsvFrame is opened, with the -x file when one was given. Each frame created
 * here is kept in allFrames; closeFrame drops a frame only when the frame agrees to close, and
 * ends the process once the list is empty. Icons are loaded lazily from the classpath by index and
 * cached. One static clipboard is shared by all frames, so nodes copied in one window can be
 * pasted into the document of another, where the paste methods import, insert and wrap them as
 * DsvNodes.
 */
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class DSV {

    // Bilder
    public static final int ICON_DATEIORDNER = 0;
    public static final int ICON_PFEIL_AUF = 1;
    public static final int ICON_PFEIL_AB = 2;
    public static final int ICON_PFEIL_RECHTS = 3;
    public static final int ICON_PFEIL_LINKS = 4;
    public static final int ICON_NEW = 5;
    public static final int ICON_SAVE = 6;
    public static final int ICON_SAVEAS = 7;
    public static final int ICON_CLOSE = 8;
    public static final int ICON_START = 9;
    public static final int ICON_DATEI = 10;
    public static final int ICON_DSV = 11;
    public static final int ICON_LOESCHEN = 12;
    public static final int ICON_IMPORT = 13;
    public static final int ICON_TSHEADER = 14;
    public static final int ICON_TSFOOTER = 15;
    public static final int ICON_NEUE_GRUPPE = 16;
    public static final int ICON_ERGEBNIS = 17;
    public static final int ICON_COPY = 18;
    public static final int ICON_PASTE = 19;
    public static final int ICON_SORT = 20;
    public static final int ICON_VIRTUELL_LOESCHEN = 21;
    public static final int ICON_CUT = 22;
    public static final int ICON_VIRTUELL_CUT = 23;
    public static final int ICON_GOTO_OBJECT = 24;
    public static final int ICON_GOTO_REFERENZ = 25;
    public static final int ICON_HEADERFOOTER = 26;
    public static final int ICON_SUCHE = 27;
    public static final int ICON_SIGNATUR = 28;
    public static final int ICON_VIEWER = 29;

    /**
     * File names by position: entry n is loaded for the ICON_ constant with value n, so the 30
     * names must stay in the order of the constants 0 to 29, and a new icon needs both a constant
     * and a name at the matching index.
     */
    private static final String[] iconFileNames = {
        "open.gif", "pfeilauf.gif", "pfeilab.gif", "pfeilrechts.gif",
        "pfeillinks.gif", "new.gif", "save.gif", "saveas.gif", "close.gif",
        "start.gif", "datei.gif", "dsv.gif", "loeschen.gif", "import.gif",
        "tsheader.gif", "tsfooter.gif", "neuegruppe.gif", "ergebnis.gif",
        "copy.gif", "paste.gif", "sort.gif", "virtuellloeschen.gif", "cut.gif",
        "virtuellcut.gif", "objekt.gif", "referenz.gif", "tsheaderfooter.gif",
        "suche.gif", "signatur.gif", "viewer.gif"
    };
    /**
     * Cache parallel to iconFileNames; a slot stays null until getIcon first asks for that index,
     * and from then on the same ImageIcon is returned.
     */
    private static ImageIcon[] icons = new ImageIcon[iconFileNames.length];

    /**
     * Directory of the class file or jar; getDSVVerzeichnis fills it from the class location when
     * still null, and init always overwrites it with the absolute form of its argument.
     */
    private static File systemVerzeichnis;
    private static final String iconDirectory = "images";

    // die geöffneten Frames
    private static Vector allFrames = new Vector();

    // die Zwischenablage
    private static DsvZwischenablage zwischenablage = new DsvZwischenablage();

    public DSV() {
        super();
    }

    /**
     * Arguments come in flag/value pairs, -i for the ini file and -x for the XML file to open.
     * With 2, 3 or 5 or more arguments only the first pair is read, both pairs only with exactly
     * 4, and with 0 or 1 both stay null. A wrong or repeated flag only raises a warning dialog and
     * the program goes on, e.g. "-i a.ini -i b.ini" keeps a.ini and opens an empty frame.
     */
    public static void main(String[] args) {

        String iniDatei = null;
        String xmlDatei = null;
        String flag1=null, flag2=null;

        if (args.length >= 2) {
            flag1 = args[0];
            if (!flag1.equals("-i") && !flag1.equals("-x"))
                programmWarnung("Fehlerhafte Programmparameter: "+flag1);
            if (flag1.equals("-i"))
                iniDatei = args[1];
            else if (flag1.equals("-x"))
                xmlDatei = args[1];
        
            if (args.length == 4) {
                flag2 = args[2];
                if (flag1.equals(flag2))
                    programmWarnung("Doppelter Programmparameter: "+flag1);
                else {
                    if (!flag2.equals("-i") && !flag2.equals("-x"))
                        programmWarnung("Fehlerhafte Programmparameter: "+flag2);
                    if (flag2.equals("-i"))
                        iniDatei = args[3];
                    else if (flag2.equals("-x"))
                        xmlDatei = args[3];
                }
            }
        }
        
        // init runs before any frame is created, so the look and feel is in place before the first
        // Swing component of a frame exists.
        DSV.init(DSV.getDSVVerzeichnis().toString(),iniDatei);

        if (xmlDatei != null) {
            // The XML path is resolved against the working directory of the process before the
            // frame gets it.
            File f = new File(xmlDatei).getAbsoluteFile();
            allFrames.add(new DsvFrame(f));
        } else {
            allFrames.add(new DsvFrame());
        }
    }

    /**
     * Computed once from the URL of this class file and cached; any exception on the way, such as
     * a null URL or a bad escape in it, ends the program.
     */
    public static File getDSVVerzeichnis() {
        if (systemVerzeichnis == null) {
            // The DSV instance exists only to reach the class.
            DSV dsv = new DSV();
            try {
                String myClassName = dsv.getClass().getName()+".class";
                URL urlJar = ClassLoader.getSystemResource(myClassName);
                // The file part of the URL is percent-encoded, so a folder with a space would
                // otherwise appear as %20 and not be found.
                File f = new File(killHexValues(urlJar.getFile()));
                // Outside a jar the file part is like /app/classes/DSV.class and the result is
                // /app/classes. From jar:file:/app/dsv.jar!/DSV.class the file part is
                // file:/app/dsv.jar!/DSV.class; its parent starts with file:, is cut to
                // /app/dsv.jar!, and the result is /app, the folder of the jar.
                if (f.getParent().startsWith("file:"))
                    f = new File(f.getParent().substring(5));
                systemVerzeichnis = new File(f.getParent());
                if (!systemVerzeichnis.exists())
                    programmAbbruch("Das Systemverzeichnis konnte nicht korrekt ermittelt werden!");
            } catch (Exception e) {
                programmAbbruch("Das Systemverzeichnis konnte nicht ermittelt werden!");
            }
        }
        return systemVerzeichnis;
    }

    /**
     * Turns the %XX escapes of a URL back into characters, e.g. "my%20dir" gives "my dir" and
     * "Pr%C3%BCfung" gives "Prüfung": the escaped bytes are read as UTF-8. Null in gives null out.
     */
    private static String killHexValues(String text) {
        if (text == null)
            return null;
        int pos=0;
        String temp = null;
        // Each pass replaces one %XX by a single char with that byte value and moves pos past that
        // char, so a decoded percent sign is not read again: "%2541" becomes "%41" and stays so.
        while ((pos=text.indexOf("%",pos)) > -1) {
            if (text.length() > pos+2) {
                temp = text.substring(0,pos);
                // Integer.decode reads the 0x prefix as hexadecimal; non-hex characters throw
                // NumberFormatException, which the catch in getDSVVerzeichnis turns into an abort.
                temp += (char)Integer.decode("0x"+
                                             text.substring(pos+1,pos+3)).intValue();
                if (text.length() > pos+3)
                    temp += text.substring(pos+3);
            }
            text = temp;
            pos++;
        }
        // Each escaped byte is now one char from 0 to 255; encoding as ISO-8859-1 turns every such
        // char back into exactly that byte, and decoding as UTF-8 then joins multi-byte sequences
        // into one character.
        return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private static void anwendungBeenden() {
        System.exit(0);
    }

    public static void programmAbbruch(String message) {
        programmAbbruch(message, false);
    }

    /**
     * With useJavaIcon false the dialog is owned by a hidden frame carrying the DSV icon; getIcon
     * passes true when an icon is missing, because building that frame would call
     * getIcon(ICON_DSV) again. The stack trace on stderr shows the caller, and the process ends
     * with status 2 once the modal dialog is closed.
     */
    public static void programmAbbruch(String message, boolean useJavaIcon) {
        Component parent = null;
        if (! useJavaIcon) {
            parent = getDummyWindowOwner();
        }
        System.err.println("Programm-Abbruch: "+message);
        new Exception().printStackTrace();
        JOptionPane.showMessageDialog(parent, message, "Programm-Abbruch", JOptionPane.ERROR_MESSAGE);
        System.exit(2);
    }

    /**
     * Unlike programmAbbruch this returns after the modal dialog is closed, and the hidden owner
     * frame is disposed then so it does not linger.
     */
    public static void programmWarnung(String message) {
        System.err.println("Warnung: "+message);
        new Exception().printStackTrace();
        JFrame owner = getDummyWindowOwner();
        JOptionPane.showMessageDialog(owner, message, "Warnung:", JOptionPane.WARNING_MESSAGE);
        owner.dispose();
    }

    /**
     * The frame is never shown and only lends its icon to dialogs; programmWarnung disposes it
     * after use, while programmAbbruch exits the process anyway.
     */
    public static JFrame getDummyWindowOwner() {
        // unsichtbarer Frame als Dialog-Besitzer, mit dem DSV-Icon
        JFrame dummy = new JFrame();
        dummy.setIconImage(((ImageIcon) getIcon(ICON_DSV)).getImage());
        return dummy;
    }

    /**
     * An index outside iconFileNames ends the program; the first request for a valid index loads
     * the image into icons, later ones return the cached instance.
     */
    public static Icon getIcon(int icon) {
        if (icon < 0 || icon >= iconFileNames.length)
            programmAbbruch("Icon-Nummer "+icon+" existiert nicht");
        if (icons[icon] == null) {
            DSV dsv = new DSV();
            URL iconUrl =
                dsv.getClass().getResource("/"+iconDirectory+"/"+iconFileNames[icon]);
            if (iconUrl == null) {
                programmAbbruch("Das Icon "+iconFileNames[icon]+
                                " konnte nicht gefunden werden.", true);
            }
            icons[icon] = new ImageIcon(iconUrl);
            if (icons[icon] == null) {
                programmAbbruch("Das Icon "+iconFileNames[icon]+
                                " konnte nicht geladen werden.", true);
            }
        }
        return icons[icon];
    }

    /**
     * The system directory is stored before the directory check and before DsvIni.init; iniDatei
     * is null when main got no -i argument. A sysVerz that is not a directory ends the program.
     */
    public static void init(String sysVerz, String iniDatei) {
        systemVerzeichnis = new File(sysVerz).getAbsoluteFile();
        Locale.setDefault(new Locale("de","DE"));
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            programmAbbruch("Look and Feel konnte nicht geladen werden");
        }
        if (! systemVerzeichnis.isDirectory())
            programmAbbruch("Das angegebene Systemverzeichnis "+sysVerz+" ist kein Verzeichnis");
        DsvIni.init(iniDatei);
    }

    /**
     * The frame decides through its own closeFrame whether it may close; only then is it removed.
     * Removing the last frame exits with status 0, so in that case this method does not return.
     */
    public static boolean closeFrame(DsvFrame f) {
        if (f.closeFrame()) {
            allFrames.remove(f);
            if (allFrames.size() == 0)
                DSV.anwendungBeenden();
            return true;
        }
        return false;
    }

    public static JMenuItem newFrameMenu() {
        JMenuItem m = new JMenuItem("Neu", KeyEvent.VK_N);
        m.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    erzeugeHauptfenster();
                }
            });
        return m;

    }

    public static void erzeugeHauptfenster() {
        allFrames.add(new DsvFrame());
    }

    /**
     * Hands the nodes to the one clipboard shared by all frames.
     */
    public static void copy(Vector nodeVector) {
        zwischenablage.copy(nodeVector);
    }

    public static boolean zwischenablageEnthältNur(String[] namen) {
        return zwischenablage.enthältNur(namen);
    }

    /**
     * Single-name form, wrapped in a one-element array.
     */
    public static boolean zwischenablageEnthältNur(String name) {
        return zwischenablage.enthältNur(new String[] { name });
    }

    /**
     * Adds a frame in the same way as erzeugeHauptfenster; the zero margin keeps the button tight
     * around its icon.
     */
    public static JButton newFrameToolBarButton() {
        JButton b = new JButton(getIcon(DSV.ICON_NEW));
        b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    allFrames.add(new DsvFrame());
                }
            });
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setToolTipText("Öffnet ein zusätzliches Fenster");
        return b;
    }

    public static JMenuItem newExitMenu() {
        JMenuItem m = new JMenuItem("Beenden",KeyEvent.VK_B);
        m.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Closes frames from the front until one refuses: each closed frame is
                    // removed, so index 0 always holds the next one, and closing the last one
                    // exits inside closeFrame, so the loop only ends normally when a frame
                    // declines.
                    while (allFrames.size() > 0 && closeFrame((DsvFrame) allFrames.get(0)))
                        ;
                }
            });
        return m;
    }

    /**
     * Pastes every clipboard entry in turn before the same reference node, so their order is kept:
     * entries A and B pasted before X give A, B, X. The returned Vector holds the new DsvNodes in
     * clipboard order.
     */
    public static Vector pasteBefore(DsvNode parent, DsvNode vorDiesemNodeEinfuegen) {
        DsvNode node = null;
        ZwischenablageEnumeration e = zwischenablage.getZwischenablage();
        Vector v = new Vector(e.size());

        while (e.hasMoreElements()) {
            node = pasteBefore(parent, vorDiesemNodeEinfuegen, (Node) e.nextElement());
            v.add(node);
        }
        return v;
    }

    public static DsvNode pasteBefore(DsvNode parent, DsvNode vorDiesemNodeEinfuegen,
                                      Node derEinzufuegende) {
        // importNode with deep=true copies the clipboard node with all descendants into the target
        // document, so it may come from another frame's document and the clipboard entry stays
        // unchanged for later pastes.
        Document doc = parent.domNode.getOwnerDocument();
        Node node = doc.importNode(derEinzufuegende, true);
        parent.domNode.insertBefore(node, vorDiesemNodeEinfuegen.domNode);
        // The wrapper is built for the node now in the tree, not for the clipboard entry.
        DsvNode dsvKnoten = parent.getSpecialDsvNode(node);
        dsvKnoten.bekommtMeldungVon(new LinkedList());
        dsvKnoten.aufNeuSetzen();
        return dsvKnoten;
    }
    


    /**
     * Same loop as pasteBefore, but each pasted node also receives a new reference id through
     * DsvNode.createReferenzId.
     */
    public static Vector pasteBeforeWithNewID(DsvNode parent, DsvNode vorDiesemNodeEinfuegen) {
        DsvNode node = null;
        ZwischenablageEnumeration e = zwischenablage.getZwischenablage();
        Vector v = new Vector(e.size());

        while (e.hasMoreElements()) {
            node = pasteBeforeWithNewID(parent, vorDiesemNodeEinfuegen, (Node) e.nextElement());
            v.add(node);
        }
        return v;
    }

    public static DsvNode pasteBeforeWithNewID(DsvNode parent, DsvNode vorDiesemNodeEinfuegen,
                                      Node derEingefuegte) {
        // Same insert as pasteBefore, then the pasted node gets a new reference id. The node is
        // built again, so that what it looks up by its id uses the new one.
        DsvNode dsvKnoten = pasteBefore(parent, vorDiesemNodeEinfuegen, derEingefuegte);
        DsvNode.createReferenzId(dsvKnoten.domNode);
        return parent.getSpecialDsvNode(dsvKnoten.domNode);
    }

    /**
     * Appends each clipboard entry in turn after the existing children of parent, so they end up
     * in clipboard order at the end.
     */
    public static Vector pasteAsLastChild(DsvNode parent) {
        DsvNode node = null;
        ZwischenablageEnumeration e = zwischenablage.getZwischenablage();
        Vector v = new Vector(e.size());

        while (e.hasMoreElements()) {
            node = pasteAsLastChild(parent, (Node) e.nextElement());
            v.add(node);
        }
        return v;
    }

    public static DsvNode pasteAsLastChild(DsvNode parent,
                                      Node derEinzufuegende) {
        // Same import and wrapping as the single-node pasteBefore, only appended instead of
        // inserted.
        Document doc = parent.domNode.getOwnerDocument();
        Node node = doc.importNode(derEinzufuegende, true);
        parent.domNode.appendChild(node);
        DsvNode dsvKnoten = parent.getSpecialDsvNode(node);
        dsvKnoten.bekommtMeldungVon(new LinkedList());
        dsvKnoten.aufNeuSetzen();
        return dsvKnoten;
    }

    public static Vector pasteAsLastChildWithNewID(DsvNode parent) {
        DsvNode node = null;
        ZwischenablageEnumeration e = zwischenablage.getZwischenablage();
        Vector v = new Vector(e.size());

        while (e.hasMoreElements()) {
            node = pasteAsLastChildWithNewID(parent, (Node) e.nextElement());
            v.add(node);
        }
        return v;
    }

    public static DsvNode pasteAsLastChildWithNewID(DsvNode parent,
                                      Node derEinzufuegende) {
        // Same append as pasteAsLastChild, then the pasted node gets a new reference id and is
        // built again, as in pasteBeforeWithNewID.
        DsvNode dsvKnoten = pasteAsLastChild(parent, derEinzufuegende);
        DsvNode.createReferenzId(dsvKnoten.domNode);
        return parent.getSpecialDsvNode(dsvKnoten.domNode);
    }

}
