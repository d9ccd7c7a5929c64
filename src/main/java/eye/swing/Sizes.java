package eye.swing;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/** Sizes scaled to the screen's resolution. */
public class Sizes {
	public static int TERM_HEIGHT = scale(28);

	public static int scale(int i) {
		int dpi = GraphicsEnvironment.isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
		return i * Math.max(dpi, 96) / 96;
	}

	/** starts HTML text at the scaled font size */
	public static String getScaledHTMLHeader() {
		return "<html><body style='font-size:" + scale(11) + "px'>";
	}
}
