/*
 * Runs TestStarter.test with System.out captured and restored in finally. It then checks that the
 * output names the user and the DSV directory, says that the directory exists, and reports the
 * screen resolution as a Dimension.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** J2: TestStarter gibt seine Umgebung aus (das Fenster danach oeffnet DSV.main, siehe ProgrammStartTest). */
public class TestStarterTest {

  @Test
  void gibtBenutzerVerzeichnisUndBildschirmAus() {
    PrintStream alt = System.out;
    ByteArrayOutputStream aus = new ByteArrayOutputStream();
    System.setOut(new PrintStream(aus, true));
    try {
      new TestStarter().test();
    } finally {
      System.setOut(alt);
    }
    String s = aus.toString();
    assertTrue(s.contains("user: " + System.getProperty("user.name")), s);
    assertTrue(s.contains("verzeichnis: " + DSV.getDSVVerzeichnis()), s);
    assertTrue(s.contains("verzeichnis existiert: true"), s);
    assertTrue(s.contains("Auflösung: java.awt.Dimension"), s);
  }
}
