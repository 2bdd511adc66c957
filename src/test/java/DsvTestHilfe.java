import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Startet das Programm einmal je JVM wie DSV.main und beantwortet seine
 * Dialoge: JOptionPanes werden mitgeschrieben und mit der naechsten Antwort
 * (Optionsindex) geschlossen, Dateiauswahlen mit der naechsten Datei (File
 * oder File[]; keine = Abbruch). System.exit des Programms wirft eine Exception.
 */
public class DsvTestHilfe {

  public static final List<String> meldungen = Collections.synchronizedList(new ArrayList<String>());
  public static final ConcurrentLinkedDeque<Object> antworten = new ConcurrentLinkedDeque<Object>();
  public static volatile Integer exitStatus;
  /** das Fenster, das DSV.main geoeffnet hat, und ob es ohne Warnung sichtbar war */
  public static DsvFrame startFenster;
  public static boolean startFensterSichtbar;
  private static boolean gestartet;

  public static class ExitException extends SecurityException {
    ExitException(int status) { super("System.exit(" + status + ")"); }
  }

  public static synchronized void start() throws Exception {
    if (gestartet) return;
    gestartet = true;
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {}
      public void checkExit(int status) {
        // nur das Programm (Standardpaket) wird angehalten, nicht Surefire
        if (StackWalker.getInstance().walk(s -> s.anyMatch(f -> f.getClassName().indexOf('.') < 0
            && !f.getClassName().startsWith("DsvTestHilfe")))) {
          exitStatus = status;
          throw new ExitException(status);
        }
      }
    });
    Thread t = new Thread(DsvTestHilfe::beantworten, "Dialogbeantworter");
    t.setDaemon(true);
    t.start();
    DSV.main(new String[0]);
    warteAufEdt();
    for (java.awt.Frame f : java.awt.Frame.getFrames())
      if (f instanceof DsvFrame) startFenster = (DsvFrame) f;
    startFensterSichtbar = startFenster.isShowing() && meldungen.isEmpty();
  }

  private static void beantworten() {
    while (true) {
      try {
        Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> {
          for (Window w : Window.getWindows()) {
            if (!(w instanceof JDialog) || !w.isShowing()) continue;
            JOptionPane op = finde((Container) w, JOptionPane.class);
            JFileChooser fc = finde((Container) w, JFileChooser.class);
            if (op != null && op.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
              meldungen.add(text(op));
              Object a = antworten.poll();
              int i = a instanceof Integer ? (Integer) a : 0;
              op.setValue(op.getOptions() != null ? op.getOptions()[i] : Integer.valueOf(i));
            } else if (fc != null && ((JDialog) w).getTitle() != null) {
              Object a = antworten.poll();
              if (a instanceof File[]) { fc.setSelectedFiles((File[]) a); fc.approveSelection(); }
              else if (a instanceof File) { fc.setSelectedFile((File) a); fc.approveSelection(); }
              else fc.cancelSelection();
            }
          }
        });
      } catch (Exception e) {
        // weiter beobachten
      }
    }
  }

  /** Texte aller Labels und Textfelder eines Dialogs oder der Meldung. */
  public static String text(Component c) {
    StringBuilder sb = new StringBuilder();
    if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String)
      return (String) ((JOptionPane) c).getMessage();
    if (c instanceof JLabel) sb.append(((JLabel) c).getText()).append('\n');
    if (c instanceof JTextComponent) sb.append(((JTextComponent) c).getText()).append('\n');
    if (c instanceof Container)
      for (Component k : ((Container) c).getComponents()) sb.append(text(k));
    return sb.toString();
  }

  public static <T> T finde(Container c, Class<T> klasse) {
    for (Component k : c.getComponents()) {
      if (klasse.isInstance(k)) return klasse.cast(k);
      if (k instanceof Container) {
        T t = finde((Container) k, klasse);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** Alle Komponenten der Klasse in c, in Reihenfolge. */
  public static <T> List<T> alle(Container c, Class<T> klasse) {
    List<T> l = new ArrayList<T>();
    for (Component k : c.getComponents()) {
      if (klasse.isInstance(k)) l.add(klasse.cast(k));
      if (k instanceof Container) l.addAll(alle((Container) k, klasse));
    }
    return l;
  }

  /** Wartet, bis die Ereignisse abgearbeitet und keine Meldungen mehr offen sind. */
  public static void warteAufEdt() throws Exception {
    for (int ruhig = 0; ruhig < 3; ) {
      SwingUtilities.invokeAndWait(() -> {});
      boolean offen = false;
      for (Window w : Window.getWindows())
        offen |= w instanceof JDialog && w.isShowing() && finde((Container) w, JOptionPane.class) != null;
      ruhig = offen ? 0 : ruhig + 1;
      Thread.sleep(offen ? 50 : 5);
    }
  }

  public static <T> T aufEdt(Callable<T> c) throws Exception {
    AtomicReference<T> r = new AtomicReference<T>();
    AtomicReference<Exception> fehler = new AtomicReference<Exception>();
    SwingUtilities.invokeAndWait(() -> {
      try { r.set(c.call()); } catch (Exception e) { fehler.set(e); }
    });
    if (fehler.get() != null) throw fehler.get();
    return r.get();
  }

  /** Kopiert das Beispiel (oder eine andere Datei) in ein eigenes Arbeitsverzeichnis. */
  public static File kopie(String quelle, String name) throws Exception {
    File dir = Files.createTempDirectory("dsv").toFile();
    File f = new File(dir, name);
    Files.copy(new File(quelle).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return f;
  }

  /** Oeffnet die Datei in einem neuen Hauptfenster, so wie DSV.main mit -x. */
  public static DsvFrame oeffne(File f) throws Exception {
    start();
    DsvFrame frame = aufEdt(() -> new DsvFrame(f.getAbsoluteFile()));
    warteAufEdt();
    return frame;
  }

  /** Klickt den Menuepunkt mit diesem Text; der Aufruf wartet, bis er fertig ist. */
  public static void menue(JFrame f, String text) throws Exception {
    aufEdt(() -> { menuePunkt(f.getJMenuBar(), text).doClick(0); return null; });
    warteAufEdt();
  }

  public static AbstractButton menuePunkt(JMenuBar bar, String text) {
    for (int i = 0; i < bar.getMenuCount(); i++) {
      JMenu m = bar.getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++)
        if (m.getItem(j) != null && text.equals(m.getItem(j).getText())) return m.getItem(j);
    }
    throw new IllegalArgumentException("kein Menuepunkt " + text);
  }

  /** Der Knopf mit diesem Tooltip oder Text in c. */
  public static AbstractButton knopf(Container c, String text) {
    for (AbstractButton b : alle(c, AbstractButton.class))
      if (text.equals(b.getToolTipText()) || text.equals(b.getText())) return b;
    throw new IllegalArgumentException("kein Knopf " + text);
  }

  /** Wartet bis zu 10 s auf einen sichtbaren Dialog mit diesem Titel. */
  public static JDialog dialog(String titel) throws Exception {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && titel.equals(((JDialog) w).getTitle())) return (JDialog) w;
      Thread.sleep(50);
    }
    throw new AssertionError("kein Dialog " + titel);
  }

  /** Waehlt im Baum den Knoten mit diesen Texten (unter dem Service) und gibt ihn zurueck. */
  public static DsvNode waehle(DsvFrame f, String... pfad) throws Exception {
    javax.swing.JTree t = finde(f.getContentPane(), javax.swing.JTree.class);
    return aufEdt(() -> {
      int zeile = 0;
      for (String name : pfad) {
        t.expandRow(zeile);
        int tiefe = t.getPathForRow(zeile).getPathCount() + 1;
        int gefunden = -1;
        for (int i = zeile + 1; i < t.getRowCount() && gefunden < 0; i++) {
          javax.swing.tree.TreePath p = t.getPathForRow(i);
          if (p.getPathCount() == tiefe && name.equals(p.getLastPathComponent().toString())) gefunden = i;
          if (p.getPathCount() < tiefe) break;
        }
        if (gefunden < 0) throw new AssertionError("kein Knoten " + name);
        zeile = gefunden;
      }
      t.setSelectionRow(zeile);
      return (DsvNode) t.getPathForRow(zeile).getLastPathComponent();
    });
  }

  /** Das Paneel rechts neben dem Baum. */
  public static Container rechts(DsvFrame f) {
    return (Container) finde(f.getContentPane(), javax.swing.JSplitPane.class).getRightComponent();
  }

  /** Die Komponente, die rechts neben dem Label mit diesem Text steht. */
  public static Component neben(Container c, String label) {
    for (JLabel l : alle(c, JLabel.class))
      if (label.equals(l.getText())) {
        Container p = l.getParent();
        for (int i = 0; i < p.getComponentCount(); i++)
          if (p.getComponent(i) == l) return p.getComponent(i + 1);
      }
    throw new AssertionError("kein Feld " + label);
  }

  /** Schickt focusLost an die Listener, so wie beim Verlassen des Feldes. */
  public static void verlasse(Component c) throws Exception {
    aufEdt(() -> {
      for (java.awt.event.FocusListener l : c.getFocusListeners())
        l.focusLost(new java.awt.event.FocusEvent(c, java.awt.event.FocusEvent.FOCUS_LOST));
      return null;
    });
  }

  /** Klickt den Kontextmenuepunkt des Knotens. */
  public static void kontext(DsvNode n, String text) throws Exception {
    aufEdt(() -> {
      for (Object o : n.getMenuItems())
        if (text.equals(((javax.swing.JMenuItem) o).getText())) {
          ((javax.swing.JMenuItem) o).doClick(0);
          return null;
        }
      throw new AssertionError("kein Kontextmenuepunkt " + text);
    });
    warteAufEdt();
  }

  /** Der Inhalt des ersten Kindelements mit diesem Namen. */
  public static String kind(DsvNode n, String tag) {
    return ((org.w3c.dom.Element) n.domNode).getElementsByTagName(tag).item(0).getTextContent();
  }

  public static String letzteMeldung() {
    synchronized (meldungen) { return meldungen.isEmpty() ? "" : meldungen.get(meldungen.size() - 1); }
  }
}
