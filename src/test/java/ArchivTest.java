/*
 * Tests archiving, freezing and thawing, signatures, viewer mode, the structure upgrade and
 * autosave by clicking through a DsvFrame with DsvTestHilfe. Each test works on a copy in its own
 * temporary directory. Dialog answers are queued in DsvTestHilfe.antworten before the click that
 * opens the dialogs, and they are used in the order the dialogs appear: a File goes to a file
 * chooser and an Integer is an option index. Results are checked by reading the written files, by
 * checking the recorded messages, and by reading the frame's private timer through reflection.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** J9-J13, J16, J17, J19: Archiv, Einfrieren, Auftauen, Signatur, Viewer, Struktur-Upgrade, Autosave. */
public class ArchivTest {

  /** Das Beispiel mit seinem externen Dokument in einem eigenen Arbeitsverzeichnis. */
  static File arbeitskopie(String name) throws Exception {
    // Puts the external document into ExterneDokumente next to the XML copy, so that packing and
    // freezing find it in the same working directory as the XML file.
    File x = DsvTestHilfe.kopie("beispiel/beispiel.xml", name);
    File ext = new File(x.getParentFile(), "ExterneDokumente");
    ext.mkdir();
    Files.copy(new File("beispiel/ExterneDokumente/Spezifikation.txt").toPath(), new File(ext, "Spezifikation.txt").toPath());
    return x;
  }

  static File einziges(File dir, String endung) {
    // Fails unless exactly one file has the suffix, and the failure message shows what the
    // directory does contain.
    File[] l = dir.listFiles((d, n) -> n.endsWith(endung));
    assertEquals(1, l.length, dir + ": " + java.util.Arrays.toString(dir.list()));
    return l[0];
  }

  static List<String> eintraege(File zip) throws Exception {
    List<String> l = new ArrayList<String>();
    try (ZipFile z = new ZipFile(zip)) {
      // Each entry becomes its name, plus a space and the entry comment when there is one, for
      // example "archiv.xml DSV-Datei", in the order the zip lists them.
      for (ZipEntry e : Collections.list(z.entries())) l.add(e.getName() + (e.getComment() == null ? "" : " " + e.getComment()));
    }
    return l;
  }

  static javax.swing.Timer timer(DsvFrame f) throws Exception {
    // The autosave timer is a private field, so reflection is the only way to check whether it
    // runs or to fire its listener directly.
    java.lang.reflect.Field tf = DsvFrame.class.getDeclaredField("timer");
    tf.setAccessible(true);
    return (javax.swing.Timer) tf.get(f);
  }

  static String text(File f) throws Exception {
    // ISO-8859-1 maps each byte to one char, so umlauts such as "ö" in the assertions match only
    // if the file stores them as single Latin-1 bytes.
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
  }

  @Test
  void einpackenUndAuspackenInLeeresVerzeichnis() throws Exception {
    DsvTestHilfe.meldungen.clear();
    File x = arbeitskopie("archiv.xml");
    DsvFrame f = DsvTestHilfe.oeffne(x);
    DsvTestHilfe.menue(f, "Einpacken");
    File zip = einziges(new File(x.getParentFile(), "Eingepackt"), ".zip");
    // The archive name is the XML base name followed by an underscore and a 14-digit number.
    assertTrue(zip.getName().matches("archiv_\\d{14}\\.zip"), zip.getName());
    assertEquals(List.of("ExterneDokumente/Spezifikation.txt eingefroren mit DSV", "archiv.xml DSV-Datei"), eintraege(zip));

    File voll = Files.createTempDirectory("voll").toFile();
    new File(voll, "da.txt").createNewFile();
    // The first chooser is answered with the archive and the second with the target directory;
    // that target holds a file, so unpacking must refuse it.
    DsvTestHilfe.antworten.add(zip);
    DsvTestHilfe.antworten.add(voll);
    DsvTestHilfe.menue(f, "Auspacken");
    assertEquals("Das Arbeitsverzeichnis ist nicht leer, deshalb kann nicht ausgepackt werden!", DsvTestHilfe.letzteMeldung());

    File leer = Files.createTempDirectory("leer").toFile();
    DsvTestHilfe.antworten.add(zip);
    DsvTestHilfe.antworten.add(leer);
    DsvTestHilfe.menue(f, "Auspacken");
    // Both paths are made canonical so that two spellings of the same temporary directory still
    // compare equal.
    assertEquals(leer.getCanonicalFile(), f.getArbeitsVerzeichnis().getCanonicalFile());
    assertTrue(f.getTitle().endsWith("archiv.xml"));
    assertEquals("Spezifikation des Beispielservice (externes Dokument).\n",
        text(new File(leer, "ExterneDokumente/Spezifikation.txt")));
  }

