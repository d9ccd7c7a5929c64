package eye.page.stock;

import eye.service.stock.TickerService;
import eye.vodel.ValueVodel;
import eye.vodel.Vodel;
import eye.vodel.common.graph.TimeChartVodel;

import java.util.ArrayList;
import java.util.List;

/** A page of filtered tickers with their backtest: a chart and a map of positions. */
public class FilterPage extends HasAccountPage {
	/** the chart of value over time and the map of positions */
	public static class Backtest extends Vodel {
		public TimeChartVodel chart;
		public BackMapVodel map;
	}

	/** a named choice of the page, such as its watchlist or trading model */
	public static class Choice extends ValueVodel<String> {
		public Choice(String name) {
			super(name);
		}

		public void copyFrom(Choice other) {
			setValue(other.getValue(), false);
		}

		/** takes the page's watchlist */
		public void copyFrom(FilterPage page) {
			copyFrom(page.watchlist);
		}
	}

	public Backtest backtest;
	public final Choice watchlist = add(new Choice("watchlist"));
	public final Choice tradingModel = add(new Choice("trading-model"));

	public Choice getTradingModel() {
		return tradingModel;
	}

	/** columns the tables leave out; callers may add to it */
	public List<String> getHiddenColumns() {
		return new ArrayList<>(List.of("cat-index", TickerService.ROW_ID));
	}

	@Override
	protected void createScaffold() {
		backtest = add(new Backtest());
		backtest.chart = backtest.add(new TimeChartVodel("chart"));
		backtest.map = backtest.add(new BackMapVodel(dataPath));
	}
}
