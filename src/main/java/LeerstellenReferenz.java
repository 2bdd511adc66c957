/*
 * Represents a field reference that stands for a run of blanks rather than a real field: its
 * length is computed from the record length, its type and decimal places are fixed, and its editor
 * window only shows that length and refuses any field selection, while neuerKnoten builds the
 * matching DOM element.
 */
import java.awt.Container;
import java.awt.Point;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LeerstellenReferenz extends FeldReferenz {
    
   protected static final String FENSTER_LEERSTELLENREFERENZ="Leerstellen";

   public LeerstellenReferenz(DsvFrame derFrame,Node domNode){
	   super(derFrame,domNode);
	   fensterReferenz=FENSTER_LEERSTELLENREFERENZ;
	}

   /**
    * The blank count is derived from this DOM node and the record length determined for it, then
    * returned as text.
    */
   public String getLaenge(){
      Node node = domNode;
      return String.valueOf(DsvStatic.getAnzahlLeerstellen(node,Info.getSatzlaenge(node)));
   }

   public String getTyp(){
      return "Alphanumerisch";
   }

   public String getNachkommastellen(){
      return "0";
   }

   public Container newContainer(){
      Fenster f=new Fenster();
      registriereContainer(f);
      meinFenster.aktualisiereTextReferenz();
      return f;
   }


   public static void neuerKnoten(Node parent){
      Document doc=parent.getOwnerDocument();
      Element leerstellenReferenz=doc.createElement("leerstellenreferenz");
      parent.appendChild(leerstellenReferenz);
      Referenz.neuerKnoten(leerstellenReferenz);
      Element ausprae=doc.createElement("auspraegung");
      leerstellenReferenz.appendChild(ausprae);
   }


   protected class Fenster extends FeldReferenz.Fenster {

      protected Fenster(){
         super();
      }

      public void aktualisiereTextReferenz(){
            jtf.setText(getLaenge()+" Stellen");
	   }

	   /**
	    * Replaces the selection list with an info dialog, so no field can be picked for this kind
	    * of reference.
	    */
	   public void aufbauenAuswahlliste(Point p){
	      JOptionPane.showMessageDialog(this,"Hier kann kein Feld referenziert werden!","Info:", JOptionPane.INFORMATION_MESSAGE);
	   }
   }


}
