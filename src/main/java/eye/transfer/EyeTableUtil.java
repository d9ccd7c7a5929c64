package eye.transfer;

import eye.util.NumberUtil;

public class EyeTableUtil {
	/** true when the column exists and some row holds a value other than null or NaN */
	public static boolean hasValue(EyeTable t, String col) {
		int c = t.findColumn(col);
		if (c == -1) {
			return false;
		}
		for (Object[] row : t.getRows()) {
			Object v = row[c];
			if (v != null && !(v instanceof Number && Double.isNaN(NumberUtil.toDouble(v)))) {
				return true;
			}
		}
		return false;
	}
}
