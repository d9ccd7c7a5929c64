package eye.page.stock;

import eye.vodel.common.TableVodel;

/** The summary of a page's results: a table of fields and values. */
public class FilterSummaryVodel extends TableVodel {
	public FilterSummaryVodel() {
		super("summary");
	}
}
