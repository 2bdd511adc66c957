import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.w3c.dom.Document;

public class Batch extends Transformation
{
  /**
   * Holds the process started by the latest transform call; each call replaces it.
   */
  private Process runingProcess = null;

  private File batDatei = null;

  private static final String KOMMENTAR = "@rem ";

  public Batch(String name , String element, String beschreibung, String output, String typ)
  {
    super(name, element, beschreibung, output, typ);
  }

  public Batch(File datei , String element, String beschreibung, String output, String typ)
  {
    this(datei.getName(), element , beschreibung, output, typ);
    // Set after the delegating constructor, because this() must come first; transform runs the
    // file stored here.
    batDatei = datei;
  }
	
  public static Transformation validiereFile(File xslDatei)
  {
    String dasElement = "", dieBeschreibung = "", 
           output = "", outputtyp = "", copyright = "";
    File   file = xslDatei;
      
    if(file == null)
      return null;
      
    BufferedReader parserInputFile = null;
    try 
    {    	
      String zeile = "";	      
      parserInputFile = new BufferedReader(new FileReader(file));
	  
      // readLine returns null once the file ends, so a file shorter than five lines makes
      // startsWith throw a NullPointerException, which the generic catch turns into a message and
      // a null result.
      zeile = parserInputFile.readLine();
		
      // in der ersten Zeile steht das Element
      if (!zeile.startsWith(KOMMENTAR))
      {
        System.out.println(file.getName() + " ist kein geeignet definierter Batch! ");
        System.out.println("Zeile 1 enthält keinen Kommentar");
    		
        return null;
      }
      else
       dasElement = zeile.substring(KOMMENTAR.length());

      zeile = parserInputFile.readLine();
		
      // in der zweiten Zeile steht der Outputtyp
      if (!zeile.startsWith(KOMMENTAR))
      {
        System.out.println(file.getName() + " ist kein geeignet definierter Batch! ");
        System.out.println("Zeile 2 enthält keinen Kommentar");
    		
        return null;
      }
      else
       outputtyp = zeile.substring(KOMMENTAR.length());

      zeile = parserInputFile.readLine();

      // in der dritten Zeile steht der Name fuer den Output
      if (!zeile.startsWith(KOMMENTAR))
      {
        System.out.println(file.getName() + " ist kein geeignet definierter Batch! ");
        System.out.println("Zeile 3 enthält keinen Kommentar");
    		
        return null;
      }
      else
       output = zeile.substring(KOMMENTAR.length());

      zeile = parserInputFile.readLine();

      // in der vierten Zeile steht die Beschreibung
      if (!zeile.startsWith(KOMMENTAR))
      {
        System.out.println(file.getName() + " ist kein geeignet definierter Batch! ");
        System.out.println("Zeile 4 enthält keinen Kommentar");
    		
        return null;
      }
      else
       dieBeschreibung = zeile.substring(KOMMENTAR.length());

      zeile = parserInputFile.readLine();

      // in der fuenften Zeile steht der Verband als (c)
      if (!zeile.startsWith(KOMMENTAR))
      {
        System.out.println(file.getName() + " ist kein geeignet definierter Batch! ");
        System.out.println("Zeile 5 enthält keinen Kommentar");
    		
        return null;
      }
      else
      {
        copyright = zeile.substring(KOMMENTAR.length());
    		
        if(!copyright.startsWith("(c) GDV"))
        {
          System.out.println(file.getName() + " ist kein geeignet definierter Batch! ");
          System.out.println("Zeile 5 enthält kein Copyright des Verbandes");
    			
          return null;
        }
      }

      if(parserInputFile != null)
        parserInputFile.close();
    }	  
    catch (IOException e)
    {
      System.out.println(file.getName() + " ist kein geeignet definierter Batch! ");
      System.out.println(e.getMessage());
	    
      return null;
    }
    catch (Exception ex)
    {
      System.out.println(file.getName() + " ist kein geeignet definierter Batch! ");
      System.out.println(ex.getMessage());
	  
      return null;
    }
    finally
    {
      // auch eine abgewiesene Datei wird geschlossen
      try { if(parserInputFile != null) parserInputFile.close(); } catch (IOException e) {}
    }
	    
    // The second line (outputtyp) goes to the typ parameter and the third line to output, so the
    // constructor's parameter order differs from the order of the lines.
    return new Batch(file, dasElement, dieBeschreibung, output, outputtyp);
  }

  @Override
  public void transform(Document document , String referenz, File arbeitsverzeichnis )
  {
    try
    {
      // The path is one argument, so it may contain spaces. Standard error is merged into standard
      // output, so a full error pipe cannot block the batch while its output is read.
      runingProcess = new ProcessBuilder(batDatei.getAbsolutePath()).redirectErrorStream(true).start();
		
      // Ausgabe
      BufferedReader ausgabeReader
        = new BufferedReader(new InputStreamReader(runingProcess.getInputStream()));
        
      String line;
      
      // Both streams arrive here and are echoed to System.out.
      while ((line = ausgabeReader.readLine()) != null) 
      {
        System.out.println(line);
      }

      // Fehler: kommen schon mit der Ausgabe, dieser Strom bleibt leer
      BufferedReader fehlerReader
        = new BufferedReader(new InputStreamReader(runingProcess.getErrorStream()));
		
      String linie;
      
      while ((linie = fehlerReader.readLine()) != null)
      {
        System.out.println(linie);
      }
      ausgabeReader.close();
      fehlerReader.close();
      // waitFor comes after both streams are read to their end, so it blocks only until the
      // process has exited and cannot stall on a full output pipe.
      int rc = runingProcess.waitFor();
      // A nonzero exit code only produces a warning; the method still returns normally.
      if (rc != 0)
        DSV.programmWarnung(getDateiname() + " endete mit dem Fehlercode " + rc);
    }
    catch (IOException e)
    {
      System.out.println(getDateiname() + " nicht ausgef\u00fchrt! ");
      System.out.println(e.getMessage());
      DSV.programmWarnung(getDateiname() + " nicht ausgef\u00fchrt! " + e.getMessage());
    }
    catch (Exception ex)
    {
      // This branch also catches the InterruptedException that waitFor can throw.
      System.out.println(getDateiname() + " nicht korrekt ausgef\u00fchrt! ");
      System.out.println(ex.getMessage());
      DSV.programmWarnung(getDateiname() + " nicht korrekt ausgef\u00fchrt! " + ex.getMessage());
    }
  }

  public static boolean istBatch(File datei)
  {
    // Only the name is tested, ignoring case: "RUN.BAT" matches, but "run.cmd" does not, and the
    // file need not exist.
    return ((datei.getName()).toLowerCase()).endsWith(".bat");
  }
}
