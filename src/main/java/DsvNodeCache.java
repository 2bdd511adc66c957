/*
 * Keeps, for each DOM node, a Vector of DsvNode wrappers built from those element children that
 * DsvNode.treeElement accepts. The Vector is built lazily on the first count or lookup and is
 * reused until resetCache or resetAll drops it.
 */
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

public class DsvNodeCache
{
	private Hashtable vectorCache = new Hashtable(); //key=Node, value=Vector
	private DsvFrame frame;

	public DsvNodeCache(DsvFrame frame)
	{
		this.frame = frame;
	}

	private void fuelleCache(Node node)
	{
		// A node that is already cached is never rebuilt here, so after its DOM children change,
		// callers must reset it or they keep seeing the old wrappers.
		if( vectorCache.get(node) == null)
		{
			Vector vector = new Vector();
			Node n = node.getFirstChild();
			while( n!=null)
			{
				if( (n.getNodeType() == Node.ELEMENT_NODE) && (DsvNode.treeElement(n.getNodeName())) )
				{
					vector.addElement(DsvNode.getSpecialDsvNode(frame, n));
				}
				n = n.getNextSibling();
			}
			vectorCache.put(node, vector);
		}
	}

	public int gibAnzahl(Node node)
	{
		fuelleCache(node);
		Vector vector = (Vector)vectorCache.get(node);
		return vector.size();
	}

	public DsvNode gibDsvNode(Node node, int index)
	{
		fuelleCache(node);
		Vector vector = (Vector)vectorCache.get(node);
		return (DsvNode)vector.get(index);
	}

	public void resetCache(Node node)
	{
		vectorCache.remove(node);
	}
	public void resetAll()
	{
		vectorCache.clear();
	}
}
