package eye.util;

import java.util.LinkedHashMap;

/** An ordered map whose require fails on a missing key. */
public class LinkedEyeMap<V> extends LinkedHashMap<String, V> {
	public V require(String key) {
		if (!containsKey(key)) {
			throw new IllegalStateException(key + " is missing from " + keySet());
		}
		return get(key);
	}
}
