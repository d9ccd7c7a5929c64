package eye.service;

import eye.EyeConstants;
import eye.transfer.EyeData;
import eye.transfer.HttpRequestRegistry;
import eye.util.ExceptionUtil;
import eye.util.ObjectUtil;
import eye.util.StringUtil;
import eye.util.TypedMap;
import eye.util.logging.Log;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

/**
 * Util that is very closely related to the eye.service framework.
 */
public class ServiceUtil {
	/**
	 * @param service
	 * @return
	 */
	public static boolean checkForErrorOnInit(
			Class<? extends EyeService> service) {

		if (ServiceEnv.get() == null) {
			return false;
		}
		// False when there is no env or no service of that type.
		EyeService es = ServiceEnv.get().getService(service);
		return es != null && es.isErrorOnInit();
	}

	/**
	 * <p>
	 * Runs the current environment's wait check unless it has been suppressed.
	 * </p>
	 * 
	 * <p>
	 * Currently, we always return true
	 * </p>
	 * 
	 * @return
	 */
	public static boolean checkWait() {

		ServiceEnv cur = ServiceEnv.get();
		if (cur == null) {
			return true;
		}
		// The flag covers only the next check.
		if (cur.suppressNextWaitCheck) {
			cur.suppressNextWaitCheck = false;
			return true;
		}
		// The return value is always true, so callers learn nothing from it.
		cur.doNextWaitCheck();
		return true;
	}

	/**
	 * <p>
	 * Closes and removes the current environment (if current)
	 * </p>
	 */
	public static void clearEnv() {
		clearEnv(null);
	}

	/**
	 * Null means the current env. A non-current target is closed, but this thread's binding is
	 * left alone.
	 */
	public static void clearEnv(ServiceEnv env) {
		ServiceEnv current = ServiceEnv.get();
		if (env != null) {
			if (current == null) {
				env.close();
				return;
			}
			if (env != current) {
				Log.severe("Instead of " + env + " we currently have "
						+ current + ", so manually closing target");
				env.close();
				return;
			}
		}
		if (current != null) {
			try {
				current.close();
			} catch (Throwable t) {
				Log.severe(t);
			}
			// Unbinds only the calling thread.
			ServiceEnv.setEnv(null);
		}
	}


	/**
	 * <p>
	 * Removes the global services.
	 * </p>
	 * 
	 * <p>
	 * If we are in a mixed environment and both the local and global versions
	 * of the same service cooperate to provide functionality, we bind to the
	 * global by default so that the local instances can serve the remote
	 * requests.
	 * 
	 * In the unusual case where we still want to do the local work but remove
	 * the existence of a global impl, we should also call
	 * {@link #removeGlobalService(Class)}.
	 * </p>
	 */
	public static void clearGlobalServices() {

		// Each close failure is reported separately so the remaining services still close. The map
		// is then replaced, not cleared.
		for (EyeService g : ServiceEnv.globalServices) {
			try {
				g.close();
			} catch (Throwable t) {
				ServiceEnv.report(t);
			}
		}
		ServiceEnv.globalServices = new TypedMap();
		HttpRequestRegistry.clear();
		EyeData.clear();
		Log.clear();
	}

	public static void clearLocalServices() {
		// Requires a current env.
		TypedMap<EyeService> ls = ServiceEnv.get().services;
		for (EyeService s : ls) {
			s.close();
		}
		ls.clear();
	}

	/**
	 * <p>
	 * Sometimes, we want to ensureStarted something for testing, but we don't
	 * want to keep it open.
	 * </p>
	 * 
	 * @param service
	 */
	public static void ensureClosed(Class<? extends EyeService> service) {
		EyeService es = ServiceEnv.get().getService(service);
		// Closes only a started, unclosed service. It stays registered.
		if (es != null && !es.isClosed() && es.isStarting()) {
			es.close();
		}
	}

	/**
	 * <p>
	 * If already starting, waits until it is ready; otherwise starts it and
	 * adds it to the current environment.
	 * </p>
	 * 
	 * @param s
	 */
	public static void ensureStarted(EyeService s) {
		// An already started service is only awaited, not registered again. Otherwise it is
		// started before being registered.
		if (s.isStarting()) {
			s.ready();
			return;
		}
		ServiceEnv cur = ServiceEnv.get();
		s.start(cur);
		cur.putService(s);
	}

