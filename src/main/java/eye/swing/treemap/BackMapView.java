/*
 * Tree-map view of backtest positions, where each leaf is a position with start and end dates and
 * a return score. setUpField captures the date, trading-day and trade-type fields as the table is
 * read, and both info-table builders use them to show the date range, return, benchmark return
 * over the same dates and a note for pending trades. On a portfolio page createTreeMap also
 * records the share and position-type column indexes and installs the shared portfolio label
 * renderer, which clear detaches again; tooltip titles of leaves then start with a colored
 * position type. gotoPick opens a stock pick page for the date range on portfolio pages and a
 * watch pick page otherwise.
 */
package eye.swing.treemap;

import com.jidesoft.chart.model.DefaultChartModel;
import com.jidesoft.range.CategoryRange;
import com.macrofocus.treemap.AbstractTreeMapNode;
import com.macrofocus.treemap.TreeMapField;
import com.macrofocus.treemap.TreeMapSettings;

import eye.page.folio.PortfolioPage;
import eye.page.stock.BackMapVodel;
import eye.page.stock.FilterPage;
import eye.page.stock.NavService;
import eye.page.stock.StockPickPage;
import eye.page.stock.WatchPickPage;
import eye.service.stock.PosType;
import eye.service.stock.SimPosUtil;
import eye.swing.ColorService;
import eye.swing.Styles;
import eye.swing.common.table.RowFilterTable;
import eye.transfer.EyeTableModel;
import eye.util.DateUtil;
import eye.util.EyeMap;
import eye.util.ObjectUtil;
import eye.util.StringUtil;
import eye.vodel.common.graph.TimeChartVodel;
import eye.vodel.page.Env;

import java.util.Date;

public class BackMapView extends TickerMapView<BackMapVodel> {

    public TreeMapField startDateCol;

    public TreeMapField endDateCol;


    public TreeMapField endTradeType;
    public TreeMapField startTradeType;
    /**
     * Column indexes into table rows, set only by createTreeMap on a portfolio page and read by
     * emitTooltipTitle for leaf rows.
     */
    public int numSharesCol;
    public int endTypeCol;
    public int startTypeCol;

    /**
     * Decided in createTreeMap from the page current at that moment; emitTooltipTitle falls back
     * to the inherited title when false.
     */
    private boolean isPortfolio;

    @Override
    public void clear() {
        super.clear();
        // The renderer is a single shared instance, so the reference to this view is dropped when
        // the view is cleared.
        PortfolioLabelRenderer.get().setView(null);
    }
    @Override
    public void createInfoTable(AbstractTreeMapNode node, boolean group,
            StringBuilder sb)
    {

        boolean full = true;  
        sb.append(" ");
        // Group nodes show the aggregated score as an average; leaves show their own date range,
        // plain return and any extra lines.
        if (group) {
            Double m = getAggregateValue(node, score);
            String text = getColoredScore(m);
            sb.append("<b>Average return is " + text);
        } else {
            double rtn = ((Number) score.getValue(node)).doubleValue();
            Long startTime = (Long) startDateCol.getValue(node);
            Long endTime = (Long) endDateCol.getValue(node);

            sb.append(DateUtil.format(startTime, endTime));
            sb.append(": <b>" + ObjectUtil.format(rtn)+"%</b>");
            emitExtra(node, sb);
        }
        emitPlotTable(node, group, sb, full);  
    }    

    @Override
    public void createInfoTable(Object obj, StringBuilder sb)
    {

        // The score and date fields are unboxed from the row, so the return must be a Double and
        // both dates Long epoch milliseconds.
        double rtn = (Double) getValue(obj, score);
        long startTime = (Long) getValue(obj, startDateCol);
        long endTime = (Long) getValue(obj, endDateCol);

        sb.append(DateUtil.format(startTime, endTime));
        sb.append("<b>: " + getColoredScore(rtn));

        // The benchmark return is measured over the same start and end dates from the current
        // filter page's backtest chart, so it can be read beside the position's return.
        FilterPage fp = (FilterPage)Env.getPage();
        TimeChartVodel chart = fp.backtest.chart;
        double rangeFor = chart.getSource().getRangeFor(chart.getBenchmarkIndex(), 
                new Date(startTime), 
                new Date(endTime));
        emitPlotTable(obj, sb, chart.getBenchmarkColumn(), getColoredScore(rangeFor));
        
        // Pending rows get a note that the figures are estimates.
        if (isPending(obj))
        {
            sb.append("<br>*Results are estimates only, will be updated once the data is available");
        }
    }

    @Override
    protected void createSlaves() {
        pieOverview = new BackPieChartSlave(this, getLabelPrefix() + " Breakdown");
        slaveTable = createTableSlave();
        // Bar chart slave with its own return label and an empty benchmark-bar hook, so no
        // benchmark bar is added.
        barSlave = new BarChartSlave(this) {
            @Override
            public String getReturnLabel() {
                return "Position Returns";
            }
            
            @Override
            protected void addBenchmarkBar(DefaultChartModel model, CategoryRange<String> aggRange) {
            }
        };

        slaveScatter = new ScatterChartSlave(this) {
            @Override
            public String getReturnLabel() {
                return "Position Returns";
            }
        };

        
    }

