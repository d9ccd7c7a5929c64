/*
 * A dialog with an editable eight-row table of trades. On Import, run commits any cell still being
 * edited, clears orderVodel.orders, and passes each row that is not blank through
 * UpdateOrderView.enter. The first row that gives an error has its message shown, and the dialog
 * stays open. When no row fails, doAddOrders is called so that a subclass can use the collected
 * orders.
 */
package eye.swing.stock;

import eye.page.stock.OrderVodel;
import eye.swing.EyeDialog;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Trades typed in rows (ticker, shares, price, yyyy-MM-dd date); import adds them by doAddOrders. */
public abstract class ImportStockDialog extends EyeDialog {
	public OrderVodel orderVodel = new OrderVodel();
	public final DefaultTableModel trades = new DefaultTableModel(new String[] {"Ticker", "Shares", "Price", "Date"}, 8);
	protected final JLabel message = new JLabel("Enter one trade a row; sells and shorts have negative shares.");
	private final JTable table = new JTable(trades);

	/** adds orderVodel.orders */
	protected abstract void doAddOrders();

	@Override
	protected JComponent createContent() {
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JScrollPane(table));
		p.add(message, BorderLayout.SOUTH);
		return p;
	}

	@Override
	protected String getAffirmLabel() {
		return "Import";
	}

	/** Stops at the first bad trade with its message; else imports them all. */
	@Override
	protected boolean run() {
		if (table.isEditing()) {
			// Without this, the text still in an open cell editor would not yet be in trades and
			// would be skipped.
			table.getCellEditor().stopCellEditing();
		}
		orderVodel.orders.clear();
		for (int r = 0; r < trades.getRowCount(); r++) {
			String[] cells = new String[4];
			for (int c = 0; c < 4; c++) {
				Object v = trades.getValueAt(r, c);
				cells[c] = v == null ? "" : v.toString();
			}
			// A row whose four cells are all empty or whitespace, such as an untouched row, is
			// ignored rather than reported.
			if (String.join("", cells).trim().isEmpty()) {
				continue;
			}
			String error = UpdateOrderView.enter(orderVodel, cells[0], cells[1], cells[2], cells[3]);
			if (error != null) {
				// The row number shown starts at 1, so a failure at r = 2 reads "Row 3: ...".
				message.setText("Row " + (r + 1) + ": " + error);
				return false;
			}
		}
		doAddOrders();
		return true;
	}
}
