/*
 * Form for editing an existing order. updateFromOrderTable copies the selected order-table row
 * into the price, date, ticker and shares fields and keeps the row's id and type. addOrder checks
 * those fields and appends a ClientOrder with the same id and type to orders. It returns an error
 * message, or null on success.
 */
package eye.page.folio;

import eye.page.stock.OrderVodel;
import eye.service.stock.ClientOrder;
import eye.service.stock.OrderType;
import eye.service.stock.TickerService;
import eye.util.DateUtil;
import eye.util.LinkedEyeMap;
import eye.util.NumberUtil;
import eye.vodel.common.TableVodel;

import java.util.ArrayList;
import java.util.Date;

public class UpdateOrderVodel extends OrderVodel {

	public OrderType orderType;
	public long orderId;
	/**
	 * The selected table row, read by key through getValue; require is used for each lookup.
	 */
	private LinkedEyeMap<Object> value;

	@Override
	public String addOrder() {
		Double p = price.getValue();
		if (p == null) {
			return "Must provide a positive price";
		}
		Date d = date.getValue();
		if (d == null) {
			return "Must provide a valid date";
		}
		ClientOrder clientTrade;
		// A cash entry carries only an amount as price and a date; trades also need shares and a
		// company.
		if (orderType == OrderType.CASH) {
			clientTrade = new ClientOrder(p, d, "Simulator");
			assert clientTrade.getDate() != null;
		} else {
			double s = shares.getValue();
			TickerService.Ticker t = ticker.getTicker();

			// Share signs must match the direction: buying 10 shares is +10, and selling 10 is
			// -10.
			switch (orderType) {
			case BOUGHT:
			case COVERED:
				if (s <= 0) {
					return "When buying or covering, must have positive shares";
				}
				if (t == null) {
					return "Requires Company when " + orderType;
				}
				break;
			case SOLD:
			case SHORTED:
				if (s >= 0) {
					return "When selling or shorting, must have negative shares";
				}
				if (t == null) {
					return "Requires Company when " + orderType;
				}
				break;

			}
			assert isLive();
			// Order types not listed in the switch reach this point with no sign check, but still
			// need a company.
			if (t == null) {
				return "Requires Company";
			}

			clientTrade = new ClientOrder(t.getId(), s, p, d, "Simulator");
		}
		// Keeping orderId lets the update replace the existing order instead of adding a new one.
		clientTrade.setOrderType(orderType.name()); 
		clientTrade.setId(orderId);
		if (orders == null) {
			orders = new ArrayList();
		}
		orders.add(clientTrade);
		return null;
	}

	public void updateFromOrderTable(TableVodel vodel) {
		this.value = (LinkedEyeMap<Object>) vodel.getValue();

		orderId = NumberUtil.toLong(getValue("order-id"));

		// The stored type name must match an OrderType constant exactly, since valueOf is used.
		orderType = OrderType.valueOf((String) getValue("order-type"));
		Date rowDate = DateUtil.toDate(getValue("date"));
		
		if (orderType == OrderType.CASH) {
			// For cash rows the change in available cash fills the price field.
			price.setValue(NumberUtil.toDouble(getValue("available-change")), false);
			date.setValue(rowDate, false);
		} else {
			double rowShares = getDouble("shares");
			double rowPrice = getDouble("price");
			String tickerId = (String) getValue("ticker-id");

			ticker.setValue(tickerId, false);
			date.setValue(rowDate, false);
			price.setValue(rowPrice, false);
			// Shares is set last, and it is the only field set with true.
			shares.setValue(rowShares, true);
		}

	}

	private Double getDouble(String key) {
		return NumberUtil.toDouble(getValue(key));
	}

	private Object getValue(String key) {
		return value.require(key);
	}
}