    @Override
    protected void createTreeMap(EyeTableModel model) {
        assert getSource().getTable() instanceof RowFilterTable;
        super.createTreeMap(model);

        isPortfolio = Env.getPage() instanceof PortfolioPage;
        if (isPortfolio)
        {
            // Indexes are looked up by column name in the model the tree map was built from,
            // matching the rows later fetched by getRowById.
            numSharesCol = model.findColumn("Shares");
            endTypeCol = model.findColumn("End_Type");
            startTypeCol = model.findColumn("Start_Type");
            PortfolioLabelRenderer renderer = PortfolioLabelRenderer.get();
            renderer.setView(this);
            treeMap.getView().setLabelRenderer(renderer);
        }
        
    }
    
    protected String emitColoredModifier(double val, String startType, String endType, int fontSize) {
        // The position type comes from the start and end types plus the share count; its label is
        // emitted as HTML in that type's color at the given font size.
        PosType type = SimPosUtil.getType(startType, endType, val);
        String label = type.getLabel();
        java.awt.Color color = ColorService.Label.getSimPosColor(type);
        return Styles.Fonts.emitHtml(fontSize, label, ColorService.getHTML(color));
    }
    /**
     * Empty hook for subclasses to append extra lines to a leaf's info table.
     */
    protected void emitExtra(AbstractTreeMapNode node, StringBuilder tooltip)
    {
    }
    @Override
    protected String emitTooltipTitle(AbstractTreeMapNode node) {
        if (!isPortfolio)
            return super.emitTooltipTitle(node);

        StringBuilder title = new StringBuilder();
        if (node instanceof TickerLeaf) {
            TickerLeaf l = (TickerLeaf) node;
            // Leaves carry a row id that is looked up in the source table to get the share and
            // type values.
            Object[] row = getRowById(l.rowId);
            String typeStr = emitColoredModifier((Double)row[numSharesCol], 
                    (String)row[startTypeCol], (String)row[endTypeCol], 16);
            title.append(typeStr + " " + super.emitTooltipTitle(node));

        } else 
            title.append(super.emitTooltipTitle(node));

        return title.toString();
    }

    
    public Object[] getRowById(int rowId) {
        return getSource().getTable().getRowById(rowId);
    }
    
    
    
    @Override
    protected String getLabelPrefix() {
        return "Positions ";
    }
    
    
    @Override
    public String getMarketCapText() 
    {

        return "Market Cap when bought";
    }
    
    @Override
    public void gotoPick() {
    	StockPickPage pick;
    	FilterPage p = ((FilterPage) Env.getPage());
    	
        // Portfolio pages open a stock pick page limited to the selected position's start and end
        // dates; other pages open a watch pick page that copies the watchlist and trading model
        // from the current page.
        if (p instanceof PortfolioPage)
        {
            pick = new StockPickPage();
            
            EyeMap value = vodel.getValue();
            long startTime = (Long)getValue(value, startDateCol);
            long endTime= (Long)getValue(value, endDateCol);
            pick.initEndDate = new Date(endTime);
            pick.initStartDate = new Date(startTime);
        }
        else
        {
            pick = new WatchPickPage();
            pick.setTicker(vodel.getSelectedTickerId());

            ((WatchPickPage)pick).watchlist.copyFrom(p);
            ((WatchPickPage)pick).tradingModel.copyFrom(p.getTradingModel());
            
        }
    	
        // Applies in both branches, so the watch pick page gets its ticker set twice.
        pick.setTicker(vodel.getSelectedTickerId());
        NavService.get().goForward(pick);
    }


    @Override
    protected ResultPopup createPopup() {
        // Popup whose run always returns false.
        return new BackMapPopup(this) {
            @Override
            public boolean run() {
                return false; 
            }
        };
    }

    @Override
    protected void maybeShowResults() {
    }

    @Override
    protected void setUpField(TreeMapSettings settings, String name,
            TreeMapField field) {
        // Interning lets the later == comparisons match the string literals, which are interned
        // too.
        name = name.intern(); // speed up string compares
        if (name.equals("Start_Date")) {
            startDateCol = field;
            allDataFields.add(startDateCol);
        } else if (name.equals("End_Date")) {
            endDateCol = field;
            allDataFields.add(endDateCol);
        }
    else if (name=="Trading_Days") {
            plotFields.add(field);
            allDataFields.add(field);
        }
        else if (name=="Start_Trade_Type")
            startTradeType=field;
        else if (name=="End_Trade_Type")
            endTradeType=field;
        else
            super.setUpField(settings, name, field);
    }
    
    @Override
    protected void stealWidgets() {
        super.stealWidgets();
        // After the widgets are taken over, data is reloaded only when the vodel reports a needed
        // time adjustment.
        if (vodel.checkForTimeAdjust())
            vodel.updateData();
    }

    private boolean isPending (Object row){
    	// A row is pending when either its start or end trade type contains "pending".
    	String s = (String)getValue(row, startTradeType);
    	String e = (String)getValue(row, endTradeType);
    	return StringUtil.safeContains(s,"pending") || StringUtil.safeContains(e, "pending");
    }

}
