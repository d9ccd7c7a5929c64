package eye.service.stock;

import eye.service.EyeService;
import eye.service.ServiceUtil;
import eye.transfer.EyeRecord;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;

import java.util.List;

/** Orders to and from their record form. */
public class OrderService extends EyeService {

  public static OrderService get() {
    return ServiceUtil.requireService(OrderService.class);
  }

  /** Visits orders one at a time; order holds the current one. */
  public abstract static class OrderVisitor<T> {
    public final T data;
    public StockOrder order;

    public OrderVisitor(T data) {
      this.data = data;
    }

    public abstract void visit();
  }

  public static <T> void visitOrders(List<? extends StockOrder> orders, OrderVisitor<T> visitor) {
    for (StockOrder o : orders) {
      visitor.order = o;
      visitor.visit();
    }
  }

  /** A record holding the orders as the table "orders", in the columns the server uses. */
  public EyeRecord toRecord(List<StockOrder> orders) {
    EyeTable t = new EyeTable();
    t.setName("orders");
    t.addColumn("order-id", EyeType.Integer);
    t.addColumn("order-type", EyeType.String);
    t.addColumn("ticker-id", EyeType.String);
    t.addColumn("shares", EyeType.Float);
    t.addColumn("price", EyeType.Float);
    t.addColumn("date", EyeType.DateOnly);
    t.addColumn("available-change", EyeType.Float);
    t.addColumn("is-pending", EyeType.String);
    t.addColumn("portfolio", EyeType.String);
    for (StockOrder o : orders) {
      t.addRow(o.getId(), o.getOrderType().name(), o.getTickerId(), o.getShares(), o.getPrice(),
          o.getDate(), o.getBuyingPowerChange(), String.valueOf(o.isPending()), o.getPortfolio());
    }
    EyeRecord rec = new EyeRecord();
    rec.add(t);
    return rec;
  }
}
