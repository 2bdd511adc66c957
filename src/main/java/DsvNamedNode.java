import java.awt.Container;
import java.awt.Font;
import java.text.Collator;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import info.clearthought.layout.TableLayout;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Knoten mit Name, Aenderungsart und Datum der letzten Aenderung.<br>
 * erbt von: {@link DsvNode}.
 */
public class DsvNamedNode extends DsvNode
{
	/**
	 * German collation orders names the way German readers expect, used by kleinerGleich for
	 * sorting.
	 */
	private static final Collator deCollator = Collator.getInstance(Locale.GERMAN);
	private StringNode name;
	protected static final String FENSTER_NAME = "Name";
	private Container containerName;
	
	protected AenderungsartboxNode aenderungsart;
	protected static final String FENSTER_AENDERUNGSART = "Änderungsart";
	private Container containerAenderungsart;
	
	protected DatumNode aenderungsdatum;
	protected static final String FENSTER_AENDERUNGSDATUM = "letzte Änderung";
	private Container containerAenderungsdatum;


	/**
	 * The DOM element must contain "name", "aenderungsart" and "letzteAenderung" children; if any
	 * is absent, DSV.programmAbbruch is called. neuerKnoten creates exactly these three.
	 */
	public DsvNamedNode(DsvFrame derFrame, Node domNode)
	{
		super(derFrame, domNode);
		Node temp = domElementWithTagName("name");
		if (temp == null) DSV.programmAbbruch("name ist nicht definiert!");
		name = new StringNode(derFrame, temp);
		
		temp = domElementWithTagName("aenderungsart");
		if (temp == null) DSV.programmAbbruch("aenderungsart ist nicht definiert!");
		aenderungsart = new AenderungsartboxNode(derFrame, temp);

		temp = domElementWithTagName("letzteAenderung");
		if (temp == null) DSV.programmAbbruch("letzteAenderung ist nicht definiert!");
		aenderungsdatum = new DatumNode(derFrame, temp);
	}


	/**
	 * A deleted node's name is shown in brackets, e.g. "Kunde" becomes "[Kunde]". kleinerGleich
	 * also sorts by this bracketed text.
	 */
	public String getName()
	{
		String s = "";
		if (istGeloescht())
			s = "["+name.content()+"]";
		else
			s = name.content();
		return s;
	}
	
	
	/**
	 * Fills in a default name only while the name is still empty, so an existing name is never
	 * overwritten.
	 */
	protected void initName(String s)
	{
		if (name.content().equals(""))
			name.wertEintragen(s);
	}


	public String gibAenderungsart()
	{
		return aenderungsart.content();
	}
	
	
	public boolean istGeloescht()
	{
		return aenderungsart.istGeloescht();
	}
	
	public boolean istNeu()
	{
		return aenderungsart.istNeu();
	}
	
	public boolean istGeaendert()
	{
		return aenderungsart.istGeaendert();
	}
	
	public boolean istVersionsrelevantGeaendert()
	{
		return aenderungsart.istVersionsrelevantGeaendert();
	}
	
	
	public void aufNeuSetzen()
	{
		aenderungsdatum.jetztEintragen();
		aenderungsart.neuEintragen();
	}
	
	public void aufKeineAenderungSetzen()
	{
		aenderungsart.keineAenderungEintragen();
	}
	
	
	public String getKennzString()
	{
		return getName();
	}


	public Container newContainer()
	{
		return new Fenster();
	}


	/**
	 * Only an empty name gets the placeholder; a deleted node with an empty name shows as "[]".
	 */
	public String getJTreeText()
	{
		String s = getName();
		return s.length()==0 ? "(kein Name)" : s;
	}


	/**
	 * Releases the three field containers created by Fenster, so the same fields must be paired
	 * here.
	 */
	public void killContainer()
	{
		name.killContainer(containerName);
		aenderungsart.killContainer(containerAenderungsart);
		aenderungsdatum.killContainer(containerAenderungsdatum);
	}


	/**
	 * Fenster to visualize the data.
	 */
	protected class Fenster extends JTabbedPane
	{
		/**
		 * Columns are 5 px gap, label at preferred width, 5 px gap, field filling the rest, 5 px
		 * gap. There is one 5 px row to start with.
		 */
		private double[][] size = { { 5, -2, 5, -1, 5 }, {5} };
		private TableLayout layout = new TableLayout(size);
		private JPanel jp = new JPanel(layout);
		private JScrollPane sp = new JScrollPane(jp);

