package eye.swing;

import eye.service.ServiceEnv;
import eye.vodel.service.RenderingService;

/** Work in the background, then done on the event thread; a failure is reported instead. */
public abstract class EyeWorker {

	public void execute() {
		ServiceEnv.submit(() -> {
			try {
				doInBackground();
			} catch (Throwable t) {
				ServiceEnv.report(t);
				return;
			}
			RenderingService.runOnEventThread(this::done, false);
		});
	}

	protected abstract void doInBackground();

	protected void done() {
	}
}
