package eye.swing.treemap;

import com.macrofocus.treemap.TreeMapModel;

import eye.vodel.ValueVodel;

/** Orders the map's rectangles by a column, largest first (by size when none is chosen). */
public class MapSortBy extends MapAxisButton {
    private final TickerMapView<?> view;

    public MapSortBy(TickerMapView<?> view) {
        super(new ValueVodel<>(), view.barSlave);
        this.view = view;
    }

    @Override
    public boolean run(String value) {
        TreeMapModel model = view.treeMap.getModel();
        model.getSettings().sort = view.getField(value);
        model.build();
        view.treeMap.repaint();
        view.getVodel().refresh();
        return true;
    }

    @Override
    protected String getDefaultLabel() {
        return "sort by size";
    }
}
