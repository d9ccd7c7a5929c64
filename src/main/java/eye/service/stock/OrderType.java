/*
 * Kinds of order, with two tests that split cash orders from ticker trades. A null type counts as
 * neither.
 */
package eye.service.stock;

public enum OrderType {
  CASH, BOUGHT, SOLD, SHORTED, COVERED;

  public static boolean isCash(StockOrder o) {
    return o.getOrderType() == CASH;
  }

  public static boolean isTicker(StockOrder o) {
    return o.getOrderType() != null && o.getOrderType() != CASH;
  }
}
