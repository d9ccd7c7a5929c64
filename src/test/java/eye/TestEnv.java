package eye;

import eye.client.service.stock.EqClientAuthService;
import eye.service.ClientEnv;
import eye.service.EyeService;
import eye.service.ServiceEnv;

import java.nio.file.Files;

import standin.StandInServer;

/** Starts the program's env on a fresh data folder, with a fresh stand-in server. */
public class TestEnv {
	private static StandInServer server;

	/** signed in as the user, loading inline */
	public static ClientEnv start(String user) {
		System.setProperty("eye.user", user);
		EyeService.USE_ASYNC = false;
		ClientEnv env = start();
		EqClientAuthService.get();
		return env;
	}

	public static ClientEnv start() {
		server();
		ClientEnv env = new ClientEnv();
		ServiceEnv.setEnv(env);
		return env;
	}

	/** a fresh data folder and stand-in server, with the settings that point at it */
	public static void server() {
		try {
			System.setProperty("eye.dir", Files.createTempDirectory("eye").toString());
			if (server != null) {
				server.stop();
			}
			server = StandInServer.start(0, "stubs/data");
			System.setProperty("eye.fetch", "http://localhost:" + server.getPort() + "/");
			System.setProperty("eye.server", "http://localhost:" + server.getPort() + "/");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
