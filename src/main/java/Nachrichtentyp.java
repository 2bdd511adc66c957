/*
 * Wraps a message type element of the DOM tree: the constructor builds editor nodes for the child
 * elements technischeNummer, version and entwurf plus a list node for the satzart groups, and the
 * inner Fenster collects their containers in one window. Changes reported by those children are
 * classified into a change kind before the inherited handling runs, and the node reports only
 * itself to its parent. neuesElement creates a fresh DOM element with default values, used both
 * for new entries and for the popup menu items.
 */
import java.awt.Container;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Elementklasse für einen DSV-Nachrichtentyp.
**/

public class Nachrichtentyp extends DsvTechnicalNode {
    
    private StringNode techNummer;
    protected static final String FENSTER_TECHNUMMER="technische Nummer";
    /**
     * This and the other container fields are overwritten by each new Fenster and read by
     * killContainer, which hands them back to their child nodes.
     */
    private Container containerTechNummer;
    private static final String DEFAULT_TECHNUMMER="000";
    
    private FloatNode version;
    protected static final String FENSTER_VERSION="Version";
    private Container containerVersion;
    
    private BooleanNode entwurf;
    protected static final String FENSTER_ENTWURF="Entwurf";
    private Container containerEntwurf;
    private static final String DEFAULT_ENTWURF="1";
    
    private NachrichtentypElemente elemente;
    private Container containerElemente;
    
    
    //////////////////////////////////////////////////////////////////////////////
    //  Konstruktor
    /**
     * Erzeugt einen DSVNode vom Typ Nachrichtentyp,
     * indem der übergebene DSVNode übernommen wird.
    **/
    
    public Nachrichtentyp(DsvFrame derFrame,Node domNode){
        super(derFrame,domNode);  // Dann wird für den übergebenen Knoten ein Konstruktoraufruf gemacht.
        
        // Each required child is looked up by tag name; a missing one ends the program through
        // DSV.programmAbbruch instead of leaving the field null.
        Node temp=domElementWithTagName("technischeNummer");
        if (temp==null) DSV.programmAbbruch("technischeNummer ist nicht definiert!");
        techNummer=new StringNode(derFrame,temp);
        temp=domElementWithTagName("version");
        if (temp==null) DSV.programmAbbruch("version ist nicht definiert!");
        version=new FloatNode(derFrame,temp);
        temp=domElementWithTagName("entwurf");
        if (temp==null) DSV.programmAbbruch("entwurf ist nicht definiert!");
        entwurf=new BooleanNode(derFrame,temp);
        // The list node wraps the same DOM element as this node, not one of its children.
        elemente=new NachrichtentypElemente(derFrame,domNode);
    }
    
    public void aufNeuSetzen() {
        super.aufNeuSetzen();
        
        // After the inherited reset, entwurf is set back to the default "1".
        entwurf.setzValue(DEFAULT_ENTWURF);
    }
    
    //////////////////////////////////////////////////////////////////////////////
    // ein Editor-Fenster in der Elementliste
    public Container newContainer(){
        return new Fenster();
    }
    
    public void killContainer(){
        // Besides the inherited cleanup, each child node gets back the container created for it in
        // Fenster; elemente is called without an argument.
        super.killContainer();
        techNummer.killContainer(containerTechNummer);
        version.killContainer(containerVersion);
        entwurf.killContainer(containerEntwurf);
        elemente.killContainer();
    }        

    //////////////////////////////////////////////////////////////////////////////
    // Änderungen an den Unterelementen werden je nach Art
    // als Änderung am Nachrichtentyp gekennzeichnet.
    public void bekommtNurMeldungVon(LinkedList denVeraenderten){
        // Each changed node is classified by its element name: technischeNummer counts as
        // versionsrelevant, version and entwurf as a plain change, and satzartreferenz and
        // satzartgruppe pass on their own change kind; other names only reach the inherited
        // handling below.
        for(int i=0; i<denVeraenderten.size(); i++) {
            DsvNode knoten = (DsvNode)denVeraenderten.get(i);
            String knotenName = knoten.getNodeName();
            if(knotenName.equals("technischeNummer")) {
                kennzeichnenAenderung(AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG);
            }
            else if(knotenName.equals("version")) {
                kennzeichnenAenderung(AenderungsartboxNode.AENDERUNG);
            }
            else if(knotenName.equals("entwurf")) {
                kennzeichnenAenderung(AenderungsartboxNode.AENDERUNG);
            }
            else if(knotenName.equals("satzartreferenz")) {
                kennzeichnenAenderung(((DsvNamedNode)knoten).gibAenderungsart());
            }
            else if(knotenName.equals("satzartgruppe")) {
                kennzeichnenAenderung(((DsvNamedNode)knoten).gibAenderungsart());
            }
        }
        
        super.bekommtNurMeldungVon(denVeraenderten);
    }
    
