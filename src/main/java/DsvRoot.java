import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Zeigt die DOMStruktur in Baumform an.
 */
public class DsvRoot extends DsvDomToTreeModelAdapter
{
	/// der Baum mit den Daten
	protected JTree theTree;
	/// enthaelt den linken und rechten Teil des Fensters
	private JSplitPane splitPane;
	/// das momentan angezeigte Paneel
	private DsvNode rechteSeiteNode = null;


	/**
	 * erzeugt die Objekte zum Anzeigen der Daten
	 * @param frame 
	 * @param document
	 */
	public DsvRoot(DsvFrame frame, Document document)
	{
		super(frame, document);
	}

	public Container newContainer()
	{
		// The split pane must exist before zeigeKnoten runs below, because zeigeKnoten reads and
		// sets its divider.
		splitPane = new JSplitPane();
		splitPane.setOneTouchExpandable(true);

		// Testversion: Wasserzeichen im Hintergrund des Baums
		if( derFrame.istTestversion() )
		{
			theTree = new JTree(this)
				{
					Hashtable alleIcons = DsvIni.getTreeIcons();
					ImageIcon image = (ImageIcon)alleIcons.get("testversion");

					// The watermark is tiled across the whole tree area before the tree paints
					// over it. setOpaque(false) stops the tree from covering the image with its
					// background.
					public void paint(Graphics g)
					{
						if (image != null)
						{
							Dimension d = getSize();
							for (int x = 0; x < d.width; x = x + image.getIconWidth())
								for (int y=0; y < d.height; y = y+image.getIconHeight())
									g.drawImage(image.getImage(), x, y, null, null);
						}
						super.paint(g);
					}
				};
			theTree.setOpaque(false);
		}
		else
			theTree = new JTree(this);

		theTree.setRootVisible(false);
		// The root is hidden, so row 0 is its first child. It is shown directly because the
		// selection listener is registered only afterwards and would not fire for this selection.
		theTree.expandRow(0);
		theTree.setSelectionRow(0);
		TreePath p = theTree.getPathForRow(0);
		zeigeKnoten( (DsvNode)p.getLastPathComponent());
		theTree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION); // nur einzelnes Anwaehlen moeglich.
		theTree.addTreeSelectionListener(new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent e)
				{
					DsvNode node = (DsvNode)e.getPath().getLastPathComponent();
					theTree.scrollPathToVisible(e.getPath());
					zeigeKnoten(node);
				}
			});
		
		//der rechte Maus-Klick auf einen Eintrag oeffnet ein PopupMenu
		theTree.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					if (SwingUtilities.isRightMouseButton(e))
						showContextMenu(e);
				}
			});
		
		theTree.setCellRenderer(new DSVTreeCellRenderer());

		// The tree side gets 30 % of any extra width.
		splitPane.setResizeWeight(0.3);
		splitPane.setLeftComponent( new JScrollPane( theTree ));
		splitPane.resetToPreferredSizes();
		return splitPane;
	}


	/**
	 * zeigt den Inhalt zum Knoten node auf der rechten Seite an
	 * @param node
	 */
	private void zeigeKnoten(DsvNode node)
	{
		// The divider position is saved and restored because swapping the right component can move
		// it. Values of 0 or below mean no position exists yet.
		int loc = splitPane.getDividerLocation();
		if( rechteSeiteNode != null)
			rechteSeiteNode.killContainer(); //Abmelden alter Panels

		rechteSeiteNode = node;
		Container c = node.newContainer();
		splitPane.setRightComponent( c);
		if( loc > 0)
		{
			splitPane.setDividerLocation( loc );
		}

		//eine etwas Unelegante Loesung um den Fokus einzustellen
		if( c instanceof DsvNamedNode.Fenster)
			((DsvNamedNode.Fenster)c).setFocus();
	}

	/**
	 * setzt den node im TreeModel auf selectiert.
	 * @param node
	 */
	public void selektiereKnoten(DsvNode node)
	{
		TreePath tp = createTreePathFromDOMPath( node.getDOMPathToRoot());
		theTree.scrollPathToVisible(tp);
		theTree.setSelectionPath(tp);
		theTree.expandPath(tp);
		// This explicit call also refreshes the panel when the path was already selected and no
		// selection event fires.
		zeigeKnoten(node);
	}

	/**
	 * traversiert durch den DOM Baum und sucht nach den Knoten der uebergebenen Liste
	 * @param domPath
	 * @return der zugehoerige Pfad im JTree
	 */
	public TreePath createTreePathFromDOMPath(Node[] domPath)
	{
		DsvNode tempNode = null;
		TreePath tp = new TreePath( theTree.getModel().getRoot() );

		// Ueberspringe das root Element der Tabelle...
		for( int i=1; i<domPath.length; i++)
		{
			tempNode = (DsvNode)tp.getLastPathComponent();

			for( int j=0; j<tempNode.childCount(); j++)
			{
				if( tempNode.child(j).domNode.equals( domPath[i] ))
				{
					tp = tp.pathByAddingChild( tempNode.child(j) );
					break;
				}
			}
		}
		return tp;
	}

	/**
	 * Wird ausgeloest, wenn sich einige Teile im Baum geaendert haben.
	 */
	public void fireTreeStructureChanged()
	{
		fireTreeStructureChanged(new TreeModelEvent(this, theTree.getSelectionPath() ));
	}

	/**
	 * Wird ausgeloest, wenn sich einige Teile im Baum geaendert haben.
	 * @param node
	 */
	public void fireTreeStructureChanged(DsvNode node)
	{
		TreePath tp = createTreePathFromDOMPath( node.getDOMPathToRoot());
		fireTreeStructureChanged(new TreeModelEvent(this, tp));
	}

	/**
	 * Wird ausgeloest, wenn Knoten im Baum eingefuegt wurden.
	 * @param node
	 */
	public void fireTreeNodesInserted(DsvNode node)
	{
		TreePath tp = createTreePathFromDOMPath( node.getDOMPathToRoot());
		fireTreeNodesInserted(new TreeModelEvent(this, tp));
	}

	/**
	 * Wird ausgeloest, wenn Knoten aus dem Baum entfernt wurden.
	 * @param node
	 */
	public void fireTreeNodesRemoved(DsvNode node)
	{
		TreePath tp = createTreePathFromDOMPath( node.getDOMPathToRoot());
		fireTreeNodesRemoved(new TreeModelEvent(this, tp));
	}


	/**
	 * zeigt das Popup-Menu mit den Operationen fuer den Knoten an der Mausposition
	 * @param e
	 */
	public void showContextMenu(MouseEvent e)
	{
		// Nur im Editor erlaubt.
		if ( ! DsvFrame.istViewer() )
		{
			// The nearest row is used, so a click below the last row targets the last entry. The
			// path is null only when there are no rows.
			TreePath p = theTree.getClosestPathForLocation(e.getX(), e.getY());

			if( p==null) // Auf leerem Eintrag wird nichts passieren
				return;
			// The clicked entry is selected first, so the menu acts on the node under the cursor.
			theTree.setSelectionPath(p);
			DsvNode n = (DsvNode)p.getLastPathComponent();
			Vector popItems = n.getMenuItems();

			if ( popItems.size() == 0)
				return;

			JPopupMenu pop = new JPopupMenu();
			for (int i=0; i<popItems.size(); i++)
				pop.add( (JMenuItem)popItems.get(i) );

			pop.show(e.getComponent(), e.getX(), e.getY());
		}
	}

}
