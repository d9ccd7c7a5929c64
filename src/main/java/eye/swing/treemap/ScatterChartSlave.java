/*
 * Shows a scatter chart of two table columns on the map page, with a header of axis, colour,
 * regression, outlier and transparency controls. createScatterChart reads the axis choices from
 * the vodel and replaces invalid ones with defaults. It then builds a ScatterChartModel through
 * createChartModel and getAxis, and swaps the new chart into content. Header controls change
 * shared state (threshold, alphaIndex, the outlier checkbox) and then rebuild the chart.
 * setupHeader must run before any chart is built, because getAxis reads the ignoreOutliers
 * checkbox it creates.
 */
package eye.swing.treemap;

import com.jidesoft.chart.axis.Axis;
import com.jidesoft.chart.axis.DefaultNumericTickCalculator;
import com.jidesoft.chart.model.ChartModel;
import com.jidesoft.chart.util.Pair;
import com.macrofocus.treemap.TreeMapField;

import eye.EyeConstants;
import eye.swing.ColorService;
import eye.swing.EyeButton;
import eye.swing.SwingRenderingService;
import eye.swing.common.graph.ScatterChart;
import eye.swing.common.graph.ScatterChartModel;
import eye.swing.common.graph.ScatterPoint;
import eye.swing.pick.PickMapView;
import eye.transfer.EyeTable;
import eye.transfer.EyeTableUtil;
import eye.transfer.EyeType;
import eye.util.NumberUtil;
import eye.util.UserException;
import eye.util.logging.Log;
import eye.util.swing.EyeBalloonTip;
import eye.util.swing.ImageUtil;
import eye.vodel.common.TickerMapVodel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.CC;

/**
 * map page scatter info
 */
public class ScatterChartSlave extends PickMapSlave {
    /**
     * Replaced on every rebuild; the previous instance is first removed from content.
     */
    public ScatterChart scatterChart;

    public JLabel details;
    EyeBalloonTip linePopup;
    JCheckBox ignoreOutliers;
    private ScatterChartModel chartModel;
    /**
     * -1 means no choice has been made yet and the chart uses 0.6. The transparency button steps
     * through 0 to 4 and then wraps back to 0.
     */
    private int alphaIndex = -1;
    private final float[] alphaChoices = {.05f, .1f, .2f, .4f, .8f};
    /**
     * Percentage trimmed from each end when outliers are ignored; right-clicking the checkbox
     * cycles it through 1, 5 and 10.
     */
    private int threshold = 1;
    int labelCol;


    public ScatterChartSlave(final TickerMapView view) {
        super(view, view.getLabelPrefix() + "Scatter", "scatter-chart.png");
        DEBUG = false;
        // The cubic regression is only a default, so a value the user already chose is kept.
        if (vodel.scatterRegression.getValue() == null) {
            // Defaults
            vodel.scatterRegression.setValue("cubic", false);
        }
    }


