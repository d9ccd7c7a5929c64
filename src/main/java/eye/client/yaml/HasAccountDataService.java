package eye.client.yaml;

import eye.page.stock.HasAccountPage;
import eye.service.ConnectionService;
import eye.service.EyeService;
import eye.service.ServiceUtil;
import eye.transfer.EyeRecord;
import eye.vodel.page.Env;

/** Saves the current page's record in the user's account. */
public class HasAccountDataService extends EyeService {
	/** the server path that actions go under */
	public String root = "";

	public static HasAccountDataService get() {
		return ServiceUtil.requireService(HasAccountDataService.class);
	}

	public EyeRecord createUpdateRecord() {
		return ((HasAccountPage) Env.getPage()).toRecord();
	}

	public void doSave(EyeRecord rec) {
		ConnectionService.get().put(root + "save", rec, null);
	}
}
