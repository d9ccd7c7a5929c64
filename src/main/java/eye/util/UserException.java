package eye.util;

/**
 * A problem to show the user. An expected one (bad input, missing data) is part of normal use and
 * is not logged as a fault.
 */
public class UserException extends RuntimeException {
	public final boolean expected;

	public UserException(String msg, boolean expected) {
		super(msg);
		this.expected = expected;
	}

	public UserException(String msg, Throwable cause) {
		super(msg, cause);
		this.expected = false;
	}

	public static void rethrowIfExpected(Throwable t) {
		if (ExceptionUtil.isExpected(t)) {
			throw (UserException) t;
		}
	}
}
