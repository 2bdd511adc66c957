/*
 * Wraps one DOM <feld> element as an editable node, holding typed wrappers for its six child
 * elements, which the constructor looks up and reports through DSV.programmAbbruch when one is
 * absent. The inner Fenster builds the edit window and stores each child's container in an outer
 * field, so that killContainer can later release exactly those containers. Change messages from
 * the children pass through bekommtNurMeldungVon, which marks the kind of change before the
 * superclass handles them. haengeMichDran then reports this field to its parent's wrapper. The
 * static neuesElement builds a new <feld> skeleton whose children match what the constructor
 * expects.
 */
import java.awt.Component;
import java.awt.Container;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Feld extends DsvNamedNode
{	
	// Verwender sind alle Feldreferenzen unterhalb von /service/satzarten,
	// die auf dieses Feld zeigen und nicht in einer Kennzeichnung stehen
	DsvVerwenderliste verwenderliste = null;
	/**
	 * Instance initializers run after the superclass constructor, so getReferenzZeiger already
	 * sees the wrapped node; the string is built once, and a later change of the reference pointer
	 * is not reflected in it.
	 */
	public final String xpathVerwender = "/service/satzarten//feldreferenz[@referenz='"+
										getReferenzZeiger() +
										"'][local-name(parent::node())!='kennzeichnung']";

	
	/**
	 * Relative path evaluated from each user found by xpathVerwender; it climbs to the enclosing
	 * satzart elements, which the Verwender tab uses to tell where the field is used.
	 */
	public final String xpathVerwendetIn = "ancestor::satzart";
										
	/**
	 * Each child lookup is paired with its own wrapper type: IntegerNode for the numeric values,
	 * ComboboxNode for the data type, MultiStringNode for the remark, and Wertetabelle for the
	 * value table.
	 */
	public Feld(DsvFrame derFrame, Node domNode)
	{	
		super(derFrame, domNode);
		
		// Daten sammeln
		Node temp = domElementWithTagName("minimaleLaenge");
		if (temp == null) DSV.programmAbbruch("minimaleLaenge ist nicht definiert!");
		minimaleLaenge = new IntegerNode(derFrame, temp);
		
		temp = domElementWithTagName("bytes");
		if (temp == null) DSV.programmAbbruch("bytes ist nicht definiert!");
		bytes = new IntegerNode(derFrame, temp);
		
		temp = domElementWithTagName("datentyp");
		if (temp == null) DSV.programmAbbruch("datentyp ist nicht definiert!");
		datentyp = new ComboboxNode(derFrame, temp);
		
		temp = domElementWithTagName("nachkommastellen");
		if (temp == null) DSV.programmAbbruch("nachkommastellen ist nicht definiert!");
		nachkommastellen = new IntegerNode(derFrame, temp);
		
		temp = domElementWithTagName("bemerkung");
		if (temp == null) DSV.programmAbbruch("bemerkung ist nicht definiert!");
		bemerkung = new MultiStringNode(derFrame, temp);
			
		temp = domElementWithTagName("wertetabelle");
		if (temp == null) DSV.programmAbbruch("wertetabelle ist nicht definiert!");
		wertetabelle = new Wertetabelle(derFrame, temp);
	}
	
			
	/**
	 * These getters return the text of the wrapped child elements unchanged, so callers receive
	 * strings, not numbers.
	 */
	public String getBytes()
	{
		return bytes.content();
	}
			
	public String getDatentyp()
	{
		return datentyp.content();
	}
	
	public String getNachkommastellen()
	{
		return nachkommastellen.content();
	}
		
	@Override
	public String getKennzString()
	{
		// Example: name "PLZ", bytes "5", datentyp "N", nachkommastellen "0" give "PLZ, 5, N, 0";
		// minimaleLaenge is not part of it.
		return getName()+ ", "+getBytes() + ", " + getDatentyp() + ", " + getNachkommastellen();
	}
	
	/**
	 * Each child has a wrapper, the container the current Fenster created for it, and a label; the
	 * DEFAULT constants are read only by neuesElement.
	 */
	private IntegerNode minimaleLaenge;
	private Container  containerMinimaleLaenge;
	protected static final String FENSTER_MINIMALELAENGE = "minimale L\u00e4nge";
	private static final String DEFAULT_MINIMALELAENGE = "1";
		
	private IntegerNode bytes;
	private Container  containerBytes;
	protected static final String FENSTER_BYTES = "Anzahl Bytes";
	private static final String DEFAULT_BYTES = "0";
	
	private ComboboxNode datentyp;
	private Container  containerDatentyp;
	protected static final String FENSTER_DATENTYP= "Datentyp";
	
	private IntegerNode nachkommastellen;
	private Container  containerNachkommastellen;
	protected static final String FENSTER_NACHKOMMASTELLEN = "Nachkommastellen";
	private static final String DEFAULT_NACHKOMMASTELLEN = "0";
	
	private MultiStringNode bemerkung;
	private Container  containerBemerkung;
	/**
	 * The remark appears twice, as a preview on the main page and as a full editor in its own tab,
	 * so two containers are kept.
	 */
	protected Container containerBemerkungVorschau;
	protected static final String FENSTER_BEMERKUNG = "Bemerkung";
	
	private Wertetabelle wertetabelle;
	private Container  containerWertetabelle;
	protected static final String FENSTER_WERTETABELLE = "Wertetabelle";
		
	@Override
	public Container newContainer()
	{
		return new Fenster();
	}
	
	@Override
	public void killContainer()
	{
		// Both remark containers are released separately, because Fenster created two containers
		// from the same wrapper.
		super.killContainer();
		minimaleLaenge.killContainer(containerMinimaleLaenge);
		bytes.killContainer(containerBytes);
		datentyp.killContainer(containerDatentyp);
		nachkommastellen.killContainer(containerNachkommastellen);
		bemerkung.killContainer(containerBemerkung);
		bemerkung.killContainer(containerBemerkungVorschau);
		wertetabelle.killContainer();
		verwenderliste.killContainer();
	}
	
	/**
	 * Sorts each changed child by its DOM name: the four size and type values count as
	 * version-relevant, the remark as a plain change, and the value table reports its own kind;
	 * names not listed here are left to the superclass.
	 */
	@Override
	public void bekommtNurMeldungVon(LinkedList denVeraenderten)
	{
		int i;
		DsvNode knoten;
		String knotenName;	
		
		for(i=0;i<denVeraenderten.size();i++)
		{
			knoten = (DsvNode) denVeraenderten.get(i);
			knotenName = knoten.getNodeName();
			if (knotenName.equals("name"))
			{
				// A name change marks nothing here; instead it keeps the value table's name in
				// step with the field's name.
				wertetabelle.initName(getName());
			}
			else if (knotenName.equals("minimaleLaenge"))
			{
				kennzeichnenAenderung("versionsrelevante \u00c4nderung");
			}
			else if (knotenName.equals("bytes"))
			{
				kennzeichnenAenderung("versionsrelevante \u00c4nderung");
			}
			else if (knotenName.equals("datentyp"))
			{
				kennzeichnenAenderung("versionsrelevante \u00c4nderung");
			}
			else if (knotenName.equals("nachkommastellen"))
			{
				kennzeichnenAenderung("versionsrelevante \u00c4nderung");
			}
			else if (knotenName.equals("bemerkung"))
			{
				kennzeichnenAenderung("\u00c4nderung");
			}
			// die Wertetabelle liefert ihre eigene Aenderungsart
			else if (knotenName.equals("wertetabelle"))
			{
				kennzeichnenAenderung(((DsvNamedNode) knoten).gibAenderungsart());
			}
		}
		
		// The superclass runs last, after every change kind for this batch has been recorded.
		super.bekommtNurMeldungVon(denVeraenderten);
	}

	@Override
	public void haengeMichDran(LinkedList denVeraenderten)
	{
		// The parent receives a new list holding only this field rather than the incoming list; a
		// node with no DOM parent reports to no one.
		Node parent = domNode.getParentNode();
		DsvNode meinParent;
		LinkedList ich;
		if (parent != null)
		{
			meinParent = getSpecialDsvNode(parent);
			ich = new LinkedList();
			ich.add(this);
			meinParent.bekommtMeldungVon(ich);
		}		
	}

	
	/**
	 * The row order sets the layout: remark preview, minimal length, decimal places, bytes, data
	 * type, then the tabs; each build overwrites the stored container fields with its own
	 * containers.
	 */
	protected class Fenster extends DsvNamedNode.Fenster
	{
		public Fenster()
		{
			super();
						
			containerBemerkungVorschau = bemerkung.newVorschauContainer();
			addLineBigColumn(new JLabel(FENSTER_BEMERKUNG), containerBemerkungVorschau);			
			
			containerMinimaleLaenge = minimaleLaenge.newContainer();
			addLine(new JLabel(FENSTER_MINIMALELAENGE), containerMinimaleLaenge);
						
			containerNachkommastellen = nachkommastellen.newContainer();
			addLine(new JLabel(FENSTER_NACHKOMMASTELLEN), containerNachkommastellen);
			
			containerBytes = bytes.newContainer();
			addLine(new JLabel(FENSTER_BYTES), containerBytes);
		
			containerDatentyp = datentyp.newContainer();
			addLine(new JLabel(FENSTER_DATENTYP), containerDatentyp);
			
			containerBemerkung = bemerkung.newContainer();
			addTab(FENSTER_BEMERKUNG, containerBemerkung);
			
			containerWertetabelle = wertetabelle.newContainer();
			addTab(FENSTER_WERTETABELLE, containerWertetabelle);
			
			// Es wird nun die Verwendungsliste eingebaut
			verwenderliste	= new DsvVerwenderliste(
													xpathVerwender, 
													xpathVerwendetIn,
													Feld.this
												);
									
			// The user list is created with this window and replaces any earlier one in
			// verwenderliste.
			addTab("Verwender", verwenderliste);
			
	    	addChangeListener(
	    						new ChangeListener()
						    	{ 
								    @Override
								    public void stateChanged(ChangeEvent e)
								    { 
								    	// The exact class-name comparison activates the user list
								    	// only when its own tab is selected, so a subclass
								    	// instance would not match.
								    	Component c = getSelectedComponent();
								    	if (c != null)
								    	if ((c.getClass().getName().equals("DsvVerwenderliste")))
								    	{
								    		((DsvVerwenderliste) c).aktivieren();
								    	}
								    } 
								}
	    					);
		}	
	}
	
	/**
	 * Appends a fresh <feld> skeleton to the parent without creating a wrapper for it.
	 */
	public static void neuerKnoten(Node parent)
	{
		Document doc = parent.getOwnerDocument();
		parent.appendChild(neuesElement(doc));
	}
	
	public static Feld neuerKnoten(DsvFrame derFrame, Node parent)
	{
		Document doc = parent.getOwnerDocument();
		
		// The element is attached before the wrapper is built, so the constructor works on a node
		// that already has a parent.
		return new Feld(derFrame, parent.appendChild(neuesElement(doc)));
	}
	
	public static Element neuesElement(Document doc)
	{
		// Children are created in the order the constructor looks them up: minimaleLaenge "1",
		// bytes "0", datentyp, nachkommastellen "0", an empty bemerkung and the value table; the
		// element is returned without being attached.
		Element feld = doc.createElement("feld");
		
		DsvNode.createReferenzId(feld);
		
		DsvNamedNode.neuerKnoten(feld);
		
		Element minimaleLaenge = doc.createElement("minimaleLaenge");
		minimaleLaenge.appendChild(doc.createTextNode(DEFAULT_MINIMALELAENGE));
		feld.appendChild(minimaleLaenge);
		
		Element bytes = doc.createElement("bytes");
		bytes.appendChild(doc.createTextNode(DEFAULT_BYTES));
		feld.appendChild(bytes);
		
		Element datentyp = doc.createElement("datentyp");
		// datentyp gets no text, only the combobox attribute that names the list its ComboboxNode
		// uses.
		Attr combobox = doc.createAttribute("combobox");
		combobox.setValue("datentypbox");
		datentyp.setAttributeNode(combobox);
		feld.appendChild(datentyp);
		
		Element nachkommastellen = doc.createElement("nachkommastellen");
		nachkommastellen.appendChild(doc.createTextNode(DEFAULT_NACHKOMMASTELLEN));
		feld.appendChild(nachkommastellen);
		
		Element bemerkung = doc.createElement("bemerkung");
		feld.appendChild(bemerkung);
		
		Wertetabelle.neuerKnoten(feld);
		
		return feld;
		
	}
	
	@Override
	public Vector getMenuItems()
	{
		Vector v = super.getMenuItems();
		
		// A detached <feld> element is built each time the menu is requested, whether or not the
		// user picks this item.
		v.add(getNeuMenuItem(this, neuesElement(domNode.getOwnerDocument()), 	
									DsvIni.getBeschriftung("neues Feld"),
									DSV.getIcon(DSV.ICON_NEW)
									)
			  );
			  
		v.add(getCopyMenuItem(this));
		// Paste accepts only clipboard content made of <feld> elements.
		v.add(getPasteMenuItem(this, new String[]{"feld"}, true));
		
		v.add(getVCutMenuItem(this));
		v.add(getCutMenuItem(this));
		
		v.add(getVLoeschenMenuItem(this));
		v.add(getLoeschenMenuItem(this));
					
		return v;	
	}

}
