/*
 * A plain Swing popup menu that EyeMenuItem instances add themselves to.
 */
package eye.swing.menu;

import javax.swing.JPopupMenu;

public class EyePopupMenu extends JPopupMenu {
}
