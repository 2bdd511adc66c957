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

/**
 * Die Elementklasse <kennzeichnendefelder>,
 * zu der der <kennzeichnungsdefinition>-Knoten gehört
 * und Element von <feldgruppe> ist.
**/

public class KennzeichnendeFelder extends DsvNode {
    
    /** Liste aller angezeigten Fenster */
    protected static LinkedList alleFenster=new LinkedList();
    
    private static final String[] header={"Referenz","Wert"};
    
    public KennzeichnendeFelder(DsvFrame derFrame,Node domNode){
        super(derFrame,domNode);
    }
    
    
    /////////////////////////////////////////////////////////////////////////
    // zum Bestimmen für die getValueAt, setValueAt und getRowCount,
    // ab welchem Element der Liste die kennzeichnenden Felder kommen.
    
    private int start=0;
    /**
     * Each node keeps its own start index, once a reference group has been found.
     */
    private boolean startExistiert=false;
    
    
    public Container newContainer(){
        return new KennzeichnendeFelderFenster();
    }
    
    /**
     * Commits any open cell edit in every registered window, then drops this node's windows from
     * alleFenster.
     */
    public void killContainer(){
        for (int i=0;i<alleFenster.size();i++) {
            if (alleFenster.get(i) != null){
                ((KennzeichnendeFelderFenster)alleFenster.get(i)).stopEditing();
            }
        }
        alleFenster.removeIf(f -> ((KennzeichnendeFelderFenster)f).gehoertZu(this));
    }
    
    /**
     * The panel is its own TableModel. Table row r shows child element r+start, where start is the
     * index of the first DsvReferenzGruppe.
     */
    protected class KennzeichnendeFelderFenster extends JPanel implements TableModel{
        
        // Liste der anzumeldenden Listeners
        private Vector listenerList = new Vector();
        
        protected JTable dieTabelle;
        
        private BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);
        
        FlowLayout fl = new FlowLayout();
        protected JPanel buttons = new JPanel(fl);
        
        public KennzeichnendeFelderFenster(){
            // melde mich in der Liste alleFenster 
            alleFenster.add(this);
            // lege das Layout der Elemente im Fenster fest
            setLayout(layout);
            // erzeuge die Tabelle
            dieTabelle = new JTable(this);
            dieTabelle.setPreferredScrollableViewportSize(new Dimension(50,110));
            dieTabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // die jeweiligen Eigenschaften
            JScrollPane sp=new JScrollPane(dieTabelle);
            add(sp);
            add(buttons);
        }
        
        boolean gehoertZu(KennzeichnendeFelder knoten){
            return KennzeichnendeFelder.this == knoten;
        }

        public void stopEditing(){
            // Stops editing only when an edit is running and an editor exists. stopCellEditing
            // hands the edited text to setValueAt.
            if ((dieTabelle != null) && (dieTabelle.isEditing()) && (dieTabelle.getCellEditor() != null)){
                dieTabelle.getCellEditor().stopCellEditing();
            }
            
        }
        
        //////////////////////////////////////////////////////////////////////////
        // Eine Tabelle, die im Node KennzeichnendeFelder angezeigt wird, muß auch
        // ein TableModel sein.   
        //////////////////////////////////////////////////////////////////////////
        
        //////////////////////////////////////////////////////////////////////////
        // die Listeners sind mit aufgenommen und können sofort weitergemeldet
        // werden.
        public void addTableModelListener(TableModelListener l){
            if (l!=null) {
                // Null and duplicate listeners are ignored, so each listener receives every event
                // once.
                if (!listenerList.contains(l)){
                    listenerList.addElement(l);
                }
            } // ansonsten: ignorieren
        }
        
        // davon ausgehen, das nie ein Spaltenwechsel durchgeführt wird
        public Class getColumnClass(int columnIndex){
            return String.class;
        }
            
        // ist immer gegeben, da die Methode nur von kennzeichnenden Feldern
        // aufgerufen wird.
        public boolean isCellEditable(int rowIndex, int columnIndex){
            // Write protection makes every cell read-only. Otherwise only column 1 (Wert) is
            // editable.
            if (hatSchreibschutz()) return false;
            if (columnIndex==1) return true;
            else return false;
        }
            
        public void removeTableModelListener(TableModelListener l){
            if (l!=null) {
                listenerList.removeElement(l); 
            } // ansonsten: ignorieren
        }
                
        public void fireTableChanged(TableModelEvent e) {
            Enumeration listeners=listenerList.elements();
            while(listeners.hasMoreElements()){
                TableModelListener listener=(TableModelListener)listeners.nextElement();
                listener.tableChanged(e);
            };
        }
        //////////////////////////////////////////////////////////////////////////
            
        public int getColumnCount(){
            // Breite der im Fenster aufgebauten Tabelle: Referenz und Wert
            return 2;
        }
        public int getRowCount(){
            // im DOM-Baum von KennzeichnendeFelder muss der Index bestimmt werden,
            // ab dem kennzeichnende Felder beginnen
            int start = startIndexBestimmen();
            // Example: 5 children with the first group at index 2 give 3 rows. With no group,
            // start equals elementCount and the table has 0 rows.
            return elementCount()-start;
        }
        
        public String getColumnName(int columnIndex){
            // columnIndex must be 0 or 1, the length of header.
            return header[columnIndex];
        }
            
        public Object getValueAt(int rowIndex, int columnIndex){
            return derWert(rowIndex,columnIndex);
        }
        
        // ein zulässiger Wert ist nur der Auspraegungswert
        public void setValueAt(Object aValue,int rowIndex,int columnIndex){
            // Only column 1 may be written; any other column aborts. The element behind the row
            // must be a FeldReferenz.
            if (columnIndex!=1) DSV.programmAbbruch("setValueAt() in Spalte <> 1 nicht erlaubt");
            int start = startIndexBestimmen();
            DsvNode knoten = elementAt(rowIndex+start);
            FeldReferenz ref = (FeldReferenz)knoten;
            ref.setAuspraegung((String)aValue);
        }
        
        public String derWert(int row,int col){
            String s;                                   // s ist der zurückzugebende String
            int start = startIndexBestimmen();  // start ist der Zeilenindex, ab dem kennzeichnende Felder sind
            // zu zeigende Zeile suchen.
            DsvReferenzGruppe zeile=(DsvReferenzGruppe)elementAt(row+start);
            // A missing row aborts the program. A column other than 0 or 1 yields "--Error--".
            if (zeile==null) DSV.programmAbbruch("Zeile "+row+" in kennzeichnende Felder nicht da!");
            s="--Error--";
            switch (col){
                case 0:
                    s=zeile.getName();
                    break;
                case 1:
                    s=zeile.getAuspraegung();
                    break;
            }
            return s;
        }
    }
    
    /**
     * Scans the children for the first DsvReferenzGruppe and caches that index in the start field,
     * but only once a group has been found.
     */
    private int startIndexBestimmen(){
        if (startExistiert) return start;
        // Index nicht da, also suchen.
        start = 0;
        while (start<elementCount()){
            if (elementAt(start) instanceof DsvReferenzGruppe) {
                // eine Referenzgruppe, also Start gefunden
                break;
            } else { // es ist keine Referenzgruppe
                start++; // also muß sie noch nicht die erste sein!
            }
        }
        startExistiert = start < elementCount();
        return start;
    }   
    
}
