import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;

/**
 * Stellt den DOM-Baum als TreeModel aus DsvNodes dar. Die Wurzel ist der
 * DsvNode des Dokuments, die Kinder sind die Baumelemente laut ini-file.
 */
public class DsvDomToTreeModelAdapter extends DsvData implements TreeModel
{
	/// der DsvNode des Dokuments
	private DsvNode root;
	/// die angemeldeten Listener
	private Vector listenerList = new Vector();

	public DsvDomToTreeModelAdapter(DsvFrame frame, Document document)
	{
		super(frame);
		root = DsvNode.getSpecialDsvNode(frame, document);
	}

	public Object getRoot()
	{
		return root;
	}

	public boolean isLeaf(Object node)
	{
		return ((DsvNode)node).childCount() == 0;
	}

	public int getChildCount(Object parent)
	{
		return ((DsvNode)parent).childCount();
	}

	public Object getChild(Object parent, int index)
	{
		return ((DsvNode)parent).child(index);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return ((DsvNode)parent).index((DsvNode)child);
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
		// Die Texte werden in den Fenstern der Knoten bearbeitet, nicht im Baum.
	}

	public void addTreeModelListener(TreeModelListener listener)
	{
		if (listener != null && !listenerList.contains(listener))
			listenerList.add(listener);
	}

	public void removeTreeModelListener(TreeModelListener listener)
	{
		listenerList.remove(listener);
	}

	public void fireTreeStructureChanged(TreeModelEvent e)
	{
		for (int i = listenerList.size() - 1; i >= 0; i--)
			((TreeModelListener)listenerList.get(i)).treeStructureChanged(e);
	}

	public void fireTreeNodesInserted(TreeModelEvent e)
	{
		for (int i = listenerList.size() - 1; i >= 0; i--)
			((TreeModelListener)listenerList.get(i)).treeNodesInserted(e);
	}

	public void fireTreeNodesRemoved(TreeModelEvent e)
	{
		for (int i = listenerList.size() - 1; i >= 0; i--)
			((TreeModelListener)listenerList.get(i)).treeNodesRemoved(e);
	}
}
