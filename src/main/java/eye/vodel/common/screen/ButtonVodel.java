package eye.vodel.common.screen;

import eye.vodel.Vodel;

/** A button: its label and what pressing it does. */
public class ButtonVodel extends Vodel {
	private final Runnable action;

	public ButtonVodel(String label, Runnable action) {
		setLabel(label);
		this.action = action;
	}

	public void press() {
		action.run();
	}
}
