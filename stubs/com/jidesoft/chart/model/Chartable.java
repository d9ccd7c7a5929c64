package com.jidesoft.chart.model;

import com.jidesoft.range.Positionable;

/** Stand-in for JIDE Charts' Chartable (commercial, not served): a point of a chart. */
public interface Chartable {
	Positionable getX();

	Positionable getY();
}
