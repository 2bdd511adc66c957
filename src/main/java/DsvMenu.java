/*
 * Builds the program's menu bar in two stages: the constructor sets up a short menu, and
 * expandMenu later clears it and rebuilds it with the extra items save, saveAs, einpacken,
 * einfrieren and strukturUpgrade. Both methods take istViewer to leave out the DSV.newFrameMenu
 * item, createService, the whole Archiv menu and the stylesheet help. The caller supplies the menu
 * items; this class only places them.
 */
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Datensichtv2: Diese Klasse stellt das traditionelle Menü des DSV zur Verfügung.
 * 
 */

public class DsvMenu extends JMenuBar {

	/**
	 * In the viewer, Datei holds just open, a separator and the DSV.newExitMenu item, and Hilfe
	 * holds only userHelpMenu.
	 */
	public DsvMenu(JMenuItem open, JMenuItem auspacken, JMenuItem auftauen, JMenuItem createService, JMenuItem userHelpMenu, JMenuItem stylesheetHelpMenu, boolean istViewer)
	{
		JMenu m = new JMenu("Datei");
		m.setMnemonic('D');
		if (!istViewer) m.add(DSV.newFrameMenu());
		m.add(open);
		if (!istViewer)
		{
			m.add(new JSeparator());
	        m.add(createService);
		}
		m.add(new JSeparator());
		m.add(DSV.newExitMenu());
		add(m);

		if (!istViewer)
		{
			m = new JMenu("Archiv");
			m.setMnemonic('A');
			m.add(auspacken);
			m.add(new JSeparator());
			m.add(auftauen);
			add(m);
		}
		
		JMenu h = new JMenu("Hilfe");
		h.setMnemonic('H');
		h.add(userHelpMenu);
		if (!istViewer) h.add(stylesheetHelpMenu);
		add(h);
	}

 	public void expandMenu(JMenuItem open, JMenuItem save, JMenuItem saveAs, JMenuItem einpacken, JMenuItem auspacken, JMenuItem einfrieren, JMenuItem auftauen, JMenuItem createService, JMenuItem strukturUpgrade, JMenuItem userHelpMenu, JMenuItem stylesheetHelpMenu, boolean istViewer)
	{

		// Without removeAll, a second call would append new Datei, Archiv and Hilfe menus after
		// the old ones.
		removeAll(); // hier werden die alten Menüeinträge von dieser MenüBar gelöscht.
		
		JMenu m = new JMenu("Datei");
		m.setMnemonic('D');
		if (!istViewer) m.add(DSV.newFrameMenu());
		m.add(open);
		if (!istViewer)
		{
			m.add(new JSeparator());
			m.add(save);
			m.add(saveAs);
			m.add(new JSeparator());
	        m.add(createService);
			m.add(new JSeparator());
			m.add(strukturUpgrade);
		}
		m.add(new JSeparator());
		m.add(DSV.newExitMenu());
		add(m);

		if (!istViewer)
		{
			m = new JMenu("Archiv");
			m.setMnemonic('A');
			m.add(einpacken);
			m.add(auspacken);
			m.add(new JSeparator());
			m.add(einfrieren);
			m.add(auftauen);
			add(m);
		}
		
		JMenu h = new JMenu("Hilfe");
		h.setMnemonic('H');
		h.add(userHelpMenu);
		if (!istViewer) h.add(stylesheetHelpMenu);
		add(h);
	}



}
