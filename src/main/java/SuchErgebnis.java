/*
 * Shows a DOM node list as a non-modal two-column table and lets the user jump to one of its
 * nodes. The constructor fills the table, where each row holds the node's label from
 * DsvIni.getBeschriftung and the text of its first name descendant. It then opens the dialog at
 * once through show(). Rows are built in list order, so table row i stands for nodelist.item(i).
 * The go button relies on that match in jump, which turns the selected node into a DsvNode and
 * hands it to the frame's selektiereKnoten.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SuchErgebnis extends JDialog {
    private BorderLayout layout=new BorderLayout();
    
    private JPanel jp=new JPanel();
    private JButton jumpButton=new JButton("go");
    
    private NodeList nodelist;
    private DsvFrame derFrame;
    private JTable tabelle;
    /** nodes[Knoten][Typ, Name]
     */
    private String[][] nodes;
    /**
     * @param nodelist die im hauptFrame anzuspringen wären
     * @param derFrame der Frame dessen Knoten ansprungen werden soll (was &quot;selektieren&quot; bedeutet)
     */
    public SuchErgebnis(NodeList nodelist,DsvFrame derFrame,Dialog owner) {
        super(owner);       
        this.setModal(false);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.nodelist=nodelist;
        this.derFrame=derFrame;
        Container cp=this.getContentPane();
        cp.setLayout(layout);
        
        jp.add(jumpButton);
        int anz=nodelist.getLength();
        nodes=new String[anz][2];
        String name="";
        for (int i=0;i<anz;i++) {
            nodes[i][0]=DsvIni.getBeschriftung(nodelist.item(i).getNodeName());
            name="(kein Name)";
            // Every listed node must be an Element, or this cast throws. getElementsByTagName
            // searches all descendants, so a nested name element can supply the text when the node
            // has no direct one.
            NodeList nl=((Element)nodelist.item(i)).getElementsByTagName("name");
            if (nl.getLength()>0) {
                // Only the first child's value is shown; an empty name element has no child and
                // keeps "(kein Name)".
                Node n=nl.item(0).getFirstChild();
                name=(n!=null)? n.getNodeValue():"(kein Name)";
            }
            nodes[i][1]=name;
        }
        tabelle=new JTable(nodes, new String[] {"Typ","Name" });
        JScrollPane sp=new JScrollPane(tabelle);
        cp.add(sp,BorderLayout.CENTER);
        cp.add(jp,BorderLayout.SOUTH);
        
        this.setSize(230,240);
        this.setTitle("Such-Ergebnis");
        Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
        if (d.width>=1024) this.setLocation(800,510);
        else this.setLocation(50,50);
        jumpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {jump();}
            });
        this.show();
    }
    /**
     * selektiert den in der Tabelle ausgewählten Knoten im Frame
    */ 
    private void jump() {
        int row=tabelle.getSelectedRow();
        // getSelectedRow gives -1 when no row is selected, and then the button does nothing.
        if (row>-1) {
            DsvNode t=DsvNode.getSpecialDsvNode(derFrame,nodelist.item(row));
            derFrame.selektiereKnoten(t);
        }
    }
}
