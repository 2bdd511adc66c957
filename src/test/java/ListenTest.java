/*
 * Exercises the list-style views of a frame: the row buttons beside the field table, the reference
 * selection dialog, and the tabs of a Satzart such as Verwender, kennzeichnende Felder and the
 * expanded list. Static helpers here open a fresh copy of the example, switch tabs, click buttons,
 * and render tree children or table rows as strings. EditierTest and StylesheetTest reuse
 * oeffneKopie. Widget changes run through DsvTestHilfe.aufEdt, and a click is followed by
 * warteAufEdt so that the events it queues have run before the next assertion.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** J21-J28: Listen, Referenzen und die Reiter der Satzart. */
public class ListenTest {

  /**
   * Clears the recorded messages before opening a copy of the example under the given name. Each
   * test therefore edits its own file and sees only its own messages.
   */
  static DsvFrame oeffneKopie(String name) throws Exception {
    DsvTestHilfe.meldungen.clear();
    return DsvTestHilfe.oeffne(DsvTestHilfe.kopie("beispiel/beispiel.xml", name));
  }

  static Component reiter(DsvFrame f, String titel) throws Exception {
    // The tab pane is searched starting from the parent of the right-hand panel.
    JTabbedPane tp = DsvTestHilfe.finde((Container) DsvTestHilfe.rechts(f).getParent(), JTabbedPane.class);
    return DsvTestHilfe.aufEdt(() -> {
      // An unknown title gives index -1, for which getComponentAt throws.
      int i = tp.indexOfTab(titel);
      tp.setSelectedIndex(i);
      return tp.getComponentAt(i);
    });
  }

  static void klick(Container c, String knopf) throws Exception {
    DsvTestHilfe.aufEdt(() -> { DsvTestHilfe.knopf(c, knopf).doClick(0); return null; });
    // Lets the events queued by the click run before the caller asserts anything.
    DsvTestHilfe.warteAufEdt();
  }

