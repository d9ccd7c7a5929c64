package com.jidesoft.chart.model;

/** Stand-in for JIDE Charts' ChartModel (commercial, not served): points in order. */
public interface ChartModel {
	Chartable getPoint(int i);

	int getPointCount();
}
