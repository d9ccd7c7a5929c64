/*
 * An operator button between two terms. When it gains focus, it has the enclosing PickView
 * describe the term's op as text; when there is no PickView ancestor, nothing happens.
 */
package eye.swing.term.widget;

import eye.swing.pick.PickView;
import eye.vodel.term.TermVodel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/** The operator between two terms; in focus, the page describes it. */
public class OpButton extends TermButton {
    public OpButton(TermVodel infix) {
        super(infix);
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                PickView page = (PickView) SwingUtilities.getAncestorOfClass(PickView.class, OpButton.this);
                if (page != null) {
                    page.describe(String.valueOf(infix.op));
                }
            }
        });
    }
}
