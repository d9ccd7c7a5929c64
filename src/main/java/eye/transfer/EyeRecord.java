package eye.transfer;

/** A record: values and tables under their names. */
public class EyeRecord extends EyeData {
	public void add(EyeTable table) {
		set(table.getName(), table);
	}

	public Object require(String key) {
		if (!values.containsKey(key)) {
			throw new IllegalStateException(key + " is missing from " + values.keySet());
		}
		return get(key);
	}
}
