/*
 * Draws a pie of the tree map's top-level groups. update sums each group's leaves into names and
 * sizes, using the absolute values of the size field, or a count of 1 per leaf when no size field
 * is set. The paint then draws one slice per group, starting at 90 degrees, with a coloured legend
 * to the right. The slices reflect only what the last update collected.
 */
package eye.swing.treemap;

import com.macrofocus.treemap.AbstractTreeMapNode;
import com.macrofocus.treemap.TreeMapField;

import eye.util.NumberUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/** A pie of the map's groups, each slice its share of the sizes (their magnitudes). */
public class BackPieChartSlave extends PickMapSlave {
    private final List<String> names = new ArrayList<>();
    private final List<Double> sizes = new ArrayList<>();

    public BackPieChartSlave(TickerMapView view, String title) {
        super(view, title, "pie-chart.png");
    }

    @Override
    protected void init() {
        super.init();
        content.center(new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                double total = sizes.stream().mapToDouble(Double::doubleValue).sum();
                // d is the pie's diameter: the width less 160 for the legend, against the height,
                // less a 20 margin. For a 500x300 panel, min(340, 300) - 20 = 280.
                int d = Math.min(getWidth() - 160, getHeight()) - 20, at = 90;
                // Nothing is drawn when every size is 0 or the panel is too small.
                for (int i = 0; i < sizes.size() && total > 0 && d > 0; i++) {
                    // Each arc is rounded on its own, so the slices together may miss 360 by a
                    // degree or so.
                    int arc = (int) Math.round(sizes.get(i) / total * 360);
                    g.setColor(Color.getHSBColor(i / (float) sizes.size(), .5f, .85f));
                    g.fillArc(10, 10, d, d, at, arc);
                    g.fillRect(d + 20, 14 + i * 18, 10, 10);
                    g.setColor(Color.black);
                    // The share is rounded to one decimal: a third gives round(333.3) / 10.0 =
                    // 33.3.
                    g.drawString(names.get(i) + " " + NumberUtil.formatAsPercent(Math.round(sizes.get(i) / total * 1000) / 10.0), d + 34, 24 + i * 18);
                    at += arc;
                }
            }
        });
    }

    @Override
    protected void update() {
        names.clear();
        sizes.clear();
        TreeMapField size = view.treeMap.getModel().getSettings().size;
        for (Object g : ((AbstractTreeMapNode) view.treeMap.getModel().getRoot()).getChildren()) {
            AbstractTreeMapNode group = (AbstractTreeMapNode) g;
            double sum = 0;
            // A group with no children counts itself as its only leaf.
            for (Object leaf : group.getChildCount() == 0 ? List.of(group) : group.getChildren()) {
                double v = size == null ? 1 : Math.abs(NumberUtil.toDouble(size.getValue((AbstractTreeMapNode) leaf)));
                // A NaN value adds nothing to the group's sum.
                sum += Double.isNaN(v) ? 0 : v;
            }
            names.add(group.getLabelName());
            sizes.add(sum);
        }
        repaint();
    }
}
