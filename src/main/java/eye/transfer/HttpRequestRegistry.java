package eye.transfer;

import java.net.HttpURLConnection;
import java.util.HashSet;
import java.util.Set;

/** The HTTP requests under way, so that clear can cut them off. */
public class HttpRequestRegistry {
	private static final Set<HttpURLConnection> open = new HashSet<>();

	static synchronized void add(HttpURLConnection c) {
		open.add(c);
	}

	static synchronized void remove(HttpURLConnection c) {
		open.remove(c);
	}

	public static synchronized void clear() {
		for (HttpURLConnection c : open) {
			c.disconnect();
		}
		open.clear();
	}
}
