/*
 * Searches the loaded DOM document and lists the hits in a SuchErgebnis dialog. Checkboxes in the
 * first group choose the element kinds to search. Those in the second choose which child elements
 * must contain the term, and anlagennummer, auspraegung and beschreibung add value-table paths of
 * their own. suchen turns the chosen pairs into one XPath union, with one case-folded contains
 * predicate per pair. sucheXpath runs a typed expression as it is. Both run through Xalan's
 * XPathAPI on the stored document, show a wait cursor meanwhile, and report an empty expression or
 * an exception with DSV.programmWarnung.
 */
import org.apache.xpath.XPathAPI;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Suche extends JDialog {
    private BorderLayout layout=new BorderLayout();
    
    private Box box=Box.createVerticalBox();
    /**
     * Only feld, name and bemerkung start checked, so by default the search covers the names and
     * remarks of fields.
     */
    private JCheckBox wertetabelle=new JCheckBox(DsvIni.getBeschriftung("Wertetabelle"),false);
    private JCheckBox feld=new JCheckBox(DsvIni.getBeschriftung("Feld"),true);
    private JCheckBox feldreferenz=new JCheckBox(DsvIni.getBeschriftung("Feldreferenz"),false);
    private JCheckBox feldgruppe=new JCheckBox(DsvIni.getBeschriftung("Feldgruppe"),false);
    private JCheckBox satzart=new JCheckBox(DsvIni.getBeschriftung("Satzart"),false);
    private JCheckBox satzartreferenz=new JCheckBox(DsvIni.getBeschriftung("Satzartreferenz"),false);
    private JCheckBox satzartgruppe=new JCheckBox(DsvIni.getBeschriftung("Satzartgruppe"),false);
    private JCheckBox nachrichtentyp=new JCheckBox(DsvIni.getBeschriftung("Nachrichtentyp"),false);
    private JCheckBox name=new JCheckBox(DsvIni.getBeschriftung("Name"),true);
    private JCheckBox techname=new JCheckBox(DsvIni.getBeschriftung("technischer Name"),false);
    private JCheckBox bemerkung=new JCheckBox(DsvIni.getBeschriftung("Bemerkung"),true);
    private JCheckBox auspraegung=new JCheckBox(DsvIni.getBeschriftung("Ausprägung"),false);
    private JCheckBox anlagennummer=new JCheckBox(DsvIni.getBeschriftung("Anlagennummer"),false);
    private JCheckBox beschreibung=new JCheckBox(DsvIni.getBeschriftung("Beschreibung"),false);
    private JTextField begriff=new JTextField(15);
    private JPanel jp=new JPanel();
    private JButton suchButton=new JButton("suchen");
    private JTextField xpathFeld=new JTextField(15);
    private JPanel jp2=new JPanel();
    private JButton xpathButton=new JButton("suchen");
    
    /**
     * The DOM tree that both searches are evaluated against.
     */
    private Document document;
    /**
     * Passed on to every result dialog, which selects its nodes in this frame.
     */
    private DsvFrame derFrame;
    
    public Suche(Document document,DsvFrame derFrame) {
        super(derFrame);
               
        this.setModal(false);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.document=document;
        this.derFrame=derFrame;
        Container cp=this.getContentPane();
        cp.setLayout(layout);
        box.add(new JLabel("Durchsuchen:"));
        box.add(nachrichtentyp);
        box.add(satzartreferenz);
        box.add(satzartgruppe);
        box.add(satzart);
        box.add(feldreferenz);
        box.add(feldgruppe);
        box.add(feld);
        box.add(wertetabelle);
        box.add(Box.createVerticalStrut(10));
        box.add(new JLabel("Suchbegriff enthalten in:"));
        box.add(name);
        box.add(techname);
        box.add(bemerkung);
        box.add(Box.createVerticalStrut(10));
        box.add(anlagennummer);
        box.add(auspraegung);
        box.add(beschreibung);
        jp.add(begriff);
        jp.add(suchButton);
        jp2.add(xpathFeld);
        jp2.add(xpathButton);
        // The box is placed before its last rows are added; Swing lays it out only when the dialog
        // is shown, so those rows still appear.
        cp.add(box,BorderLayout.WEST);
        box.add(Box.createVerticalStrut(10));
        box.add(new JLabel("Suchbegriff:"));
        box.add(jp);
        box.add(new JLabel("XPath:"));
        box.add(jp2);
        
        this.setSize(230,530);
        this.setTitle("Suche");
        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        if (d.width>=1024) this.setLocation(800,0);
        else this.setLocation(50,50);
        suchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {suchen();}
            });
        xpathButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {sucheXpath();}
            });
        this.show();
    }
    /**
     * Builds the XPath union from the checkbox state. For example, the term "Abc" with only feld
     * and name checked yields /service/felder/feld[contains( translate(name,'abc…äöü','ABC…ÄÖÜ'
     * ),'ABC')]. That expression selects every feld whose name, upper-cased, contains ABC.
     */
    private void suchen() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String xpath="";
        String xpathOr="";
        // Case is ignored by folding the term and, through translate, the element text with the
        // same two letter tables. Only a to z and ä, ö, ü are folded, so any other character must
        // match exactly. An empty term matches every element of the chosen kinds, since contains
        // with '' is always true.
        String klein="abcdefghijklmnopqrstuvwxyzäöü", gross="ABCDEFGHIJKLMNOPQRSTUVWXYZÄÖÜ";
        String suchBegriff="";
        // Maps each character to the upper-case letter at the same index, so "Maß" becomes "MAß".
        for (char c : begriff.getText().toCharArray())
            suchBegriff+=klein.indexOf(c)<0 ? c : gross.charAt(klein.indexOf(c));
        String containsTranslate="[contains( translate(";
        String translateMuster=",'"+klein+"','"+gross+"' ),'";
        String end="')]";
        // The tail shared by every predicate. Only the child element name goes between
        // containsTranslate and reste.
        String reste=translateMuster + suchBegriff + end;
        // For fields only name and bemerkung are searched; a checked technischer Name adds no
        // field path.
        if (feld.isSelected()) {
            if (name.isSelected()) {
                // xpathOr is empty until the first path is added and " | " afterwards, so the
                // union never starts with a separator. Every branch below follows the same three
                // steps.
                xpath+=xpathOr;
                xpath+="/service/felder/feld"+containsTranslate+"name"+reste;
                xpathOr=" | "; 
            }
            if (bemerkung.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/felder/feld" + containsTranslate + "bemerkung"+reste;
                xpathOr=" | "; 
            }
        }
        // Anlagennummer, Ausprägung and Beschreibung search value-table data even when the
        // Wertetabelle box is unchecked. That box only decides whether name, technischer Name and
        // Bemerkung are matched inside wertetabelle elements.
        if (wertetabelle.isSelected() || anlagennummer.isSelected() || auspraegung.isSelected() || beschreibung.isSelected()) {
            if (wertetabelle.isSelected()) {
                if (name.isSelected()) {
                    xpath+=xpathOr;
                    xpath+="/service/felder/feld/wertetabelle"+containsTranslate+"name"+reste;
                    xpathOr=" | "; 
                }
                if (techname.isSelected()) {
                    xpath+=xpathOr;
                    xpath+="/service/felder/feld/wertetabelle"+containsTranslate+"technischerName"+reste;
                    xpathOr=" | "; 
                }
                if (bemerkung.isSelected()) {
                    xpath+=xpathOr;
                    xpath+="/service/felder/feld/wertetabelle"+containsTranslate+"bemerkung"+reste;
                    xpathOr=" | "; 
                }
            }
            if (anlagennummer.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/felder/feld/wertetabelle"+containsTranslate+"anlagennummer"+reste;
                xpathOr=" | "; 
            }
             if (auspraegung.isSelected()) {
                xpath+=xpathOr;
                // These hits are eintrag elements, not their wertetabelle, so the result dialog
                // selects the single entry.
                xpath+="/service/felder/feld/wertetabelle/alleWerteDerTabelle/eintrag"+containsTranslate+"wert"+reste;
                xpathOr=" | "; 
            }
            if (beschreibung.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/felder/feld/wertetabelle/alleWerteDerTabelle/eintrag"+containsTranslate+"beschreibung"+reste;
                xpathOr=" | "; 
            }
        }
        if (feldreferenz.isSelected()) {
            if (name.isSelected()) {
                xpath+=xpathOr;
                // The double slash finds feldreferenz elements at any depth below a satzart, for
                // example inside groups.
                xpath+="/service/satzarten/satzart//feldreferenz"+containsTranslate+"name"+reste;
                xpathOr=" | "; 
            }
            if (techname.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/satzarten/satzart//feldreferenz"+containsTranslate+"technischerName"+reste;
                xpathOr=" | "; 
            }
            if (bemerkung.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/satzarten/satzart//feldreferenz"+containsTranslate+"bemerkung"+reste;
                xpathOr=" | "; 
            }
        }
        if (feldgruppe.isSelected()) {
            if (name.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/satzarten/satzart//feldgruppe"+containsTranslate+"name"+reste;
                xpathOr=" | "; 
            }
            if (techname.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/satzarten/satzart//feldgruppe"+containsTranslate+"technischerName"+reste;
                xpathOr=" | "; 
            }
            if (bemerkung.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/satzarten/satzart//feldgruppe"+containsTranslate +"bemerkung"+reste;
                xpathOr=" | "; 
            }
        }
        if (satzart.isSelected()) {
            if (name.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/satzarten/satzart"+containsTranslate+"name"+reste;
                xpathOr=" | "; 
            }
            if (techname.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/satzarten/satzart"+containsTranslate+"technischerName"+reste;
                xpathOr=" | "; 
            }
            if (bemerkung.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/satzarten/satzart"+containsTranslate +"bemerkung"+reste;
                xpathOr=" | "; 
            }
        }
        // Record-type references and groups are searched at any depth below each nachrichtentyp.
        if (satzartreferenz.isSelected()) {
            if (name.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/nachrichtentypen/nachrichtentyp//satzartreferenz"+containsTranslate+"name"+reste;
                xpathOr=" | "; 
            }
            if (techname.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/nachrichtentypen/nachrichtentyp//satzartreferenz"+containsTranslate+"technischerName"+reste;
                xpathOr=" | "; 
            }
            if (bemerkung.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/nachrichtentypen/nachrichtentyp//satzartreferenz"+containsTranslate +"bemerkung"+reste;
                xpathOr=" | "; 
            }
        }
        if (satzartgruppe.isSelected()) {
            if (name.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/nachrichtentypen/nachrichtentyp//satzartgruppe"+containsTranslate+"name"+reste;
                xpathOr=" | "; 
            }
            if (techname.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/nachrichtentypen/nachrichtentyp//satzartgruppe"+containsTranslate+"technischerName"+reste;
                xpathOr=" | "; 
            }
            if (bemerkung.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/nachrichtentypen/nachrichtentyp//satzartgruppe"+containsTranslate+"bemerkung"+reste;
                xpathOr=" | "; 
            }
        }
        if (nachrichtentyp.isSelected()) {
            if (name.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/nachrichtentypen/nachrichtentyp"+containsTranslate+"name"+reste;
                xpathOr=" | "; 
            }
            if (techname.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/nachrichtentypen/nachrichtentyp"+containsTranslate+"technischerName"+reste;
                xpathOr=" | "; 
            }
            if (bemerkung.isSelected()) {
                xpath+=xpathOr;
                xpath+="/service/nachrichtentypen/nachrichtentyp"+containsTranslate+"bemerkung"+reste;
                xpathOr=" | "; 
            }
        }    
        // The expression stays empty when no kind has a matching field box checked, for example
        // only Feld with only technischer Name.
        if (xpath.length()==0) {
            DSV.programmWarnung("ungenügende Suchparameter!");
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        NodeList temp=null;
        try {
            // A node matched by several parts of the union is listed once, because an XPath union
            // is a node set.
            temp=XPathAPI.selectNodeList(document,xpath);
            // The result dialog shows itself and is owned by this dialog, not by the frame.
            new SuchErgebnis(temp,derFrame,this);
        } catch (Exception e) {
            DSV.programmWarnung("Abfrage ist zu umfangreich!");
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    private void sucheXpath() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The text is used unchanged, so no case folding applies here.
        String xpath=xpathFeld.getText();
        if (xpath.length()==0) {
            DSV.programmWarnung("ungenügende Suchparameter!");
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            return;
        }
        try {
            NodeList temp=XPathAPI.selectNodeList(document,xpath);
            // The catch also covers the result dialog's constructor. An expression that selects
            // attributes or text therefore ends with the same warning, because that constructor
            // casts each hit to Element.
            new SuchErgebnis(temp,derFrame,this);
        } catch (Exception e) {
            DSV.programmWarnung("Abfrage ist fehlerhaft!");
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
}
