package eye.page.folio;

import eye.service.ServiceEnv;
import eye.util.NumberUtil;
import eye.vodel.common.TableVodel;
import eye.vodel.common.screen.ButtonVodel;

import java.util.List;

/** The portfolio's orders; a row's popup offers Edit and Delete. */
public class OrderTableVodel extends TableVodel {
	public UpdateOrderVodel editOrder = add(new UpdateOrderVodel());
	/** opens the editor on editOrder; the view sets it */
	public Runnable editor;

	public OrderTableVodel() {
		super("orders");
		usePopup = true;
		rowButtons = List.of(new ButtonVodel("Edit", () -> {
			editOrder.updateFromOrderTable(this);
			if (editor != null) {
				editor.run();
			}
		}), new ButtonVodel("Delete", () -> {
			long id = NumberUtil.toLong(getValue().require("order-id"));
			ServiceEnv.submit(() -> PortfolioDataService.get().deleteOrder(id));
		}));
	}
}
