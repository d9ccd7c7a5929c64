/*
 * A saved screen page loaded through the server's loadScreen action, under the Backtest data path.
 * Its scaffold adds, after the inherited backtest and summary, a ticker map typed PickMap and a
 * formula term. That map, rather than the backtest's map, is what getPrimaryTickers returns.
 */
package eye.page.stock;

import eye.transfer.HttpConnectionService;
import eye.vodel.common.DateRangeVodel;
import eye.vodel.common.TickerMapVodel;
import eye.vodel.page.Env;
import eye.vodel.term.TermVodel;

/** A saved screen: its formula, the tickers that pass it over its dates, and its backtest. */
public class PickFilterPage extends HasWatchMapPage<FilterSummaryVodel> {
	public TickerMapVodel tickers;
	public TermVodel formula;
	private final DateRangeVodel range = add(new DateRangeVodel("filter-date", null, null));

	public PickFilterPage() {
		dataPath = "Backtest";
	}

	public DateRangeVodel getRange() {
		return range;
	}

	@Override
	public TickerMapVodel getPrimaryTickers() {
		return tickers;
	}

	@Override
	protected void createScaffold() {
		super.createScaffold();
		tickers = add(new TickerMapVodel("tickers"));
		tickers.setType("PickMap");
		formula = add(new TermVodel("formula", null, new TermVodel.Strategy()));
	}

	@Override
	protected void loadData() {
		Env.getDataService().doLoad("loadScreen", HttpConnectionService.createParams());
	}
}