  /**
   * Lists the name child of each child node, each followed by a comma. For example, children named
   * A and B give "A,B,", and an empty list gives an empty string.
   */
  static String namen(DsvNode liste) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < liste.childCount(); i++) sb.append(DsvTestHilfe.kind(liste.child(i), "name")).append(',');
    return sb.toString();
  }

  /**
   * Renders the table row by row, with cells joined by | and each row ended by a newline. A null
   * cell appears as the text null, because StringBuilder.append writes that for a null object.
   */
  static String zeilen(JTable t) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < t.getRowCount(); i++)
      for (int j = 0; j < t.getColumnCount(); j++) sb.append(t.getValueAt(i, j)).append(j + 1 < t.getColumnCount() ? "|" : "\n");
    return sb.toString();
  }

  static Object zelle(JTable t, int zeile, String spalte) {
    // Resolves the column by name, through findColumn when the model is an AbstractTableModel and
    // otherwise through the identifiers of the column model. The resulting index is passed to
    // getValueAt as a view column.
    return t.getValueAt(zeile, t.getModel() instanceof javax.swing.table.AbstractTableModel
        ? ((javax.swing.table.AbstractTableModel) t.getModel()).findColumn(spalte) : t.getColumnModel().getColumnIndex(spalte));
  }

  @Test
  void listenknoepfeAendernDokumentUndBaum() throws Exception {
    DsvFrame f = oeffneKopie("liste.xml");
    DsvNode felder = DsvTestHilfe.waehle(f, "Felder");
    assertEquals("Satzart,Kundennummer,Betrag,Laufende Nummer,", namen(felder));
    Container r = DsvTestHilfe.rechts(f);
    JTable t = DsvTestHilfe.finde(r, JTable.class);
    // Row 3 is Laufende Nummer, so moving it up swaps it with Betrag.
    DsvTestHilfe.aufEdt(() -> { t.setRowSelectionInterval(3, 3); return null; });
    klick(r, "markierte Zeile nach oben schieben");
    assertEquals("Satzart,Kundennummer,Laufende Nummer,Betrag,", namen(felder));
    DsvTestHilfe.aufEdt(() -> { t.setRowSelectionInterval(0, 0); return null; });
    klick(r, "markierte Zeile kopieren");
    DsvTestHilfe.aufEdt(() -> { t.setRowSelectionInterval(1, 1); return null; });
    // The copied Satzart row is pasted at the selected row 1, which gives two Satzart entries at
    // the front.
    klick(r, "Zwischenablage einfügen");
    assertEquals("Satzart,Satzart,Kundennummer,Laufende Nummer,Betrag,", namen(felder));
    // The copy gets its own referenz, so the two entries stay distinguishable.
    assertNotEquals(((Element) felder.child(0).domNode).getAttribute("referenz"),
        ((Element) felder.child(1).domNode).getAttribute("referenz"));
    DsvTestHilfe.aufEdt(() -> { t.setRowSelectionInterval(2, 2); return null; });
    // Row 2 is now Kundennummer, which is marked as deleted but not removed.
    klick(r, "markierte Zeile virtuell löschen");
    assertEquals("gelöscht", DsvTestHilfe.kind(felder.child(2), "aenderungsart"));
    DsvTestHilfe.aufEdt(() -> { t.setRowSelectionInterval(1, 1); return null; });
    DsvTestHilfe.antworten.add(0); // Ja
    // Removes the pasted Satzart copy at row 1 after the queued answer, leaving four entries
    // again.
    klick(r, "markierte Zeile löschen");
    klick(r, "sortiert alle Tabelleneinträge");
    // virtuell geloeschte Namen stehen in Klammern und kommen zuerst
    assertEquals("Kundennummer,Betrag,Laufende Nummer,Satzart,", namen(felder));
    klick(r, "fügt eine neue leere Zeile ein");
    // The new empty row makes five children, and the tree selection moves to the new node, whose
    // class name lowercased is feld.
    assertEquals(5, felder.childCount());
    assertEquals("feld", DsvTestHilfe.aufEdt(() -> DsvTestHilfe.finde(f.getContentPane(), javax.swing.JTree.class)
        .getLastSelectedPathComponent().getClass().getName().toLowerCase()));
    DsvTestHilfe.menue(f, "Speichern");
    // Messages from saving are discarded, so only those from reopening are checked.
    DsvTestHilfe.meldungen.clear();
    DsvFrame g = DsvTestHilfe.oeffne(new File(f.getArbeitsVerzeichnis(), "liste.xml"));
    assertEquals(5, DsvTestHilfe.waehle(g, "Felder").childCount());
    assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());
  }

  @Test
  void referenzAuswahlSetztNeuUndAbbruch() throws Exception {
    DsvFrame f = oeffneKopie("referenz.xml");
    DsvNode sa = DsvTestHilfe.waehle(f, "Satzarten", "0200 Daten");
    // Appends a feldreferenz through the Liste tab; it starts without a referenz attribute.
    klick((Container) reiter(f, "Liste"), "hängt eine neue leere Feldreferenz an");
    DsvNode ref = sa.child(sa.childCount() - 1);
    assertFalse(ref.hatReferenzAttribut());
    Container r = DsvTestHilfe.rechts(f);
    // Auswahl: ohne markierte Zeile Hinweis, dann mit "B" zu Betrag springen und Ok
    DsvTestHilfe.aufEdt(() -> { javax.swing.SwingUtilities.invokeLater(() -> DsvTestHilfe.knopf(r, "Auswahl").doClick(0)); return null; });
    JDialog d = DsvTestHilfe.dialog("Feldauswahl");
    JTable t = DsvTestHilfe.finde(d.getContentPane(), JTable.class);
    DsvTestHilfe.aufEdt(() -> { DsvTestHilfe.knopf(d.getContentPane(), "Ok").doClick(0); return null; });
    DsvTestHilfe.warteAufEdt();
    assertEquals("Erst eine Zeile markieren!", DsvTestHilfe.letzteMeldung());
    DsvTestHilfe.aufEdt(() -> {
      t.dispatchEvent(new java.awt.event.KeyEvent(t, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_B, 'b'));
      return null;
    });
    // Pressing b selects row 2, Betrag.
    assertEquals(2, t.getSelectedRow());
    DsvTestHilfe.aufEdt(() -> { DsvTestHilfe.knopf(d.getContentPane(), "Ok").doClick(0); return null; });
    DsvTestHilfe.warteAufEdt();
    // Ok copies the referenz and the name of the chosen field into the reference.
    assertEquals("ID-20240115093000000-2024.01.15.09.31.00.003", ((Element) ref.domNode).getAttribute("referenz"));
    assertEquals("Betrag", DsvTestHilfe.kind(ref, "name"));
    // gehe zum referenzierten Objekt
    Container r2 = DsvTestHilfe.rechts(f);
    // The jump selects the referenced field in the tree.
    klick(r2, "gehe zum referenzierten Objekt");
    assertEquals("Betrag", DsvTestHilfe.aufEdt(() -> DsvTestHilfe.finde(f.getContentPane(), javax.swing.JTree.class)
        .getLastSelectedPathComponent().toString()));
    // Neu legt ein Feld an und verweist darauf, Abbruch aendert nichts
    DsvNode felder = DsvTestHilfe.waehle(f, "Felder");
    int anzahl = felder.childCount();
    // The reference is now listed under its new name Betrag.
    DsvNode ref2 = DsvTestHilfe.waehle(f, "Satzarten", "0200 Daten", "Betrag");
    Container r3 = DsvTestHilfe.rechts(f);
    DsvTestHilfe.aufEdt(() -> { javax.swing.SwingUtilities.invokeLater(() -> DsvTestHilfe.knopf(r3, "Auswahl").doClick(0)); return null; });
    JDialog d2 = DsvTestHilfe.dialog("Feldauswahl");
    DsvTestHilfe.aufEdt(() -> { DsvTestHilfe.knopf(d2.getContentPane(), "Abbruch").doClick(0); return null; });
    DsvTestHilfe.warteAufEdt();
    // Abbruch must not create a field.
    assertEquals(anzahl, felder.childCount());
    DsvTestHilfe.aufEdt(() -> { javax.swing.SwingUtilities.invokeLater(() -> DsvTestHilfe.knopf(r3, "Auswahl").doClick(0)); return null; });
    JDialog d3 = DsvTestHilfe.dialog("Feldauswahl");
    DsvTestHilfe.aufEdt(() -> { DsvTestHilfe.knopf(d3.getContentPane(), "Neu").doClick(0); return null; });
    DsvTestHilfe.warteAufEdt();
    // Neu appends a field at index anzahl and points the reference at that field's referenz.
    assertEquals(anzahl + 1, felder.childCount());
    assertEquals(((Element) felder.child(anzahl).domNode).getAttribute("referenz"), ((Element) ref2.domNode).getAttribute("referenz"));
  }

  @Test
  void verwenderKennzeichenUndExpandierteListe() throws Exception {
    // Prepares the copy itself instead of using oeffneKopie, because the XML text is edited before
    // the file is opened.
    File x = DsvTestHilfe.kopie("beispiel/beispiel.xml", "tabs.xml");
    // die Satzart 0200 beginnt mit einer Feldgruppe um das Satzart-Feld
    String s = new String(Files.readAllBytes(x.toPath()), StandardCharsets.UTF_8);
    String gruppe = "<feldgruppe><name>G</name><aenderungsart>neu</aenderungsart><letzteAenderung></letzteAenderung>"
        + "<technischerName>G</technischerName><bemerkung></bemerkung><minimaleAnzahl>1</minimaleAnzahl>"
        + "<maximaleAnzahl>1</maximaleAnzahl><verknuepfungsart>Sequenz</verknuepfungsart>";
    // i is the position just after the <entwurf>1</entwurf> marker of the Daten Satzart: indexOf
    // gives the marker's start, and the marker is 20 characters long.
    int i = s.indexOf("<entwurf>1</entwurf>", s.indexOf("<name>Daten</name>")) + 20;
    // j is the position just after the first closing feldreferenz tag behind i, a tag of 15
    // characters. The text between i and j is wrapped in the new group.
    int j = s.indexOf("</feldreferenz>", i) + 15;
    Files.write(x.toPath(), (s.substring(0, i) + gruppe + s.substring(i, j) + "</feldgruppe>" + s.substring(j)).getBytes(StandardCharsets.UTF_8));
    // Clears the messages itself, because this test does not go through oeffneKopie.
    DsvTestHilfe.meldungen.clear();
    DsvFrame f = DsvTestHilfe.oeffne(x);

    DsvTestHilfe.waehle(f, "Felder", "Kundennummer");
    Container v = (Container) reiter(f, "Verwender");
    JTable vt = DsvTestHilfe.finde(v, JTable.class);
    assertEquals(2, (int) DsvTestHilfe.aufEdt(() -> vt.getRowCount())); // Kundennummer und Kundennummer (alt) in 0100 Vorsatz
    String verwender = DsvTestHilfe.aufEdt(() -> vt.getValueAt(0, 0).toString());
    assertTrue(verwender.contains("Vorsatz"), verwender);
    DsvTestHilfe.aufEdt(() -> { vt.setRowSelectionInterval(0, 0); return null; });
    klick(v, "gehe zum referenzierten Objekt");
    // die eingefuegte Kopie hat eine neue id und noch keine Verwender
    DsvNode kunde = DsvTestHilfe.waehle(f, "Felder", "Kundennummer");
    DsvTestHilfe.kontext(kunde, "Kopieren");
    DsvTestHilfe.kontext(kunde, "Einfügen");
    JTable kopie = DsvTestHilfe.finde((Container) reiter(f, "Verwender"), JTable.class);
    assertEquals(0, (int) DsvTestHilfe.aufEdt(() -> kopie.getRowCount()));

    DsvNode sa = DsvTestHilfe.waehle(f, "Satzarten", "0200 Daten");
    JTable kt = DsvTestHilfe.finde((Container) reiter(f, "kennzeichnende Felder"), JTable.class);
    // Editing column 1 of the first row writes the value into the DOM and renames the Satzart in
    // the tree.
    DsvTestHilfe.aufEdt(() -> { kt.setValueAt("0300", 0, 1); return null; });
    // The value is read from the eighth child node of the first kennzeichnung entry's first child.
    assertEquals("0300", ((Element) sa.domNode).getElementsByTagName("kennzeichnung").item(0).getFirstChild()
        .getChildNodes().item(7).getTextContent());
    assertNotEquals("15.01.2024 09:33:00", DsvTestHilfe.kind(sa, "letzteAenderung")); // als geaendert gekennzeichnet
    assertNotNull(DsvTestHilfe.waehle(f, "Satzarten", "0300 Daten"));

    JTable et = DsvTestHilfe.finde((Container) reiter(f, "expandierte Liste"), JTable.class);
    // Row 1 is the field inside the inserted group: it starts at byte 1 with 252 bytes left, and
    // the next field starts at byte 5 with 240 left.
    String erste = et.getValueAt(1, 0) + "|" + zelle(et, 1, "Byteadress") + "|" + zelle(et, 1, "Restbytes");
    String zweite = zelle(et, 2, "Byteadress") + "|" + zelle(et, 2, "Restbytes");
    assertEquals("1|1|252", erste);
    assertEquals("5|240", zweite);
    assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());
  }

  @Test
  void teilsatzKopfUndFussUndTsSpalte() throws Exception {
    DsvFrame f = oeffneKopie("teilsatz.xml");
    DsvNode sa = DsvTestHilfe.waehle(f, "Satzarten", "0200 Daten");
    Container liste = (Container) reiter(f, "Liste");
    // Adds one satzanfang and one satzende to the Satzart.
    klick(liste, "legt einen neuen Teilsatz-Header und -Footer an");
    Element e = (Element) sa.domNode;
    assertEquals(1, e.getElementsByTagName("satzanfang").getLength());
    assertEquals(1, e.getElementsByTagName("satzende").getLength());
    // Selects the Satzart again before its Liste table is read back.
    DsvTestHilfe.waehle(f, "Satzarten", "0200 Daten");
    JTable t = DsvTestHilfe.finde((Container) reiter(f, "Liste"), JTable.class);
    // Searches column 1 for the Satzanfang row; -1 means that no such row was found.
    int zeile = DsvTestHilfe.aufEdt(() -> {
      for (int i = 0; i < t.getRowCount(); i++) if ("Satzanfang".equals(t.getValueAt(i, 1))) return i;
      return -1;
    });
    // The TS column is looked up by name, and writing 2 sets the teilsatz attribute of satzanfang.
    DsvTestHilfe.aufEdt(() -> { t.setValueAt("2", zeile, t.getColumnModel().getColumnIndex("TS")); return null; });
    assertEquals("2", ((Element) e.getElementsByTagName("satzanfang").item(0)).getAttribute("teilsatz"));
    // Nr, Byteadresse und Restbytes zaehlen ab dem neuen Teilsatz
    assertTrue(DsvTestHilfe.aufEdt(() -> zeilen(t)).contains("\n1|Satzanfang||4||2|1|252|1\n2|Satzende||252||null|5|0|1"));
    assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());
    DsvTestHilfe.antworten.add(1); // Nein
    // closeFrame is expected to return true once the save prompt has been declined.
    assertTrue(DsvTestHilfe.aufEdt(() -> f.closeFrame()));
    assertTrue(DsvTestHilfe.letzteMeldung().contains("Möchten Sie die Änderungen speichern?"));
  }
}
