/*
 * A named, labelled boolean vodel whose value starts as the given checked state.
 */
package eye.vodel.common;

import eye.vodel.ValueVodel;
import eye.vodel.Vodel;

public class CheckBoxVodel extends ValueVodel<Boolean> {
	public CheckBoxVodel(String name, String label, boolean checked) {
		super(name);
		setLabel(label);
		value = checked;
	}
}
