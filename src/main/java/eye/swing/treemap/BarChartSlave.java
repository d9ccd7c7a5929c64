/*
 * Builds a bar chart with one bar per top-level node of the view's tree map, showing that node's
 * aggregate of a chosen column or of the view's score. Two bars can come first: a benchmark bar
 * read from the ticker table's spyRow, and an "average" bar for the root. update() rebuilds the
 * chart from scratch: it picks the y field, resets max/min, adds the bars (each one widening
 * max/min), and then either shows an explanatory label when every value is zero or pads those
 * extremes into the axis range and installs the chart. Picking a y column in the header rebuilds
 * the chart at once, and a map refresh schedules a rebuild.
 */
package eye.swing.treemap;

import com.jidesoft.chart.ChartColor;
import com.jidesoft.chart.axis.CategoryAxis;
import com.jidesoft.chart.axis.NumericAxis;
import com.jidesoft.chart.model.ChartCategory;
import com.jidesoft.chart.model.Chartable;
import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.chart.model.Highlight;
import com.jidesoft.chart.style.ChartStyle;
import com.jidesoft.range.CategoryRange;
import com.jidesoft.range.NumericRange;
import com.jidesoft.utils.ColorUtils;
import com.macrofocus.treemap.AbstractTreeMapNode;
import com.macrofocus.treemap.TreeMapField;
import com.macrofocus.treemap.TreeMapModel;

import eye.page.stock.PickFilterPage;
import eye.service.stock.TickerTable;
import eye.swing.ColorService;
import eye.swing.GradientPanelUI;
import eye.swing.LazyAction;
import eye.swing.Sizes;
import eye.swing.Styles;
import eye.swing.SwingRenderingService;
import eye.swing.common.graph.BarChart;
import eye.swing.pick.PickMapView;
import eye.swing.widget.EyePanel;
import eye.util.NumberUtil;
import eye.util.ObjectUtil;
import eye.util.StringUtil;
import eye.vodel.page.Env;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;

import org.jdesktop.swingx.color.ColorUtil;

public class BarChartSlave extends PickMapSlave {
	private BarChart barChart;
	private JLabel errorMessage;
	/**
	 * Running extremes of the bar values. update resets them, each add*Bar method widens them, and
	 * update then replaces them with the padded and rounded axis bounds.
	 */
	private double max;
	private double min;

	private MapAxisButton yAxisSelector;

	/**
	 * initialised in update
	 */
	private TreeMapField yAxis;

	/**
	 * DEBUG is cleared here so that init, through isDebug, adds no debug button to the header.
	 */
	public BarChartSlave(TickerMapView view) {
		super(view, view.getLabelPrefix() + "by Category", "barChart");
		DEBUG = false;
	}

	/**
	 * Bar point that keeps the tree map node it came from, so the rollover popup can describe it.
	 * A null child marks the benchmark bar, and the popup then shows only its value as a percent.
	 */
	public static class MyChartPoint extends BarChart.BarPoint {
		ChartCategory cat;
		AbstractTreeMapNode child;
		public String fullLabel;

		public MyChartPoint(ChartCategory model, AbstractTreeMapNode child, double score, String fullLabel) {
			super(model, score);
			this.cat = model;
			this.child = child;
			this.fullLabel = fullLabel;
		}

		@Override
		public String toString() {
			return fullLabel + " point";
		}
	}

	/**
	 * Bar-only style with each bar 60% as wide as its category. It serves for the default bars,
	 * the red highlight and the per-category colours.
	 */
	public ChartStyle createStyle(Color color) {
		ChartStyle style = new ChartStyle(color);
		style.setLinesVisible(false);
		style.setPointsVisible(false);
		style.setBarsVisible(true);
		style.setBarWidthProportion(.6);
		return style;
	}

