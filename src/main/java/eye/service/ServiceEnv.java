/*
 * Manages one environment's set of services and a static set of global services that every
 * environment shares. The current environment comes from the getter callable when one is set,
 * otherwise from a thread-local binding that setEnv and submit maintain. Services are registered
 * by putService and started either on demand through requireService or in bulk by startServices,
 * which runs a lazy pass and then an eager pass. The static report, adminReport and fatalError
 * helpers send problems to the current environment's hooks, or to the log when there is none.
 * close shuts the local and mothballed services, while the global ones outlive any single
 * environment.
 */
package eye.service;

import eye.EyeInfo;
import eye.transfer.EyeType;
import eye.transfer.FetchService;
import eye.util.ExceptionUtil;
import eye.util.Interupt;
import eye.util.StopWatch;
import eye.util.TypedMap;
import eye.util.UserException;
import eye.util.logging.Log;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * a group of services describing an initialized JVM
 * */
public abstract class ServiceEnv implements Cloneable {

	/**
	 * Shared by every environment; getService checks the local map first, so a local entry with
	 * the same key hides the global one.
	 */
	static protected TypedMap<EyeService> globalServices = new TypedMap();
	/**
	 * When false, waitForInits calls ready only on global services.
	 */
	public static boolean WAIT_FOR_LOCAL_INITS=false;

	public static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors
			.newCachedThreadPool();


	/**
	 * When set, get() asks it instead of the thread-local, and any exception it throws is wrapped
	 * and rethrown.
	 */
	public static Callable<ServiceEnv> getter;

	/**
	 * @param msg 
	 */
	public static void adminReport(final String msg) {
		ServiceEnv cur = get();
		// A closed environment is treated like a missing one, so the message only goes to the log.
		if (cur == null || cur.isClosed()) {
			Log.warning(msg);
		} else {
			cur.doAdminReport(new UserException(msg,false));
		}
	}

	/**
	 * @param e 
	 */
	public static void adminReport(final Throwable e) {
		try {
			final ServiceEnv cur = get();
			if (cur == null) {
				Log.severe(e);
			} else {
				cur.doAdminReport(e);
			}
		} catch (Throwable all) {
			Log.warning("could not report", all);
			Log.severe("Emergency logging", e);
		}
	}

	public static boolean assertNotUIThread() {
		ServiceEnv e = get();
		if (e!=null && e.isRunningUI()) {
			return e.doAssertNotUIThread();
		}			
		return true;
	}

	/**
	 * @param e
	 */
	public static void fatalError(Throwable e) {
		// Under test the error is rethrown so that the test fails instead of the JVM exiting.
		if(EyeInfo.TESTING){
			throw ExceptionUtil.wrap(e);
		}
		Log.fatal(e);
		ServiceEnv cur = ServiceEnv.get();
		if (cur.isRunningUI()) {
			cur.emergencyReport(e);
			// A debugging account keeps the process running and only gets an admin report; every
			// other case exits with status -1.
			if (AuthService.get().isDebuggingAccount()) {
				adminReport("If you were a normal user, you would have been logged out");
			} else {
				System.exit(-1);
			}
		} else {
			System.exit(-1);
		}
	}

	public static ServiceEnv get() {
		// The getter takes precedence; the thread-local is read only when no getter is installed.
		if (getter == null) {
			return contextHolder.get(); 
		} else {
			try {
				return getter.call();
			} catch (Exception e) {
				throw ExceptionUtil.wrap(e);
			}
		}
	}

	public static boolean isEventThread() {
		ServiceEnv en = get();
		assert en!=null;
		// With assertions disabled, a missing environment yields false instead of failing.
		if (en != null) {
			return en.doIsEventThread();
		}
		return false;
	}

	/**
	 * @param s 
	 */
	public static void report(String s) {
		report(new UserException(s, true));
	}
	/**
	 * @param e 
	 */
	public static void report(final Throwable e) {
		// In this mode any reported throwable that is not a UserException is thrown back at the
		// caller instead of being reported.
		if (EyeInfo.ALL_REPORTED_EXCEPTIONS_SEVERE) {
			if(! (e instanceof UserException)){
				throw ExceptionUtil.wrap(e);
			}				
		}
		try {
			ServiceEnv cur = get();
			if (cur == null) {
				Log.severe(e);
			} else {
				cur.doReport(e);
			}
		} catch (Throwable e2) {
			Log.severe("Error while reporting " + e.getMessage(), e2);
		}
	}

