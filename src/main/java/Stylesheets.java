/*
 * Loads the stylesheets and batches from the stylesheet directory once and offers those that fit
 * an element in a selection dialog. The static list is filled on the first construction and shared
 * by all instances. dialogZu opens StylesheetFenster, which sorts the matching entries by
 * description and serves as its own table model. Its buttons run transform for each selected row
 * and, for Stylesheet entries only, open the result.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.w3c.dom.Document;

public class Stylesheets extends DsvData
{
	/**
	 * Shared Transformation objects from the stylesheet directory, in the order listFiles returned
	 * them. Files added to the directory later are not picked up.
	 */
	private static LinkedList alleStylesheets = new LinkedList();
	/**
	 * Set before the directory is read, so a later constructor never rereads it, even if the first
	 * read found nothing.
	 */
	private static boolean initialisiert = false;
	public static final String XSLVERZEICHNIS = "stylesheets";

	public Stylesheets(DsvFrame derFrame) {
		super(derFrame);

		// Liste wird nur 1x angelegt!:
		if (!initialisiert) {
			initialisiert = true; // somit wird alleStylesheets nur 1x aufgebaut bei Konstruktor-Aufruf!

			File xslVerzeichnis = getStylesheetVerzeichnis();
			// listFiles returns null when the directory does not exist or cannot be read. The
			// check below then leaves the list empty.
			File[] liste = xslVerzeichnis.listFiles(new XslFileFilter());
			if (liste != null) {
				for (int i = 0; i < liste.length; i++) {
					// parseFile returns null for files it rejects, and those are skipped.
					Transformation s = Transformation.parseFile(liste[i]);
					if (s != null)
						alleStylesheets.add(s);
				}
			}

			// Ab jetzt liegt eine gefuellte Liste mit Stylesheet-Objekten vor.
		}
	}

	/**
	 * Returns a new list of the entries whose passtZu accepts the element name, in loading order.
	 * Changes to that list do not affect the shared list.
	 */
	public LinkedList getStylesheetsFor(String element) {
		LinkedList ergebnis = new LinkedList();
		for (int i = 0; i < alleStylesheets.size(); i++) {
			Transformation x = (Transformation) alleStylesheets.get(i);
			if (x.passtZu(element))
				ergebnis.add(x);
		}
		return ergebnis;
	}
	
	/**
	 * Returns the shared list itself, not a copy, so any change to it is seen by every instance.
	 */
	public LinkedList getAllStylesheets()
	{
		return alleStylesheets;
	}

	/**
	 * Builds the path afresh on each call from the DSV directory plus "stylesheets". Whether it
	 * exists is not checked.
	 */
	public static File getStylesheetVerzeichnis() {
		File dsvVerzeichnis = DSV.getDSVVerzeichnis();
		File xslVerzeichnis = new File(dsvVerzeichnis, XSLVERZEICHNIS);
		return xslVerzeichnis;
	}

	/**
	 * Accepts readable regular files that are stylesheets or batches by extension. Directories are
	 * excluded.
	 */
	private class XslFileFilter implements FileFilter {
		@Override
		public boolean accept(File f) {
			return f.isFile() && (Stylesheet.istStylesheet(f) || Batch.istBatch(f)) && f.canRead();
		}
	}

	@Override
	public String toString() {
		return "size:" + alleStylesheets.size();
	}

	public void dialogZu(String name, Document doc, String referenz) {
		new StylesheetFenster(derFrame, name, doc, referenz);
	}

	/**
	 * Modal selection dialog that also serves as the JTable's model. The rows are the sorted
	 * matching transformations, and the constructor returns only after the dialog closes, because
	 * show() blocks.
	 */
	protected class StylesheetFenster extends JDialog implements TableModel
	{
		/**
		 * Table listeners without duplicates. The table adds itself here when it is given this
		 * model.
		 */
		private Vector listenerList = new Vector();
		private String[] header =
			{
			"Beschreibung",
			"erste Ausgabedatei",
			"Stylesheet"
			};

		protected JTable dieTabelle;
		private LinkedList tabList;
		private Document document;
		private String referenz;

		public StylesheetFenster(JFrame derFrame, String elementName, Document doc, String referenz)
			{
			super(derFrame, "Auswahlliste zu <" + elementName + ">", true);

			tabList = getStylesheetsFor(elementName); // LinkedList der passenden <Transformation> Objekte

			// Sorts by description, ignoring case, with null treated as an empty string, so
			// entries without a description come first.
			Collections.sort(tabList, new Comparator()
				{
				@Override
				public int compare(Object arg0, Object arg1)
					{
					if (!(arg0 instanceof Transformation))
						DSV.programmAbbruch("arg0 bei compare nicht vom Typ Transformation");

					if (!(arg1 instanceof Transformation))
						DSV.programmAbbruch("arg1 bei compare nicht vom Typ Transformation");

					Transformation t0 = (Transformation)arg0;
					Transformation t1 = (Transformation)arg1;

					String s0 = ((t0.getBeschreibung() == null) ? "" : (t0.getBeschreibung()).toUpperCase());
					String s1 = ((t1.getBeschreibung() == null) ? "" : (t1.getBeschreibung()).toUpperCase());

					return s0.compareTo(s1);
					}
				});

			document = doc; // Doc brauchen wir in der Klasse fuer die Methode ok()
			this.referenz = referenz; // Referenz wird den Stylesheets als Parameter uebergeben

			// No row sorter is set, so the view row indices from getSelectedRows match tabList
			// indices directly.
			dieTabelle = new JTable(this);
			dieTabelle.setPreferredScrollableViewportSize(new Dimension(600, 400));
			TableColumn column = null;
			column = dieTabelle.getColumnModel().getColumn(0);
			column.setPreferredWidth(400);
			column = dieTabelle.getColumnModel().getColumn(1);
			column.setPreferredWidth(100);
			column = dieTabelle.getColumnModel().getColumn(2);
			column.setPreferredWidth(100);

			JScrollPane sp = new JScrollPane(dieTabelle);

			Container cp = this.getContentPane();

			JPanel hBox=new JPanel();

			JButton erzeugenButton = new JButton("Erzeugen");
			erzeugenButton.addActionListener(new ActionListener()
				{
				@Override
				public void actionPerformed(ActionEvent e)
					{
					ok();
					}
				});

			JButton abbruchButton = new JButton("Abbruch");
			abbruchButton.addActionListener(new ActionListener()
				{
				@Override
				public void actionPerformed(ActionEvent e)
					{
					abbruch();
					}
				});

			JButton erzeugenAnzeigenButton = new JButton("Erzeugen & Anzeigen");
			erzeugenAnzeigenButton.addActionListener(new ActionListener()
				{
				@Override
				public void actionPerformed(ActionEvent e)
					{
					ergebnisAnzeigen();
					}
				});

			JButton hilfeButton = new JButton("Hilfe");
			hilfeButton.addActionListener(new ActionListener()
				{
				@Override
				public void actionPerformed(ActionEvent e)
					{
					hilfeAnzeigen();
					}
				});


			// Closing the window goes through abbruch, just like the Abbruch button.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

			addWindowListener(new WindowAdapter()
				{
				@Override
				public void windowClosing(WindowEvent e)
					{
					abbruch();
					}
				});

			hBox.add(erzeugenButton);
			hBox.add(erzeugenAnzeigenButton);
			hBox.add(hilfeButton);
			hBox.add(abbruchButton);

			cp.add(hBox,BorderLayout.SOUTH);
			cp.add(sp, BorderLayout.CENTER);

			setResizable(true);
			setSize(1200, 600);
			setLocationRelativeTo(null);
			show();
			}

		private void abbruch()
			{
			dispose();
			}

		/**
		 * Runs every selected transformation in row order on the same document and closes the
		 * dialog afterwards. With nothing selected, it shows a hint and stays open.
		 */
		private void ok()
			{
			// ausgewählte Zeilen holen:
			int select = dieTabelle.getSelectedRowCount();
			int[] selected = dieTabelle.getSelectedRows();

			Transformation s;
			if (select != 0) {
				for (int i = 0; i < select; i++) {
					s = (Transformation) tabList.get(selected[i]);

					// Bei langem Generierungslauf Cursor = Waiting/uhr setzen:
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					// transform handles its own errors in a modal dialog, so one failing row does
					// not stop the remaining rows.
					s.transform(document, referenz,derFrame.getArbeitsVerzeichnis());

					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}

				dispose();
				}
			else
				JOptionPane.showMessageDialog(this, "Erst eine Zeile markieren!", "Info:", JOptionPane.INFORMATION_MESSAGE);
			}

		/**
		 * Like ok, but after each transformation it also opens that row's result. Only Stylesheet
		 * entries have anzeigen, so other transformations are only run.
		 */
		private void ergebnisAnzeigen()
			{
			// ausgewählte Zeilen holen:
			int select = dieTabelle.getSelectedRowCount();
			int[] selected = dieTabelle.getSelectedRows();

			Transformation s;
			if (select != 0) {
				for (int i = 0; i < select; i++) {
					s = (Transformation) tabList.get(selected[i]);

					// Bei langem Generierungslauf Cursor = Waiting/uhr setzen:
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					s.transform(document, referenz,derFrame.getArbeitsVerzeichnis());

					if (s instanceof Stylesheet)
						((Stylesheet) s).anzeigen(derFrame.getArbeitsVerzeichnis());

					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}

				dispose();
				}
			else
				JOptionPane.showMessageDialog(this, "Erst eine Zeile markieren!", "Info:", JOptionPane.INFORMATION_MESSAGE);
			}

		
		/**
		 * The help file name comes from the ini settings and is looked up in the stylesheet
		 * directory. It is opened through the Windows shell, just like results.
		 */
		private void hilfeAnzeigen()
			{
			String help=DsvIni.getStylesheetHelpName();

			if(help==null)
				DSV.programmWarnung("Stylesheet-Hilfe-Datei ist nicht verfügbar!");
			else
				{
				try
					{
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler "+Stylesheets.getStylesheetVerzeichnis()+"/"+help);
					}
				catch(Exception e)
					{
					DSV.programmWarnung("Systemfehler beim Anzeigen "+e);
					}
				}
			}



		/* TableModel
		 * ---------------------------------*/
		public void addTableModelListener(TableModelListener l)
			{
			// A null listener, or one already registered, is ignored.
			if (l == null || listenerList.contains(l))
				return;

			listenerList.addElement(l);
			}

		public Class getColumnClass(int columnIndex) {
			return String.class;
		}

		public int getRowCount() {
			return tabList.size();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void removeTableModelListener(TableModelListener l) {
			if (l == null)
				return;
			listenerList.removeElement(l);
		}

		// denkbar bei dynamischer Aenderung!:
		public void fireTableChanged(TableModelEvent e)
			{
			Enumeration listeners = listenerList.elements();
			while (listeners.hasMoreElements())
				{
				TableModelListener listener =(TableModelListener)listeners.nextElement();
				listener.tableChanged(e);
				}
			}

		/**
		 * Fixed at three to match the header array: description, first output file, stylesheet
		 * file.
		 */
		public int getColumnCount() {
			return 3;
		}

		public String getColumnName(int columnIndex) {
			return header[columnIndex];
		}

		/**
		 * Column 0 shows the description, column 1 the output name as the user will see it, and
		 * column 2 the stylesheet file name.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Transformation x = (Transformation) tabList.get(rowIndex);
			if (columnIndex == 0)
				return x.getBeschreibung();
			else if (columnIndex == 1)
				{
				String name = x.getOutputDateiname();

				// FO output is shown as the PDF that renderPDF produces, ignoring case. For
				// example, "brief.FO" is shown as "brief.pdf".
				if (name.toLowerCase().endsWith(".fo"))
					{
					if(name.toLowerCase().equals(".fo")) {
						name = ".pdf";
					}
					else {
						name = name.substring(0, name.length() - 3) + ".pdf";
					}
				}

				return name;
				}
			else // Dateiname des Stylesheets
				{
				return x.getDateiname();
				}
			}

		// gibt es derzeit nicht!:
		public void setValueAt(Object aValue, int rowIndex, int columnIndex)
		{
			// Cells are never editable, so JTable does not call this during editing.
			DSV.programmWarnung("Liste verwendet kein setValueAt()");
		}

		} /* ende innere Klasse StylesheetFenster
		  --------------------------------------------------------------------------*/
}