	@Override
	public void init() {
		super.init();

		// Choosing a value stores it on the vodel and rebuilds the chart at once. "return" is the
		// label shown when no column is chosen, and update restores it when the stored column is
		// gone.
		yAxisSelector = new MapAxisButton(this.vodel.barChartYAxis, this) {
			@Override
			public boolean run(String value) {
				vodel.setValue(value, true);
				slave.update();
				return true;
			}

			@Override
			protected String getDefaultLabel() {
				return "return";
			}
		};

		header.add(yAxisSelector, new CC().width("100:200:200").dockWest());
		
		header.add(new MapSortBy(view) {
			@Override
			public boolean run(String value) {
				if (!super.run(value))
					return false;
				return true;
			}
		}, new CC().width("80:150:150").dockEast());

		// Returns null when there is nothing to capture. A zero-height chart is reported but still
		// returned.
		dock.screenshot = new Callable<JComponent>() {
			@Override
			public JComponent call() throws Exception {
				if (barChart == null || barChart.getModels().size() <= 0)
					return null;
				assert barChart.getParent() != null;
				assert barChart.isShowing();
				if (barChart.getHeight() == 0)
					SwingRenderingService.get().emergencyReport("Why is our bar chart 0?");
				return barChart;
			}
		};
	}

	@Override
	public void update() {
		// Earlier components are removed first, so repeated updates never stack charts or messages
		// in content.
		if (barChart != null) {
			content.remove(barChart);
			barChart = null;
		}
		if (errorMessage != null) {
			content.remove(errorMessage);
			errorMessage = null;
		}

		if (getYAxisColumnName() != null) {
			yAxis = view.getField(getYAxisColumnName());
			// The stored column no longer matches a field, so the chart falls back to the score
			// and clears the choice without firing.
			if (yAxis == null) {
				this.yAxis = view.score;
				yAxisSelector.setText(yAxisSelector.getDefaultLabel());
				vodel.barChartYAxis.setValue(null, false);
			}
		} else {
			yAxis = view.score;
		}
		TreeMapModel model = view.treeMap.getModel();
		DefaultChartModel chartModel = new DefaultChartModel("Return by Category");
		
		CategoryRange<String> rangeCat = new CategoryRange<String>();
		// Opposite extremes, so the first bar added sets both max and min.
		max = -Double.MAX_VALUE;
		min = Double.MAX_VALUE;
		
		// Categories are added in this order: benchmark, average, then one per child.
		addBenchmarkBar(chartModel, rangeCat);
		AbstractTreeMapNode root = (AbstractTreeMapNode) model.getRoot();
		addRootBar(chartModel, rangeCat, root);

		// The chart must exist before addBar runs, because addBar registers per-category highlight
		// styles on it.
		barChart = new BarChart() {
			@Override
			protected void createPopupContent() {
				Chartable currentChartPoint = getCurrentChartPoint();
				if (currentChartPoint instanceof MyChartPoint) {
					MyChartPoint p = (MyChartPoint) currentChartPoint;
					StringBuilder sb = new StringBuilder(Sizes.getScaledHTMLHeader() + "<h2>" + p.fullLabel + " </h2>");
					if (p.child != null) {
						view.createInfoTable(p.child, true, sb);
					} else {
						sb.append("Return is " + ObjectUtil.format(p.score) + "%");
					}
					JLabel l = new JLabel(sb.toString());
					l.setOpaque(false);
					l.setBackground(Color.black);
					EyePanel panel = new EyePanel();
					panel.setUI(new GradientPanelUI(Color.white, ColorService.resultsPopup));
					panel.add(l);
					tip.setContent(panel);
					tip.setBackground(ColorUtil.setAlpha(ColorService.resultsPopup, 150));
				} else {
					tip.setContent(new JLabel("No info"));
				}
			}

			/**
			 * no right context menu!
			 */
			@Override
			protected void doRightContext(MouseEvent e) {

			}
		};

		// avgCount is the mean number of source rows per child. For example, 500 rows over 10
		// children gives 50, and calcColor compares each child's count to it.
		if (root.getChildren() != null) {
			double numChildren = root.getChildCount();
			double avgCount = view.getSource().getRowCount() / numChildren;
			for (Object child : root.getChildren()) {
				addBar(chartModel, rangeCat, child, avgCount);
			}
		}

		// Both extremes are zero only when every bar added has the value 0 after rounding. The
		// chart is then replaced by a message and no axes are built.
		if (NumberUtil.equal(max, min) && NumberUtil.equal(max, 0)) {
			
			// For a pick filter shown on a pick map, the message points at the date range, and its
			// popup is opened through a LazyAction.
			if(Env.getPage() instanceof PickFilterPage && view instanceof PickMapView) {
				this.errorMessage = new JLabel(
						"<HTML>" + Styles.Fonts.s5(
								"When stocks are filtered and returned on the same day, there is no time to evaluate returns </font><br>"
								+ "Use the <font color=blue><b><u>to</u></b></font> popup above to apply the filter 1 month ago instead"));
				final PickMapView map = (PickMapView) view;
				content.add(this.errorMessage);
				
				new LazyAction() {
					@Override
					public void run() {
						map.dateRange.showPopup();
					}
				};
				
			} else {
			
				this.errorMessage = new JLabel(
						"<HTML>" + Styles.Fonts.s5("Your stocks must have distinct values for the score in order for this chart to be meaningful."));

				content.add(this.errorMessage);
			}
			
			
			return;
		}

		// Upper bound: a positive max gets 10% headroom (20 becomes 22), and a negative max leaves
		// the top at 0.
		double maxVal = 0;
		if (max > 0) {
			maxVal = max * 1.1;
		} else if (max == 0) {
			// max is zero
			maxVal = .5;
		}

		if (min < 0) {
			// make a little extra
			min *= 1.1;
		}
		// The padded bounds go through NiceScale, and its nice max and min, rounded to two
		// decimals, become the axis range.
		NumberUtil.NiceScale scale = new NumberUtil.NiceScale(min, maxVal, 10, true);
		max = round(scale.getNiceMax());
		min = round(scale.getNiceMin());

		// min value should always be zero or less
		min = Math.min(min, 0);

		// avoid an empty range
		if (max == min) {
			max += 1;
			min -= 1;
		}
		CategoryAxis xAxis = new CategoryAxis(rangeCat, "Category");

		xAxis.setLabelVisible(false); // hide top label
		xAxis.setTickLabelRotation(Math.PI / 5); // rotate tick labels

		// A chosen column is labelled with the selector's text, otherwise the return label is
		// used.
		String yLabel = getReturnLabel();
		if (this.getYAxisColumnName() != null) {
			yLabel = yAxisSelector.getText();
		}
		NumericAxis yAxis = new NumericAxis(new NumericRange(min, max), yLabel);
		// Percent ticks are used only when the page has no "score" setting and no column is
		// chosen; otherwise values get grouped whole-number ticks.
		if(Env.get("score") == null && this.getYAxisColumnName() == null) {
			yAxis.setNumberFormat("#####.##'%'");
		} else {
			yAxis.setNumberFormat("###,###,###");
		}
		barChart.configureChart(xAxis, yAxis);
		barChart.setRolloverEnabled(true);

		ChartStyle style = createStyle(new Color(0x79a3d6));
		barChart.setHighlightStyle(ChartColor.red.getHighlight(), createStyle(Color.decode("#BD4242")));
		barChart.addModel(chartModel, style);

		content.add(barChart);
		updateUI();
		barChart.setBorder(null);
		barChart.setAllowTickLabelOverlap(true);
		barChart.setAxisLabelPadding(0);
		barChart.setTitleVisible(false);
		barChart.setChartBorder(new LineBorder(Color.blue));
	}