    /**
     * The report flag decides whether an equal x and y choice is reported to the user. update
     * passes true, while the checkbox handlers pass false.
     */
    public void createScatterChart(boolean report) {
        if (scatterChart != null) {
            content.remove(scatterChart);
            scatterChart = null;
        }

        String xMetric = vodel.scatterChartX.getValue();
        String yMetric = vodel.scatterChartY.getValue();
        String cMetric = vodel.scatterChartColor.getValue();

        // Choices that can't be shown in the drop-down are reset. An empty x is filled in below,
        // colour becomes EyeConstants.UNUSED, and y becomes "score".
        if (!view.showInDropDown(xMetric)) {
            xMetric=null;
        }

        if (!view.showInDropDown(cMetric)) {
            cMetric=EyeConstants.UNUSED;
            vodel.scatterChartColor.setValue(cMetric, false);
        }

        if (!view.showInDropDown(yMetric)) {
            yMetric="score";
            vodel.scatterChartY.setValue(yMetric, false);
        }

        EyeTable t = vodel.getSource().getTable();
        if ((xMetric!=null) && !t.containsColumn(xMetric)) {
            xMetric=null;
        }
        // The x fallback order is: the first Float column filtered by the popup, then MarketCap if
        // it has values, then Trading_Days if present, and otherwise the table's last column.
        if (xMetric==null) {
            // prefer the first float column filtered by the popup
            if (view instanceof PickMapView) {
                for (TreeMapField field : ((PickMapView<?>) view).filteredByPopup) {
                    int idx=field.getIndex();
                    if (view.getTable().getColumnTypes().get(idx).equals(EyeType.Float)) {
                        xMetric=field.getName();
                        break;
                    }
                }
            }
			if (xMetric==null) {
				if (EyeTableUtil.hasValue(t, "MarketCap")) {
					xMetric= "MarketCap";
				} else if (t.containsColumn("Trading_Days")) {
					xMetric= "Trading_Days";
				} else {
					xMetric=t.getColumnNames().get(t.getColumnCount()-1);
				}
			}
            vodel.scatterChartX.setValue(xMetric, false);
        }

        // Equal x and y metrics produce no chart at all; the old chart has already been removed
        // above.
        if (!xMetric.equals(yMetric)) {
            // Score values are shown with a percent suffix in the line popup.
            String ySuffix = yMetric.equals("score") ? "%" : "";

            chartModel = createChartModel(xMetric, yMetric);
            // The popup depends on what is nearest. A point reuses the view's popup and selects
            // that row in the view. A regression line instead shows the selected position and a
            // slope in linePopup.
            scatterChart = new ScatterChart(vodel.scatterRegression.getValue()) {
                @Override
                public void createPopupContent() {
                    assert ScatterChartSlave.this.scatterChart == this;
                    ChartModel nearest = ScatterChartSlave.this.scatterChart.nearest;
                    if (!isShowing()) {
                        return;
                    }
                    if (nearest == null) {
                        Log.warning("What happened to our model?");
                        return;
                    }
                    if (nearest instanceof ScatterChartModel) {
                        // a point is nearest
                        tip = ScatterChartSlave.this.view.popup;
                        final ScatterPoint selected = (ScatterPoint)
                                ScatterChartSlave.this.scatterChart.selection.getSelected();
                        ScatterChartSlave.this.view.setValue(ScatterChartSlave.this.vodel.getSource(), selected.index);
                        ScatterChartSlave.this.linePopup.setVisible(false);
                    } else {
                        ScatterChartSlave.this.view.popup.setVisible(false);
                        // The slope is computed by NumberUtil.calcSlope from the line's first
                        // point and the selected position, and is shown as Rise/Run.
                        double xVal = selection.getSelected().getX().position();
                        double y0 = selection.getSelected().getY().position();
                        double riserun = NumberUtil.calcSlope(nearest.getPoint(0).getX().position(), xVal,
                                nearest.getPoint(0).getY().position(), y0);

                        ScatterChartSlave.this.linePopup.setContent(new JLabel(String.format("<HTML>Point: (%s, %s), Rise/Run %s;",
                                NumberUtil.formatWithUnits(xVal), NumberUtil.formatWithUnits(y0)+ySuffix,
                                NumberUtil.formatWithUnits(riserun))));
                        tip = ScatterChartSlave.this.linePopup;
                    }

                }

            };
            // A fresh blue line popup is made for each chart; createPopupContent hides it whenever
            // a point is chosen.
            linePopup = new EyeBalloonTip();
            linePopup.setColor(Color.blue);
            linePopup.setContent(new JLabel("<HTML>Represents a  regression line"));

            if (yMetric.equals("score")) {
                chartModel.yAxis.setLabel(getReturnLabel());
            }
            scatterChart.chartModel = chartModel;
            // For example, after three clicks of the transparency button alphaIndex is 2, so the
            // dots use 0.2.
            float alpha = .6f;
            if (alphaIndex >= 0) {
                alpha = alphaChoices[alphaIndex];
            }
            scatterChart.configureChart(chartModel.xAxis, chartModel.yAxis, vodel.getSource(), alpha);

            content.add(scatterChart, BorderLayout.CENTER);
            // A hidden panel skips the refresh.
            if (isShowing()) {
                refresh();
            }
        } else {
            if (report) {
                SwingRenderingService.get().report("Scatter Charts must have distinct values for x and y");
            }
        }
    }


    @Override
    public void init() {
        super.init();
        // setupHeader runs before startUpdate so that ignoreOutliers exists when the first chart
        // is built.
        setupHeader();
        startUpdate();
        // A screenshot is offered only when the chart model has a non-empty y range; otherwise the
        // callable returns null.
        dock.screenshot = new Callable<JComponent>() {
            @Override
            public JComponent call() throws Exception {
                if (chartModel!=null && chartModel.getYRange().size() > 0) {
                    return content;
                }
                return null;
            }
        };
    }


    @Override
    public void setOutOfDate(boolean b) {
        super.setOutOfDate(b);
        // The chart is disabled while its data is out of date.
        if (scatterChart !=null)
            scatterChart.setEnabled(!b);
    }






    public void setTooltipOnOutliers() {
        ignoreOutliers.setToolTipText("<HTML> Throw out results in the top and bottom " + threshold + "% <br> <i>Right click to cycle through 1%,5%,10%");

    }


    @Override
    public void update() {
        // The constructor sets DEBUG to false, so the header is only rebuilt here if DEBUG is
        // switched on later.
        if (DEBUG) {
            header.removeAll();
            setupHeader();
            if (isDebug()) {
                addDebug();
            }
        }

        createScatterChart(true);
    }

    // builds the scatter model for the given x and y columns
    protected ScatterChartModel createChartModel(String xMetric, String yMetric) {

        ScatterChartModel model = new ScatterChartModel("scatter chart", vodel.getSource());

        model.xAxis = getAxis(xMetric);
        model.yAxis = getAxis(yMetric);

        String cAxisName = vodel.scatterChartColor.getValue();
        int refCol = vodel.getSource().findColumn("Ticker");
        model.populate(vodel.getSource().findColumn(xMetric), vodel.getSource().findColumn(yMetric), refCol, cAxisName);


        return model;
    }

