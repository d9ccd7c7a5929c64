/*
 * A dialog that edits one order. Its fields are filled from an UpdateOrderVodel, with ticker and
 * shares left blank for a cash order. Save clears the vodel's orders and runs the texts through
 * enter, which parses them into the vodel and returns addOrder's result. An error stays in the
 * dialog; otherwise the order update and a portfolio reload check are submitted as one task.
 * ImportStockDialog uses the static enter and number methods for its rows.
 */
package eye.swing.stock;

import eye.page.folio.PortfolioDataService;
import eye.page.folio.UpdateOrderVodel;
import eye.page.stock.OrderVodel;
import eye.service.ServiceEnv;
import eye.service.stock.OrderType;
import eye.swing.EyeDialog;
import eye.swing.widget.MigPanel;
import eye.util.DateUtil;
import eye.util.NumberUtil;
import eye.util.ObjectUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

/** Edits an order of the order table; saving sends it and reloads the page. */
public class UpdateOrderView extends EyeDialog {
	private final UpdateOrderVodel vodel;
	private final JTextField ticker, shares, price, date;
	private final JLabel message = new JLabel(" ");

	UpdateOrderView(UpdateOrderVodel vodel) {
		this.vodel = vodel;
		boolean cash = vodel.orderType == OrderType.CASH;
		ticker = new JTextField(cash ? "" : vodel.ticker.getValue(), 16);
		// Commas are taken out of the formatted shares, so a text like "1,200" goes into the field
		// as "1200".
		shares = new JTextField(cash ? "" : ObjectUtil.format(vodel.shares.getValue()).replace(",", ""), 8);
		price = new JTextField(String.valueOf(vodel.price.getValue()), 8);
		// Shown in the same yyyy-MM-dd form that enter expects back.
		date = new JTextField(new SimpleDateFormat("yyyy-MM-dd").format(vodel.date.getValue()), 8);
	}

	public static void showDialog(UpdateOrderVodel vodel) {
		new UpdateOrderView(vodel).display();
	}

	/**
	 * Enters a trade's texts (date as yyyy-MM-dd) into the vodel and adds the order: the error
	 * message, or null.
	 */
	static String enter(OrderVodel v, String ticker, String shares, String price, String date) {
		// A blank or all-whitespace ticker is stored as null rather than as an empty string.
		v.ticker.setValue(ticker.trim().isEmpty() ? null : ticker.trim(), false);
		v.shares.setValue(number(shares), false);
		v.price.setValue(number(price), false);
		try {
			// If the date text cannot be converted, the date is set to null instead of letting the
			// exception end the call, so addOrder still runs and its result decides what is
			// reported.
			v.date.setValue(DateUtil.toDate(date.trim()), false);
		} catch (RuntimeException e) {
			v.date.setValue(null, false);
		}
		return v.addOrder();
	}

	static Double number(String s) {
		try {
			return NumberUtil.toDouble(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected JComponent createContent() {
		MigPanel p = new MigPanel();
		p.add(new JLabel(vodel.orderType + " order " + vodel.orderId), new CC().spanX().wrap());
		String[] labels = {"Ticker", "Shares", vodel.orderType == OrderType.CASH ? "Amount" : "Price", "Date"};
		JTextField[] fields = {ticker, shares, price, date};
		for (int i = 0; i < labels.length; i++) {
			p.add(new JLabel(labels[i]));
			p.add(fields[i], new CC().wrap());
		}
		p.add(message, new CC().spanX());
		return p;
	}

	@Override
	protected String getAffirmLabel() {
		return "Save";
	}

	@Override
	protected boolean run() {
		vodel.orders.clear();
		String error = enter(vodel, ticker.getText(), shares.getText(), price.getText(), date.getText());
		if (error != null) {
			message.setText(error);
			// Repacked so the dialog grows to fit the error text.
			dialog.pack();
			return false;
		}
		// The update is sent before the reload check, both in the same submitted task.
		ServiceEnv.submit(() -> {
			PortfolioDataService.get().updateOrder(vodel.orders);
			PortfolioDataService.get().checkForPortfolioReload();
		});
		return true;
	}
}
