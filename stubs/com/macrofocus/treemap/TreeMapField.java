package com.macrofocus.treemap;

/** Stand-in for Macrofocus TreeMap's field (commercial, not served): a column of the model's table. */
public class TreeMapField {
	private final TreeMapModel model;
	private final int index;
	private final String name;

	TreeMapField(TreeMapModel model, int index, String name) {
		this.model = model;
		this.index = index;
		this.name = name;
	}

	/** the leaf's value in this column; null for a group */
	public Object getValue(AbstractTreeMapNode node) {
		return node.row < 0 ? null : model.data.getValueAt(node.row, index);
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
