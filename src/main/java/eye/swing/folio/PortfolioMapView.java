package eye.swing.folio;

import com.macrofocus.treemap.AbstractTreeMapNode;
import com.macrofocus.treemap.TreeMapField;
import com.macrofocus.treemap.TreeMapSettings;

import eye.swing.treemap.BackMapView;
import eye.swing.treemap.ResultPopup;
import eye.util.NumberUtil;

/** Your simplified portfolio positions */   
public class PortfolioMapView extends BackMapView {
	private TreeMapField valueCol;

	@Override
	protected ResultPopup createPopup() {
		return new PortfolioMapPopup(this);
	}
	
	/** Keeps the position size field as the value column */
	protected void setUpField(TreeMapSettings settings, String fName, TreeMapField treeMapField) {
		String n = fName.intern();
		// PositionSize becomes the value column and is added to the data fields directly. All
		// other fields use the default setup.
		if (n.equals("PositionSize")) {
			valueCol = treeMapField;
			allDataFields.add(valueCol);
		}
		else {
			super.setUpField(settings, n, treeMapField);
		}
	}

	/** Adds the position's value to the node's description */ 
	protected void emitExtra(AbstractTreeMapNode node, StringBuilder b) {
		// The value must be a non-null Double. NaN or infinite values add no cash line.
		double value = (Double) valueCol.getValue(node);
		super.emitExtra(node, b);
		if (Double.isFinite(value)) {
			b.append("<br>" + NumberUtil.formatCash(value));
		}
	}
}
