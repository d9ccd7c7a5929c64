package eye;

import eye.service.ClientEnv;
import eye.service.ServiceEnv;

import java.nio.file.Files;

import standin.StandInServer;

/** Starts the program's env on a fresh data folder, and the stand-in server once. */
public class TestEnv {
	private static StandInServer server;

	public static ClientEnv start() {
		try {
			System.setProperty("eye.dir", Files.createTempDirectory("eye").toString());
			if (server == null) {
				server = StandInServer.start(0, "stubs/data");
				System.setProperty("eye.fetch", "http://localhost:" + server.getPort() + "/");
				System.setProperty("eye.server", "http://localhost:" + server.getPort() + "/");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		ClientEnv env = new ClientEnv();
		ServiceEnv.setEnv(env);
		return env;
	}
}
