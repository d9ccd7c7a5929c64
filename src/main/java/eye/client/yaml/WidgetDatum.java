package eye.client.yaml;

import eye.transfer.EyeData;
import eye.transfer.EyeTable;
import eye.vodel.HasListVodel;
import eye.vodel.Vodel;

import java.util.List;
import java.util.Map;

/**
 * Moves a vodel's state to and from a record, under the vodel's name. This one holds plain
 * values and tables; HasListDatum holds lists.
 */
public class WidgetDatum<V extends Vodel, D> {
	private static final WidgetDatum<Vodel, Object> VALUE = new WidgetDatum<>();

	/** Loads each named vodel of the tree that the record holds an entry for. */
	public static void loadAll(Vodel root, EyeData rec) {
		String name = root.getName();
		if (name != null && rec.values.containsKey(name)) {
			of(root).load(root, rec.get(name));
		}
		for (Vodel c : root.children) {
			loadAll(c, rec);
		}
	}

	public static void saveAll(Vodel root, EyeData rec) {
		if (root.getName() != null) {
			of(root).save(root, rec);
		}
		for (Vodel c : root.children) {
			saveAll(c, rec);
		}
	}

	private static WidgetDatum of(Vodel v) {
		return v instanceof HasListVodel ? new HasListDatum() : VALUE;
	}

	@SuppressWarnings("unchecked")
	protected void load(V vodel, D data) {
		if (data instanceof EyeTable) {
			vodel.setTable((EyeTable) data);
		} else {
			vodel.setValue(data, false);
		}
	}

	/** Tables come from the server and selections are passing, so neither is saved. */
	protected void save(V vodel, EyeData data) {
		Object v = vodel.getValue();
		if (v != null && vodel.getSource() == null && !(v instanceof Map) && !(v instanceof List)) {
			data.set(vodel.getName(), v);
		}
	}
}
