package com.jidesoft.chart.axis;

import com.jidesoft.range.CategoryRange;

/** Stand-in for JIDE Charts' CategoryAxis (commercial, not served): categories at 1..n. */
public class CategoryAxis extends Axis {
	private final CategoryRange<?> range;
	public boolean labelVisible = true;
	public double rotation;

	public CategoryAxis(CategoryRange<?> range, String label) {
		super(range.minimum(), range.maximum());
		this.range = range;
		setLabel(label);
	}

	public void setLabelVisible(boolean b) {
		labelVisible = b;
	}

	public void setTickLabelRotation(double radians) {
		rotation = radians;
	}

	@Override
	public String tickLabel(double value) {
		int i = (int) Math.round(value);
		return i >= 1 && i < max ? String.valueOf(range.getCategory(i).getValue()) : null;
	}
}
