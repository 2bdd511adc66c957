/*
 * Adds name sorting to an editable list: both the menu item and the window's sort button call
 * sortieren, which reorders the DOM children of domNode and then resets the cache and tree. The
 * window stores itself in fenster so the menu action can refresh the shown table. Subclasses
 * supply neueZeile, and setValueAt ends the program unless a subclass overrides it.
 */
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.w3c.dom.Node;

/**
 * Zum Erstellen von Sortierten Listen.<br>
 * <br>
 * erbt von: {@link DsvBearbeitungsliste}
 */
public abstract class DsvSortliste extends DsvBearbeitungsliste
{
	/**
	 * Stays null until a SortlisteFenster is built, and the menu action skips refreshing while it
	 * is null.
	 */
	protected SortlisteFenster fenster = null;
	
	/**
	 * Konstruktor.
	 * @param derFrame
	 * @param domNode
	 */
	public DsvSortliste(DsvFrame derFrame, Node domNode)
	{
		super(derFrame, domNode);
	}

	
	
	/**
	 * @return the MenuItem to sort the table
	 */
	public JMenuItem getSortMenuItem()
	{
		JMenuItem menu = new JMenuItem("Sortieren", DSV.getIcon(DSV.ICON_SORT));
		menu.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					sortieren();
					
					if (fenster != null)
						fenster.aktualisiereAnzeige();
				}
			});
		
		if (hatSchreibschutz())
			menu.setEnabled(false);
		
		return menu;
	}
	
	public Vector getMenuItems()
	{
		Vector v = super.getMenuItems();
		v.add(getSortMenuItem());
		return v;
	}


	/**
	 * sortiert die Liste
	 */
	protected void sortieren()
	{
		derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		int anzahl = childCount();
		// Exchange sort: each pass puts the largest name among positions 0..i at position i. For
		// example, B,C,A with i=2: A<=B swaps to A,C,B, then B<=C swaps to A,B,C. Equal names also
		// swap, because kleinerGleich returns true on equality.
		for (int i=anzahl-1 ; i>0; i--)
		{
			for (int j=0; j<i; j++)
			{
				if (DsvNamedNode.kleinerGleich(
					  	  (DsvNamedNode)child(i),
						  (DsvNamedNode)child(j)
						)
					)
				{
						// Both clones are taken before either replace, because replaceChild takes
						// the original out of the DOM; each clone then stands in for the other
						// node.
						Node a = child(i).domNode.cloneNode(true);
						Node b = child(j).domNode.cloneNode(true);
						domNode.replaceChild(b, child(i).domNode);
						domNode.replaceChild(a, child(j).domNode);
						
						// The cached wrappers are stale after a swap; resetting makes the next
						// child(i) and child(j) read the new DOM order.
						cacheReset(this);
				}
			}
		}

		derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		treeUndCacheReset(this);
	}
	
	/**
	 * Fenster for all Sortlists.
	 * It differs from the BearbeitungsFenster through the Button to sort.
	 */
	protected abstract class SortlisteFenster extends DsvBearbeitungsliste.BearbeitungsFenster
	{
		protected JButton sortButton = new JButton(DSV.getIcon(DSV.ICON_SORT));

		
		public SortlisteFenster()
		{
			super();
			fenster = this;
			
			JButton neuButton = new JButton(DSV.getIcon(DSV.ICON_NEW));
			neuButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Ends any running cell edit before rows are added or reordered.
					stopEditing();
					neueZeile();
				}
			});
			neuButton.setToolTipText("fügt eine neue leere Zeile ein");

			sortButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					stopEditing();
					sortieren();
					aktualisiereAnzeige();
				}
			});
			sortButton.setToolTipText("sortiert alle Tabelleneinträge");

			buttons.add(neuButton,0);
			buttons.add(sortButton);
			
			if (schreibschutz)
			{
				neuButton.setEnabled(false);
				sortButton.setEnabled(false);
			}

			// The table reads its cells through this window's getValueAt.
			dieTabelle.setModel(this);
		}
		
		protected abstract void neueZeile();

		
		protected void fuelleHeader()
		{
			header.add("Name");
		}

		public Object getValueAt(int rowIndex, int columnIndex)
		{
			DsvNamedNode zeile = null;
			zeile = (DsvNamedNode)DsvSortliste.this.elementAt(rowIndex);
			if (zeile == null)
			{
				DSV.programmAbbruch("Zeile " + rowIndex + " nicht da!");
			}
			String s = "";
			switch (columnIndex)
			{
				case 0:
					s = zeile.getName();
					break;
				// fuelleHeader declares only the Name column, so any other index yields marker
				// text.
				default:
					s = "--Error--";
					break;
			}
			return s;
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			DSV.programmAbbruch("setValueAt()  ist nicht redefiniert worden!");
		}
	}
}
