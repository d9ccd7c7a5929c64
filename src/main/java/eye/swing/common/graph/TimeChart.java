/*
 * Plots every column after the first, which holds dates, as a percent-change line over time, with
 * the last column in grey and the rest in blue, and an HTML label naming each line in its colour.
 */
package eye.swing.common.graph;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.NumericRange;

import eye.swing.ColorService;
import eye.transfer.EyeTable;
import eye.util.DateUtil;

import java.awt.Color;
import java.util.Date;

import javax.swing.JLabel;

/**
 * Each column after the dates as a line over them, in percent from its first value; the
 * benchmark, last, in grey. The colours name the lines above the chart.
 */
public class TimeChart extends Chart {
	public TimeChart(EyeTable t) {
		setTitleVisible(false);
		int n = t.getRowCount();
		// With no rows there is no first value or date range, so the chart is left without models
		// or axes.
		if (n == 0) {
			return;
		}
		StringBuilder legend = new StringBuilder("<html>");
		// min and max start at 0, so the y axis always includes zero; the +1 on max keeps the
		// range non-empty when every change is 0.
		double min = 0, max = 0;
		for (int c = 1; c < t.getColumnCount(); c++) {
			DefaultChartModel m = new DefaultChartModel(t.getColumnNames().get(c));
			for (int r = 0; r < n; r++) {
				// Change from the first row: a first value of 50 and a value of 60 give 20.
				double y = (t.getDouble(r, c) / t.getDouble(0, c) - 1) * 100;
				m.addPoint(new ScatterPoint(-1, t.getDate(r, 0).getTime(), y));
				min = Math.min(min, y);
				max = Math.max(max, y);
			}
			Color color = c == t.getColumnCount() - 1 ? Color.gray : new Color(0x79a3d6);
			ChartStyle style = new ChartStyle(color);
			style.setLinesVisible(true);
			style.setPointsVisible(false);
			addModel(m, style);
			legend.append("<font color=").append(ColorService.getHTML(color)).append(">").append(m.getName()).append("</font> ");
		}
		setXAxis(new Axis(t.getDate(0, 0).getTime(), t.getDate(n - 1, 0).getTime()) {
			@Override
			public String tickLabel(double value) {
				return DateUtil.format(new Date((long) value));
			}
		});
		setYAxis(new NumericAxis(new NumericRange(min, max + 1), "% change"));
		add(new JLabel(legend.toString()));
	}
}
