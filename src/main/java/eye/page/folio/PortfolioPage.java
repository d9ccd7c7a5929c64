/*
 * Portfolio page built on the watch-map page. Holdings data sits under the "Holding" path. conf
 * installs a PortfolioDataService. loadData either passes preloaded record data to it or asks it
 * to load. In professor mode, the requested portfolio and dates drive the browse request, the
 * summary type and the label prefix set in onLoadRecord. newInstance copies those fields so a
 * fresh page repeats the same request.
 */
package eye.page.folio;

import eye.client.service.stock.EqClientAuthService;
import eye.page.stock.FilterSummaryVodel;
import eye.page.stock.HasWatchMapPage;
import eye.service.integration.BrokerageService;
import eye.service.integration.SimBrokerageService;
import eye.transfer.EyeType;
import eye.util.DateUtil;
import eye.vodel.common.TickerMapVodel;
import eye.vodel.page.Env;
import eye.vodel.page.PageVodel;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

public class PortfolioPage extends HasWatchMapPage<FilterSummaryVodel> {

	/**
	 * Selects the browse request, the professor summary and the date-prefixed label.
	 */
	public boolean professor;

	public long requestedPort;

	public Date requestedStart;

	public Date requestedEnd;

	public OrderTableVodel orders;
	
	public PortfolioPage() {
		dataPath = "Holding";
	}
	
	public PortfolioPage(String name) {
		setLabel(name);
		dataPath = "Holding";
	}
	
	@Override
	public void doFirstUpdate(Future future) {

	}
	
	/**
	 * Returns the active brokerage only when it is a simulator holding this same record id,
	 * otherwise null.
	 */
	public SimBrokerageService getBrokerageIfSame() {
		BrokerageService service = BrokerageService.get();
		if (service instanceof SimBrokerageService) {
			SimBrokerageService sim = (SimBrokerageService) service;
			if (sim.id == getRecordId()) {
				// Page is currently loaded
				return sim;
			}
		}
		return null;
	}

	/**
	 * Extends the inherited hidden list with raw trade columns and portfolio totals that are not
	 * shown as table columns.
	 */
	@Override
	public List<String> getHiddenColumns() {
		List<String> result = super.getHiddenColumns();
		result.add("RawWeight");
		result.add("Weight");
		result.add("Start Trade Type");
		result.add("Start_Type");
		result.add("Start_Price");		
		result.add("End_Type");
		result.add("End_Price");
		result.add("Shares");
		
		result.add("PortfolioBuyingPower");
		result.add("PortfolioValueShort");
		result.add("PortfolioValueLong");
		result.add("PortfolioValueTotal");
		result.add("PortfolioSharePrice");

		return result;
	}

	@Override
	public TickerMapVodel getPrimaryTickers() {
		// The backtest map serves as the page's ticker map.
		return backtest.map;
	}

	@Override
	public EyeType getRecordType() {
		return EyeType.portfolio;
	}

	@Override
	public boolean isInPast() {
		 return false;
	}
	
	@Override
	public void neverBuy(String symbol) {
	}
	
	@Override
	public PageVodel newInstance() {
		// The copy is made by the superclass; the request fields are set afterwards.
		PortfolioPage result = (PortfolioPage) super.newInstance();
		result.professor=professor;
		result.requestedPort=requestedPort;
		result.requestedEnd = requestedEnd;
		result.requestedStart = requestedStart;
		return result;
	}
	
	
	@Override
	public void onLoadRecord() {
		setDirty(false);
		setOutOfDate(false);
		assert getRecordId() > 0;
		this.pageWatch.report("Loading done", false);
		if (professor) {
			assert requestedStart != null;
			assert requestedEnd != null;
			// Prefixes the label with the requested date span so professor views of different
			// periods can be told apart.
			setLabel(DateUtil.format(requestedStart,
					requestedEnd) + " " + getLabel());
		}
		assert EqClientAuthService.get().isReady();
		assert EqClientAuthService.get().myAccount!=null : EqClientAuthService.get().hashCode() + " Auth service instance to load";
	}

	@Override
	protected void conf(Env env, Mode mode) {
		super.conf(env, mode);
		env.setDataService(new PortfolioDataService());
	}

	@Override
	protected void createScaffold() {
		super.createScaffold();
		backtest.chart.setType("PortfolioChart");
		backtest.map.setType("PortfolioMap");
		// The chart shows the portfolio's own series rather than fetching, over a window from 1990
		// to today.
		backtest.chart.allowDataFetch = false;
		backtest.chart.range.setValue(new Date("1/1/1990"),
				DateUtil.getPureDate());
		orders = add(new OrderTableVodel());
	}

	@Override
	protected FilterSummaryVodel createSummary() {
		PortfolioSummaryVodel summary;
		// Must be decided after professor is set, since it picks the grading summary variant.
		if (professor) {
			summary = new PortfolioSummaryForProfVodel();
		} else {
			summary = new PortfolioSummaryVodel();
		}
		return summary;
	}

	@Override
	protected void loadData() {
		// The wizard reference is cleared before each load. Record data already held is loaded
		// directly, and otherwise the server is queried.
		wizard = null;
		if (recordData != null) {
			Env.getDataService().doLoad(recordData);
		} else {
			PortfolioDataService.get().load();
		}
	}
}
