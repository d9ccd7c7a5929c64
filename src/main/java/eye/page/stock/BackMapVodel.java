package eye.page.stock;

import eye.vodel.common.TickerMapVodel;

/** The positions of a backtest or portfolio, as a map. */
public class BackMapVodel extends TickerMapVodel {
	public BackMapVodel(String name) {
		super(name);
	}
}
