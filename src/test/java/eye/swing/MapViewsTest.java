/*
 * Drives the signed-in client's portfolio treemap and its companion tabs through Gui and checks
 * what they show. Tests find the live map view and reach its leaves through the treemap model's
 * root-to-group-to-leaf tree. To click a leaf, they search the view for a pixel that maps back to
 * it. Each test runs first as alice, and some then restart as pat, who sees fewer controls.
 * tearDown stops the client so the next test starts fresh.
 */
package eye.swing;

import static eye.swing.Gui.*;
import static org.junit.Assert.*;

import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.range.Category;
import com.macrofocus.treemap.AbstractTreeMapNode;

import eye.service.integration.BrokerageService;
import eye.swing.common.graph.BarChart;
import eye.swing.common.graph.ScatterChart;
import eye.swing.folio.PortfolioMapView;
import eye.swing.treemap.PortfolioLabelRenderer;
import eye.swing.treemap.TickerLeaf;
import eye.swing.treemap.TickerMapView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

public class MapViewsTest {
	@After
	public void tearDown() {
		stop();
	}

	static PortfolioMapView map() {
		// Waits up to 30 s for the first showing PortfolioMapView, and gives null if none shows.
		return find(PortfolioMapView.class, v -> true);
	}

	static TickerLeaf<?> leaf(TickerMapView<?> map, String symbol) {
		// Looks only two levels deep and matches by suffix, so "KO" returns the first leaf whose
		// value ends in KO; the result is null when none does.
		AbstractTreeMapNode root = (AbstractTreeMapNode) map.treeMap.getModel().getRoot();
		for (Object g : root.getChildren()) {
			for (Object l : ((AbstractTreeMapNode) g).getChildren()) {
				if (((TickerLeaf<?>) l).value.endsWith(symbol)) {
					return (TickerLeaf<?>) l;
				}
			}
		}
		return null;
	}

	/** clicks the leaf's rectangle */
	static void clickLeaf(TickerMapView<?> map, String symbol) {
		TickerLeaf<?> l = leaf(map, symbol);
		Component view = map.treeMap.getView();
		// Scans on the event thread in 4-pixel steps and takes the first point the view maps to
		// the leaf, so the leaf must cover some point of that grid; otherwise the point is null
		// and the press fails.
		Point at = call(() -> {
			for (int x = 0; x < view.getWidth(); x += 4) {
				for (int y = 0; y < view.getHeight(); y += 4) {
					if (map.treeMap.getView().getNodeAt(new Point(x, y)) == l) {
						return new Point(x, y);
					}
				}
			}
			return null;
		});
		press(view, at, MouseEvent.BUTTON1);
	}

	static boolean label(String text) {
		// Gives false only after Gui.find's 30 s of polling, so a failing assertion here is slow.
		return find(JLabel.class, l -> l.getText() != null && l.getText().contains(text)) != null;
	}

	@Test
	public void positionsMapAndPopups() {
		start("alice");
		PortfolioMapView map = map();
		AbstractTreeMapNode root = (AbstractTreeMapNode) map.treeMap.getModel().getRoot();
		assertEquals(4, root.getChildCount());
		assertEquals("PositionSize", map.treeMap.getModel().getSettings().size.getName());
		assertEquals("score", map.treeMap.getModel().getSettings().color.getName());
		TickerLeaf<?> ko = leaf(map, "KO");
		// Rendering the KO label on the event thread is what fills in its detail text, which is
		// checked just below.
		call(() -> PortfolioLabelRenderer.get().getTreeMapLabelRendererComponent(map.treeMap.getView(), null, ko, new Dimension(50, 50)));
		assertEquals("Pending ", ko.detail);
		// The tooltip at (5, 30) belongs to whichever leaf lies there; the assertion expects the
		// Apple position.
		String tip = call(() -> map.treeMap.getView().getToolTipText(new MouseEvent(map.treeMap.getView(), 0, 0, 0, 5, 30, 1, false)));
		assertTrue(tip, tip.contains(">Long</span> <b>Apple Inc</b>") && tip.contains("Start Date</td><td>Jan 2, 2024<"));

		clickLeaf(map, "AAPL");
		assertTrue(label(">Long</span>"));
		assertTrue(label("100 shares held at an average cost of $185.64"));
		assertTrue(label("SPY</td><td><font color="));
		// Uses now, not find, so the check does not wait 30 s for a label that should be absent.
		assertNull(now(JLabel.class, l -> l.getText() != null && l.getText().contains("*Results are estimates only")));
		clickLeaf(map, "KO");
		assertTrue(label("*Results are estimates only"));
		clickLeaf(map, "XOM");
		assertTrue(label("Final Value: $9,528.00       Gain/Loss:-1.24%"));
		assertFalse(shows("View Graph"));
	}

