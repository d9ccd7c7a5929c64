package eye.page.stock;

import eye.util.DateUtil;
import eye.vodel.common.DateRangeVodel;
import eye.vodel.common.TickerMapVodel;

/** A screen: the tickers that pass its formula over its date range, and its backtest. */
public class PickFilterPage extends StockPickPage {
	public TickerMapVodel tickers;
	private final DateRangeVodel range = add(new DateRangeVodel("filter-date", DateUtil.getPureDate(), DateUtil.getPureDate()));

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
	}
}
