/*
 * Paints a plot inside fixed pixel margins and maps values to pixels linearly between each axis's
 * min and max. pointAt hit-tests the same bar and dot shapes that are painted. With rollover on, a
 * mouse move repaints only when the point under it changes. Category axes get one tick per whole
 * number from 1.
 */
package com.jidesoft.chart;

import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.CategoryAxis;
import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.style.ChartStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Stand-in for JIDE Charts' Chart (commercial, not served): a plain chart that draws its models'
 * points on its axes as bars, dots or lines, each in its model's style or its category's
 * highlight style.
 */
public class Chart extends JPanel {
	protected Axis xAxis, yAxis;
	/** the point under the mouse, drawn brighter when rollover is on */
	protected Chartable rolled;
	private final List<ChartModel> models = new ArrayList<>();
	private final Map<ChartModel, ChartStyle> styles = new HashMap<>();
	private final Map<Highlight, ChartStyle> highlights = new HashMap<>();
	private boolean rollover, overlap = true, titleVisible = true;
	private int padding = 4;
	private Border chartBorder;

	public Chart() {
		setBackground(Color.white);
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				Chartable p = rollover ? pointAt(e.getPoint()) : null;
				if (p != rolled) {
					rolled = p;
					repaint();
				}
			}
		});
	}

	public void setXAxis(Axis a) {
		xAxis = a;
	}

	public void setYAxis(Axis a) {
		yAxis = a;
	}

	public void addModel(ChartModel m, ChartStyle s) {
		models.add(m);
		styles.put(m, s);
		repaint();
	}

	public List<ChartModel> getModels() {
		return models;
	}

	public void setHighlightStyle(Highlight h, ChartStyle s) {
		highlights.put(h, s);
	}

	public void setRolloverEnabled(boolean b) {
		rollover = b;
	}

	public void setAllowTickLabelOverlap(boolean b) {
		overlap = b;
	}

	public void setAxisLabelPadding(int p) {
		padding = p;
	}

	public void setTitleVisible(boolean b) {
		titleVisible = b;
	}

	public void setChartBorder(Border b) {
		chartBorder = b;
	}

	/** the area the axes span */
	public Rectangle plot() {
		return new Rectangle(60, 24, Math.max(getWidth() - 80, 1), Math.max(getHeight() - 84, 1));
	}

	public Point2D toScreen(double x, double y) {
		Rectangle r = plot();
		return new Point2D.Double(r.x + (x - xAxis.min) / (xAxis.max - xAxis.min) * r.width,
				r.y + r.height - (y - yAxis.min) / (yAxis.max - yAxis.min) * r.height);
	}

	/** the data at the screen point, as x and y */
	public double[] toData(Point p) {
		Rectangle r = plot();
		return new double[] {xAxis.min + (p.x - r.x) * (xAxis.max - xAxis.min) / r.width,
				yAxis.min + (r.y + r.height - p.y) * (yAxis.max - yAxis.min) / r.height};
	}

	/** the point whose bar or dot is at the screen point, or null */
	public Chartable pointAt(Point at) {
		if (xAxis == null) {
			return null;
		}
		for (ChartModel m : models) {
			ChartStyle s = styles.get(m);
			for (int i = 0; i < m.getPointCount(); i++) {
				Chartable p = m.getPoint(i);
				if (s.bars ? bar(p, s).contains(at) : s.points && dot(p).distance(at) < 6) {
					return p;
				}
			}
		}
		return null;
	}

	/** the point's colour: its category's highlight style, else the model's */
	protected Color colorOf(ChartModel m, Chartable p) {
		if (p.getX() instanceof ChartCategory && highlights.containsKey(((ChartCategory<?>) p.getX()).getHighlight())) {
			return highlights.get(((ChartCategory<?>) p.getX()).getHighlight()).color;
		}
		return styles.get(m).color;
	}

	@Override
	protected void paintComponent(Graphics g0) {
		super.paintComponent(g0);
		if (xAxis == null || yAxis == null) {
			return;
		}
		Graphics2D g = (Graphics2D) g0.create();
		Rectangle r = plot();
		g.setColor(Color.darkGray);
		g.drawRect(r.x, r.y, r.width, r.height);
		if (chartBorder != null) {
			chartBorder.paintBorder(this, g, r.x - 1, r.y - 1, r.width + 2, r.height + 2);
		}
		for (int i = 0; i <= 5; i++) {
			double v = yAxis.min + i * (yAxis.max - yAxis.min) / 5;
			int y = (int) toScreen(xAxis.min, v).getY();
			g.drawString(yAxis.tickLabel(v), padding, y + 4);
		}
		boolean categories = xAxis instanceof CategoryAxis;
		int lastEnd = Integer.MIN_VALUE;
		for (double v = categories ? 1 : xAxis.min; v <= xAxis.max; v += categories ? 1 : (xAxis.max - xAxis.min) / 5) {
			String label = xAxis.tickLabel(v);
			int x = (int) toScreen(v, yAxis.min).getX();
			if (label != null && (overlap || x > lastEnd)) {
				Graphics2D t = (Graphics2D) g.create();
				t.rotate(categories ? ((CategoryAxis) xAxis).rotation : 0, x, r.y + r.height + 14);
				t.drawString(label, x - 10, r.y + r.height + 14);
				lastEnd = x + g.getFontMetrics().stringWidth(label);
			}
		}
		if (xAxis.getLabel() != null && !(categories && !((CategoryAxis) xAxis).labelVisible)) {
			g.drawString(plain(xAxis.getLabel()), r.x + r.width / 2 - 30, getHeight() - padding - 4);
		}
		if (yAxis.getLabel() != null) {
			g.drawString(plain(yAxis.getLabel()), r.x, r.y - padding - 4);
		}
		if (titleVisible && !models.isEmpty() && models.get(0) instanceof DefaultChartModel) {
			g.drawString(((DefaultChartModel) models.get(0)).getName(), r.x + r.width / 2 - 40, 12);
		}
		g.clip(r);
		for (ChartModel m : models) {
			ChartStyle s = styles.get(m);
			Point2D last = null;
			for (int i = 0; i < m.getPointCount(); i++) {
				Chartable p = m.getPoint(i);
				Color c = colorOf(m, p);
				g.setColor(p == rolled ? c.brighter() : c);
				if (s.bars) {
					g.fill(bar(p, s));
				}
				if (s.points) {
					Point2D d = dot(p);
					g.fillOval((int) d.getX() - 3, (int) d.getY() - 3, 6, 6);
				}
				if (s.lines && last != null) {
					g.drawLine((int) last.getX(), (int) last.getY(), (int) dot(p).getX(), (int) dot(p).getY());
				}
				last = dot(p);
			}
		}
		g.dispose();
	}

	private Point2D dot(Chartable p) {
		return toScreen(p.getX().position(), p.getY().position());
	}

	/** from zero (or the nearest axis end) to the value */
	private Rectangle bar(Chartable p, ChartStyle s) {
		double half = s.barWidth / 2, x = p.getX().position();
		Point2D a = toScreen(x - half, p.getY().position());
		Point2D b = toScreen(x + half, Math.max(yAxis.min, Math.min(0, yAxis.max)));
		return new Rectangle((int) a.getX(), (int) Math.min(a.getY(), b.getY()), (int) (b.getX() - a.getX()),
				(int) Math.abs(b.getY() - a.getY()));
	}

	private static String plain(String html) {
		return html.replaceAll("<[^>]*>", "");
	}
}
