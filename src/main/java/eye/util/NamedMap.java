package eye.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/** Items kept in insertion order under their id. */
public class NamedMap<T> {
	protected final LinkedHashMap<String, T> map = new LinkedHashMap<>();

	public synchronized void put(T item) {
		map.put(keyOf(item), item);
	}

	public synchronized T get(String key) {
		return map.get(key);
	}

	public synchronized T remove(String key) {
		return map.remove(key);
	}

	public synchronized int getSize() {
		return map.size();
	}

	/** a copy, so callers may change the map while they walk it */
	public synchronized Collection<T> values() {
		return new ArrayList<>(map.values());
	}

	protected String keyOf(T item) {
		return String.valueOf(((HasId) item).getId());
	}
}
