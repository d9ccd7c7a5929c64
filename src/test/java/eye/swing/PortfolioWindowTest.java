/*
 * Exercises the client's portfolio window. It covers alice's opening state, pat browsing a
 * student's portfolio and saving a grade, editing and deleting orders, importing trades, and
 * running the report dialog. Each test starts the client through Gui, finds widgets by text, type
 * or window title, and acts on them on the event thread. tearDown turns TableView debugging back
 * off and stops the client. Order counts build on alice's six starting orders.
 */
package eye.swing;

import static eye.swing.Gui.*;
import static org.junit.Assert.*;

import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.grid.SortableTable;

import eye.swing.common.EyeList;
import eye.swing.common.graph.TimeChart;
import eye.swing.common.table.TableView;
import eye.util.FileUtil;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.junit.After;
import org.junit.Test;

public class PortfolioWindowTest {
	@After
	public void tearDown() {
		TableView.DEBUG = false;
		stop();
	}

	static SortableTable orders() {
		// The order table is the one whose first column is order-type; waits up to 30 s for it.
		return find(SortableTable.class, t -> t.getColumnName(0).equals("order-type"));
	}

	static void pressRow(SortableTable t, int row) {
		// Reads the rectangle of the row's column-1 cell on the event thread and presses at its
		// top-left corner.
		Rectangle r = call(() -> t.getCellRect(row, 1, true));
		press(t, r.getLocation(), MouseEvent.BUTTON1);
	}

	@Test
	public void startsOnThePortfolioAndAProfessorGrades() {
		JFrame frame = start("alice");
		assertEquals("eye: Alice Adams", frame.getTitle());
		assertNotNull(find(JLabel.class, l -> "Alice's Simulator".equals(l.getText())));
		// The summary table's third row, first column, holds the Gain/Loss label.
		assertNotNull(find(SortableTable.class, t -> "Gain/Loss".equals(t.getValueAt(2, 0))));
		assertEquals(6, orders().getRowCount());
		TimeChart chart = find(TimeChart.class, c -> true);
		DefaultChartModel spy = (DefaultChartModel) chart.getModels().get(1);
		assertEquals("SPY", spy.getName());
		// SPY's point at index 8 is its percent change from 472.65 to 681.92: (681.92 / 472.65 -
		// 1) * 100, about 44.28, within 0.01.
		assertEquals((681.92 / 472.65 - 1) * 100, spy.getPoint(8).getY().position(), .01);
		stop();

		start("pat");
		click("Browse Student");
		JComboBox<?> folios = in("Browse Student", JComboBox.class).get(0);
		// Index 0 of the portfolio list is Sam's Simulator; the dialog's first two text fields
		// then take the start and end dates, as the label below shows.
		edt(() -> folios.setSelectedIndex(0));
		assertEquals("Sam's Simulator", folios.getSelectedItem().toString());
		List<JTextField> dates = in("Browse Student", JTextField.class);
		edt(() -> {
			dates.get(0).setText("2024-01-01");
			dates.get(1).setText("2025-01-01");
		});
		click("OK");
		assertNotNull(find(JLabel.class, l -> "Jan 1, 2024 to Jan 1, 2025 Sam's Simulator".equals(l.getText())));
		assertFalse(shows("Import Trades"));
		// The grade field is picked out by its width of 5 columns.
		JTextField grade = find(JTextField.class, f -> f.getColumns() == 5);
		edt(() -> grade.setText("88"));
		click("Save Grade");
		assertTrue(message().contains("Sam's Simulator</b>:88%"));
	}

	@Test
	public void orderTableRowsEditAndDelete() {
		// Set before start so the table views are built with debugging on; tearDown resets it even
		// when the test fails.
		TableView.DEBUG = true;
		start("alice");
		TableView<?> view = (TableView<?>) SwingUtilities.getAncestorOfClass(TableView.class, orders());
		for (int i = 0; i < 2; i++) {
			// Reloads twice; afterwards the model must hold exactly one listener from TableView or
			// its nested classes, so reloading does not stack listeners.
			edt(find(AbstractButton.class, b -> "reload".equals(b.getText()) && SwingUtilities.isDescendingFrom(b, view))::doClick);
		}
		assertEquals(1, Arrays.stream(((AbstractTableModel) orders().getModel()).getTableModelListeners())
				.filter(l -> l.getClass().getName().startsWith(TableView.class.getName())).count());

		SortableTable t = orders();
		assertEquals(6, t.getColumnCount());
		// order-id has no visible column, so getColumnIndex throws for it.
		assertThrows(IllegalArgumentException.class, () -> t.getColumnModel().getColumnIndex("order-id"));
		pressRow(t, 1);
		assertNotNull(find(JLabel.class, l -> l.getText() != null && l.getText().contains("<b>ticker-id</b></td><td>s-MSFT-19860313")));
		click("Edit");
		List<JTextField> fields = in("Update Order View", JTextField.class);
		// The third field holds the price 424.57; saving 400 shows in column 3 of row 1 as a
		// Double.
		assertEquals("424.57", fields.get(2).getText());
		edt(() -> fields.get(2).setText("400"));
		click("Save");
		assertEquals(400.0, orders().getValueAt(1, 3));

		pressRow(orders(), 0);
		click("Delete");
		assertEquals(5, orders().getRowCount());
		// After row 0 is deleted, the MSFT order that was row 1 moves up to row 0.
		assertEquals("s-MSFT-19860313", orders().getValueAt(0, 1));
	}

