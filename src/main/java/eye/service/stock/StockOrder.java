/*
 * Models a cash or stock order on top of AbstractOrder, leaving storage of the id, pending flag,
 * order type and buying power change to subclasses. Setting a type through setType or inferType
 * first fills in the buying power change from quantity and price, so the type and its cash effect
 * stay consistent. validate checks the fields an order needs, and toPrettyString, toPrettyType and
 * prettyHelper build the readable text that toString, toHandle and toHtml reuse.
 */
package eye.service.stock;

import eye.util.DateUtil;
import eye.util.ExceptionUtil;
import eye.util.NumberUtil;
import eye.util.ObjectUtil;
import eye.util.Validatable;
import eye.util.ValidationException;

import java.util.Date;
import java.util.List;

/**
 * A stock order for purchasing is a request to move cash with the specified Amt.
 * <p/>
 * A stock purchase is converted into changes in cash only!
 */
public abstract class StockOrder extends AbstractOrder implements Validatable {

  public StockOrder() {
  }

  public StockOrder(Date date, String portfolio) {
    setDate(date);
    setPortfolio(portfolio);
  }

  /**
   * Stores the type directly instead of calling setType, so no buying power change is derived; the
   * given amount stays as set.
   */
  public StockOrder(double amt, Date date, String portfolio) {
    this(date, portfolio);
    this.setBuyingPowerChange(amt);
    this.setOrderType(OrderType.CASH.name());
  }

  public StockOrder(String ticker, double shares, double price) {
    this(ticker, shares, price, new Date(), "test");
  }

  // convenience constructor
  public StockOrder(String ticker, double shares, double price,
                    Date date, String portfolio) {
    this(date, portfolio);
    // The order keeps the id of the resolved ticker rather than the string passed in.
    TickerService.Ticker t = TickerService.get().getTickerById(ticker);
    setTickerId(t.getId());
    setShares(shares);
    setPrice(price);
  }

  /**
   * Puts <br> before the first order and <hr> between later ones; an empty list gives an empty
   * string.
   */
  public static String toHtml(List<StockOrder> orders) {
    StringBuilder b = new StringBuilder("");
    boolean first = true;
    for (StockOrder order : orders) {
      if (first) {
        b.append("<br>");
        first = false;
      }
      else
        b.append("<hr>");
      b.append(order.toPrettyString());
    }
    return b.toString();
  }

  public void ensureBuyingPower() {
    ensureBuyingPower(getOrderType());
  }

  @Override
  public boolean equals(Object o) {
    StockOrder rhs = (StockOrder) o;
    if (rhs == this)
      return true;

    // An order with no type never equals another order, even one with the same fields, although
    // the same instance still matches through the identity check above.
    if (getOrderType() != rhs.getOrderType() || getOrderType() == null)
      return false;

    return getTickerId().equals(rhs.getTickerId())
           && getShares() == rhs.getShares()
           && getPrice() == rhs.getPrice()
           && getId() == rhs.getId();
  }


  public abstract long getId();

  public abstract OrderType getOrderType();

  /** given price and quantity, try to infer type */
  public void inferType() {
    // Cash orders keep their type.
    if (OrderType.isCash(this)) {
      return;
    }

    // given price and qty, try to decide
    EyePosition p = PositionService.get().getPosition(getTickerId());
    boolean buy = getShares() > 0;
    String newType;
    if (p == null) {
      newType = buy ? "BOUGHT" : "SHORTED";
    }
    else if (p.isLong()) {
      newType = buy ? "BOUGHT" : "SOLD";
    }
    else {
      newType = buy ? "COVERED" : "SHORTED";
    }
    setType(newType);
  }

  @Override
  public abstract boolean isPending();

  public boolean isStock() {
    return getOrderType() != OrderType.CASH;
  }

  public boolean isTickerOrder() {
    return OrderType.isTicker(this);
  }

  public abstract void setBuyingPowerChange(double d);

  public abstract void setId(long id);

  public abstract void setOrderType(String s);

  public abstract void setPending(boolean b);

  public void setType(String typeString) {
    OrderType newType;
    // ENTER and EXIT map by the sign of the shares, in line with the sign rules in validate: ENTER
    // with 10 shares is BOUGHT, and EXIT with -10 shares is SOLD. Any other string must be an
    // exact OrderType name, or valueOf throws.
    if ("ENTER".equals(typeString)) {
      newType = getShares() > 0 ? OrderType.BOUGHT : OrderType.SHORTED;
    }
    else if ("EXIT".equals(typeString)) {
      newType = getShares() > 0 ? OrderType.COVERED : OrderType.SOLD;
    }
    else
      newType = OrderType.valueOf(typeString);
    // The buying power change is derived from the new type before that type is stored.
    ensureBuyingPower(newType);
    this.setOrderType(newType.name());
  }

  public String toHandle() {
    return toPrettyString();
  }

