package eye.service.integration;

import eye.client.service.stock.EqClientAuthService;
import eye.page.stock.EyeRef;
import eye.service.ConnectionService;
import eye.service.ServiceUtil;
import eye.service.stock.OrderService;
import eye.service.stock.PositionService;
import eye.transfer.EyeRecord;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.transfer.HttpConnectionService;
import eye.util.NumberUtil;
import eye.util.swing.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/** The server's trading simulator, holding the user's simulator portfolio. */
public class SimBrokerageService extends BrokerageService {
	/** the simulator portfolio's id */
	public long id;

	public static SimBrokerageService get() {
		return ServiceUtil.requireService(SimBrokerageService.class);
	}

	/** When the simulator holds that portfolio, its positions are fetched anew. */
	public static void checkIfReloadIsNeeded(long portfolio) {
		SimBrokerageService sim = ServiceUtil.getServiceIfStarted(SimBrokerageService.class);
		if (sim != null && sim.id == portfolio) {
			sim.updatePortfolio();
		}
	}

	/** the portfolios the user may open */
	public ArrayList<EyeRef> getPortfolioData() {
		EyeTable t = (EyeTable) call("getPortfolioData", null).require("portfolios");
		ArrayList<EyeRef> refs = new ArrayList<>();
		for (Object[] row : t.getRows()) {
			refs.add(new EyeRef(NumberUtil.toLong(row[0]), (String) row[1], EyeType.portfolio));
		}
		return refs;
	}

	/** Checks the orders against the positions, then places them. */
	public void addOrders(List orders) {
		PositionService.get().updateFromOrders(orders);
		call("addOrders", OrderService.get().toRecord(orders));
	}

	/** Takes the positions from the server. */
	public void updatePortfolio() {
		PositionService positions = PositionService.get();
		positions.resetPositions();
		positions.loadPositions((EyeTable) call("updatePortfolio", null).require("positions"));
	}

	public Icon getIcon() {
		return ImageUtil.getIcon("simulator.png");
	}

	@Override
	protected void init() {
		id = NumberUtil.toLong(EqClientAuthService.get().myAccount.require("simulator"));
		updatePortfolio();
	}

	private EyeRecord call(String action, EyeRecord rec) {
		return ConnectionService.get().put("PortfolioWorld/" + action, rec, HttpConnectionService.createParams("id", id));
	}
}
