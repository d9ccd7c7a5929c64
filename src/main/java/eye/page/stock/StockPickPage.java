package eye.page.stock;

import eye.util.DateUtil;
import eye.vodel.common.TickerMapVodel;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** A stock's page, over the dates given: its tickers as a watch map. */
public class StockPickPage extends HasWatchMapPage<FilterSummaryVodel> {
	public Date initStartDate, initEndDate;
	/** symbols the page does not signal buys for */
	public final Set<String> neverBuy = new HashSet<>();
	protected String ticker;

	public StockPickPage() {
		dataPath = "Picks";
	}

	public void setTicker(String tickerId) {
		ticker = tickerId;
	}

	@Override
	public TickerMapVodel getPrimaryTickers() {
		return backtest.map;
	}

	@Override
	public boolean isInPast() {
		return initEndDate != null && initEndDate.before(DateUtil.getPureDate());
	}

	@Override
	public void neverBuy(String symbol) {
		neverBuy.add(symbol);
	}

	@Override
	protected FilterSummaryVodel createSummary() {
		return new FilterSummaryVodel();
	}
}
