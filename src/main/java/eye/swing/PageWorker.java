package eye.swing;

/** A worker for the page that starts as soon as it is made. */
public abstract class PageWorker extends EyeWorker {
	public PageWorker() {
		execute();
	}
}
