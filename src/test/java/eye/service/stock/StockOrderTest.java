/*
 * Tests client orders and the position service. It covers how orders fold into positions with an
 * average cost, how a sell past zero reverses a position, how order types are inferred or mapped,
 * buying-power changes, validation messages, readable order text, and a round trip of positions
 * through a table. Each test starts TestEnv and takes PositionService from it. Orders use the AAPL
 * ticker id on one fixed day in the Simulator portfolio unless a test changes them.
 */
package eye.service.stock;

import static org.junit.Assert.*;

import eye.TestEnv;
import eye.service.ServiceUtil;
import eye.transfer.EyeTable;
import eye.util.ValidationException;

import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StockOrderTest {
  static final String AAPL = "s-AAPL-19801212";
  PositionService positions;
  /**
   * 1700000000000 ms is the day that the pretty text shows as the order date.
   */
  Date day = new Date(1700000000000L);

  @Before
  public void setUp() {
    TestEnv.start();
    positions = PositionService.get();
  }

  @After
  public void tearDown() {
    ServiceUtil.clearEnv();
  }

  ClientOrder order(double shares, double price) {
    return new ClientOrder(AAPL, shares, price, day, "Simulator");
  }

  ClientOrder typed(String type, double shares, double price) {
    ClientOrder o = order(shares, price);
    o.setType(type);
    return o;
  }

  @Test
  public void ordersIntoPositions() {
    // Two buys give 150 shares at an average cost of (100 × 10 + 50 × 12) / 150 = 1600 / 150; a
    // partial sell of 50 leaves that average unchanged.
    positions.updateFromOrders(Arrays.asList(order(100, 10), order(50, 12)));
    EyePosition p = positions.getPosition(AAPL);
    assertEquals(150, p.getShares(), 0);
    assertEquals(1600 / 150.0, p.avgCost, 1e-9);
    assertEquals(PosType.BOUGHT, p.getPositionType());

    positions.updateFromOrders(Arrays.asList(order(-50, 15)));
    assertEquals(100, p.getShares(), 0);
    assertEquals(1600 / 150.0, p.avgCost, 1e-9);

    // A SOLD order for the remaining 100 shares closes the position, returns it with its end price
    // and date set, and removes it from the service.
    EyePosition closed = positions.updateFromStockOrder(typed("SOLD", -100, 20));
    assertEquals(20, closed.endPrice, 0);
    assertEquals(day, closed.end);
    assertNull(positions.getPosition(AAPL));

    // Fractional buys and sells that net to exactly zero also remove the position.
    positions.updateFromOrders(Arrays.asList(order(2.5, 10)));
    assertEquals(2.5, positions.getPosition(AAPL).getShares(), 0);
    positions.updateFromOrders(Arrays.asList(order(-2.5, 12)));
    assertNull(positions.getPosition(AAPL));
  }

  @Test
  public void reversalsAndBrokerages() {
    // Selling 150 against a 100-share long flips the position to a 50-share short at the sell
    // price of 12; buying 80 then covers the 50 and leaves 30 long.
    positions.updateFromOrders(Arrays.asList(order(100, 10), order(-150, 12)));
    EyePosition p = positions.getPosition(AAPL);
    assertEquals(-50, p.getShares(), 0);
    assertEquals(12, p.avgCost, 0);
    assertEquals(PosType.SHORTING, p.getPositionType());
    assertEquals("COVERED", inferred(80, 11));
    positions.updateFromOrders(Arrays.asList(order(80, 11)));
    assertEquals(30, p.getShares(), 0);
    assertEquals(PosType.BOUGHT, p.getPositionType());

    // An order from another brokerage returns the same position without changing it, while an
    // order with no portfolio is applied and takes the position to 35 shares.
    ClientOrder elsewhere = new ClientOrder(AAPL, 5, 10, day, "Brokerage-2");
    elsewhere.setType("BOUGHT");
    assertSame(p, positions.updateFromStockOrder(elsewhere));
    assertEquals(30, p.getShares(), 0);
    ClientOrder unknown = typed("BOUGHT", 5, 10);
    unknown.setPortfolio(null);
    positions.updateFromStockOrder(unknown);
    assertEquals(35, p.getShares(), 0);
  }

  String inferred(double shares, double price) {
    ClientOrder o = order(shares, price);
    o.inferType();
    return o.getOrderType().name();
  }

  @Test
  public void typesAndBuyingPower() {
    assertEquals("BOUGHT", inferred(10, 20));
    assertEquals("SHORTED", inferred(-10, 20));
    // Buying and shorting both take shares × price = 200, and selling gives 200 back; ENTER and
    // EXIT map by share sign, and an unknown type throws.
    assertEquals(-200, typed("BOUGHT", 10, 20).getBuyingPowerChange(), 0);
    assertEquals(-200, typed("SHORTED", -10, 20).getBuyingPowerChange(), 0);
    assertEquals(200, typed("SOLD", -10, 20).getBuyingPowerChange(), 0);
    assertEquals(OrderType.BOUGHT, typed("ENTER", 10, 1).getOrderType());
    assertEquals(OrderType.SHORTED, typed("ENTER", -10, 1).getOrderType());
    assertEquals(OrderType.SOLD, typed("EXIT", -10, 1).getOrderType());
    assertThrows(IllegalArgumentException.class, () -> typed("HOLD", 1, 1));

    // With a 10-share short open at 30, EXIT of +10 maps to COVERED, yet a further -5 still infers
    // SHORTED; covering 10 at 25 gives +50, which matches 10 × (30 − 25).
    positions.updateFromOrders(Arrays.asList(order(-10, 30)));
    assertEquals(OrderType.COVERED, typed("EXIT", 10, 1).getOrderType());
    assertEquals("SHORTED", inferred(-5, 30));
    assertEquals(50, typed("COVERED", 10, 25).getBuyingPowerChange(), 0);
  }

  @Test
  public void validationRules() {
    // Each case breaks one rule of a valid order and checks a piece of the message; a pending
    // order may have a zero price and still validate.
    typed("BOUGHT", 10, 20).validate();
    assertInvalid(order(10, 20), "should have type");
    assertInvalid(typed("BOUGHT", 10, 0), "must have shares, prices");
    assertInvalid(typed("BOUGHT", -10, 20), "negative shares when buying");
    assertInvalid(typed("SHORTED", 10, 20), "positive shares when selling");
    ClientOrder noDate = typed("BOUGHT", 10, 20);
    noDate.setDate(null);
    assertInvalid(noDate, "date");
    ClientOrder noFolio = typed("BOUGHT", 10, 20);
    noFolio.setPortfolio(null);
    assertInvalid(noFolio, "portfolio");
    // A cash order with a NaN amount fails on its buying-power change.
    ClientOrder cash = new ClientOrder(Double.NaN, day, "Simulator");
    assertInvalid(cash, "change of buying power");
    ClientOrder pending = order(10, 0);
    pending.setOrderType("BOUGHT");
    pending.setPending(true);
    pending.validate();
  }

  /**
   * Passes only when validate throws a ValidationException whose message contains msg; the actual
   * message is shown if the check fails.
   */
  void assertInvalid(ClientOrder o, String msg) {
    try {
      o.validate();
      fail();
    } catch (ValidationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(msg));
    }
  }

  @Test
  public void prettyText() {
    ClientOrder bought = typed("BOUGHT", 10, 20);
    // The text joins type, shares, the ticker's name and symbol, the amount shares × price and the
    // date. Cash orders read Deposit or Withdraw by sign, and pending orders get a prefix with no
    // amount or date. toHtml puts <br> first, <hr> between orders, and gives an empty string for
    // no orders.
    assertEquals("Bought  10 shares of Apple Inc (AAPL) for $200.00 on Nov 14, 2023", bought.toPrettyString());
    assertEquals("Deposit $500.00", new ClientOrder(500, day, "Simulator").toPrettyString());
    assertEquals("Withdraw -$5.00", new ClientOrder(-5, day, "Simulator").toPrettyString());
    ClientOrder pending = typed("SHORTED", -3, 20);
    pending.setPending(true);
    assertEquals("(Pending) Shorted  3 shares of Apple Inc (AAPL)", pending.toPrettyString());
    assertEquals("<br>" + bought.toPrettyString() + "<hr>" + pending.toPrettyString(),
        StockOrder.toHtml(Arrays.asList(bought, pending)));
    assertEquals("", StockOrder.toHtml(Arrays.asList()));
  }

  @Test
  public void positionTableRoundTrip() {
    positions.updateFromOrders(Arrays.asList(order(100, 10),
        new ClientOrder("s-MSFT-19860313", -20, 300, day, "Simulator")));
    // Loading the table into a new service rebuilds the same table and sets hasPositions; a row
    // with column 2 set to zero is skipped on load, leaving only the MSFT position.
    EyeTable table = positions.toTable();
    assertEquals(2, table.getRowCount());
    PositionService other = new PositionService();
    other.loadPositions(table);
    assertEquals(table.toPrettyString(), other.toTable().toPrettyString());
    assertTrue(other.hasPositions);

    table.getRow(0)[2] = 0.0;
    PositionService skipping = new PositionService();
    skipping.loadPositions(table);
    assertEquals(1, skipping.size());
    assertNull(skipping.getPosition(AAPL));
  }

  @Test
  public void previousPositionWording() {
    // Wording depends on long or short, and a true flag adds the "Estimated" prefix.
    assertEquals("Estimated Buy of ", PreviousPosType.Long.emitBought(true));
    assertEquals("Shorted ", PreviousPosType.Short.emitBought(false));
    assertEquals("Short ", PreviousPosType.Short.emitBuyButton());
    assertEquals("held", PreviousPosType.Long.emitHeld());
    assertEquals("Estimated Cover for ", PreviousPosType.Short.emitSellButton(true));
    assertEquals("Sell ", PreviousPosType.Long.emitSellButton(false));
    assertEquals("Covered ", PreviousPosType.Short.emitSold());
  }
}
