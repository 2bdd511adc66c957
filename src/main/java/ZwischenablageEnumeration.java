/*
 * Builds a snapshot of deep copies of the DOM nodes in a Vector and walks through them like an
 * Enumeration. It also offers a peek at the next node's name and the total count.
 */
import org.apache.xpath.XPathAPI;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

public class ZwischenablageEnumeration implements Enumeration {
	private Vector aufzaehlung;
	private int index = 0;
	public ZwischenablageEnumeration(Vector v,int copyZaehler) {
		String kopieVon;
		Node temp;
		Enumeration e;
		Node namenKnoten;
		kopieVon="";
		// A null vector gives an empty enumeration instead of an exception.
		if (v!=null) {
			aufzaehlung = new Vector(v.size());
			e = v.elements();
			temp = null;
			while (e.hasMoreElements()) {
				// The deep clone ensures that the renaming below changes only the copies, not the
				// source nodes.
				temp = ((Node) e.nextElement()).cloneNode(true);
				try {
//nachdem name ein sub-Knoten ist, kann XPath hier genutzt werden	
					namenKnoten = XPathAPI.selectSingleNode(temp,"child::name/text()");
					// Only the first name child's text is changed, with kopieVon prepended.
					if (namenKnoten!=null) {
						namenKnoten.setNodeValue(kopieVon+namenKnoten.getNodeValue());
					}
				} catch (TransformerException ex) {
					System.out.println("ZwischenablageEnumeration() hat eine Exception, ist aber nicht kritisch!");
				} finally {
					// The finally block adds the clone even after an XPath failure, so the size
					// always equals the input size.
					aufzaehlung.add(temp);
				}
			}
		} else {aufzaehlung = new Vector();}
		index=0;
	}
	public boolean hasMoreElements(){
		if (index<aufzaehlung.size()) {
			return true;
		} else {
			return false;
		}
	}
	public Object nextElement() throws NoSuchElementException{
		if (hasMoreElements()) {
			return aufzaehlung.elementAt(index++);
		} else {
			throw new NoSuchElementException();
		}
	}
	/**
	 * Reads the next node's name without advancing index.
	 */
	public String nextElementType() throws NoSuchElementException{
	// Gibt Knotennamen zurück, endet ebenfalls mit Ausnahme
		if (hasMoreElements()) {
			return ((Node) aufzaehlung.elementAt(index)).getNodeName();
		} else {
			throw new NoSuchElementException();
		}
	}
	public int size(){
		return aufzaehlung.size();
	}
}
