package eye.service;

/** Who is signed in. */
public class AuthService extends EyeService {

	public static AuthService get() {
		return ServiceUtil.requireService(AuthService.class);
	}

	/** Debugging accounts are kept signed in after a fatal error. */
	public boolean isDebuggingAccount() {
		return false;
	}
}
