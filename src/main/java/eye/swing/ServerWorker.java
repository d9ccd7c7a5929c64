package eye.swing;

/** Work with the server under a wait cursor; realWorker is the worker doing it. */
public abstract class ServerWorker extends EyeWorker {
	public final Object realWorker = this;

	@Override
	protected void done() {
		S.Root.cursor(java.awt.Cursor.DEFAULT_CURSOR);
	}
}