	/**
	 * Aggregates the node over the current yAxis and rounds the value to two decimals. The node's
	 * count against avgCount decides its bar colour, which is registered as a highlight keyed by
	 * the node's full label. The axis shows that label cut by StringUtil.cutOff(name, 15), while
	 * the popup keeps the full one. A node without a label adds no bar and returns null.
	 */
	protected MyChartPoint addBar(DefaultChartModel chartModel, CategoryRange<String> rangeCat, Object child, double avgCount) {
		AbstractTreeMapNode node = (AbstractTreeMapNode) child;
		TickerMapView.Aggregate aggregate = view.getAggregate(node, yAxis);
		
		String name = node.getLabelName();
		if (name != null) {
			String shortName = StringUtil.cutOff(name, 15);
			ChartCategory cat = new ChartCategory(shortName);
			rangeCat.add(cat);
			double value = round(aggregate.value);
			max = Math.max(value, max);
			min = Math.min(value, min);

			/**
			 * Here we set the color based on how many items are in this category
			 */
			Color color = calcColor(avgCount, aggregate);
			Highlight categoryHighlight = new Highlight(node.getLabelName());

			 barChart.setHighlightStyle(categoryHighlight, createStyle(color));
			cat.setHighlight(categoryHighlight);
			MyChartPoint a = new MyChartPoint(cat, node, value, name);
			chartModel.addPoint(a);
			return a;
		}
		return null;
	}

