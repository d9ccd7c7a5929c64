/*
 * Reads and updates position rows of an order table by column index. updateColumns looks up each
 * named column once and stores its index in static fields, and later calls only assert that the
 * table has the same layout. Each row carries a start type and an end type string, and getType
 * derives a PosType from the words "pending" and "still holding" together with the sign of the
 * share count. createOpenPositions and getOpenPositions call updateColumns first, and the row
 * accessors then read through the shared indexes, so every table passed in must share one column
 * layout.
 */
package eye.service.stock;

import eye.service.ServiceEnv;
import eye.transfer.EyeTable;
import eye.util.DateUtil;
import eye.util.NamedMap;
import eye.util.NumberUtil;
import eye.util.StringUtil;
import eye.util.UserException;
import eye.util.logging.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SimPosUtil {
  public static final String SHARES_COL = "Shares";
  public static final String VALUE_COL = "PositionSize";

  /**
   * Column indexes shared by every table passed in. They are set once by updateColumns, which must
   * run before the row accessors, since those assert INITED.
   */
  public static int tickerX;
  public static int sharesX;
  public static int startTypeX;
  public static int endTypeX;
  public static int startDateX;
  public static int endDateX;
  public static int startPriceX;
  private static int endPriceX;
  private static int valueX;
  /**
   * Becomes true on the first updateColumns call and is never reset, so later tables are only
   * checked against the stored indexes, not remapped.
   */
  private static boolean INITED;

  public static NamedMap<EyePosition> createOpenPositions(EyeTable table, String brokerage) {
    if (StringUtil.isEmpty(brokerage))
      throw new UserException("How did we end up with a null brokerage?", false);
    updateColumns(table);
    Log.config("Start position update with " + table.size() + " orders and brokerage " + brokerage,
               "data.analysis");
    NamedMap<EyePosition> positions = new NamedMap<>();
    // Only rows whose derived type counts as holding become positions. A row that fails to convert
    // or validate is reported and skipped, so one bad trade does not stop the remaining rows.
    for (int i = 0; i < table.size(); i++) {
      PosType type = SimPosUtil.getType(table.getRow(i));
      if (type.isHolding()) {
        EyePosition pos = new EyePosition();
        try {
          pos.setTicker((String) table.get(i, tickerX));
          pos.setShares(table.getDouble(i, sharesX));
          pos.start = table.getDate(i, startDateX);
          pos.avgCost = table.getDouble(i, startPriceX);
          pos.setBrokerage(brokerage);
          pos.setType(type);
          pos.validate();
          positions.put(pos);
        } catch (Throwable t) {
          ServiceEnv.report(new UserException("Cannot import trade for " + pos.getTicker(), t));
        }
      }
    }
    return positions;
  }

  /**
   * Maps ticker to row for rows whose end type is "still holding" or whose start or end type
   * mentions pending. A second such row for the same ticker trips the assertion, or replaces the
   * first row when assertions are off.
   */
  public static Map<String, Object[]> getOpenPositions(EyeTable t) {
    updateColumns(t);
    HashMap<String, Object[]> open = new HashMap<>();
    for (Object[] row : t.getRows()) {
      Object o = row[endTypeX];
      if (!isHolding(o) && !SimPosUtil.isPending(row))
        continue;
      String ticker = (String) row[tickerX];
      assert open.get(ticker) == null;
      open.put(ticker, row);
    }
    return open;
  }


  /** quantity in shares (could be fractional) */
  public static double getQuantity(Object[] row) {
    assert INITED;
    return Math.abs(getShares(row));
  }

  /** quantity in shares (could be fractional) */
  public static double getShares(Object[] row) {
    assert INITED;
    return NumberUtil.toDouble(row[sharesX]);
  }

  public static Date getStartDate(Object[] row) {
    assert INITED;
    return DateUtil.toDate(row[startDateX]);
  }

  public static double getStartPrice(Object[] row) {
    assert INITED;
    return NumberUtil.toDouble(row[startPriceX]);
  }

  public static PosType getType(Object[] row) {
    assert INITED;
    return SimPosUtil.getType((String) row[startTypeX], (String) row[endTypeX],
                              NumberUtil.toDouble(row[sharesX]));
  }

  /**
   * Example: start "bought", end "still holding" and 100 shares give BOUGHT, while end "sold" with
   * -50 shares gives COVERED. A start containing "pending" always gives PENDING_BUY or
   * PENDING_SHORT, because a pending start forces completedSale to false.
   */
  public static PosType getType(String start, String end, double shares) {
    boolean negShares = shares < 0;
    // look at start type

    boolean pendingBuy = StringUtil.safeContains(start, "pending");
    boolean pendingSell = StringUtil.safeContains(end, "pending");
    // A null end does not equal "still holding", so it counts as a completed sale unless the start
    // is pending.
    boolean completedSale = !pendingBuy && (pendingSell || !"still holding".equals(end)); // Completed sale
    PosType type;
    if (pendingBuy || pendingSell)  // pending?
      type = completedSale
             ? (negShares ? PosType.PENDING_COVER : PosType.PENDING_SELL)
             : (negShares ? PosType.PENDING_SHORT : PosType.PENDING_BUY);
    else { // completed positions
      type = completedSale ?
             (negShares ? PosType.COVERED : PosType.SOLD) :
             (negShares ? PosType.SHORTING : PosType.BOUGHT);
    }
    return type;
  }

  /**
   * Matches the exact string only. A null value throws NullPointerException.
   */
  public static boolean isHolding(Object o) {
    return ((String) o).equals("still holding");
  }

  public static boolean isPending(EyeTable t, int row) {
    return isPending(t.getRow(row));
  }

  public static boolean isPending(Object o) {
    return ((String) o).contains("pending");
  }

  /**
   * Pending if either the start type or the end type mentions pending. Unlike the other row
   * accessors, this one does not assert INITED.
   */
  public static boolean isPending(Object[] r) {
    return isPending(r[startTypeX]) || isPending(r[endTypeX]);
  }

  public static boolean isPendingStart(Object[] r) {
    assert INITED;
    String start = (String) r[startTypeX];
    return start.contains("pending");
  }

  public static boolean isShort(Object[] row) {
    return getShares(row) < 0;
  }

  /**
   * True for any type that is neither pending nor still holding, that is, a finished sale or
   * cover.
   */
  public static boolean isSold(Object o) {
    String type = (String) o;
    return !type.contains("pending") && !type.contains("still holding");
  }

  public static void setPendingEnd(Object[] row) {
    assert INITED;
    row[endTypeX] = "pending";
  }

  /** quantity in shares (could be fractional). Set value while at it. */
  public static void setQuantity(Object[] row, double amt) {
    assert INITED;

    if (getShares(row) < 0) // fix up quantity
      setShares(row, -1 * amt);
    else
      setShares(row, amt);

    row[valueX] = getShares(row) * (Double) row[endPriceX];  // compute $value
  }

  /** quantity in shares (could be fractional). */
  public static void setShares(Object[] row, double amt) {
    assert INITED;
    row[sharesX] = amt;
  }

  /** Looks up the column indexes on first use and checks them afterwards;
   * static indexes are valid as long as we only append columns.
   */
  public static void updateColumns(EyeTable table) {
    if (!INITED) { // populate
      INITED = true;
      tickerX = table.findColumn("TickerId");
      startTypeX = table.findColumn("Start_Type");
      endTypeX = table.findColumn("End_Type");
      startDateX = table.findColumn("Start_Date");
      endDateX = table.findColumn("End_Date");
      startPriceX = table.findColumn("Start_Price");
      endPriceX = table.findColumn("End_Price");
      sharesX = table.findColumn(SHARES_COL);
      valueX = table.findColumn(VALUE_COL);
    } // populate

    // just sanity checks, verify
    else {
      assert tickerX == table.findColumn("TickerId");
      assert sharesX == table.findColumn(SHARES_COL) : sharesX + " vs " + table.findColumn(SHARES_COL);
      assert startTypeX == table.findColumn("Start_Type");
      assert endTypeX == table.findColumn("End_Type");
      assert startDateX == table.findColumn("Start_Date");
      assert endDateX == table.findColumn("End_Date");
      assert startPriceX == table.findColumn("Start_Price");
    }
  }

  public boolean isClosed(Object[] row) {
    assert INITED;
    String end = (String) row[endTypeX];
    return !end.contains("pending") || end.contains("holding");
  }
}
