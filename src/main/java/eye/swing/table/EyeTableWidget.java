/*
 * Shows an EyeTableModel in a SortableTable inside a scroll pane, under a toolbar (an empty
 * MigPanel when none is given), with EyeCellRenderer as the default renderer. Each setModel
 * rebuilds the displayed columns: a column is removed from view when its identifier or its
 * TermVodel label is in the hidden list, and the fixed column is moved leftmost. Row lookups
 * convert view indices to model indices, so they stay right after sorting.
 */
package eye.swing.table;

import com.jidesoft.grid.SortableTable;

import eye.swing.EyeButton;
import eye.swing.widget.MigPanel;
import eye.transfer.EyeTableModel;
import eye.util.LinkedEyeMap;
import eye.vodel.term.TermVodel;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A sortable table of a model under a toolbar; hidden columns (by name or label) stay out, the
 * fixed one leftmost.
 */
public class EyeTableWidget extends JPanel {
	private final SortableTable body = new SortableTable();
	private final List<String> hidden;
	private final JComponent toolbar;
	private final String fixed;
	private EyeTableModel model;

	public EyeTableWidget(EyeTableModel model, List<String> hidden, JComponent toolbar, String fixed) {
		super(new BorderLayout());
		this.hidden = hidden;
		this.toolbar = toolbar == null ? new MigPanel() : toolbar;
		this.fixed = fixed;
		body.setDefaultRenderer(Object.class, new EyeCellRenderer(this));
		add(this.toolbar, BorderLayout.NORTH);
		add(new JScrollPane(body));
		setModel(model);
	}

	public <B extends EyeButton> B addButton(B button, Object constraints) {
		toolbar.add(button, constraints);
		return button;
	}

	public void addMouseListenerToBody(MouseListener l) {
		body.addMouseListener(l);
	}

	public SortableTable getTableFor(MouseEvent e) {
		return (SortableTable) e.getSource();
	}

	/** the row at the view index, as column name to value */
	public LinkedEyeMap getRowAsMap(int row) {
		// The view index is converted to the model index because sorting reorders the view; for
		// example, view row 0 may be model row 5.
		int r = body.convertRowIndexToModel(row);
		LinkedEyeMap<Object> map = new LinkedEyeMap<>();
		for (int c = 0; c < model.getColumnCount(); c++) {
			// Every model column is read here, including those hidden from view.
			map.put(model.getColumnName(c), model.getTable().get(r, c));
		}
		return map;
	}

	public void setSelectedRow(int row) {
		// A row index past the end is ignored rather than selected.
		if (row < body.getRowCount()) {
			body.setRowSelectionInterval(row, row);
		}
	}

	public List<String> getHiddenColumns() {
		return hidden;
	}

	public void setModel(EyeTableModel model) {
		this.model = model;
		body.setModel(model);
		updateDisplayColumns();
	}

	public SortableTable getBodyTable() {
		return body;
	}

	public void setDefaultCellRenderer(TableCellRenderer r) {
		TableColumnModel cols = body.getColumnModel();
		for (int i = 0; i < cols.getColumnCount(); i++) {
			cols.getColumn(i).setCellRenderer(r);
		}
	}

	/** takes out the hidden columns and puts the fixed one first */
	protected void updateDisplayColumns() {
		TableColumnModel cols = body.getColumnModel();
		// The loop runs backwards because removing a column shifts the indices of the ones after
		// it.
		for (int i = cols.getColumnCount() - 1; i >= 0; i--) {
			TableColumn c = cols.getColumn(i);
			// The identifier is cast to String, so a column with any other identifier type throws
			// ClassCastException here.
			if (hidden.contains(c.getIdentifier()) || hidden.contains(TermVodel.getLabel((String) c.getIdentifier()))) {
				cols.removeColumn(c);
			}
		}
		// The loop starts at 1 because a fixed column already at index 0 needs no move.
		for (int i = 1; i < cols.getColumnCount(); i++) {
			if (cols.getColumn(i).getIdentifier().equals(fixed)) {
				cols.moveColumn(i, 0);
			}
		}
	}
}
