package eye.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/** A tip shown beside a component, in a popup, with its content inside a coloured border. */
public class EyeBalloonTip extends JPanel {
	private JPopupMenu popup;

	public EyeBalloonTip() {
		super(new BorderLayout());
		setColor(Color.darkGray);
	}

	public void setColor(Color c) {
		setBorder(BorderFactory.createLineBorder(c, 2, true));
	}

	public void setContent(JComponent content) {
		removeAll();
		add(content);
		revalidate();
	}

	/** shows it at x, y of the invoker */
	public void show(Component invoker, int x, int y) {
		setVisible(true);
		popup = new JPopupMenu();
		popup.setBorder(BorderFactory.createEmptyBorder());
		popup.add(this);
		popup.show(invoker, x, y);
	}

	/** hiding the tip closes its popup */
	@Override
	@SuppressWarnings("deprecation")
	public void hide() {
		super.hide();
		if (popup != null) {
			popup.setVisible(false);
		}
	}
}
