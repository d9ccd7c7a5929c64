package eye.swing.term.widget;

import eye.service.ConnectionService;
import eye.service.ServiceEnv;
import eye.transfer.EyeRecord;
import eye.transfer.HttpConnectionService;
import eye.vodel.term.TermVodel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** An action of a term's context menu, on the term of the button the menu opened on. */
public abstract class TermAction extends AbstractAction {

    TermAction(String name) {
        super(name);
    }

    protected TermVodel getTerm(ActionEvent e) {
        JPopupMenu menu = (JPopupMenu) ((JMenuItem) e.getSource()).getParent();
        return ((TermButton) menu.getInvoker()).vodel;
    }

    /** Shows a copy of the variable in a window of its own. */
    public static class TearOffVarAction extends TermAction {
        public TearOffVarAction() {
            super("Tear Off");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TermVodel copy = getTerm(e).copy();
            TermVodel root = new TermVodel(null, null, copy.strategy);
            root.addTerm(copy);
            JDialog window = new JDialog((JDialog) null, copy.getName());
            window.add(new TermView(root));
            window.pack();
            window.setVisible(true);
        }
    }

    /** Saves the variable on the server as a macro for portfolio reports. */
    public static class SaveMacroAction extends TermAction {
        public SaveMacroAction() {
            super("Save Macro");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TermVodel term = getTerm(e);
            TermVodel root = new TermVodel("formula", null, term.strategy);
            root.addTerm(term.copy());
            EyeRecord rec = new EyeRecord();
            rec.add(root.toTable());
            ConnectionService.get().put("PortfolioWorld/saveMacro", rec,
                    HttpConnectionService.createParams("name", term.getName(), "filter", "Portfolio Report"));
            ServiceEnv.report("Saved " + term.getName() + " as a macro for Portfolio Reports");
        }
    }
}
