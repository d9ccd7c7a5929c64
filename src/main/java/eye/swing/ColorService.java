/*
 * Holds the shared colours of the interface: panel gradients, popup and selection colours,
 * alternating table rows, and the label colour of each position type. getHTML turns a Color into
 * the hex form used in HTML text.
 */
package eye.swing;

import eye.service.stock.PosType;

import java.awt.Color;

/** The program's colours. */
public class ColorService {
	public static GradientPanelUI editorUI = new GradientPanelUI(Color.white, new Color(0xdde6f0));
	public static Color resultsPopup = new Color(0xfff7d6);
	public static Color transparent = new Color(0, 0, 0, 0);
	public static Color selected = new Color(0x2f5d8a);
	public static Color almostWhite = new Color(0xf8f8f8);
	public static Color editorVar = new Color(0x1d3d6b);
	public static Color specialEditorVar = new Color(0x6b1d5e);
	public static String mapToolbarLabel = "#333333";
	public static String scoredOnColor = "#1a7f37";
	public static String filteredOnColor = "#0b5cad";
	/**
	 * Row 0 takes white, and row 1 takes the pale blue.
	 */
	public static Rows tableRows = new Rows(Color.white, new Color(0xf0f4f8));

	/** alternating row colours */
	public static class Rows {
		private final Color even, odd;

		Rows(Color even, Color odd) {
			this.even = even;
			this.odd = odd;
		}

		public Color genEvenOdd(int row) {
			// A negative odd index such as -1 gives -1 here, not 0, so it falls to the odd colour
			// as well.
			return row % 2 == 0 ? even : odd;
		}
	}

	/** colours of position labels */
	public static class Label {
		public static Color PENDING_BUY = new Color(0x4a7fd4);
		public static Color PENDING_COVER = new Color(0xc07a1a);

		/**
		 * A null type throws a NullPointerException at the switch. SOLD, COVERED and every other
		 * unlisted type fall to gray.
		 */
		public static Color getSimPosColor(PosType type) {
			switch (type) {
			case BOUGHT:
				return new Color(0x1a7f37);
			case SHORTING:
				return new Color(0xb3261e);
			case PENDING_BUY:
			case PENDING_SELL:
				return PENDING_BUY;
			case PENDING_SHORT:
			case PENDING_COVER:
				return PENDING_COVER;
			default:
				return Color.gray;
			}
		}
	}

	public static String getHTML(Color c) {
		// Alpha is dropped, so the fully transparent colour gives "#000000".
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}
}
