package eye.vodel.service;

import eye.service.EyeService;
import eye.service.ServiceUtil;
import eye.vodel.Vodel;
import eye.vodel.page.PageVodel;

/** Shows vodels; without one started, pages load with nothing shown. */
public abstract class RenderingService extends EyeService {

	/** Runs on the renderer's event thread, or here when there is none. */
	public static void runOnEventThread(Runnable r, boolean wait) {
		RenderingService rs = ServiceUtil.getServiceIfStarted(RenderingService.class);
		if (rs == null) {
			r.run();
		} else {
			rs.onEventThread(r, wait);
		}
	}

	public static void refresh(Vodel v) {
		RenderingService rs = ServiceUtil.getServiceIfStarted(RenderingService.class);
		if (rs != null && v.getWidget() != null) {
			rs.onEventThread(() -> rs.refreshWidget(v), false);
		}
	}

	/** Shows the page once its record is loaded. */
	public static void show(PageVodel page) {
		RenderingService rs = ServiceUtil.getServiceIfStarted(RenderingService.class);
		if (rs != null) {
			rs.onEventThread(() -> rs.display(page), false);
		}
	}

	protected abstract void onEventThread(Runnable r, boolean wait);

	protected abstract void refreshWidget(Vodel v);

	protected abstract void display(PageVodel page);
}
