/*
 * Date field of the document: the node text holds a date as dd.MM.yyyy HH:mm:ss, checked when the
 * node is built and parsed again on each read. Each container is a formatted text field showing
 * that date and writing the edited date back when it loses focus. All fields of all DatumNodes
 * share one static list, so jetztEintragen can store the current time and refresh every open
 * field.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Objects;

import javax.swing.JFormattedTextField;
import javax.swing.text.DateFormatter;

import org.w3c.dom.Node;

public class DatumNode extends DsvNode {

    private static LinkedList alleFenster = new LinkedList();
    public static final DateFormat dsvDateFormat =
        new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    public DatumNode(DsvFrame derFrame, Node einNode) {
        super(derFrame, einNode);

        // Empty text is allowed and means no date; any other text that does not parse ends the
        // program.
        if (content().length() > 0)
            try {
                dsvDateFormat.parse(content());
            } catch (ParseException e) {
                DSV.programmAbbruch(content()+" passt nicht zu dd.MM.yyyy hh:mm:ss");
            }
    }

    public Container newContainer() {
        Fenster f = new Fenster();

        alleFenster.add(f);
        return f;
    }

    public void killContainer(Container c) {
        alleFenster.remove(c);
    }

    private class Fenster extends JFormattedTextField {
        public Fenster() {
            super(dsvDateFormat);

            setPreferredSize(new Dimension(FELD_BREITE, FELD_HOEHE));

            setValue(gibValue());

            ((DateFormatter) getFormatter()).setAllowsInvalid(false);
            ((DateFormatter) getFormatter()).setOverwriteMode(true);
            // jede gueltige Eingabe wird sofort uebernommen, so liest focusLost den getippten Wert
            ((DateFormatter) getFormatter()).setCommitsOnValidEdit(true);

            if (hatSchreibschutz())
                setEnabled(false);

            addFocusListener(new FocusListener() {
                    public void focusGained(FocusEvent e) {
                    }

                    public void focusLost(FocusEvent e) {
                        setzValue((Date) getValue());
                    }
                });

        }

        private void aktualisiereAnzeige() {
            setValue(gibValue());
        }
    }

    private Date gibValue() {
        Date value = null;
        
        if (content().length() > 0) {
            try {
                value = dsvDateFormat.parse(content());
            } catch (ParseException e) {
                DSV.programmAbbruch(content()+" passt nicht zu dd.MM.yyyy hh:mm:ss");
            }
        }
        return value;
    }

    /**
     * Writes only when the date differs from the stored one, so leaving the field without an edit
     * marks nothing as modified; stored text has whole seconds, so a fresh new Date() with
     * milliseconds always counts as different.
     */
    private void setzValue(Date s) {
        if (!Objects.equals(gibValue(), s)) {
            derFrame.setDataModified();
            setContent(dsvDateFormat.format(s));
            bekommtMeldungVon(new LinkedList());
        }
    }

    public void jetztEintragen() {
        setzValue(new Date());
        for (int i = 0; i < alleFenster.size(); i++)
            if (alleFenster.get(i) != null)
                ((Fenster) alleFenster.get(i)).aktualisiereAnzeige();
    }

}
