package eye.vodel.page;

import eye.client.yaml.WidgetDatum;
import eye.page.stock.EditorDataService;
import eye.page.stock.NavService;
import eye.service.ServiceEnv;
import eye.transfer.EyeRecord;
import eye.transfer.EyeType;
import eye.util.ExceptionUtil;
import eye.util.NumberUtil;
import eye.util.StopWatch;
import eye.vodel.Vodel;
import eye.vodel.service.RenderingService;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/** A page: opened in its own Env, filled from the record its data service loads. */
public class PageVodel extends Vodel {
	public enum Mode {
		edit, view
	}

	/** the record entry that holds the page's main table */
	public String dataPath;
	/** a record, or a reference to one, to load instead of the default */
	public Object recordData;
	public Object wizard;
	public StopWatch pageWatch = new StopWatch("page");
	protected Env env;
	protected Mode mode;
	private long recordId;
	private boolean dirty, outOfDate;

	/** a fresh page of the same kind, to load the same record anew */
	public PageVodel newInstance() {
		try {
			PageVodel page = getClass().getConstructor().newInstance();
			page.recordData = recordData;
			return page;
		} catch (ReflectiveOperationException e) {
			throw ExceptionUtil.wrap(e);
		}
	}

	public EyeType getRecordType() {
		return null;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setOutOfDate(boolean outOfDate) {
		this.outOfDate = outOfDate;
	}

	public void onLoadRecord() {
	}

	/** Replaces this page with a fresh copy, loaded anew. */
	public void reload() {
		NavService.get().goForward(newInstance());
	}

	/**
	 * Makes this the current page and starts loading it; the future ends with loadData. A page
	 * whose conf sets no data service gets the default one. A failed load is reported, and the
	 * last page stays current.
	 */
	public Future<?> open(Mode mode) {
		PageVodel last = Env.getPage();
		Env env = new Env();
		conf(env, mode);
		if (env.dataService == null) {
			env.setDataService(new EditorDataService<>());
		}
		Env.setCurrent(env);
		createScaffold();
		FutureTask<?> load = new FutureTask<>(() -> {
			try {
				loadData();
			} catch (RuntimeException e) {
				Env.setCurrent(last == null ? null : last.env);
				ServiceEnv.report(e);
				throw e;
			}
		}, null);
		ServiceEnv.submit(load);
		return load;
	}

	/** Fills the vodels from the record, then shows the page. */
	public void loadRecord(EyeRecord rec) {
		recordId = NumberUtil.toLong(rec.require("id"));
		setLabel((String) rec.get("label"));
		WidgetDatum.loadAll(this, rec);
		onLoadRecord();
		RenderingService.show(this);
	}

	protected void conf(Env env, Mode mode) {
		this.env = env;
		this.mode = mode;
		env.page = this;
	}

	protected void createScaffold() {
	}

	protected void loadData() {
	}
}
