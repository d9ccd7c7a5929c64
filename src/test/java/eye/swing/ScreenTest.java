/*
 * Tests the stock-screen editor and the pages reached from the portfolio. It covers the formula's
 * variable buttons and their context menus, a screen that fails to load, the JavaFX tooltip box
 * for an operator, and moving from a position or a screen result to the pick and watch pages.
 * Helpers open alice's saved screen, wait for its bigCap variable button as the sign that the
 * formula is built, then read the page through Env. Menus are built and clicked on the event
 * thread, while the tooltip's web page is read on the JavaFX thread.
 */
package eye.swing;

import static eye.swing.Gui.*;
import static eye.swing.MapViewsTest.clickLeaf;
import static org.junit.Assert.*;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.range.Category;
import com.macrofocus.treemap.AbstractTreeMapNode;

import eye.page.folio.PortfolioPage;
import eye.page.stock.PickFilterPage;
import eye.page.stock.RefListVodel;
import eye.page.stock.StockPickPage;
import eye.page.stock.WatchPickPage;
import eye.swing.common.graph.BarChart;
import eye.swing.common.screen.controltree.TooltipBox;
import eye.swing.folio.PortfolioMapView;
import eye.swing.menu.EyePopupMenu;
import eye.swing.pick.PickMapView;
import eye.swing.term.widget.OpButton;
import eye.swing.term.widget.TermView;
import eye.swing.term.widget.VarButton;
import eye.swing.term.widget.VarWrapper;
import eye.swing.treemap.BackMapView;
import eye.swing.treemap.WatchLeaf;
import eye.swing.treemap.WatchMapView;
import eye.transfer.EyeType;
import eye.util.DateUtil;
import eye.vodel.page.Env;
import eye.vodel.term.TermVodel;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

public class ScreenTest {
	@After
	public void tearDown() {
		stop();
	}

	static PickFilterPage openScreen() {
		start("alice");
		click("Open Screen");
		// The cast below relies on the screen page having replaced the portfolio page by the time
		// bigCap's button shows.
		var("bigCap");
		return (PickFilterPage) Env.getPage();
	}

	static VarButton var(String name) {
		// Waits up to 30 s and gives null if no variable of that name shows.
		return find(VarButton.class, b -> name.equals(b.vodel.getName()));
	}

