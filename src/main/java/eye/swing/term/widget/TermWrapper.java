package eye.swing.term.widget;

import eye.swing.Styles;
import eye.vodel.term.TermVodel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Holds a term's button, under a border. */
public class TermWrapper extends JPanel {
    /** paint plainly, as for a picture of the term */
    public static boolean IGNORE_PAINT;
    protected final JComponent content;
    public final TermVodel vodel;

    public TermWrapper(TermButton button) {
        super(new BorderLayout());
        content = button;
        vodel = button.vodel;
        setOpaque(false);
        add(button);
        configureBorder();
    }

    protected void configureBorder() {
        setBorder(Styles.varNormal);
    }
}
