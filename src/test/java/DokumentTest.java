/*
 * Tests opening, saving, creating a new service, loading another document into the same window,
 * and closing or quitting windows, all through DsvTestHilfe. Answers for the save question and the
 * file choosers are queued before the menu click that opens those dialogs. The state of the
 * document is read on the event thread from the DOM behind the tree's root node. Most tests work
 * on a copy of the example in a temporary directory and dispose their frames at the end.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** J4-J8: oeffnen, speichern, neuer Service, Fenster. */
public class DokumentTest {

  static JTree baum(DsvFrame f) {
    // Takes the first JTree found in the content pane.
    return DsvTestHilfe.finde(f.getContentPane(), JTree.class);
  }

  static Element service(DsvFrame f) throws Exception {
    // The root DsvNode wraps the whole DOM Document; it is read on the event thread.
    return DsvTestHilfe.aufEdt(() -> ((org.w3c.dom.Document) ((DsvNode) baum(f).getModel().getRoot()).domNode).getDocumentElement());
  }

  /** Setzt den Cursor in das Namensfeld des Service. */
  static JTextField fokussiereName(DsvFrame f) throws Exception {
    JTextField name = (JTextField) DsvTestHilfe.neben(DsvTestHilfe.rechts(f), "Name");
    DsvTestHilfe.aufEdt(() -> { f.toFront(); name.requestFocus(); return null; });
    // requestFocus is asynchronous, so the test polls up to 40 times 50 ms for the focus to
    // arrive.
    for (int i = 0; i < 40 && !name.isFocusOwner(); i++) Thread.sleep(50);
    assertTrue(name.isFocusOwner());
    return name;
  }

