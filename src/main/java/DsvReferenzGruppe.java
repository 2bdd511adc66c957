import java.awt.Container;
import java.util.LinkedList;

import javax.swing.JLabel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DsvReferenzGruppe mit minimaler und maximaler Anzahl.<br>
 * erbt von: {@link DsvTechnicalNode}.
 */
public class DsvReferenzGruppe extends DsvTechnicalNode
{
	private IntegerNode minimaleAnzahl;
	private Container containerMinimaleAnzahl;
	protected static final String FENSTER_MINIMALEANZAHL = "minimale Anzahl";

	private IntegerNode maximaleAnzahl;
	private Container containerMaximaleAnzahl;
	protected static final String FENSTER_MAXIMALEANZAHL = "maximale Anzahl";


	protected static final String COMBOBOX = "combobox";
	protected static final String VERKNUEPFUNGSARTBOX = "verknuepfungsartbox";
	protected static final String SEQUENZ = "Sequenz";
	/**
	 * The value 99 marks an unlimited maximum. It is compared as text, not as a number.
	 */
	public static final String UNENDLICH = "99"; ///< gibt an, dass eine maximale Anzahl nicht begrenzt ist


	/**
	 * creates the class.
	 * @param derFrame the frame with the current document
	 * @param domNode the node that is represented by this class.
	 */
	public DsvReferenzGruppe(DsvFrame derFrame, Node domNode)
	{
		// Requires "minimaleAnzahl" and "maximaleAnzahl" children; DSV.programmAbbruch is called
		// if either is missing.
		super(derFrame, domNode);
		Node temp = domElementWithTagName("minimaleAnzahl");
		if (temp == null) DSV.programmAbbruch("minimaleAnzahl ist nicht definiert!");
		minimaleAnzahl = new IntegerNode(derFrame, temp);

		temp = domElementWithTagName("maximaleAnzahl");
		if (temp == null) DSV.programmAbbruch("maximaleAnzahl ist nicht definiert!");
		maximaleAnzahl = new IntegerNode(derFrame, temp);
	}

	public Container newContainer()
	{
		return new Fenster();
	}

	public void killContainer()
	{
		// Inherited containers are released first, then the two count fields created in this
		// Fenster.
		super.killContainer();
		minimaleAnzahl.killContainer(containerMinimaleAnzahl);
		maximaleAnzahl.killContainer(containerMaximaleAnzahl);
	}
	

	/**
	 * see {@link DsvNode#bekommtNurMeldungVon(LinkedList)}<br>
	 * <br>
	 * {@link #minimaleAnzahl} und  {@link #maximaleAnzahl} werden auf Änderungen lauschen
	 * diese sind versionsrelevante Änderungen
	 */
	public void bekommtNurMeldungVon(LinkedList denVeraenderten)
	{
		boolean geaendert = false;
		// A change to either count is flagged once per call with the text "versionsrelevante
		// Änderung". The superclass still handles the whole list afterwards.
		for (int i=0; i<denVeraenderten.size(); i++)
		{
			String knotenName = ((DsvNode)denVeraenderten.get(i)).getNodeName();
			if (knotenName.equals("minimaleAnzahl"))
			{
				geaendert = true;
				break;
			}
			if (knotenName.equals("maximaleAnzahl"))
			{
				geaendert = true;
				break;
			}
		}
		
		if (geaendert)
			kennzeichnenAenderung(AenderungsartboxNode.VERSIONSRELEVANTE_AENDERUNG);

		super.bekommtNurMeldungVon(denVeraenderten);
	}


	/**
	 * Fenster to visualize the data.
	 */
	protected class Fenster extends DsvTechnicalNode.Fenster
	{
		public Fenster()
		{
			super();

			containerMaximaleAnzahl = maximaleAnzahl.newContainer();
			addLine( new JLabel(FENSTER_MAXIMALEANZAHL), containerMaximaleAnzahl);
		
			containerMinimaleAnzahl = minimaleAnzahl.newContainer();
			addLine( new JLabel(FENSTER_MINIMALEANZAHL), containerMinimaleAnzahl);
		}
	}

	
	/**
	 * get the entered minimal count
	 */
	public String getMinimaleAnzahl(){return minimaleAnzahl.content();}
	
	/**
	 * get the entered maximal count
	 */
	public String getMaximaleAnzahl()
	{
		String s = maximaleAnzahl.content();
		// For example, "99" is returned as "99 (unendlich)". Any other value is returned
		// unchanged.
		return s.equals(UNENDLICH) ? s+" (unendlich)" : s; 
	}

	/**
	 * A reference group has none of these technical properties, so each returns an empty string.
	 */
	public String getAuspraegung(){return "";}
	public String getLaenge(){return "";}
	public String getTyp(){return "";}
	public String getNachkommastellen(){return "";}
	public String getTeilsatz(){return "";}
	public String getRestbytes(){return "";}
	public String getByteAdresse(){return "";}


	/**
	 * an empty DsvReferenzGruppe
	 * 
	 * @param The new parent node
	 */
	public static void neuerKnoten(Node parent)
	{
		// Inherited children are appended first, then the defaults: minimum 0 and maximum 1.
		DsvTechnicalNode.neuerKnoten(parent);
		
		Document doc = parent.getOwnerDocument();
		Element min = doc.createElement("minimaleAnzahl");
		parent.appendChild(min);
		min.appendChild( doc.createTextNode("0"));
		
		Element max = doc.createElement("maximaleAnzahl");
		parent.appendChild( max );
		max.appendChild( doc.createTextNode("1"));
	}

}
