package eye.transfer;

import eye.util.DateUtil;
import eye.util.NumberUtil;
import eye.util.PrettyPrintable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Named, typed columns and rows of values; the first column identifies a row. */
public class EyeTable implements Serializable, PrettyPrintable {
	/**
	 * Rows are not checked against the columns on add; typeCheck is a separate step.
	 */
	protected List<Object[]> rows = new ArrayList<>();
	private String name;
	/**
	 * Names and types are parallel, and index i of each describes column i. addColumn keeps them
	 * in step; addColumnNames and addColumnTypes append separately and need matching calls.
	 */
	private List<String> columnNames = new ArrayList<>();
	private List<EyeType> columnTypes = new ArrayList<>();
	private Map<Integer, Object[]> rowMap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int size() {
		return rows.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public List<String> getColumnNames() {
		return columnNames;
	}

	public List<EyeType> getColumnTypes() {
		return columnTypes;
	}

	public int findColumn(String col) {
		return columnNames.indexOf(col);
	}

	public boolean containsColumn(String col) {
		return columnNames.contains(col);
	}

	public void addColumn(String col, EyeType type) {
		columnNames.add(col);
		columnTypes.add(type);
	}

	public void addColumnNames(List<String> names) {
		columnNames.addAll(names);
	}

	public void addColumnTypes(List<EyeType> types) {
		columnTypes.addAll(types);
	}

	public void addRow(Object... row) {
		rows.add(row);
	}

	public Object[] getRow(int i) {
		return rows.get(i);
	}

	public List<Object[]> getRows() {
		return rows;
	}

	/** the row whose first column holds the id, or null */
	public Object[] getRowById(String id) {
		for (Object[] row : rows) {
			// The match uses equals, so a String id never matches an Integer in column 0, for
			// example "5" and 5.
			if (id.equals(row[0])) {
				return row;
			}
		}
		return null;
	}

	/** by the row map when one is set, else by position */
	public Object[] getRowById(int id) {
		// With a row map set, the id is looked up there and position is ignored.
		if (rowMap != null) {
			return rowMap.get(id);
		}
		// Without a map the id is a row position; one out of range gives null, not an exception.
		return id >= 0 && id < rows.size() ? rows.get(id) : null;
	}

	public Object get(int row, int col) {
		return rows.get(row)[col];
	}

	public double getDouble(int row, int col) {
		return NumberUtil.toDouble(get(row, col));
	}

	public Date getDate(int row, int col) {
		return DateUtil.toDate(get(row, col));
	}

	public Object getValueAt(int row, int col) {
		return get(row, col);
	}

	public Object getValueAt(int row, String col) {
		int c = findColumn(col);
		if (c == -1) {
			throw new IllegalArgumentException(col + " is not a column of " + name);
		}
		return get(row, c);
	}

	public double getDoubleAt(int row, String col) {
		return NumberUtil.toDouble(getValueAt(row, col));
	}

	public void setRowMap(Map<Integer, Object[]> map) {
		rowMap = map;
	}

	/** Each value is null or fits its column's type; throws naming the first that does not. */
	public boolean typeCheck(Object[] row) {
		// Only as many cells as both the row and the types cover are checked; extra cells pass
		// unchecked.
		for (int i = 0; i < row.length && i < columnTypes.size(); i++) {
			Object v = row[i];
			boolean ok;
			switch (columnTypes.get(i)) {
			case String:
				ok = v instanceof String;
				break;
			case Integer:
			case Float:
				ok = v instanceof Number;
				break;
			case DateOnly:
				// A DateOnly cell may be a Date or epoch milliseconds as a Long.
				ok = v instanceof Date || v instanceof Long;
				break;
			// The record types, such as homework, portfolio and macro, accept any value.
			default:
				ok = true;
			}
			// A null cell passes whatever the column type.
			if (v != null && !ok) {
				throw new IllegalStateException(columnNames.get(i) + " holds " + v + " but is "
						+ columnTypes.get(i));
			}
		}
		return true;
	}

	/** Copies the name, columns and rows into the target, sharing the row arrays. */
	public void mergeInto(EyeTable target) {
		target.name = name;
		// Columns are appended, not replaced, so a target that already has columns ends up with
		// both sets.
		target.addColumnNames(columnNames);
		target.addColumnTypes(columnTypes);
		target.rows.addAll(rows);
	}

	@Override
	public void toPrettyString(String indent, StringBuilder b) {
		b.append(indent).append(name).append(": ").append(columnNames).append('\n');
		for (Object[] row : rows) {
			b.append(indent).append(Arrays.toString(row)).append('\n');
		}
	}
}
