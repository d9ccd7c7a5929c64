package eye.vodel.page;

import eye.page.stock.EditorDataService;
import eye.service.ServiceUtil;

/** What a page works in: the page and its data service; one is current. */
public class Env {
	private static volatile Env current;
	PageVodel page;
	EditorDataService dataService;

	public static PageVodel getPage() {
		return current == null ? null : current.page;
	}

	public static EditorDataService getDataService() {
		return current == null ? null : current.dataService;
	}

	/** the current page's vodel of that name, or null */
	public static Object get(String name) {
		PageVodel p = getPage();
		return p == null ? null : p.find(name);
	}

	/** Registers and starts the page's data service, replacing the last page's. */
	public void setDataService(EditorDataService service) {
		dataService = service;
		ServiceUtil.replaceService(service, true);
	}

	static void setCurrent(Env env) {
		current = env;
	}
}
