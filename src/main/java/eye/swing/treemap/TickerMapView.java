/*
 * Builds a tree map of the vodel's ticker table and puts it in a split pane beside tabbed
 * companion views. display builds the map, popup, shared header label and companion views, then
 * the split and toolbar. refresh rebuilds only the map and swaps it into the split, so display
 * must run first. createTreeMap passes every field through setUpField, which fills score, id and
 * the two field lists that tooltips and HTML tables read back. A press on a leaf copies its table
 * row into the vodel as a column-to-value map and opens the popup. Leaves are gathered recursively
 * for averages and for clear.
 */
package eye.swing.treemap;

import com.macrofocus.treemap.AbstractTreeMapNode;
import com.macrofocus.treemap.TreeMap;
import com.macrofocus.treemap.TreeMapField;
import com.macrofocus.treemap.TreeMapModel;
import com.macrofocus.treemap.TreeMapSettings;
import com.macrofocus.treemap.TreeMapView;

import eye.page.stock.NavService;
import eye.page.stock.StockPickPage;
import eye.service.stock.TickerService;
import eye.swing.AbstractView;
import eye.swing.ColorService;
import eye.swing.LazyAction;
import eye.swing.common.DataSlave;
import eye.swing.widget.EyePanel;
import eye.swing.widget.MigPanel;
import eye.transfer.EyeTable;
import eye.transfer.EyeTableModel;
import eye.transfer.EyeType;
import eye.util.DateUtil;
import eye.util.EyeMap;
import eye.util.NumberUtil;
import eye.util.ObjectUtil;
import eye.vodel.common.TickerMapVodel;
import eye.vodel.term.TermVodel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

import net.miginfocom.layout.CC;

/**
 * Tickers as a tree map: sized by PositionSize (else MarketCap), coloured by score, grouped by
 * Sector; a click opens the popup of the ticker. Its companion views sit in tabs beside it.
 */
public abstract class TickerMapView<V extends TickerMapVodel> extends AbstractView<V> {
    /** the mean of a column over a node's leaves, and how many leaves */
    public static class Aggregate {
        /**
         * value is NaN when no leaf holds a number, while count includes every leaf, NaN ones too.
         */
        public double value, count;
    }

    /**
     * Replaced on every createTreeMap, so a reference kept elsewhere goes stale after refresh.
     */
    public TreeMap treeMap;
    /** shown in the header of the companion view in sight */
    public Component sharedContent;
    public ResultPopup popup;
    /**
     * Set only when setUpField meets the "score" column and the ticker row id column.
     */
    public TreeMapField score, id;
    public int scoreCol;
    /**
     * allDataFields gets score, plot_ or plot- columns and Float columns; plotFields gets only
     * plot_ or plot- columns. setUpField appends to both, so they must be emptied before a
     * rebuild.
     */
    public List<TreeMapField> allDataFields = new ArrayList<>(), plotFields = new ArrayList<>();
    public BackPieChartSlave pieOverview;
    public DataSlave slaveTable;
    public BarChartSlave barSlave;
    public ScatterChartSlave slaveScatter;
    /**
     * Kept so refresh can put a rebuilt map in as the left component.
     */
    private JSplitPane split;

    /** a toolbar holding the shared panel */
    public static MigPanel createDefaultToolbar(EyePanel shared) {
        MigPanel bar = new MigPanel();
        bar.setBackground(ColorService.almostWhite);
        shared.setOpaque(false);
        // dockEast puts the shared panel at the right end of the bar.
        bar.add(shared, new CC().dockEast());
        return bar;
    }

