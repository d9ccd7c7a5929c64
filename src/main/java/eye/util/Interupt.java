package eye.util;

/** Stops the current action; callers let it pass without reporting it again. */
public class Interupt extends RuntimeException {
	public Interupt(String msg) {
		super(msg);
	}

	public Interupt(Throwable cause) {
		super(cause);
	}
}
