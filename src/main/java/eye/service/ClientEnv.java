/*
 * Fits the service env to a Swing client. Reports and emergency reports go through the base env
 * and, when runningUI is set, also show as non-modal dialogs posted to the event thread.
 * Connections come from the HTTP connection service, and waits end with an Interupt once the env
 * is closed.
 */
package eye.service;

import eye.transfer.HttpConnectionService;
import eye.util.ExceptionUtil;
import eye.util.Interupt;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** The client program's env: the one the start creates and sets; runningUI shows messages. */
public class ClientEnv extends ServiceEnv {
	public boolean runningUI;

	@Override
	public boolean isRunningUI() {
		return runningUI;
	}

	@Override
	public boolean doIsEventThread() {
		return SwingUtilities.isEventDispatchThread();
	}

	@Override
	public void emergencyReport(Object e) {
		super.emergencyReport(e);
		show(e instanceof Throwable ? ((Throwable) e).getMessage() : String.valueOf(e), JOptionPane.ERROR_MESSAGE);
	}

	@Override
	protected boolean doAssertNotUIThread() {
		// With no UI running the check always passes, so headless runs may call from any thread.
		return !runningUI || !SwingUtilities.isEventDispatchThread();
	}

	@Override
	protected void doReport(Throwable e) {
		super.doReport(e);
		show(e.getMessage(), ExceptionUtil.isExpected(e) ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
	}

	/** a message dialog that does not block */
	private void show(String msg, int type) {
		if (runningUI) {
			// Swing components must be built on the event thread, so the dialog is posted there.
			SwingUtilities.invokeLater(() -> {
				JDialog d = new JOptionPane(msg, type).createDialog("eye");
				d.setModal(false);
				d.setVisible(true);
			});
		}
	}

	@Override
	public ConnectionService ensureConnectionService() {
		return requireService(HttpConnectionService.class);
	}

	/** A wait stops once the env is closed. */
	@Override
	protected void doNextWaitCheck() {
		if (isClosed()) {
			throw new Interupt(this + " is closed");
		}
	}
}
