/*
 * Adds the watchlist's action and position-type columns to the ticker map. It takes them in
 * setUpField before the base class sees them, so they are neither data nor plot fields. Its model
 * builds WatchLeafs, whose fullValue is added to the tooltip title. getTableRowColor reads the raw
 * action of a row id and turns buy and sell signals into green and red.
 */
package eye.swing.treemap;

import com.macrofocus.treemap.AbstractTreeMapNode;
import com.macrofocus.treemap.TreeMapField;
import com.macrofocus.treemap.TreeMapModel;
import com.macrofocus.treemap.TreeMapSettings;

import eye.page.stock.FilterPage;
import eye.service.stock.Signal;
import eye.transfer.EyeTableModel;
import eye.vodel.common.TickerMapVodel;
import eye.vodel.page.Env;

import java.awt.Color;

/** A watchlist's tickers as a map, with the trading model's action for each. */
public class WatchMapView extends TickerMapView<TickerMapVodel> {
    public TreeMapField action, positionType;

    /** green for a buy, red for a sell, else none */
    public Color getTableRowColor(Integer rowId) {
        Object[] row = getSource().getTable().getRowById(rowId);
        // A missing row or a table without an action column counts as hold and gets no colour.
        Object a = row == null || action == null ? null : row[action.getIndex()];
        Signal s = a == null ? Signal.hold : Signal.parse((String) a);
        return s == Signal.buy ? Color.green : s == Signal.sell ? Color.red : null;
    }

    /** Puts the watchlist's name in the leaf's detail. */
    public void getWatchlistLabel(WatchLeaf leaf) {
        // The current page must be a FilterPage, or the cast throws.
        leaf.detail = "in " + ((FilterPage) Env.getPage()).watchlist.getValue();
    }

    @Override
    protected TreeMapModel createModel(EyeTableModel model) {
        return new WatchTreeMapModel(model, this);
    }

    @Override
    protected String emitTooltipTitle(AbstractTreeMapNode node) {
        // With no fullValue the title stays bare.
        String action = ((WatchLeaf) node).fullValue;
        return super.emitTooltipTitle(node) + (action == null ? "" : ": " + action);
    }

    @Override
    protected ResultPopup createPopup() {
        return new eye.swing.pick.TickerMapPopup(this);
    }

    @Override
    protected void setUpField(TreeMapSettings settings, String name, TreeMapField field) {
        if (name.equals("action")) {
            action = field;
        } else if (name.equals("position-type")) {
            positionType = field;
        } else {
            super.setUpField(settings, name, field);
        }
    }
}