  @Test
  void einfrierenUndAuftauen() throws Exception {
    DsvTestHilfe.meldungen.clear();
    File x = arbeitskopie("frost.xml");
    File dir = x.getParentFile();
    DsvFrame f = DsvTestHilfe.oeffne(x);
    // Index 0 picks the first option of the confirmation.
    DsvTestHilfe.antworten.add(0); // Ja, einfrieren
    DsvTestHilfe.menue(f, "Einfrieren");
    assertEquals("Die xml-Datei und die zugehörigen externen Dokumente wurden eingefroren!", DsvTestHilfe.letzteMeldung());
    File gefroren = einziges(new File(dir, "Eingefroren"), ".xml");
    File zip = einziges(new File(dir, "Eingefroren"), ".zip");
    // Freezing moves the work away: the original XML and the external document must no longer
    // exist in the working directory.
    assertFalse(x.exists());
    assertFalse(new File(dir, "ExterneDokumente/Spezifikation.txt").exists());
    String s = text(gefroren);
    assertTrue(s.contains("eingefroren=\"1\""));
    // The signature is an XML comment holding exactly 20 semicolon-terminated integers, which may
    // be negative.
    assertTrue(s.matches("(?s).*<!--(-?\\d+;){20}-->.*"), "keine Signatur");
    assertTrue(f.getTitle().endsWith(gefroren.getName()));
    // A frozen file is read-only here, so Save and the node's delete entry must be disabled.
    assertFalse(DsvTestHilfe.menuePunkt(f.getJMenuBar(), "Speichern").isEnabled());
    DsvNode daten = DsvTestHilfe.waehle(f, "Satzarten", "0200 Daten");
    assertEquals("1.0", DsvTestHilfe.kind(daten, "version")); // neue Satzart: Default-Version
    for (Object o : daten.getMenuItems())
      if (((javax.swing.JMenuItem) o).getText().equals("Löschen")) assertFalse(((javax.swing.JMenuItem) o).isEnabled());

    File leer = Files.createTempDirectory("tau").toFile();
    DsvTestHilfe.antworten.add(zip);
    DsvTestHilfe.antworten.add(leer);
    DsvTestHilfe.menue(f, "Auftauen");
    // Thawing writes the XML back under its original name, not under the frozen file name.
    File getaut = new File(leer, "frost.xml");
    assertEquals(getaut, einziges(leer, ".xml"));
    String t = text(getaut);
    // After thawing, every entry is reset to "keine Änderung": no entry may still be deleted or
    // carry the 9999 value, and none may keep a change kind.
    assertTrue(t.contains("eingefroren=\"0\"") && t.contains(">keine Änderung</aenderungsart>"));
    assertFalse(t.contains("<aenderungsart combobox=\"aenderungsartbox\">gelöscht<") || t.contains(">gelöscht</aenderungsart>"));
    assertFalse(t.contains("<wert>9999</wert>"));
    assertFalse(t.matches("(?s).*<aenderungsart[^>]*>(neu|Änderung|versionsrelevante Änderung)</aenderungsart>.*"));
    assertTrue(DsvTestHilfe.menuePunkt(f.getJMenuBar(), "Speichern").isEnabled());
    assertTrue(new File(leer, "ExterneDokumente/Spezifikation.txt").exists());

    // ein nicht eingefrorenes Archiv wird nicht aufgetaut
    DsvTestHilfe.menue(f, "Einpacken");
    File gepackt = einziges(new File(leer, "Eingepackt"), ".zip");
    File leer2 = Files.createTempDirectory("tau2").toFile();
    DsvTestHilfe.antworten.add(gepackt);
    DsvTestHilfe.antworten.add(leer2);
    DsvTestHilfe.menue(f, "Auftauen");
    assertTrue(DsvTestHilfe.letzteMeldung().contains("nicht eingefroren und wird deshalb nicht aufgetaut"));
    assertFalse(new File(leer2, getaut.getName()).exists());
    // The autosave timer is expected to be stopped after the refused thaw.
    assertFalse(timer(f).isRunning());
  }

