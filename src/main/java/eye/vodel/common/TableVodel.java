package eye.vodel.common;

import eye.util.LinkedEyeMap;
import eye.vodel.ValueVodel;
import eye.vodel.Vodel;
import eye.vodel.common.screen.ButtonVodel;

import java.util.List;
import java.util.Map;

/** A table from its source; the value is the selected row as column name to value. */
public class TableVodel extends ValueVodel<LinkedEyeMap<Object>> {
	public List<ButtonVodel> rowButtons;
	public Runnable rowSelectedAction;
	public boolean usePopup;

	public TableVodel(String name) {
		super(name);
	}

	/** columns kept in view when scrolling; none here */
	public String getFixedRows() {
		return null;
	}

	/** the selected row as an HTML table, or null */
	public String getValueAsHtml() {
		if (getValue() == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<table>");
		for (Map.Entry<String, ?> e : getValue().entrySet()) {
			b.append("<tr><td><b>").append(e.getKey()).append("</b></td><td>").append(e.getValue()).append("</td></tr>");
		}
		return b.append("</table>").toString();
	}

	/** -1: no row is selected by default */
	public int getDefaultSelectedRow() {
		return -1;
	}
}
