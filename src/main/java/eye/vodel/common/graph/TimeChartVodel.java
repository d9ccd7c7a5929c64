package eye.vodel.common.graph;

import eye.vodel.Vodel;
import eye.vodel.common.DateRangeVodel;

import java.util.Date;

/** Values over time: Date first, then a column per series, the benchmark last. */
public class TimeChartVodel extends Vodel {
	/** may fetch its own data for a new range */
	public boolean allowDataFetch = true;
	public final DateRangeVodel range = add(new DateRangeVodel("chart-range", null, new Date()));

	public TimeChartVodel(String name) {
		super(name);
	}

	/** the benchmark's column: the last one */
	public int getBenchmarkIndex() {
		return getTable().getColumnCount() - 1;
	}

	public String getBenchmarkColumn() {
		return getTable().getColumnNames().get(getBenchmarkIndex());
	}
}
