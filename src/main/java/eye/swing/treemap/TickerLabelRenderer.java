/*
 * A tree map label renderer that reuses one JLabel. Each call stores the leaf and sets centred
 * HTML text with its value in bold over its detail. Painting draws that text in mainColor; paintMe
 * can first fill a rounded box in an outline colour behind it.
 */
package eye.swing.treemap;

import com.macrofocus.treemap.TreeMapField;
import com.macrofocus.treemap.TreeMapLabelRenderer;
import com.macrofocus.treemap.TreeMapView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** Paints a leaf's symbol over its detail, centred. */
public class TickerLabelRenderer<L extends TickerLeaf> extends JLabel implements TreeMapLabelRenderer {
    public L leaf;
    public Color mainColor = Color.white;

    public TickerLabelRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    @SuppressWarnings("unchecked")
    public JLabel getTreeMapLabelRendererComponent(TreeMapView view, TreeMapField field, Object value, Dimension size) {
        leaf = (L) value;
        // A leaf whose value is null, as after TickerLeaf.clear, gets no text.
        setText(leaf.value == null ? null : "<html><center><b>" + leaf.value + "</b><br>" + leaf.detail);
        return this;
    }

    @Override
    public void paintComponent(Graphics g) {
        paintMe(g, mainColor, null);
    }

    /** the text in the colour, over a rounded box in the outline colour when there is one */
    public void paintMe(Graphics g, Color text, Color outline) {
        if (outline != null) {
            // The box is the preferred size padded by 6 wide and 2 high, capped at the label size
            // and centred. For a 100x40 label with a 50x16 preferred size, it is 56x18 at (22,
            // 11).
            int w = Math.min(getWidth(), getPreferredSize().width + 6), h = Math.min(getHeight(), getPreferredSize().height + 2);
            g.setColor(outline);
            ((Graphics2D) g).fillRoundRect((getWidth() - w) / 2, (getHeight() - h) / 2, w, h, 8, 8);
        }
        // The colour is set before super.paintComponent, so the text paints in the colour passed
        // in.
        setForeground(text);
        super.paintComponent(g);
    }
}
