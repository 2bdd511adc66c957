import org.apache.xpath.XPathAPI;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Tabellenmodell zur Anzeige, wo ein bestimmtes Element verwendet wird
 * je behandelter Abhängigkeit ist ein neuer DsvVerwenderliste nötig!
 */

public class DsvVerwenderliste extends JPanel implements TableModel {

	/**
	 * Table of the nodes that match xpathVerwender, with the place each is used as found by
	 * xpathVerwendetIn.
	 */
	private String xpathVerwender = "";
	private String xpathVerwendetIn = "";
	private DsvNode node = null;
	private boolean aktiviert = false;
	private NodeList verwender = null;
	private Vector dsvNodes = new Vector();
	private Vector verwendetIn = new Vector();
	private Vector header = new Vector();
	private JTable dieTabelle;
	private BoxLayout layout;
	FlowLayout fl = new FlowLayout();
	private JPanel buttons;
	/** Listener dieses Elements */
	private Vector listenerList;

	/** Konstruktor mit xpath für die Verwender, wosind sie zu finden und an welchem DsvNode dies aktiv zu testen ist */
	public DsvVerwenderliste(String xpathVerwender, String xpathVerwendetIn, DsvNode node) {
		super();
		buttons = new JPanel(fl);
		listenerList = new Vector();
		layout = new BoxLayout(this, javax.swing.BoxLayout.Y_AXIS);
		// The node is required because every search runs in its document and frame.
		if (node == null) DSV.programmAbbruch("DsvVerwenderliste(" + xpathVerwender + ", " + xpathVerwendetIn + ", node==null) nicht erlaubt");
		this.xpathVerwender = xpathVerwender;
		this.xpathVerwendetIn = xpathVerwendetIn;
		this.node = node;
		setLayout(layout);
		// Called from the constructor, so an override runs before the subclass's own field
		// initialisers; the column count follows the header size.
		fuelleHeader(); // Platz für abgewandelte Versionen
		dieTabelle = new JTable();
		dieTabelle.setPreferredScrollableViewportSize(new Dimension(800, 600));
		dieTabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane sp = new JScrollPane(dieTabelle);
		add(sp);
		add(buttons);
		JButton jbjump = new JButton(DSV.getIcon(DSV.ICON_GOTO_REFERENZ));
		jbjump.setToolTipText("gehe zum referenzierten Objekt");
		jbjump.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int select = dieTabelle.getSelectedRow();
				// No row is selected at -1; rows map by index to dsvNodes.
				if (select > -1) ((DsvNamedNode)dsvNodes.get(select)).derFrame.selektiereKnoten((DsvNamedNode)dsvNodes.get(select));
			}
		} );
		buttons.add(jbjump);
		// Setting the model registers the JTable as a listener, so aktivieren can refresh it.
		dieTabelle.setModel(this);
	}


	public void aktivieren() {
		aktiviert=true;
		// Until now getRowCount returned 0, so building the panel ran no XPath search.
		fireTableChanged(new TableModelEvent(this));
	}


	public void killContainer() {
		// Dropping verwender makes the next table access search again.
		dsvNodes.clear();
		verwendetIn.clear();
		verwender = null;
	}


	/** füllt die Spaltenüberschriften; in abgewandelten Versionen überschreibbar */
	protected void fuelleHeader() {
		header.add("Verwendet in"); 
		header.add("Referenz");
	}


	/** gibt die NodeList der Aufrufer bzw. null zurück */
	private NodeList sucheVerwender(DsvNode node, String xpathVerwender, String xpathVerwendetIn) {
		NodeList temp = null;
		DsvNode ref = null;
		node.derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
		try {
			temp = XPathAPI.selectNodeList(node.domNode.getOwnerDocument(), xpathVerwender);
			// dsvNodes and verwendetIn are filled in step with the NodeList, so row i matches in
			// all three.
			dsvNodes.clear();
			verwendetIn.clear();
			if (temp != null)
				for (int i=0; i< temp.getLength(); i++) {
					ref = DsvNode.getSpecialDsvNode(node.derFrame, temp.item(i));
					dsvNodes.add(i, ref);
					verwendetIn.add(verwendetIn(ref, xpathVerwendetIn));
				}
		} catch (TransformerException e) {
			// null here makes every later table access repeat the search.
			temp= null;
		}
		node.derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); 
		return temp;
	}

	/** Anzahl der Verwender; gesucht wird erst nach dem Aktivieren */
	public int getRowCount() {
		int anzahl = 0;
		if (! aktiviert) return anzahl;
		// The search runs once and is cached in verwender.
		if (verwender==null) verwender=sucheVerwender(node, xpathVerwender, xpathVerwendetIn);
		anzahl = (verwender!=null) ? verwender.getLength() : 0;
		return anzahl;
	}

	/** Spalte 0: Verwendet in, Spalte 1: Name der Referenz */
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (verwender==null) {
			verwender=sucheVerwender(node, xpathVerwender, xpathVerwendetIn);
		}
		switch (columnIndex ) { 
		case 0: 
			return verwendetIn.get(rowIndex); 
		case 1: 
			return ((DsvNamedNode)(dsvNodes.get(rowIndex))).getName();
		}
		return "-error-";
	}

	/** sucht zu einem Knoten, wo und wie er verwendet ist */
	protected String verwendetIn(DsvNode node, String xpath) {
		Node b = null;
		DsvNamedNode big = null;
		try {
			b = XPathAPI.selectSingleNode(node.domNode, xpath);
			if (b !=null) big = (DsvNamedNode) DsvNode.getSpecialDsvNode(node.derFrame, b);
			// No match for the xpath gives an empty cell; an XPath error gives "- error -".
			return (big != null) ? big.getName() : "";
		}
		catch (TransformerException e) {
			System.out.println(e.getMessage());
			return "- error -";  
		}
	}

	/** Standardmethode für TableModel */
	public void addTableModelListener(TableModelListener l) {
		// Null and duplicate listeners are ignored, so each listener is notified once.
		if (l != null && !listenerList.contains(l)) listenerList.addElement(l);
	}

	/** Standardmethode für TableModel */
	public final Class getColumnClass(int columnIndex) {
		return String.class; 
	}

	/** Standardmethode für TableModel */
	public final int getColumnCount() {
		return header.size();
	}

	/** Standardmethode für TableModel */
	public final String getColumnName(int columnIndex) {
		return header.get(columnIndex).toString();
	}

	/** Standardmethode für TableModel */
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	public void removeTableModelListener(TableModelListener l) {
		if (l != null) { listenerList.removeElement(l); }
	}

	/** Standardmethode für TableModel, die Tabelle ist nicht editierbar */
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	/** Fehlt in TableModel, wird generell gebraucht */
	public void fireTableChanged(TableModelEvent e) {
		// notify everyone that we have a change
		Enumeration listeners = listenerList.elements();
		while (listeners.hasMoreElements())	{
			TableModelListener listener = (TableModelListener) listeners.nextElement();
			listener.tableChanged(e);
		}
	}

	/** wird der Node irgendwo referenziert? */
	public static boolean wirdVerwendet(DsvNode node, String xpathVerwender, String xpathVerwendetIn) {
		DsvVerwenderliste temp = new DsvVerwenderliste(xpathVerwender, xpathVerwendetIn, node);
		// Sets the flag directly, without the change event aktivieren would send.
		temp.aktiviert = true;
		if (temp.getRowCount() > 0) {
			return true;
		}
		return false;
	}
}
