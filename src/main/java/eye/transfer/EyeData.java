package eye.transfer;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.UUID;

/** Named values sent to and from the server. */
public class EyeData implements Serializable {
	private static String instanceId;
	public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

	/** identifies this running client to the server */
	public static synchronized String getInstanceId() {
		if (instanceId == null) {
			instanceId = UUID.randomUUID().toString();
		}
		return instanceId;
	}

	public static synchronized void clear() {
		instanceId = null;
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
