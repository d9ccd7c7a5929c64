/*
 * Holds the fields of one trade and derives the ticker, a display name and the direction from
 * them. Subclasses supply the buying-power change and whether the order is pending. The ticker is
 * looked up by id through TickerService each time it is asked for.
 */
package eye.service.stock;

import eye.util.PrettyPrintable;

import java.util.Date;

/** A trade of shares of a ticker at a price on a date, in a portfolio. */
public abstract class AbstractOrder implements PrettyPrintable {
  private String tickerId;
  private double shares;
  private double price;
  private Date date;
  private String portfolio;

  public TickerService.Ticker getTicker() {
    return tickerId == null ? null : TickerService.get().getTickerById(tickerId);
  }

  public String getTickerId() {
    return tickerId;
  }

  public void setTickerId(String tickerId) {
    this.tickerId = tickerId;
  }

  /** signed: negative when selling or shorting */
  public double getShares() {
    return shares;
  }

  public void setShares(double shares) {
    this.shares = shares;
  }

  public double getPrice() {
    return price;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public String getPortfolio() {
    return portfolio;
  }

  public void setPortfolio(String portfolio) {
    this.portfolio = portfolio;
  }

  public String getCompany() {
    TickerService.Ticker t = getTicker();
    // Falls back to the raw id when no ticker matches; that is null when no id is set.
    return t == null ? tickerId : t.getLabel();
  }

  public boolean isSelling() {
    // Zero shares count as not selling.
    return shares < 0;
  }

  public abstract double getBuyingPowerChange();

  public abstract boolean isPending();

  public double getQuantity() {
    // Drops the sign, so shares of -5 give a quantity of 5.
    return Math.abs(shares);
  }
}
