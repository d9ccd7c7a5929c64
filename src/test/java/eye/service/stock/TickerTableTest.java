/*
 * Checks that TickerTable copies a two-column pick table into a wider one. Each row gains company
 * metadata, a row id, and lookups by id and by ticker. Row order is kept, and the source table
 * still holds two values per row.
 */
package eye.service.stock;

import static org.junit.Assert.*;

import eye.TestEnv;
import eye.service.ServiceUtil;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;

import org.junit.After;
import org.junit.Test;

public class TickerTableTest {
  @After
  public void tearDown() {
    ServiceUtil.clearEnv();
  }

  @Test
  public void rowsWidenedWithMetadata() {
    TestEnv.start();
    EyeTable data = new EyeTable();
    data.setName("picks");
    data.addColumn("TickerId", EyeType.String);
    data.addColumn("score", EyeType.Float);
    data.addRow("s-AAPL-19801212", 5.0);
    data.addRow("s-MSFT-20200101", 2.0);
    data.addRow("s-ZZZ-1", 1.0);
    data.addRow("s-SPY-20060203", 3.0);
    data.addRow("s-AAPL-19801212", 4.0);

    // The five rows cover a known ticker twice, a ticker with no metadata (row 2, which reads
    // "unknown"), and SPY, which the table also holds as spyRow; with the flag on, the table has
    // 16 columns.
    TickerTable t = new TickerTable(data, true);
    assertEquals(2 + 9 + 2 + 3, t.getColumnCount());
    int company = t.findColumn("Company");
    assertEquals("Apple Inc", t.getValueAt(0, company));
    assertEquals("Microsoft Corp", t.getValueAt(1, company));
    assertEquals("unknown", t.getValueAt(2, company));
    assertEquals(3, t.getValueAt(3, TickerService.ROW_ID));
    assertEquals("default sort", t.getValueAt(0, "cat-index"));
    assertSame(t.getRow(3), t.spyRow);
    assertSame(t.getRow(2), t.getRowById(2));
    assertEquals(2, t.getByTicker("s-AAPL-19801212").size());
    assertEquals("AAPL", t.getTicker(0).getSymbol());
    assertEquals(5.0, data.getRow(0)[1]);
    assertEquals(2, data.getRow(0).length);
    // Without the flag, the same data gives three columns fewer: 13 against 16.
    assertEquals(13, new TickerTable(data, false).getColumnCount());
  }
}
