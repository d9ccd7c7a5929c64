package eye.page.stock;

import eye.service.stock.SimPosUtil;
import eye.transfer.EyeTable;
import eye.util.DateUtil;
import eye.vodel.common.TickerMapVodel;
import eye.vodel.page.Env;

import java.util.Date;

/**
 * The positions of a backtest or portfolio, as a map; its data goes stale at midnight. A
 * simulator's trade table sets SimPosUtil's columns.
 */
public class BackMapVodel extends TickerMapVodel {
	private Date loadedOn;

	public BackMapVodel(String name) {
		super(name);
	}

	@Override
	public void setTable(EyeTable table) {
		super.setTable(table);
		if (table.containsColumn(SimPosUtil.SHARES_COL)) {
			SimPosUtil.updateColumns(getTable());
		}
		loadedOn = DateUtil.getPureDate();
	}

	/** true once the day has changed since the data was loaded */
	public boolean checkForTimeAdjust() {
		return loadedOn != null && !loadedOn.equals(DateUtil.getPureDate());
	}

	/** Loads the page anew. */
	public void updateData() {
		Env.getPage().reload();
	}
}