		/**
		 * posSeparator must always be the row index of the separator. Lines inserted at or above
		 * it push it down by 2, one content row and one gap row.
		 */
		private int posSeparator = 0;
		private int posInsert = 0;
		
		/// the standard distance between to elements in the default layout
		protected static final int ABSTAND = 5;


		/**
		 * The order is significant. After the name line and the bold title are both inserted at
		 * row 0, the title sits above the name. posInsert 4 then points just below the name line,
		 * and the separator goes right after it.
		 */
		public Fenster()
		{
			containerName = name.newContainer();
			addLineBigColumnAt(0, new JLabel(FENSTER_NAME), containerName);
			
			JLabel jl = new JLabel(DsvIni.getBeschriftung(domNode.getNodeName()).toUpperCase());
			Font f = jl.getFont();
			// Title uses the node's label, bold and 5 points larger than the default font.
			jl.setFont(new Font(f.getName(), Font.BOLD, f.getSize()+5 ));
			addLineAt(0, new JLabel(), jl);
			addToPosInsert(4);
			addSeparator();
			
			containerAenderungsart = aenderungsart.newContainer();
			addLineBottom( new JLabel(FENSTER_AENDERUNGSART), containerAenderungsart);

			containerAenderungsdatum = aenderungsdatum.newContainer();
			addLineBottom( new JLabel(FENSTER_AENDERUNGSDATUM), containerAenderungsdatum);
			
			addTab("Daten", sp);
		}
		
		/**
		 * @return the panel in the scroll bar
		 */
		public JPanel gibPanel()
		{
			return jp;
		}
		
		/**
		 * @return the position where one can insert lines
		 */
		public int gibPosInsert()
		{
			return posInsert;
		}
		
		/**
		 * @return the position where the sepertor is inserted
		 */
		public int gibPosSeparator()
		{
			return posSeparator;
		}
		

		/**
		 * add a middle sepertor
		 */
		private void addSeparator()
		{
			// The separator is placed on the current gap row. The insertRow below shifts it one
			// row down, so after the increment posSeparator still holds its row.
			jp.add( new JSeparator(), "0,"+posSeparator+",4,"+posSeparator+",F,T");
			layout.insertRow(posSeparator, ABSTAND);
			posSeparator++;
		}

		/**
		 * insert a new line split vertical into two columns at the given position
		 * 
		 * @param Container, that is left
		 * @param Container, that is right
		 */
		private void addLineAt(int i, Container l, Container c)
		{
			// The content row is inserted first and the gap row at the same index second, which
			// pushes the content down to i+1. Components added at i move with it.
			layout.insertRow(i, TableLayout.PREFERRED);
			jp.add( l, "1, "+i+", R, C");
			jp.add( c, "3, "+i+", L, C");
			layout.insertRow(i, ABSTAND);
			
			if (i<=posSeparator) posSeparator += 2;
		}
		
		/**
		 * like #addLineAt(), but the component in the third column is not aligned.
		 */
		private void addLineBigColumnAt(int i, Container l, Container c)
		{
			layout.insertRow(i, TableLayout.PREFERRED);
			jp.add( l, "1, "+i+", R, C");
			jp.add( c, "3, "+i);
			layout.insertRow(i, ABSTAND);
			
			if (i<=posSeparator) posSeparator += 2;
		}

		/**
		 * add i to posInsert
		 */
		public void addToPosInsert(int i)
		{
			posInsert += i;
		}

		/**
		 * add one more line to the table directly below the separator
		 * 
		 * @param Container, that is left
		 * @param Container, that is right
		 */
		public void addLineBottom(Container l, Container c)
		{
			int i = posSeparator+1;
			layout.insertRow(i, ABSTAND);
			layout.insertRow(i, TableLayout.PREFERRED);
			jp.add( l, "1, "+i+", R, C");
			jp.add( c, "3, "+i+", L, C");
		}

