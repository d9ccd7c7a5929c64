package eye.swing;

import java.awt.Cursor;
import java.awt.Window;

/** The Swing session: the open editor, the display it edits, and the root of the windows. */
public class S {
	public static Root root = new Root();
	private static ViewEditor editor;

	/** runs server work with the windows showing a wait cursor */
	public static class Root {
		public void doWaitingForServer(ServerWorker worker) {
			cursor(Cursor.WAIT_CURSOR);
			worker.execute();
		}

		static void cursor(int type) {
			for (Window w : Window.getWindows()) {
				w.setCursor(Cursor.getPredefinedCursor(type));
			}
		}
	}

	public static VodelDisplay getLastDisplay() {
		return editor == null ? null : editor.display;
	}

	public static void setEditor(ViewEditor e) {
		setEditor(e, false);
	}

	/** Closes the open editor, committing its text unless cancel, then keeps e as the open one. */
	public static void setEditor(ViewEditor e, boolean cancel) {
		if (editor != null && editor != e) {
			ViewEditor closing = editor;
			editor = null;
			closing.close(cancel);
		}
		editor = e;
	}
}
