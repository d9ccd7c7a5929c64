/*
 * Keeps the user's stock positions in memory, keyed by ticker id, and moves them to and from an
 * EyeTable with eight columns. loadPositions fills the map from a stored table, and toTable writes
 * it back sorted by brokerage and then by name. Stock orders come in through updateFromOrders or
 * updateFromStockOrder and reach updatePositionFromOrder. That method opens, grows, shrinks,
 * reverses or closes the matching position. Rows with a zero average cost are skipped on load, and
 * positions with zero shares are left out on export.
 */
package eye.service.stock;

import eye.service.EyeService;
import eye.service.ServiceEnv;
import eye.service.ServiceUtil;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.util.NamedMap;
import eye.util.NumberUtil;
import eye.util.ObjectUtil;
import eye.util.PrettyPrintable;
import eye.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PositionService extends EyeService implements PrettyPrintable {

  public static final String TYPE_COL = "position-type";
  public static final String WEIGHT_COL = "weight";
  public static final String VALUE_COL = "Estimated Value";

  public static final String UNKNOWN_BROKERAGE = "unknown";

  public static PositionService get() {
    return ServiceUtil.reqService(PositionService.class);
  }

  /**
   * The argument is cast to String, so any other type throws ClassCastException; the result is
   * true only for the exact text "still holding".
   */
  public static boolean isClosed(Object end) {
    return ((String) end).equals("still holding");
  }

  public static boolean isPending(String name) {
    return StringUtil.safeContains(name, "pending");
  }

  /**
   * A watchlist counts as a position list when its name ends in " positions" or is exactly
   * "Simulator".
   */
  public static boolean isPositionWatchlist(String watch) {
    return watch.endsWith(" positions") || isSimulator(watch);
  }

  public static boolean isSimulator(String watch) {
    return watch.equals("Simulator");
  }

  /**
   * Any name without a hyphen counts as virtual, so "Simulator" is virtual too.
   */
  public static boolean isVirtual(String watch) {
    return !watch.contains("-");
  }

  /**
   * Positions keyed by ticker id; the map stays null until loadPositions, addPosition,
   * resetPositions or setPositions sets it, and getAnyPosition, size and toTable treat null as
   * empty.
   */
  public NamedMap<EyePosition> all;
  /**
   * Only loadPositions sets this flag; later order updates leave it alone.
   */
  protected boolean hasPositions = false;

  public EyePosition getAnyPosition(String tickerId) {
    if (all != null) {
      EyePosition position = all.get(tickerId);
      if (position != null) {
        return position;
      }
    }
    return null;
  }

  public EyePosition getPosition(String tickerId) {
    return getAnyPosition(tickerId);
  }

  final public EyePosition getPosition(TickerService.Ticker ticker) {
    return getPosition(ticker.getId());
  }

  public boolean hasPositions() {
    // ready() runs before the flag is read, so callers never have to trigger the service's setup
    // themselves.
    ready();
    return hasPositions;
  }

  @Override
  public boolean isCritical() {
    return true;
  }

  /**
   * Adds the table's rows to the existing map without clearing it, so a ticker already present is
   * passed to put again.
   */
  public void loadPositions(EyeTable table) {
    if (all == null) {
      all = new NamedMap<>();
    }
    try {
      for (int x = 0; x < table.getRowCount(); x++) {
        EyePosition position = new EyePosition();

        // The ticker is read from column 0 by index, while every other field is read by column
        // name.
        String symbol = (String) table.getValueAt(x, 0);
        position.setTicker(symbol);

        position.setShares(table.getDoubleAt(x, "shares"));
        position.avgCost = table.getDoubleAt(x, "avgCost");
        position.start = (Date) table.getValueAt(x, "start");
        String brokerage = (String) table.getValueAt(x, "brokerage");
        position.setBrokerage(brokerage);
        position.setType(PosType.getValue((String) table.getValueAt(x, "type")));

        // endPrice is optional, so older tables without that column still load.
        if (table.containsColumn("endPrice")) {
          position.endPrice = (Double) table.getValueAt(x, "endPrice");
        }
        // A position with a zero average cost is reported and left out, but its row still counts
        // toward hasPositions below.
        if (position.avgCost == 0) {
          ServiceEnv.report(position.getTicker().getLabel() + " is being ignored as we don't "
              + "know how to handle a 0 average cost");
        } else {
          addPosition(position);
        }
      }
      // Not reached if a row throws, so the flag keeps its old value while the rows added before
      // the failure stay in the map.
      hasPositions = table.getRowCount() > 0;
    } catch (Throwable th) {
      ServiceEnv.adminReport(th);
    }
  }

  public void process(TickerTable result) {
  }

  public void removePosition(String tickerId) {
    all.remove(tickerId);
  }

  public void resetPositions() {
    all = new NamedMap<>();
  }

  public void setPositions(NamedMap<EyePosition> all) {
    this.all = all;
  }

  public int size() {
    if (all == null) {
      return 0;
    }
    return all.getSize();
  }

  @Override
  public void toPrettyString(String ind, StringBuilder sb) {
    toTable().toPrettyString(ind, sb);
  }

  public EyeTable toTable() {
    if (all == null) {
      return createPositionTable();
    }
    // Sorting a copy leaves the map untouched.
    ArrayList<EyePosition> positions = new ArrayList<>(all.values());
    EyeTable table = createPositionTable();
    // Orders by brokerage and then by name, so each brokerage's positions appear together in the
    // exported table.
    Collections.sort(positions, new Comparator<EyePosition>() {
      @Override
      public int compare(EyePosition o1, EyePosition o2) {
        assert o1 != null;
        assert o2 != null;
        assert o1.getBrokerage() != null;
        assert o2.getBrokerage() != null;
        if (o1.getBrokerage().equals(o2.getBrokerage())) {
          return o1.getName().compareTo(o2.getName());
        }
        return o1.getBrokerage().compareTo(o2.getBrokerage());
      }
    });
    for (EyePosition pos : positions) {
      assert pos.start != null;
      assert pos.getBrokerage() != null;
      // A zero-share position is reported and left out of the table, though it stays in the map.
      if (pos.getShares() == 0) {
        ServiceEnv.adminReport("How did shares get to 0:" + pos);
        continue;
      }
      // The value order must match the columns made by createPositionTable.
      table.addRow(pos.getName(), pos.getShares(), pos.avgCost, pos.start, pos.getBrokerage(), pos.getPositionType().name(),
          pos.endPrice, pos.end);
    }
    return table;
  }

  /**
   * For each order: infer its type, check buying power, validate, print it as HTML, then apply
   * stock orders to the positions and add a holding summary for any that stay open.
   */
  public void updateFromOrders(List<? extends StockOrder> orders) {
    StringBuilder sb = new StringBuilder("<HTML>");
    OrderService.visitOrders(orders, new OrderService.OrderVisitor<StringBuilder>(sb) {
      @Override
      public void visit() {
        sb.append("<div>");

        order.inferType();
        order.ensureBuyingPower();
        order.validate();
        order.toPrettyString("", sb);

        if (order.isStock()) {
          EyePosition position = updateFromStockOrder(order);
          // A closed position has its end date set, so no holding summary is appended for it.
          if (position.end == null) {
            sb.append(", Holding " + ObjectUtil.format(position.getShares()) + " shares with an average cost per share of " +
                NumberUtil.formatCash(position.avgCost));
          }
        }
        sb.append("</div><br/>");
        order.validate();

      }
    });

  }

  /**
   * Infers the order type only when it is missing; non-stock orders change nothing and return
   * null.
   */
  public EyePosition updateFromStockOrder(StockOrder order) {
    if (order.getOrderType() == null) {
      order.inferType();
    }
    if (!order.isStock()) {
      return null;
    }
    order.ensureBuyingPower();
    return updatePositionFromOrder(order);
  }

  /**
   * validate runs after the position is in the map.
   */
  protected void addPosition(EyePosition position) {
    if (all == null) {
      all = new NamedMap<>();
    }
    all.put(position);
    position.validate();

  }

  /**
   * Starts a new position from the order: its average and current price are the order price, its
   * start is the order date, and its shares keep the order's sign.
   */
  protected EyePosition createPosition(AbstractOrder order) {

    TickerService.Ticker ticker = order.getTicker();
    assert order.getShares() != 0;
    assert ticker != null : order.getCompany() + " should be a known company...";
    EyePosition position = new EyePosition();
    position.setTicker(ticker.getId());
    position.avgCost = order.getPrice();
    assert order.getPrice() != -1 : order + " should not have null price";
    position.setCurPrice(order.getPrice());
    position.start = order.getDate();
    position.setShares(order.getShares());
    position.becomeEnterType();
    // An order with no portfolio files the position under UNKNOWN_BROKERAGE, so later orders from
    // any portfolio can merge into it.
    if (order.getPortfolio() != null) {
      position.setBrokerage(order.getPortfolio());
    } else {
      position.setBrokerage(UNKNOWN_BROKERAGE);
    }
    addPosition(position);
    return position;
  }

  /**
   * loadPositions reads these column names back, except "end", which is written but never read.
   */
  protected EyeTable createPositionTable() {
    EyeTable table = new EyeTable();
    table.addColumn("TickerId", EyeType.String);
    table.addColumn("shares", EyeType.Float);
    table.addColumn("avgCost", EyeType.Float);
    table.addColumn("start", EyeType.DateOnly);
    table.addColumn("brokerage", EyeType.String);
    table.addColumn("type", EyeType.String);
    table.addColumn("endPrice", EyeType.Float);
    table.addColumn("end", EyeType.DateOnly);
    table.setName("positions");
    return table;
  }

  @Override
  protected void init() {
  }

  /**
   * Creates the position for the order's ticker, or updates the existing one (closing it, reversing it or adjusting
   * shares and average cost).
   */
  protected EyePosition updatePositionFromOrder(AbstractOrder order) {

    EyePosition position = getAnyPosition(order.getTickerId());
    if (position == null) {
      position = createPosition(order);
    } else {
      // position already exists with a real brokerage; an order without one counts as unknown
      if (order.getPortfolio() != null && !UNKNOWN_BROKERAGE.equals(order.getPortfolio())
          && !UNKNOWN_BROKERAGE.equals(position.getBrokerage())) {
        // Two different real brokerages for one ticker get an emergency report, and the position
        // comes back unchanged.
        if (!position.getBrokerage().equals(order.getPortfolio())) {
          ServiceEnv.get().emergencyReport("A position for " + order.getCompany() + " already exists in " +
              position.getBrokerage() + "  so cannot be added to " + order.getPortfolio() + "  \n" +
              "  as each stock can only be held in one brokerage\n ");
          return position;
        }
      }

      // Order shares are signed, so a sale lowers the total.
      double postShares = order.getShares() + position.getShares();
      // Example: long 100 and an order for -150 gives -50; (-50 < 0) == isLong() is true, so the
      // position reverses to short.
      boolean isReverse = (postShares < 0) == position.isLong();
      // Zero must be tested first, because for a short position a total of 0 gives (false ==
      // false) and would otherwise count as a reversal.
      if (postShares == 0) {
        // The closed position leaves the map, but the returned object still carries its end price
        // and date.
        removePosition(order.getTickerId());
        position.endPrice = order.getPrice();
        position.end = order.getDate();
      } else if (isReverse) {
        // Handling a long to short transition where we go one over say you hold shares long and sell more than you hold
        position.avgCost = order.getPrice();
        position.start = order.getDate();
        position.setShares(postShares);
      } else {
        // The average cost changes only when the order adds to the position. Example: long 100 at
        // 10 plus a buy whose buying power change is 600 gives (1000 + 600) / 150 = 10.67. A sale
        // that shrinks the position leaves the average cost as it was.
        if (position.isShort() == order.isSelling()) {
          position.avgCost = Math.abs((Math.abs(position.avgCost * position.getShares()) + Math.abs(order.getBuyingPowerChange())) / postShares);
        }
        position.setShares(postShares);
      }
    }
    return position;
  }
}
