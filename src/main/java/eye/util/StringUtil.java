package eye.util;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean hasContent(String s) {
		return s != null && !s.trim().isEmpty();
	}

	public static String cutOff(String s, int max) {
		return s == null || s.length() <= max ? s : s.substring(0, max);
	}

	public static boolean safeContains(String s, String part) {
		return s != null && s.contains(part);
	}

	/** the text after the last separator */
	public static String getSuffix(String s, String sep) {
		return s.substring(s.lastIndexOf(sep) + sep.length());
	}

	/**
	 * The text between start and the next end after it (or the rest). When start is missing it
	 * gives "" if lenient, else throws.
	 */
	public static String substring(String s, String start, String end, boolean lenient) {
		int p = s.indexOf(start);
		if (p == -1) {
			if (lenient) {
				return "";
			}
			throw new IllegalArgumentException(start + " not found");
		}
		p += start.length();
		int q = s.indexOf(end, p);
		return q == -1 ? s.substring(p) : s.substring(p, q);
	}
}
