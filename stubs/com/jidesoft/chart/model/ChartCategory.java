package com.jidesoft.chart.model;

import com.jidesoft.range.Category;

/** Stand-in for JIDE Charts' ChartCategory (commercial, not served): a category with a highlight. */
public class ChartCategory<T> extends Category<T> {
	private Highlight highlight;

	@SuppressWarnings("unchecked")
	public ChartCategory(String name) {
		super((T) name);
	}

	public ChartCategory(String name, Highlight highlight) {
		this(name);
		this.highlight = highlight;
	}

	public Highlight getHighlight() {
		return highlight;
	}

	public void setHighlight(Highlight highlight) {
		this.highlight = highlight;
	}
}
