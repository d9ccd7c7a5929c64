package eye.prop;

import eye.service.stock.TickerService;

import java.util.List;

/** What column names stand for. */
public class NameInfo {
	/** a detail: a ticker metadata column after the company's name */
	public static boolean isDetail(String name) {
		List<String> meta = TickerService.get().getTickerTable().getColumnNames();
		return meta.indexOf(name) > meta.indexOf("Company");
	}
}
