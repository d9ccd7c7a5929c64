/*
 * Converts a list-valued widget model to and from transfer data. load turns each raw entry into a
 * value through the model and sets the collected list. save writes the model's list under the
 * model's name, drops nulls, and reduces objects from outside the JDK packages to their id or
 * text.
 */
package eye.client.yaml;

import eye.transfer.EyeData;
import eye.util.HasId;
import eye.vodel.HasListVodel;

import java.util.ArrayList;
import java.util.List;

public class HasListDatum<V> extends WidgetDatum<HasListVodel<V>, List> {

	@Override
	@SuppressWarnings("unchecked")
	protected void load(HasListVodel<V> vodel, List data) {
		List<V> goodList = new ArrayList<V>();
		for (Object x : data) {
			V value = vodel.populateValue(x);
			// A null from populateValue is kept only when the model allows nulls; otherwise the
			// entry is skipped.
			if (value == null) {
				if (!vodel.allowNulls()) {
					continue;
				}
			}
			goodList.add(value);
		}
		vodel.setValue(goodList, false);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void save(HasListVodel vodel, EyeData data) {
		List value = (List) vodel.getValue();
		List newList = new ArrayList();
		for (Object x : value) {
			if (x != null) {
				// Values from outside the JDK are stored by id, or else as text
				if (!x.getClass().getPackage().getName().startsWith("java")) {
					if (x instanceof HasId) {
						x = ((HasId) x).getId().toString();
					} else {
						x = x.toString();
					}
				}
				newList.add(x);
			}
		}
		data.set(vodel.getName(), newList);
	}
}
