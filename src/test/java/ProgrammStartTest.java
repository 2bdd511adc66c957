/*
 * Starts the program through DsvTestHilfe.start and checks the main window: a visible frame with a
 * title, the menus Datei, Archiv and Hilfe in that order, and a toolbar of two components that
 * includes the new-window button.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

/** J1: der Start wie DSV.main, mit den Einstellungen aus der ausgelieferten Datei. */
public class ProgrammStartTest {

  @Test
  void startOeffnetLeeresHauptfensterMitMenues() throws Exception {
    DsvTestHilfe.start();
    DsvFrame f = DsvTestHilfe.startFenster;
    assertTrue(DsvTestHilfe.startFensterSichtbar, "kein Hauptfenster oder eine Warnung");
    assertFalse(f.getTitle().isEmpty());
    assertEquals("Datei", f.getJMenuBar().getMenu(0).getText());
    assertEquals("Archiv", f.getJMenuBar().getMenu(1).getText());
    assertEquals("Hilfe", f.getJMenuBar().getMenu(2).getText());
    JToolBar tb = DsvTestHilfe.finde(f.getContentPane(), JToolBar.class);
    assertEquals(2, tb.getComponentCount());
    assertNotNull(DsvTestHilfe.knopf(tb, "Öffnet ein zusätzliches Fenster"));
  }
}
