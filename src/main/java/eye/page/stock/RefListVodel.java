package eye.page.stock;

import eye.service.ConnectionService;
import eye.transfer.EyeRecord;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.transfer.HttpConnectionService;
import eye.util.NumberUtil;
import eye.vodel.HasListVodel;

import java.util.ArrayList;
import java.util.List;

/** Chosen references from the records of one type in the account, shown in columns. */
public class RefListVodel extends HasListVodel<EyeRef> {
	public final EyeType type;
	public int numColumns = 1;
	/** only records in this category are offered */
	public String filter;
	public String emptyText;

	public RefListVodel(String name, EyeType type) {
		super(name);
		this.type = type;
	}

	/** the account's records of this type and filter, from the server */
	public List<EyeRef> getChoices() {
		EyeRecord got = ConnectionService.get().put("PortfolioWorld/getRefs", null,
				HttpConnectionService.createParams("type", type, "filter", filter));
		EyeTable t = (EyeTable) got.require("refs");
		List<EyeRef> refs = new ArrayList<>();
		for (Object[] row : t.getRows()) {
			refs.add(new EyeRef(NumberUtil.toLong(row[0]), (String) row[1], type));
		}
		return refs;
	}

	@Override
	public EyeRef populateValue(Object stored) {
		for (EyeRef r : getChoices()) {
			if (String.valueOf(r.id).equals(String.valueOf(stored))) {
				return r;
			}
		}
		return null;
	}
}
