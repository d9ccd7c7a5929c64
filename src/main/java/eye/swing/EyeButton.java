/*
 * A JButton whose click runs its own actionPerformed, which subclasses override. Anything thrown
 * is passed to ServiceEnv.report instead of reaching the event thread.
 */
package eye.swing;

import eye.service.ServiceEnv;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;

/** A button that does its actionPerformed; what that throws is reported. */
public class EyeButton extends JButton implements ActionListener {

	public EyeButton(String text) {
		super(text);
		listen();
	}

	public EyeButton(Icon icon, String toolTip) {
		super(icon);
		setToolTipText(toolTip);
		listen();
	}

	public void asRaised() {
		setBorder(BorderFactory.createRaisedBevelBorder());
	}

	/**
	 * Empty here, so a plain EyeButton does nothing when clicked.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	private void listen() {
		// The button registers a lambda instead of itself as the listener, so each click calls
		// actionPerformed once, inside the try.
		addActionListener(e -> {
			try {
				actionPerformed(e);
			} catch (Throwable t) {
				ServiceEnv.report(t);
			}
		});
	}
}
