/*
 * Abstract form node that points at another document node through a "referenz" attribute on its
 * own DOM element. Its Fenster shows the referenced node's identifying text in a read-only field,
 * with buttons to jump to that node and to open ListeFenster, a modal dialog that is itself a
 * one-column TableModel over the children of getTabellenNode(). Picking a row with Ok, or creating
 * one with Neu, runs setzeReferenz, which writes the pointer into the DOM, refreshes the text
 * field and reports the change. kennzReferenz is shared by the outer class and both inner classes,
 * and meinFenster must be set through newContainer before a reference can be set.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class Referenz extends DsvReferenzGruppe
{
  /**
   * Identifying text of the currently referenced node; filled when the window is built and
   * replaced by setzeReferenz, then copied into the read-only text field.
   */
  private String kennzReferenz;
  
  /**
   * Label text for the reference row in the window; subclasses can replace it before a Fenster is
   * built, since the constructor reads it once.
   */
  protected String fensterReferenz = "verwendet wird";
  
  protected Fenster meinFenster;
  
  public Referenz (
    DsvFrame derFrame,
    Node domNode)
  {
    super(derFrame, domNode);
  }
  
  // Knoten, dessen Kinder in der Auswahlliste angeboten werden
  protected abstract DsvNode getTabellenNode();
  
  /**
   * Rows that lack a reference attribute end the program. The text field is refreshed through
   * meinFenster before the DOM is touched, so a window must already exist. The "referenz"
   * attribute is created anew and set with setAttributeNode, which replaces any earlier attribute
   * of that name. Named targets also pass their name to initName.
   */
  protected void setzeReferenz (DsvNode derReferenzierte)
  {
    if (!derReferenzierte.hatReferenzAttribut()) 
    {
      DSV.programmAbbruch ("Peng! keine Referenz gefunden");
    }
    String ref = derReferenzierte.getReferenzZeiger();
    kennzReferenz = derReferenzierte.getKennzString();
    meinFenster.aktualisiereTextReferenz();
    
    // Referenz setzen:
    Document doc = domNode.getOwnerDocument();
    Attr attr;
    attr = doc.createAttribute ("referenz");
    attr.setNodeValue (ref);
    ((Element)domNode).setAttributeNode (attr);
    if (derReferenzierte instanceof DsvNamedNode)
    {
      initName (((DsvNamedNode)derReferenzierte).getName());
    }
    
    // Und der geaenderte Knoten meldet sich selbst:
    LinkedList ich = new LinkedList();
    ich.add (this);
    bekommtMeldungVon (ich);
  }

  /**
   * Builds the window and stores it in meinFenster through registriereContainer, so the window
   * returned here is the one setzeReferenz later updates.
   */
  public Container newContainer ()
  {
    registriereContainer (new Fenster());
    return meinFenster;
  }
  
  private boolean fensterGeoeffnet = false;
  public void registriereContainer (Fenster c)
  {
    if (fensterGeoeffnet) 
    {
      DSV.programmAbbruch ("das Fenster kann nicht mehrfach geöffnet werden!");
    }
    fensterGeoeffnet = false;
    meinFenster = c;
  }
  
  public void killContainer ()
  {
    super.killContainer ();
  }
  
  protected class Fenster extends DsvReferenzGruppe.Fenster
  {
    protected JTextField jtf;
    /**
     * Builds one row: optional select button, jump button, a 5 pixel gap and the text field, all
     * placed beside the fensterReferenz label.
     */
    public Fenster()
    {
      super();
      DsvNode referenzedNode = getReferenziertenNode();
      // With nothing referenced yet, the field shows an empty string instead of failing on a null
      // node.
      if (referenzedNode==null)
        {kennzReferenz = "";}
      else
        {kennzReferenz = referenzedNode.getKennzString();}    
      jtf = new JTextField (kennzReferenz);
      jtf.setEditable (false);

      Dimension textfeldGroesse = new Dimension(188, 22);
      jtf.setPreferredSize (textfeldGroesse);
      
      // The selection button is disabled on write-protected nodes and not added at all in viewer
      // mode, so a reference can then only be followed, not changed.
      JButton jb = new JButton (DSV.getIcon(DSV.ICON_NEW));
      jb.setMargin (new Insets (0,0,0,0));
      jb.setToolTipText ("Auswahl");
      Dimension buttonGroesse = new Dimension (22, 22);
      jb.setPreferredSize (buttonGroesse);
      jb.setMaximumSize (buttonGroesse);
      if (hatSchreibschutz ())
      {
        jb.setEnabled (false);
      }
      jb.addActionListener (new ActionListener()
      {
        public void actionPerformed (ActionEvent e)
        {
          // The dialog opens 10 pixels right and below the frame's top-left corner.
          Point p = derFrame.getLocation();
          p.translate (10,10);
          aufbauenAuswahlliste (p);
        }
      });
      JButton jbjump = new JButton (DSV.getIcon(DSV.ICON_GOTO_OBJECT));
      jbjump.setMargin (new Insets (0,0,0,0));
      jbjump.setToolTipText ("gehe zum referenzierten Objekt");
      jbjump.setPreferredSize (new Dimension(22,22));
      jbjump.setMaximumSize (new Dimension(22,22));

      jbjump.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent e)
        {
          // Does nothing when no node is referenced.
          DsvNode temp = getReferenziertenNode();
          if (temp!=null) derFrame.selektiereKnoten (temp);
        }
      });

      Box njp = new Box (BoxLayout.X_AXIS);
      if (!DsvFrame.istViewer())
        {njp.add (jb);}
      njp.add (jbjump);
      njp.add (Box.createRigidArea (new Dimension (5,22)));
      njp.add (jtf);
      Dimension zeilenGroesse = new Dimension(FELD_BREITE,FELD_HOEHE);
      njp.setPreferredSize (zeilenGroesse);
      addLineBigColumn (new JLabel (fensterReferenz), njp);
    }
    
    
    /**
     * Called from setzeReferenz after kennzReferenz has been replaced.
     */
    public void aktualisiereTextReferenz()
    {
      jtf.setText (kennzReferenz);
    }
    
    public void aufbauenAuswahlliste (Point p)
    {
      new ListeFenster (derFrame,p);
    }
  }// Ende Klasse Fenster
  
  // Fenster für die Auswahlliste
  protected class ListeFenster extends JDialog implements TableModel
  {
    /**
     * Registered table listeners; addTableModelListener ignores null and duplicates, so each
     * listener is held at most once.
     */
    private Vector listenerList = new Vector();
    protected JTable dieTabelle;
    /**
     * Cached by the first getValueAt call; getRowCount and ok still ask getTabellenNode() each
     * time.
     */
    DsvNode tabellenNode = null;

    public ListeFenster(JFrame derFrame, Point p)
    {
      // The true argument makes the dialog modal, so the frame is blocked until Ok, Neu or Abbruch
      // disposes it.
      super (derFrame, "Auswahlliste", true);
      dieTabelle = new JTable (this);
      dieTabelle.setPreferredScrollableViewportSize (new Dimension (600,400));
      dieTabelle.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
      dieTabelle.addKeyListener (new KeyAdapter()
      {
        // Jumps to the next row whose name starts with the typed key, compared in upper case,
        // searching from the row after the selection to the end and then wrapping to the top.
        public void keyPressed (KeyEvent e)
        {
          int anzahl = getRowCount();
          String taste = ""+ e.getKeyChar();
          taste = taste.toUpperCase();
          String anfang = "_";
          // stop bounds the first pass at the row count; after wrapping it is set to startzeile+1
          // so the search ends on the selected row itself.
          int stop = anzahl;
          int startzeile = dieTabelle.getSelectedRow();
          // When the last row is selected, the search starts at row 0 and the wrap branch then
          // ends the loop with stop = 0.
          if (startzeile == anzahl - 1)
          {
            startzeile=-1;
          }
          for (int i = startzeile+1;  i< stop; i++)
          {
            // A row with an empty or null name keeps the previous anfang, starting with "_", so
            // such rows are compared against the last non-empty name.
            if (getValueAt (i, 0) != null && getValueAt (i,0).toString().length() >0)
            {
              anfang = getValueAt (i, 0).toString().toUpperCase();
            }
            if (anfang.substring (0,1).equals(taste))
            {
              Rectangle cellRectangle =
                dieTabelle.getCellRect (i,0,true);
                dieTabelle.scrollRectToVisible (cellRectangle);
              dieTabelle.setRowSelectionInterval (i,i);
              break;
            }
            // Example with 5 rows, row 2 selected: rows 3 and 4 are checked, then i is set to -1
            // and stop to 3, so after i++ rows 0, 1 and 2 are checked. With no selection
            // (startzeile -1) the wrap sets stop to 0 and the loop ends after one pass.
            if (i == anzahl-1)
            {
              i = -1;
              stop = startzeile+1;
            }
          }
        }
      });
      
      JScrollPane sp = new JScrollPane (dieTabelle);
      Container cp = getContentPane();
      JPanel hBox = new JPanel();
      JButton neuButton = new JButton ("Neu");
      neuButton.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent e)
        {
          neu ();
        }
      });
      
      JButton okButton = new JButton ("Ok");
      okButton.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent e)
        {
          ok ();
        }
      });
      
      JButton abbruchButton = new JButton ("Abbruch");
      abbruchButton.addActionListener (new ActionListener ()
      {
        public void actionPerformed (ActionEvent e)
        {
          abbruch ();
        }
      });

      // The window close button is routed to abbruch, so closing the dialog behaves exactly like
      // the Abbruch button.
      setDefaultCloseOperation (DO_NOTHING_ON_CLOSE);
      addWindowListener (new WindowAdapter()
      {
        public void windowClosing (WindowEvent e)
        {
          abbruch();
        }
      });
      
      hBox.add (neuButton);
      hBox.add (okButton);
      hBox.add (abbruchButton);
      cp.add (hBox, BorderLayout.SOUTH);
      cp.add (sp, BorderLayout.CENTER);
      setResizable (true);
      setLocation (p);
    }
    
    private void abbruch()
    {
      dispose();
      }
      
      private void ok()
      {
        // The selected row index is used directly as the child index in getTabellenNode(), so
        // table rows and child nodes must stay in the same order.
        int select = dieTabelle.getSelectedRow();
        if (select == -1)
        {
          JOptionPane.showMessageDialog (this,
          "Erst eine Zeile markieren!",
          "Info:",
          JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
          DsvNode zeile = getTabellenNode().elementAt(select);
          setzeReferenz (zeile);
          dispose ();
        }
      }
      
      private void neu ()
      {
        // After the reference is set and the dialog closed, the parent of the new element is shown
        // as well as the new node itself, so the tree shows the added entry.
        DsvNode zeile = neuesObjekt();
          setzeReferenz (zeile);
          dispose ();
        // Neu Knoten und referenzierten Knoten anzeigen:
        zeigeDieAenderungAn (new DsvNode(derFrame, zeile.domNode.getParentNode()));
        zeigeDieAenderungAn (zeile);
      }
      
      // TableModel Methoden:
      public void addTableModelListener(TableModelListener l)
      {
        if (l != null)
        {
          if (!listenerList.contains(l))
          {
            listenerList.addElement(l);
          }
        }
      }
      
      public Class getColumnClass(int columnIndex)
      {
        return String.class;
      }
      
      public int getRowCount()
      {
        // Row count equals the number of children of the table node.
        return getTabellenNode().childCount();
      }
      
      public boolean isCellEditable(int rowIndex,int columnIndex)
      {
        return false;
      }
      
      public void removeTableModelListener(TableModelListener
      l)
      {
        if (l != null)
        {
          listenerList.removeElement(l);
        }
      }
      
      /**
       * Notifies every registered listener with the same event, in the order they were added.
       */
      public void fireTableChanged (TableModelEvent e)
      {
        Enumeration listeners = listenerList.elements();
        while (listeners.hasMoreElements())
        {
          TableModelListener listener = (TableModelListener)
          listeners.nextElement();
          listener.tableChanged(e);
        }
      }
      
      public int getColumnCount()
      {
        return 1;
      }
      
      public String getColumnName (int columnIndex)
      {
        return "Name";
      }
      
      /**
       * The column index is ignored because the model has one column; every row child must be a
       * DsvNamedNode, since its name is what the table shows.
       */
      public Object getValueAt (int rowIndex,int columnIndex)
      {
        if (tabellenNode == null)
        {
          tabellenNode = getTabellenNode();
        }
        
        DsvNode n = tabellenNode.elementAt(rowIndex);
        return ((DsvNamedNode) n).getName();
      }
      
      public void setValueAt (
        Object aValue,
        int rowIndex,
        int columnIndex)
        {
          DSV.programmAbbruch ("Klasse Referenz verwendet kein setValueAt(..)!");
        }
        
        /**
         * Here it ends the program through DSV.programmAbbruch; the return null only satisfies the
         * compiler, so neu depends on a subclass providing this method.
         */
        protected DsvNode neuesObjekt()
        {
          DSV.programmAbbruch ("Peng!");
          return null;
        }
      }
      
      /**
       * Delegates to DsvReferenzGruppe.neuerKnoten, so a new reference node gets the same DOM
       * structure as a reference group.
       */
      public static void neuerKnoten (Node parent)
      {
        DsvReferenzGruppe.neuerKnoten (parent);
      }
    }
