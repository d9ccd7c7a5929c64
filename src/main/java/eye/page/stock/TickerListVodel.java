/*
 * Holds a list of tickers, turning each stored value into its text form and looking the ticker up
 * by that id.
 */
package eye.page.stock;

import eye.service.stock.TickerService;
import eye.vodel.HasListVodel;

/** A list of tickers, stored by id. */
public class TickerListVodel extends HasListVodel<TickerService.Ticker> {
	public boolean isVertical;

	public TickerListVodel(String name) {
		super(name);
	}

	@Override
	public TickerService.Ticker populateValue(Object stored) {
		return TickerService.get().getTickerById(String.valueOf(stored));
	}
}