    @Override
    public void display() {
        setLayout(new BorderLayout());
        // The map, popup and companion views are all made before the split and tabs that hold
        // them.
        createTreeMap(getSource());
        popup = createPopup();
        sharedContent = new JLabel("<html>Colour: " + getScoreLabel());
        createSlaves();
        JTabbedPane tabs = new JTabbedPane();
        // A slave left null gets no tab; the default createSlaves never sets pieOverview. The
        // array order is the tab order.
        for (DataSlave s : new DataSlave[] {pieOverview, slaveTable, barSlave, slaveScatter}) {
            if (s != null) {
                tabs.addTab(s.title, s.icon, s.dock);
            }
        }
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeMap, tabs);
        // Extra width is shared evenly between the map and the tabs.
        split.setResizeWeight(.5);
        add(split);
        stealWidgets();
        maybeShowResults();
    }

    /** Rebuilds the map from the vodel's data. */
    @Override
    public void refresh() {
        // Emptied first because setUpField appends; without this each refresh would list every
        // field twice.
        allDataFields.clear();
        plotFields.clear();
        createTreeMap(getSource());
        // split is created by display, which must have run before refresh.
        split.setLeftComponent(treeMap);
        super.refresh();
    }

    public V getVodel() {
        return vodel;
    }

    public EyeTableModel getSource() {
        return vodel.getSource();
    }

    public EyeTable getTable() {
        return vodel.getTable();
    }

    public DataSlave createTableSlave() {
        return new JTableSlave(this);
    }

    public TreeMapField getField(String name) {
        return treeMap.getModel().getField(name);
    }

    /** the field's value in a row map or a node; null without a field */
    public Object getValue(Object rowOrNode, TreeMapField field) {
        if (field == null) {
            return null;
        }
        // A Map is read by the field's name, for example {"score"=3.5} gives 3.5. Anything else is
        // cast to a tree map node.
        return rowOrNode instanceof Map ? ((Map<?, ?>) rowOrNode).get(field.getName()) : field.getValue((AbstractTreeMapNode) rowOrNode);
    }

    /** Selects the row, quietly, and gives it as column name to value. */
    public EyeMap setValue(TableModel model, int row) {
        EyeMap map = new EyeMap();
        // Every column goes in under the model's own column name, so the map mirrors the whole
        // row.
        for (int c = 0; c < model.getColumnCount(); c++) {
            map.put(model.getColumnName(c), model.getValueAt(row, c));
        }
        vodel.setValue(map, false);
        return map;
    }

    public Aggregate getAggregate(AbstractTreeMapNode node, TreeMapField field) {
        Aggregate a = new Aggregate();
        double sum = 0, n = 0;
        // Example: leaves holding 2, NaN and 4 give count 3 and value 3, which is 6 over the 2
        // numeric leaves. A leaf node yields just itself.
        for (AbstractTreeMapNode leaf : leaves(node, new ArrayList<>())) {
            double v = NumberUtil.toDouble(field.getValue(leaf));
            a.count++;
            if (!Double.isNaN(v)) {
                sum += v;
                n++;
            }
        }
        // With no numeric leaf the mean is NaN instead of a division by zero.
        a.value = n == 0 ? Double.NaN : sum / n;
        return a;
    }

    public Double getAggregateValue(AbstractTreeMapNode node, TreeMapField field) {
        return getAggregate(node, field).value;
    }

    public String getColoredScore(double score) {
        if (Double.isNaN(score)) {
            return "n/a";
        }
        // Example: 12.5 becomes a font tag in getColor(12.5)'s colour around the formatted number
        // and "%"; NaN gives "n/a".
        return "<font color=" + ColorService.getHTML(getColor(score)) + ">" + ObjectUtil.format(score) + "%</font>";
    }

    /** grey at zero, greener above and redder below, full at 20 */
    public Color getColor(double score) {
        if (Double.isNaN(score)) {
            return Color.gray;
        }
        // f is the size of the score as a share of 20, capped at 1. For 10, f is 0.5 and the
        // colour is (0.35, 0.7, 0.35). For -30, f is 1 and the colour is (0.9, 0.15, 0.15). All
        // parts stay between 0.15 and 0.9.
        float f = (float) Math.min(Math.abs(score) / 20, 1);
        return score >= 0 ? new Color(0.55f - f * .4f, 0.55f + f * .3f, 0.55f - f * .4f)
                : new Color(0.55f + f * .35f, 0.55f - f * .4f, 0.55f - f * .4f);
    }

    /** a table of the plotted fields (all data fields when full) for the node */
    public void emitPlotTable(AbstractTreeMapNode node, boolean group, StringBuilder sb, boolean full) {
        sb.append("<table>");
        for (TreeMapField f : full ? allDataFields : plotFields) {
            // A group shows the field's mean over its leaves; a single node shows its own value.
            Object v = group ? getAggregateValue(node, f) : f.getValue(node);
            sb.append("<tr><td>").append(emitHtmlLabel(f.getName())).append("</td><td>").append(text(f, v)).append("</td></tr>");
        }
        sb.append("</table>");
    }

    /** a table of the row's plotted fields, after the given line */
    public void emitPlotTable(Object row, StringBuilder sb, String label, String value) {
        // The caller's value is appended as given, so it may carry HTML such as a coloured score.
        sb.append("<table><tr><td>").append(emitHtmlLabel(label)).append("</td><td>").append(value).append("</td></tr>");
        for (TreeMapField f : plotFields) {
            sb.append("<tr><td>").append(emitHtmlLabel(f.getName())).append("</td><td>").append(text(f, getValue(row, f))).append("</td></tr>");
        }
        sb.append("</table>");
    }

    public boolean showInDropDown(String name) {
        // True only for fields that setUpField put among the data fields.
        return name != null && allDataFields.contains(getField(name));
    }

    public String emitHtmlLabel(String name) {
        return TermVodel.getLabel(name);
    }

    public String emitLongHtmlLabel(String name) {
        return "<b>" + TermVodel.getLabel(name) + "</b> (" + name + ")";
    }

    public String getScoreLabel() {
        return "Return";
    }

    public String getMarketCapText() {
        return "Market Cap";
    }

    public void createInfoTable(AbstractTreeMapNode node, boolean group, StringBuilder sb) {
        // Same choice as in emitPlotTable: a group averages over its leaves, and a NaN score shows
        // as "n/a".
        double s = group ? getAggregateValue(node, score) : NumberUtil.toDouble(score.getValue(node));
        sb.append(group ? "Average " : "").append(getScoreLabel()).append(": ").append(getColoredScore(s));
        emitPlotTable(node, group, sb, false);
    }

    public void createInfoTable(Object row, StringBuilder sb) {
        // Only the score line for a row map; no plot table follows it.
        sb.append(getScoreLabel()).append(": ").append(getColoredScore(NumberUtil.toDouble(getValue(row, score))));
    }

    /** Opens the selected ticker's page. */
    public void gotoPick() {
        StockPickPage p = new StockPickPage();
        p.setTicker(vodel.getSelectedTickerId());
        NavService.get().goForward(p);
    }

    /** Lets go of the leaves and the widgets. */
    public void clear() {
        if (treeMap != null) {
            // Every leaf must be a TickerLeaf, so createModel overrides must build leaves of that
            // type.
            for (AbstractTreeMapNode leaf : leaves((AbstractTreeMapNode) treeMap.getModel().getRoot(), new ArrayList<>())) {
                ((TickerLeaf<?>) leaf).clear();
            }
        }
        // Drops the split and toolbar, so only a new display shows anything again.
        removeAll();
    }

    protected String getLabelPrefix() {
        return "";
    }

    protected abstract ResultPopup createPopup();

    /**
     * pieOverview stays null here, so it gets a tab only if an override sets it.
     */
    protected void createSlaves() {
        slaveTable = createTableSlave();
        barSlave = new BarChartSlave(this);
        slaveScatter = new ScatterChartSlave(this);
    }

    protected TreeMapModel createModel(EyeTableModel model) {
        return new TreeMapModel(model) {
            @Override
            protected AbstractTreeMapNode createLeaf(int row) {
                // Each leaf keeps its table row, which the click handler passes to setValue.
                return new TickerLeaf<>(this, row);
            }
        };
    }

    protected void createTreeMap(EyeTableModel model) {
        TreeMapModel m = createModel(model);
        // colorOf goes through getColor, so map cells and popup text share one palette.
        treeMap = new TreeMap(m, new TreeMapView(m) {
            @Override
            protected Color colorOf(double v) {
                return getColor(v);
            }

            @Override
            public String getToolTipText(MouseEvent e) {
                AbstractTreeMapNode node = getNodeAt(e.getPoint());
                // Over empty space no tooltip shows.
                if (node == null) {
                    return null;
                }
                StringBuilder sb = new StringBuilder("<html>" + emitTooltipTitle(node) + "<br>");
                createInfoTable(node, false, sb);
                return sb.toString();
            }
        });
        TreeMapSettings settings = m.getSettings();
        // Every field is set up before size is chosen and before build, so group, label, colour
        // and size all apply.
        for (TreeMapField f : m.getFields()) {
            setUpField(settings, f.getName(), f);
        }
        // PositionSize wins when the table has that column; otherwise size is the MarketCap field.
        settings.size = getField(getTable().containsColumn("PositionSize") ? "PositionSize" : "MarketCap");
        m.build();
        TreeMapView view = treeMap.getView();
        // A non-null tooltip text registers the view with Swing's tooltip manager, so
        // getToolTipText above is asked on hover.
        view.setToolTipText("");
        view.setLabelRenderer(new TickerLabelRenderer<>());
        view.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                AbstractTreeMapNode leaf = view.getNodeAt(e.getPoint());
                // Presses on empty space do nothing. The row is selected before the popup shows,
                // so the popup sees the new value.
                if (leaf != null) {
                    setValue(getSource(), ((TickerLeaf<?>) leaf).tableRow);
                    popup.show(view, e.getX(), e.getY());
                }
            }
        });
    }

    protected String emitTooltipTitle(AbstractTreeMapNode node) {
        return "<b>" + node.getLabelName() + "</b>";
    }

    /** Shows the popup of a ticker already selected. */
    protected void maybeShowResults() {
        // Only when the vodel already holds a value; the popup is then placed at the map's centre.
        if (vodel.getValue() != null) {
            new LazyAction() {
                @Override
                public void run() {
                    popup.show(treeMap, treeMap.getWidth() / 2, treeMap.getHeight() / 2);
                }
            };
        }
    }

    /** score colours; Sector groups; Company labels; numbers and plot_ columns are data */
    protected void setUpField(TreeMapSettings settings, String name, TreeMapField field) {
        // Checks run in order and a name takes only its first match. A Float column named Sector
        // becomes the group, not a data field. Score is a data field but never a plot field.
        if (name.equals("score")) {
            score = field;
            scoreCol = field.getIndex();
            settings.color = field;
            allDataFields.add(field);
        } else if (name.equals(TickerService.ROW_ID)) {
            id = field;
        } else if (name.equals("Sector")) {
            settings.group = field;
        } else if (name.equals("Company")) {
            settings.label = field;
        } else if (name.startsWith("plot_") || name.startsWith("plot-")) {
            plotFields.add(field);
            allDataFields.add(field);
        } else if (getTable().getColumnTypes().get(field.getIndex()) == EyeType.Float) {
            allDataFields.add(field);
        }
    }

    /** Puts the shared content in the map's own toolbar. */
    protected void stealWidgets() {
        // The shared content goes into this view's own toolbar along the top.
        EyePanel shared = new EyePanel();
        shared.add(sharedContent);
        add(createDefaultToolbar(shared), BorderLayout.NORTH);
    }

    private static List<AbstractTreeMapNode> leaves(AbstractTreeMapNode node, List<AbstractTreeMapNode> into) {
        // A node with no children is a leaf. Nodes are visited depth first in child order.
        if (node.getChildCount() == 0) {
            into.add(node);
        }
        for (Object c : node.getChildren()) {
            leaves((AbstractTreeMapNode) c, into);
        }
        return into;
    }

    /** dates as dates, numbers alike */
    private String text(TreeMapField f, Object v) {
        // DateOnly columns go through toDate and then "MMM d, yyyy"; numbers go through
        // ObjectUtil.format; anything else through String.valueOf, so null shows as "null".
        return getTable().getColumnTypes().get(f.getIndex()) == EyeType.DateOnly ? DateUtil.format(DateUtil.toDate(v))
                : v instanceof Number ? ObjectUtil.format(((Number) v).doubleValue()) : String.valueOf(v);
    }
}
