package eye.swing.common.graph;

import com.jidesoft.range.Positionable;

/** A number as a place on an axis. */
class Position implements Positionable {
	private final double value;

	Position(double value) {
		this.value = value;
	}

	@Override
	public double position() {
		return value;
	}

	@Override
	public int compareTo(Positionable o) {
		return Double.compare(value, o.position());
	}
}
