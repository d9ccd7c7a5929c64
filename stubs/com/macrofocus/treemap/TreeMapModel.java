package com.macrofocus.treemap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Stand-in for Macrofocus TreeMap's model (commercial, not served): a field per column of the
 * table; build makes a leaf per row under a group per value of the group field, sized by the
 * size field (its magnitude) and sorted by the sort field, else by size.
 */
public class TreeMapModel {
	final TableModel data;
	private final List<TreeMapField> fields = new ArrayList<>();
	private final TreeMapSettings settings = new TreeMapSettings();
	private AbstractTreeMapNode root;

	public TreeMapModel(TableModel data) {
		this.data = data;
		for (int c = 0; c < data.getColumnCount(); c++) {
			fields.add(new TreeMapField(this, c, data.getColumnName(c)));
		}
	}

	public List<TreeMapField> getFields() {
		return fields;
	}

	public TreeMapField getField(String name) {
		return fields.stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
	}

	public TreeMapSettings getSettings() {
		return settings;
	}

	public Object getRoot() {
		return root;
	}

	public void build() {
		root = new Group("All");
		Map<Object, AbstractTreeMapNode> groups = new LinkedHashMap<>();
		for (int r = 0; r < data.getRowCount(); r++) {
			AbstractTreeMapNode leaf = createLeaf(r);
			leaf.labelName = String.valueOf(settings.label == null ? r : settings.label.getValue(leaf));
			leaf.size = settings.size == null ? 1 : Math.abs(number(settings.size.getValue(leaf)));
			AbstractTreeMapNode parent = settings.group == null ? root
					: groups.computeIfAbsent(settings.group.getValue(leaf), g -> add(root, new Group(String.valueOf(g))));
			add(parent, leaf);
			if (parent != root) {
				root.size += leaf.size;
			}
		}
		sort(root);
	}

	/** the node for a row */
	protected AbstractTreeMapNode createLeaf(int row) {
		return new AbstractTreeMapNode(row) {
		};
	}

	static double number(Object o) {
		double d = o instanceof Number ? ((Number) o).doubleValue() : Double.NaN;
		return Double.isNaN(d) ? 0 : d;
	}

	private static AbstractTreeMapNode add(AbstractTreeMapNode parent, AbstractTreeMapNode child) {
		parent.children.add(child);
		parent.size += child.size;
		return child;
	}

	private void sort(AbstractTreeMapNode node) {
		TreeMapField by = settings.sort;
		Comparator<AbstractTreeMapNode> c = Comparator.comparingDouble(
				n -> -(by == null || n.row < 0 ? n.size : number(by.getValue(n))));
		node.children.sort(c);
		node.children.forEach(this::sort);
	}

	private static class Group extends AbstractTreeMapNode {
		Group(String name) {
			super(-1);
			labelName = name;
		}
	}
}
