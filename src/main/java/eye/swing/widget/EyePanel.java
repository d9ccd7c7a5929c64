package eye.swing.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panels that default to BorderLayout, optionally built around one component and under a titled
 * border.
 */
public class EyePanel extends JPanel {
	public EyePanel() {
		this(new BorderLayout());
	}

	public EyePanel(LayoutManager layout) {
		super(layout);
	}

	/** the component under a titled border */
	public EyePanel(Component c, String title) {
		this(c, new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
	}

	public EyePanel(Component c, LayoutManager layout) {
		super(layout);
		// With a BorderLayout, add without a constraint puts the component in the centre.
		add(c);
	}
}
