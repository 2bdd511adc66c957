import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.LinkedList;

import javax.swing.JCheckBox;

import org.w3c.dom.Node;

/** Repr\u00e4sentiert einen W3C-DOM boolean in einem JCheckBox im User Interface.
 * Erlaubt sind "0", "1" oder ein leerer Inhalt (alles andere f\u00fchrt zu
 * sofortigem Abbruch).
 * Wird eine solche JCheckBox verlassen, so wird sofort das underlying W3C-Node
 * ver\u00e4ndert.
 */
public class BooleanNode 
	extends DsvNode
{

	/** Alle ge\u00f6ffneten Fenster dieser Klasse. */
	private static LinkedList alleFenster = new LinkedList();

	/**
	 * A null node skips the check. Whitespace-only content counts as valid and later reads as
	 * false.
	 */
	public BooleanNode(DsvFrame derFrame, Node einNode)
		{
		super(derFrame, einNode);
		if (einNode != null)
			{
			String temp = this.content();
			if ( !temp.equals("1") && !temp.equals("0") && !temp.trim().equals("") )
				DSV.programmAbbruch("Boolean ist nicht 0 oder 1, sondern :"+temp);
			}
		}

	@Override
	public Container newContainer()
		{
		// alleFenster is static and shared by every BooleanNode. A window stays referenced until
		// killContainer removes it.
		BooleanNode.Fenster f = new BooleanNode.Fenster();
		alleFenster.add( f );
		return f;
		}

	public void killContainer( Container container )
		{
		alleFenster.remove( container );
		}

	private class Fenster
		extends JCheckBox
		{
		public Fenster()
			{
			super( );
			this.setSelected( gibValue() );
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
						// The node is written only when focus leaves the box, not on each click.
						setzValue( Fenster.this.isSelected() );
						}
					}
				);
			}
		}

	/** Liefert den Wert als boolean.
	 * Falls content() nicht passt, das ist ein Programmfehler, Programmabbruch.
	 */
	public boolean gibValue()
		{
		String temp = this.content();
		if ( temp.equals("1") )
			return true;
		else if ( temp.equals("0") )
			return false;
		else if ( temp.trim().equals("") )
			return false;  // empty tags liefern immer fuer boolean false
		else
			{
			DSV.programmAbbruch("Boolean ist nicht 0 oder 1, sondern :"+temp);
			DSV.programmAbbruch("gibValue(): dies sollte nie als Fehlermeldung erreicht werden!");
			return false;
			}
		}

	/** User-Interface stellt fest, dass ein
	 * value anders ist als das gespeicherte.
	 */
	private void setzValue(boolean wert)
		{
		// Empty content reads as false, so unchecking an empty box leaves it empty. Only a real
		// change marks the frame modified.
		if ( this.gibValue() != wert )
			{
			derFrame.setDataModified();
			this.setContent( wert ? "1" : "0" );
			this.bekommtMeldungVon(new LinkedList());
			}
		}

	/** Setzt den Wert aus einem String; nur "1" ergibt true. */
	public void setzValue(String wert)
		{
		// Any other string, e.g. "true", counts as false.
		this.setzValue( wert.equals("1") );
		}

	}