		/**
		 * insert a new line split vertical into two columns before the seperator
		 * 
		 * @param Container, that is left
		 * @param Container, that is right
		 */
		public void addLineBeforeSeparator(Container l, Container c)
		{
			// posSeparator-1 is the gap row just above the separator, so the line appears above it
			// and posSeparator moves down by 2.
			addLineAt(posSeparator-1, l, c);
		}
		
		/**
		 * insert a new line split vertical into two columns at the insert position
		 * 
		 * @param Container, that is left
		 * @param Container, that is right
		 */
		public void addLine(Container l, Container c)
		{
			addLineAt(posInsert, l, c);
		}
		
		/**
		 * like #addLine(), but the component in the third column is not aligned.
		 */
		public void addLineBigColumn(Container l, Container c)
		{
			addLineBigColumnAt(posInsert, l, c);
		}

		
		/**
		 * set the focus to the first entry after the panel was displayed on the screen.
		 */
		public void setFocus()
		{
			// The focus request is queued until the panel is shown on screen, because requesting
			// focus earlier has no effect.
			SwingUtilities.invokeLater (
					new Runnable() {
						public void run() {
							containerName.requestFocus();
						}
					}
			);
		}
	}
	
	
	/**
	 * siehe {@link DsvNode#bekommtNurMeldungVon(LinkedList)}<br>
	 * <br>
	 * nur {@link #name} wird auf Aenderungen lauschen
	 */
	public void bekommtNurMeldungVon(LinkedList denVeraenderten)
	{
		// Only a change to the "name" child marks the node as changed, and only once per call. The
		// superclass still receives the full list.
		for (int i=0; i<denVeraenderten.size(); i++)
		{
			String knotenName = ((DsvNode)denVeraenderten.get(i)).getNodeName();
			if (knotenName.equals("name"))
			{
				kennzeichnenAenderung(AenderungsartboxNode.AENDERUNG);
				break;
			}
		}
		super.bekommtNurMeldungVon(denVeraenderten);
	}
	


	/**
	 * mark an arbitrary change
	 */
	public void kennzeichnenAenderung()
	{
		aenderungsdatum.jetztEintragen();
		aenderungsart.geaendertEintragen();
	}

	/**
	 * mark an arbitrary change. with a message that describes the change
	 */
	public void kennzeichnenAenderung(String gemeldeteArt)
	{
		aenderungsdatum.jetztEintragen();
		aenderungsart.aenderungEintragen(gemeldeteArt);
	}
	
	/**
	 * mark a version relevant change
	 */
	public void kennzeichnenVersionsrelevanteAenderung()
	{
		aenderungsdatum.jetztEintragen();
		aenderungsart.verionsrelevantGeaendertEintragen();
	}
	
	/**
	 * virtually delete an object form the list.
	 */
	public void kennzeichnenVirtuellGeloescht()
	{
		aenderungsdatum.jetztEintragen();
		aenderungsart.geloeschtEintragen();
	}


	/**
	 * appends the child elements of a new named node to the parent node.
	 * 
	 * @param The new parent node
	 */
	public static void neuerKnoten(Node parent)
	{
		// Children are appended in the order name, Änderungsart box, letzteAenderung. The name
		// stays empty so initName can fill it later, and the date is the current time.
		DsvNode.neuerKnoten(parent);
		
		
		Document doc = parent.getOwnerDocument();
		Element name = doc.createElement("name");
		parent.appendChild(name);

		AenderungsartboxNode.neuerKnoten(parent);
		
		Element letzteAenderung = doc.createElement("letzteAenderung");
		parent.appendChild(letzteAenderung);
		letzteAenderung.appendChild(doc.createTextNode( DatumNode.dsvDateFormat.format(new Date())));
	}

	
	/**
	 * compares two DsvNamedNode objects
	 * @param a the first one
	 * @param b the second one
	 * @return <code> a <= b </code>
	 */
	protected static boolean kleinerGleich(DsvNamedNode a, DsvNamedNode b)
	{
		// Upper-casing before collation makes the comparison ignore case. The condition is true
		// only for erg > 0, so equal names also count as "less or equal".
		int erg = deCollator.compare(a.getName().toUpperCase(), b.getName().toUpperCase());
		if ((erg!=0) && (erg>=0))
			return false;
		else
			return true;
	}
}
