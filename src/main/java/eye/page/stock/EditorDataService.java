package eye.page.stock;

import eye.client.yaml.HasAccountDataService;
import eye.client.yaml.WidgetDatum;
import eye.service.ConnectionService;
import eye.service.ServiceEnv;
import eye.transfer.EyeRecord;
import eye.transfer.HttpConnectionService;
import eye.util.StopWatch;
import eye.vodel.page.Env;
import eye.vodel.page.PageVodel;

import java.util.Map;

/**
 * Loads a page from the server and sends its actions, each as root + action. Actions with a lock
 * (see addLocks) run one at a time.
 */
public class EditorDataService<P extends PageVodel> extends HasAccountDataService {
	public StopWatch watch = new StopWatch("data");

	public EditorDataService() {
		root = "PortfolioWorld/";
	}

	@SuppressWarnings("unchecked")
	public P getPage() {
		return (P) Env.getPage();
	}

	public void addLocks() {
		new MyLock("init");
	}

	/** Loads the page from the answer to the action. */
	public void doLoad(String action, Map params) {
		EyeRecord rec = ConnectionService.get().put(root + action, null, params);
		getPage().loadRecord(rec);
	}

	/** Loads the record given, or the one a reference names. */
	public void doLoad(Object recordData) {
		if (recordData instanceof EyeRef) {
			doLoad("load", HttpConnectionService.createParams("id", ((EyeRef) recordData).id));
		} else {
			getPage().loadRecord((EyeRecord) recordData);
		}
	}

	/** Sends the action now: args are a record and its params, or key, value pairs. */
	public EyeRecord doEagerAction(String action, Object... args) {
		if (args.length > 0 && args[0] instanceof EyeRecord) {
			return ConnectionService.get().put(root + action, (EyeRecord) args[0], args[1]);
		}
		return ConnectionService.get().put(root + action, null, HttpConnectionService.createParams(args));
	}

	/** Runs the work in the background; a failure is reported. */
	public void runLazy(String name, Runnable work) {
		ServiceEnv.submit(() -> {
			MyLock lock = MyLock.get(name);
			synchronized (lock == null ? new Object() : lock) {
				try {
					work.run();
				} catch (Throwable t) {
					ServiceEnv.report(t);
				}
			}
		});
	}

	/** Sends the action in the background, then runs onDone. */
	public void submitAction(String action, Object rec, Map params, Runnable onDone) {
		runLazy(action, () -> {
			ConnectionService.get().put(root + action, (EyeRecord) rec, params);
			onDone.run();
		});
	}

	/** Sends the page's record with the command; the answer's entries load into the page. */
	public void update(Object worker, String command, Runnable onDone) {
		EyeRecord rec = ConnectionService.get().put(root + "update", createUpdateRecord(),
				HttpConnectionService.createParams("command", command));
		WidgetDatum.loadAll(getPage(), rec);
		onDone.run();
	}

	@Override
	protected void init() {
		addLocks();
	}
}
