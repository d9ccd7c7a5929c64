package eye.vodel;

import java.util.ArrayList;
import java.util.List;

/** A vodel whose value is a list, stored as ids or text. */
public abstract class HasListVodel<V> extends ValueVodel<List<V>> {

	public HasListVodel(String name) {
		super(name);
		value = new ArrayList<>();
	}

	/** the item a stored entry stands for, or null */
	public abstract V populateValue(Object stored);

	public boolean allowNulls() {
		return false;
	}
}
