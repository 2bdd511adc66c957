import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SatzartElemente extends FeldGruppenListe {
	 /**
	 * Erzeuge eine Liste der <code>dsv:feldgruppe</code>- bzw.
	 * <code>dsv:<b>referenz</b>-</code>Knoten des als Klassenvariable
	 * <code>domNode</code>  <b>nicht</b> zu übergebenden <code>DsvNodes</code>. Wobei
	 * <code>dsv:<b>referenz</b>-</code>Knoten  heißt: Sowohl <code>dsv:feldreferenz</code>
	 * als auch <code>dsv:satzartreferenz</code> stehen zur Option.
	 *
	 * @param derFrame   Ein Verweis auf das Root-Fenster
	 * @param domNode    Das Dom-Element
	 */
	public SatzartElemente(DsvFrame derFrame, Node domNode) {
		super(derFrame, domNode);
	}									
	/**
	 * Erzeuge ein angepasstes <code>Container</code> für diese Klasse. <code>
	 * SatzartElemente</code> nutzt dazu die von <code> FeldGruppenListe</code>
	 * (der Vorgängerklasse) über <code>SatzartElementeFenster</code>
	 * (überladene Innere Klasse) definierte erbende innere Klasse von <code>
	 * Container</code> und erzeugt so den Kontainer. <p>
	 *
	 * @return   Der neue <code>Container</code> zu diesem Knoten
	 */
	public Container newContainer() {
		return new SatzartElementeFenster();
	}
	/**
	 * Errechne für eine Satzart im <code>node</code> die Anzahl der bisher 
	 * ausgenutzten Bytes und gib ihre Differenz zur Satzlänge zurück. 
	 * Dazu nutzen wir die DsvStatic.getGesamtBytes-Funktion.<p>
	 * 
	 * @param node	Der Knoten der Satzart
	 * @return		Die Anzahl der Restbytes
	 */
	private static String getRestbytes(Node node){
		// A null Satzart node yields "0" without asking Info or DsvStatic.
		if (node==null) return "0";
		int i = Info.getSatzlaenge(node);
		// Free bytes are the record length minus the bytes already used. For example, a length of
		// 256 with 220 used gives "36". The result goes negative when the used bytes exceed the
		// length.
		return String.valueOf(i - DsvStatic.getGesamtBytes(node, i));
	}

	/** Tabellen-Container für die Elemente einer Satzart */
	private class SatzartElementeFenster extends FeldGruppenListeFenster {

		protected static final String striche = "---";
		
		/**
		 * Hier speicher ich die berechneten Werte. Client ist getValueAt.
		 */
		private class KriegelCache {
			private Hashtable feldnummer=null;
			private Hashtable restbytes=null;
			private Hashtable byteadresse=null;

			public KriegelCache(){
				feldnummer=new Hashtable();
				restbytes=new Hashtable();
				byteadresse=new Hashtable();
			}
			
			public void reset(){
				feldnummer.clear();
				restbytes.clear();
				byteadresse.clear();
			}

			public String getFeldnummer(int zeile, Node einNode){
				String row=String.valueOf(zeile);
				String ergebnis="";
				// A missing key counts as a miss. Hashtable refuses null values, so the computed
				// string must not be null.
				if(feldnummer.get(row)==null){
					ergebnis=DsvStatic.getFeldnummer(einNode);
					feldnummer.put(row,ergebnis);
				}
				else{
					ergebnis=(String)feldnummer.get(row);
				}
				return ergebnis;					
			}
			
			public String getRestbytes(int zeile, Node einNode){
				String row=String.valueOf(zeile);
				String ergebnis="";
				if(restbytes.get(row)==null){
					ergebnis=SatzartElemente.getRestbytes(einNode);
					restbytes.put(row,ergebnis);
				}
				else{
					ergebnis=(String)restbytes.get(row);
				}
				return ergebnis;
			}		
			

			public String getByteadresse(int zeile, Node einNode){
				String row=String.valueOf(zeile);
				String ergebnis="";
				if(byteadresse.get(row)==null){
					ergebnis=DsvStatic.getByteAdresse(einNode, Info.getSatzlaenge(einNode));
					byteadresse.put(row,ergebnis);
				}
				else{
					ergebnis=(String)byteadresse.get(row);
				}
				return ergebnis;
			}		
		}
		protected KriegelCache kriegelcache=new KriegelCache();
		public SatzartElementeFenster() {
			super();

			// Column indices follow the header order in fuelleHeader: nine columns, with TS at
			// index 5.
			TableColumnModel colMod = dieTabelle.getColumnModel();
			TableColumn column = null;
			column = colMod.getColumn(0); //Nr
			column.setPreferredWidth(20);
			column = colMod.getColumn(1); //Ref/Grp
			column.setPreferredWidth(120);
			column = colMod.getColumn(2); //Typ
			column.setPreferredWidth(30);
			column = colMod.getColumn(3); //Länge
			column.setPreferredWidth(20);
			column = colMod.getColumn(4); 
			column.setPreferredWidth(140); //Bemerkung
			column = colMod.getColumn(5); 
			column.setPreferredWidth(20);
			column = colMod.getColumn(6); 
			column.setPreferredWidth(20);
			column = colMod.getColumn(7); 
			column.setPreferredWidth(20);
			column = colMod.getColumn(8); 
			column.setPreferredWidth(20);

			//Add a Button "new TS H/F"
			JButton neuButtonTSh = new JButton(DSV.getIcon(DSV.ICON_HEADERFOOTER));
			neuButtonTSh.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					neuerTSHeaderFooter();
				}
			});
			neuButtonTSh.setToolTipText("legt einen neuen Teilsatz-Header und -Footer an");
			// Index 0 places the button ahead of the inherited buttons.
			buttons.add(neuButtonTSh,0 );
			if (schreibschutz) neuButtonTSh.setEnabled(false);
		}							

		/**
		 * Setze die Werte für die Tabellen-Überschriften. Für diese Darstellung
		 * unterschieden sich die von der Basisklasse definierten um die Spalte
		 * für den Teilsatz.
		 */
		protected void fuelleHeader() {
			header.add("Nr");
			header.add("Ref/Grp");
			header.add("Typ");
			header.add("Feldlänge");
			header.add("Bemerkung");
			header.add("TS");
			header.add("Byteadress"); //Byteadresse
			header.add("Restbytes"); //Restbytes
			header.add("maxAnz");
		}
		
		/**
		 * Bestimme hier, ob eine Zelle editiert werden darf
		 *
		 *
		@param   rowIndex      Zeilennummer
		@param   columnIndex   Spaltennummer
		@return  true fall Zelle editierbar ist
		*/
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (schreibschutz) return false;

			if (columnIndex==5) {
				// rowIndex is a table row; adding start maps it to the list element. Only the TS
				// column of a satzanfang row is editable.
				if (elementAt(rowIndex+start).domNode.getNodeName().equals("satzanfang")) {
					return true;
				}else {
					return false;
				}
			}else {
				return false;
			}
		}										
		
		/**
		 * Bestimme hier wie ein Wert in die Zelle geschrieben wird
		 *
		 *
		@param   aValue        Der Wert (noch) als Object
		@param   rowIndex      Zeilennummer
		@param   columnIndex   Spaltennummer
		*/
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(columnIndex==5) {
				int start = startIndexBestimmen();

				Node node = elementAt(rowIndex + start).domNode;
				if (node.getNodeName().equals("satzanfang")) {
					Document doc = node.getOwnerDocument();

					// setAttributeNode replaces an existing teilsatz attribute of the same name
					// instead of adding a second one.
					Attr attr = doc.createAttribute("teilsatz");
					attr.setNodeValue((String)aValue);
					((Element)node).setAttributeNode(attr);
					aktualisiere();
				}else {
					// Any cell other than the TS cell of a satzanfang aborts the program, so this
					// check has to agree with isCellEditable.
					DSV.programmAbbruch("setValueAt()  nicht in diesem Feld erlaubt!");
				}
			}else {
				DSV.programmAbbruch("setValueAt()  nicht in diesem Feld erlaubt!");
			}
		}																	
											
		/**
		 * Liefere den Wert aus der internen Datenstruktur
		 *
		 *
		@param   row  Zeilennummer
		@param   col  Spaltennummer
		@return  Den angeforderten Wert
		*/
		public Object getValueAt(int row, int col) {
			// The start offset is recomputed on every call, so row + start always addresses the
			// current list element.
			int start = startIndexBestimmen();
			// hole das Dsv-Element aus der Liste
			DsvReferenzGruppe zeile = (DsvReferenzGruppe)elementAt(row + start);
			if (zeile==null)
				DSV.programmAbbruch("Zeile "+row+" in NachrichtentypElemente nicht da!");
			// und liefere den Wert
			String s="";
			boolean istGeloescht=zeile.istGeloescht();
				
			// On a deleted row, every column except the name shows "---", and the Bemerkung shows
			// "--- gelöscht ---".
			switch(col){
				case 0: //Nr
					// Nr, Byteadresse and Restbytes come from the row-keyed cache; Länge below is
					// computed on every call.
					s = (istGeloescht)?striche : kriegelcache.getFeldnummer(row, zeile.domNode);
					break;
				case 1: //ReferenzGruppe
					s =  zeile.getName();
					break;
				case 2: //Typ
					s = (istGeloescht)?striche : zeile.getTyp();
					break;
				case 3: //Länge
					s = (istGeloescht)?striche : String.valueOf(DsvStatic.gibMeineLaenge(zeile.domNode, Info.getSatzlaenge(zeile.domNode)));
					break;
				case 4: //Bemerkung
					s = (istGeloescht)?"--- gelöscht ---" : zeile.getBemerkung();
					break;
				case 5: //Teilsatz
					s = (istGeloescht)?striche :zeile.getTeilsatz();
					break;
				case 6://Byteadresse
					s = (istGeloescht)?striche : kriegelcache.getByteadresse(row, zeile.domNode);
					break;
				case 7://Restbytes
					s = (istGeloescht)?striche : kriegelcache.getRestbytes(row, zeile.domNode);
					break;
				case 8: //maximaleKNotenanzahl
					s = (istGeloescht)?striche : zeile.getMaximaleAnzahl();
					break;
				default:
					s = "--Error--";
			}
			return s;
		}													

		/**
		 * Erzeuge eine Kopie des Satzanfangs und füge sie als neuen
		 * TS-header ein.
		 */
		private void neuerTSheader() {
			// The deep clone copies the Satzanfang together with all its children as the new
			// Teilsatz header.
			Node s = Satzanfang.getSatzanfangNode(domNode).cloneNode(true);
			knotenEinfuegen(SatzartElemente.this, s);
		}
		
		/**
		 * Erzeuge eine Kopie des Satzendes und füge sie als neuen
		 * TS-footer ein.
		 */
		private void neuerTSfooter() {
			Node s = Satzende.getSatzendeNode(domNode).cloneNode(true);
			knotenEinfuegen(SatzartElemente.this, s);
		}

		/**
		 * Erzeuge und füge einen neuen Teilsatz-header und -Footer ein.
		 * Ist eine Zeile selektiert, wird nach dem Einfügen des Headers
		 * die Selektion um eine Zeile weitergeschoben, damit der Footer
		 * dahinter landet.
		 */
		private void neuerTSHeaderFooter() {
			// This is the selected JTable row, without the start offset; -1 means nothing is
			// selected.
			int select = dieTabelle.getSelectedRow();  
			//Wirklich selektierte Zeile der JTable, ohne +start
			
			if(select==-1){ 
				neuerTSheader();
				neuerTSfooter();
			}
			else{ 
				neuerTSheader();
				// Moves the selection one row down, onto the new header, so the footer is inserted
				// after it. This relies on the header insert having added a row; otherwise JTable
				// rejects the interval.
				dieTabelle.setRowSelectionInterval(select+1, select+1);
				neuerTSfooter();
			}
		}
		
		/**
		 * Für diesen Knoten nutzen wir den KriegelCache
		 */
		protected void aktualisiereCache(){
			// The cache is cleared whole because its row-keyed entries no longer match the rows
			// after a change.
			kriegelcache.reset();		
		}
	} //end class


	//Hier zusätzlicher Aufbau Vollstaendige Liste!

