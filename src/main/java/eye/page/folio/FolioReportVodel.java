/*
 * Builds the option form for a portfolio report. It holds child models for the chosen portfolios,
 * the benchmark tickers, the custom macro fields, an optional date range and a growing list of
 * "has" checkboxes. Each child is registered through add, which also returns it. setupIndividual
 * adds short-period returns and then the standard set. ensureRange creates the date range on first
 * use.
 */
package eye.page.folio;

import eye.page.stock.RefListVodel;
import eye.page.stock.TickerListVodel;
import eye.service.stock.TickerService;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.util.DateUtil;
import eye.vodel.Vodel;
import eye.vodel.common.CheckBoxVodel;
import eye.vodel.common.DateRangeVodel;
import eye.vodel.term.TermVodel;

import java.util.ArrayList;
import java.util.List;

public class FolioReportVodel extends Vodel {

	public RefListVodel folios;

	/**
	 * Initialised at declaration, so the constructor body can configure it and preset its value.
	 */
	public TickerListVodel benchmarks = add(new TickerListVodel(
			"meta-report-tickers"));
	public RefListVodel customFields;
	public EyeTable reportMetadata;
	private DateRangeVodel range;

	/**
	 * Collects every checkbox created by addOption and addReturn, in creation order, so callers
	 * can iterate the report toggles.
	 */
	public List<CheckBoxVodel> folioOptions = new ArrayList();

	public FolioReportVodel() {
		this.benchmarks.isVertical = true;
		benchmarks.setValue(createDefaultBenchmarkList(), false);
		benchmarks.setLabel("Select Benchmarks");
		
		folios = add(new RefListVodel("folios",
				EyeType.portfolio));
		
		customFields = add(new RefListVodel("ref-report-custom-fields",
				EyeType.macro));
		customFields.numColumns = 2;
		customFields.filter = "Portfolio Report";
		customFields.setLabel("Custom Portfolio Fields");
		customFields.emptyText = "No custom fields.";

	}

	/**
	 * Each checkbox starts checked; for example, addOption("std-dev", ...) is named
	 * "meta-report-has-std-dev".
	 */
	public CheckBoxVodel addOption(String name, String label) {
		CheckBoxVodel result = new CheckBoxVodel("meta-report-has-" + name,
				label, true);
		folioOptions.add(add(result));
		return result;
	}

	/**
	 * The name is lowercased but the label is looked up with the original text: "YTD" gives the
	 * name "meta-report-has-returns-ytd" and the label from TermVodel.getLabel("YTD").
	 */
	public CheckBoxVodel addReturn(String name) {
		CheckBoxVodel result = new CheckBoxVodel("meta-report-has-returns-"
				+ name.toLowerCase(), TermVodel.getLabel(name), true);
		folioOptions.add(add(result));
		return result;
	}

	/**
	 * Created lazily once, defaulting to the three years up to today. For example, today minus 3
	 * years through today, with the end date excluded.
	 */
	public DateRangeVodel ensureRange() {
		if (range == null) {
			this.range = add(new DateRangeVodel("report-date", DateUtil
					.addYears(DateUtil.getPureDate(), -3), DateUtil
					.getPureDate()));
			// The end points are renamed so they are saved under the evaluation start and end keys
			// rather than the range's own name.
			range.low.setName("meta-eval-start-date");
			range.high.setToolTip("<HTML>The range includes all data up to, but not including, the end date. <BR> "
					+ " To select Dec select Dec 1 to Jan 1st. <br> "
					+ "To select 2018, put 2018 to 2019. <br>"
					+ "To select Dec 11 to 12, put  Dec 11 to "
					+ "Dec 13");
			range.high.setName("meta-eval-end-date");
			range.normalize();
		}
		return range;
	}

	/**
	 * Puts the 1W, 1M and YTD return boxes ahead of the standard ones in folioOptions.
	 */
	public void setupIndividual() {
		addReturn("1W");
		addReturn("1M");
		addReturn("YTD");
		this.addStandard();
	}

	protected void addStandard() {
		addOption("value", "Value");
		// The total and annual boxes get their labels and tooltips replaced after creation,
		// overriding the term labels.
		CheckBoxVodel total = addReturn("total");
		CheckBoxVodel annual = addReturn("annual");
		annual.setToolTip("Annualized Total Gain/Loss ");
		annual.setLabel("Annualized Gain/Loss");
		total.setLabel("Gain/Loss");
		total.setToolTip("Gain/Loss for the total specified period");
		addOption("std-dev", "Standard Deviation");
		addOption("max-drawdown", "Max Drawdown");
		addOption("num-trades", "Number of Trades").setToolTip("Total Number of Trades in Portfolio, Regardless of time frame chosen");
	}
	/**
	 * Looks up SPY and VTWO by ticker id each time, so every new form gets its own list.
	 */
	protected ArrayList<TickerService.Ticker> createDefaultBenchmarkList() {
		ArrayList<TickerService.Ticker> preset = new ArrayList();
		preset.add(TickerService.get().getTickerById("s-SPY-fund"));
		preset.add(TickerService.get().getTickerById("s-VTWO-fund"));
		return preset;
	}
}
