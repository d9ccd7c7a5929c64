package eye.service;

import eye.transfer.HttpConnectionService;
import eye.util.Interupt;

/** The client program's env: the one the start creates and sets. */
public class ClientEnv extends ServiceEnv {

	@Override
	public ConnectionService ensureConnectionService() {
		return requireService(HttpConnectionService.class);
	}

	/** A wait stops once the env is closed. */
	@Override
	protected void doNextWaitCheck() {
		if (isClosed()) {
			throw new Interupt(this + " is closed");
		}
	}
}
