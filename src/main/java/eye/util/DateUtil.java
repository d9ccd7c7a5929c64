/*
 * Date helpers on the default calendar and time zone: midnight today, adding years, turning an
 * object into a Date, and text for dates and ranges in the "MMM d, yyyy" form.
 */
package eye.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/** today at midnight */
	public static Date getPureDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Date addYears(Date d, int years) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Calendar clamps the day, so February 29 plus one year gives February 28.
		c.add(Calendar.YEAR, years);
		return c.getTime();
	}

	/** A Date, epoch milliseconds or yyyy-MM-dd text; null stays null. */
	public static Date toDate(Object o) {
		if (o == null || o instanceof Date) {
			return (Date) o;
		}
		if (o instanceof Number) {
			return new Date(((Number) o).longValue());
		}
		try {
			// Any other object is parsed from its toString, and a failure becomes a user error
			// naming the value.
			return new SimpleDateFormat("yyyy-MM-dd").parse(o.toString());
		} catch (ParseException e) {
			throw new UserException("Not a date: " + o, true);
		}
	}

	public static String format(Date d) {
		// Null gives empty text, so a range with a missing end still formats.
		return d == null ? "" : new SimpleDateFormat("MMM d, yyyy").format(d);
	}

	public static String format(Date start, Date end) {
		return format(start) + " to " + format(end);
	}

	public static String format(long start, long end) {
		return format(new Date(start), new Date(end));
	}
}
