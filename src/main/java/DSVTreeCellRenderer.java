import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Zeigt jeden Knoten im Baum mit seinem Text und dem Icon, das im ini-file
 * unter treeicons fuer seinen Elementnamen angegeben ist.
 */
public class DSVTreeCellRenderer extends DefaultTreeCellRenderer
{
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof DsvNode)
		{
			Icon icon = (Icon)DsvIni.getTreeIcons().get(((DsvNode)value).getNodeName());
			if (icon != null)
				setIcon(icon);
		}
		return this;
	}
}