  @Test
  void oeffnenZeigtBaumUndJedesPaneelOhneWarnung() throws Exception {
    DsvTestHilfe.meldungen.clear();
    File x = DsvTestHilfe.kopie("beispiel/beispiel.xml", "beispiel.xml");
    DsvFrame f = DsvTestHilfe.oeffne(x);
    assertTrue(f.getTitle().endsWith("beispiel.xml"));
    JTree t = baum(f);
    int zeilen = DsvTestHilfe.aufEdt(() -> {
      // getRowCount is read again on each pass, so rows that appear through an expansion are
      // expanded as well.
      for (int i = 0; i < t.getRowCount(); i++) t.expandRow(i);
      return t.getRowCount();
    });
    assertEquals("Beispielservice", t.getPathForRow(0).getLastPathComponent().toString());
    assertEquals("Felder", t.getPathForRow(1).getLastPathComponent().toString());
    // The fully expanded example must give more than 25 rows.
    assertTrue(zeilen > 25, "nur " + zeilen + " Zeilen");
    for (int i = 0; i < zeilen; i++) {
      final int z = i;
      // Selecting each row must put a panel to the right of the tree, and no row may show a
      // message.
      DsvTestHilfe.aufEdt(() -> { t.setSelectionRow(z); return null; });
      JSplitPane sp = DsvTestHilfe.finde(f.getContentPane(), JSplitPane.class);
      assertNotNull(sp.getRightComponent());
    }
    assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());
    DsvTestHilfe.aufEdt(() -> { f.dispose(); return null; });
  }

  @Test
  void speichernMitCursorImFeldBehaeltUmlaute() throws Exception {
    DsvTestHilfe.meldungen.clear();
    File x = DsvTestHilfe.kopie("beispiel/beispiel.xml", "umlaute.xml");
    DsvFrame f = DsvTestHilfe.oeffne(x);
    JTextField name = fokussiereName(f);
    // The cursor stays in the field and no focusLost is sent, so saving must take the text from
    // the focused field.
    DsvTestHilfe.aufEdt(() -> { name.setText("Größe äöü ß"); return null; });
    DsvTestHilfe.menue(f, "Speichern");
    String inhalt = new String(Files.readAllBytes(x.toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(inhalt.contains("<name>Größe äöü ß</name>"), inhalt);
    // Umlauts already in the file must survive saving unchanged.
    assertTrue(inhalt.contains("gelöscht") && inhalt.contains("Änderung"));
    DsvFrame g = DsvTestHilfe.oeffne(x);
    // Opening the file again must show the new name at row 0, the service root.
    assertEquals("Größe äöü ß", baum(g).getPathForRow(0).getLastPathComponent().toString());
    assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());
    DsvTestHilfe.aufEdt(() -> { f.dispose(); g.dispose(); return null; });
  }

  @Test
  void oeffnenUndSchliessenFragenNachDemFeldMitCursor() throws Exception {
    File x = DsvTestHilfe.kopie("beispiel/beispiel.xml", "cursor.xml");
    DsvFrame f = DsvTestHilfe.oeffne(x);
    JTextField name = fokussiereName(f);
    DsvTestHilfe.aufEdt(() -> { name.setText("Mit Cursor"); return null; });
    DsvTestHilfe.meldungen.clear();
    // Index 2 cancels the save question, so opening goes no further.
    DsvTestHilfe.antworten.add(2); // Abbrechen
    DsvTestHilfe.menue(f, "Öffnen");
    assertTrue(DsvTestHilfe.letzteMeldung().contains("Möchten Sie die Änderungen speichern?"));
    DsvTestHilfe.meldungen.clear();
    DsvTestHilfe.antworten.add(0); // Ja
    // Index 0 answers yes; closing must save the field's text and report success.
    assertTrue(DsvTestHilfe.aufEdt(() -> f.closeFrame()));
    assertTrue(DsvTestHilfe.letzteMeldung().contains("Möchten Sie die Änderungen speichern?"));
    assertTrue(new String(Files.readAllBytes(x.toPath()), StandardCharsets.ISO_8859_1).contains("<name>Mit Cursor</name>"));
    assertFalse(ArchivTest.timer(f).isRunning());
  }

  @Test
  void neuerServiceWirdAngelegtUndGespeichert() throws Exception {
    // Makes sure the program has started before a frame without a file is created.
    DsvTestHilfe.start();
    DsvTestHilfe.meldungen.clear();
    File ziel = new File(Files.createTempDirectory("dsv").toFile(), "neu.xml");
    DsvFrame f = DsvTestHilfe.aufEdt(() -> new DsvFrame());
    // The chooser for the new service gets the target file.
    DsvTestHilfe.antworten.add(ziel);
    DsvTestHilfe.menue(f, "neuen Service anlegen");
    assertTrue(ziel.exists());
    DsvFrame g = DsvTestHilfe.oeffne(ziel);
    Element s = service(g);
    // A new service gets a reference starting with "ID-", change kind "neu" and a non-empty
    // last-change timestamp.
    assertTrue(s.getAttribute("referenz").startsWith("ID-"));
    assertEquals("neu", s.getElementsByTagName("aenderungsart").item(0).getTextContent());
    assertFalse(s.getElementsByTagName("letzteAenderung").item(0).getTextContent().isEmpty());
    assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());
    DsvTestHilfe.aufEdt(() -> { f.dispose(); g.dispose(); return null; });
  }

  @Test
  void nichtWohlgeformteDateiBrichtAb() throws Exception {
    DsvTestHilfe.start();
    File x = new File(Files.createTempDirectory("dsv").toFile(), "kaputt.xml");
    Files.write(x.toPath(), "<service><info></service>".getBytes());
    // exitStatus is cleared so that only an exit attempt from this load is seen.
    DsvTestHilfe.exitStatus = null;
    DsvFrame f = DsvTestHilfe.oeffne(x);
    // A file that is not well-formed must make the program try to exit with status 2, after a
    // message that names the file.
    assertEquals(Integer.valueOf(2), DsvTestHilfe.exitStatus);
    assertTrue(DsvTestHilfe.letzteMeldung().contains("kaputt.xml"), DsvTestHilfe.letzteMeldung());
    DsvTestHilfe.aufEdt(() -> { f.dispose(); return null; });
  }

  @Test
  void anderesDokumentImSelbenFensterErsetztFelderUndSatzarten() throws Exception {
    File a = DsvTestHilfe.kopie("beispiel/beispiel.xml", "a.xml");
    File b = DsvTestHilfe.kopie("beispiel/beispiel.xml", "b.xml");
    DsvFrame f = DsvTestHilfe.oeffne(a);
    Element alt = service(f);
    // The nodes of the first document are requested before the switch, so the later check shows
    // that the second document does not get nodes from the first.
    DsvTestHilfe.aufEdt(() -> f.getFelderNode(alt));
    DsvTestHilfe.aufEdt(() -> f.getSatzartenNode(alt));
    DsvTestHilfe.antworten.add(b);
    DsvTestHilfe.menue(f, "Öffnen");
    assertTrue(f.getTitle().endsWith("b.xml"));
    Element s = service(f);
    assertSame(s.getOwnerDocument(), DsvTestHilfe.aufEdt(() -> f.getFelderNode(s)).getOwnerDocument());
    assertSame(s.getOwnerDocument(), DsvTestHilfe.aufEdt(() -> f.getSatzartenNode(s)).getOwnerDocument());
    DsvTestHilfe.aufEdt(() -> { f.dispose(); return null; });
  }

  @Test
  void schliessenFragtNachUndLetztesFensterBeendet() throws Exception {
    DsvTestHilfe.start();
    File x = DsvTestHilfe.kopie("beispiel/beispiel.xml", "zu.xml");
    DsvFrame f = DsvTestHilfe.oeffne(x);
    // Takes a snapshot of the open frames; the window opened by "Neu" is the one that is not in
    // it.
    java.util.List<Frame> vorher = java.util.Arrays.asList(DsvTestHilfe.aufEdt(() -> Frame.getFrames()));
    DsvTestHilfe.menue(f, "Neu");
    DsvFrame neu = DsvTestHilfe.aufEdt(() -> {
      for (Frame fr : Frame.getFrames()) if (!vorher.contains(fr)) return (DsvFrame) fr;
      return null;
    });
    assertTrue(neu.isShowing());
    DsvTestHilfe.antworten.add(x);
    DsvTestHilfe.menue(neu, "Öffnen");
    DsvTestHilfe.aufEdt(() -> { neu.setDataModified(); return null; });
    DsvTestHilfe.meldungen.clear();
    DsvTestHilfe.antworten.add(2); // Abbrechen
    // DSV.closeFrame returns false when the save question is cancelled.
    assertFalse(DsvTestHilfe.aufEdt(() -> DSV.closeFrame(neu)));
    assertTrue(DsvTestHilfe.letzteMeldung().contains("Möchten Sie die Änderungen speichern?"));
    // A dismissed question must keep the window open, just as Abbrechen does.
    DsvTestHilfe.antworten.add(javax.swing.JOptionPane.CLOSED_OPTION); // Frage weggeklickt
    assertFalse(DsvTestHilfe.aufEdt(() -> DSV.closeFrame(neu)));
    assertTrue(neu.isDisplayable());
    DsvTestHilfe.exitStatus = null;
    DsvTestHilfe.antworten.add(1); // Nein
    // Answering no when quitting makes the program call exit with status 0; the security manager
    // turns that into ExitException, which reaches the test through menue.
    assertThrows(DsvTestHilfe.ExitException.class, () -> DsvTestHilfe.menue(neu, "Beenden"));
    assertEquals(Integer.valueOf(0), DsvTestHilfe.exitStatus);
    assertFalse(neu.isDisplayable());
    DsvTestHilfe.aufEdt(() -> { f.dispose(); return null; });
  }
}
