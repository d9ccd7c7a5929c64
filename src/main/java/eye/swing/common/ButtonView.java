/*
 * Wraps a ButtonVodel in a transparent panel holding one EyeButton. A press hides any popup menu
 * the button sits in, then calls the vodel's press.
 */
package eye.swing.common;

import eye.swing.EyeButton;
import eye.vodel.common.screen.ButtonVodel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/** The button of a ButtonVodel; pressing it closes the popup it sits in. */
public class ButtonView extends JPanel {
	public ButtonView(ButtonVodel vodel) {
		super(new BorderLayout());
		setOpaque(false);
		add(new EyeButton(vodel.getLabel()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Null when the button is not inside a popup menu. In that case only press runs.
				JPopupMenu popup = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, this);
				if (popup != null) {
					popup.setVisible(false);
				}
				// The popup is hidden before press runs, so it is already gone while the press
				// does its work.
				vodel.press();
			}
		});
	}
}
