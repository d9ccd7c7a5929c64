/*
 * Shows one ticker's picks between two dates. The ticker from setTicker and both initial dates are
 * sent as they stand to the server's loadPick action.
 */
package eye.page.stock;

import eye.transfer.HttpConnectionService;
import eye.util.DateUtil;
import eye.vodel.page.Env;

import java.util.Date;

/** A stock's position over the dates given, as a map. */
public class StockPickPage extends HasWatchMapPage<FilterSummaryVodel> {
	public Date initStartDate, initEndDate;
	protected String ticker;

	public StockPickPage() {
		dataPath = "Picks";
	}

	public void setTicker(String tickerId) {
		ticker = tickerId;
	}

	@Override
	public boolean isInPast() {
		// The page counts as past when its end date falls before today's date; with no end date it
		// is current.
		return initEndDate != null && initEndDate.before(DateUtil.getPureDate());
	}

	@Override
	protected void loadData() {
		Env.getDataService().doLoad("loadPick", HttpConnectionService.createParams("ticker", ticker, "startDate",
				initStartDate, "endDate", initEndDate));
	}
}
