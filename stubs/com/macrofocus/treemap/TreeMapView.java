package com.macrofocus.treemap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Stand-in for Macrofocus TreeMap's view (commercial, not served): lays the nodes out as
 * rectangles, each row of children across the longer side in proportion to size, fills each leaf
 * with the colour of its colour field and paints its label through the label renderer.
 */
public class TreeMapView extends JComponent {
	private final TreeMapModel model;
	private TreeMapLabelRenderer renderer;

	public TreeMapView(TreeMapModel model) {
		this.model = model;
	}

	public void setLabelRenderer(TreeMapLabelRenderer renderer) {
		this.renderer = renderer;
	}

	/** the leaf at the point, or null */
	public AbstractTreeMapNode getNodeAt(Point p) {
		return find((AbstractTreeMapNode) model.getRoot(), p);
	}

	/** NaN grey, else green above zero and red below, full at 20 */
	protected Color colorOf(double v) {
		if (Double.isNaN(v)) {
			return Color.gray;
		}
		float f = (float) Math.min(Math.abs(v) / 20, 1);
		return v >= 0 ? new Color(0.5f - f / 3, 0.5f + f / 3, 0.5f - f / 3) : new Color(0.5f + f / 3, 0.5f - f / 3, 0.5f - f / 3);
	}

	@Override
	protected void paintComponent(Graphics g) {
		AbstractTreeMapNode root = (AbstractTreeMapNode) model.getRoot();
		if (root == null) {
			return;
		}
		layout(root, new Rectangle2D.Double(0, 0, getWidth(), getHeight()));
		paint((Graphics2D) g, root);
	}

	private void layout(AbstractTreeMapNode node, Rectangle2D r) {
		node.bounds = r;
		boolean across = r.getWidth() >= r.getHeight();
		double at = 0;
		for (AbstractTreeMapNode c : node.children) {
			double share = node.size == 0 ? 1.0 / node.children.size() : c.size / node.size;
			layout(c, across ? new Rectangle2D.Double(r.getX() + at * r.getWidth(), r.getY(), share * r.getWidth(), r.getHeight())
					: new Rectangle2D.Double(r.getX(), r.getY() + at * r.getHeight(), r.getWidth(), share * r.getHeight()));
			at += share;
		}
	}

	private void paint(Graphics2D g, AbstractTreeMapNode node) {
		Rectangle2D b = node.bounds;
		if (node.row >= 0) {
			TreeMapField color = model.getSettings().color;
			g.setColor(colorOf(color == null ? Double.NaN : number(color.getValue(node))));
			g.fill(b);
			if (renderer != null) {
				JComponent label = renderer.getTreeMapLabelRendererComponent(this, model.getSettings().label, node,
						b.getBounds().getSize());
				SwingUtilities.paintComponent(g, label, this, b.getBounds());
			}
		}
		node.children.forEach(c -> paint(g, c));
		g.setColor(node.row >= 0 ? Color.white : Color.darkGray);
		g.draw(b);
		if (node.row < 0 && node != model.getRoot()) {
			g.drawString(node.labelName, (int) b.getX() + 3, (int) b.getY() + 12);
		}
	}

	private static double number(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
	}

	private static AbstractTreeMapNode find(AbstractTreeMapNode node, Point p) {
		if (node == null || node.bounds == null || !node.bounds.contains(p)) {
			return null;
		}
		for (AbstractTreeMapNode c : node.children) {
			AbstractTreeMapNode found = find(c, p);
			if (found != null) {
				return found;
			}
		}
		return node.row >= 0 ? node : null;
	}
}
