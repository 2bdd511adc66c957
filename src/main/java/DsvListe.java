import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.w3c.dom.Node;

public abstract class DsvListe extends DsvNode {

	/**
	 * Shared by every DsvListe subclass. Each Fenster adds itself when it is constructed.
	 */
	protected static LinkedList alleFenster = new LinkedList();
	
    /**
     * Konstruktor. Speichert die Daten. Baut noch nichts auf.
     */
    public DsvListe (DsvFrame derFrame, Node domNode) {
    	super(derFrame,domNode);
    }

    /**
     * Baut die Vaterklassenfenster auf. Die Komponente enthält den veränderbaren Teil, das Fenster. 
     *
     */
    @Override
    public abstract Container newContainer();

	/**
	 * Ends open cell edits in all windows of all lists, not just this node's. Pending input is
	 * committed before the container is dropped; then this node's windows leave alleFenster.
	 */
	@Override
	public void killContainer() {
		for (int i = 0; i < alleFenster.size(); i++) {
			if (alleFenster.get(i) != null) ((Fenster) alleFenster.get(i)).stopEditing();
		}
		alleFenster.removeIf(f -> ((Fenster) f).gehoertZu(this));
	}

	/**
	 * Das Fenster zur List-Anzeige des DsvNodes
	 */
	protected abstract class Fenster extends JPanel implements TableModel {
		private Vector listenerList = new Vector();
		protected Vector header = new Vector();
		protected JTable dieTabelle;
		private BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
		FlowLayout fl = new FlowLayout();
		protected JPanel buttons = new JPanel(fl); // Zur Überschreibung in Vaterklassen
		protected boolean schreibschutz;

		/**
		 * The order matters here. schreibschutz is set before fuelleHeader(), so subclasses can
		 * use it there. header must be filled before the table asks for its column count.
		 */
		public Fenster() {
			super();
			schreibschutz = hatSchreibschutz();
			alleFenster.add(this);
			setLayout(layout);

			fuelleHeader();

			dieTabelle = new JTable();
			dieTabelle.setPreferredScrollableViewportSize(new Dimension(800, 600));
			dieTabelle.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			JScrollPane sp = new JScrollPane(dieTabelle);
			add (sp);
			// Adds 20 pixels to the minimum height so the button row is never cut off by the table
			// above it.
			buttons.setMinimumSize(new Dimension(0,buttons.getMinimumSize().height+20));  // Buttons immer ganz sichtbar machen
			// In the viewer the button panel is built but never added.
			if(!DsvFrame.istViewer()) add(buttons); // Im Viewer keine Buttons
		}

		boolean gehoertZu(DsvListe knoten) {
			return DsvListe.this == knoten;
		}

		public void stopEditing() {
			if (dieTabelle != null && dieTabelle.isEditing() && dieTabelle.getCellEditor() != null) dieTabelle.getCellEditor().stopCellEditing();
		}

		protected abstract void fuelleHeader();

		/* Implementierungen von TableModel */

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#addTableModelListener(javax.swing.event.TableModelListener)
		 */
		@Override
		public void addTableModelListener(TableModelListener l) {
			// Null and already-registered listeners are ignored, so each listener is notified at
			// most once.
			if (l != null && !listenerList.contains(l)) {
				listenerList.addElement(l);
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnClass(int)
		 */
		@Override
		public Class getColumnClass(int columnIndex) {
			return String.class;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		@Override
		public int getColumnCount() {
			return header.size();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		@Override
		public String getColumnName(int columnIndex) {
			return header.get(columnIndex).toString();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		@Override
		public int getRowCount() {
			return elementCount();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		@Override
		public abstract Object getValueAt(int rowIndex, int columnIndex);

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#removeTableModelListener(javax.swing.event.TableModelListener)
		 */
		@Override
		public void removeTableModelListener(TableModelListener l) {
			if (l != null) {
				listenerList.removeElement(l);
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
		 */
		@Override
		public abstract void setValueAt(Object value, int rowIndex, int columnIndex);

		/**
		 * Listeners are called in registration order, on the calling thread.
		 */
		public void fireTableChanged(TableModelEvent e){
			Enumeration listeners = listenerList.elements();
			while (listeners.hasMoreElements()) {
				TableModelListener listener = (TableModelListener) listeners.nextElement();
				listener.tableChanged(e);
			}
		}

	} 	/* Ende Fenster */


}
