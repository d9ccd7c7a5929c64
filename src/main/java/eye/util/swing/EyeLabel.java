/*
 * A label that is created with its text and font set together.
 */
package eye.util.swing;

import java.awt.Font;

import javax.swing.JLabel;

public class EyeLabel extends JLabel {
	public EyeLabel(String text, Font font) {
		super(text);
		setFont(font);
	}
}
