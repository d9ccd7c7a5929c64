package eye.swing.common.graph;

import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.range.NumericRange;
import com.jidesoft.range.Range;

import eye.transfer.EyeTableModel;
import eye.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/** The rows of a table as points of two columns, within the axes. */
public class ScatterChartModel implements ChartModel {
	public Axis xAxis, yAxis;
	final List<ScatterPoint> points = new ArrayList<>();
	private final String name;
	private final EyeTableModel source;

	public ScatterChartModel(String name, EyeTableModel source) {
		this.name = name;
		this.source = source;
	}

	/**
	 * a point for each row with both numbers inside the axes, labelled from refCol, coloured from
	 * the named column if any
	 */
	public void populate(int xCol, int yCol, int refCol, String colorColumn) {
		points.clear();
		int c = source.getTable().findColumn(colorColumn);
		for (int r = 0; r < source.getRowCount(); r++) {
			double x = NumberUtil.toDouble(source.getTable().get(r, xCol)), y = NumberUtil.toDouble(source.getTable().get(r, yCol));
			if (x >= xAxis.min && x <= xAxis.max && y >= yAxis.min && y <= yAxis.max) {
				ScatterPoint p = new ScatterPoint(r, x, y);
				p.label = String.valueOf(source.getValueAt(r, refCol));
				if (c >= 0) {
					p.color = NumberUtil.toDouble(source.getTable().get(r, c));
				}
				points.add(p);
			}
		}
	}

	/** the range of the points' y values */
	public Range<Double> getYRange() {
		double min = points.stream().mapToDouble(p -> p.y).min().orElse(0);
		return new NumericRange(min, points.stream().mapToDouble(p -> p.y).max().orElse(0));
	}

	@Override
	public Chartable getPoint(int i) {
		return points.get(i);
	}

	@Override
	public int getPointCount() {
		return points.size();
	}

	@Override
	public String toString() {
		return name;
	}
}