	/**
	 * Adds the benchmark bar only when the ticker table has a spyRow. It reads the chosen column,
	 * or "score", and unlike the other bars the value is not rounded.
	 */
	protected void addBenchmarkBar(DefaultChartModel chartModel, CategoryRange<String> rangeCat) {
		TickerTable ts = view.getSource().getTickerTable();
		if (ts.spyRow != null) {
			String yName = getYAxisColumnName();
			if(yName == null)
				yName = "score";
			
			Double spyReturn = (Double) ts.spyRow[ts.findColumn(yName)];
			max = Math.max(spyReturn, max);
			min = Math.min(spyReturn, min);

			ChartCategory cat = new ChartCategory("SPY", ChartColor.blue.getHighlight());
			rangeCat.add(cat);
			chartModel.addPoint(new MyChartPoint(cat, null, spyReturn, "S&P 500"));
		}
	}

	/**
	 * Adds a grey "average" bar with the root's aggregate over yAxis and keeps the root node for
	 * the popup. A NaN aggregate adds no bar and leaves max/min untouched.
	 */
	protected void addRootBar(DefaultChartModel chartModel, CategoryRange<String> rangeCat, Object child) {
		AbstractTreeMapNode node = (AbstractTreeMapNode) child;
		double value = view.getAggregateValue(node, yAxis);
		

		if(Double.isNaN(value)) {
			//give up - nothing to see here!
			return;
		}
		
		ChartCategory cat = new ChartCategory("average", ChartColor.lightGray.getHighlight());
		
		rangeCat.add(cat);
		double rounded = round(value);
		max = Math.max(rounded, max);
		min = Math.min(rounded, min);

		MyChartPoint point = new MyChartPoint(cat, node, rounded, "average");
		chartModel.addPoint(point);
		
		
	}

	protected String getYAxisColumnName() {
		return vodel.barChartYAxis.getValue();
	}

	/**
	 * Same as the base version except that the LazyAction is built with 500. The chart is always
	 * marked stale, but it is rebuilt now only if its dock is showing.
	 */
	@Override
	protected void onMapRefresh() {
		new LazyAction(500) {

			@Override
			public void run() {
				// mark for update and refresh if visible
				needsUpdate = true;
				if (dock.isShowing())
					startUpdate();
			}

		};

	}

	/**
	 * Rounds to two decimals. For example, 3.14159 becomes 314.159, Math.round gives 314, and the
	 * result is 3.14.
	 */
	protected double round(double value) {
		return Math.round(value * 100) / 100d;
	}

	/**
	 * The more rows a node holds relative to the average, the lower the contrast passed to
	 * getDerivedColor. E.g. count 150 with avgCount 50 gives 3.0, which is not > 3, so 0.3. A ratio of
	 * 0.1 or less keeps 0.9.
	 */
	private Color calcColor(double avgCount, TickerMapView.Aggregate aggregate) {
		double sectorVsAvg = aggregate.count / avgCount;

		Color base = Color.decode("#003f5c");
		float contrast = .9f;
		if (sectorVsAvg > 3)
			contrast = .2f;
		else if (sectorVsAvg > 2)
			contrast = .3f;
		else if (sectorVsAvg > 1.2)
			contrast = .4f;
		else if (sectorVsAvg > .8)
			contrast = .5f;
		else if (sectorVsAvg > .5)
			contrast = .6f;
		else if (sectorVsAvg > .3)
			contrast = .7f;
		else if (sectorVsAvg > .1)
			contrast = .8f;
		// Every bar derives from the same dark base colour, so only the contrast step tells
		// categories apart.
		return ColorUtils.getDerivedColor(base, contrast);
	}

}
