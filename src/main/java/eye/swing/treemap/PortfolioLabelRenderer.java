/*
 * Renders treemap labels for portfolio positions. Each render looks up the leaf's row in the view
 * given to setView, picks a colour from the position type, and marks pending positions in the
 * detail text. paintComponent then draws with that colour, adding a translucent white outline
 * unless the colour is the same object as mainColor. baseColor is shared state: it is set during
 * the render call and read by the following paint.
 */
package eye.swing.treemap;

import com.macrofocus.treemap.TreeMapField;
import com.macrofocus.treemap.TreeMapView;

import eye.service.stock.PosType;
import eye.service.stock.SimPosUtil;
import eye.swing.ColorService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

import org.jdesktop.swingx.color.ColorUtil;

public class PortfolioLabelRenderer extends TickerLabelRenderer<TickerLeaf> {

	/**
	 * A single shared renderer is used, so baseColor always reflects the most recently rendered
	 * leaf.
	 */
	private static PortfolioLabelRenderer instance=new PortfolioLabelRenderer();
	/**
	 * White at alpha 140 of 255, drawn around labels whose colour differs from mainColor.
	 */
	private final Color outline=ColorUtil.setAlpha(Color.white, 140);

    public static PortfolioLabelRenderer get() {
        return instance;
    }

	private BackMapView view;
	private Color baseColor;

	@Override
	public JLabel getTreeMapLabelRendererComponent(
			TreeMapView treeMapView,
			TreeMapField field, Object value, Dimension dimension) {
		super.getTreeMapLabelRendererComponent(treeMapView, field, value, dimension);
		// setView must have been called before the first render, since the row lookup goes through
		// view.
		Object[] row = view.getRowById(leaf.rowId);
		if (row==null) {
			assert false: leaf.rowId + "(" + leaf.value+ ")  should never be null";
			baseColor=Color.gray;
			return this;
		}
		PosType posType = SimPosUtil.getType(row);
		baseColor= ColorService.Label.getSimPosColor(posType);
		// The contains check stops the re-render below from recursing a second time, because the
		// detail already holds "Pending" after the first prefix.
		if (posType.isPending() && !leaf.detail.contains("Pending")) {
			leaf.detail = "Pending " + leaf.detail;
			return getTreeMapLabelRendererComponent(treeMapView, field, value, dimension);
		}
		return this;
	}


	@Override
	public void paintComponent(Graphics g) {
		if (getText()==null)
			return;
		if (baseColor==mainColor) {
			paintMe(g, baseColor, null);
		} else {
			this.paintMe(g, baseColor, outline);
		}
	}

	public void setView(BackMapView view) {
		this.view = view;
	}
}
