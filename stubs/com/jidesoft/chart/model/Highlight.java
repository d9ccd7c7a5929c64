package com.jidesoft.chart.model;

/** Stand-in for JIDE Charts' Highlight (commercial, not served): a named key for a style. */
public class Highlight {
	private final String name;

	public Highlight(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
