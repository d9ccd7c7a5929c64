package eye.service;

import eye.transfer.EyeRecord;

/** The program's connection to its server, as the env hands it out. */
public abstract class ConnectionService extends EyeService {

	public static ConnectionService get() {
		return ServiceEnv.get().ensureConnectionService();
	}

	/** the server's base address */
	public abstract String getAddress();

	/** Sends the record with the params (may be null) to the path and returns the answer. */
	public abstract EyeRecord put(String path, EyeRecord rec, Object params);
}
