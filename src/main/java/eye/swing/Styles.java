/*
 * Shared empty borders, which give padding as top, left, bottom and right, and fonts scaled
 * through Sizes. Also holds helpers that wrap text in HTML font tags or styled spans.
 */
package eye.swing;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/** Shared fonts and borders. */
public class Styles {
	public static Border varPadding = BorderFactory.createEmptyBorder(2, 6, 2, 6);
	public static Border varCompact = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	public static Border varNormal = BorderFactory.createEmptyBorder(4, 3, 0, 3);

	public static class Fonts {
		/**
		 * Both fonts are sized once, when the class loads, at the screen resolution in effect
		 * then.
		 */
		public static Font input = new Font(Font.SANS_SERIF, Font.PLAIN, Sizes.scale(13));
		public static Font instructions = new Font(Font.SANS_SERIF, Font.PLAIN, Sizes.scale(11));

		/** the smallest HTML font size */
		public static String s1(String s) {
			return "<font size=1>" + s + "</font>";
		}

		public static String s5(String s) {
			return "<font size=5>" + s + "</font>";
		}

		/**
		 * The size is written in pixels, and the colour is placed in the CSS as given, such as
		 * "#1a7f37".
		 */
		public static String emitHtml(int size, String text, String color) {
			return "<span style='font-size:" + size + "px;color:" + color + "'>" + text + "</span>";
		}
	}
}
