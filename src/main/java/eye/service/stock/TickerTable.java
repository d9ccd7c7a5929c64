/*
 * Builds a read-only table by joining each row of a table keyed by ticker id with that ticker's
 * metadata row from TickerService. The columns are the input columns, then the metadata columns
 * after its id column, a sort label and a running row id, plus three position columns when
 * requested. Rows are indexed both by row number and, in a multimap, by ticker.
 */
package eye.service.stock;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.transfer.ReadOnlyEyeTable;
import eye.util.logging.Log;

import java.util.Collection;
import java.util.HashMap;

/**
 Transient ticker table: each row of the given data is extended with the ticker metadata.
 */
public class TickerTable extends ReadOnlyEyeTable {

  public Object[] spyRow;
  private final Multimap<String, Object[]> mapByTicker = HashMultimap.create();

  // -- OPTIONAL fields
  public boolean hasPositions;

  public TickerTable(EyeTable data, boolean pos) {
    hasPositions = pos;
    EyeTable metadata = TickerService.get().getTickerTable();
    // Take existing metadata
    assert data.getColumnNames().get(0).equals("TickerId") :
      "Table is not expected format:" + data.toPrettyString();
    assert getRowCount() == 0 || data.getRowCount() == data.getRow(0).length;
    data.mergeInto(this);

    // -- Add relevant rep column setups
    addColumnNames(metadata.getColumnNames().subList(1, metadata.getColumnNames().size()));
    addColumnTypes(metadata.getColumnTypes().subList(1, metadata.getColumnTypes().size()));
    addColumn("cat-index", EyeType.String);
    addColumn(TickerService.ROW_ID, EyeType.Integer);

    if (pos) {
      addColumn("weight", EyeType.Float);
      addColumn("position-type", EyeType.String);
      addColumn("Estimated Value", EyeType.String);
    }

    // Placeholder for tickers that have no metadata in either source. Its length must equal the
    // metadata column count, which the next assertion checks.
    Object[] missingRow = new Object[]{null, "unknown", null, null, "unknown", "unknown", "unknown", "unknown", "unknown", "unknown"};
    assert missingRow.length == metadata.getColumnCount() : "missing row:" + missingRow.length + " vs " + metadata.getColumnCount();

    int rCount = 0, ci = this.findColumn("cat-index"), idi = this.findColumn(TickerService.ROW_ID), idc = 0;
    HashMap<Integer, Object[]> map = new HashMap<Integer, Object[]>();
    setRowMap(map);
    for (Object[] o : rows) {
      String ticker = (String) o[0];
      Object[] meta = metadata.getRowById(ticker);

      if (meta == null) { // fall back to the ticker service
        meta = TickerService.get().getTickerRow(ticker);
        if (meta == null) {
          Log.warning("Missing metadata for " + ticker);
          meta = missingRow;
        }
      }
      // Input columns, plus the metadata minus its id column, plus cat-index and row id. With 3
      // input and 10 metadata columns, that is 3 + 9 + 2 = 14. The position columns are left null.
      int length = o.length + meta.length + 1;
      if (pos)
        length += 3;
      Object[] row = new Object[length];
      // cat-index and row id lie past both copied ranges, so the copies below do not overwrite
      // them.
      row[ci] = "default sort";
      row[idi] = idc++;

      System.arraycopy(o, 0, row, 0, o.length);
      System.arraycopy(meta, 1, row, o.length, meta.length - 1);

      // Keeps the row for this fixed ticker id in spyRow, which stays null if that ticker is
      // absent.
      if (ticker.equals("s-SPY-20060203"))
        spyRow = row;
      map.put(rCount, row);
      mapByTicker.put(ticker, row);

      rows.set(rCount++, row);
      assert typeCheck(row);
    }

    if (getRowCount() != 0) {
      // validate # columns
      Object[] row = getRow(0);
      assert row.length == getColumnCount() : data.getName() + " has "
                                              + row.length + " items when it needs " + getColumnCount() + " columns";
    }
  }

  /**
   * Several rows per ticker are kept, because each row is a distinct array. An unknown ticker
   * gives an empty collection.
   */
  public Collection<Object[]> getByTicker(String ticker) {
    return mapByTicker.get(ticker);
  }

  public TickerService.Ticker getTicker(int row) {
    String id = (String) this.getValueAt(row, 0);
    return TickerService.get().getTickerById(id);
  }

}
