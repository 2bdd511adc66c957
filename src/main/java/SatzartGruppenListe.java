/*
 * Presents the children of a record-type group node as a read-only three-column table of
 * references and groups with their minimum and maximum counts. Any leading children that are not
 * DsvReferenzGruppe are hidden. The outer class finds and caches the index of the first such
 * child. The inner window, which is also its own table model, shifts every row index by that
 * offset in getRowCount and getValueAt. It also adds buttons for a new empty record-type reference
 * or group, and a paste action limited to those two element kinds.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class SatzartGruppenListe extends DsvBearbeitungsliste {

  protected int start          = 0;       // int, Index, ab dem die DSVRefgruppen starten
  protected boolean startExistiert = false; // sobald true, ist start bereits bestimmt

  public SatzartGruppenListe(DsvFrame derFrame, Node domNode) {
    super(derFrame, domNode);
  }

  protected abstract class SatzartGruppenListeFenster extends BearbeitungsFenster {

    public SatzartGruppenListeFenster () {
      super();
      // The window serves as the table model, so the widths below apply to the three header
      // columns Ref/Grp, min and max built in fuelleHeader.
      dieTabelle.setModel(this);
      TableColumnModel colMod = dieTabelle.getColumnModel();
      TableColumn         column = null;
      column = colMod.getColumn(0);
      column.setPreferredWidth( 435 );
      column = colMod.getColumn(1);
      column.setPreferredWidth( 45 );
      column = colMod.getColumn(2);
      column.setPreferredWidth( 45 );
      JButton neuButtonSAref = new JButton(DSV.getIcon(DSV.ICON_NEW));
      neuButtonSAref.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            neueSARef();
          }
        }
      );
      neuButtonSAref.setToolTipText("h\u00E4ngt eine neue leere Satzartreferenz an");
      JButton neuButtonSAgrp = new JButton(DSV.getIcon(DSV.ICON_NEUE_GRUPPE));
      neuButtonSAgrp.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            neueSAGrp();
          }
        }
      );
      neuButtonSAgrp.setToolTipText("h\u00E4ngt eine neue leere Satzartgruppe an");

      // Inserting at positions 0 and 1 places both new buttons ahead of those the base window
      // already added; under write protection they stay visible but disabled.
      buttons.add(neuButtonSAref, 0);
      buttons.add(neuButtonSAgrp, 1);
      if (schreibschutz) {
        neuButtonSAref.setEnabled(false);
        neuButtonSAgrp.setEnabled(false);
      }
    }


    protected void fuelleHeader() {
      header.add("Ref/Grp");
      header.add("min");
      header.add("max");
    }

    /**
    *  ueberschreibt isCellEditable(): keine Zelle ist editierbar
    *
    */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
    }

    /**
    *  ueberschreibt setValueAt() von DsvBearbeitungsliste
    *
    */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Aborts the program; since isCellEditable returns false for every cell, the table offers no
      // editor that would call this.
      DSV.programmAbbruch("setValueAt()  ist nicht redefiniert worden!");
    }

    /** liefert den Eintrag <CODE>columnIndex</CODE> x <CODE>rowIndex</CODE> (wegen startIndex) +start */
    public Object getValueAt(int rowIndex, int columnIndex) {
      // Row indices are shifted by the cached offset: with two leading non-group children, table
      // row 0 reads element 2 and row 1 reads element 3.
      int start = startIndexBestimmen();
      DsvReferenzGruppe zeile = (DsvReferenzGruppe) elementAt(rowIndex+start);
      if (zeile == null)
        DSV.programmAbbruch("Zeile " + rowIndex + " in GruppenElemente nicht da!");

      String s = "";

      switch (columnIndex) {
        case 0: s = zeile.getName(); break;
        case 1: s = zeile.getMinimaleAnzahl(); break;
        case 2: s = zeile.getMaximaleAnzahl(); break;
        // Columns beyond the three defined ones show a marker text instead of failing.
        default: s = "--Error--";
      }
      return s;
    }

    /**
    *  ueberschreibt getRowCount() von DsvBearbeitungsliste
    *
    */
    public int getRowCount() {
      // Removes the hidden leading children from the inherited count, e.g. an inherited count of 5
      // with start 2 yields 3 table rows.
      return super.getRowCount() - startIndexBestimmen();
    }




    private void neueSARef() {
      Document doc = domNode.getOwnerDocument();
      Element e = SatzartReferenz.neuesElement(doc);
      // The new element is created in the same document as this list, inserted through
      // knotenEinfuegen, and the node it returns is selected in the frame.
      derFrame.selektiereKnoten(knotenEinfuegen(SatzartGruppenListe.this, e));
    }
    private void neueSAGrp() {
      Document doc = domNode.getOwnerDocument();
      Element e = SatzartGruppe.neuesElement(doc);
      derFrame.selektiereKnoten(knotenEinfuegen(SatzartGruppenListe.this, e));
    }
    protected void zeileEinfuegen() {
      // Pastes only when the clipboard holds nothing but record-type references or groups;
      // otherwise the call does nothing.
      if (DSV.zwischenablageEnth\u00E4ltNur(new String[]{"satzartreferenz", "satzartgruppe"})) {
        zwischenablageEinfuegen(SatzartGruppenListe.this);
      }
    }


  // bestimmt den Startindex einmalig und merkt ihn sich
  protected int startIndexBestimmen() {
    int return_wert;
    // After the first call the scanned value is returned unchanged for the rest of this object's
    // life; nothing shown resets startExistiert.
    if ( startExistiert) {
      return_wert = start;
    } else {
      start = startIndex();
      startExistiert = true;
      return_wert = start;
    }

    return return_wert;
  }

  /**
   * Linear scan for the first DsvReferenzGruppe child; when there is none it returns
   * elementCount(), one past the last index.
   */
  protected int startIndex() {
    int start = 0;
    for (start=0;
         start < elementCount() &&  !(elementAt(start) instanceof DsvReferenzGruppe);
          start++){
            ;
    };
    return start;
  }

}
}
