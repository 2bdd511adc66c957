/*
 * Abstract base for table lists whose rows are feldreferenz and feldgruppe children of one DOM
 * node. Its window adds two buttons that append a new reference or group and select it in the
 * frame, and both are disabled under write protection. The window acts as its own table model, and
 * its row count leaves out the leading children that come before the first reference or group.
 * That offset is computed once and cached in the list's start and startExistiert fields, which all
 * of its windows share.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class FeldGruppenListe extends DsvBearbeitungsliste
{
    /**
     * Once startExistiert is true, start is reused, so the offset is worked out only once for each
     * list object.
     */
    protected int start = 0;     // Anzahl der Elemente vor der ersten Referenz/Gruppe
    protected boolean startExistiert = false; 
    

    
    public FeldGruppenListe(DsvFrame derFrame, Node domNode)
    {    
        super(derFrame, domNode);
        
    }
    
    protected abstract class FeldGruppenListeFenster extends BearbeitungsFenster
    {
        
        public FeldGruppenListeFenster()
        {
            super();
            
            //
            // Menu drankleben
            //
            // neuer Knoten
            JButton neuButtonSAref = new JButton(DSV.getIcon(DSV.ICON_NEW));
            neuButtonSAref.addActionListener( new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        neueFeldRef();
                    }
                }
                );
            neuButtonSAref.setToolTipText("h\u00e4ngt eine neue leere Feldreferenz an");
            
            JButton neuButtonSAgrp = new JButton(DSV.getIcon(DSV.ICON_NEUE_GRUPPE));
            neuButtonSAgrp.addActionListener( new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        neueFeldGrp();
                    }
                }
                );
            neuButtonSAgrp.setToolTipText("h\u00e4ngt eine neue leere Feldgruppe an");
            


            // Positions 0 and 1 put the new buttons before the inherited ones.
            buttons.add(neuButtonSAref, 0);
            buttons.add(neuButtonSAgrp, 1);
            
            // Under write protection the buttons still exist but are disabled.
            if (schreibschutz)
            {
                neuButtonSAref.setEnabled(false);
                neuButtonSAgrp.setEnabled(false);
            }
                        
            // Das Fenster dient der Tabelle als Model
            dieTabelle.setModel(this);
        
        }
        
        @Override
        public int getRowCount()
        {    
            // Example: five children with two leading ones give three rows.
            return super.getRowCount() - startIndexBestimmen();
        }

            
 
        protected void neueFeldRef()
        {
            // Dokument des Knotens holen, um eine neue Feldreferenz zu 
            // erzeugen
            Document doc = domNode.getOwnerDocument();
    
            Element e = FeldReferenz.neuesElement(doc);
    
            // knotenEinfuegen adds the new element to this list, and the node it returns is
            // selected in the frame so the user can edit it right away.
            derFrame.selektiereKnoten(knotenEinfuegen(FeldGruppenListe.this, e)); 
        
        }
        
        protected void neueFeldGrp()
        {
            // Dokument des Knotens holen, um eine neue Feldgruppe zu 
            // erzeugen
            Document doc = domNode.getOwnerDocument();
    
            Element e = FeldGruppe.neuesElement(doc);
    
            derFrame.selektiereKnoten(knotenEinfuegen(FeldGruppenListe.this, e));         
        
        }
        
        @Override
        protected void zeileEinfuegen()
        {
            // Pastes only when the clipboard holds nothing but references and groups; otherwise
            // the call does nothing.
            if (DSV.zwischenablageEnthältNur(
                                        new String[]{ "feldreferenz",
                                                      "feldgruppe"}
                                        )
               ) 
                zwischenablageEinfuegen(FeldGruppenListe.this);

        }
        
        @Override
        protected int startIndexBestimmen()
        {
            // The first call computes the offset and caches it in the outer list's fields.
            if (startExistiert) return start;
            
            start = startIndex();
            startExistiert = true;
            
            return start;
        }
        
        protected int startIndex()
        {
            // This local variable hides the field; the method only counts and does not cache.
            int start = 0; 
        
            while(start < elementCount())
            {
                if (elementAt(start) instanceof DsvReferenzGruppe) break;
                
                start++;
            }
            
            // When no child is a reference or group, the result equals elementCount, which leaves
            // the table with zero rows.
            return start;
        }

    }    
    
}
