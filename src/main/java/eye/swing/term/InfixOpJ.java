package eye.swing.term;

import eye.swing.term.widget.OpButton;
import eye.swing.term.widget.TermView;
import eye.vodel.term.InfixOp;
import eye.vodel.term.TermVodel;

/**
 * Lays out an infix term as its children with an op button between each adjacent pair, so n
 * children get n-1 buttons.
 */
public class InfixOpJ extends AbstractSeqOpJ {

    @Override
    public void addHChildren(TermView s) {
        assert s.vodel.op instanceof InfixOp;
        TermVodel vo = s.vodel;
        
        assert vo.getChildCount() >= 2 : 
            "child count should be at least two for " + vo.toPrettyString() + 
            " type " + vo.getClass();

        OpButton button = null;
        vo.checkDead();

        // an op button goes between each pair of children
        boolean first = true;
        for (TermVodel vodel: vo.iter()) {
            vodel.checkDead();
            if (!first) {
                OpButton newButton = new OpButton(vo);
                // Only the first button becomes s.op and stays focusable. Later buttons are drawn
                // but never take keyboard focus.
                if (button == null) {
                    button = newButton;
                    s.op = newButton;
                } else {
                    // Doesn't seem to be any reason to do this and it could
                    // cause keyboard focus problems.
                    newButton.setFocusable(false);
                    button = newButton;
                }
                s.add(newButton);
            } else {
                first = false;
            }
            renderChild(vodel, s);
        }

        s.checkStructure();

    }

}
