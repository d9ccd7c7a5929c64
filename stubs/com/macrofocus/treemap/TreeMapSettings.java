package com.macrofocus.treemap;

/**
 * Stand-in for Macrofocus TreeMap's settings (commercial, not served): the fields that size,
 * colour, group, label and sort the nodes.
 */
public class TreeMapSettings {
	public TreeMapField size, color, group, label, sort;
}
