package eye.swing.table;

import eye.util.DateUtil;
import eye.util.ObjectUtil;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/** Shows dates and numbers plainly; onAction may take a click on a cell. */
public class EyeCellRenderer extends DefaultTableCellRenderer {
	protected final EyeTableWidget widget;

	public EyeCellRenderer(EyeTableWidget widget) {
		this.widget = widget;
	}

	/** true when the click on the cell is handled here */
	public boolean onAction(int row, int col) {
		return false;
	}

	@Override
	protected void setValue(Object v) {
		if (v instanceof Date) {
			v = DateUtil.format((Date) v);
		} else if (v instanceof Double) {
			v = ((Double) v).isNaN() ? "" : ObjectUtil.format((Double) v);
		}
		super.setValue(v);
	}
}
