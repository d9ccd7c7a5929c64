package eye.vodel.common;

import com.jidesoft.chart.util.Pair;

import eye.service.stock.TickerTable;
import eye.swing.common.table.RowFilterTable;
import eye.transfer.EyeTable;
import eye.transfer.EyeTableModel;
import eye.util.EyeMap;
import eye.util.NumberUtil;
import eye.vodel.ValueVodel;
import eye.vodel.event.VodelRefreshEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tickers shown as a map, over their table widened with the ticker metadata; the value is the
 * selected row. The chart choices belong to the map's companion views.
 */
public class TickerMapVodel extends ValueVodel<EyeMap> {
	public final ValueVodel<String> barChartYAxis, scatterRegression, scatterChartX, scatterChartY, scatterChartColor;
	/** the table gets the position columns */
	public boolean positions;
	private final List<VodelRefreshEvent.VodelRefreshHandler> handlers = new ArrayList<>();

	public TickerMapVodel(String name) {
		super(name);
		barChartYAxis = add(new ValueVodel<>(name + "-bar-y"));
		scatterRegression = add(new ValueVodel<>(name + "-scatter-regression"));
		scatterChartX = add(new ValueVodel<>(name + "-scatter-x"));
		scatterChartY = add(new ValueVodel<>(name + "-scatter-y"));
		scatterChartColor = add(new ValueVodel<>(name + "-scatter-color"));
	}

	public String getSelectedTickerId() {
		return getValue() == null ? null : (String) getValue().get("TickerId");
	}

	@Override
	public void setTable(EyeTable table) {
		source = new EyeTableModel(new RowFilterTable(new TickerTable(table, positions)));
		refresh();
	}

	public void addVodelRefreshHandler(VodelRefreshEvent.VodelRefreshHandler handler) {
		handlers.add(handler);
	}

	@Override
	public void refresh() {
		super.refresh();
		for (VodelRefreshEvent.VodelRefreshHandler h : handlers) {
			h.onRefresh(new VodelRefreshEvent(this));
		}
	}

	/** the lowest and highest number in the column, or null without two distinct ones */
	public Pair<Double, Double> getRange(String col) {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (double v : getSource().createDoubleColumn(col)) {
			if (!Double.isNaN(v)) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		return min < max ? new Pair<>(min, max) : null;
	}
}
