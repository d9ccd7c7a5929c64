package com.jidesoft.grid;

import javax.swing.JTable;

/**
 * Stand-in for JIDE Grids' SortableTable (commercial, not served): a JTable whose rows sort by a
 * click on a column header.
 */
public class SortableTable extends JTable {
	public SortableTable() {
		setAutoCreateRowSorter(true);
	}
}
