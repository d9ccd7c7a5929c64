package com.jidesoft.chart.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for JIDE Charts' DefaultChartModel (commercial, not served): a named list of points. */
public class DefaultChartModel implements ChartModel {
	private final String name;
	private final List<Chartable> points = new ArrayList<>();

	public DefaultChartModel(String name) {
		this.name = name;
	}

	public void addPoint(Chartable p) {
		points.add(p);
	}

	@Override
	public Chartable getPoint(int i) {
		return points.get(i);
	}

	@Override
	public int getPointCount() {
		return points.size();
	}

	public String getName() {
		return name;
	}
}
