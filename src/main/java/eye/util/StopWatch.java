package eye.util;

import eye.util.logging.Log;

/** Logs the time since start and since the last mark. */
public class StopWatch {
	private final String name;
	private long start, last;

	public StopWatch(String name) {
		this(name, true);
	}

	public StopWatch(String name, boolean started) {
		this.name = name;
		if (started) {
			start();
		}
	}

	public void start() {
		start = last = System.currentTimeMillis();
	}

	public void mark() {
		last = System.currentTimeMillis();
	}

	public void report(String s) {
		report(s, false);
	}

	/** info shows it at info level, else at config */
	public void report(String s, boolean info) {
		long now = System.currentTimeMillis();
		String msg = name + " " + s + ": " + (now - last) + "ms, " + (now - start) + "ms in all";
		last = now;
		if (info) {
			Log.info(msg);
		} else {
			Log.config(msg, "timing");
		}
	}
}
