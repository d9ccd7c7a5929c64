package eye.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/** Paints a panel with a top to bottom gradient. */
public class GradientPanelUI extends BasicPanelUI {
	private final Color top, bottom;

	public GradientPanelUI(Color top, Color bottom) {
		this.top = top;
		this.bottom = bottom;
	}

	/** a UI of the same colours, as one UI serves one panel */
	public GradientPanelUI copy() {
		return new GradientPanelUI(top, bottom);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		((Graphics2D) g).setPaint(new GradientPaint(0, 0, top, 0, c.getHeight(), bottom));
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		paint(g, c);
	}
}
