package eye.vodel.common;

import eye.vodel.ValueVodel;
import eye.vodel.Vodel;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/** A range of dates, held by its low and high vodels. */
public class DateRangeVodel extends Vodel {
	public final ValueVodel<Date> low, high;

	public DateRangeVodel(String name, Date from, Date to) {
		super(name);
		low = add(new ValueVodel<>(name + "-low"));
		high = add(new ValueVodel<>(name + "-high"));
		setValue(from, to);
	}

	public void setValue(Date from, Date to) {
		low.setValue(from, false);
		high.setValue(to, false);
	}

	/** puts the earlier date first */
	public void normalize() {
		Date a = low.getValue(), b = high.getValue();
		if (a != null && b != null && a.after(b)) {
			setValue(b, a);
		}
	}

	public boolean isSameDay() {
		return DateUtils.isSameDay(low.getValue(), high.getValue());
	}
}
