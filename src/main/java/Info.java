/*
 * Wraps the document's <info> element: contact, subtitle, stand, draft flag, record length,
 * version default and version increment, plus a list of external documents. The constructor
 * requires seven children and calls programmAbbruch when one is missing, while a missing
 * dateiliste is created with a warning. Fenster lays out an editor for each value and a tab for
 * the file list, and killContainer releases the seven value editors. Change reports are sorted by
 * child name into plain or versionsrelevant changes before reaching the superclass, and the static
 * getInfo and getSatzlaenge read straight from a DOM Document without an Info instance.
 */
import java.awt.Container;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Programm: DSV Beschreibung: Info-Knoten, der Infos zum gesamten Dokument,
 * z.B. Ansprechpartner, enthählt
 */

public class Info extends DsvTechnicalNode {

    private StringNode ansprechpartner;

    /**
     * This and the other container fields are set when Fenster is built and are handed back in
     * killContainer.
     */
    private Container containerAnsprechpartner;

    protected static final String FENSTER_ANSPRECHPARTNER = "Ansprechpartner";

    private StringNode untertitel;

    private Container containerUntertitel;

    protected static final String FENSTER_UNTERTITEL = "Untertitel";

    private StringNode stand;

    private Container containerStand;

    protected static final String FENSTER_STAND = "Stand";

    private BooleanNode entwurf;

    private Container containerEntwurf;

    protected static final String FENSTER_ENTWURF = "Entwurf";

    private IntegerNode satzlaenge;

    private Container containerSatzlaenge;

    protected static final String FENSTER_SATZLAENGE = "Satzlaenge";

    private FloatNode versionsDefault;

    private Container containerVersionsDefault;

    protected static final String FENSTER_VERSION_DEFAULT = "Default für Version";

    private FloatNode versionserhoehung;

    private Container containerVersionserhoehung;

    protected static final String FENSTER_VERSIONSERHOEHUNG = "Versionserhoehung";
    
    /**
     * Shown as its own tab through newPanel rather than as one line.
     */
    private DateiListe dateiliste;
  
    private JPanel panelDateiliste;
  
    protected static final String FENSTER_DATEILISTE = "Externe Dokumente";
 

    /**
     * Konstruktor
     */
    public Info (DsvFrame derFrame, Node domNode) {

        super (derFrame, domNode);

        // Each child is looked up before its wrapper is built, so a missing element is reported by
        // name.
        Node temp = domElementWithTagName ("ansprechpartner");
        if (temp == null)
            DSV.programmAbbruch ("ansprechpartner ist nicht definiert!");
        ansprechpartner = new StringNode (derFrame, temp);

        temp = domElementWithTagName ("untertitel");
        if (temp == null)
            DSV.programmAbbruch ("untertitel ist nicht definiert!");
        untertitel = new StringNode (derFrame, temp);

        temp = domElementWithTagName ("stand");
        if (temp == null)
            DSV.programmAbbruch ("stand ist nicht definiert!");
        stand = new StringNode (derFrame, temp);

        temp = domElementWithTagName ("entwurf");
        if (temp == null)
            DSV.programmAbbruch ("entwurf ist nicht definiert!");
        entwurf = new BooleanNode (derFrame, temp);

        temp = domElementWithTagName ("satzlaenge");
        if (temp == null)
            DSV.programmAbbruch ("satzlaenge ist nicht definiert!");
        satzlaenge = new IntegerNode (derFrame, temp);

        temp = domElementWithTagName ("versionsDefault");
        if (temp == null)
            DSV.programmAbbruch ("versionsDefault ist nicht definiert!");
        versionsDefault = new FloatNode (derFrame, temp);

        temp = domElementWithTagName ("versionserhoehung");
        if (temp == null)
            DSV.programmAbbruch ("versionserhoehung ist nicht definiert!");
        versionserhoehung = new FloatNode (derFrame, temp);

        // Fehlende Dateiliste wird nachträglich angelegt
        temp = domElementWithTagName ("dateiliste");
        // DateiListe.neuerKnoten appends a new element under this node, and the lookup is
        // repeated; only if it still fails is this fatal.
        if (temp == null) {
            DSV.programmWarnung ("dateiliste ist nicht definiert, wird aber angelegt!\n"
                                 + "Bitte DTD anpassen");
            DateiListe.neuerKnoten (this.domNode);
            temp = domElementWithTagName ("dateiliste");
            if (temp == null) {
              DSV.programmAbbruch ("dateiliste konnte nicht definiert werden!");
            }
        }
        dateiliste = new DateiListe (derFrame, temp);
    }

    /*
     * Zugriffsmethoden einiger Member
     */
    public String getStandAlsString () {
        return stand.content ();
    }


    public static Node getInfo (Document doc) {
        // Liest aus dem Dokument das erste <info> Element. Diese Methode
        // braucht nicht die Klasse Info compiliert zu haben

        NodeList infos = doc.getElementsByTagName ("info");
        // Takes the first <info> in document order; with none, programmAbbruch is called before
        // item(0).
        if (infos.getLength () == 0) {
          DSV.programmAbbruch ("Findet keinen <info>");
        }
        return infos.item (0);
    }

    public void pruefenInfo () {
        aenderungsart.pruefenAenderungsartbox ();
    }

