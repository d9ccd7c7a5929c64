package eye.swing;

import javax.swing.Timer;

/** Runs once on the event thread, after the delay, as soon as it is made. */
public abstract class LazyAction {

	public LazyAction() {
		this(0);
	}

	public LazyAction(int delayMillis) {
		Timer t = new Timer(delayMillis, e -> run());
		t.setRepeats(false);
		t.start();
	}

	public abstract void run();
}
