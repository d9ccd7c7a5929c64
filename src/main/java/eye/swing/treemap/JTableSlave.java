/*
 * Shows the view's source rows in a sortable table beneath the shared map header. init builds the
 * EyeTableWidget with the page's hidden columns. Each time the widget refreshes its columns, it
 * pushes less important ones to the end, pins key ones near the front, and installs header and
 * cell renderers. update hides or shows the score column for a same-day filter range and then
 * gives the widget a copy of the source. Pressing a row selects its ticker on the vodel and opens
 * the view's popup at the cell's centre.
 */
package eye.swing.treemap;

import com.jidesoft.grid.SortableTable;

import eye.page.stock.FilterPage;
import eye.page.stock.PickFilterPage;
import eye.prop.NameInfo;
import eye.service.stock.SimPosUtil;
import eye.swing.ColorService;
import eye.swing.Sizes;
import eye.swing.Styles;
import eye.swing.common.DataSlave;
import eye.swing.folio.PortfolioMapView;
import eye.swing.table.EyeCellRenderer;
import eye.swing.table.EyeTableWidget;
import eye.util.EyeMap;
import eye.util.Interupt;
import eye.util.logging.Log;
import eye.vodel.page.Env;
import eye.vodel.term.TermVodel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.color.ColorUtil;

public class JTableSlave extends PickMapSlave implements DataSlave.IsTableSlave {
	private EyeTableWidget tableWidget;

	public JTableSlave(TickerMapView view) {
		super(view, view.getLabelPrefix() + "Table", "table-icon");
		this.dock.removeScroller();
		DEBUG = false;
	}

	@Override
	public EyeTableWidget getTableWidget() {
		return tableWidget;
	}

	@Override
	public void update() {
		//hide the score column when the filter range is a single day
		if((Env.getPage() instanceof PickFilterPage)) {
			PickFilterPage page = (PickFilterPage) Env.getPage();
			// Applies only when this slave's vodel is the page's own tickers vodel. The hidden
			// list is changed before the new model is set.
			if(page.tickers == vodel) {
				if(page.getRange().isSameDay()) {
					tableWidget.getHiddenColumns().add("score");
				} else {
					tableWidget.getHiddenColumns().remove("score");
				}
			}
		}
		tableWidget.setModel(view.getSource().copy());
	}