    /**
     * Joins all text children of the first <satzlaenge> element in the document; blank text counts
     * as 0, so "128" gives 128 and "" gives 0. A Document passed in has no owner document, which
     * leaves the result at 0.
     */
    public static int getSatzlaenge (Node node) { // In dieser Methode wird folgende Annahme vorgenommen, in einem Dokument
                                                  // werden niemals verschiedene Angaben zur Satzlänge getätigt.
                                                  // nimm einen Node, der zu #document gehört, der aus ein dsv.xml draus
                                                  // gemacht wurde.
        int laenge = 0;
        String s = "";
        // #document-Knoten holen
        Document doc = node.getOwnerDocument ();
        if (doc != null) {
            // Tag <satzlaenge> holen
            NodeList satzlaengen = doc.getElementsByTagName ("satzlaenge");

            // Inhalt des Satzlaengenkotens holen
            NodeList nodeList = satzlaengen.item (0).getChildNodes ();

            for (int i = 0; i < nodeList.getLength (); i++) {
                Node einNode = nodeList.item (i);
                int type = einNode.getNodeType ();
                // Inhalt auslesen
                if (type == Node.TEXT_NODE) {
                    s = s + einNode.getNodeValue ();
                }
            }
        }
        try {
            // nu noch Integer Satzlaenge aus String
            if (s.trim ().equals ("")) s = "0";
            laenge = Integer.parseInt (s);
        } catch (NumberFormatException e) {
            DSV.programmAbbruch ("folgendes ist kein Integer:" + s);
        }
        return laenge;
    }

    public float getVersionsDefault () {
        // Both version values are parsed from the DOM text on each call.
        return versionsDefault.gibValue ();
    }

    public float getVersionserhoehung () {
        return versionserhoehung.gibValue ();
    }

    public void bekommtNurMeldungVon (LinkedList denVeraenderten) {

        // Every entry is checked with no break: stand, satzlaenge and dateiliste mark a
        // versionsrelevant change, the other known names a plain change, and unknown names
        // nothing.
        for (int i = 0; i < denVeraenderten.size (); i++) {
            String knotenName = ((DsvNode) denVeraenderten.get (i))
                    .getNodeName ();

            if (knotenName.equals ("ansprechpartner")) {
                kennzeichnenAenderung (AenderungsartboxNode.AENDERUNG);
            } else if (knotenName.equals ("untertitel")) {
                kennzeichnenAenderung (AenderungsartboxNode.AENDERUNG);
            } else if (knotenName.equals ("stand")) {
                kennzeichnenAenderung (AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG);
            } else if (knotenName.equals ("entwurf")) {
                kennzeichnenAenderung (AenderungsartboxNode.AENDERUNG);
            } else if (knotenName.equals ("satzlaenge")) {
                kennzeichnenAenderung (AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG);
            } else if (knotenName.equals ("versionsDefault")) {
                kennzeichnenAenderung (AenderungsartboxNode.AENDERUNG);
            } else if (knotenName.equals ("versionserhoehung")) {
                kennzeichnenAenderung (AenderungsartboxNode.AENDERUNG);
            } else if (knotenName.equals ("dateiliste")) {
                kennzeichnenAenderung (AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG);
            }

        }
        super.bekommtNurMeldungVon (denVeraenderten);
    }

    /**
     * Reports only this node to the parent, not the received list; without a parent nothing
     * happens.
     */
    public void haengeMichDran (LinkedList denVeraenderten) {
        // Hänge mich an meinen Parentknoten dran:
        Node parent = domNode.getParentNode ();
        if (parent != null) {
            DsvNode meinParent = getSpecialDsvNode (parent);
            LinkedList ich = new LinkedList ();
            ich.add (this);
            meinParent.bekommtMeldungVon (ich);
        }
    }

    /**
     * Überladene Methoden aus DsvNode
     */
    public Container newContainer () {
        return new Fenster ();
    }

    /**
     * Each sub-editor is released with the container stored by Fenster, and the inherited cleanup
     * runs last.
     */
    public void killContainer () {
        ansprechpartner.killContainer (containerAnsprechpartner);
        untertitel.killContainer (containerUntertitel);
        stand.killContainer (containerStand);
        entwurf.killContainer (containerEntwurf);
        satzlaenge.killContainer (containerSatzlaenge);
        versionsDefault.killContainer (containerVersionsDefault);
        versionserhoehung.killContainer (containerVersionserhoehung);
        super.killContainer ();
    }

    /**
     * Fenster zum Ändern von dieser Info
     */

    private class Fenster extends DsvTechnicalNode.Fenster {

        public Fenster () {
            super ();

                      
                      // Oeberes Panel:

            containerVersionserhoehung = versionserhoehung.newContainer ();
            addLineBigColumn (new JLabel (FENSTER_VERSIONSERHOEHUNG),
                    containerVersionserhoehung);

            containerVersionsDefault = versionsDefault.newContainer ();
            addLineBigColumn (new JLabel (FENSTER_VERSION_DEFAULT),
                    containerVersionsDefault);

            containerSatzlaenge = satzlaenge.newContainer ();
            addLine (new JLabel (FENSTER_SATZLAENGE), containerSatzlaenge);

            containerAnsprechpartner = ansprechpartner.newContainer ();
            addLineBigColumn (new JLabel (FENSTER_ANSPRECHPARTNER),
                    containerAnsprechpartner);

            containerUntertitel = untertitel.newContainer ();
            addLineBigColumn (new JLabel (FENSTER_UNTERTITEL),
                    containerUntertitel);

            containerStand = stand.newContainer ();
            addLineBottom (new JLabel (FENSTER_STAND), containerStand);

            containerEntwurf = entwurf.newContainer ();
            addLineBottom (new JLabel (FENSTER_ENTWURF), containerEntwurf);

            // Mittleres Panel:
  
            panelDateiliste = dateiliste.newPanel();
            addTab(FENSTER_DATEILISTE, panelDateiliste);
        }
    }
}
