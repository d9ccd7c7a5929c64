package eye.swing.term;

import eye.swing.term.widget.TermView;
import eye.vodel.term.TermVodel;

/** Lays out a term's children in sequence. */
public abstract class AbstractSeqOpJ {

    public abstract void addHChildren(TermView s);

    public void renderChild(TermVodel child, TermView s) {
        s.add(new TermView(child));
    }
}
