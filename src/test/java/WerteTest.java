/*
 * JUnit tests drive the editor frame through its Swing components to check the value table, the
 * import of delimited text files, the list of external documents and the search dialog. Each test
 * opens a copy of a sample file, selects a tree node and a tab, then clicks buttons, edits cells
 * or fills dialogs, and checks both the visible table and the DOM elements behind it. Answers that
 * a clicked action asks for (a file, a file array, a choice index) are queued in
 * DsvTestHilfe.antworten before the click, and shown messages are read back from
 * DsvTestHilfe.meldungen. The two static helpers read the frame's private modified flag and turn
 * one table column into a string for compact comparison.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** J14, J29, J30: Wertetabellen, externe Dokumente und Suche. */
public class WerteTest {

  /**
   * Reads the private dataModified field by reflection so a test can tell whether an action
   * counted as a change; if the field is renamed, getDeclaredField throws NoSuchFieldException.
   */
  static boolean geaendert(DsvFrame f) throws Exception {
    java.lang.reflect.Field d = DsvFrame.class.getDeclaredField("dataModified");
    d.setAccessible(true);
    return d.getBoolean(f);
  }

  static String spalte(JTable t, int s) {
    StringBuilder sb = new StringBuilder();
    // Every cell is followed by a comma, so rows a, b, c give "a,b,c," and an empty table gives
    // the empty string; a null cell is appended as "null".
    for (int i = 0; i < t.getRowCount(); i++) sb.append(t.getValueAt(i, s)).append(',');
    return sb.toString();
  }

  @Test
  void wertetabelleBearbeitenUndNachSpalteSortieren() throws Exception {
    DsvFrame f = ListenTest.oeffneKopie("werte.xml");
    DsvNode feld = DsvTestHilfe.waehle(f, "Felder", "Satzart");
    Container wt = (Container) ListenTest.reiter(f, "Wertetabelle");
    JTextField anlage = (JTextField) DsvTestHilfe.neben(wt, "Anlagennummer");
    // The text is set on the event dispatch thread, and the assertion below relies on leaving the
    // field to commit it to the DOM child.
    DsvTestHilfe.aufEdt(() -> { anlage.setText("Anlage 7"); return null; });
    DsvTestHilfe.verlasse(anlage);
    assertEquals("Anlage 7", DsvTestHilfe.kind(feld, "anlagennummer"));

    JTable t = DsvTestHilfe.finde(wt, JTable.class);
    ListenTest.klick(wt, "fügt eine neue leere Zeile ein");
    // The sample holds three rows, so the new empty row has index 3.
    assertEquals(4, t.getRowCount());
    DsvTestHilfe.aufEdt(() -> { t.setValueAt("0050", 3, 0); t.setValueAt("Anfang", 3, 1); return null; });
    // The fourth eintrag element belongs to the new row; editing it must fill wert, set
    // aenderungsart to neu and stamp a non-empty letzteAenderung.
    Element neu = (Element) ((Element) feld.domNode).getElementsByTagName("eintrag").item(3);
    assertEquals("0050", neu.getElementsByTagName("wert").item(0).getTextContent());
    assertEquals("neu", neu.getElementsByTagName("aenderungsart").item(0).getTextContent());
    assertFalse(neu.getElementsByTagName("letzteAenderung").item(0).getTextContent().isEmpty());

    DsvTestHilfe.aufEdt(() -> { t.setRowSelectionInterval(0, 0); return null; });
    ListenTest.klick(wt, "markierte Zeile virtuell löschen");
    // Virtual deletion only marks column 3 as gelöscht; the row stays, as the four sorted values
    // below show.
    assertEquals("gelöscht", DsvTestHilfe.aufEdt(() -> t.getValueAt(0, 3)));

    DsvTestHilfe.aufEdt(() -> {
      java.lang.reflect.Field d = DsvFrame.class.getDeclaredField("dataModified");
      d.setAccessible(true);
      // The flag is cleared first so that a true value afterwards can come only from the header
      // click.
      d.setBoolean(f, false);
      JTableHeader h = t.getTableHeader();
      Rectangle r = h.getHeaderRect(0);
      // A synthetic single left click five pixels inside the first header cell sorts by column 0.
      h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
      return null;
    });
    // Waits until queued events have run, so the sort is finished before the column is read.
    DsvTestHilfe.warteAufEdt();
    assertEquals("0050,0100,0200,9999,", spalte(t, 0));
    assertTrue(geaendert(f));
  }