public VollstaendigeListeFenster newContainerVollstaendigeListe() {
		return new VollstaendigeListeFenster();
}

	public class VollstaendigeListeFenster extends SatzartElementeFenster {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();
			NodeList list;
			Vector<TabellenZeile> alleZeilenDerTabelle = new Vector<TabellenZeile>();
			Vector<DsvNode> alleDsvNodesMitLoeschFlag = new Vector<DsvNode>();

			/**
			 * Erzeuge eine Container-Instanz, lade die Daten und setze die
			 * Default-Spaltenbreiten.
			 */
			public VollstaendigeListeFenster() {
					super();

					// The whole button panel is removed because this view is read-only.
					remove(buttons); // keine neuen auf dieser Sicht

					// ladeDaten needs xpath and the vectors, which are only initialized after
					// super() has returned.
					ladeDaten(); //Daten laden
									
					// This view has ten columns: Gruppe is inserted at index 1 and shifts every
					// base column one to the right.
					TableColumnModel colMod = dieTabelle.getColumnModel();
					TableColumn column = null;
					column = colMod.getColumn(0); //Nr
					column.setPreferredWidth(20);
					column = colMod.getColumn(1); //Gruppe
					column.setPreferredWidth(120);
					column = colMod.getColumn(2); //Ref/Grp
					column.setPreferredWidth(120);
					column = colMod.getColumn(3); //Typ
					column.setPreferredWidth(30);
					column = colMod.getColumn(4); //Länge
					column.setPreferredWidth(20);
					column = colMod.getColumn(5); //Bemerkung
					column.setPreferredWidth(140);
					column = colMod.getColumn(6); //Teilsatz
					column.setPreferredWidth(20);
					column = colMod.getColumn(7); //Byteadresse
					column.setPreferredWidth(20);
					column = colMod.getColumn(8); //Restbytes
					column.setPreferredWidth(20);
					column = colMod.getColumn(9); //MaximaleAnzahl
					column.setPreferredWidth(20);
			} //ende Konstruktor
						
				/**
				 * Lade und füllt alleZeilenDerTabelle mit den deklarierten Feldern als TabellenZeilen.
				 */			
				private void ladeDaten(){
					//alles erstmal leeren:
					alleZeilenDerTabelle.removeAllElements();
					alleDsvNodesMitLoeschFlag.removeAllElements();
										
					try {
						// Selects, in document order, each Satzanfang and Satzende plus every
						// feldreferenz and feldgruppe at any depth, except those directly under
						// kennzeichnung, satzanfang or satzende. Because parents come before their
						// children, inherited deletion works in one pass.
						list = (NodeList) xpath.evaluate("./descendant::*[self::satzanfang or self::feldreferenz[not(parent::kennzeichnung) and not(parent::satzanfang) and not(parent::satzende)] or self::feldgruppe[not(parent::kennzeichnung) and not(parent::satzanfang) and not(parent::satzende)] or self::satzende]", domNode, XPathConstants.NODESET);
					} catch (XPathExpressionException e) {
						e.printStackTrace();
						// If the expression fails, the program aborts before list is read.
						DSV.programmAbbruch("Nodelist konnte nicht aufgebaut werden");
					}
													
					// Berechne Anzahl der noch freien Bytes bezogen auf max. Satzlänge
					int satzlaenge = Info.getSatzlaenge(domNode);
					int restbytes=satzlaenge; //txt: "Restbytes"
					// Byte addresses are 1-based.
					int byteAdresse=1;  //txt: "Byteadresse" ; 1 fuer default
					int laenge=0;					
					int feldnummer=0; //txt: "Nr"
					
					for (int index = 0; index < list.getLength(); index++) {
						DsvReferenzGruppe zeile = (DsvReferenzGruppe)DsvNode.getSpecialDsvNode(derFrame, list.item(index));
						TabellenZeile tabellenZeile = new TabellenZeile();
						tabellenZeile.istGeloescht = zeile.istGeloescht();
						// Satzanfang and Satzende are excluded so they never count as groups.
						tabellenZeile.istGruppe=(zeile instanceof FeldGruppe && !(zeile instanceof Satzanfang || zeile instanceof Satzende))?true:false;
						tabellenZeile.istSatzanfang=(zeile instanceof Satzanfang)?true:false;
													
						DsvNode dsvNode=DsvNode.getSpecialDsvNode(derFrame, zeile.domNode.getParentNode());
						if(dsvNode instanceof FeldGruppe){
							tabellenZeile.gruppe=((FeldGruppe)dsvNode).getName();
							// Deletion is inherited: a row is treated as deleted when its parent
							// group is deleted or was itself marked. The row is then recorded so
							// that its own children inherit the mark as well.
							if(((FeldGruppe)dsvNode).istGeloescht() || alleDsvNodesMitLoeschFlag.contains(dsvNode)){
								tabellenZeile.istGeloescht=true;
								alleDsvNodesMitLoeschFlag.add(zeile);
							}
						}
						else{//ohne umgebende Feldgruppe bleibt dies leer
							tabellenZeile.gruppe="";
						}
						
						//setze die "berechneten Daten":
						
						if(!tabellenZeile.istGeloescht){
							// A Satzanfang, or the first row unless it is a group, restarts the count. For example, a
							// record length of 256 and a Satzanfang of 20 bytes give restbytes
							// 236, address 1 and Nr 1.
							if(zeile instanceof Satzanfang || (index==0 && !tabellenZeile.istGruppe)){
								laenge = DsvStatic.gibMeineLaenge(zeile.domNode, satzlaenge);
								restbytes = satzlaenge - laenge;	//Annahme: Der Satzanfang steht nicht unter !!!ungeloeschten!!! Feldreferenzen etc in der Liste
								byteAdresse = 1;
								feldnummer = 1;
							}
							else if(tabellenZeile.istGruppe){
								//Gruppen veraendern die berechneten Werte nicht
							}
							else if(zeile instanceof Satzende){
								laenge = DsvStatic.gibMeineLaenge(zeile.domNode, satzlaenge);
								// A Satzende directly after the Satzanfang takes its Nr from the
								// document; Integer.valueOf throws if that text is not numeric.
								if(alleZeilenDerTabelle.get(index-1).istSatzanfang){
									feldnummer = Integer.valueOf(DsvStatic.getFeldnummer(list.item(index)));
								}
								else{
									feldnummer = feldnummer+1;
								}
								// Uses the previous row's address plus its length, for example 21
								// + 8 = 29. Deleted rows and groups store the carried-over values,
								// so this chain skips them.
								byteAdresse = alleZeilenDerTabelle.get(index-1).byteAdresse+alleZeilenDerTabelle.get(index-1).laenge;
								restbytes = alleZeilenDerTabelle.get(index-1).restBytes-laenge;		
							}
							else{	
								laenge = DsvStatic.gibMeineLaenge(zeile.domNode, satzlaenge);
								// The first field after a Satzanfang or a group takes its Nr from
								// the document; every other field counts on from the previous Nr.
								if(alleZeilenDerTabelle.get(index-1).istSatzanfang || alleZeilenDerTabelle.get(index-1).istGruppe){//ich bin die erste nach "Anfang" bzw. nach einer Gruppe
									feldnummer = Integer.valueOf(DsvStatic.getFeldnummer(list.item(index)));
								}
								else{
									feldnummer = feldnummer+1;
								}
								byteAdresse = alleZeilenDerTabelle.get(index-1).byteAdresse+alleZeilenDerTabelle.get(index-1).laenge;
								restbytes = alleZeilenDerTabelle.get(index-1).restBytes-laenge;	
							}
						}						
						
						tabellenZeile.name =  zeile.getName();
						tabellenZeile.typ =  (tabellenZeile.istGeloescht)?striche : zeile.getTyp();
						tabellenZeile.bemerkung = (tabellenZeile.istGeloescht)?"--- gelöscht ---" : zeile.getBemerkung();
						tabellenZeile.teilsatz = (tabellenZeile.istGeloescht)?striche : zeile.getTeilsatz();
						tabellenZeile.maximaleAnzahl = (tabellenZeile.istGeloescht)?striche : zeile.getMaximaleAnzahl();
						tabellenZeile.feldnummer = feldnummer;
						tabellenZeile.feldnummerString = (tabellenZeile.istGeloescht)?striche : String.valueOf(tabellenZeile.feldnummer);
						// Group rows show no Nr, Byteadresse or Restbytes.
						tabellenZeile.feldnummerString = (tabellenZeile.istGruppe)?"" : tabellenZeile.feldnummerString;
						
						tabellenZeile.laenge = laenge;
						// For a group, the displayed length is the group's own length, while
						// tabellenZeile.laenge holds the carried-over field length used for address
						// arithmetic.
						tabellenZeile.laengeString = (tabellenZeile.istGeloescht)?striche : (tabellenZeile.istGruppe)?String.valueOf(DsvStatic.gibMeineLaenge(zeile.domNode, satzlaenge)) : String.valueOf(tabellenZeile.laenge);

						tabellenZeile.byteAdresse = byteAdresse;
						tabellenZeile.byteAdresseString = (tabellenZeile.istGeloescht)?striche : String.valueOf(tabellenZeile.byteAdresse);
						tabellenZeile.byteAdresseString = (tabellenZeile.istGruppe)?"" : tabellenZeile.byteAdresseString;
						
						tabellenZeile.restBytes = restbytes;
						tabellenZeile.restBytesString = (tabellenZeile.istGeloescht)?striche : String.valueOf(tabellenZeile.restBytes);
						tabellenZeile.restBytesString = (tabellenZeile.istGruppe)?"" : tabellenZeile.restBytesString;

						alleZeilenDerTabelle.add(tabellenZeile);
						
					}//ende for-schleife
			}

			/**
			 * Setze die Werte für die Tabellen-Überschriften. Für diese Darstellung
			 * unterschieden sich die von der Basisklasse definierten um die Spalte
			 * für die Gruppe, welche über den Feldgruppenknoten generiert wird.
			 */
			protected void fuelleHeader() {
				super.fuelleHeader();
				// Gruppe must stay at index 1, matching the column order in getValueAt and the
				// column widths.
				header.add(1,"Gruppe");
			}
			

			/** Anzahl der darzustellenden Zeilen
			*
			@return   Unsere Anzahl
			*/

			public int getRowCount() {
				// The row count comes from the precomputed rows, not from the inherited element
				// list.
				return alleZeilenDerTabelle.size();
			}
			
			/**
			 * Keine editierbaren Zellen auf dieser Sicht
			 */
			public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
			}

			/**
			 * Liefere den Wert aus der internen Datenstruktur
			 *
			 *
			@param   row  Zeilennummer
			@param   col  Spaltennummer
			@return  Den angeforderten Wert
			*/
			public Object getValueAt(int row, int col) {
				// hole die Zeile aus der vorberechneten Liste
				TabellenZeile zeile = alleZeilenDerTabelle.get(row);
				String s;
				switch(col){
					case 0: //Nr
						s =  zeile.feldnummerString;
						break;
					case 1: //Gruppe
						s =  zeile.gruppe;
						break;
					case 2: //Name
						s =  zeile.name;
						break;
					case 3: //Typ
						s =  zeile.typ;
						break;
					case 4: //Länge
						s =  zeile.laengeString;
						break;
					case 5: //Bemerkung
						s =  zeile.bemerkung;
						break;
					case 6: //Teilsatz
						s =  zeile.teilsatz;
						break;
					case 7: //Byteadresse
						s =  zeile.byteAdresseString;
						break;
					case 8: //Restbytes
						s =  zeile.restBytesString;
						break;
					case 9: //maximaleKNotenanzahl
						s =  zeile.maximaleAnzahl;
						break;
					default:
						s = "--Error--";
				}
				return s;
			}

			/**
			 * Ein Objekt, welches für ein Listenelements bzw. für eine
			 * Zeile in dieser Tabelle die zu speichernden Daten kapselt.
			 */
			private class TabellenZeile{
				boolean istGeloescht = false;
				boolean istGruppe = false;
				boolean istSatzanfang = false;
				int feldnummer;
				String feldnummerString;
				String gruppe;
				String name;
				String typ;
				int laenge;
				String laengeString;
				String bemerkung;
				String teilsatz;
				int byteAdresse;
				String byteAdresseString;
				int restBytes;
				String restBytesString;
				String maximaleAnzahl;
			}
		
			/**
			 * Füllt die Listenstruktur neu und zeichnet neu.
			 */	
			public void aktualisieren() {
					ladeDaten();
					// The rows are reloaded before the event is fired, so the table redraws from
					// the new data.
					fireTableChanged(new TableModelEvent(this));
			}
	}//Ende innere Klasse VollstaendigeListe
}//Ende SatzartElemente-Klasse
