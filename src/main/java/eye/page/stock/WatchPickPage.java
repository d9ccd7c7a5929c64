package eye.page.stock;

/** A stock's page within a watchlist traded by a trading model. */
public class WatchPickPage extends StockPickPage {
}
