/*
 * Drives the editing panels and the tree context menu of a DsvFrame on a private copy of the
 * example file, and checks each edit both in the widgets and in the DOM behind the selected
 * DsvNode. Widgets are found by their label through DsvTestHilfe and changed on the event dispatch
 * thread. Each widget is then left so that the panel writes its value back. Both tests then save,
 * reopen the file in a second frame and compare what came back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** Abschnitt F und G: Paneele, Aenderungskennzeichen, Kontextmenue. */
public class EditierTest {

  /**
   * Replaces the whole content through the selection rather than setText, so the text enters the
   * way typing would. The lambda returns null only because aufEdt expects a value.
   */
  static void tippe(JFormattedTextField t, String text) throws Exception {
    DsvTestHilfe.aufEdt(() -> {
      t.selectAll();
      t.replaceSelection(text);
      return null;
    });
  }

  @Test
  void feldPaneelSchreibtJedesFeldBeimVerlassenUndMarkiertDieAenderung() throws Exception {
    DsvFrame f = ListenTest.oeffneKopie("paneel.xml");
    DsvNode feld = DsvTestHilfe.waehle(f, "Felder", "Kundennummer");
    Container r = DsvTestHilfe.rechts(f);
    JTextField name = (JTextField) DsvTestHilfe.neben(r, "Name");
    JTextField bytes = (JTextField) DsvTestHilfe.neben(r, "Anzahl Bytes");
    JComboBox<?> typ = (JComboBox<?>) DsvTestHilfe.neben(r, "Datentyp");
    // The remark area is taken as the second JTextArea of the panel, so this depends on the order
    // in which the panel adds its text areas.
    JTextArea bemerkung = DsvTestHilfe.alle(r, JTextArea.class).get(1);
    DsvTestHilfe.aufEdt(() -> { name.setText("Kundennr äß"); return null; });
    // Values reach the DOM only when a widget is left, so each change is followed by verlasse
    // before the next widget is touched.
    DsvTestHilfe.verlasse(name);
    DsvTestHilfe.aufEdt(() -> {
      bytes.setText("");
      // Each replaceSelection inserts at the caret, so the accepted digits build the value 15.
      for (String z : new String[] {"1", "x", "5"}) bytes.replaceSelection(z); // x wird abgewiesen
      return null;
    });
    DsvTestHilfe.verlasse(bytes);
    DsvTestHilfe.aufEdt(() -> { typ.setSelectedItem("Alphanumerisch"); return null; });
    DsvTestHilfe.verlasse(typ);
    DsvTestHilfe.aufEdt(() -> { bemerkung.setText("Zeile eins\nZeile zwei"); return null; });
    DsvTestHilfe.verlasse(bemerkung);
    Element e = (Element) feld.domNode;
    assertEquals("Kundennr äß", DsvTestHilfe.kind(feld, "name"));
    assertEquals("15", DsvTestHilfe.kind(feld, "bytes"));
    assertEquals("Alphanumerisch", DsvTestHilfe.kind(feld, "datentyp"));
    // A line break in the remark is stored as a br element between two text nodes, which puts it
    // at child index 1.
    assertEquals("br", e.getElementsByTagName("bemerkung").item(0).getChildNodes().item(1).getNodeName());
    assertEquals("versionsrelevante Änderung", DsvTestHilfe.kind(feld, "aenderungsart"));

    JFormattedTextField datum = (JFormattedTextField) DsvTestHilfe.neben(DsvTestHilfe.rechts(f), "letzte Änderung");
    tippe(datum, "01.02.2025 10:11:12");
    DsvTestHilfe.verlasse(datum);
    assertEquals("01.02.2025 10:11:12", DsvTestHilfe.kind(feld, "letzteAenderung"));

    // ein Datentyp, der nicht in der Liste steht, bleibt beim Verlassen ohne Auswahl stehen
    DsvNode betrag = DsvTestHilfe.waehle(f, "Felder", "Betrag");
    // Changes the DOM without going through the panel. Selecting Felder and then Betrag again
    // rebuilds the panel from the DOM, so the combo box shows a value it does not list.
    DsvTestHilfe.aufEdt(() -> { ((Element) betrag.domNode).getElementsByTagName("datentyp").item(0).setTextContent("Gepackt"); return null; });
    DsvTestHilfe.waehle(f, "Felder");
    DsvTestHilfe.waehle(f, "Felder", "Betrag");
    DsvTestHilfe.verlasse(DsvTestHilfe.neben(DsvTestHilfe.rechts(f), "Datentyp"));
    assertEquals("Gepackt", DsvTestHilfe.kind(betrag, "datentyp"));

    // Dezimalzahl und Ja/Nein im Paneel des Service
    DsvNode service = DsvTestHilfe.waehle(f);
    Container s = DsvTestHilfe.rechts(f);
    JTextField erhoehung = (JTextField) DsvTestHilfe.neben(s, "Versionserhoehung");
    javax.swing.JCheckBox entwurf = (javax.swing.JCheckBox) DsvTestHilfe.neben(s, "Entwurf");
    DsvTestHilfe.aufEdt(() -> { erhoehung.setText(""); erhoehung.replaceSelection("0,25"); return null; }); // Komma abgewiesen
    DsvTestHilfe.verlasse(erhoehung);
    DsvTestHilfe.aufEdt(() -> { entwurf.setSelected(false); return null; });
    DsvTestHilfe.verlasse(entwurf);
    // After the rejected comma input, leaving the field is expected to store 0.0.
    assertEquals("0.0", DsvTestHilfe.kind(service, "versionserhoehung"));
    DsvTestHilfe.aufEdt(() -> { erhoehung.setText("0.25"); return null; });
    DsvTestHilfe.verlasse(erhoehung);
    assertEquals("0.25", DsvTestHilfe.kind(service, "versionserhoehung"));
    // An unchecked box is stored as 0.
    assertEquals("0", DsvTestHilfe.kind(service, "entwurf"));

    DsvTestHilfe.menue(f, "Speichern");
    // Reopening the saved file in a new frame shows that the edits survive saving, including the
    // renamed field, which is now found only by its new name.
    DsvFrame g = DsvTestHilfe.oeffne(new File(f.getArbeitsVerzeichnis(), "paneel.xml"));
    DsvNode neu = DsvTestHilfe.waehle(g, "Felder", "Kundennr äß");
    // The br element comes back as a newline in the remark area.
    assertEquals("Zeile eins\nZeile zwei", DsvTestHilfe.alle(DsvTestHilfe.rechts(g), JTextArea.class).get(1).getText());
    assertEquals("01.02.2025 10:11:12", DsvTestHilfe.kind(neu, "letzteAenderung"));
    assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());
  }

  @Test
  void kontextmenueLegtAnKopiertFuegtEinUndLoescht() throws Exception {
    DsvFrame f = ListenTest.oeffneKopie("kontext.xml");
    DsvNode felder = DsvTestHilfe.waehle(f, "Felder");
    // Counts are taken before each action, so the assertions hold whatever the example file
    // contains.
    int anzahlFelder = felder.childCount();
    DsvTestHilfe.kontext(felder, "Neu");
    assertEquals(anzahlFelder + 1, felder.childCount());

    DsvNode sa = DsvTestHilfe.waehle(f, "Satzarten", "0200 Daten");
    int k = sa.childCount();
    DsvTestHilfe.kontext(sa, "neue FeldGruppe");
    // The new group is appended, so it sits at the old child count k.
    DsvNode gruppe = sa.child(k);
    assertEquals("feldgruppe", gruppe.getNodeName());
    DsvTestHilfe.kontext(gruppe, "neue Feldreferenz (in der Gruppe)");
    assertEquals("feldreferenz", gruppe.child(0).getNodeName());

    DsvNode satzarten = DsvTestHilfe.waehle(f, "Satzarten");
    int anzahlSa = satzarten.childCount();
    DsvTestHilfe.kontext(sa, "Kopieren");
    DsvTestHilfe.kontext(felder.child(0), "Einfügen"); // eine Satzart passt nicht zu den Feldern
    // The rejected paste leaves the field count at its value after Neu.
    assertEquals(anzahlFelder + 1, felder.childCount());
    DsvTestHilfe.kontext(sa, "Einfügen");
    assertEquals(anzahlSa + 1, satzarten.childCount());
    // The pasted Satzart must carry a referenz value of its own, not the one of the entry it was
    // copied from.
    String id1 = ((Element) satzarten.child(anzahlSa - 1).domNode).getAttribute("referenz");
    String id2 = ((Element) satzarten.child(anzahlSa).domNode).getAttribute("referenz");
    assertNotEquals(id1, id2);

    DsvNode laufend = DsvTestHilfe.waehle(f, "Felder", "Laufende Nummer");
    DsvTestHilfe.kontext(laufend, "virtuell Löschen");
    assertEquals("gelöscht", DsvTestHilfe.kind(laufend, "aenderungsart"));
    // A virtually deleted node stays in the tree, with its name shown in brackets.
    assertNotNull(DsvTestHilfe.waehle(f, "Felder", "[Laufende Nummer]"));

    DsvTestHilfe.antworten.add(0); // Ja, loeschen
    // Deletes the field that Neu appended at index anzahlFelder; the queued answer confirms the
    // prompt.
    DsvTestHilfe.kontext(felder.child(anzahlFelder), "Löschen");
    assertEquals(anzahlFelder, felder.childCount());

    DsvTestHilfe.menue(f, "Speichern");
    // Messages from saving are discarded, so only those from reopening are checked.
    DsvTestHilfe.meldungen.clear();
    DsvFrame g = DsvTestHilfe.oeffne(new File(f.getArbeitsVerzeichnis(), "kontext.xml"));
    assertEquals(anzahlSa + 1, DsvTestHilfe.waehle(g, "Satzarten").childCount());
    assertTrue(DsvTestHilfe.meldungen.isEmpty(), DsvTestHilfe.meldungen.toString());

    // die Zwischenablage gilt fuer alle Fenster
    DsvTestHilfe.kontext(DsvTestHilfe.waehle(f, "Felder", "Betrag"), "Kopieren");
    DsvNode andereFelder = DsvTestHilfe.waehle(g, "Felder");
    DsvTestHilfe.kontext(andereFelder, "Einfügen");
    assertEquals("Betrag", DsvTestHilfe.kind(andereFelder.child(andereFelder.childCount() - 1), "name"));
    // The node pasted into frame g must belong to g's own document, so a paste across frames
    // imports the node into the target document.
    assertSame(andereFelder.domNode.getOwnerDocument(), andereFelder.child(andereFelder.childCount() - 1).domNode.getOwnerDocument());
  }
}