  @Test
  void importPrueftErstUndErgaenztDann() throws Exception {
    DsvFrame f = ListenTest.oeffneKopie("import.xml");
    DsvNode feld = DsvTestHilfe.waehle(f, "Felder", "Satzart");
    Container wt = (Container) ListenTest.reiter(f, "Wertetabelle");
    JTable t = DsvTestHilfe.finde(wt, JTable.class);
    File schlecht = new File(f.getArbeitsVerzeichnis(), "schlecht.csv");
    Files.write(schlecht.toPath(), "0300;Drei;\n0100;a;b;c\n".getBytes(StandardCharsets.UTF_8));
    DsvTestHilfe.antworten.add(schlecht);
    ListenTest.klick(wt, "importiert Daten in die Tabelle");
    assertEquals("Fehler bei der Datenprüfung aufgetreten!", DsvTestHilfe.letzteMeldung());
    // The detail message is shown just before the summary, hence size minus 2.
    assertTrue(DsvTestHilfe.meldungen.get(DsvTestHilfe.meldungen.size() - 2).contains("Zeile 2 enthält"));
    assertEquals(3, t.getRowCount());

    File gut = new File(f.getArbeitsVerzeichnis(), "gut.txt");
    Files.write(gut.toPath(), "0100;Vorsatz neu;Steuersaetze\n0300;Drei;Daten\n".getBytes(StandardCharsets.UTF_8));
    DsvTestHilfe.antworten.add(gut);
    ListenTest.klick(wt, "importiert Daten in die Tabelle");
    assertEquals("Import abgeschlossen!", DsvTestHilfe.letzteMeldung());
    // The existing key 0100 is updated in place, while the new key 0300 is appended at the end
    // rather than sorted in.
    assertEquals("0100,0200,9999,0300,", spalte(t, 0));
    assertEquals("Vorsatz neu", t.getValueAt(0, 1));
    assertEquals("Änderung", t.getValueAt(0, 3));
    NodeList e = ((Element) feld.domNode).getElementsByTagName("eintrag");
    // The third field of an imported line ends up in gruppe of the appended fourth eintrag.
    assertEquals("Daten", ((Element) e.item(3)).getElementsByTagName("gruppe").item(0).getTextContent());
  }

  @Test
  void externeDokumenteWerdenKopiertUndEingetragen() throws Exception {
    DsvFrame f = ListenTest.oeffneKopie("extern.xml");
    File quelle = java.nio.file.Files.createTempDirectory("quelle").toFile();
    // File a is named b.txt and b is named a.txt, so the checks below go by name and content, not
    // by variable.
    File a = new File(quelle, "b.txt"), b = new File(quelle, "a.txt");
    Files.write(a.toPath(), "B".getBytes());
    Files.write(b.toPath(), "A".getBytes());
    DsvTestHilfe.waehle(f); // der Service
    Container ex = (Container) ListenTest.reiter(f, "Externe Dokumente");
    JTable t = DsvTestHilfe.finde(ex, JTable.class);
    // The queued array is taken as the chosen files; they are listed in array order after the
    // existing entry.
    DsvTestHilfe.antworten.add(new File[] {a, b});
    ListenTest.klick(ex, "fügt eine neue leere Zeile ein");
    assertEquals("Spezifikation.txt,b.txt,a.txt,", spalte(t, 0));
    File ziel = new File(f.getArbeitsVerzeichnis(), "ExterneDokumente");
    assertEquals("B", new String(Files.readAllBytes(new File(ziel, "b.txt").toPath())));
    assertTrue(new File(ziel, "a.txt").exists());
    DsvTestHilfe.antworten.add(new File[] {a});
    ListenTest.klick(ex, "fügt eine neue leere Zeile ein");
    // Adding b.txt a second time is refused by file name with a message.
    assertTrue(DsvTestHilfe.letzteMeldung().startsWith("Eine Datei mit dem Namen b.txt ist schon eingetragen!"));
    ListenTest.klick(ex, "sortiert alle Tabelleneinträge");
    // a.txt and b.txt come before Spezifikation.txt, so this is not plain char-code order, in
    // which S would come first.
    assertEquals("a.txt,b.txt,Spezifikation.txt,", spalte(t, 0));
    DsvTestHilfe.aufEdt(() -> { t.setRowSelectionInterval(2, 2); return null; });
    // The queued 0 answers the question that the delete asks before removing the row.
    DsvTestHilfe.antworten.add(0);
    ListenTest.klick(ex, "markierte Zeile löschen");
    assertEquals("a.txt,b.txt,", spalte(t, 0));
  }

