package eye.swing;

import java.awt.Component;
import java.util.function.Consumer;

import javax.swing.JPopupMenu;

/** A field that edits a display's text in place; Enter commits it. */
public class ViewEditor extends javax.swing.JTextField {
	VodelDisplay display;
	private Consumer<String> commit;
	private final JPopupMenu popup = new JPopupMenu();

	public ViewEditor() {
		super(12);
		popup.add(this);
		addActionListener(e -> S.setEditor(null));
	}

	/** Shows over the component with the text; commit gets the edited text. */
	public void edit(VodelDisplay display, Component over, String text, Consumer<String> commit) {
		this.display = display;
		this.commit = commit;
		setText(text);
		popup.show(over, 0, 0);
		requestFocusInWindow();
	}

	/** Closes, passing the text to commit unless cancelled. */
	void close(boolean cancel) {
		popup.setVisible(false);
		if (!cancel && commit != null) {
			commit.accept(getText());
		}
		commit = null;
	}
}
