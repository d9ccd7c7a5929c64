package eye.transfer;

import eye.service.ConnectionService;
import eye.util.ExceptionUtil;
import eye.util.UserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP to the server at the eye.server setting: a POST of the path with its params as the query
 * and the record, serialized, as the body; the answer is a serialized record, or a message with an
 * error status.
 */
public class HttpConnectionService extends ConnectionService {
	/** the signed-in user, sent with each request */
	public String user;

	/** key, value pairs; dates go as epoch milliseconds */
	public static Map createParams(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			m.put((String) keysAndValues[i], v instanceof Date ? ((Date) v).getTime() : v);
		}
		return m;
	}

	@Override
	public String getAddress() {
		return System.getProperty("eye.server", "http://localhost:8111/");
	}

	@Override
	public EyeRecord put(String path, EyeRecord rec, Object params) {
		StringBuilder url = new StringBuilder(getAddress()).append(path).append('?');
		if (params != null) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) params).entrySet()) {
				if (e.getValue() != null) {
					url.append(e.getKey()).append('=')
							.append(URLEncoder.encode(e.getValue().toString(), StandardCharsets.UTF_8)).append('&');
				}
			}
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			if (user != null) {
				c.setRequestProperty("X-User", user);
			}
			try (OutputStream out = c.getOutputStream()) {
				if (rec != null) {
					new ObjectOutputStream(out).writeObject(rec);
				}
			}
			if (c.getResponseCode() != 200) {
				try (InputStream err = c.getErrorStream()) {
					throw new UserException(new String(err.readAllBytes(), StandardCharsets.UTF_8), true);
				}
			}
			try (InputStream in = c.getInputStream()) {
				return (EyeRecord) new ObjectInputStream(new ByteArrayInputStream(in.readAllBytes())).readObject();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw ExceptionUtil.wrap(e);
		}
	}
}
