package com.jidesoft.chart.axis;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/** Stand-in for JIDE Charts' DefaultNumericTickCalculator (commercial, not served): tick label format. */
public class DefaultNumericTickCalculator {
	private NumberFormat format = new DecimalFormat("#,##0.##");

	public void setNumberFormat(NumberFormat format) {
		this.format = format;
	}

	public String format(double d) {
		return format.format(d);
	}
}