	/** the labels of the variable's context menu, after it clicks the one named, if any */
	static List<String> menu(String var, String item) {
		VarButton button = var(var);
		return call(() -> {
			// Builds a fresh menu instead of showing one; a missing button or a null menu gives an
			// empty list.
			EyePopupMenu menu = button == null ? null : button.createContextMenu();
			List<String> items = new ArrayList<>();
			for (Component c : menu == null ? new Component[0] : menu.getComponents()) {
				if (c instanceof JMenuItem) {
					items.add(((JMenuItem) c).getText());
				}
			}
			// All labels are read before any click, so the list reflects the menu as built. The
			// invoker is set to the button, as it would be for a menu shown on it. A null item
			// matches nothing, so nothing is clicked.
			for (Component c : menu == null ? new Component[0] : menu.getComponents()) {
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
					menu.setInvoker(button);
					((JMenuItem) c).doClick();
				}
			}
			return items;
		});
	}

	@Test
	public void formulaEditor() {
		PickFilterPage page = openScreen();
		TermView filter = (TermView) page.formula.find("filter").getWidget();
		// The filter formula starts with one operator button, and bigCap sits inside a VarWrapper.
		assertEquals(1, List.of(filter.getComponents()).stream().filter(c -> c instanceof OpButton).count());
		assertTrue(var("bigCap").getParent() instanceof VarWrapper);
		assertEquals(5, page.tickers.getTable().getRowCount());
		// The screen's category tab is titled "by Category", so tab finds it by that title.
		MapViewsTest.tab("by Category");
		ChartModel bars = find(BarChart.class, b -> true).getModels().get(0);
		assertEquals("SPY", ((Category<?>) bars.getPoint(0).getX()).getValue());

		// Filtering on gaining alone gives 6 rows instead of 5 and shows the limit label, which
		// has two spaces before the name.
		menu("gaining", "Filter using ONLY this");
		assertEquals(6, page.tickers.getTable().getRowCount());
		PickMapView<?> results = (PickMapView<?>) page.tickers.getWidget();
		assertEquals("Matching  gaining", results.limitTo.getText());
		assertTrue(results.limitTo.isVisible());
		// The menu lists its six items in this order; clicking Plot Variable adds a plot_ column
		// and hides the limit label.
		assertEquals(List.of("Plot Variable", "Remove Variable", "Tear Off", "Save Macro", "Copy", "Filter using ONLY this"),
				menu("bigCap", "Plot Variable"));
		assertTrue(page.tickers.getTable().containsColumn("plot_bigCap"));
		assertFalse(results.limitTo.isVisible());
		// A plot variable's menu starts with Unplot Variable, and unplotting leaves bigCap in
		// place.
		assertEquals("Unplot Variable", menu("plot_bigCap", "Unplot Variable").get(0));
		assertNotNull(var("bigCap"));

		menu("gaining", "Save Macro");
		// Reads the macro choices afresh, filtered by "Portfolio Report", to find the macro just
		// saved.
		RefListVodel fields = new RefListVodel("fields", EyeType.macro);
		fields.filter = "Portfolio Report";
		assertTrue(fields.getChoices().toString().contains("gaining"));
		menu("gaining", "Tear Off");
		JDialog torn = find(JDialog.class, d -> "gaining".equals(d.getTitle()));
		// Disposes the torn-off window so later finds do not hit it.
		edt(torn::dispose);

		menu("gaining", "Copy");
		// After Copy, bigCap's menu offers the paste item and this call clicks it; bigCap's first
		// child then holds the Change_1M op.
		assertTrue(menu("bigCap", "Replace contents with paste buffer").contains("Replace contents with paste buffer"));
		TermVodel bigCap = (TermVodel) page.formula.find("bigCap");
		assertEquals("Change_1M", ((TermVodel) bigCap.children.get(0)).op);
		menu("gaining", "Remove Variable");
		assertNull(now(VarButton.class, b -> "gaining".equals(b.vodel.getName())));
		// Removing gaining leaves the filter with two children.
		assertEquals(2, ((TermVodel) page.formula.find("filter")).getChildCount());

		bigCap.readOnly = true;
		// A read-only variable gives no menu items.
		assertTrue(menu("bigCap", null).isEmpty());
	}

	@Test
	public void aFailedLoadIsReportedAndThePageStays() {
		start("sam");
		click("Open Screen");
		// sam has no saved screen, so the error shows and the portfolio page stays current.
		assertNotNull(find(JOptionPane.class, p -> "No saved screen for sam".equals(p.getMessage())));
		assertTrue(Env.getPage() instanceof PortfolioPage);
	}

	@Test
	public void tooltipBoxDescribesTheOperator() throws Exception {
		openScreen();
		OpButton and = find(OpButton.class, b -> b.getText().equals("and"));
		// A dispatched focus-gained event shows the box without real keyboard focus.
		edt(() -> and.dispatchEvent(new FocusEvent(and, FocusEvent.FOCUS_GAINED)));
		TooltipBox box = find(TooltipBox.class, b -> true);
		String text = "";
		// The web page loads asynchronously, so this polls up to 50 times, 100 ms apart. The
		// document must be read on the JavaFX thread, hence runLater and a future with a 5 s
		// limit.
		for (int i = 0; i < 50 && !text.contains("every part"); i++) {
			Thread.sleep(100);
			CompletableFuture<String> body = new CompletableFuture<>();
			Platform.runLater(() -> body.complete(box.engine.getDocument() == null ? ""
					: box.engine.getDocument().getDocumentElement().getTextContent()));
			text = body.get(5, TimeUnit.SECONDS);
		}
		assertTrue(text, text.contains("True when every part is true."));
		CompletableFuture<String> css = new CompletableFuture<>();
		Platform.runLater(() -> css.complete(box.engine.getUserStyleSheetLocation()));
		assertTrue(css.get(5, TimeUnit.SECONDS).endsWith("eye/data/stock/tooltree.css"));
	}

	@Test
	public void picksFromPositions() {
		start("alice");
		PortfolioMapView folio = find(PortfolioMapView.class, v -> true);
		edt(() -> {
			// Selects position row 1 before opening its pick page.
			folio.setValue(folio.getSource(), 1);
			folio.gotoPick();
		});
		StockPickPage pick = (StockPickPage) Env.getPage();
		assertEquals("Jan 2, 2024 to Jan 2, 2026", DateUtil.format(pick.initStartDate, pick.initEndDate));
		assertEquals(45.99, pick.backtest.map.getTable().getDoubleAt(0, "score"), .01);
		stop();

		openScreen();
		// Clicks AAPL in the screen's results map, skipping the portfolio map, then opens its
		// graph.
		clickLeaf(find(BackMapView.class, v -> !(v instanceof PortfolioMapView)), "AAPL");
		click("View Graph");
		WatchMapView map = find(WatchMapView.class, v -> true);
		WatchPickPage watch = (WatchPickPage) Env.getPage();
		assertEquals("Tech Watch", watch.watchlist.getValue());
		assertEquals("Momentum", watch.tradingModel.getValue());
		Map<String, String> labels = new HashMap<>();
		for (Object g : ((AbstractTreeMapNode) map.treeMap.getModel().getRoot()).getChildren()) {
			for (Object l : ((AbstractTreeMapNode) g).getChildren()) {
				labels.put(((WatchLeaf) l).value, ((WatchLeaf) l).fullValue);
			}
		}
		// The map is keyed by leaf value; the mark before F is U+2212, the minus sign, not an
		// ASCII hyphen, so a hyphen there would fail the match.
		assertEquals(Map.of("+AAPL", "Buy AAPL", "+MSFT", "Sell MSFT", "\u2212F", "Cover F", "XOM", "Sell XOM"), labels);
	}
}
