package eye.client.service.stock;

import eye.service.AuthService;
import eye.service.ConnectionService;
import eye.service.ServiceUtil;
import eye.transfer.EyeRecord;
import eye.transfer.HttpConnectionService;

/** Signs in to the server as the eye.user setting (default: the login name). */
public class EqClientAuthService extends AuthService {
	/** the signed-in account: user, kind, name, simulator */
	public EyeRecord myAccount;

	public static EqClientAuthService get() {
		return ServiceUtil.requireService(EqClientAuthService.class);
	}

	public boolean isStudent() {
		return "student".equals(myAccount.get("kind"));
	}

	public boolean isProfessor() {
		return "professor".equals(myAccount.get("kind"));
	}

	@Override
	protected void init() {
		String user = System.getProperty("eye.user", System.getProperty("user.name"));
		HttpConnectionService c = (HttpConnectionService) ConnectionService.get();
		myAccount = c.put("signIn", null, HttpConnectionService.createParams("user", user));
		c.user = user;
	}
}
