/*
 * Tests producing result documents from stylesheets and batch files, the help menus, and the
 * command-line transformation in DsvStatic. Before the class runs, a batch file and a stylesheet
 * with a broken XPath are written into the stylesheet directory so that they appear in the
 * selection lists, and both are removed afterwards. Whether a file or help page was opened is
 * checked through the protocol file named by RUNDLL32_PROTOKOLL, which protokoll reads once it
 * exists. The dialog helpers queue their clicks with invokeLater because the dialogs are modal,
 * and then wait for each dialog by its title.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J3, J15, J18: Ergebnisdokumente, Hilfe und die Transformation auf der Kommandozeile. */
public class StylesheetTest {

  static final File XSL = Stylesheets.getStylesheetVerzeichnis();
  static final File BAT = new File(XSL, "liste.bat");
  static final File KAPUTT = new File(XSL, "kaputt.xsl");
  /**
   * The environment variable must be set; otherwise System.getenv returns null and new File(null)
   * throws a NullPointerException while the class loads.
   */
  static final File PROTOKOLL = new File(System.getenv("RUNDLL32_PROTOKOLL"));

  /**
   * Vor dem ersten Aufbau der Stylesheet-Liste: ein fehlerhaftes Stylesheet und eine Batch-Datei,
   * die auch unter sh laeuft (sie endet in Zeile 4, vor der Klammer des Copyright-Vermerks).
   */
  @BeforeAll
  static void zusaetzlicheTransformationen() throws Exception {
    // Under sh, the fourth line runs echo and exit 0 after the unknown @rem command fails, so the
    // later lines are never reached and the echo shows up on System.out.
    Files.write(BAT.toPath(), ("@rem satzart\n@rem txt\n@rem liste.txt\n@rem Liste per Batch; echo Batch laeuft; exit 0\n@rem (c) GDV\n"
        + "echo Batch laeuft\n").getBytes(StandardCharsets.ISO_8859_1));
    BAT.setExecutable(true);
    kaputt(KAPUTT, "foo((");
    // Deleting the protocol first means protokoll waits for entries written during these tests.
    PROTOKOLL.delete();
  }