  @Test
  void signaturUndViewer() throws Exception {
    DsvTestHilfe.meldungen.clear();
    File x = arbeitskopie("signiert.xml");
    File y = DsvTestHilfe.kopie("beispiel/beispiel.xml", "ohne.xml");
    File z = new File(x.getParentFile(), "geaendert.xml");
    DsvFrame f = DsvTestHilfe.oeffne(x);
    // The button is found by its tooltip or its text and clicked on the event thread.
    DsvTestHilfe.aufEdt(() -> { DsvTestHilfe.knopf(f.getContentPane(), "Signatur erzeugen").doClick(0); return null; });
    assertTrue(text(x).matches("(?s).*<!--(-?\\d+;){20}-->.*"), "keine Signatur");
    // ein Umlaut in der signierten Zeile geaendert
    Files.write(z.toPath(), text(x).replaceFirst("(<service[^\n]*?)Ä", "$1Ö").getBytes(StandardCharsets.ISO_8859_1));
    // Proves that the replacement hit something, so z really differs from the signed file.
    assertNotEquals(text(x), text(z));
    // viewerModus is static (setBoolean gets a null target), so the finally block resets it;
    // otherwise later tests in the same JVM would run in viewer mode.
    java.lang.reflect.Field viewer = DsvFrame.class.getDeclaredField("viewerModus");
    viewer.setAccessible(true);
    try {
      DsvTestHilfe.aufEdt(() -> { DsvTestHilfe.knopf(f.getContentPane(), "Viewer Modus anzeigen").doClick(0); return null; });
      // Switching to viewer mode can post more events, so the test waits for them before checking.
      DsvTestHilfe.warteAufEdt();
      assertTrue(DsvFrame.istViewer());
      assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());
      assertTrue(f.getTitle().endsWith("signiert.xml"));
      assertTrue(DsvTestHilfe.waehle(f, "Felder").hatSchreibschutz());
      // A copy that was never signed must be rejected with a message and a window title that names
      // the load failure.
      DsvFrame g = DsvTestHilfe.oeffne(y);
      assertTrue(DsvTestHilfe.letzteMeldung().contains("nicht die benötigte Signatur"));
      assertTrue(g.getTitle().contains("Datei konnte nicht geladen werden"));
      DsvTestHilfe.meldungen.clear();
      // The file changed after signing must be rejected as well.
      DsvTestHilfe.oeffne(z);
      assertTrue(DsvTestHilfe.letzteMeldung().contains("nicht die benötigte Signatur"));
    } finally {
      viewer.setBoolean(null, false);
    }
  }

  @Test
  void strukturUpgradeAlterEintraege() throws Exception {
    File x = DsvTestHilfe.kopie("beispiel/beispiel.xml", "alt.xml");
    // Turns the copy into the old structure: the DTD gets the shorter eintrag content model, and
    // aenderungsart and letzteAenderung are cut from every entry.
    String s = new String(Files.readAllBytes(x.toPath()), StandardCharsets.UTF_8)
        .replace("<!ELEMENT eintrag (wert,beschreibung,gruppe,aenderungsart,letzteAenderung)>", "<!ELEMENT eintrag (wert,beschreibung,gruppe)>")
        .replaceAll("(</gruppe>)\\s*<aenderungsart[^>]*>[^<]*</aenderungsart>\\s*<letzteAenderung>[^<]*</letzteAenderung>", "$1");
    Files.write(x.toPath(), s.getBytes(StandardCharsets.UTF_8));
    DsvTestHilfe.meldungen.clear();
    DsvFrame f = DsvTestHilfe.oeffne(x);
    assertTrue(DsvTestHilfe.meldungen.contains("Achtung, die XML-Datei entspricht noch der alten Datenstruktur!"), DsvTestHilfe.meldungen.toString());
    DsvTestHilfe.meldungen.clear();
    DsvTestHilfe.antworten.add(0); // Ja
    DsvTestHilfe.menue(f, "Struktur-Upgrade");
    assertTrue(DsvTestHilfe.letzteMeldung().startsWith("Upgrade der XML-Struktur abgeschlossen."), DsvTestHilfe.meldungen.toString());
    String t = text(x);
    assertTrue(t.contains("<!ELEMENT eintrag (wert,beschreibung,gruppe,aenderungsart,letzteAenderung)>"));
    // The upgrade inserts the default change kind and the fixed timestamp 01.01.2000 00:00:00
    // directly after each gruppe.
    assertTrue(t.contains("<gruppe>Steuersaetze</gruppe><aenderungsart combobox=\"aenderungsartbox\">keine Änderung</aenderungsart><letzteAenderung>01.01.2000 00:00:00</letzteAenderung>"), t);
    assertFalse(DsvTestHilfe.meldungen.contains("Achtung, die XML-Datei entspricht noch der alten Datenstruktur!"));
    // ohne noetiges Upgrade bleibt eine ungespeicherte Aenderung erhalten
    javax.swing.JTextField name = (javax.swing.JTextField) DsvTestHilfe.neben(DsvTestHilfe.rechts(f), "Name");
    // The edit reaches the document only when the field's focusLost listeners run, which verlasse
    // triggers.
    DsvTestHilfe.aufEdt(() -> { name.setText("Nach dem Upgrade"); return null; });
    DsvTestHilfe.verlasse(name);
    DsvTestHilfe.antworten.add(0);
    DsvTestHilfe.menue(f, "Struktur-Upgrade");
    assertEquals("Upgrade nicht nötig, XML-Struktur war schon aktuell.", DsvTestHilfe.letzteMeldung());
    // Even when no upgrade is needed, the file must contain the unsaved name afterwards.
    assertTrue(text(x).contains("<name>Nach dem Upgrade</name>"));
  }

  @Test
  void autosaveSchreibtReihum() throws Exception {
    File x = DsvTestHilfe.kopie("beispiel/beispiel.xml", "auto.xml");
    DsvFrame f = DsvTestHilfe.oeffne(x);
    javax.swing.Timer timer = timer(f);
    assertTrue(timer.isRunning());
    // The first listener is fired twice on the event thread instead of waiting for the real
    // interval.
    for (int i = 0; i < 2; i++)
      DsvTestHilfe.aufEdt(() -> { timer.getActionListeners()[0].actionPerformed(null); return null; });
    File dir = new File(x.getParentFile(), "AutoSave");
    // Two ticks must produce exactly bak1 and bak2, and no third backup.
    assertTrue(text(new File(dir, "auto.xml.bak1")).contains("gelöscht"));
    assertTrue(new File(dir, "auto.xml.bak2").exists());
    assertFalse(new File(dir, "auto.xml.bak3").exists());
  }
}
