package eye.vodel.common;

import eye.util.EyeMap;
import eye.vodel.ValueVodel;
import eye.vodel.Vodel;

/** Tickers shown as a map; the value is the selected row. */
public class TickerMapVodel extends ValueVodel<EyeMap> {

	public TickerMapVodel(String name) {
		super(name);
	}

	public String getSelectedTickerId() {
		return getValue() == null ? null : (String) getValue().get("TickerId");
	}
}
