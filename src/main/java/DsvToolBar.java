/*
 * Builds the toolbar in two steps: the constructor adds the open button, and expandToolBar appends
 * the rest. The viewer gets only the open and search buttons.
 */
import javax.swing.JButton;
import javax.swing.JToolBar;

/** Werkzeugleiste, im Viewer mit weniger Schaltflächen */
public class DsvToolBar extends JToolBar {

	public DsvToolBar(JButton openButton, boolean istViewer) {
		if (!istViewer) add(DSV.newFrameToolBarButton());
		add(openButton);
	}

	public void expandToolBar(JButton save, JButton saveAs, JButton vorschau, JButton suche,
			JButton signatur, JButton viewer, boolean istViewer) {
		if (!istViewer) {
			add(save);
			add(saveAs);
			addSeparator();
			add(vorschau);
			addSeparator();
			add(signatur);
			add(viewer);
		}
		add(suche);
	}
}