	@Test
	public void exitAPosition() {
		start("alice");
		clickLeaf(map(), "AAPL");
		AbstractButton exit = button("Sell Apple Inc (AAPL)?");
		// The enabled state follows whether the brokerage can trade at this moment, so the test
		// holds whether the market is open or closed.
		assertEquals(BrokerageService.get().canBuyOrSell(), exit.isEnabled());
		if (!exit.isEnabled()) {
			assertEquals("Cannot sell when the market is closed", exit.getToolTipText());
		}
		// Calls the listener directly instead of doClick, because a disabled button's doClick
		// fires nothing; this way the sell dialog opens even while the market is closed.
		edt(() -> exit.getActionListeners()[0].actionPerformed(new ActionEvent(exit, 0, "")));
		assertTrue(label("Real-time price $271.01"));
		assertTrue(label("Estimated Sell for $27,101.00"));
		click("Confirm");
		// After Confirm, position row 1 is the sold AAPL one, and the order table grows to 7 rows
		// from alice's starting 6.
		assertEquals("sold", map().getTable().getValueAt(1, "End_Type"));
		assertEquals("s-AAPL-19801212", map().getTable().getValueAt(1, "TickerId"));
		assertEquals(7, PortfolioWindowTest.orders().getRowCount());
		stop();

		start("pat");
		// Accepts the Browse Student dialog's defaults; pat's map then shows Apple but offers
		// neither the graph nor the sell button.
		click("Browse Student");
		click("OK");
		clickLeaf(map(), "AAPL");
		assertTrue(label("Apple Inc"));
		assertFalse(shows("View Graph"));
		assertFalse(shows("Sell Apple Inc (AAPL)?"));
	}

	static void tab(String title) {
		// Selects the tab by its title on the event thread, then flushes so the tab's view can
		// build before the caller looks for it.
		JTabbedPane tabs = find(JTabbedPane.class, t -> t.indexOfTab(title) >= 0);
		edt(() -> tabs.setSelectedIndex(tabs.indexOfTab(title)));
		flush();
	}

	@Test
	public void companionViews() {
		start("alice");
		PortfolioMapView map = map();
		tab("Positions Table");
		SortableTable t = find(SortableTable.class, x -> x.getColumnName(0).equals("Company"));
		assertEquals("score", t.getColumnName(1));
		// getColumnIndex throws IllegalArgumentException for an identifier with no visible column,
		// so this proves Start_Type is hidden.
		assertThrows(IllegalArgumentException.class, () -> t.getColumnModel().getColumnIndex("Start_Type"));
		Component row0 = call(() -> t.prepareRenderer(t.getCellRenderer(0, 2), 0, 2));
		// Masking to the low 24 bits compares only red, green and blue, so an alpha difference
		// between the renderer and the map colour does not matter.
		assertEquals(map.getColor(-1.24).getRGB() & 0xffffff, row0.getBackground().getRGB() & 0xffffff);
		Component pending = call(() -> t.prepareRenderer(t.getCellRenderer(4, 2), 4, 2));
		assertEquals(ColorService.Label.PENDING_BUY, pending.getForeground());
		press(t, call(() -> t.getCellRect(0, 0, true).getLocation()), MouseEvent.BUTTON1);
		assertTrue(label("Final Value:"));

		tab("Positions by Category");
		BarChart bars = find(BarChart.class, b -> true);
		ChartModel m = bars.getModels().get(0);
		assertEquals(5, m.getPointCount());
		assertEquals("average", ((Category<?>) m.getPoint(0).getX()).getValue());
		AbstractButton axis = button("return");
		// Runs the axis button's choice directly instead of through its menu; both the view model
		// and the button's text must follow.
		edt(() -> ((eye.swing.treemap.MapAxisButton) axis).run("Trading_Days"));
		assertEquals("Trading_Days", map.getVodel().barChartYAxis.getValue());
		assertEquals("Trading_Days", axis.getText());

		tab("Positions Scatter");
		ScatterChart scatter = find(ScatterChart.class, s -> true);
		assertEquals(2, scatter.getModels().size());
		assertEquals(4, scatter.chartModel.getPointCount());
		JCheckBox outliers = find(JCheckBox.class, c -> c.getText().contains("Outliers"));
		assertFalse(outliers.isSelected());
		for (String pct : List.of("5%", "10%", "1%")) {
			// Each right-click moves the outlier cutoff on, and the tooltip cycles through 5%,
			// 10%, then 1%.
			edt(() -> outliers.dispatchEvent(new MouseEvent(outliers, MouseEvent.MOUSE_CLICKED, 0, java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON3)));
			assertTrue(outliers.getToolTipText().contains("bottom " + pct));
		}
		// Setting x to score and updating the scatter by hand must raise the message about
		// distinct x and y.
		edt(() -> map.getVodel().scatterChartX.setValue("score", false));
		edt(() -> map.slaveScatter.update());
		flush();
		assertTrue(message().contains("Scatter Charts must have distinct values for x and y"));
		stop();

		start("pat");
		tab("Positions by Category");
		// As pat, the category tab shows a notice about scores that are not distinct.
		assertTrue(label("Your stocks must have distinct values for the score"));
	}
}
