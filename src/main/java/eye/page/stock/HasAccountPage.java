package eye.page.stock;

import eye.client.yaml.WidgetDatum;
import eye.transfer.EyeRecord;
import eye.vodel.page.PageVodel;

/** A page kept as a record in the user's account. */
public class HasAccountPage extends PageVodel {

	/** the page's state as a record, under its id and type */
	public EyeRecord toRecord() {
		EyeRecord rec = new EyeRecord();
		rec.set("id", getRecordId());
		rec.set("type", String.valueOf(getRecordType()));
		WidgetDatum.saveAll(this, rec);
		return rec;
	}
}
