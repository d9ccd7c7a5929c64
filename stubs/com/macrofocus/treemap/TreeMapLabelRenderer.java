package com.macrofocus.treemap;

import java.awt.Dimension;

import javax.swing.JComponent;

/** Stand-in for Macrofocus TreeMap's label renderer (commercial, not served). */
public interface TreeMapLabelRenderer {
	/** the component that paints the node's label in a box of the size */
	JComponent getTreeMapLabelRendererComponent(TreeMapView view, TreeMapField field, Object node, Dimension size);
}
