package eye.swing.menu;

import eye.service.ServiceEnv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/** A menu item that adds itself to its menu and does its actionPerformed; failures are reported. */
public class EyeMenuItem extends JMenuItem implements ActionListener {

	public EyeMenuItem(String label, EyePopupMenu menu) {
		super(label);
		menu.add(this);
		addActionListener(e -> {
			try {
				actionPerformed(e);
			} catch (Throwable t) {
				ServiceEnv.report(t);
			}
		});
	}

	/** key: its keystroke, as KeyStroke.getKeyStroke reads it */
	public EyeMenuItem(String label, String key, EyePopupMenu menu) {
		this(label, menu);
		setAccelerator(KeyStroke.getKeyStroke(key));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
