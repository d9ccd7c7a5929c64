package eye.swing.widget;

import javax.swing.JPanel;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * A panel laid out by MigLayout, by default with insets of 4 on every side.
 */
public class MigPanel extends JPanel {
	public MigPanel() {
		this(layoutLC());
	}

	public MigPanel(LC lc) {
		super(new MigLayout(lc));
	}

	public static LC layoutLC() {
		return new LC().insets("4");
	}
}