	/**
	 * Logging category for the given service.
	 */
	public static String getCat(
			Class<? extends EyeService> serviceThatProvidesTheCatagoryToLogInto) {
		return "services." + getDefaultTypeName(serviceThatProvidesTheCatagoryToLogInto);
	}

	/**
	 * <p>
	 * If someone has put in a CustomXXX class that extends XXXService or other
	 * complex scenario, we can use this method to find the canonical name.
	 * </p>
	 * 
	 * @return
	 */
	public static String getDefaultTypeName(
			Class<? extends EyeService> service) {
		assert service != null;
		Class ret = service;
		String name = ret.getName();

		// Walks up while superclass names end in "Service". It stops below EyeService, at a
		// PageService, or at an Abstract name. For CustomFooService extends FooService extends
		// EyeService the result is "FooService". A class not ending in "Service" keeps its own
		// simple name.
		if (name.endsWith("Service")) {
			assert ret != null;
			while (true) {
				Class next = ret.getSuperclass();
				if (next.equals(EyeService.class)
						|| next.getName().endsWith("PageService")
						|| next.getSimpleName().startsWith("Abstract")) {
					break;
				}
				if (next.getName().endsWith("Service")) {
					ret = next;
				} else {
					break;
				}
			}
		}

		return ret.getSimpleName();
	}

	/**
	 * <p>
	 * Returns the service only if it exists and has been started, otherwise
	 * null.
	 * </p>
	 * 
	 * @param service
	 * @return
	 */
	public static <Z extends EyeService> Z getServiceIfStarted(
			Class<? extends Z> service) {
		if (ServiceEnv.get() == null) {
			return null;
		}
		EyeService ret = ServiceEnv.get().getService(service);
		// Started means isStarting, so a service that is still initializing is returned.
		if (ret != null && ret.isStarting()) {
			return (Z) ret;
		}
		return null;
	}

	public static Date getSystemDate(EyeService service, String key) {
		String value = service.getSystemKey(key);
		if (value != null) {
			// Stored as epoch milliseconds in decimal text by setSystemDate. Non-numeric text
			// throws NumberFormatException.
			long millis = Long.parseLong(value);
			return new Date(millis);
		}
		return null;
	}

