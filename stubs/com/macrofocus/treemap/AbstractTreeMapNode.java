package com.macrofocus.treemap;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Macrofocus TreeMap's node (commercial, not served): a group of nodes, or a leaf
 * standing for one row of the model's table.
 */
public abstract class AbstractTreeMapNode {
	final List<AbstractTreeMapNode> children = new ArrayList<>();
	/** the table row of a leaf; -1 for a group */
	final int row;
	String labelName;
	double size;
	Rectangle2D bounds;

	protected AbstractTreeMapNode(int row) {
		this.row = row;
	}

	public String getLabelName() {
		return labelName;
	}

	public List getChildren() {
		return children;
	}

	public int getChildCount() {
		return children.size();
	}
}
