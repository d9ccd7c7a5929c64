package eye.swing.term.widget;

import eye.swing.S;
import eye.swing.ViewEditor;
import eye.swing.VodelDisplay;
import eye.swing.menu.EyeMenuItem;
import eye.swing.menu.EyePopupMenu;
import eye.vodel.term.TermVodel;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/** A button of a term: a right click opens its context menu, a double click its editor. */
public class TermButton extends JButton implements VodelDisplay {
    public final TermVodel vodel;
    public final TermContainer owner;

    public TermButton(TermVodel vodel) {
        super(TermVodel.getLabel(String.valueOf(vodel.op)));
        this.vodel = vodel;
        owner = ((TermView) vodel.getWidget()).container;
        setMargin(new Insets(0, 3, 0, 3));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
                    EyePopupMenu menu = createContextMenu();
                    if (menu != null) {
                        menu.show(TermButton.this, e.getX(), e.getY());
                    }
                } else if (e.getClickCount() == 2) {
                    showEditor();
                }
            }
        });
    }

    /** null when there is none */
    public EyePopupMenu createContextMenu() {
        EyePopupMenu menu = createContextMenuWidget();
        addActionsToMenu(menu);
        return menu;
    }

    public EyePopupMenu createContextMenuWidget() {
        return new EyePopupMenu();
    }

    /** Copy puts a copy of the term on the clipboard. */
    public void addActionsToMenu(EyePopupMenu menu) {
        new EyeMenuItem("Copy", menu) {
            @Override
            public void actionPerformed(ActionEvent e) {
                vodel.strategy.clipboard.add(vodel.copy());
            }
        };
    }

    public void rerender() {
        owner.owner.rerender();
    }

    @Override
    public VodelDisplay getCurrent() {
        return this;
    }

    public int getDepth() {
        return vodel.depth;
    }

    /** none: a plain term is not edited in place */
    public ViewEditor getEditor() {
        return null;
    }

    public void setValue(Object value) {
        setText(String.valueOf(value));
    }

    /** Opens the editor on the term's name; a new name is kept and shown. */
    @Override
    public boolean showEditor() {
        ViewEditor editor = getEditor();
        if (editor == null) {
            return false;
        }
        S.setEditor(editor);
        editor.edit(this, this, vodel.getName(), name -> {
            vodel.setName(name);
            rerender();
        });
        return true;
    }
}
