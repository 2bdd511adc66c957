import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.LinkedList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataListener;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** 
 * Combobox mit m\u00f6glichen Eintr\u00e4gen, die
 * in der info-Sektion stehen.
 */
public class ComboboxNode 
	extends DsvNode
	{
	private static final String COMBOBOXEN = "comboboxen";

	protected static final String COMBOBOX = "combobox";

	/** Der comboboxen-Node aus der info-Sektion. */
 private DsvNode comboBoxenNode = null;

	/** Der Node mit den Eintr\u00e4gen dieser Combobox. */
	private DsvNode dieserBoxNode = null;

	/** Alle Fenster eines Typs, damit sie bei \u00c4nderungen ihre Anzeige
	 * aktualisieren k\u00f6nnen. */
	private static LinkedList alleFenster = new LinkedList();

	/** Lade eine Combobox, initialisiere nicht.
	 * Die Eintr\u00e4ge werden erst bei Bedarf geladen. */
	public ComboboxNode(DsvFrame derFrame, Node einNode)
		{
		super(derFrame, einNode);
		}

	/** Reproduziere (nur wenn man muss) den Baum der
	 * Combobox-Eintr\u00e4ge (bis zu den eigentlichen W\u00f6rtern). */
	private void eintragenBoxeintraege()
		{
		// The <comboboxen> node is looked up once per instance and kept. The first <info> element
		// in the document is used.
		if ( comboBoxenNode == null )
			{
			NodeList temp = domNode.getOwnerDocument().getElementsByTagName( "info" );
			if ( temp == null || temp.getLength()==0 ) DSV.programmAbbruch( "<info> kommt im Document nicht vor!" );
			DsvNode info = new DsvNode(derFrame, temp.item(0));
			Node cb = info.domElementWithTagName( COMBOBOXEN );
			if ( cb == null ) DSV.programmAbbruch( "<"+COMBOBOXEN+"> kommt im <info> nicht vor!" );
			comboBoxenNode = new DsvNode(derFrame, cb );
			}
  // Benutze die Combobox mit dem passenden Namen:
		NamedNodeMap attr = domNode.getAttributes();
		if ( attr == null )
			DSV.programmAbbruch( "<"+domNode.getNodeName()+"> hat keine Attribute f\u00fcr Comboboxen" );
		// The "combobox" attribute names a child of <comboboxen>. For example, combobox="sparten"
		// selects <comboboxen><sparten>, whose child elements are the entries. This is resolved
		// again on every call.
		Node comboref = attr.getNamedItem( COMBOBOX );
		if ( comboref == null )
			DSV.programmAbbruch( "<"+domNode.getNodeName()+"> hat keine Attribut "+COMBOBOX );
		Node dbn = comboBoxenNode.domElementWithTagName( comboref.getNodeValue() );
		if ( dbn == null )
			DSV.programmAbbruch( "<"+comboref.getNodeValue()+"> kommt im <"+COMBOBOXEN+"> nicht vor!" );
		dieserBoxNode = new DsvNode(derFrame, dbn );
		}

	/**  @param i Index kleiner dieserBoxNode.elementCount()  */
	private String getBoxeintragAt(int i)
		{
		// Entries load on first access. i must be below dieserBoxNode.elementCount().
		if ( dieserBoxNode == null )
			this.eintragenBoxeintraege();
		DsvNode temp = dieserBoxNode.elementAt(i);
		return temp.content();
		}

	/** Pr\u00fcfe, ob der \u00fcbergebene String unter den Eintr\u00e4gen vorkommt. */
	protected boolean pruefenBoxeintrag(String s)
		{
		// Exact, case-sensitive match against each entry. With no entries the result is false.
		boolean gefunden= false;
		if ( dieserBoxNode == null )
			this.eintragenBoxeintraege();
		for (int i = 0; i < dieserBoxNode.elementCount(); i++)
			{
			if ( s.equals( getBoxeintragAt(i) ) )
				{
				gefunden = true;
				break;
				}
			}
		return gefunden;
		}

	@Override
	public Container newContainer()
		{
		// alleFenster is static and shared by every ComboboxNode. A window stays referenced until
		// killContainer removes it.
		ComboboxNode.Fenster f = new ComboboxNode.Fenster();
		alleFenster.add( f );
		return f;
		}

	public void killContainer( Container container )
		{
		alleFenster.remove( container );
		}

	/** Nicht editierbare JComboBox, die beim Verlassen den Wert speichert. */
	private class Fenster
		extends JComboBox
		{
		public Fenster()
			{
			this.setPreferredSize( new Dimension(FELD_BREITE,FELD_HOEHE) );
			this.setEditable( false );
			this.setModel( new ComboboxNodeModel( this ) );
			// The model must be set first. With a non-editable box Swing selects only a value
			// equal to one of the entries, so content outside the list leaves the selection
			// unchanged.
			this.setSelectedItem( gibValue() );
			if ( hatSchreibschutz() )
				this.setEnabled( false );
			this.addFocusListener
				(
				new FocusListener()
					{
					public void focusGained(FocusEvent e)
						{
						}
					public void focusLost(FocusEvent e)
						{
						// The selected item is whatever the model last received through
						// setSelectedItem; none is selected while the content is not among the
						// entries, and then the content stays.
						if ( Fenster.this.getSelectedItem() != null )
							setzValue( (String)Fenster.this.getSelectedItem() );
						}
					}
				);
			}

		/** Zeigt den aktuellen Wert neu an, wenn er
		 * inzwischen anderswo ge\u00e4ndert wurde. */
		private void aktualisiereAnzeige()
			{
			this.setSelectedItem( gibValue() );
			// The model fires no list events, so the view is repainted explicitly after the
			// selection changes.
			this.repaint();
			}
		} // class Fenster

	/** Liefert f\u00fcr diese Combobox Eintr\u00e4ge aus der Info-Sektion. */
	private class ComboboxNodeModel
		implements ComboBoxModel
		{
		private JComboBox dieJBox = null;
		private Object selectedItem;

		/**
		 * Resolves the entry node at once, so getSize can rely on dieserBoxNode being set.
		 */
		public ComboboxNodeModel( JComboBox dieJBox )
			{
			this.dieJBox = dieJBox;
			ComboboxNode.this.eintragenBoxeintraege();
			}

		/** Listener werden nicht unterst\u00fctzt. */
		public void addListDataListener(ListDataListener l){}

		public Object getElementAt(int index)
			{
			return ComboboxNode.this.getBoxeintragAt(index);
			}

		public int getSize()
			{
			return ComboboxNode.this.dieserBoxNode.elementCount();
			}

		public Object getSelectedItem()
			{
			return selectedItem;
			}

		/** Listener werden nicht unterst\u00fctzt. */
		public void removeListDataListener(ListDataListener l){}

		public void setSelectedItem(Object anItem)
			{
			selectedItem=anItem;
			}

		} // class ComboboxNodeModel

	/** Liefert den Wert. */
	protected String gibValue()
		{
		return this.content();
		}

	/** Speichere einen new value, wenn er anders ist als der alte value.
	 */
	protected void setzValue(String wert)
		{
		// Only a real change marks the frame modified and triggers bekommtMeldungVon.
		if ( !this.content().equals(wert) )
			{
			derFrame.setDataModified();
			this.setContent( wert );
			this.bekommtMeldungVon(new LinkedList());
			}
		}

	/** Setze einen neuen Wert, der kommt von
	 * einem anderen Node. */
	public void wertEintragen(String wert)
		{
		this.setzValue(wert);
		// The list holds windows of every ComboboxNode, so all open boxes refresh, each from its
		// own node's value.
		for (int i = 0; i < alleFenster.size(); i++) {
			if ( alleFenster.get(i) != null )
				((ComboboxNode.Fenster)alleFenster.get(i)).aktualisiereAnzeige();
		}
	}
	 
}