    //////////////////////////////////////////////////////////////////////////////
    // meldet sich selbst beim Elternknoten als verändert
    //
    public void haengeMichDran(LinkedList denVeraenderten){
        // The incoming list is not forwarded; the parent receives a new one-element list holding
        // only this node. At the root, with no DOM parent, nothing is reported.
        Node parent=domNode.getParentNode();
        if (parent!=null){
            DsvNode meinParent=getSpecialDsvNode(parent);
            LinkedList ich = new LinkedList();
            ich.add(this);
            meinParent.bekommtMeldungVon(ich);
        };
    }
    
    private class Fenster extends DsvTechnicalNode.Fenster{
        
        public Fenster(){
            super();

            // Each container is stored in its field before it is added, so killContainer can
            // return it later.
            containerTechNummer=techNummer.newContainer();            
            addLine(new JLabel(FENSTER_TECHNUMMER), containerTechNummer);

            containerVersion=version.newContainer(); 
            addLineBottom(new JLabel(FENSTER_VERSION), containerVersion);
                                        
            containerEntwurf=entwurf.newContainer(); 
            addLineBottom(new JLabel(FENSTER_ENTWURF), containerEntwurf);
            
            containerElemente=elemente.newContainer();
            add("Liste",containerElemente);
            
        }
    }        
    
    //////////////////////////////////////////////////////////////////////////////
    // Hängt einen neuen Nachrichtentyp an den übergebenen Knoten an.
    //
    public static void neuerKnoten(Node parent){
        Document doc=parent.getOwnerDocument();
        parent.appendChild(neuesElement(doc));
    }
    
    //////////////////////////////////////////////////////////////////////////////
    // Das interne neue Element wird übergeben,daher wird es extra gestaltet:
    //
    public static Element neuesElement(Document doc){
        Element nachrichtentyp = doc.createElement("nachrichtentyp");
        // The element gets its reference id before the inherited technical children are appended.
        createReferenzId(nachrichtentyp);

        // Erzeugt die Knoten von DsvTechnicalNode für Nachrichtentyp
        DsvTechnicalNode.neuerKnoten(nachrichtentyp);
        
        // Erzeugt den neuen tech. Nummernknoten
        Element techNummer = doc.createElement("technischeNummer");
        // technischeNummer starts as "000" and entwurf as "1", while version is left empty; the
        // constructor requires all three elements to exist.
        techNummer.appendChild(doc.createTextNode(DEFAULT_TECHNUMMER));
        nachrichtentyp.appendChild(techNummer);
        
        // Erzeugt den neuen Versionsknoten
        Element version = doc.createElement("version");
        nachrichtentyp.appendChild(version);
        
        // Erzeugt den Entwurfsknoten
        Element entwurf = doc.createElement("entwurf");
        entwurf.appendChild(doc.createTextNode(DEFAULT_ENTWURF));
        nachrichtentyp.appendChild(entwurf);
        
        return nachrichtentyp;
    }
    
    //////////////////////////////////////////////////////////////////////////
    // In der Struktur-Ansicht von DSV wird die Konkatenation aus
    //    <name>                   und
    //    <technischeNummer>
    // angezeigt
    //
    public String getJTreeText(){
        // For example, name "Antrag" with number "000" gives "Antrag 000"; an empty name gives
        // "(kein Name) 000".
        String name=getName();
        if (name.length()==0) name="(kein Name)";
        return name + " " + techNummer.content();
    }
    
    //////////////////////////////////////////////////////////////////////////
    //                      Popup-Menue                                    //
    /////////////////////////////////////////////////////////////////////////
    //
    public Vector getMenuItems(){
        Vector v=super.getMenuItems();
        // Each call builds fresh template elements for the new entries: one new Nachrichtentyp and
        // one each of SatzartGruppe and SatzartReferenz.
        v.add(getNeuMenuItem(this,neuesElement(domNode.getOwnerDocument()),"neuer Nachrichtentyp",DSV.getIcon(DSV.ICON_NEW)));
        v.add(getNeuAmEndeMenuItem(this,SatzartGruppe.neuesElement(domNode.getOwnerDocument()),"neue SatzartGruppe",DSV.getIcon(DSV.ICON_NEUE_GRUPPE)));
        v.add(getNeuAmEndeMenuItem(this,SatzartReferenz.neuesElement(domNode.getOwnerDocument()),"neue SatzartReferenz",DSV.getIcon(DSV.ICON_NEW)));

        v.add(getCopyMenuItem(this));
        // Paste accepts nachrichtentyp content as well as satzartgruppe and satzartreferenz
        // content.
        v.add(getCleverPasteMenuItem(this,new String[]{"nachrichtentyp"},true,new String[]{"satzartgruppe","satzartreferenz"},false));
        v.add(getVCutMenuItem(this));
        v.add(getCutMenuItem(this));        
        v.add(getVLoeschenMenuItem(this));        
        v.add(getLoeschenMenuItem(this));        
        return v;
    }
    
}
