package eye.page.stock;

import eye.service.stock.ClientOrder;
import eye.service.stock.TickerService;
import eye.vodel.ValueVodel;
import eye.vodel.Vodel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Entry of a trade: ticker, shares, price and date; addOrder collects it in orders. */
public class OrderVodel extends Vodel {
	/** holds a ticker id or symbol */
	public static class TickerVodel extends ValueVodel<String> {
		public TickerService.Ticker getTicker() {
			String v = getValue();
			if (v == null) {
				return null;
			}
			TickerService.Ticker t = TickerService.get().getTickerById(v);
			return t != null ? t : TickerService.get().getTickerBySymbol(v);
		}
	}

	public final TickerVodel ticker = add(new TickerVodel());
	public final ValueVodel<Double> shares = add(new ValueVodel<>());
	public final ValueVodel<Double> price = add(new ValueVodel<>());
	public final ValueVodel<Date> date = add(new ValueVodel<>());
	public List orders = new ArrayList();

	/** Returns an error message, or null after appending the trade to orders. */
	public String addOrder() {
		TickerService.Ticker t = ticker.getTicker();
		if (t == null) {
			return "Requires Company";
		}
		Double s = shares.getValue();
		if (s == null || s == 0) {
			return "Must provide shares";
		}
		Double p = price.getValue();
		if (p == null || p <= 0) {
			return "Must provide a positive price";
		}
		if (date.getValue() == null) {
			return "Must provide a valid date";
		}
		orders.add(new ClientOrder(t.getId(), s, p, date.getValue(), "Simulator"));
		return null;
	}
}
