package eye.swing.term.widget;

import eye.swing.ViewEditor;

/** The term editor's shared widgets. */
public class T {
    private static final ViewEditor varBox = new ViewEditor();

    /** the box that renames variables */
    public static ViewEditor getVarBox() {
        return varBox;
    }
}
