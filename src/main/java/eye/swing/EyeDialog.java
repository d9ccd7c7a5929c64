/*
 * Builds a modeless dialog from a subclass's content and a button panel with an affirm button and
 * a Cancel button. The affirm button closes the dialog only when run returns true. Cancel and the
 * window's close box both dispose of it. display must be called before addAffirmButton, because
 * the button panel is created there.
 */
package eye.swing;

import eye.swing.widget.EyePanel;

import com.jidesoft.dialog.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/** A dialog of content and buttons: the affirm button runs run, and closes it when run is true. */
public abstract class EyeDialog {
	protected JDialog dialog;
	private ButtonPanel buttons;

	protected abstract JComponent createContent();

	/** false keeps the dialog open */
	protected abstract boolean run();

	/** the class's name in words */
	protected String getTitle() {
		Class<?> c = getClass();
		// An anonymous class has an empty simple name, so the walk moves up to the first named
		// superclass.
		while (c.isAnonymousClass()) {
			c = c.getSuperclass();
		}
		// A space goes before each capital that follows a lower-case letter, so
		// "FolioReportDialog" becomes "Folio Report Dialog".
		return c.getSimpleName().replaceAll("([a-z])([A-Z])", "$1 $2");
	}

	protected String getAffirmLabel() {
		return "Run";
	}

	public ButtonPanel createButtonPanel() {
		buttons = new ButtonPanel();
		buttons.addButton(new EyeButton(getAffirmLabel()) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A run that returns false leaves the dialog open, for example after input that is
				// not valid.
				if (run()) {
					cleanup();
				}
			}
		}, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttons.addButton(new EyeButton("Cancel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				cleanup();
			}
		}, ButtonPanel.CANCEL_BUTTON);
		return buttons;
	}

	public void addAffirmButton(EyeButton b) {
		// buttons is null until createButtonPanel has run, so this call only works after display.
		buttons.addButton(b, ButtonPanel.AFFIRMATIVE_BUTTON);
	}

	public JComponent createBorderScrollPanel(JComponent c, String title) {
		return new EyePanel(new JScrollPane(c), title);
	}

	public void display() {
		// The main window becomes the owner only while the pages panel is on screen. Otherwise the
		// dialog has no owner and is centred on the screen.
		Window owner = SwingRenderingService.get().pages.isShowing()
				? SwingUtilities.getWindowAncestor(SwingRenderingService.get().pages) : null;
		dialog = new JDialog(owner, getTitle());
		dialog.add(createContent(), BorderLayout.CENTER);
		dialog.add(createButtonPanel(), BorderLayout.SOUTH);
		// Closing the window disposes of the dialog just as Cancel does, instead of only hiding
		// it.
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cleanup();
			}
		});
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}

	protected void cleanup() {
		dialog.dispose();
	}
}
