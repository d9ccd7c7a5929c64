package eye.page.stock;

import eye.vodel.Vodel;
import eye.vodel.common.TickerMapVodel;

import java.util.concurrent.Future;

/** A page whose tickers show on a map, with a summary of them. */
public abstract class HasWatchMapPage<S extends Vodel> extends FilterPage {
	public S summary;

	/** called once loading has started; the future ends with the load */
	public void doFirstUpdate(Future future) {
	}

	public abstract TickerMapVodel getPrimaryTickers();

	/** a trading model gives the page buy and sell signals */
	public boolean isTrading() {
		return tradingModel.getValue() != null;
	}

	/** true while the page looks at a past date */
	public abstract boolean isInPast();

	/** Keeps the symbol from being bought on this page. */
	public abstract void neverBuy(String symbol);

	protected abstract S createSummary();

	@Override
	protected void createScaffold() {
		super.createScaffold();
		summary = add(createSummary());
	}
}
