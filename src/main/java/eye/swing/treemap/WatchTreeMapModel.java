/*
 * A tree map model whose createLeaf builds WatchLeafs and which keeps the watch view for them to
 * reach.
 */
package eye.swing.treemap;

import com.macrofocus.treemap.AbstractTreeMapNode;
import com.macrofocus.treemap.TreeMapModel;

import eye.transfer.EyeTableModel;

/** A watch map's model: its leaves are WatchLeafs. */
public class WatchTreeMapModel extends TreeMapModel {
    public final WatchMapView view;

    public WatchTreeMapModel(EyeTableModel data, WatchMapView view) {
        super(data);
        this.view = view;
    }

    @Override
    protected AbstractTreeMapNode createLeaf(int row) {
        return new WatchLeaf(this, row);
    }
}
