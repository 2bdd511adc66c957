/*
 * Shows the children of a field group as a read-only table and adds a combobox for the group's
 * linking type. The window places the combobox panel above the inherited list and sets column
 * widths. getValueAt shifts each row by the start offset, so row 0 is the first reference or group
 * child. The six columns come from the child's getters, and any attempt to edit a cell goes to
 * DSV.programmAbbruch.
 */
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Node;

public class FeldGruppenElemente extends FeldGruppenListe
{
	private ComboboxNode dieVerknuepfungsart;
	private Container containerDieVerknuepfungsart;
	private static final String FENSTER_VERKNUEPFUNSART = "Verkn\u00fcpfungsart";
	
	public FeldGruppenElemente(DsvFrame derFrame, Node domNode)
	{
		super(derFrame, domNode);
		
		// FeldGruppe.neuesElement always creates this child, so new groups pass this check.
		Node temp = domElementWithTagName("verknuepfungsart");
		if (temp == null) DSV.programmAbbruch("<verknuepfungsart> in FeldGruppenElemente nicht definiert");
		dieVerknuepfungsart = new ComboboxNode(derFrame, temp);
	}
	
	@Override
	public Container newContainer()
	{
		return new FeldGruppenElementeFenster();
	}
	
	@Override
	public void killContainer()
	{
		super.killContainer();
		dieVerknuepfungsart.killContainer(containerDieVerknuepfungsart);
	}

	

	private class FeldGruppenElementeFenster extends FeldGruppenListeFenster
	{
	
		protected JPanel verknuepfungsart = new JPanel(new FlowLayout());
		
		public FeldGruppenElementeFenster()
		{
			super();
			
			verknuepfungsart.add(new JLabel(FENSTER_VERKNUEPFUNSART));
			containerDieVerknuepfungsart = dieVerknuepfungsart.newContainer();
			verknuepfungsart.add(containerDieVerknuepfungsart);
			// Index 0 puts the linking-type panel ahead of the components the superclass window
			// already added.
			add(verknuepfungsart, 0);
		
			// The widths follow the header order from fuelleHeader; the name column gets the most
			// room.
			TableColumnModel colMod = dieTabelle.getColumnModel();
			TableColumn column = null;
			column = colMod.getColumn(0);
			column.setPreferredWidth(265);
			column = colMod.getColumn(1);
			column.setPreferredWidth(45);
	
			column = colMod.getColumn(2);
			column.setPreferredWidth(45);		
			
			column = colMod.getColumn(3);
			column.setPreferredWidth(80);
			
			column = colMod.getColumn(4);
			column.setPreferredWidth(45);		
			
			column = colMod.getColumn(5);
			column.setPreferredWidth(45);			
	
		}
		
		/**
		 * Six headers, matching cases 0 to 5 in getValueAt.
		 */
		@Override
		protected void fuelleHeader()
		{
			header.add("Ref/Grp");
			header.add("min");
			header.add("max");
			header.add("Typ");
			header.add("Feldl\u00e4nge");
			header.add("NK-Stellen");

		}
		
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			DSV.programmAbbruch("setValueAt()  ist nicht redefiniert worden!");
		}
		
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) 
		{
			// Example: with two leading children before the first reference or group, row 0 reads
			// elementAt(2); the cast expects every child from the start offset on to be a
			// reference or group.
			int start = startIndexBestimmen();
			DsvReferenzGruppe zeile = (DsvReferenzGruppe) elementAt(rowIndex+start);
			
			if (zeile == null)
					DSV.programmAbbruch("Zeile "+rowIndex+" in GruppenElemente nicht da!");
			
			String s = "";
			switch(columnIndex)
			{
				case 0:	s = zeile.getName(); break;
				case 1: s = zeile.getMinimaleAnzahl();break;
				case 2: s = zeile.getMaximaleAnzahl();break;
				case 3: s = zeile.getTyp(); break;
				case 4: s = zeile.getLaenge(); break;
				case 5: s = zeile.getNachkommastellen();break;
				// Columns past 5 show "--Error--" rather than throwing.
				default : s = "--Error--";break;
			}
			
			return s;
		}
	}

}
