/*
 * Null-safe equality and the grouped, at-most-two-decimal number format that NumberUtil builds on.
 */
package eye.util;

import java.text.DecimalFormat;
import java.util.Objects;

public class ObjectUtil {
	public static boolean equals(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** at most two decimals, e.g. 1,234.5 */
	public static String format(double d) {
		return new DecimalFormat("#,##0.##").format(d);
	}
}
