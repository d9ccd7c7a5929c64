/*
 * Number helpers for parsing longs and doubles from numbers or text, and for formatting with K, M
 * and B units, as a percent or as cash. Also covers tolerant equality, slope, and NiceScale for
 * chart axis bounds. UNIT_FORMAT exposes formatWithUnits as a NumberFormat for code that takes
 * one, and it cannot parse.
 */
package eye.util;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class NumberUtil {
	/** formats with K, M and B units */
	public static final NumberFormat UNIT_FORMAT = new NumberFormat() {
		@Override
		public StringBuffer format(double d, StringBuffer b, FieldPosition p) {
			return b.append(formatWithUnits(d));
		}

		@Override
		public StringBuffer format(long l, StringBuffer b, FieldPosition p) {
			// Longs take the double path, so they get the same units.
			return format((double) l, b, p);
		}

		@Override
		public Number parse(String s, ParsePosition p) {
			throw new UnsupportedOperationException();
		}
	};

	/** Rounds an axis to about maxTicks nice ticks (1, 2, 5 or 10 times a power of ten). */
	public static class NiceScale {
		private final double niceMin, niceMax;

		public NiceScale(double min, double max, int maxTicks, boolean round) {
			double range = niceNum(max - min, false);
			// For example, min 0, max 97, maxTicks 5 and round true: the range becomes 100,
			// spacing 25 rounds to 20, and the bounds become 0 and 100.
			double spacing = niceNum(range / (maxTicks - 1), round);
			niceMin = Math.floor(min / spacing) * spacing;
			niceMax = Math.ceil(max / spacing) * spacing;
		}

		public double getNiceMin() {
			return niceMin;
		}

		public double getNiceMax() {
			return niceMax;
		}

		private static double niceNum(double range, boolean round) {
			// A zero or reversed span falls back to 1, so the log below stays defined.
			if (range <= 0) {
				return 1;
			}
			double exp = Math.pow(10, Math.floor(Math.log10(range)));
			double f = range / exp;
			double nice;
			if (round) {
				// Rounding picks the nearest nice factor; otherwise it picks the smallest nice
				// factor not below f, so a span is never shrunk.
				nice = f < 1.5 ? 1 : f < 3 ? 2 : f < 7 ? 5 : 10;
			} else {
				nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
			}
			return nice * exp;
		}
	}

	public static long toLong(Object o) {
		// Anything that is not a Number is parsed from its trimmed text; null throws
		// NullPointerException.
		return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(o.toString().trim());
	}

	/** null gives NaN */
	public static double toDouble(Object o) {
		if (o == null) {
			return Double.NaN;
		}
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(o.toString().trim());
	}

	/** the value is already in percent, e.g. 5.25 gives 5.25% */
	public static String formatAsPercent(double d) {
		return ObjectUtil.format(d) + "%";
	}

	public static String formatCash(double d) {
		return new DecimalFormat("$#,##0.00;-$#,##0.00").format(d);
	}

	public static String formatWithUnits(double d) {
		double a = Math.abs(d);
		// Thresholds test the magnitude, so negative values get units too; for example, -2,500,000
		// gives -2.5M.
		if (a >= 1e9) {
			return ObjectUtil.format(d / 1e9) + "B";
		} else if (a >= 1e6) {
			return ObjectUtil.format(d / 1e6) + "M";
		} else if (a >= 1e3) {
			return ObjectUtil.format(d / 1e3) + "K";
		}
		return ObjectUtil.format(d);
	}

	public static boolean equal(double a, double b) {
		// The tolerance is an absolute 1e-9, not relative to the size of the values.
		return Math.abs(a - b) < 1e-9;
	}

	/** rise over run from (x0, y0) to (x1, y1) */
	public static double calcSlope(double x0, double x1, double y0, double y1) {
		return (y1 - y0) / (x1 - x0);
	}
}
