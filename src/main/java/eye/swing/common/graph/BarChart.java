/*
 * A chart of category bars where a press of either button finds the bar under the pointer, keeps
 * it as current, fills the balloon tip through createPopupContent and shows the tip there; right
 * presses go through doRightContext so a subclass can handle them differently.
 */
package eye.swing.common.graph;

import com.jidesoft.chart.Chart;
import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.range.Positionable;

import eye.util.swing.EyeBalloonTip;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Bars by category; a click on a bar shows its tip, filled by createPopupContent. */
public class BarChart extends Chart {
	public EyeBalloonTip tip = new EyeBalloonTip();
	private Chartable current;

	/** a bar: a category and its value */
	public static class BarPoint implements Chartable {
		public final double score;
		private final ChartCategory cat;

		public BarPoint(ChartCategory cat, double score) {
			this.cat = cat;
			this.score = score;
		}

		@Override
		public Positionable getX() {
			return cat;
		}

		@Override
		public Positionable getY() {
			return new Position(score);
		}
	}

	public BarChart() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					doRightContext(e);
				} else {
					showTip(e);
				}
			}
		});
	}

	public void configureChart(Axis x, Axis y) {
		setXAxis(x);
		setYAxis(y);
	}

	/** the bar last clicked */
	public Chartable getCurrentChartPoint() {
		return current;
	}

	protected void createPopupContent() {
		// Subclasses override this to fill the tip from current, which is not null here because
		// showTip only calls it after a hit.
		tip.setContent(new JLabel(String.valueOf(current)));
	}

	/** a right click shows the tip too */
	protected void doRightContext(MouseEvent e) {
		showTip(e);
	}

	private void showTip(MouseEvent e) {
		// current is overwritten on every press, with null when no bar is hit, and then no tip is
		// shown.
		current = pointAt(e.getPoint());
		if (current != null) {
			createPopupContent();
			tip.show(this, e.getX(), e.getY());
		}
	}
}