	@Override
	protected void init() {
		super.init();
		// The current page is cast to FilterPage, so init requires one.
		List<String> hiddenColumns = ((FilterPage)Env.getPage()).getHiddenColumns();
		
		tableWidget = new EyeTableWidget(view.getSource(), hiddenColumns,  header, "Ticker") {

			// Detail columns and "rebalance" count as less important and get moved to the right
			// end.
			protected boolean isLessImportantColumn(String name) {
				return NameInfo.isDetail(name) || name.equals("rebalance");
			}

			@Override
			protected void updateDisplayColumns() {
				super.updateDisplayColumns();
				SortableTable body = getBodyTable();
				setDefaultCellRenderer(new HighlightRenderer(this));
				// numColumns is fixed before any move, so the test below compares against the
				// original column count.
				int numColumns = body.getColumnModel().getColumnCount();

				TableColumnModel columnModel = body.getColumnModel();
				List<String> moves = new ArrayList<String>();
				for (int i = 0; i < columnModel.getColumnCount(); i++) {

					TableColumn column = columnModel.getColumn(i);
					String columnName = (String) column.getIdentifier();

					// Moving column i to the end shifts the following columns left, so i-- makes
					// the column now at i get checked. moves stops a column from being moved again
					// when the loop reaches it at the end.
					if (isLessImportantColumn(columnName) && i < numColumns - 1) {
						if (!moves.contains(columnName)) {
							body.getColumnModel().moveColumn(i, columnModel.getColumnCount() - 1);
							i--;
							moves.add(columnName);
						}
					}

					column.setHeaderRenderer(new TermHeaderRenderer());
					// Moving a column to the front shifts only already-visited columns right, so
					// nothing is skipped. If score and Company are both present, whichever is met
					// later ends up at index 0.
					switch (columnName) {
					case "Estimated Value":
						this.getBodyTable().getColumnModel().moveColumn(i,2);
						break;
					case "score":
						setScaledWidth(column, 100);
						this.getBodyTable().getColumnModel().moveColumn(i,0);
						break;
					case "Company":
						this.getBodyTable().getColumnModel().moveColumn(i,0);
						break;
					case "Description":
						// super long description field
						if (moves.size() == 0) {
							setScaledWidth(column, 500);
						}

						break;
					case "action":
					case "reason":
						break;
					}
				}

			}

			private void setScaledWidth(TableColumn column, int i) {
				column.setPreferredWidth(Sizes.scale(i));

			}
		};
		content.add(tableWidget);

		// Uses the selected row after the press. The row's EyeMap is stored on the vodel without
		// firing, and the popup opens at the centre of the selected cell.
		tableWidget.addMouseListenerToBody(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				SortableTable bodyTable = tableWidget.getTableFor(e);
				int row = bodyTable.getSelectedRow();
				if (row >= 0) {

					EyeMap selectedMap = view.setValue(bodyTable.getModel(), row);
					vodel.setValue(selectedMap, false);

					assert vodel.getSelectedTickerId() != null;

					Rectangle rect = bodyTable.getCellRect(bodyTable.getSelectedRow(), bodyTable.getSelectedColumn(), true);
					view.popup.show(bodyTable, rect.x + rect.width / 2, rect.y + rect.height / 2);
				}
			}
		});
	}

	/**
	 * The label comes from TermVodel. On watch views, detail columns show it in grey, and known
	 * non-plot names then get their own text or tooltip. Plot columns, whose names start with
	 * "plot_" or "plot-", are coloured by their "-score" or "-filter" suffix and get the view's
	 * long HTML label as tooltip.
	 */
	public class TermHeaderRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			String columnName = (String) value;
			String label = TermVodel.getLabel(columnName);

			setText(label);
			if ("Ticker".equals(columnName)) {
				setText("<HTML>" + Styles.Fonts.s5(label));
			} else {

				if (view instanceof WatchMapView && NameInfo.isDetail(columnName))
					setText("<HTML> <font color=gray>" + TermVodel.getLabel(columnName) + "</font>");
				if (!columnName.startsWith("plot_") && !columnName.startsWith("plot-")) {
					if (columnName.equals("score")) {
						this.setText(view.getScoreLabel());						
					} else if (columnName.equals("score_from")) {
						setText("from");
					} else if (columnName.equals("Change_1M")) {
						this.setToolTipText("Change over 1 month");
					} else if(columnName.equals("Estimated Value")) {
						setText("<html>"+Styles.Fonts.s1("Position")+" Value");						
						this.setToolTipText("Estimated value of your position, if one exists");												
					} else if(columnName.equals("MarketCap")) {
						this.setToolTipText(view.getMarketCapText());						
					} else {
						this.setToolTipText(null);
					}
				} else {

					if (columnName.endsWith("-score"))
						setForeground(Color.decode(ColorService.scoredOnColor));
					else if (columnName.endsWith("-filter"))
						setForeground(Color.decode(ColorService.filteredOnColor));
					else {
						setForeground(Color.gray);
						setToolTipText(label);
					}
					setToolTipText("<HTML>" + view.emitLongHtmlLabel(columnName));
				}
			}
			return this;
		}
	}

	private class HighlightRenderer extends EyeCellRenderer {

		public HighlightRenderer(EyeTableWidget tableWidget) {
			super(tableWidget);
		}

		/**
		 * Cached once only
		 */
		int idIndex = -1;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			assert table.isShowing();
			try {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				//reset, as a delisted row sets it
				setToolTipText(null);
				// The row's score decides its colour: NaN marks a delisted row, or a pending
				// position on a portfolio view; 0 gives plain striping; any other value gives a
				// faint tint.
				double matchLevel = ((Number) table.getModel().getValueAt(row, view.scoreCol)).doubleValue();

				Color bg = null;
				if (isSelected) {
					c.setBackground(ColorService.selected);
					c.setForeground(ColorService.almostWhite);
				} else {
					if (Double.isNaN(matchLevel)) {
						if (view instanceof PortfolioMapView) {
							// On a portfolio view, a positive share count is coloured as a pending
							// buy, and zero or fewer as a pending cover.
							double shares = ((Number) table.getModel().getValueAt(row, SimPosUtil.sharesX)).doubleValue();
							if (shares > 0) {
								c.setForeground(ColorService.Label.PENDING_BUY);
							} else {
								c.setForeground(ColorService.Label.PENDING_COVER);
							}
						} else {
							setBackground(Color.gray); 
							setToolTipText("DELISTED COMPANY");
							c.setForeground(Color.black);
						}
					} else {
						if (matchLevel == 0) {
							bg = ColorService.tableRows.genEvenOdd(row);
						} else if (view instanceof WatchMapView) {

							if (idIndex == -1)
								idIndex = view.id.getIndex();
							Integer rowId = (Integer) table.getModel().getValueAt(row, idIndex);
							Color tickerColor = ((WatchMapView) view).getTableRowColor(rowId);
							
							if(tickerColor == null) {
								bg = ColorService.tableRows.genEvenOdd(row);
							}  else {
								bg = ColorUtil.setAlpha(tickerColor, 20);
							}
						}  else {
							// The score's colour from the view is given alpha 20 of 255, so the
							// tint stays faint behind the text.
							bg = ColorUtil.setAlpha(view.getColor(matchLevel), 20);
						}
						c.setBackground(bg);
						c.setForeground(Color.black);
					}
				}
				return c;
			} catch (Throwable e) {
				if(!(e instanceof Interupt || e.getCause() instanceof Interupt))
					Log.warning("We are swapping data out of our table rather then creating a new table model", e);
				return new JLabel("ERROR");
			}
		}
	}

	/**
	 * Left empty, so the table never gets the base "no results" message.
	 */
	@Override
	protected void noResults() {
	}
}
