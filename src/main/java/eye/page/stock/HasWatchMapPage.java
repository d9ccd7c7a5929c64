package eye.page.stock;

import eye.vodel.Vodel;
import eye.vodel.common.TickerMapVodel;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;

/** A page whose tickers show on a map, with a summary of them. */
public abstract class HasWatchMapPage<S extends Vodel> extends FilterPage {
	public S summary;

	/** called once loading has started; the future ends with the load */
	public void doFirstUpdate(Future future) {
	}

	/** symbols the page does not signal buys for */
	public final Set<String> neverBuy = new HashSet<>();

	/** the backtest's map, unless the page shows others first */
	public TickerMapVodel getPrimaryTickers() {
		return backtest.map;
	}

	/** a trading model gives the page buy and sell signals */
	public boolean isTrading() {
		return tradingModel.getValue() != null;
	}

	/** true while the page looks at a past date */
	public boolean isInPast() {
		return false;
	}

	/** Keeps the symbol from being bought on this page. */
	public void neverBuy(String symbol) {
		neverBuy.add(symbol);
	}

	@SuppressWarnings("unchecked")
	protected S createSummary() {
		return (S) new FilterSummaryVodel();
	}

	@Override
	protected void createScaffold() {
		super.createScaffold();
		summary = add(createSummary());
	}
}
