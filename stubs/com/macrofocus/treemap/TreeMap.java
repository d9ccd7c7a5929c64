package com.macrofocus.treemap;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Stand-in for Macrofocus TreeMap's component (commercial, not served): a model shown by a view. */
public class TreeMap extends JPanel {
	private final TreeMapModel model;
	private final TreeMapView view;

	public TreeMap(TreeMapModel model, TreeMapView view) {
		super(new BorderLayout());
		this.model = model;
		this.view = view;
		add(view);
	}

	public TreeMapModel getModel() {
		return model;
	}

	public TreeMapView getView() {
		return view;
	}
}
