/*
 * Runs server actions for the portfolio page under the "PortfolioWorld/" root. load starts a lazy
 * task that requests either a browse of a chosen portfolio and date range or a plain load. Order
 * changes go out as eager actions. Deleting an order then checks whether the simulated brokerage
 * must reload and reloads the page. saveGrade submits a grade and reports it when done.
 */
package eye.page.folio;

import eye.page.stock.EditorDataService;
import eye.service.EyeService;
import eye.service.ServiceEnv;
import eye.service.integration.SimBrokerageService;
import eye.service.stock.OrderService;
import eye.service.stock.StockOrder;
import eye.transfer.EyeData;
import eye.transfer.HttpConnectionService;
import eye.util.NumberUtil;
import eye.vodel.page.Env;

import java.util.List;
import java.util.Map;

public class PortfolioDataService extends EditorDataService<PortfolioPage> {

	/**
	 * Relies on the page having installed this service in the environment, as PortfolioPage.conf
	 * does.
	 */
	public static PortfolioDataService get() {
		return (PortfolioDataService) Env.getDataService();
	}

	@Override
	public void addLocks() {
		super.addLocks();
		// Creates an extra lock named after the saveGrade action alongside the inherited ones.
		new EyeService.MyLock("saveGrade");
	}

	public void checkForPortfolioReload() {
		SimBrokerageService.checkIfReloadIsNeeded(getPage().getRecordId());
		Env.getPage().reload();
	}

	public void deleteOrder(long orderId) {
		doEagerAction("deleteOrder","orderId",orderId);
		checkForPortfolioReload();
	}

	@Override
	protected void init() {
		super.init();
		root = "PortfolioWorld/";
	}

	public void load() {
		ready();
		runLazy("init", new Runnable() {
			@Override
			public void run() {
				watch.report("start-load");
				PortfolioPage portPage = getPage();
				// The professor view browses the requested portfolio over the requested dates.
				// Otherwise only a task id is sent and the server picks the portfolio. Both tag
				// the request with "FOLIO-" plus the instance id.
				if (portPage.professor) {
					Map params = HttpConnectionService.createParams("id",
							portPage.requestedPort, "startDate",
							portPage.requestedStart, "endDate",
							portPage.requestedEnd, "client-task-id",
							"FOLIO-" + EyeData.getInstanceId());
					doLoad("browsePortfolio", params);
				} else {
					Map params = HttpConnectionService.createParams("client-task-id",
							"FOLIO-" + EyeData.getInstanceId());
					doLoad("loadPortfolio", params);
				}
			}

		});
	}

	/**
	 * The callback runs after submission and shows the page label with the grade as a percent, for
	 * example 0.85 formatted by formatAsPercent.
	 */
	public void saveGrade(Double grade) {
		submitAction(
				"saveGrade",
				null,
				HttpConnectionService.createParams("portId", Env.getPage()
						.getRecordId(), "grade", grade), 
				() -> ServiceEnv.report("<HTML>Saved Grade for <b>"
						+ Env.getPage().getLabel() + "</b>:" 
			    			+ NumberUtil.formatAsPercent(grade)));
	}

	/**
	 * The orders are converted to a record and sent as the action payload, with no extra
	 * parameter.
	 */
	public void updateOrder(List<StockOrder> orders) {
		doEagerAction("updateOrders", OrderService.get().toRecord(orders),
				null);
	}
}
