package eye.swing.widget;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A BorderLayout panel with helpers to set the north component and to replace the centre one.
 */
public class EyeBorderPanel extends JPanel {
	public EyeBorderPanel() {
		super(new BorderLayout());
	}

	public void north(Component c) {
		add(c, BorderLayout.NORTH);
	}

	/** replaces what is in the centre */
	public void center(Component c) {
		// Asking the layout for the current centre lets a second call replace it instead of
		// stacking.
		Component old = ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER);
		if (old != null) {
			remove(old);
		}
		add(c);
		// Revalidates so the new centre is laid out at once.
		revalidate();
	}
}
