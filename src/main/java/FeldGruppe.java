/*
 * Wraps a <feldgruppe> element, a group whose children are field references and nested groups. The
 * constructor builds a FeldGruppenElemente on the same DOM node, which provides the "Liste" tab
 * with its table of children. setAuspraegungen copies values from the enclosing satzart's
 * identifying fields into same-named references of this group. getLaenge adds up the lengths of
 * the child references and groups. Change messages from children are classified and then passed up
 * the tree through haengeMichDran.
 */
import java.awt.Container;
import java.util.LinkedList;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FeldGruppe  extends  DsvReferenzGruppe
{
	
    /**
     * Shares this group's DOM node, so the table rows are this group's own children.
     */
    private FeldGruppenElemente feldGruppenElemente;    
	private Container containerFeldGruppenElemente;
	
	public FeldGruppe(DsvFrame derFrame, Node domNode)
	{
		super(derFrame, domNode);
		
		feldGruppenElemente = new FeldGruppenElemente(derFrame, domNode);
		
	}
	
	private Satzart getZugeordneteSatzart()
	{
		// Das Vater-Element bestimmen
		Node parent = domNode.getParentNode();
		// Falls unterhalb der Kennzeichnung von <kennzeichnung>
		// ein <feldgruppe> ist, so stehen die Kennz Felder unter der
		// satzart 
		if (parent == null) return null;
		
		// Example: for feldgruppe inside kennzeichnung inside satzart, the loop checks
		// kennzeichnung, then satzart, and returns that satzart's wrapper; reaching the document
		// root without one returns null.
		String s = parent.getNodeName();
		
		while (!s.equals("satzart"))
		{
			parent = parent.getParentNode();
			if (parent == null) return null;
			s = parent.getNodeName();
		}
		
		return (Satzart) getSpecialDsvNode(parent);
		
	}
	
	/**
	 * Only direct children of this group are updated; nested groups are not visited.
	 */
	public void setAuspraegungen()
	{
		// Die zugeordnete Satzart bestimmen
		Satzart satzart = getZugeordneteSatzart();
		if (satzart == null)
		{
			DSV.programmWarnung("Es wurde keine Satzart gefunden. Die Werte der kennzeichnenden Felder k\u00f6nnen nicht automatisch gef\u00fcllt werden");
			return;
		}
		
		// Die Werte der kennzeichnenden Felder bestimmen
		KennzeichnendeFelder kf = satzart.getkennzeichnendeFelder();
		int i;
		for(i=0;i<kf.elementCount();i++)
		{
			// Entries of the identifying fields that are not feldreferenz are skipped.
			if (kf.elementAt(i).getNodeName().equals("feldreferenz"))
			{
				String s = ((FeldReferenz) kf.elementAt(i)).getName();			
				String w = ((FeldReferenz) kf.elementAt(i)).getAuspraegung();
						
				int j;
				for (j=0;j<elementCount();j++)
				{
					if ((elementAt(j).getNodeName().equals("feldreferenz")))
					{
						// Matching is by name only, so if two identifying references share a name,
						// the later one's value is the one left in the group.
						if (((DsvNamedNode) elementAt(j)).getName().equals(s))
						{
							((FeldReferenz) elementAt(j)).setAuspraegung(w);
						}
					}
				}						
			}
		}
	}
	
	@Override
	public Container newContainer()
	{
		return new FeldGruppeFenster();
	}
		
	@Override
	public void killContainer()
	{
		super.killContainer();
		feldGruppenElemente.killContainer();
	}	
	

		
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
			
			// Child references and child groups supply their own change kind, while a change of
			// the linking type always counts as version-relevant.
			if (knotenName.equals("feldreferenz"))
			{
				kennzeichnenAenderung( ((DsvNamedNode) knoten).gibAenderungsart() );
			}
			else if (knotenName.equals("feldgruppe"))
			{
				kennzeichnenAenderung( ((DsvNamedNode) knoten).gibAenderungsart() );
			}
			else if (knotenName.equals("verknuepfungsart"))
			{
				kennzeichnenAenderung( "versionsrelevante \u00c4nderung" );
			} 
		
		}
		super.bekommtNurMeldungVon(denVeraenderten);
	}
	
	
	@Override
	public void haengeMichDran(LinkedList denVeraenderten)
	{
		// Same upward report as for a field: this group alone is sent to its DOM parent's wrapper.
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
	 * Example: children of lengths "5", "" and "3" give "8"; empty strings are skipped, and a
	 * group with no reference or group children gives "0".
	 */
	@Override
	public String getLaenge()
	{ 	
        int i;
        int summe = 0;
        String temp = "0";
        
        for(i=0;i<elementCount();i++)
        {
            if (elementAt(i) instanceof DsvReferenzGruppe)
            {
            	// Nested groups answer through this same method, so the sum includes every level
            	// below; text that is not a number makes Integer.parseInt throw
            	// NumberFormatException.
            	temp = ((DsvReferenzGruppe) elementAt(i)).getLaenge();
            	if (temp.length() > 0)
                summe = summe + Integer.parseInt(temp);
            	 
            }
        }   
        
        return String.valueOf(summe);
    }
	
    protected class FeldGruppeFenster extends DsvReferenzGruppe.Fenster
    {
    	public FeldGruppeFenster()
    	{
    		super();

			// The container is kept in the outer field so killContainer can release it later.
			containerFeldGruppenElemente = feldGruppenElemente.newContainer();
			addTab("Liste", containerFeldGruppenElemente);
						
    	}

    }
	
	/**
	 * True only when the teilsatz attribute exists and has a non-empty value.
	 */
	public boolean hatTeilsatzAttribut()
	{
		if (domNode.hasAttributes())
		if (domNode.getAttributes().getNamedItem("teilsatz") != null)
		{
			String s = domNode.getAttributes().getNamedItem("teilsatz").getNodeValue();
			if (s != null)
			{
				if (s.length() > 0) return true;
				return false;
			}
		}
		
		return false;
	}
		
	@Override
	public String getTeilsatz()
	{
		// Returns null both when the attribute is missing and when it is empty.
		if (hatTeilsatzAttribut())
			return domNode.getAttributes().getNamedItem("teilsatz").getNodeValue();
		return null;
	}
	
	
	public static void neuerKnoten(Node parent)
	{
		Document doc = parent.getOwnerDocument();
		parent.appendChild(neuesElement(doc));
		
	}
	
	public static Element neuesElement(Document doc)
	{
		Element feldgruppe = doc.createElement("feldgruppe");
		
		DsvReferenzGruppe.neuerKnoten(feldgruppe);
		
		// FeldGruppenElemente requires this child, so every new group starts with the link type
		// "Sequenz" and the combobox list it is chosen from.
		Element verknuepfungsart = doc.createElement("verknuepfungsart");
		Attr combobox = doc.createAttribute("combobox");
		combobox.setValue("verknuepfungsartbox");
		verknuepfungsart.setAttributeNode(combobox);
		feldgruppe.appendChild(verknuepfungsart);
		verknuepfungsart.appendChild(doc.createTextNode("Sequenz"));
		
		return feldgruppe;
	}
	
	

	@Override
	public Vector getMenuItems()
	{
		Vector v = super.getMenuItems();
		
		// Items marked "davor" use getNeuMenuItem and those marked "in der Gruppe" use
		// getNeuAmEndeMenuItem; each call builds a fresh detached element.
		v.add(getNeuMenuItem(this, neuesElement(domNode.getOwnerDocument()), 	
									DsvIni.getBeschriftung("neue Feldgruppe (davor)"),
									DSV.getIcon(DSV.ICON_NEUE_GRUPPE)
									)
			 );
		v.add(getNeuMenuItem(this, FeldReferenz.neuesElement(domNode.getOwnerDocument()), 	
									DsvIni.getBeschriftung("neue Feldreferenz (davor)"),
									DSV.getIcon(DSV.ICON_NEW)
									)
			  );
		v.add(getNeuAmEndeMenuItem(this, neuesElement(domNode.getOwnerDocument()), 	
									DsvIni.getBeschriftung("neue Feldgruppe (in der Gruppe)"),
									DSV.getIcon(DSV.ICON_NEUE_GRUPPE)
									)
			  );
		v.add(getNeuAmEndeMenuItem(this, FeldReferenz.neuesElement(domNode.getOwnerDocument()), 	
									DsvIni.getBeschriftung("neue Feldreferenz (in der Gruppe)"),
									DSV.getIcon(DSV.ICON_NEW)
									)
			  );
			  
		v.add(getCopyMenuItem(this));
		// Both paste items accept only references and groups.
		v.add(getPasteMenuItem(this, new String[]{"feldreferenz", "feldgruppe"}, false,	"Einf\u00fcgen (davor)"));
		v.add(getPasteAmEndeMenuItem(this, new String[]{"feldreferenz", "feldgruppe"}, false, "Einf\u00fcgen (in der Gruppe)"));
		
		
		v.add(getVCutMenuItem(this));
		v.add(getCutMenuItem(this));
		
		v.add(getVLoeschenMenuItem(this));
		v.add(getLoeschenMenuItem(this));
					
		return v;	
	}	
}