	@Test
	public void importTrades() {
		start("alice");
		click("Import Trades");
		// While the import dialog is open, the Import Trades button reads Loading...; the button
		// comes back once the import is done.
		assertNotNull(button("Loading..."));
		JTable trades = in("Import Stock Dialog", JTable.class).get(0);
		edt(() -> {
			trades.setValueAt("AAPL", 0, 0);
			trades.setValueAt("200", 0, 2);
			trades.setValueAt("2026-01-02", 0, 3);
			trades.setValueAt("MSFT", 1, 0);
			trades.setValueAt("-10", 1, 1);
			trades.setValueAt("483.62", 1, 2);
			trades.setValueAt("2026-01-02", 1, 3);
		});
		click("Import");
		// The first trade has no share count, so the import stops with an error that numbers rows
		// from 1.
		assertNotNull(find(JLabel.class, l -> "Row 1: Must provide shares".equals(l.getText())));
		edt(() -> trades.setValueAt("5", 0, 1));
		click("Import");
		// Both trades land, six orders plus two; the last row is typed SOLD, and the MSFT trade is
		// the only one with negative shares.
		assertEquals(8, orders().getRowCount());
		assertEquals("SOLD", orders().getValueAt(7, 0));
		assertNotNull(button("Import Trades"));
		stop();

		start("sam");
		assertNotNull(orders());
		// sam sees the orders but not the import button.
		assertFalse(shows("Import Trades"));
	}

	@Test
	public void reportDialogSendsTheRequest() throws Exception {
		// The fake browser is a shell script that writes its first argument, the report's URI,
		// into opened, so the test needs /bin/sh; eye.browser points the client at it.
		File script = File.createTempFile("browser", ".sh"), opened = File.createTempFile("opened", ".txt");
		Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" > " + opened + "\n");
		script.setExecutable(true);
		System.setProperty("eye.browser", script.getPath());
		start("alice");
		click("Portfolio Report");
		EyeList<?> list = find(EyeList.class, l -> true);
		assertEquals(2, list.getModel().getSize());
		assertEquals(9 + 1, in("Folio Report Dialog", JCheckBox.class).size());
		assertNotNull(find(JLabel.class, l -> "SPDR S&P 500 ETF Trust (SPY)".equals(l.getText())));
		// Right-clicks the second portfolio and removes it, which leaves one.
		press(list, call(() -> list.indexToLocation(1)), MouseEvent.BUTTON3);
		click("Remove");
		assertEquals(1, list.getModel().getSize());
		click("Sharpe Ratio");
		click("Run");
		String html = FileUtil.load(new File(new URI(waitFor(opened))).getPath());
		// The report holds only the remaining portfolio and the chosen Sharpe Ratio measure.
		assertTrue(html.contains("<td>Alice's Simulator</td>"));
		assertFalse(html.contains("Alice's Income"));
		assertTrue(html.contains("<li>Sharpe Ratio</li>"));

		click("Portfolio Report");
		EyeList<?> list2 = find(EyeList.class, l -> true);
		// Removes index 0 twice to empty the list, since each removal shifts the rest up.
		for (int i = 0; i < 2; i++) {
			press(list2, call(() -> list2.indexToLocation(0)), MouseEvent.BUTTON3);
			click("Remove");
		}
		click("Test Sample Row");
		assertTrue(message().contains("You must have at least one portfolio in your selection"));
		// A deleted file has File.length 0, so waitFor waits for the new report instead of reading
		// the last one.
		opened.delete();
		click("Test Current Portfolio");
		// Test Current Portfolio still reports on alice's portfolio even though the list is empty.
		assertTrue(FileUtil.load(new File(new URI(waitFor(opened))).getPath()).contains("<td>Alice's Simulator</td>"));
	}

	static String waitFor(File f) {
		// Gives null while the file is empty or missing, so await keeps polling, and null after 30
		// s; the content is trimmed of the newline that echo adds.
		return await(() -> f.length() == 0 ? null : FileUtil.load(f.getPath()).trim());
	}
}
