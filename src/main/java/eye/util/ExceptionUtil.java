/*
 * Static helpers for exceptions: turning any throwable into a runtime exception to throw, finding
 * the root cause, testing for an expected UserException and rendering a stack trace as text.
 */
package eye.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {
	public static RuntimeException wrap(Throwable t) {
		if (t instanceof RuntimeException) {
			return (RuntimeException) t;
		}
		// An Error is thrown here instead of being returned, so it is never wrapped.
		if (t instanceof Error) {
			throw (Error) t;
		}
		return new RuntimeException(t);
	}

	public static RuntimeException throwUnsupported(Object o) {
		return new UnsupportedOperationException("Unsupported: " + o);
	}

	public static Throwable getRootCause(Throwable t) {
		// The self-cause check ends the walk on a throwable that names itself as its cause.
		while (t.getCause() != null && t.getCause() != t) {
			t = t.getCause();
		}
		return t;
	}

	public static boolean isExpected(Throwable t) {
		return t instanceof UserException && ((UserException) t).expected;
	}

	public static String toStringWithStackTrace(Throwable t) {
		StringWriter w = new StringWriter();
		t.printStackTrace(new PrintWriter(w));
		return w.toString();
	}
}