  /** Ein Stylesheet mit einem Fehler im XPath-Ausdruck. */
  static void kaputt(File f, String select) throws Exception {
    // The five leading comments form the header that the selection list shows, like the @rem lines
    // of the batch file. The select text is inserted unescaped into the XPath attribute.
    Files.write(f.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
        + "<!-- satzart --><!-- html --><!-- kaputt.html --><!-- Kaputtes Stylesheet --><!-- (c) GDV -->"
        + "<xsl:template match=\"/\"><xsl:value-of select=\"" + select + "\"/></xsl:template></xsl:stylesheet>").getBytes(StandardCharsets.ISO_8859_1));
  }

  @AfterAll
  static void aufraeumen() {
    BAT.delete();
    KAPUTT.delete();
  }

  static JDialog auswahl(DsvFrame f, String element) throws Exception {
    // The click is queued so that the modal selection dialog can open without blocking this EDT
    // call.
    DsvTestHilfe.aufEdt(() -> { SwingUtilities.invokeLater(() -> DsvTestHilfe.knopf(f.getContentPane(), "Ergebnisdokumente erzeugen").doClick(0)); return null; });
    return DsvTestHilfe.dialog("Auswahlliste zu <" + element + ">");
  }

  /** Markiert die Zeile mit dieser Beschreibung (ohne: keine) und klickt den Knopf. */
  static void erzeuge(JDialog d, String beschreibung, String knopf) throws Exception {
    JTable t = DsvTestHilfe.finde(d.getContentPane(), JTable.class);
    DsvTestHilfe.aufEdt(() -> {
      // A null description matches no row, so nothing is selected; if several rows match, the last
      // one stays selected.
      for (int i = 0; i < t.getRowCount(); i++) if (t.getValueAt(i, 0).equals(beschreibung)) t.setRowSelectionInterval(i, i);
      SwingUtilities.invokeLater(() -> DsvTestHilfe.knopf(d.getContentPane(), knopf).doClick(0));
      return null;
    });
    // Only a generate click with a selected row is expected to close the dialog. In that case it
    // waits up to 100 × 100 ms, about ten seconds, for the dialog to disappear.
    boolean schliesst = beschreibung != null && knopf.startsWith("Erzeugen");
    for (int i = 0; i < 100 && d.isShowing() && schliesst; i++) Thread.sleep(100);
    DsvTestHilfe.warteAufEdt();
  }

  static String protokoll() throws Exception {
    // Waits up to 50 × 100 ms for the file to appear, then 200 ms more so that writes can finish.
    // The file is read in the platform default charset.
    for (int i = 0; i < 50 && !PROTOKOLL.exists(); i++) Thread.sleep(100);
    Thread.sleep(200);
    return new String(Files.readAllBytes(PROTOKOLL.toPath()));
  }

  @Test
  void ergebnisdokumenteZurSatzart() throws Exception {
    DsvFrame f = ListenTest.oeffneKopie("ergebnis.xml");
    File ergebnis = new File(f.getArbeitsVerzeichnis(), "Ergebnisdokumente");
    DsvTestHilfe.waehle(f, "Satzarten", "0100 Vorsatz");
    JDialog d = auswahl(f, "satzart");
    JTable t = DsvTestHilfe.finde(d.getContentPane(), JTable.class);
    // WerteTest.spalte joins column 0 with commas; the four descriptions include the two files
    // written in zusaetzlicheTransformationen.
    assertEquals("Kaputtes Stylesheet,Liste per Batch; echo Batch laeuft; exit 0,Satzart mit ihren Feldern als HTML-Seite,Satzarten mit ihren Feldern als PDF,",
        WerteTest.spalte(t, 0));
    assertEquals("satzarten.pdf", t.getValueAt(3, 1));
    // With no description, no row is selected, so generating only shows a hint.
    erzeuge(d, null, "Erzeugen");
    assertEquals("Erst eine Zeile markieren!", DsvTestHilfe.letzteMeldung());
    erzeuge(d, "Satzart mit ihren Feldern als HTML-Seite", "Erzeugen");
    String html = new String(Files.readAllBytes(new File(ergebnis, "satzart.html").toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(html.contains("<h2>Satzart 0100 Vorsatz</h2>"), html);
    assertTrue(html.contains("<td>2</td><td>Kundennummer</td><td>5</td><td>10</td>"), html);
    assertTrue(html.contains("<td>5</td><td>Laufende Nummer</td><td>254</td><td>3</td>"), html);
    // Only the selected Satzart is rendered, so the other Satzart's name is absent.
    assertFalse(html.contains("Daten"));

    erzeuge(auswahl(f, "satzart"), "Satzarten mit ihren Feldern als PDF", "Erzeugen & Anzeigen");
    File pdf = new File(ergebnis, "satzarten.pdf");
    assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    // The intermediate .fo file is expected to be gone once the PDF is built.
    assertFalse(new File(ergebnis, "satzarten.fo").exists());
    // Erzeugen & Anzeigen also passes the PDF on for display, which the protocol records.
    assertTrue(protokoll().contains("url.dll,FileProtocolHandler " + pdf), protokoll());

    PrintStream alt = System.out;
    ByteArrayOutputStream aus = new ByteArrayOutputStream();
    // Redirects System.out so the batch's echo can be checked; the finally block restores it even
    // if a step fails.
    System.setOut(new PrintStream(aus, true));
    // eine Batch-Datei in einem Ordner mit Leerzeichen, die viel auf stderr schreibt
    File ordner = new File(f.getArbeitsVerzeichnis(), "mit Leerzeichen");
    File bat = new File(ordner, "fehler.bat");
    ordner.mkdir();
    // The script writes 10000 lines to stderr and then creates fertig.txt next to itself. If
    // stderr were not read, the child could block on a full pipe, and the 30-second timeout would
    // fail the test.
    Files.write(bat.toPath(), ("i=0; while [ $i -lt 10000 ]; do echo Fehlerzeile $i >&2; i=$((i+1)); done\n"
        + "echo fertig > \"$(dirname \"$0\")/fertig.txt\"\n").getBytes(StandardCharsets.ISO_8859_1));
    bat.setExecutable(true);
    try {
      erzeuge(auswahl(f, "satzart"), "Liste per Batch; echo Batch laeuft; exit 0", "Erzeugen");
      assertTimeoutPreemptively(java.time.Duration.ofSeconds(30),
          () -> new Batch(bat, "satzart", "Fehler", "fertig.txt", "txt").transform(null, null, ordner));
    } finally {
      System.setOut(alt);
    }
    assertTrue(aus.toString().contains("Batch laeuft"), aus.toString());
    assertTrue(new File(ordner, "fertig.txt").exists());

    erzeuge(auswahl(f, "satzart"), "Kaputtes Stylesheet", "Erzeugen");
    // The broken stylesheet yields an error dialog whose text names the file and the faulty
    // expression.
    JDialog fehler = DsvTestHilfe.dialog("Fehler bei der Stylesheet-Transformation:");
    String meldung = DsvTestHilfe.finde(fehler.getContentPane(), JTextArea.class).getText();
    assertTrue(meldung.contains("kaputt.xsl") && meldung.contains("foo"), meldung);
    DsvTestHilfe.aufEdt(() -> { DsvTestHilfe.knopf(fehler.getContentPane(), "OK").doClick(0); return null; });

    DsvTestHilfe.waehle(f);
    JDialog s = auswahl(f, "service");
    // For the service element, only the PDF stylesheet is offered.
    assertEquals("Satzarten mit ihren Feldern als PDF,", WerteTest.spalte(DsvTestHilfe.finde(s.getContentPane(), JTable.class), 0));
    erzeuge(s, "Satzarten mit ihren Feldern als PDF", "Hilfe");
    // Hilfe opens the stylesheet help through the protocol instead of generating anything.
    assertTrue(protokoll().contains("url.dll,FileProtocolHandler " + new File(XSL, "stylesheethilfe.html")), protokoll());
    DsvTestHilfe.aufEdt(() -> { DsvTestHilfe.knopf(s.getContentPane(), "Abbruch").doClick(0); return null; });
  }

  @Test
  void hilfemenuesOeffnenIhreDateien() throws Exception {
    DsvFrame f = ListenTest.oeffneKopie("hilfe.xml");
    DsvTestHilfe.menue(f, "Benutzerhilfe");
    DsvTestHilfe.menue(f, "Stylesheethilfe");
    // Both menu items must have written to the protocol.
    String p = protokoll();
    assertTrue(p.contains("url.dll,FileProtocolHandler " + new File(DSV.getDSVVerzeichnis(), "benutzerhilfe.html")), p);
    assertTrue(p.contains("stylesheethilfe.html"), p);
    assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());
  }

  @Test
  void kommandozeilenTransformation() throws Exception {
    DsvTestHilfe.start();
    File dir = Files.createTempDirectory("static").toFile();
    File aus = new File(dir, "aus.html");
    // Resets exitStatus so that a value left by an earlier call cannot satisfy the check.
    DsvTestHilfe.exitStatus = null;
    // main is expected to end with DsvTestHilfe.ExitException, after which exitStatus holds the
    // status it ended with.
    assertThrows(DsvTestHilfe.ExitException.class, () -> DsvStatic.main(new String[] {"beispiel/beispiel.xml",
        new File(XSL, "satzart_html.xsl").getPath(), aus.getPath(), "referenz", "",
        "arbeitsverzeichnis", "beispiel", "unbenutzt", "x"}));
    assertEquals(Integer.valueOf(0), DsvTestHilfe.exitStatus);
    String html = new String(Files.readAllBytes(aus.toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(html.contains("<h2>Satzart 0100 Vorsatz</h2>") && html.contains("<h2>Satzart 0200 Daten</h2>"), html);
    assertTrue(html.contains("Spezifikation des Beispielservice (externes Dokument)."), html);
    // The remark of the Vorsatz is expected to be split into tspan lines.
    assertTrue(html.contains("<tspan x=\"0\" dy=\"1em\">Der Vorsatz steht am Anfang jeder Datei</tspan>\n"
        + "<tspan x=\"0\" dy=\"1em\">und nennt den Absender mit seiner Kundennummer.</tspan>"), html);

    DsvTestHilfe.meldungen.clear();
    File kaputt = new File(dir, "kaputt.xsl");
    // "1 +" is an incomplete XPath expression, so main must exit with status 1 and record exactly
    // one message.
    kaputt(kaputt, "1 +");
    assertThrows(DsvTestHilfe.ExitException.class, () -> DsvStatic.main(new String[] {"beispiel/beispiel.xml",
        kaputt.getPath(), aus.getPath()}));
    assertEquals(Integer.valueOf(1), DsvTestHilfe.exitStatus);
    assertEquals(1, DsvTestHilfe.meldungen.size());
    // das Ziel liegt in einem Ordner, den es nicht gibt
    assertThrows(DsvTestHilfe.ExitException.class, () -> DsvStatic.main(new String[] {"beispiel/beispiel.xml",
        new File(XSL, "satzart_html.xsl").getPath(), new File(dir, "fehlt/aus.html").getPath()}));
    // A missing target folder is reported as a TransformerException.
    assertEquals(Integer.valueOf(1), DsvTestHilfe.exitStatus);
    assertTrue(DsvTestHilfe.letzteMeldung().startsWith("TransformerException: "), DsvTestHilfe.letzteMeldung());
    assertThrows(DsvTestHilfe.ExitException.class, () -> DsvStatic.main(new String[] {"fehlt.xml",
        KAPUTT.getPath(), aus.getPath()}));
    // A missing input file exits with status 1 and a message that names the file.
    assertEquals(Integer.valueOf(1), DsvTestHilfe.exitStatus);
    assertTrue(DsvTestHilfe.letzteMeldung().contains("fehlt.xml"), DsvTestHilfe.letzteMeldung());
  }
}