	public static int scale(int i) {
		// The base doScale returns its input, so scale(10) is 10 unless a subclass overrides it.
		return get().doScale(i);
	}

	/**
	 * @param en
	 */
	public static void setEnv(ServiceEnv en) {
		assert en == null || !en.isClosed() : "Why are we setting the env to the already closed "
				+ en + "?";
		// Passing null unbinds the current thread, which is how ServiceUtil.clearEnv detaches a
		// closed environment.
		contextHolder.set(en);
	}

	public static void submit(final Runnable task) {
		// The submitter's environment is captured here because a pool thread starts with no
		// binding of its own.
		final ServiceEnv cur = contextHolder.get();
		// In synchronous mode the task runs on the caller's thread, and its exceptions reach the
		// caller instead of being logged.
		if(!EyeService.USE_ASYNC){
			task.run();
			return;
		}
		executor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					if (cur != null) {
						cur.doAssignToSlaveThread();
					}
					task.run();
				} catch (Throwable t) {
					Log.severe(t);
				} finally {
					// Clears the binding so that a reused pool thread does not keep a stale
					// environment.
					contextHolder.remove();
				}
			}

		});
	}

	/**
	 * @param stringBuilder
	 */
	public void addToLog(StringBuilder stringBuilder) {
	}


	public boolean doIsEventThread() {
		return false;
	}

	/**
	 * @param e 
	 */
	public void emergencyReport(Object e) {
		Log.warning(e);
	}

	public abstract ConnectionService ensureConnectionService();

	public Object ensureRef(Long key, EyeType typ) {
		throw new IllegalStateException("Not supported");
	}

	public final <X extends EyeService> X ensureService(Class<X> class1) {
		// Unlike requireService, a new instance is only registered here and is not started.
		X request = (X) getService(ServiceUtil.getDefaultTypeName(class1));
		if (request != null) {
			return request;
		}
		X next;
		try {
			next = class1.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw ExceptionUtil.wrap(e);
		}
		putService(next);
		return next;
	}

	public final <X extends EyeService> X ensureService(EyeService s) {
		// When an entry already exists under s.getType(), the argument is ignored and the existing
		// service is returned.
		X request = (X) getService(s.getType());
		if (request != null) {
			return request;
		}
		putService(s);
		return (X) s;
	}

	/**
	 * @param x
	 * @return
	 */
	public String getLabelForId(long x) {
		throw new IllegalStateException("ID lookup not implemented");
	}


	/**
	 * @param serviceType
	 * @return 
	 */
	public <TService extends EyeService> TService getService(
			Class<? extends TService> serviceType) {
		assert serviceType != null;
		return (TService) getService(ServiceUtil
				.getDefaultTypeName(serviceType));
	}

	/**
	 * This method never returns normally: it throws under test, calls fatalError for critical
	 * services and throws otherwise.
	 */
	public void handleInitException(EyeService s, Exception e) {
		UserException ue = new UserException(s
				+ " could not be initialized. See logs for more details", e);
		if (EyeInfo.TESTING) {
			throw ue;
		} else {
			if (s.isCritical()) {
				fatalError(ue);
			} else {
				throw ue;
			}

		}
	}

	public boolean isClosed() {
		return closed;
	}


	public boolean isRunningUI() {
		return false;
	}

	/**
	 * @param next
	 * @return
	 */
	public <X extends EyeService> X putService(X next) {
		if (next.isGlobalService()) {
			globalServices.put(next);
		} else {
			services.put(next);
		}
		return next;
	}


	/**
	 * removes a started service from this ServiceEnv
	 * 
	 * 
	 * @param next
	 */
	public final void removeService(EyeService next) {
		// Only a service that started without an init error is closed, but it is removed from both
		// maps either way.
		if (next.isStarting() && !next.isErrorOnInit()) {
			next.close();
		}
		globalServices.remove(next);
		services.remove(next);
	}

	/**
	 * @param service
	 */
	public final <W extends EyeService> W requireService(Class<? extends W> service) {
		return this.requireService(service,false);
	}



	/**
	 * 
	 * 		This method is used by this ServiceEnv to add a new service that will be 
	 * part of this environment
	 *  
	 * @param service
	 */
	@SuppressWarnings("unchecked")
	public final <W extends EyeService> W requireService(Class<? extends W> service, boolean replace) {
		// Locking on the class object keeps two callers asking for the same class from each
		// creating an instance.
		synchronized (service) {
			W s = (W) getService(ServiceUtil.getDefaultTypeName(service));
			// An entry under the same default name but of another class and name is replaced by
			// restarting with the requested class; unless replace is true, an assertion forbids
			// this when the old service is already ready.
			if (s != null && !service.isInstance(s)
					&& !service.getName().equals(s.getName())) {
				if (!replace) {
					assert !s.isReady() : service.getSimpleName()
							+ " should not replace the active service "
							+ s.getClass().getSimpleName();
				}
				return this.restartService(service);
			} else {
				// Missing and closed entries both get a fresh instance, so a closed service is
				// never handed back.
				if (s == null || s.isClosed()) {
					if (Modifier.isAbstract(service.getModifiers())) {
						throw new UserException("You must include a default binding for " + service
								+ " current services are " + services.keySet(),false);
					}
					try {
						serviceWatch.mark();
						W next = service.newInstance();
						s = (W) next;
						// The service is registered before start, so a lookup of this type made
						// during start finds this instance instead of creating another.
						putService(next);
						next.useLazyInit = false;
						next.start(this);
					} catch (InstantiationException | IllegalAccessException e) {
						Throwable cause = ExceptionUtil.getRootCause(e);						
						throw new RuntimeException("While creating " + service+", we had a fatal exception", cause);
					}				
				} else if (!s.isStarting()) {
					s.useLazyInit = false;
					s.start(this);
				}
				return s;
			}
		}
	}


	/**
	 * @param next
	 */
	public final void requireServiceFromDefault(EyeService next) {
		// Only the local map is checked, so a global service with the same name does not stop this
		// one from being added and started.
		EyeService s = services.get(next.getName());
		if (s == null) {
			putService(next);
			next.useLazyInit = false;
			next.start(this);
		}

	}

	/**
	 * @param service
	 * @return
	 */
	public final <W extends EyeService> W restartService(
			Class<? extends W> service) {
		EyeService es = getService(ServiceUtil.getDefaultTypeName(service));
		if (es != null) {
			// Removing the entry first makes the following requireService see nothing and build a
			// new instance.
			removeService(es);
		}
		return requireService(service);
	}

	/**
	 * @param localTemp
	 * @param globalTemp
	 * @param lazyPass
	 */
	public void startLazyOrEager(ArrayList<EyeService> localTemp,
			ArrayList<EyeService> globalTemp, boolean lazyPass) {
		for (EyeService s : localTemp) {
			try {
				// startServices runs this once with true and then with false, so every service
				// flagged for lazy init is started before the rest.
				if (s.useLazyInit == lazyPass) {
					if (!s.isStarting()) {
						s.start(this);
					}
				}
			} catch (Exception e) {
				// handleInitException always throws or exits, so one failing service ends the
				// remaining starts in this pass.
				handleInitException(s, e);
			}
		}
		for (EyeService s : globalTemp) {
			try {
				if (s.useLazyInit == lazyPass) {
					if (!s.isStarting()) {
						s.start(this);
					}
				}
			} catch (Exception e) {
				handleInitException(s, e);
			}
		}
		Log.config("Services:" + localTemp, "services");
	}

	public void startServices() {
		FetchService.get();
		// The values are copied into lists, so services registered during start do not disturb
		// these loops and are not started by them.
		ArrayList<EyeService> localTemp = new ArrayList(services.getMap()
				.values());
		ArrayList<EyeService> globalTemp = new ArrayList(globalServices.getMap()
				.values());
		startLazyOrEager(localTemp, globalTemp, true);
		startLazyOrEager(localTemp, globalTemp, false);
	}

	public void waitForInits() {
		for (EyeService s : globalServices) {
			s.ready();
		}
		if(WAIT_FOR_LOCAL_INITS){
			for (EyeService s : services) {
				s.ready();
				System.out.println(s.getName() + " is ready");
			}
		}
		if (!EyeInfo.TESTING) {
			Log.info("Waiting for inits to finish");
		}
	}

	public final StopWatch serviceWatch = new StopWatch("Services", true);
	private static ThreadLocal<ServiceEnv> contextHolder = new ThreadLocal();
	protected TypedMap<EyeService> services = new TypedMap();
	/**
	 * Set once by close; a second close only logs.
	 */
	private boolean closed;
	/**
	 * When true, ServiceUtil.checkWait skips doNextWaitCheck once and clears it.
	 */
	boolean suppressNextWaitCheck;
	/**
	 * Holds ready services that swapService set aside, keyed by type, so that they can be
	 * reclaimed later; close shuts them as well.
	 */
	private TypedMap<EyeService> mothballedServices = new TypedMap();

	protected static ServiceEnv getFromContext() {
		return contextHolder.get();
	}

	protected static <EnvType extends ServiceEnv> EnvType getServiceEnv() {
		return (EnvType) contextHolder.get();
	}


	protected void close() {
		try {
			if (closed) {
				Log.severe(new UserException("Why are we closing " + this + " twice?",false));
				return;
			}
			closed=true;
			// Global services are not closed here; ServiceUtil.clearGlobalServices handles them.
			for (EyeService s : services) {
				s.close();
			}
			services.clear();
			for (EyeService s : mothballedServices) {
				s.close();
			}
			mothballedServices.clear();
		} catch (Throwable t) {
			Log.severe("Error while closing " + this, t);
		}
	}

	protected Interupt doAdminReport(Throwable e) {
		// An Interupt passes through unchanged; anything else is logged and then wrapped.
		if (e instanceof Interupt) {
			return (Interupt) e;
		}
		Log.report(e);
		return new Interupt(e);
	}

	protected boolean doAssertNotUIThread() {
		return true;
	}

	protected void doAssignToSlaveThread() {
		// submit unbinds the pool thread when the task ends.
		contextHolder.set(this);
		assert getServiceEnv() != null;
	}

	protected abstract void doNextWaitCheck();

	protected void doReport(Throwable e) {
		Log.report(e);
	}

	protected int doScale(int i) {
		return i;
	}

	/**
	 * @param task
	 */
	protected void setHash(ServiceTask task) {
	}

	/**
	 * <p>
	 * Bind to an existing service while storing the current one for future
	 * use. Also starts if necessary.
	 * </p>
	 * 
	 * <p>
	 * Currently, we can only swap between two services of the same type.
	 * </p>
	 * 
	 * @param class1
	 */
	final <T extends EyeService> T swapService(Class<T> class1) {
		String key = ServiceUtil.getDefaultTypeName(class1);
		EyeService service = getService(key);
		// A current service of the requested class is returned as is. Otherwise the current one is
		// set aside: an unstarted one is dropped, a ready one is mothballed and a started but
		// unready one is closed. For example, with A active, swap(B) mothballs A and creates B,
		// and a later swap(A) mothballs B and reclaims A.
		if (service != null && class1.isInstance(service)) {
			return (T) service;
		}
		EyeService reclaim = mothballedServices.remove(key);
		if (service != null) {
			services.remove(key);
			if (!service.isStarting()) {
				// do nothing
			} else if (service.isReady()) {
				mothballedServices.put(service);
			} else {
				// it is not ready, so it should be closed
				service.close();
			}
		}
		if (reclaim != null) {
			// A mothballed service of another class cannot be reused, so it is closed and a new
			// one is created below.
			if (class1.isInstance(reclaim)) {
				// then we can actually use it
				services.put(reclaim);
				return (T) reclaim;
			} else {
				Log.warning("Currently, can only swap between two services of the same type, so closing "
						+ reclaim
						+ " in order to mothball "
						+ service
						+ " in order to use " + class1.getSimpleName());
				reclaim.close();
			}
		}
		return requireService(class1);
	}

	private <TService extends EyeService> TService getService(String key) {
		// The local map is searched before the global one.
		TService ret = (TService) services.get(key);
		if (ret == null) {
			ret = (TService) globalServices.get(key);
		}
		return ret;
	}

	public ServiceEnv() {
	}
}
