/*
 * Draws a table's rows as translucent points coloured on a blue-to-red scale, plus an optional
 * least-squares polynomial drawn as a red line across the x axis. chartModel must be set and
 * populated before configureChart, which reads its points for the colour range and the fit. A
 * press puts either a table point or a place on the line into selection, records its model in
 * nearest and shows the tip.
 */
package eye.swing.common.graph;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.style.ChartStyle;

import eye.transfer.EyeTableModel;
import eye.util.swing.EyeBalloonTip;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Points of two columns with a fitted regression line ("linear", "quadratic" or "cubic"; other
 * names draw none). A click near a point or the line shows tip, filled by createPopupContent.
 */
public class ScatterChart extends Chart {
	/** the point or line model nearest the last click */
	public ChartModel nearest;
	public EyeBalloonTip tip = new EyeBalloonTip();
	public final Selection selection = new Selection();
	public ScatterChartModel chartModel;
	private final String regression;
	private double lowColor, highColor;

	/** what was clicked: a point of the table, or a place on the line */
	public static class Selection {
		Chartable selected;

		public Chartable getSelected() {
			return selected;
		}
	}

	public ScatterChart(String regression) {
		this.regression = regression;
		// An empty tooltip registers the chart with Swing's tooltip manager, so the getToolTipText
		// override below is consulted on hover.
		setToolTipText("");
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				select(e);
				if (nearest != null) {
					createPopupContent();
					tip.show(ScatterChart.this, e.getX(), e.getY());
				}
			}
		});
	}

	/** Shows the model's points, coloured and faded by alpha, and the fitted line. */
	public void configureChart(Axis x, Axis y, EyeTableModel source, float alpha) {
		setXAxis(x);
		setYAxis(y);
		lowColor = chartModel.points.stream().mapToDouble(p -> p.color).filter(d -> !Double.isNaN(d)).min().orElse(0);
		highColor = chartModel.points.stream().mapToDouble(p -> p.color).filter(d -> !Double.isNaN(d)).max().orElse(0);
		addModel(chartModel, new ChartStyle(new Color(47, 93, 138, Math.round(alpha * 255))));
		// indexOf gives -1 for any other name, so degree 0 and no fit; "linear" gives 1, "cubic"
		// 3.
		int degree = List.of("linear", "quadratic", "cubic").indexOf(regression) + 1;
		double[] coef = degree > 0 ? fit(chartModel.points, degree) : null;
		if (coef != null) {
			DefaultChartModel line = new DefaultChartModel("regression");
			for (int i = 0; i <= 40; i++) {
				// 41 evenly spaced x values from x.min to x.max; y uses Horner's rule from the
				// highest coefficient down, so coef {1, 2} at x 3 gives 0*3+2 = 2, then 2*3+1 = 7.
				double vx = x.min + i * (x.max - x.min) / 40, vy = 0;
				for (int k = coef.length - 1; k >= 0; k--) {
					vy = vy * vx + coef[k];
				}
				line.addPoint(new ScatterPoint(-1, vx, vy));
			}
			ChartStyle s = new ChartStyle(Color.red);
			s.setPointsVisible(false);
			s.setLinesVisible(true);
			addModel(line, s);
		}
	}

	public void createPopupContent() {
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		Chartable p = pointAt(e.getPoint());
		return p instanceof ScatterPoint ? ((ScatterPoint) p).label : null;
	}

	@Override
	protected Color colorOf(ChartModel m, Chartable p) {
		Color c = super.colorOf(m, p);
		double v = ((ScatterPoint) p).color;
		// Line points and rows without a colour keep the style's colour, as do all points when
		// every colour value is equal, which would divide by zero; otherwise f runs from 0 at the
		// lowest value (blue) to 1 at the highest (red), keeping the style's alpha.
		if (Double.isNaN(v) || highColor == lowColor) {
			return c;
		}
		float f = (float) ((v - lowColor) / (highColor - lowColor));
		return new Color(f, 0.2f, 1 - f, c.getAlpha() / 255f);
	}

	private void select(MouseEvent e) {
		nearest = null;
		Chartable p = pointAt(e.getPoint());
		if (p != null && ((ScatterPoint) p).index >= 0) {
			nearest = chartModel;
			selection.selected = p;
			return;
		}
		for (ChartModel m : getModels()) {
			// The m != chartModel test ends the inner loop at once for the table model, so only
			// other models such as the regression line are scanned for a point within 8 pixels;
			// the selection is then the clicked place in data coordinates.
			for (int i = 0; m != chartModel && i < m.getPointCount(); i++) {
				Point2D at = toScreen(m.getPoint(i).getX().position(), m.getPoint(i).getY().position());
				if (at.distance(e.getPoint()) < 8) {
					double[] d = toData(e.getPoint());
					nearest = m;
					selection.selected = new ScatterPoint(-1, d[0], d[1]);
					return;
				}
			}
		}
	}

	/** least squares polynomial coefficients, lowest power first; null without enough points */
	static double[] fit(List<ScatterPoint> points, int degree) {
		// Builds the normal equations (sum of x^(i+j) times coefficient j equals sum of x^i·y) as
		// an augmented matrix and solves them by Gauss-Jordan elimination with partial pivoting;
		// for (0,1), (1,3), (2,5) at degree 1 the rows are [3 3 | 9] and [3 5 | 13], giving
		// coefficients 1 and 2, so y = 1 + 2x.
		int n = degree + 1;
		if (points.size() <= degree) {
			return null;
		}
		double[][] a = new double[n][n + 1];
		for (ScatterPoint p : points) {
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < n; j++) {
					a[i][j] += Math.pow(p.x, i + j);
				}
				a[i][n] += Math.pow(p.x, i) * p.y;
			}
		}
		for (int c = 0; c < n; c++) {
			int pivot = c;
			for (int r = c + 1; r < n; r++) {
				pivot = Math.abs(a[r][c]) > Math.abs(a[pivot][c]) ? r : pivot;
			}
			double[] t = a[c];
			a[c] = a[pivot];
			a[pivot] = t;
			// A near-zero pivot, as when every point has the same x, leaves no single solution, so
			// no line is drawn.
			if (Math.abs(a[c][c]) < 1e-12) {
				return null;
			}
			for (int r = 0; r < n; r++) {
				double f = r == c ? 0 : a[r][c] / a[c][c];
				for (int k = c; k <= n; k++) {
					a[r][k] -= f * a[c][k];
				}
			}
		}
		double[] coef = new double[n];
		for (int i = 0; i < n; i++) {
			coef[i] = a[i][n] / a[i][i];
		}
		return coef;
	}
}
