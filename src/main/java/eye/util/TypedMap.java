/*
 * Keeps services in insertion order, keyed by their type rather than their id. Lookup is
 * synchronized, removal works by name or by instance, and the keys and entries are handed out as
 * copies for iteration.
 */
package eye.util;

import eye.service.EyeService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Services under their canonical type name. */
public class TypedMap<T extends EyeService> extends NamedMap<T> implements Iterable<T> {

	@Override
	public Iterator<T> iterator() {
		// Iterates the snapshot taken by values(), not the live map.
		return values().iterator();
	}

	/** takes a type name or a service */
	public synchronized T remove(Object key) {
		if (key instanceof EyeService) {
			String type = ((EyeService) key).getType();
			// A service is removed only if it is the one registered under its type, so removing a
			// replaced service leaves its successor in place.
			return map.get(type) == key ? map.remove(type) : null;
		}
		return map.remove(key);
	}

	public synchronized Object require(String key) {
		T t = map.get(key);
		if (t == null) {
			throw new IllegalStateException(key + " is not among " + map.keySet());
		}
		return t;
	}

	public synchronized Set<String> keySet() {
		return new LinkedHashSet<>(map.keySet());
	}

	public synchronized Map<String, T> getMap() {
		return new LinkedHashMap<>(map);
	}

	public synchronized void clear() {
		map.clear();
	}

	@Override
	protected String keyOf(T item) {
		return item.getType();
	}
}
