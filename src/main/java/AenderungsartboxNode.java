/*
 * Models a DOM element whose text is one of five change kinds and updates it as changes are
 * reported. init fills a list that maps each index constant to its string, plus a 5×5 table
 * indexed by current and reported kind. aenderungEintragen looks up both kinds by their list
 * positions and writes the table's result through wertEintragen. The other setters write a fixed
 * kind, some only under simple conditions, and the ist-predicates compare the current text. The
 * static helpers build a new element holding neu and a combobox with the same five values.
 */
import java.util.ArrayList;

import javax.swing.JComboBox;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AenderungsartboxNode extends ComboboxNode
{
   public static final String KEINE_AENDERUNG = "keine Änderung";
   public static final String NEU = "neu";
   public static final String AENDERUNG = "Änderung";
   public static final String VERSIONSRELEVANTE_AENDERUNG = "versionsrelevante Änderung";
   public static final String GELOESCHT = "gelöscht";
   
   /**
    * These are the positions of the kinds in aenderungsartListe and the row and column indices of
    * neueAenderungsart; they must stay within 0 to ANZ_ART-1 and match the add order in init.
    */
   private static final int INT_AENDERUNG = 0;
   private static final int INT_GELOESCHT = 1;
   private static final int INT_KEINE_AENDERUNG = 2;
   private static final int INT_NEU = 3;
   private static final int INT_VERSIONSRELEVANTE_AENDERUNG = 4;
   private static final int ANZ_ART = 5;

   // Hier werden alle Änderungsarten als Strings abgelegt.
   private ArrayList aenderungsartListe = new ArrayList(ANZ_ART);

   // Jede Möglichkeit der Änderung einer Änderungsart ist hier eingetragen.
   private int neueAenderungsart[][] = new int[ANZ_ART][ANZ_ART];

   private static final String AENDERUNGSARTBOX = "aenderungsartbox";
   
   /**
    * Konstruktor
    * 
    * @param derFrame
    *          Hauptfenster und damit Besitzer
    * @param einNode
    *          DOM-Node, der hier modelliert wird
    */
   public AenderungsartboxNode(DsvFrame derFrame, Node einNode)
   {
      super(derFrame, einNode);
      init();
   }

   /**
    * init must run before any aenderungEintragen call. add(index, value) is called in ascending
    * index order because ArrayList.add throws when the index exceeds the current size. Every table
    * cell starts equal to its row, so any report not overridden below keeps the current kind.
    */
   private void init()
   {
      aenderungsartListe.add(INT_AENDERUNG, AENDERUNG);
      aenderungsartListe.add(INT_GELOESCHT, GELOESCHT);
      aenderungsartListe.add(INT_KEINE_AENDERUNG, KEINE_AENDERUNG);
      aenderungsartListe.add(INT_NEU, NEU);
      aenderungsartListe.add(INT_VERSIONSRELEVANTE_AENDERUNG, VERSIONSRELEVANTE_AENDERUNG);
      
      // Tabelle der neuen Änderungsarten wird per default auf die bisherige gesetzt.
      // Abweichungen davon werden dann unten ordentlich eingetragen.
      for(int i=0; i<ANZ_ART; ++i)
         for(int j=0; j<ANZ_ART; ++j)
            neueAenderungsart[i][j] = i;
         
      // Only the rows for keine Änderung and Änderung are overridden. Example: the current kind
      // Änderung (0) with the reported kind neu (3) reads cell [0][3] = 4, which is
      // versionsrelevante Änderung.
      neueAenderungsart[INT_KEINE_AENDERUNG][INT_AENDERUNG] = 
         INT_AENDERUNG;
      neueAenderungsart[INT_KEINE_AENDERUNG][INT_VERSIONSRELEVANTE_AENDERUNG] = 
         INT_VERSIONSRELEVANTE_AENDERUNG;
      neueAenderungsart[INT_AENDERUNG][INT_VERSIONSRELEVANTE_AENDERUNG] = 
         INT_VERSIONSRELEVANTE_AENDERUNG;
      neueAenderungsart[INT_KEINE_AENDERUNG][INT_NEU] = 
         INT_VERSIONSRELEVANTE_AENDERUNG;
      neueAenderungsart[INT_AENDERUNG][INT_NEU] = 
         INT_VERSIONSRELEVANTE_AENDERUNG;
      neueAenderungsart[INT_KEINE_AENDERUNG][INT_GELOESCHT] = 
         INT_VERSIONSRELEVANTE_AENDERUNG;
      neueAenderungsart[INT_AENDERUNG][INT_GELOESCHT] = 
         INT_VERSIONSRELEVANTE_AENDERUNG;
      }

   /**
    * Example: the current kind neu (3) with the reported kind gelöscht (1) reads cell [3][1],
    * which is still 3, so neu is written again. If either string is not one of the five kinds,
    * indexOf gives -1, and only a warning is issued while the value stays unchanged.
    */
   public void aenderungEintragen(String gemeldeteArt)
   {
      int i = aenderungsartListe.indexOf(gibValue());
      int j = aenderungsartListe.indexOf(gemeldeteArt);
      
      if((i >= 0) && (j >= 0)) { 
         wertEintragen((String)aenderungsartListe.get(neueAenderungsart[i][j]));
      } else {
         DSV.programmWarnung("Die Änderungsart ist ungültig! " + gibValue() + " kann durch " + gemeldeteArt + " nicht verändert werden!");
      }
   }

   /**
    * Only "keine Änderung" moves to "Änderung"; every other value is kept.
    */
   public void geaendertEintragen()
   {
      if (gibValue().equals(KEINE_AENDERUNG)) {
         wertEintragen(AENDERUNG);
      }
   }

   /**
    * keine Änderung or Änderung is raised to versionsrelevante Änderung, while the other three
    * kinds stay. This matches column 4 of the table.
    */
   public void verionsrelevantGeaendertEintragen()
   {
      String s = gibValue();
      if (s.equals(KEINE_AENDERUNG) || s.equals(AENDERUNG)) {
         wertEintragen(VERSIONSRELEVANTE_AENDERUNG);
      }
   }

   /**
    * Unlike aenderungEintragen, this writes gelöscht whatever the current kind is; neuEintragen
    * does the same with neu.
    */
   public void geloeschtEintragen()
   {
      wertEintragen(GELOESCHT);
   }

   public void neuEintragen()
   {
      wertEintragen(NEU);
   }

   /**
    * Dieser Wert darf nur gesetzt werden, wenn keinerlei Meldungen anstehen!
    */
   public void keineAenderungEintragen()
   {
      // This value is written with setContent, not with wertEintragen like the other setters.
      setContent(KEINE_AENDERUNG);
   }
   
   /**
    * Each predicate compares the current text exactly, so it is true for its single kind only.
    */
   public boolean istGeloescht()
   {
      return gibValue().equals(GELOESCHT);
   }

   public boolean istNeu()
   {
      return gibValue().equals(NEU);
   }

   public boolean istGeaendert()
   {
      return gibValue().equals(AENDERUNG);
   }

   public boolean istVersionsrelevantGeaendert()
   {
      return gibValue().equals(VERSIONSRELEVANTE_AENDERUNG);
   }

   /**
    * Prüfe, ob die Änderungsartbox vollständig ist. Dh alle nötigen Werte
    * da sind.
    */
   protected void pruefenAenderungsartbox()
   {
      // Each kind is checked separately, so every missing entry gets its own warning.
      if (!pruefenBoxeintrag(GELOESCHT)) {
         DSV.programmWarnung("gelöscht ist nicht in aenderungsartbox eingetragen.");
      }
      if (!pruefenBoxeintrag(KEINE_AENDERUNG)) {
         DSV.programmWarnung("keine Änderung ist nicht in aenderungsartbox eingetragen.");
      }
      if (!pruefenBoxeintrag(NEU)) {
         DSV.programmWarnung("neu ist nicht in aenderungsartbox eingetragen.");
      }
      if (!pruefenBoxeintrag(AENDERUNG)) {
         DSV.programmWarnung("Änderung ist nicht in aenderungsartbox eingetragen.");
      }
      if (!pruefenBoxeintrag(VERSIONSRELEVANTE_AENDERUNG)) {
         DSV.programmWarnung("versionsrelevante Änderung ist nicht in aenderungsartbox eingetragen.");
      }
   }

   /**
    * statische Methode, erzeugt einen neuen Änderungsartnode mit textnode "neu".
    * 
    * @param parent
    *          der neue Node wird parent als Elternelement eingehängt
    */
   public static void neuerKnoten(Node parent)
   {
      // The element is created by parent's owner document, given the attribute combobox with value
      // aenderungsartbox and the text neu, and appended as parent's last child.
      Document doc = parent.getOwnerDocument();

      Element aenderungsart = doc.createElement("aenderungsart");

      Attr combobox = doc.createAttribute("combobox");
      combobox.setValue(AENDERUNGSARTBOX);
      aenderungsart.setAttributeNode(combobox);

      parent.appendChild(aenderungsart);
      aenderungsart.appendChild(doc.createTextNode(NEU));
   }

   public static JComboBox<String> getComboboxFuerCellEditor()   // Klassen-Methode
   {
      // Each call returns a new combobox, listing the five kinds in the same order as the index
      // constants.
      JComboBox<String> comboBox = new JComboBox<String>();
      comboBox.addItem(AENDERUNG);
      comboBox.addItem(GELOESCHT);
      comboBox.addItem(KEINE_AENDERUNG);
      comboBox.addItem(NEU);
      comboBox.addItem(VERSIONSRELEVANTE_AENDERUNG);
      return comboBox;
   }

}
