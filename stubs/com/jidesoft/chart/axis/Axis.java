package com.jidesoft.chart.axis;

/** Stand-in for JIDE Charts' Axis (commercial, not served): a numeric range with a label. */
public class Axis {
	public final double min, max;
	private String label;
	private final DefaultNumericTickCalculator ticks = new DefaultNumericTickCalculator();

	public Axis(double min, double max) {
		this.min = min;
		this.max = max;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Object getTickCalculator() {
		return ticks;
	}

	/** the label of the tick at the value */
	public String tickLabel(double value) {
		return ticks.format(value);
	}
}
