package eye.transfer;

import eye.util.NumberUtil;
import eye.util.StringUtil;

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
