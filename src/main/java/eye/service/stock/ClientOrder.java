/*
 * Adds the client-side order fields (id, order type, pending flag and buying-power change) to what
 * StockOrder keeps, each read and written through StockOrder's overridden accessors.
 */
package eye.service.stock;

import java.util.Date;

/** An order the client makes or edits. */
public class ClientOrder extends StockOrder {
  private long id;
  private OrderType orderType;
  private boolean pending;
  /** null until set (NaN); no initializer, as StockOrder's constructor sets it */
  private Double buyingPowerChange;

  public ClientOrder(double amt, Date date, String portfolio) {
    super(amt, date, portfolio);
  }

  public ClientOrder(String ticker, double shares, double price, Date date, String portfolio) {
    super(ticker, shares, price, date, portfolio);
  }

  @Override
  public long getId() {
    return id;
  }

  @Override
  public void setId(long id) {
    this.id = id;
  }

  @Override
  public OrderType getOrderType() {
    return orderType;
  }

  @Override
  public void setOrderType(String s) {
    // The string must match a constant name exactly, since Enum.valueOf throws
    // IllegalArgumentException otherwise: "SOLD" gives SOLD, while "sold" throws. Null clears the
    // type.
    orderType = s == null ? null : OrderType.valueOf(s);
  }

  @Override
  public boolean isPending() {
    return pending;
  }

  @Override
  public void setPending(boolean b) {
    pending = b;
  }

  @Override
  public double getBuyingPowerChange() {
    // Guards the unboxing, so a change that was never set reads as NaN instead of throwing a
    // NullPointerException.
    return buyingPowerChange == null ? Double.NaN : buyingPowerChange;
  }

  @Override
  public void setBuyingPowerChange(double d) {
    buyingPowerChange = d;
  }
}