	public static boolean hasEnv() {
		// Unlike get(), an exception from the getter yields false instead of propagating.
		if (ServiceEnv.getter == null) {
			return ServiceEnv.getServiceEnv() != null;
		} else {
			try {
				return ServiceEnv.getter.call() != null;
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * <p>
	 * <b>Note: </b> This is not the same as non-null.
	 * </p>
	 * 
	 * @param service
	 * @return
	 */
	public static boolean isReady(Class<? extends EyeService> service) {
		if (ServiceEnv.get() == null) {
			return false;
		}
		EyeService es = ServiceEnv.get().getService(service);
		if (es == null) {
			return false;
		}
		return es.isReady();
	}

	/**
	 * <p>
	 * <b>Note: </b> This is not the same as non-null.
	 * </p>
	 * 
	 * @param service
	 * @return
	 */
	public static boolean isReady(EyeService service) {
		return service != null && service.isReady();
	}


	/**
	 * We use this to kill these services for this version, but any version
	 * thereafter will behave as usual.
	 * 
	 * @param key
	 * @return
	 */
	public static boolean isSameVersion(EyeService service, String key) {
		// Keys without this substring always count as current.
		if (!key.contains("equitieslab")) {
			return true;
		}
		// String.hashCode is fixed by the language, so the same key maps to the same version key
		// in every run. It must match updateVersion.
		String versionKey = "v-" + key.hashCode();
		String current = service.getSystemKey(versionKey);
		if (ObjectUtil.equals(current, EyeConstants.VERSION)) {
			return true;
		}
		Log.info(service.getName() + " is invalidating key " + key
				+ " due to incompatable versions. \n written in:" + current
				+ " current:" + EyeConstants.VERSION);
		// An unstamped key is stamped with the current version and accepted. Only a different,
		// non-empty version invalidates it.
		if (StringUtil.isEmpty(current)) {
			Log.warning(key + " should have been updated with a version");
			updateVersion(service, key);
			return true;
		}
		return false;
	}

	public static void mothballService(EyeService service) {
		// Only the instance currently registered locally may be mothballed. It is removed from the
		// map without close being called.
		EyeService ref = (EyeService) ServiceEnv.get().services.require(service
				.getType());
		if (service != ref) {
			throw new IllegalStateException("Why is " + service
					+ " not currently active but being requested for mothballing?");
		}
		ServiceEnv.get().services.remove(service);
	}

	/**
	 * Can be somewhat destructive, should only be used for testing or custom
	 * editions.
	 */
	public static void removeGlobalService(
			Class<? extends EyeService> serviceTyp) {
		EyeService global = ServiceEnv.get().getService(serviceTyp);
		if (global != null) {
			if (global.isStarting()) {
				global.close();
			}
			ServiceEnv.globalServices.remove(global);
		}
	}

	public static <T extends EyeService> T replaceService(T service,
			boolean start) {
		// Only a started service of the same type is removed first.
		EyeService existing = getServiceIfStarted(service.getClass());
		if (existing != null) {
			ServiceEnv.get().removeService(existing);
		}
		ServiceEnv.get().putService(service);
		if (start) {
			service.useLazyInit = false;
			service.start(ServiceEnv.get());
		}
		return service;
	}

	/**
	 * <p>
	 * Convenience
	 * </p>
	 * 
	 * @param service
	 * @return
	 */
	public static <S extends EyeService> S reqService(Class<S> service) {
		return ServiceEnv.get().requireService(service);
	}

	/**
	 * <p>
	 * This can be expensive, and should only be used if the service may not
	 * exist, otherwise require service or start it directly.
	 * </p>
	 * 
	 * 
	 * @param service
	 */
	public static <T extends EyeService> T requireService(Class<T> service) {
		ServiceEnv cur = ServiceEnv.get();
		if (cur == null) {
			String key = ServiceUtil.getDefaultTypeName(service);
			EyeService s = ServiceEnv.globalServices.get(key);
			if (s != null && s.isReady()) {
				return (T) s;
			} else {
				throw new IllegalStateException(
						"Sorry, you don't have a current environment, so cannot access "
								+ service.getSimpleName());
			}
		}
		EyeService ret = cur.requireService(service);
		// If the env returns an instance that is not of the requested class, it is removed and
		// required once more.
		if (!service.isAssignableFrom(ret.getClass())) {
			Log.warning("Classpath for " + service + " has changed, need a new instance");
			ServiceEnv.get().removeService(ret);
			ret = ServiceEnv.get().requireService(service);
		}
		return (T) ret;

	}

	/**
	 * <p>
	 * Stops all running executor tasks and replaces the executor with a new
	 * one.
	 * </p>
	 */
	public static void resetExecutor() {
		try {
			System.out.println("start shutdown of running executor tasks: ");
			// shutdownNow interrupts running tasks and returns only queued ones that never
			// started. A cached pool has no queue, so the list is usually empty.
			List<Runnable> now = ServiceEnv.executor.shutdownNow();
			ServiceEnv.executor = (ThreadPoolExecutor) Executors
					.newCachedThreadPool();
			System.out.println(now.size() + " tasked stopped");
			for (Runnable r : now) {
				System.out.println("Stopped " + r);
			}
		} catch (Exception e) {
			throw ExceptionUtil.wrap(e);
		}
	}

	/**
	 * <p>
	 * A short-cut for setting the Logging level to CONFIG for a given class.
	 * </p>
	 * 
	 * @param class1
	 */
	public static void setConfig(Class<? extends EyeService> class1) {
		Log.setLevel(class1, Level.CONFIG);
	}

	public static void setSystemDate(EyeService service, String key, Date date) {
		// Written as epoch milliseconds in decimal text, the format getSystemDate parses.
		service.setSystemKey(key, date.getTime() + "");
	}

	public static void suppressNextWaitCheck() {
		// Requires a current env.
		ServiceEnv.get().suppressNextWaitCheck = true;
	}

	/**
	 * <p>
	 * Bind to an existing service while storing the current one for future use.
	 * </p>
	 * 
	 * @see eye.service.ServiceEnv#swapService(Class)
	 * 
	 * @param class1
	 */
	public static <T extends EyeService> T swap(Class<? extends T> class1) {
		return ServiceEnv.get().swapService(class1);
	}

	public static void updateVersion(EyeService service, String key) {
		// Must derive the key exactly as isSameVersion does.
		service.setSystemKey("v-" + key.hashCode(), EyeConstants.VERSION);
	}
}