    /**
     * returns an axis object containing range data for the map
     *
     * @param metric the metric to get range data
     * @return the padded axis for the metric
     */
    private Axis getAxis(String metric) {

        double min, max;
        int begin = 0, end;
        if (ignoreOutliers.isSelected()) {
            double[] vals = vodel.getSource().createDoubleColumn(metric);
            Arrays.sort(vals);

            // NaNs sort last, find the largest real value
            end = vals.length;
            double val = Double.NaN;
            // A column holding only NaN drives end below zero and raises a UserException.
            while (Double.isNaN(val)) {
                --end;
                if (end < 0) {

                    val = 100;
                    throw new UserException("No usable points can be plotted using column " + metric, true);
                }
                val = vals[end];
            }

            // This uses integer division over the real values, NaN left out. For example, 250 values
            // at 5% gives 12, so 12 values are dropped from each end. With 10 values at 5% it gives
            // 0, so nothing is dropped.
            int toss = threshold * (end + 1) / 100;
            begin = toss;
            end -= toss;
            min = vals[begin];
            max = vals[end];
        } else {
            Pair<Double, Double> p = vodel.getRange(metric);
            if (p == null) {
                throw new UserException("Uh oh, we do not have enough data points to create a scatter chart.", true);
            }
            min = p.getFirst();
            max = p.getSecond();
            begin = 0;
            end = vodel.getTable().getRowCount() - 1;
        }


        // For example, values from 3 to 13.5 give a range of 10.5 and a pad of about 1.05. Because
        // 3 is positive and below the range, the axis starts at -1.05, just under zero, and ends
        // at ceil(14.55) = 15.
        double rangeSpace = Math.abs(max - min);
        double pad = .1f * (rangeSpace);

        if (min > 0 && min < rangeSpace) {
            min = -pad;
            max = Math.ceil(max + pad);
        } else {
            // For example, values from 50 to 75 give a pad of about 2.5, so the axis runs from
            // floor(47.5) = 47 to ceil(77.5) = 78. Rounding happens only when the range exceeds 1.
            min = min - pad;
            max = max + pad;
            if (rangeSpace > 1) {
                min = Math.floor(min);
                max = Math.ceil(max);
            }

        }

        // A single repeated value gives zero range and zero pad. For example, all values of 5
        // become an axis from 4 to 6.
        if (min == max) {
            min -= 1;
            max += 1;
        }

        Axis axis = new Axis(min, max);
        axis.setLabel("<HTML>" + view.emitHtmlLabel(metric));
        ((DefaultNumericTickCalculator) axis.getTickCalculator())
                .setNumberFormat(NumberUtil.UNIT_FORMAT);
        return axis;
    }


    private void setupHeader() {
        TickerMapVodel vodel = view.getVodel();
        // Outlier trimming starts switched on only when the source has more than 10 rows.
        boolean b = vodel.getSource().getRowCount() > 10;
        ignoreOutliers = new JCheckBox("<HTML>Ignore <br>Outliers", b);
        setTooltipOnOutliers();
        ignoreOutliers.setBackground(ColorService.transparent);
        ignoreOutliers.setOpaque(false);
        ignoreOutliers.setForeground(Color.decode(ColorService.mapToolbarLabel));
        ignoreOutliers.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggling the checkbox rebuilds the chart so that getAxis picks up the new state.
                createScatterChart(false);
            }
        });
        ignoreOutliers.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    if (threshold == 1) {
                        threshold = 5;
                    } else if (threshold == 5) {
                        threshold = 10;
                    } else {
                        threshold = 1;
                    }
                    setTooltipOnOutliers();
                    createScatterChart(false);

                }
            }
        });

        // The supplier returns a fresh CC for each button, because CC methods change the object
        // they are called on and cell settings would otherwise carry over between buttons.
        Supplier<CC> cc = () -> new CC().width("80px").growX().growY().growPrioX(0).gapAfter("5:10:20");
        header.add(new MapAxisButton(vodel.scatterChartX, this), cc.get().cell(0, 0));
        header.add(new MapAxisButton(vodel.scatterChartY, this), cc.get().cell(1, 0));

        header.add(new MapColorButton(vodel.scatterChartColor, this), cc.get().cell(5, 0));
        header.add(sharedWrapper, new CC().growPrioX(1000).alignX("center").cell(2, 0).pushX());

        header.add(ignoreOutliers, new CC().spanY());


        header.add(new RegressionButton(vodel.scatterRegression, this), new CC().width("70px"));
        // If the icon fails to load, the failure is logged and only the transparency button is
        // left out; the rest of the header stays in place.
        try {
            ImageIcon icon = ImageUtil.getIcon("transparent.jpg", 20);
            EyeButton alpha = new EyeButton(icon, "<HTML>Adjust Transparency of dots <br> Will cycle between 0.1 to 1") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    alphaIndex++;
                    if (alphaIndex >= alphaChoices.length) {
                        alphaIndex = 0;
                    }
                    // update rebuilds the chart so that the new alphaIndex takes effect.
                    ScatterChartSlave.this.update();
                }
            };
            header.add(alpha, new CC().gapBefore("0:10:10").gapAfter("0:10:10"));
        } catch (Throwable f) {
            Log.warning(f);
        }


    }

}