  @Override
  public void toPrettyString(String indent, StringBuilder b) {
    OrderType type = this.getOrderType();
    if (isPending())
      b.append("(Pending) ");
    double amt = getBuyingPowerChange();
    b.append(this.toPrettyType()).append(" ");
    // A missing type prints the raw fields instead of failing.
    if (type == null) // last resort
      b.append("ticker-id:" + getTickerId() + " shares:" + getShares() + " available:" + amt);
    else
      switch (this.getOrderType()) {
        case CASH:
          b.append(NumberUtil.formatCash(amt));
          break;
        case BOUGHT:
          b.append(" ").append(prettyHelper());
          break;
        case SOLD:
          b.append(" ").append(prettyHelper());
          break;
        case SHORTED:
          b.append(" ").append(prettyHelper());
          break;
        case COVERED:
          b.append(" ").append(prettyHelper());
          // Only covers also show the buying power change, which for a cover is the gain against
          // the position's average cost.
          b.append(".  Change of " + NumberUtil.formatCash(getBuyingPowerChange()));
          break;
        default:
          throw ExceptionUtil.throwUnsupported(type);
      }
  }

  public String toPrettyType() {  // sold, bought, short, cover, add cash, withdraw
    OrderType type = this.getOrderType();
    double amt = getBuyingPowerChange();
    if (type == null)
      return "Unknown";
    switch (type) {
      case CASH:
        // A zero amount counts as a withdrawal.
        if (amt > 0)
          return "Deposit";
        else
          return "Withdraw";
      case BOUGHT:
        return "Bought";
      case SOLD:
        return "Sold";
      case SHORTED:
        return "Shorted";
      case COVERED:
        return "Covered";
      default:
        throw ExceptionUtil.throwUnsupported(type);
    }
  }

  @Override
  public String toString() {
    return toPrettyString();
  }

  @Override
  public void validate() {
    OrderType type = getOrderType();
    if (type == null)
      throw new ValidationException("Order should have type for " + this);
    // Pending ticker orders may still lack shares, ticker or price. The negated comparison also
    // rejects a NaN price.
    if (OrderType.isTicker(this) && !isPending())
      if (getShares() == 0 || getTickerId() == null || !(getPrice() > 0)) {
        throw new ValidationException("Ticker-based orders must have shares, prices, and tickers:" + this.toPrettyString());
      }
    // Have a valid value except if it's edge cases
    if (!isPending() && getId() <= 0 && Double.isNaN(getBuyingPowerChange()))
      throw new ValidationException("You must have a valid change of buying power entry for " + toPrettyString());

    if (getDate() == null)
      throw new ValidationException("You must have a date the transaction took place on");
    if (getPortfolio() == null)
      throw new ValidationException("You must have a valid portfolio specified");

    // CASH matches no case here, so it gets no sign check.
    switch (type) {
      case BOUGHT:
      case COVERED:
        if (getShares() <= 0)
          throw new ValidationException("Should not have negative shares when buying and covering: " + this.toPrettyString());
        break;
      case SOLD:
      case SHORTED:
        if (getShares() >= 0)
          throw new ValidationException("Should not have positive shares when selling or shorting: " + this.toPrettyString());
        break;
    }
  }

  /** Unless a positive buying power change is already set, computes it from
   * the quantity and price of this order.
   */
  protected void ensureBuyingPower(OrderType type) {
    // Only a positive value is kept, so a negative, zero or NaN change is recomputed every time a
    // type is set.
    if (getBuyingPowerChange() > 0)
      return;   // keep a value that is already set

    // With quantity 10 and price 20, BOUGHT or SHORTED gives -200 and SOLD gives 200. COVERED with
    // an average cost of 30 gives 10 * (30 - 20) = 100, which requires an existing position with a
    // positive average cost.
    switch (type) {
      case CASH:  // ignore
        break;
      case BOUGHT:   // full details
      case SHORTED:
        setBuyingPowerChange(getQuantity() * getPrice() * -1);
        break;
      case SOLD:
        setBuyingPowerChange(getQuantity() * getPrice());
        break;
      case COVERED: {
        EyePosition p = PositionService.get().getPosition(getTickerId());
        assert p != null;
        assert p.avgCost > 0;
        setBuyingPowerChange(getQuantity() * (p.avgCost - getPrice()));
        break;
      }
      default:
        throw ExceptionUtil.throwUnsupported(type);
    }
  }

  private String prettyHelper() {
    TickerService.Ticker t = getTicker();
    String tid = t == null ? ("unknown(" + getTickerId() + ")") : t.toHandle();
    // Pending orders have no fill yet, so the total and the date are left out.
    if (isPending())
      return ObjectUtil.format(getQuantity()) + " shares of " + tid;
    else
      return ObjectUtil.format(getQuantity()) + " shares of " + tid + " for "
             + NumberUtil.formatCash(getPrice() * getQuantity())
             + " on " + DateUtil.format(getDate());
  }


}
