package eye.swing.common.table;

import eye.service.stock.TickerTable;
import eye.transfer.EyeTable;

/** The rows of a ticker table that a map shows, found by id through it. */
public class RowFilterTable extends EyeTable {
	public final TickerTable source;

	public RowFilterTable(TickerTable source) {
		this.source = source;
		source.mergeInto(this);
	}

	@Override
	public Object[] getRowById(int id) {
		return source.getRowById(id);
	}
}
