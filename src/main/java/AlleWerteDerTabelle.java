/*
 * Shows and edits the DOM children of a value-table element as a five-column table of Eintrag
 * rows: value, description, group, change kind and change date. The inner panel Fenster binds
 * table cells to Eintrag getters and setters and gives the change-kind column a combobox editor.
 * It also adds header-click sorting and a file import, and reroutes the delete and cut buttons to
 * virtual deletion. Sorting reorders the DOM children themselves by swapping deep clones. Import
 * reads the chosen file twice: the first pass only checks every line, and the second merges lines
 * into rows keyed by value or appends new rows.
 */
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AlleWerteDerTabelle extends DsvSortliste
{
   /**
    * Konstruktor
    * @param derFrame Hauptfenster und damit Besitzer
    * @param domNode  DOM-Node, der hier modelliert wird
   */
   public AlleWerteDerTabelle(DsvFrame derFrame, Node domNode)
   {
      super(derFrame, domNode);
   }

   /**
    * Each call builds a new Fenster panel over this node.
    */
   public Container newContainer() 
   {
      return new Fenster();
   }

   private class Fenster extends SortlisteFenster
   {
      /**
       * This listener is attached only when the table is not read-only.
       */
      private class ColumnHeaderListener extends MouseAdapter 
      {
         public void mouseClicked(MouseEvent evt) 
         {
            JTable table = ((JTableHeader)evt.getSource()).getTable();
            TableColumnModel colModel = table.getColumnModel();

            // The index of the column whose header was clicked
            int vColIndex = colModel.getColumnIndexAtX(evt.getX());
            // getColumnIndexAtX gives -1 for a click to the right of the last column, and
            // convertColumnIndexToModel passes that -1 on. Indices above 4 are ignored because
            // derWert knows only columns 0 to 4. Using the model index means a moved column still
            // sorts by its own data.
            int mColIndex = table.convertColumnIndexToModel(vColIndex);

            // Return if not clicked on any column header
            if (mColIndex < 0) {
               return;
            }
            else if (mColIndex > 4) {
               return;
            }
            
            // Editing is stopped first, as in the import action, before the rows are reordered.
            stopEditing();
            
            // Hier der Hook zum Aufruf der Sortierfkt.
            AlleWerteDerTabelle.this.sortierenNach(mColIndex);
            // wie beim Sortieren ueber das Menue: Tabelle neu anzeigen, Daten als geaendert markieren
            aktualisiereAnzeige();
         }
      }

      public Fenster()
      {
         dieTabelle.setPreferredScrollableViewportSize(new java.awt.Dimension(200, 300));
         
         // in der header Leiste wird nun dann überall die Sortierfunktion bei header klick
         // aktiviert.
         if(!schreibschutz) {
            JTableHeader header = dieTabelle.getTableHeader();
            header.addMouseListener(new ColumnHeaderListener());
            header.setToolTipText("zum Sortieren auf die Spaltenüberschrift klicken");
         }
         
         // Column 3 is the change kind, so its cells are edited with the combobox of the five
         // AenderungsartboxNode values. The chosen string is written back through
         // setAenderungsArt.
         TableColumn aenderungsartColumn = dieTabelle.getColumnModel().getColumn(3);
         aenderungsartColumn
               .setCellEditor(new DefaultCellEditor(
                     AenderungsartboxNode.getComboboxFuerCellEditor()));
         
         JButton importButton = new JButton(DSV.getIcon(DSV.ICON_IMPORT));
         importButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               stopEditing();
               datenImport();
            }
         });
         importButton.setToolTipText("importiert Daten in die Tabelle");
         // The button is inserted at position 1 of the button bar; in read-only mode it stays
         // visible but disabled.
         buttons.add(importButton, 1);
         if(schreibschutz)
            importButton.setEnabled(false);

         // Löschen soll hier nur Virtueloeschen auslösen.
         ActionListener[] actionListeners = virtuloeschButton.getActionListeners();
         // All listeners installed so far are removed first, so that only the virtual actions
         // added below run; without this step the earlier actions would run as well.
         for (ActionListener l : actionListeners)
            virtuloeschButton.removeActionListener(l);

         // Hier auch: Ausschneiden nicht Löschen!
         actionListeners = virtucutButton.getActionListeners();
         for (ActionListener l : actionListeners)
            virtucutButton.removeActionListener(l);

         virtuloeschButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               zeilenVirtuellLoeschen();
            }
         });

         virtucutButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               zeileVirtuellAusschneiden();
            }
         });

         // Die Sortierfkt. entfällt hier, da wir die Spaltenüberschriften für die Sortierfkt. nutzen.
         buttons.remove(sortButton);

         setPreferredSize(new Dimension(400, 150));
      }

      protected void fuelleHeader()
      {
         // The header order must match the case numbers in derWert and wertEintragen, as well as
         // the column indices 3 and 4 used in the constructor and in isCellEditable.
         header.add("Ausprägung");
         header.add("Beschreibung");
         header.add("Gruppierung");
         header.add("Änderungsart");
         header.add("Änderungsdatum");
      }

      public Object getValueAt(int rowIndex, int columnIndex)
      {
         return derWert(rowIndex, columnIndex);
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) 
      {
         if(columnIndex == 4) // Änderungsdatum ist nicht direkt veränderbar!
            return false;
         else
            return !schreibschutz;
      }

      public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
      {
         wertEintragen(aValue, rowIndex, columnIndex);
      }

      /**
       * Maps a column index to the matching Eintrag getter of that row; any column outside 0 to 4
       * shows --Error--.
       */
      public String derWert(int row, int col)
      {
         Eintrag zeile = (Eintrag) elementAt(row);
         if (zeile == null)
            DSV.programmAbbruch("Zeile " + row + " in Wertetabelle nicht da!");
         String s = "";
         switch (col) {
         case 0:
            s = zeile.getWert();
            break;
         case 1:
            s = zeile.getBeschreibung();
            break;
         case 2:
            s = zeile.getGruppe();
            break;
         case 3:
            s = zeile.getAenderungsArt();
            break;
         case 4:
            s = zeile.getAenderungsdatum();
            break;
         default:
            s = "--Error--";
            break;
         }
         return s;
      }

      /**
       * The edited value is cast to String and stored with the matching setter. An unknown column
       * stores nothing, but the data is still marked modified, the view refreshed, and an empty
       * message list sent.
       */
      public void wertEintragen(Object aValue, int row, int col)
      {
         Eintrag zeile = (Eintrag) elementAt(row);
         if (zeile == null)
            DSV.programmAbbruch("Zeile " + row + " in Wertetabelle nicht da!");
         switch (col) {
         case 0:
            zeile.setWert((String) aValue);
            break;
         case 1:
            zeile.setBeschreibung((String) aValue);
            break;
         case 2:
            zeile.setGruppe((String) aValue);
            break;
         case 3:
            zeile.setAenderungsArt((String) aValue);
            break;
         case 4:
            zeile.setAenderungsdatum((String) aValue);
            break;
         default:
            break;
         }
         derFrame.setDataModified();
         aktualisiere();
         bekommtMeldungVon(new LinkedList<String>());
      }

      protected void neueZeile()
      {
         Document doc = domNode.getOwnerDocument();
         // Creates an empty entry element in this node's document and inserts it through
         // knotenEinfuegen.
         Element e = Eintrag.neuesElement(doc);
         knotenEinfuegen(AlleWerteDerTabelle.this, e);
      }

      protected void zeileEinfuegen()
      {
         // Pastes only when the clipboard holds nothing but eintrag elements; otherwise nothing
         // happens.
         if(DSV.zwischenablageEnthältNur("eintrag"))
            zwischenablageEinfuegen(AlleWerteDerTabelle.this);
      }

      private void datenImport()
      { 
         // The dialog opens in the frame's working directory with the text filter preselected.
         JFileChooser f = new JFileChooser(derFrame.getArbeitsVerzeichnis());

         TextFileFilter filter = new TextFileFilter();
         f.addChoosableFileFilter(filter);
         f.setFileFilter(filter);
         
         if (f.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            File daten = f.getSelectedFile();
            if(importiere(false, daten)) {   // trocken, nur Prüfung der Datei
               if(importiere(true, daten))   // Import in den Baum
                  JOptionPane.showMessageDialog(this, "Import abgeschlossen!",
                        "Hinweis:", JOptionPane.INFORMATION_MESSAGE);
               else
                  JOptionPane.showMessageDialog(this, 
                        "Fehler beim Datenimport aufgetreten!", 
                        "Fehler:", JOptionPane.ERROR_MESSAGE);
            } else {
               JOptionPane.showMessageDialog(this, 
                     "Fehler bei der Datenprüfung aufgetreten!", 
                     "Fehler:", JOptionPane.ERROR_MESSAGE);
            }
         }
      }

      /**
       * Returns true when every line was read, and false after the first rejected line or an I/O
       * error, each reported in a dialog. The cache indexes existing rows by value; if two rows
       * share a value, the later one wins.
       */
      private boolean importiere(boolean datenErgaenzen, File datei) 
      {
         boolean signalisiereAenderungAnParent = false;
         
         Hashtable<String, Eintrag> cache = new Hashtable<String, Eintrag>();
         
         int anzahl = elementCount();
         for(int i=0; i<anzahl; ++i) {
            Eintrag tmp = (Eintrag) elementAt(i);
            cache.put(tmp.getWert(), tmp);
         }
         
         String[] s = new String[3];
         
         // "3;SN;Darüber nicht über sichtbare Gewässer" 
         try {
            if(!datei.canRead()) {
               JOptionPane.showMessageDialog(this, "Datei kann nicht gelesen werden!",
                     "Fehler:", JOptionPane.ERROR_MESSAGE);
               return false;
            }

            BufferedReader input = new BufferedReader(new FileReader(datei));
            int aktZeile = 0;
            StringTokenizer tokenizer = null;

            while (input.ready()) {
               String buffer = input.readLine();
               ++aktZeile;
               
               if(buffer == null || buffer.length() < 2) {   // Ein einzelnes Semikolon reicht hier schon nicht!
                  JOptionPane.showMessageDialog(this, "Zeile " + aktZeile + 
                        " ist zu kurz!",
                        "Fehler:", JOptionPane.ERROR_MESSAGE);
                  input.close();
                  return false;
               }
               
               // Fields are reset for each line, so a field missing from a line is written as an
               // empty string, not as the previous line's value.
               s[0] = "";
               s[1] = "";
               s[2] = "";
               
               // Semicolons are returned as tokens, so "3;SN;Text" gives 5 tokens, the allowed
               // maximum. A line without any semicolon, such as "abc", gives 1 token and is
               // rejected.
               tokenizer = new StringTokenizer(buffer, ";", true);
               int anzahlTokens = tokenizer.countTokens();
               
               if(anzahlTokens < 2) {
                  JOptionPane.showMessageDialog(this, 
                        "Zeile " + aktZeile + " enthält zuwenig Token!",
                        "Fehler:", JOptionPane.ERROR_MESSAGE);
                  input.close();
                  return false;
               } else if(anzahlTokens > 5) {
                  JOptionPane.showMessageDialog(this, 
                        "Zeile " + aktZeile + " enthält zuviel Token!",
                        "Fehler:", JOptionPane.ERROR_MESSAGE);
                  input.close();
                  return false;
               }
               
               // pos counts the semicolons seen so far and selects the field for the next text
               // token. Adjacent semicolons yield no token between them, so "a;;c" sets s[0]=a and
               // s[2]=c and leaves s[1] empty. A third semicolon, as in "a;;;", passes the token
               // count of 4 but is rejected here.
               int pos = 0;
               while(tokenizer.hasMoreTokens()) {
                  String token = tokenizer.nextToken();

                  if(token.equals(";")) {
                     if (++pos > 2) {
                        JOptionPane.showMessageDialog(this, "Zeile " + aktZeile + 
                              " enthält mehr als 2 Semikolon !", 
                              "Fehler:", JOptionPane.ERROR_MESSAGE);
                        input.close();
                        return false;
                     }
                  } else {
                     // immer zwischen 2 Token liegt ein Semikolon
                     s[pos] = token;
                  }
               }

               if(datenErgaenzen) {
                  Document doc = domNode.getOwnerDocument();                  
                  // Lines are matched to rows by value. A value already present only updates
                  // description and group; the value is the key and is never changed.
                  Eintrag gefunden = cache.get(s[0]);
                  
                  if(gefunden == null) {
                     // A new row takes value, description and group from the line and is appended
                     // as the last child of this node.
                     Element zeile = Eintrag.neuesElement(doc);
                     Eintrag e = new Eintrag(derFrame, zeile);
                     e.setWert(s[0]);
                     e.setBeschreibung(s[1]);
                     e.setGruppe(s[2]);

                     domNode.appendChild(zeile);
                     cache.put(s[0], e); // eine zweite Zeile mit demselben Wert ändert diese
                     aktualisiereAnzeige();
                     signalisiereAenderungAnParent = true;
                  } else {
                     // Wenn alte und neue Werte nicht identisch, Änderung eintragen und neuen Wert
                     // aus Datei eintragen
                     boolean aenderung = false;
                     // Each differing field is overwritten. Only if at least one field differed is
                     // the row stamped with today's date and the change kind Änderung, so
                     // reimporting an identical line leaves the row untouched.
                     if(!gefunden.getBeschreibung().equals(s[1])) {
                        gefunden.setBeschreibung(s[1]);
                        aenderung = true;
                        signalisiereAenderungAnParent = true;
                     }
                     if(!gefunden.getGruppe().equals(s[2])) {
                        gefunden.setGruppe(s[2]);
                        aenderung = true;
                        signalisiereAenderungAnParent = true;
                     }
                     if(aenderung) {
                        gefunden.setAenderungsdatumHeute();
                        gefunden.setAenderungsArt(AenderungsartboxNode.AENDERUNG);
                        aktualisiereAnzeige();
                     }
                  }
                  
                  // Once set, the flag stays true for the rest of the file, so each later line
                  // again marks the data modified and sends an empty message list.
                  if(signalisiereAenderungAnParent) {
                     derFrame.setDataModified();
                     bekommtMeldungVon(new LinkedList<String>());
                  }               }
            } 
            input.close();
            return true;
         }
         catch (FileNotFoundException e) {
            JOptionPane.showMessageDialog(this, 
                  "FileNotFoundException: " + e.getMessage(),
                  "Fehler:", JOptionPane.ERROR_MESSAGE);
            return false;
         }
         catch (IOException e) {
            JOptionPane.showMessageDialog(this, 
                  "IOException: " + e.getMessage(),
                  "Fehler:", JOptionPane.ERROR_MESSAGE);
            return false;
         } 
      }

      /**
       * Filefilter für den Import-Dialog
       */
      private class TextFileFilter extends FileFilter 
      {      
         /**
          * Directories always pass so the dialog can browse into them. Files pass only with a .txt
          * or .csv ending in any letter case, for example DATEN.CSV.
          */
         public boolean accept(File f) 
         {
            if(!f.isDirectory() && !f.getName().toLowerCase().endsWith(".txt") 
                  && !f.getName().toLowerCase().endsWith(".csv") )
            {
              return false;
            }
              return true;
         }

         public String getDescription() 
         {
            return "Text-Dateien (*.txt *.csv)";
         }
      }
      
      private void zeilenVirtuellLoeschen()
      {
         // Each selected view row is shifted by startIndexBestimmen() to get its element index,
         // marked virtually deleted, and sent an empty message list. With no selection, only a
         // hint is shown.
         int[] select = dieTabelle.getSelectedRows();
         if(dieTabelle.getSelectedRowCount() != 0) {
            for (int i = 0; i < select.length; i++) {
               DsvNode zeile = elementAt(select[i] + startIndexBestimmen());
               ((Eintrag)zeile).kennzeichnenVirtuellGeloescht();
               zeile.bekommtMeldungVon(new LinkedList<String>());
               aktualisiere();
            }
         }
         else
            JOptionPane.showMessageDialog(this, "Erst eine Zeile markieren!",
                  "Info:", JOptionPane.INFORMATION_MESSAGE);
      }

      private void zeileVirtuellAusschneiden()
      {
         int[] select = dieTabelle.getSelectedRows();
         if(dieTabelle.getSelectedRowCount() != 0) {
            // Rows are marked as in zeilenVirtuellLoeschen, but null entries are skipped and the
            // marked rows are collected and handed to DSV.copy.
            Vector v = new Vector(select.length);
            for (int i = 0; i < select.length; i++) {
               DsvNode zeile = elementAt(select[i] + startIndexBestimmen());
               if(zeile != null) {
                  v.add(zeile);
                  ((Eintrag)zeile).kennzeichnenVirtuellGeloescht();
                  zeile.bekommtMeldungVon(new LinkedList<String>());
                  aktualisiere();
               }
            }
            DSV.copy(v);      // in die Zwischenablage
         }
         else
            JOptionPane.showMessageDialog(this, "Erst eine Zeile markieren!",
                  "Info:", JOptionPane.INFORMATION_MESSAGE);
      }   }

   protected void sortieren()
   {
      sortierenNach(0);         // Die 0. (erste)Spalte der Tabelle
   }

   /**
    * Sortiert die Einträge nach der angegebenen Spalte.
    */
   protected void sortierenNach(int spalte)
   {
      derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Alle Elemente bis zum Ende durchlaufen und mit dem aktuellen
      // Element verglichen.
      int anzahl = elementCount();
      // Exchange sort over the DOM children: for each i from the last index down to 1, every
      // earlier j whose entry is not smaller than entry i, per Eintrag.kleinerGleich on the given
      // column, swaps with i, so position i ends up holding the largest of 0 to i. Equal entries
      // are swapped too. Example with values c,a,b: i=2 swaps c and b, giving b,a,c; then i=1
      // swaps b and a, giving a,b,c.
      for (int i = anzahl - 1; i > 0; --i) {
         for (int j = 0; j < i; ++j) {
            if(Eintrag.kleinerGleich(spalte, (Eintrag) elementAt(i), (Eintrag) elementAt(j))) {                     
               // Both nodes are deep-cloned before replacing because DOM replaceChild first
               // removes an inserted node from its current place. Inserting the original node of j
               // at i would detach it before its own slot could be replaced.
               Node a = elementAt(i).domNode.cloneNode(true);
               Node b = elementAt(j).domNode.cloneNode(true);
                  domNode.replaceChild(b, elementAt(i).domNode);
                  domNode.replaceChild(a, elementAt(j).domNode);
            }
         }
      }
      derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * statische Methode, erzeugt einen neuen Node.
    * 
    * @param parent der neue Node wird parent als Elternelement eingehängt
    */
   public static void neuerKnoten(Node parent)
   {
      // Appends an empty alleWerteDerTabelle element to parent; rows are added later through
      // neueZeile, paste or import.
      Document doc = parent.getOwnerDocument();

      Element name = doc.createElement("alleWerteDerTabelle");
      parent.appendChild(name);
   }

}
