package com.jidesoft.chart.axis;

import com.jidesoft.range.NumericRange;

import java.text.DecimalFormat;

/** Stand-in for JIDE Charts' NumericAxis (commercial, not served). */
public class NumericAxis extends Axis {
	public NumericAxis(NumericRange range, String label) {
		super(range.minimum(), range.maximum());
		setLabel(label);
	}

	public void setNumberFormat(String pattern) {
		((DefaultNumericTickCalculator) getTickCalculator()).setNumberFormat(new DecimalFormat(pattern));
	}
}
