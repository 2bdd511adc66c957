/*
 * Gives a table window the editing actions of deleting, virtually deleting, cutting, virtually
 * cutting, copying, pasting and moving rows up or down. Each button stops cell editing and then
 * calls its handler. The handler reads the table's selected rows and adds startIndexBestimmen to
 * each index to fetch the row element with elementAt. It then either changes the children of
 * domNode or marks rows as virtually deleted, and calls aktualisiere after each change. Subclasses
 * must supply zeileEinfuegen and can build it on the insert helpers, which place a node before the
 * selected row or at the end.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;

import org.w3c.dom.Node;

public abstract class DsvBearbeitungsliste
		extends DsvListe {

	/**
	 * Dialog texts: the first is shown when an action needs a selected row and none is selected,
	 * the second when the selection cannot move any further.
	 */
	public static final String MESSAGE_MARKIEREN = "Erst eine Zeile markieren!";
	public static final String MESSAGE_UNMOEGLICH = "Für diese Zeile(n) ist dies nicht möglich!";

	public DsvBearbeitungsliste (DsvFrame derFrame, Node domNode) {
		super (derFrame, domNode);
	}

	/**
	 * Window holding the edit buttons and their handlers; a concrete subclass must implement
	 * zeileEinfuegen for the paste button.
	 */
	protected abstract class BearbeitungsFenster extends DsvListe.Fenster {

		/**
		 * These buttons are protected so subclasses can reach them; the plain delete button exists
		 * only as a local of the constructor.
		 */
		protected JButton virtuloeschButton = new JButton(DSV.getIcon(DSV.ICON_VIRTUELL_LOESCHEN));
		protected JButton virtucutButton = new JButton(DSV.getIcon(DSV.ICON_VIRTUELL_CUT));
		protected JButton cutButton = new JButton(DSV.getIcon(DSV.ICON_CUT));
		protected JButton copyButton = new JButton(DSV.getIcon(DSV.ICON_COPY));
		protected JButton pasteButton = new JButton(DSV.getIcon(DSV.ICON_PASTE));
		protected JButton raufButton = new JButton(DSV.getIcon(DSV.ICON_PFEIL_AUF));
		protected JButton runterButton = new JButton(DSV.getIcon(DSV.ICON_PFEIL_AB));

		public BearbeitungsFenster () {
			JButton loeschButton = new JButton(DSV.getIcon(DSV.ICON_LOESCHEN));
			loeschButton.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					zeilenLoeschen();
				}
			});
			loeschButton.setToolTipText("markierte Zeile löschen");

			virtuloeschButton.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					zeilenVirtuellLoeschen();
				}
			});
			virtuloeschButton.setToolTipText("markierte Zeile virtuell löschen");

			virtucutButton.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					zeileVirtuellAusschneiden();
				}
			});
			virtucutButton.setToolTipText("markierte Zeile ausschneiden (virtuell)");

			cutButton.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					zeilenAusschneiden();
				}
			});
			cutButton.setToolTipText("markierte Zeile ausschneiden ");

			copyButton = new JButton(DSV.getIcon(DSV.ICON_COPY));
			copyButton.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					zeileKopieren();
				}
			});
			copyButton.setToolTipText("markierte Zeile kopieren");

			pasteButton = new JButton(DSV.getIcon(DSV.ICON_PASTE));
			pasteButton.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					zeileEinfuegen();
				}
			});
			pasteButton.setToolTipText("Zwischenablage einfügen");

			raufButton = new JButton(DSV.getIcon(DSV.ICON_PFEIL_AUF));
			raufButton.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					zeilenRauf();
				}
			});
			raufButton.setToolTipText("markierte Zeile nach oben schieben");

			runterButton = new JButton(DSV.getIcon(DSV.ICON_PFEIL_AB));
			runterButton.addActionListener (new ActionListener () {
				public void actionPerformed (ActionEvent e) {
					stopEditing();
					zeilenRunter();
				}
			});
			runterButton.setToolTipText("markierte Zeile nach unten schieben");

			buttons.add(loeschButton);
			buttons.add(virtuloeschButton);
			buttons.add(virtucutButton);
			buttons.add(cutButton);
			buttons.add(copyButton);
			buttons.add(pasteButton);
			buttons.add(runterButton);
			buttons.add(raufButton);

			// A read-only list disables every action that changes rows, and only copying stays
			// enabled.
			if (schreibschutz) {
				loeschButton.setEnabled(false);
				virtuloeschButton.setEnabled(false);
				virtucutButton.setEnabled(false);
				cutButton.setEnabled(false);
				pasteButton.setEnabled(false);
				runterButton.setEnabled(false);
				raufButton.setEnabled(false);
			}
		}

		/**
		 * Asks for confirmation, then detaches the DOM node of each selected row from domNode;
		 * nothing happens on No or when the dialog is closed.
		 */
		private void zeilenLoeschen () {
			int select[] = dieTabelle.getSelectedRows();
			if (dieTabelle.getSelectedRowCount() == 0) {
				JOptionPane.showMessageDialog(this,
						MESSAGE_MARKIEREN, "Info:"
						, JOptionPane.INFORMATION_MESSAGE);
			} else {
				int option = JOptionPane.showConfirmDialog(this
						, " Wollen Sie wirklich löschen?", "Löschen:"
						, JOptionPane.YES_NO_OPTION);
				if (option == JOptionPane.YES_OPTION) {
					DsvNode zeile;
					// Runs from the last selected row to the first, so removing a row never shifts
					// the positions of the rows still to be removed, which all lie above it.
					for (int i = select.length-1; i >= 0 ; i--) {
						zeile = elementAt(select[i]+startIndexBestimmen());
						zeile.bekommtMeldungVon(new LinkedList());
						domNode.removeChild(zeile.domNode);
						// Refreshing after every removal, not once at the end, keeps the display
						// and cache current before the next row is looked up.
						aktualisiere();
					}
				}
			}
		}

		/**
		 * Works like deleting, but first puts the selected rows on the clipboard through DSV.copy
		 * and then removes them.
		 */
		private void zeilenAusschneiden () {
			int select[] = dieTabelle.getSelectedRows();
			if (dieTabelle.getSelectedRowCount() == 0) {
				JOptionPane.showMessageDialog(this,
						MESSAGE_MARKIEREN, "Info:"
						, JOptionPane.INFORMATION_MESSAGE);
			} else {
				int option = JOptionPane.showConfirmDialog(this
						, " Wollen Sie wirklich ausschneiden?"
						, "Ausschneiden:", JOptionPane.YES_NO_OPTION);
				if (option == JOptionPane.YES_OPTION) {
					// Collects the rows top to bottom so the clipboard keeps their table order;
					// this runs before any removal, while each selected index still points at its
					// row, and null rows are left out.
					Vector v = new Vector(select.length);
					DsvNode zeile;
					for (int i = 0; i < select.length ; i++) {
						zeile = elementAt(select[i]+startIndexBestimmen());
						if (zeile != null)
							v.add(zeile);
					}
					DSV.copy(v);
					for (int i = select.length-1; i >= 0 ; i--) {
						zeile = elementAt(select[i]+startIndexBestimmen());
						zeile.bekommtMeldungVon(new LinkedList());
						domNode.removeChild(zeile.domNode);
						aktualisiere();
					}
				}
			}
		}

		/**
		 * Marks every selected row as virtually deleted without a confirmation dialog. The nodes
		 * stay in domNode, so positions don't shift and a forward loop is enough. Each row must be
		 * a DsvNamedNode, otherwise the cast throws ClassCastException.
		 */
		private void zeilenVirtuellLoeschen () {
			int select[] = dieTabelle.getSelectedRows();
			if (dieTabelle.getSelectedRowCount() != 0) {
				DsvNode zeile;
				for (int i = 0; i < select.length ; i++) {
					zeile = elementAt(select[i]+startIndexBestimmen());
					((DsvNamedNode) zeile).kennzeichnenVirtuellGeloescht();
					zeile.bekommtMeldungVon(new LinkedList());
					aktualisiere();
				}
			} else {
				JOptionPane.showMessageDialog(this,
						MESSAGE_MARKIEREN, "Info:"
						, JOptionPane.INFORMATION_MESSAGE);
			}
		}

		/**
		 * Copies the selected non-null rows to the clipboard and marks each as virtually deleted
		 * in the same pass, with no confirmation; the clipboard is set only after the loop.
		 */
		private void zeileVirtuellAusschneiden () {
			int select[] = dieTabelle.getSelectedRows();
			if (dieTabelle.getSelectedRowCount() != 0) {
				Vector v = new Vector(select.length);
				DsvNode zeile;
				for (int i = 0; i < select.length ; i++) {
					zeile = elementAt(select[i]+startIndexBestimmen());
					if (zeile != null) {
						v.add(zeile);
						((DsvNamedNode) zeile).kennzeichnenVirtuellGeloescht();
						zeile.bekommtMeldungVon(new LinkedList());
						aktualisiere();
					}
				}
				DSV.copy(v);
			} else {
				JOptionPane.showMessageDialog(this,
						MESSAGE_MARKIEREN, "Info:"
						, JOptionPane.INFORMATION_MESSAGE);
			}
		}

		/**
		 * Puts the selected non-null rows on the clipboard in table order; the DOM and the display
		 * are left unchanged, so no refresh is done.
		 */
		protected void zeileKopieren () {
			int select[] = dieTabelle.getSelectedRows();
			if (dieTabelle.getSelectedRowCount() != 0) {
				Vector v = new Vector(select.length);
				DsvNode zeile;
				for (int i = 0; i < select.length ; i++) {
					zeile = elementAt(select[i]+startIndexBestimmen());
					if (zeile != null)
						v.add(zeile);
				}
				DSV.copy(v);
			} else {
				JOptionPane.showMessageDialog(this,
						MESSAGE_MARKIEREN, "Info:"
						, JOptionPane.INFORMATION_MESSAGE);
			}
		}

		/**
		 * Hat den Einfüge-Mechanismus zu realisieren.
		 */
		protected abstract void zeileEinfuegen ();


		/**
		 * Moves the selected rows up one place, and refuses when the first selected row is already
		 * at the top. Working top to bottom keeps a block together: with rows 2 and 3 selected,
		 * row 2 goes before row 1, then old row 3 goes before old row 1, which is now at 2. This
		 * gives old rows 2, 3 and 1 at positions 1 to 3, and the selection becomes 1 to 2.
		 */
		private void zeilenRauf () {
			DsvNode zeile;
			int select[] = dieTabelle.getSelectedRows();
			if (dieTabelle.getSelectedRowCount() == 0) {
				JOptionPane.showMessageDialog(this,
						MESSAGE_MARKIEREN, "Info:"
						, JOptionPane.INFORMATION_MESSAGE);
			} else {
				if (select[0] != 0) {
					for (int i = 0; i < select.length; i++) {
						zeile = elementAt(select[i]+startIndexBestimmen());
						domNode.removeChild(zeile.domNode);
						domNode.insertBefore(zeile.domNode
								, elementAt(select[i]-1+startIndexBestimmen()).domNode);
						zeile.bekommtMeldungVon(new LinkedList());
					  aktualisiere();
					}
					dieTabelle.setRowSelectionInterval (select[0]-1, select[select.length-1]-1);

				} else {
					JOptionPane.showMessageDialog(this,
							MESSAGE_UNMOEGLICH, "Info:"
							, JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}

		/**
		 * Moves the selected rows down one place, and refuses when the last selected row is the
		 * table's last. Working bottom up frees the slot below each row before it moves: with rows
		 * 1 and 2 of 4 selected, row 2 moves to 3, then row 1 moves to 2, and the selection
		 * becomes 2 to 3.
		 */
		private void zeilenRunter () {
			DsvNode zeile;
			int select[] = dieTabelle.getSelectedRows();
			if (dieTabelle.getSelectedRowCount() == 0) {
				JOptionPane.showMessageDialog(this,
						MESSAGE_MARKIEREN, "Info:"
						, JOptionPane.INFORMATION_MESSAGE);
			} else if (select[select.length-1] != dieTabelle.getRowCount()-1) {
				int anzahl = dieTabelle.getRowCount();
				for (int i = select.length-1; i >= 0; i--) {
					zeile = elementAt(select[i]+startIndexBestimmen());
					domNode.removeChild(zeile.domNode);
					// A row in the second-to-last place has only the last row below it, so moving
					// it down means appending; otherwise it goes before the element at the next
					// index, looked up after the row's own removal.
					if (select[i] == anzahl-2)
						domNode.appendChild(zeile.domNode);
					else
						domNode.insertBefore(zeile.domNode
							, elementAt(select[i]+1+startIndexBestimmen()).domNode);
					zeile.bekommtMeldungVon(new LinkedList());
				  aktualisiere();
				}
				dieTabelle.setRowSelectionInterval (select[0]+1, select[select.length-1]+1);
			} else {
				JOptionPane.showMessageDialog(this,
						MESSAGE_UNMOEGLICH, "Info:"
						, JOptionPane.INFORMATION_MESSAGE);
			}
		}

		protected void aktualisiere () {
			aktualisiereAnzeige();
		}

		/**
		 * Rebuilds the cache before firing the table event so the table reads current rows; every
		 * edit, moves included, marks the frame's data as modified.
		 */
		protected void aktualisiereAnzeige () {
			aktualisiereCache();
			fireTableChanged (new TableModelEvent (this));
			derFrame.fireTreeStructureChanged();
			derFrame.setDataModified();
		}

		/**
		 * Aktualisiert den Cache. Hier leer implementiert.
		 */
		protected void aktualisiereCache () {
		}

		/**
		 * Offset added to a table row index to get the index passed to elementAt; with 0, table
		 * row n is element n. Subclasses whose table does not start at the first element override
		 * it.
		 */
		protected int startIndexBestimmen () {
			return 0;
		}

		/**
		 * Inserts the given node under parent before the selected row, or as the last child when
		 * no row is selected; getSelectedRow gives the lowest selected index, or -1 when none is
		 * selected. Refreshes the display and returns the node DSV produced.
		 */
		protected DsvNode knotenEinfuegenWithNewId (DsvNode parent, Node derEinzufuegende) {
			DsvNode derEingefuegte = null;
			int select = dieTabelle.getSelectedRow();
			DsvNode zeile;
			if (select == -1) {
				// Keine Zeile selectiert -> am Ende einfuegen
				derEingefuegte = DSV.pasteAsLastChildWithNewID(parent, derEinzufuegende);
			} else {
				// Fuer alle Tabellen: Zeile suchen und before einfuegen
				zeile = elementAt(select+startIndexBestimmen());
				derEingefuegte = DSV.pasteBeforeWithNewID(parent, zeile, derEinzufuegende);
			}
			aktualisiere();
			return derEingefuegte;
		}
		
		
		/**
		 * Uses the same placement as knotenEinfuegenWithNewId, but through the DSV paste methods
		 * without a new ID.
		 */
		protected DsvNode knotenEinfuegen (DsvNode parent, Node derEinzufuegende) {
			DsvNode derEingefuegte = null;
			int select = dieTabelle.getSelectedRow();
			DsvNode zeile;
			if (select == -1) {
				// Keine Zeile selectiert -> am Ende einfuegen
				derEingefuegte = DSV.pasteAsLastChild(parent, derEinzufuegende);
			} else {
				// Fuer alle Tabellen: Zeile suchen und before einfuegen
				zeile = elementAt(select+startIndexBestimmen());
				derEingefuegte = DSV.pasteBefore(parent, zeile, derEinzufuegende);
			}
			aktualisiere();
			return derEingefuegte;
		}

		
		/**
		 * Pastes the clipboard under parent by the same rule: before the lowest selected row, or
		 * at the end when nothing is selected.
		 */
		protected void zwischenablageEinfuegenWithNewId (DsvNode parent) {
			int select = dieTabelle.getSelectedRow();
			DsvNode zeile;
			if (select == -1) {
				// Keine Zeile selectiert -> am Ende einfuegen
				DSV.pasteAsLastChildWithNewID(parent);
			} else {
				// Fuer alle Tabellen: Zeile suchen und before einfuegen
				zeile = elementAt(select+startIndexBestimmen());
				DSV.pasteBeforeWithNewID(parent, zeile);
			}
			aktualisiere();
		}

		
		/**
		 * Clipboard counterpart of knotenEinfuegen; it places content as
		 * zwischenablageEinfuegenWithNewId does, but without a new ID.
		 */
		protected void zwischenablageEinfuegen (DsvNode parent) {
			int select = dieTabelle.getSelectedRow();
			DsvNode zeile;
			if (select == -1) {
				// Keine Zeile selectiert -> am Ende einfuegen
				DSV.pasteAsLastChild(parent);
			} else {
				// Fuer alle Tabellen: Zeile suchen und before einfuegen
				zeile = elementAt(select+startIndexBestimmen());
				DSV.pasteBefore(parent, zeile);
			}
			aktualisiere();
		}
	}

}
