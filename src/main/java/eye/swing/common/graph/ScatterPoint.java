package eye.swing.common.graph;

import com.jidesoft.chart.model.Chartable;
import com.jidesoft.range.Positionable;

/** A row of the table as a point; index is the row, -1 for a point of a line. */
public class ScatterPoint implements Chartable {
	public final int index;
	final double x, y;
	/** the value that colours it, NaN for none */
	double color = Double.NaN;
	String label;

	public ScatterPoint(int index, double x, double y) {
		this.index = index;
		this.x = x;
		this.y = y;
	}

	@Override
	public Positionable getX() {
		return new Position(x);
	}

	@Override
	public Positionable getY() {
		return new Position(y);
	}
}
