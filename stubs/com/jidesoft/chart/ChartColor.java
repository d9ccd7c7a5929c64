package com.jidesoft.chart;

import com.jidesoft.chart.model.Highlight;

import java.awt.Color;

/** Stand-in for JIDE Charts' ChartColor (commercial, not served): a colour with its highlight. */
public class ChartColor extends Color {
	public static final ChartColor red = new ChartColor(Color.red, "red");
	public static final ChartColor blue = new ChartColor(Color.blue, "blue");
	public static final ChartColor lightGray = new ChartColor(Color.lightGray, "lightGray");
	private final Highlight highlight;

	public ChartColor(Color c, String name) {
		super(c.getRGB());
		highlight = new Highlight(name);
	}

	public Highlight getHighlight() {
		return highlight;
	}
}
