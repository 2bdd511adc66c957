/*
 * A sortable list of external documents, shown as a one-column table of file names. Adding rows
 * opens a file chooser; each chosen file is copied into the ExterneDokumente folder of the frame's
 * working directory and only then entered in the DOM as a new element, and a name already
 * registered in the document is refused with a warning. sortieren reorders the DOM children in
 * place, and getDateiVector collects the path texts of every dateiliste in the document.
 */
import org.apache.xpath.XPathAPI;

import java.awt.Container;
import java.awt.Cursor;
import java.io.File;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DateiListe extends DsvSortliste {
    public DateiListe(DsvFrame derFrame, Node domNode) {
        super(derFrame, domNode);
    }

    public Container newContainer() {
        return new DateiListeFenster();
    }

    /**
     * Stacks the list window vertically in a BoxLayout; each call builds a new DateiListeFenster.
     */
    public JPanel
        newPanel() {
        JPanel p = new JPanel();
        BoxLayout l = new BoxLayout(p, BoxLayout.Y_AXIS);
        p.setLayout(l);
        p.add(newContainer());
        return p;
    }

    // wird nicht benötigt
    public void killContainer() {
    }

    private class DateiListeFenster extends SortlisteFenster {
        public DateiListeFenster() {
            super();
            // The inherited button bar loses cut, copy, paste and both virtual actions; the other
            // inherited buttons stay.
            buttons.remove(virtuloeschButton);
            buttons.remove(virtucutButton);
            buttons.remove(cutButton);
            buttons.remove(copyButton);
            buttons.remove(pasteButton);

        }

        protected void fuelleHeader() {
            header.add("Dateiname");
        }


        public Object getValueAt(int rowIndex, int columnIndex) {
            return derWert(rowIndex, columnIndex);
        }

        /**
         * Only column 0 exists, matching the single header Dateiname, and shows the stored path of
         * the row's ExternesDokument. A missing row ends the program; any other column yields
         * --Error--.
         */
        public String derWert(int row, int col) {
            ExternesDokument zeile =
                (ExternesDokument) DateiListe.this.elementAt(row);
            if (zeile == null)
                DSV.programmAbbruch("Zeile " +
                                row + " in Dateiliste nicht da!");
            String s = "";

            switch (col) {
            case 0:
                s = zeile.getPfad();
                break;

            default:
                s = "--Error--";
                break;
            }

            return s;
        }

        protected void zeileEinfuegen() {
        }

        /**
         * Several files may be chosen at once; only the file name, not its folder, is passed to
         * the duplicate check and stored in the new element.
         */
        protected void neueZeile() {
            int selIndex = dieTabelle.getSelectedRow();
            String pfad = "";
            JFileChooser f = new JFileChooser(DateiListe.this.derFrame.
                                              getArbeitsVerzeichnis());
            f.setMultiSelectionEnabled(true);
            if (f.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                File[] selects = f.getSelectedFiles();
                for (int i = 0; i < selects.length; i++) {
                    File neuesFile = selects[i];
                    pfad = neuesFile.getName();
                    Document doc = DateiListe.this.domNode.getOwnerDocument();
                    boolean sollImportieren = false;
                    if (ExternesDokument.dokumentIstSchonEingetragen
                        (doc, pfad)) {
                        JOptionPane.showMessageDialog
                            (this,
                             "Eine Datei mit dem Namen "+pfad+" ist schon " +
                             "eingetragen!\n"+
                             "Damit Sie die ausgewählte Datei einfügen können, " +
                             "müssen Sie sie umbenennen!\n",
                             "Import externer Dokumente",
                             JOptionPane.WARNING_MESSAGE);
                    } else {
                        sollImportieren = externesDokumentKopieren(neuesFile);
                    }
                    // True only when the name was new and the file now lies in ExterneDokumente.
                    if (sollImportieren) {
                        Element e = ExternesDokument.neuesElement(doc, pfad);
                        knotenEinfuegen(DateiListe.this, e);
                        // With a selected row, the selection moves one row down after each
                        // inserted file except the last: starting at row 2 with three files, rows
                        // 3 and 4 are selected in turn. With no selection (-1) it is left alone,
                        // and a refused file does not move it.
                        if (selIndex != -1) {
                            selIndex++;
                            if (i < selects.length-1) {
                                try {
                                    dieTabelle.setRowSelectionInterval(selIndex,
                                                                       selIndex);
                                } catch (IllegalArgumentException ex) {
                                    DSV.programmAbbruch("Kann externes Dokument nicht einhängen! " +
                                                    ex);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns true when the target already is the chosen file (same path, nothing copied),
         * false when the user refuses to overwrite, and otherwise the result of
         * ExternesDokument.copyFile. The result of mkdir is not checked, so an existing folder is
         * no problem.
         */
        private boolean externesDokumentKopieren(File zuImportieren) {
            String dateiName = zuImportieren.getName();
            File dir = new
                File(DateiListe.this.derFrame.getArbeitsVerzeichnis(),"ExterneDokumente");
            dir.mkdir();
            File kopie = new File(dir, dateiName);
            if (kopie.equals(zuImportieren))
                return true;
            // Only an explicit No keeps the old copy; Yes or closing the dialog both lead to
            // overwriting.
            if (kopie.exists()) {
                if (JOptionPane.showConfirmDialog(DateiListe.this.derFrame,
                                                  "Das Dokument "+dateiName+
                                                  " existiert bereits im Verzeichnis "+dir+"!\n"+
                                                  "Soll das Dokument überschrieben werden?\n",
                                                  "Importieren externer Dokumente",
                                                  JOptionPane.YES_NO_OPTION)
                    == JOptionPane.NO_OPTION)
                    return false;
                else
                    return ExternesDokument.copyFile(zuImportieren, kopie);
            } else {
                return ExternesDokument.copyFile(zuImportieren, kopie);
            }
        }
    }

    /**
     * Each pass i compares position i with every earlier position j and swaps when
     * kleinerGleich(i, j) holds. Treating kleinerGleich as <= on numbers, [3,1,2] becomes [2,1,3]
     * in the pass for i=2 and [1,2,3] in the pass for i=1.
     */
    protected void sortieren() {
        derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // n * (n-1) / 2
        int anzahl = elementCount();

        for (int i = anzahl - 1; i > 0; i--) {
            for (int j = 0; j < i; j++) {
                if (ExternesDokument.kleinerGleich((ExternesDokument) elementAt(i),
                                                   (ExternesDokument) elementAt(j))) {
                    // Both nodes are cloned first because each replaceChild puts a copy of the
                    // other element where the original stood; cacheReset runs only after both
                    // replacements, before elementAt is read again.
                    Node a = elementAt(i).domNode.cloneNode(true);
                    Node b = elementAt(j).domNode.cloneNode(true);

                    domNode.replaceChild(b, elementAt(i).domNode);
                    domNode.replaceChild(a, elementAt(j).domNode);

                    cacheReset(this);
                }
            }
        }

        derFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Appends an empty dateiliste element; entries come later through neueZeile.
     */
    public static void neuerKnoten(Node parent) {
        Document doc = parent.getOwnerDocument();
        Element name = doc.createElement("dateiliste");
        parent.appendChild(name);
    }

    /**
     * The given node only supplies its document: the XPath starts at the root, so the text of
     * every pfad child of any dateiliste below the service root is collected, not just this
     * list's. A null node, a node without owner document or a TransformerException gives an empty
     * Vector, and a pfad without text adds nothing.
     */
    public static Vector getDateiVector(Node domNode) {
        Vector v = new Vector();
        NodeList temp;
        int anzahl;

        if (domNode == null || domNode.getOwnerDocument() == null)
            return v;
        try {
            temp = XPathAPI.selectNodeList(domNode.getOwnerDocument(),
                                          "/service//dateiliste/pfad/child::text()");
            anzahl = (temp == null) ? 0 : temp.getLength();
            for (int i = 0; i < anzahl; i++)
                v.add(temp.item(i).getNodeValue());
        } catch (TransformerException e) {
            /* nix zu tun */
        }
        return v;
    }
}
