/*
 * Builds on the stock pick page but loads through loadWatch, sending the watchlist and trading
 * model choices instead of a ticker and dates. Its scaffold adds a WatchMap ticker map, which
 * getPrimaryTickers returns.
 */
package eye.page.stock;

import eye.transfer.HttpConnectionService;
import eye.vodel.common.TickerMapVodel;
import eye.vodel.page.Env;

/** A watchlist's tickers with the trading model's signals, as a watch map. */
public class WatchPickPage extends StockPickPage {
	public TickerMapVodel watch;

	@Override
	public TickerMapVodel getPrimaryTickers() {
		return watch;
	}

	@Override
	protected void createScaffold() {
		super.createScaffold();
		watch = add(new TickerMapVodel("Watch"));
		watch.setType("WatchMap");
	}

	@Override
	protected void loadData() {
		Env.getDataService().doLoad("loadWatch", HttpConnectionService.createParams("watchlist", watchlist.getValue(),
				"tradingModel", tradingModel.getValue()));
	}
}