  @Test
  void sucheFindetOhneRuecksichtAufGrossschreibungUndSpringt() throws Exception {
    File x = DsvTestHilfe.kopie("beispiel/beispiel.xml", "suche.xml");
    String s = new String(Files.readAllBytes(x.toPath()), StandardCharsets.UTF_8);
    // Renames the first Betrag so that a search for a term with an umlaut has exactly one hit.
    Files.write(x.toPath(), s.replaceFirst("<name>Betrag</name>", "<name>Betragsgröße</name>").getBytes(StandardCharsets.UTF_8));
    DsvTestHilfe.meldungen.clear();
    DsvFrame f = DsvTestHilfe.oeffne(x);
    // The click is posted with invokeLater so that aufEdt can return before the button action runs
    // and the dialog can then be looked up.
    DsvTestHilfe.aufEdt(() -> { javax.swing.SwingUtilities.invokeLater(() -> DsvTestHilfe.knopf(f.getContentPane(), "Suchdialog öffnen").doClick(0)); return null; });
    JDialog suche = DsvTestHilfe.dialog("Suche");
    java.util.List<JTextField> felder = DsvTestHilfe.alle(suche.getContentPane(), JTextField.class);
    java.util.List<javax.swing.AbstractButton> suchen = new java.util.ArrayList<>();
    // Buttons are kept in layout order; index 0 belongs to the first text field and index 1 to the
    // second, as used below.
    for (javax.swing.AbstractButton k : DsvTestHilfe.alle(suche.getContentPane(), javax.swing.AbstractButton.class))
      if ("suchen".equals(k.getText())) suchen.add(k);

    // The mixed-case term nUMMer still matches Kundennummer and Laufende Nummer, so matching
    // ignores case and takes substrings.
    DsvTestHilfe.aufEdt(() -> { felder.get(0).setText("nUMMer"); suchen.get(0).doClick(0); return null; });
    JDialog ergebnis = DsvTestHilfe.dialog("Such-Ergebnis");
    JTable t = DsvTestHilfe.finde(ergebnis.getContentPane(), JTable.class);
    assertEquals("Kundennummer,Laufende Nummer,", spalte(t, 1));
    assertEquals("Feld", t.getValueAt(0, 0));
    // Selecting row 1 and pressing go moves the tree selection to that node.
    DsvTestHilfe.aufEdt(() -> { t.setRowSelectionInterval(1, 1); DsvTestHilfe.knopf(ergebnis.getContentPane(), "go").doClick(0); return null; });
    assertEquals("Laufende Nummer", DsvTestHilfe.aufEdt(() ->
        DsvTestHilfe.finde(f.getContentPane(), JTree.class).getLastSelectedPathComponent().toString()));
    DsvTestHilfe.aufEdt(() -> { ergebnis.dispose(); felder.get(0).setText("größe"); suchen.get(0).doClick(0); return null; });
    JDialog e2 = DsvTestHilfe.dialog("Such-Ergebnis");
    assertEquals("Betragsgröße,", spalte(DsvTestHilfe.finde(e2.getContentPane(), JTable.class), 1));
    // The second field takes an XPath expression; //satzart yields two rows in this sample.
    DsvTestHilfe.aufEdt(() -> { e2.dispose(); felder.get(1).setText("//satzart"); suchen.get(1).doClick(0); return null; });
    JDialog e3 = DsvTestHilfe.dialog("Such-Ergebnis");
    assertEquals(2, DsvTestHilfe.finde(e3.getContentPane(), JTable.class).getRowCount());
    DsvTestHilfe.aufEdt(() -> { e3.dispose(); felder.get(0).setText("xyz"); suchen.get(0).doClick(0); return null; });
    JDialog e4 = DsvTestHilfe.dialog("Such-Ergebnis");
    // A term without hits still opens the result dialog, with an empty table.
    assertEquals(0, DsvTestHilfe.finde(e4.getContentPane(), JTable.class).getRowCount());
    DsvTestHilfe.aufEdt(() -> { e4.dispose(); suche.dispose(); return null; });
  }
}
