/*
 * Drives the portfolio page against the server that TestEnv starts. It covers loading a user's
 * simulator portfolio and its tables, a professor viewing another user's portfolio and saving a
 * grade, editing and deleting orders, building a summary report from the page's record, and
 * refusals that come back as UserException messages. The helpers open a page through NavService,
 * read a summary row by field name, and select an order row. tearDown clears the env after each
 * test, so services started by TestEnv do not carry into the next one.
 */
package eye.page.folio;

import static org.junit.Assert.*;

import eye.TestEnv;
import eye.client.service.stock.EqClientAuthService;
import eye.client.yaml.HasAccountDataService;
import eye.client.yaml.WidgetDatum;
import eye.page.stock.EyeRef;
import eye.page.stock.NavService;
import eye.service.ConnectionService;
import eye.service.ServiceUtil;
import eye.service.integration.SimBrokerageService;
import eye.service.stock.ClientOrder;
import eye.transfer.EyeRecord;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.transfer.HttpConnectionService;
import eye.util.FileUtil;
import eye.util.LinkedEyeMap;
import eye.util.UserException;
import eye.vodel.page.Env;

import java.io.File;
import java.net.URI;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PortfolioPageTest {
	@After
	public void tearDown() {
		ServiceUtil.clearEnv();
	}

	/**
	 * The page is read back from Env after navigation rather than taken from the argument, because
	 * tests compare it with what Env shows.
	 */
	static PortfolioPage open(PortfolioPage page) {
		NavService.get().goForward(page);
		return (PortfolioPage) Env.getPage();
	}

	/**
	 * Returns column 1 of the first summary row whose column 0 equals field, or null when no row
	 * matches.
	 */
	static String summary(PortfolioPage page, String field) {
		for (Object[] row : page.summary.getTable().getRows()) {
			if (row[0].equals(field)) {
				return (String) row[1];
			}
		}
		return null;
	}

	/** selects the order table's row as the table view does */
	static void select(PortfolioPage page, int row) {
		EyeTable t = page.orders.getTable();
		// Each column name maps to that row's cell in column order, so the orders vodel gets the
		// whole row as its value.
		LinkedEyeMap<Object> map = new LinkedEyeMap<>();
		for (int c = 0; c < t.getColumnCount(); c++) {
			map.put(t.getColumnNames().get(c), t.get(row, c));
		}
		page.orders.setValue(map, false);
	}

	@Test
	public void loadsTheUsersSimulatorPortfolio() {
		TestEnv.start("alice");
		PortfolioPage page = open(new PortfolioPage());
		assertEquals(101, page.getRecordId());
		assertEquals("Alice's Simulator", page.getLabel());
		EyeTable holdings = page.backtest.map.getTable();
		// The column count is written as three added groups, 13 + 9 + 2 = 24; of the 5 holdings
		// rows, row 0 is sold and row 4 is still pending.
		assertEquals(13 + 9 + 2, holdings.getColumnCount());
		assertEquals(5, holdings.getRowCount());
		assertEquals("sold", holdings.getValueAt(0, "End_Type"));
		assertEquals(-1.24, holdings.getDoubleAt(0, "score"), 0.01);
		assertEquals("pending", holdings.getValueAt(4, "Start_Type"));
		assertEquals(6, page.orders.getTable().getRowCount());
		assertEquals(9, page.backtest.chart.getTable().getRowCount());
		assertEquals("3", summary(page, "Open Positions"));
		assertTrue(page.summary instanceof PortfolioSummaryVodel);
		assertSame(page, PortfolioDataService.get().getPage());

		// The reload check puts a new page object in place for the same record 101; after
		// navigating to 102, the same check follows the new record.
		PortfolioDataService.get().checkForPortfolioReload();
		assertNotSame(page, Env.getPage());
		assertEquals(101, Env.getPage().getRecordId());
		NavService.get().goForward(new EyeRef(102, "Alice's Income", EyeType.portfolio));
		PortfolioDataService.get().checkForPortfolioReload();
		assertEquals(102, Env.getPage().getRecordId());
	}

	@Test
	public void professorBrowsesAndGrades() {
		TestEnv.start("pat");
		PortfolioPage page = new PortfolioPage();
		page.professor = true;
		page.requestedPort = 201;
		// The requested range spans 1735689600000 − 1704067200000 = 31,622,400,000 ms, which is
		// 366 days.
		page.requestedStart = new Date(1704067200000L);
		page.requestedEnd = new Date(1735689600000L);
		page = open(page);
		assertTrue(page.getLabel().endsWith(" Sam's Simulator"));
		assertTrue(page.getLabel().startsWith("Jan 1, 2024 to "));
		assertEquals(4, page.backtest.chart.getTable().getRowCount());
		assertTrue(page.summary instanceof PortfolioSummaryForProfVodel);

		PortfolioSummaryForProfVodel prof = (PortfolioSummaryForProfVodel) page.summary;
		// The grade is set, saved by the button, and the page reloaded, so the assertions read the
		// grade as it comes back rather than from the edited field.
		prof.grade.setValue(92.5, false);
		prof.saveGrade.press();
		page.reload();
		page = (PortfolioPage) Env.getPage();
		assertEquals("92.5%", summary(page, "Grade"));
		assertEquals(92.5, ((PortfolioSummaryForProfVodel) page.summary).grade.getValue(), 0);
		// requestedPort carries over to the reloaded page.
		assertEquals(page.requestedPort, 201);
	}

	@Test
	public void deletingAndEditingOrders() {
		TestEnv.start("alice");
		PortfolioPage page = open(new PortfolioPage());
		// Selecting row 1 and pressing the first row button loads that order, id 2, into the
		// editor.
		select(page, 1);
		page.orders.rowButtons.get(0).press();
		UpdateOrderVodel edit = page.orders.editOrder;
		assertEquals(2, edit.orderId);
		assertEquals("s-MSFT-19860313", edit.ticker.getValue());
		// Each field is broken only after the previous one has been set right again, so every
		// addOrder call reports exactly one message; addOrder returns null once all fields pass.
		edit.price.setValue(null, false);
		assertEquals("Must provide a positive price", edit.addOrder());
		edit.price.setValue(400.0, false);
		edit.date.setValue(null, false);
		assertEquals("Must provide a valid date", edit.addOrder());
		edit.date.setValue(new Date(1711929600000L), false);
		edit.shares.setValue(-5.0, false);
		assertEquals("When buying or covering, must have positive shares", edit.addOrder());
		edit.shares.setValue(60.0, false);
		edit.ticker.setValue(null, false);
		assertEquals("Requires Company when BOUGHT", edit.addOrder());
		edit.ticker.setValue("s-MSFT-19860313", false);
		assertNull(edit.addOrder());
		// The valid edit yields one order that keeps id 2; after the update and reload, row 1
		// shows 60 shares at 400.0.
		assertEquals(1, edit.orders.size());
		assertEquals(2, ((ClientOrder) edit.orders.get(0)).getId());

		PortfolioDataService.get().updateOrder(edit.orders);
		page.reload();
		page = (PortfolioPage) Env.getPage();
		assertEquals(60.0, page.orders.getTable().getValueAt(1, "shares"));
		assertEquals(400.0, page.orders.getTable().getValueAt(1, "price"));

		// Pressing the second row button on row 0 deletes that order, so the table goes from 6
		// rows to 5 and order 2 moves up to row 0.
		select(page, 0);
		page.orders.rowButtons.get(1).press();
		page = (PortfolioPage) Env.getPage();
		assertEquals(5, page.orders.getTable().getRowCount());
		assertEquals(2L, page.orders.getTable().getValueAt(0, "order-id"));

		// updateFromOrderTable loads the selected row 3 into the editor. Positive shares fail for
		// a sell, and after the sign is corrected, an unknown ticker passes local checks but the
		// service refuses it.
		select(page, 3);
		UpdateOrderVodel sell = page.orders.editOrder;
		sell.updateFromOrderTable(page.orders);
		sell.shares.setValue(80.0, false);
		assertEquals("When selling or shorting, must have negative shares", sell.addOrder());
		sell.shares.setValue(-80.0, false);
		sell.ticker.setValue("s-LEH-19940502", false);
		assertNull(sell.addOrder());
		UserException e = assertThrows(UserException.class, () -> PortfolioDataService.get().updateOrder(sell.orders));
		assertEquals("Unknown ticker s-LEH-19940502", e.getMessage());
	}

	@Test
	public void reportRequestThroughThePageRecord() throws Exception {
		TestEnv.start("alice");
		PortfolioPage page = open(new PortfolioPage());
		// The report vodel is added to the page, so the page's record picks up its benchmarks,
		// folios and custom fields.
		FolioReportVodel report = page.add(new FolioReportVodel());
		report.setupIndividual();
		report.ensureRange();
		assertEquals("[SPDR S&P 500 ETF Trust (SPY), Vanguard Russell 2000 ETF (VTWO)]", report.benchmarks.getValue().toString());
		assertEquals(9, report.folioOptions.size());
		assertEquals("meta-report-has-returns-1w", report.folioOptions.get(0).getName());
		List<EyeRef> folios = SimBrokerageService.get().getPortfolioData();
		report.folios.setValue(folios, false);
		List<EyeRef> fields = report.customFields.getChoices();
		assertEquals("[Sharpe Ratio]", fields.toString());
		report.customFields.setValue(fields, false);

		// createUpdateRecord gathers the settings into one record: folio ids as strings, benchmark
		// ticker ids and a std-dev flag. loadAll then builds a new report from that record to
		// check the round trip.
		EyeRecord rec = HasAccountDataService.get().createUpdateRecord();
		assertEquals(List.of("101", "102"), rec.get("folios"));
		assertEquals(List.of("s-SPY-fund", "s-VTWO-fund"), rec.get("meta-report-tickers"));
		assertEquals(Boolean.TRUE, rec.get("meta-report-has-std-dev"));
		FolioReportVodel again = new FolioReportVodel();
		WidgetDatum.loadAll(again, rec);
		assertEquals("[Alice's Simulator, Alice's Income]", again.folios.getValue().toString());

		// The saved record is sent to createSummaryReport. The reply's url is a file URI, and the
		// HTML read from it must list a portfolio name, a column, a benchmark and the custom
		// field.
		HasAccountDataService.get().doSave(rec);
		String url = (String) ConnectionService.get().put("PortfolioWorld/createSummaryReport", rec, null).require("url");
		String html = FileUtil.load(new File(new URI(url)).getPath());
		assertTrue(html.contains("<td>Alice's Income</td>"));
		assertTrue(html.contains("<th>returns-ytd</th>"));
		assertTrue(html.contains("<li>SPY: "));
		assertTrue(html.contains("<li>Sharpe Ratio</li>"));
	}

	@Test
	public void refusalsComeBackAsErrors() {
		// eye.user is set before start() so the auth lookup sees the unknown user; the env is
		// cleared before starting again as sam.
		System.setProperty("eye.user", "nobody");
		TestEnv.start();
		UserException e = assertThrows(UserException.class, EqClientAuthService::get);
		assertEquals("Unknown user nobody", e.getMessage());
		ServiceUtil.clearEnv();
		TestEnv.start("sam");
		open(new PortfolioPage());
		// A load by raw params for id 999 and a load of alice's record 101 as sam each fail with a
		// message naming the cause.
		e = assertThrows(UserException.class, () -> PortfolioDataService.get()
				.doLoad("load", HttpConnectionService.createParams("id", 999)));
		assertEquals("Unknown portfolio 999", e.getMessage());
		e = assertThrows(UserException.class, () -> PortfolioDataService.get().doLoad(new EyeRef(101, "x", EyeType.portfolio)));
		assertEquals("Alice's Simulator is not open to sam", e.getMessage());
	}
}
