package eye.swing.term.widget;

import eye.prop.OpType;
import eye.swing.term.InfixOpJ;
import eye.vodel.term.InfixOp;
import eye.vodel.term.TermVodel;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/** A term's view: a variable's button, then an infix's children between op buttons, or its text. */
public class TermView extends JPanel {
    public final TermVodel vodel;
    public final TermContainer container = new TermContainer(this);
    public OpButton op;
    public VarButton var;
    /** the colour of a variable's tab, by what it gives */
    public Color topColor;

    public TermView(TermVodel vodel) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.vodel = vodel;
        setOpaque(false);
        rerender();
    }

    public Color getTabColor() {
        return topColor.darker();
    }

    /** Builds the widgets anew from the term. */
    public void rerender() {
        removeAll();
        vodel.setWidget(this);
        op = null;
        var = null;
        topColor = vodel.special ? new Color(0xe8d5f0) : vodel.getOpType() == OpType.boolOp ? new Color(0xcfe3f7) : new Color(0xf7e9cf);
        if (!vodel.isLocal() && !vodel.isVarRoot()) {
            var = new VarButton(vodel, container);
            add(new VarWrapper(var));
        }
        if (vodel.op instanceof InfixOp) {
            new InfixOpJ().addHChildren(this);
        } else if (vodel.isVarRoot()) {
            vodel.iter().forEach(c -> add(new TermView(c)));
        } else {
            add(new TermButton(vodel));
        }
        revalidate();
        repaint();
    }

    /** an infix has an op button between each pair of children */
    public void checkStructure() {
        int ops = 0;
        for (Component c : getComponents()) {
            ops += c instanceof OpButton ? 1 : 0;
        }
        if (ops != vodel.getChildCount() - 1) {
            throw new IllegalStateException(ops + " op buttons for " + vodel.getChildCount() + " terms in " + vodel.toPrettyString());
        }
    }
}
