package com.jidesoft.chart.style;

import java.awt.Color;

/** Stand-in for JIDE Charts' ChartStyle (commercial, not served): how a model's points are drawn. */
public class ChartStyle {
	public final Color color;
	public boolean lines, points = true, bars;
	public double barWidth = .8;

	public ChartStyle(Color color) {
		this.color = color;
	}

	public void setLinesVisible(boolean b) {
		lines = b;
	}

	public void setPointsVisible(boolean b) {
		points = b;
	}

	public void setBarsVisible(boolean b) {
		bars = b;
	}

	public void setBarWidthProportion(double d) {
		barWidth = d;
	}
}
