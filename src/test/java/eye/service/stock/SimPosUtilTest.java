/*
 * Tests how SimPosUtil reads a simulator trade table. It covers classifying a position from its
 * start type, end type and share sign, building open positions under a brokerage name, listing
 * open rows by ticker id, and changing a row's quantity. trades() builds five rows: a held long, a
 * held short, a sold long, a pending buy and an unknown ticker id.
 */
package eye.service.stock;

import static org.junit.Assert.*;

import eye.TestEnv;
import eye.service.ServiceUtil;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.util.NamedMap;

import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class SimPosUtilTest {
  /** a simulator trade table in the server's holdings layout */
  static EyeTable trades() {
    EyeTable t = new EyeTable();
    String[] cols = {"TickerId", "Shares", "Start_Type", "End_Type", "Start_Date", "End_Date", "Start_Price", "End_Price", "PositionSize"};
    EyeType[] types = {EyeType.String, EyeType.Float, EyeType.String, EyeType.String, EyeType.DateOnly, EyeType.DateOnly, EyeType.Float, EyeType.Float, EyeType.Float};
    for (int i = 0; i < cols.length; i++) {
      t.addColumn(cols[i], types[i]);
    }
    // PositionSize is Shares times End_Price; for example, 10 × 170 = 1700 and -5 × 280 = -1400.
    t.addRow("s-AAPL-19801212", 10.0, "bought", "still holding", 1700000000000L, 1710000000000L, 150.0, 170.0, 1700.0);
    t.addRow("s-MSFT-19860313", -5.0, "shorted", "still holding", 1700000000000L, 1710000000000L, 300.0, 280.0, -1400.0);
    t.addRow("s-XOM-19700102", 8.0, "bought", "sold", 1700000000000L, 1710000000000L, 100.0, 110.0, 880.0);
    t.addRow("s-KO-19700102", 3.0, "pending", "still holding", 1700000000000L, 1710000000000L, 60.0, 60.0, 180.0);
    t.addRow("s-NONE-1", 4.0, "bought", "still holding", 1700000000000L, 1710000000000L, 10.0, 10.0, 40.0);
    return t;
  }

  @After
  public void tearDown() {
    ServiceUtil.clearEnv();
  }

  @Test
  public void typesFromStartEndAndSign() {
    // When start or end is pending, the sign of shares chooses between the long and short types;
    // shorted with a null end counts as COVERED.
    assertEquals(PosType.BOUGHT, SimPosUtil.getType("bought", "still holding", 10));
    assertEquals(PosType.SHORTING, SimPosUtil.getType("shorted", "still holding", -10));
    assertEquals(PosType.SOLD, SimPosUtil.getType("bought", "sold", 10));
    assertEquals(PosType.COVERED, SimPosUtil.getType("shorted", null, -10));
    assertEquals(PosType.PENDING_BUY, SimPosUtil.getType("pending", "still holding", 10));
    assertEquals(PosType.PENDING_SHORT, SimPosUtil.getType("pending", "pending", -10));
    assertEquals(PosType.PENDING_SELL, SimPosUtil.getType("bought", "pending", 10));
    assertEquals(PosType.PENDING_COVER, SimPosUtil.getType("bought", "pending", -5));
  }

  @Test
  public void openPositionsFromTrades() {
    TestEnv.start();
    EyeTable t = trades();
    NamedMap<EyePosition> open = SimPosUtil.createOpenPositions(t, "Simulator");
    // Two of the five rows become positions: the MSFT short keeps its Start_Price of 300 as
    // average cost, and s-NONE-1 is left out.
    assertEquals(2, open.getSize());
    EyePosition msft = open.get("s-MSFT-19860313");
    assertEquals(-5, msft.getShares(), 0);
    assertEquals(300, msft.avgCost, 0);
    assertEquals(PosType.SHORTING, msft.getPositionType());
    assertEquals("Simulator", msft.getBrokerage());
    assertNull(open.get("s-NONE-1"));
    // An empty brokerage name makes createOpenPositions throw.
    assertThrows(RuntimeException.class, () -> SimPosUtil.createOpenPositions(t, ""));

    // getOpenPositions keeps 4 of the 5 rows by ticker id and drops only the sold XOM row.
    Map<String, Object[]> rows = SimPosUtil.getOpenPositions(t);
    assertEquals(4, rows.size());
    assertFalse(rows.containsKey("s-XOM-19700102"));

    Object[] row = t.getRow(1);
    // Setting quantity 2 on the short row keeps the negative sign, giving -2.0 shares, and
    // rescales PositionSize to -2 × 280 = -560.
    SimPosUtil.setQuantity(row, 2);
    assertEquals(-2.0, row[SimPosUtil.sharesX]);
    assertEquals(-560.0, row[8]);
    assertTrue(SimPosUtil.isPending(t, 3));
    assertTrue(SimPosUtil.isShort(row));
  }
}
