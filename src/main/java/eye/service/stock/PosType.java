package eye.service.stock;

/** Where a position stands: held, closed, or waiting on a pending trade. */
public enum PosType {
  BOUGHT("Long"), SOLD("Sold"), SHORTING("Short"), COVERED("Covered"),
  PENDING_BUY("Pending Buy"), PENDING_SELL("Pending Sell"),
  PENDING_SHORT("Pending Short"), PENDING_COVER("Pending Cover");

  private final String label;

  PosType(String label) {
    this.label = label;
  }

  public static PosType getValue(String s) {
    return valueOf(s.trim().toUpperCase());
  }

  /** still held: long or short */
  public boolean isHolding() {
    return this == BOUGHT || this == SHORTING;
  }

  public boolean isShort() {
    return this == SHORTING || this == COVERED || this == PENDING_SHORT || this == PENDING_COVER;
  }

  public boolean isLong() {
    return !isShort();
  }

  public boolean isPending() {
    return name().startsWith("PENDING");
  }

  public String getLabel() {
    return label;
  }

  /** the start of the label of the button that exits the position */
  public String emitExitButton() {
    return (isShort() ? PreviousPosType.Short : PreviousPosType.Long).emitSellButton(false);
  }
}
