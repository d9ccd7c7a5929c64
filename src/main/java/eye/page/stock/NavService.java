/*
 * Opens pages for the program: a page object opens in edit mode, while a reference becomes a
 * PortfolioPage opened in view mode. Both paths end in open, which hands the load's future to any
 * page with a watch map through doFirstUpdate.
 */
package eye.page.stock;

import eye.page.folio.PortfolioPage;
import eye.service.EyeService;
import eye.service.ServiceUtil;
import eye.transfer.EyeType;
import eye.util.UserException;
import eye.vodel.page.PageVodel;

import java.util.concurrent.Future;

/** Moves the program from page to page. */
public class NavService extends EyeService {

	public static NavService get() {
		return ServiceUtil.requireService(NavService.class);
	}

	public void goForward(PageVodel page) {
		open(page, PageVodel.Mode.edit);
	}

	/** Opens the referenced record to look at. */
	public void goForward(EyeRef ref) {
		// Only portfolio references open here; any other type, a null type included, is refused
		// with a UserException.
		if (ref.type != EyeType.portfolio) {
			throw new UserException("Cannot open a " + ref.type + " here", true);
		}
		PortfolioPage page = new PortfolioPage(ref.recordLabel);
		page.recordData = ref;
		open(page, PageVodel.Mode.view);
	}

	private void open(PageVodel page, PageVodel.Mode mode) {
		Future<?> load = page.open(mode);
		if (page instanceof HasWatchMapPage) {
			((HasWatchMapPage<?>) page).doFirstUpdate(load);
		}
	}
}
