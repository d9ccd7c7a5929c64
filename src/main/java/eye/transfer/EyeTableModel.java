package eye.transfer;

import eye.service.stock.TickerTable;
import eye.swing.common.table.RowFilterTable;
import eye.util.NumberUtil;
import eye.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/** Shows an EyeTable to Swing. */
public class EyeTableModel extends AbstractTableModel {
	private final EyeTable table;
	private final Map<String, Integer> displayedChars = new HashMap<>();

	public EyeTableModel(EyeTable table) {
		this.table = table;
	}

	public EyeTable getTable() {
		return table;
	}

	/** the ticker table this model shows, directly or through a row filter */
	public TickerTable getTickerTable() {
		return table instanceof RowFilterTable ? ((RowFilterTable) table).source : (TickerTable) table;
	}

	/**
	 * The percent change of the column from the start to the end date, each read from the last row
	 * on or before it (the first row before any); rows go by the date in column 0.
	 */
	public double getRangeFor(int col, Date start, Date end) {
		return (valueOn(col, end) / valueOn(col, start) - 1) * 100;
	}

	private double valueOn(int col, Date day) {
		double v = table.getDouble(0, col);
		for (int r = 0; r < table.getRowCount() && !table.getDate(r, 0).after(day); r++) {
			v = table.getDouble(r, col);
		}
		return v;
	}

	public EyeTableModel copy() {
		EyeTableModel m = new EyeTableModel(table);
		m.displayedChars.putAll(displayedChars);
		return m;
	}

	/** Text in the column is cut to this many characters. */
	public void setDisplayedChars(String col, int chars) {
		displayedChars.put(col, chars);
	}

	public EyeType getColumnType(String col) {
		int c = table.findColumn(col);
		return c == -1 ? null : table.getColumnTypes().get(c);
	}

	public double[] createDoubleColumn(String col) {
		int c = table.findColumn(col);
		double[] vals = new double[getRowCount()];
		for (int i = 0; i < vals.length; i++) {
			vals[i] = NumberUtil.toDouble(table.get(i, c));
		}
		return vals;
	}

	@Override
	public int getRowCount() {
		return table.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return table.getColumnCount();
	}

	@Override
	public String getColumnName(int col) {
		return table.getColumnNames().get(col);
	}

	@Override
	public Object getValueAt(int row, int col) {
		Object v = table.get(row, col);
		Integer cut = displayedChars.get(getColumnName(col));
		return cut != null && v instanceof String ? StringUtil.cutOff((String) v, cut) : v;
	}
}
