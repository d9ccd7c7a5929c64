/*
 * Models a holding of one ticker in one brokerage: its shares, average cost, start and end dates
 * and a position type. The type follows the sign of the shares while the position is held. The
 * ticker is stored as an id and looked up through TickerService on each call. validate rejects a
 * position whose ticker is unknown or whose shares, start date, type or brokerage are missing.
 */
package eye.service.stock;

import eye.util.HasId;
import eye.util.Validatable;
import eye.util.ValidationException;

import java.util.Date;

/** Shares of one ticker held in one brokerage. */
public class EyePosition implements HasId, Validatable {
  public double avgCost;
  public Date start, end;
  public Double endPrice;
  private String tickerId;
  private double shares;
  private double curPrice;
  private String brokerage;
  private PosType type;

  public void setTicker(String tickerId) {
    this.tickerId = tickerId;
  }

  public TickerService.Ticker getTicker() {
    // Returns null when the stored id is not in the ticker table, and validate relies on that.
    return TickerService.get().getTickerById(tickerId);
  }

  /** A held position follows the sign of its shares to long or short. */
  public void setShares(double shares) {
    this.shares = shares;
    // Only a held type is switched. A pending, sold or covered type, or no type at all, is left as
    // it is. For example, setting -10 shares on a BOUGHT position makes it SHORTING.
    if (type != null && type.isHolding()) {
      becomeEnterType();
    }
  }

  public double getShares() {
    return shares;
  }

  public void setBrokerage(String brokerage) {
    this.brokerage = brokerage;
  }

  public String getBrokerage() {
    return brokerage;
  }

  public void setType(PosType type) {
    this.type = type;
  }

  public PosType getPositionType() {
    return type;
  }

  public void setCurPrice(double price) {
    curPrice = price;
  }

  /** the held type its shares give: long or short */
  public void becomeEnterType() {
    // Zero shares counts as long and gives BOUGHT.
    type = shares < 0 ? PosType.SHORTING : PosType.BOUGHT;
  }

  @Override
  public void validate() {
    if (getTicker() == null) {
      throw new ValidationException("Unknown ticker " + tickerId);
    }
    // Zero shares fails here even though becomeEnterType accepts it.
    if (shares == 0 || start == null || type == null || brokerage == null) {
      throw new ValidationException("A position needs shares, a start date, a type and a brokerage: " + this);
    }
  }

  public String getName() {
    return tickerId;
  }

  @Override
  public Object getId() {
    // The id is the ticker id alone, so positions in the same ticker at two brokerages share one
    // id.
    return tickerId;
  }

  public boolean isLong() {
    return shares > 0;
  }

  public boolean isShort() {
    return shares < 0;
  }

  @Override
  public String toString() {
    return tickerId + " " + shares + " at " + avgCost + " in " + brokerage;
  }
}
