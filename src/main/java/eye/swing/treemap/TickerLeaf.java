package eye.swing.treemap;

import com.macrofocus.treemap.AbstractTreeMapNode;
import com.macrofocus.treemap.TreeMapField;
import com.macrofocus.treemap.TreeMapModel;

import eye.service.stock.TickerService;
import eye.util.NumberUtil;
import eye.util.ObjectUtil;

/** A ticker's rectangle: value is its symbol, detail its score. */
public class TickerLeaf<M extends TreeMapModel> extends AbstractTreeMapNode {
    public M mapModel;
    /** the row's id in the ticker table */
    public int rowId;
    /** the row's index in the map's table */
    public final int tableRow;
    public String value, detail;

    public TickerLeaf(M mapModel, int row) {
        super(row);
        this.mapModel = mapModel;
        tableRow = row;
        rowId = ((Number) mapModel.getField(TickerService.ROW_ID).getValue(this)).intValue();
        value = String.valueOf(mapModel.getField("Ticker").getValue(this));
        TreeMapField score = mapModel.getField("score");
        double s = score == null ? Double.NaN : NumberUtil.toDouble(score.getValue(this));
        detail = Double.isNaN(s) ? "" : ObjectUtil.format(s) + "%";
    }

    public void clear() {
        value = null;
        detail = null;
    }
}
