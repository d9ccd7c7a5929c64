package eye.service;

import eye.EyeConstants;
import eye.util.ExceptionUtil;
import eye.util.UserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A part of the program with a life cycle: registered in a ServiceEnv, started once, then ready
 * until closed. A lazy start runs init on the env's executor, an eager one inline.
 */
public abstract class EyeService {
	public static boolean USE_ASYNC = true;

	/** A named lock: the data service runs actions of that name one at a time. */
	public static class MyLock {
		private static final Map<String, MyLock> locks = new ConcurrentHashMap<>();

		public MyLock(String name) {
			locks.put(name, this);
		}

		/** the lock of that name, or null */
		public static MyLock get(String name) {
			return locks.get(name);
		}
	}

	public boolean useLazyInit = true;
	protected boolean globalService;
	private volatile boolean starting, ready, closed;
	private volatile Throwable initError;
	private final CountDownLatch initDone = new CountDownLatch(1);

	public boolean isGlobalService() {
		return globalService;
	}

	public boolean isCritical() {
		return false;
	}

	public String getType() {
		return ServiceUtil.getDefaultTypeName(getClass());
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	public boolean isStarting() {
		return starting;
	}

	public boolean isReady() {
		return ready && !closed;
	}

	public boolean isErrorOnInit() {
		return initError != null;
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}

	/** An inline init passes its failure on to the caller. */
	public void start(ServiceEnv env) {
		starting = true;
		if (useLazyInit) {
			ServiceEnv.submit(this::runInit);
		} else {
			runInit();
		}
	}

	/** Waits for init; throws if it failed or was never started. */
	public void ready() {
		if (!starting) {
			throw new IllegalStateException(getName() + " was never started");
		}
		try {
			initDone.await();
		} catch (InterruptedException e) {
			throw ExceptionUtil.wrap(e);
		}
		if (initError != null) {
			throw new UserException(getName() + " could not be initialized", initError);
		}
	}

	/** A value kept in the data folder, so it outlives the process; null when not set. */
	public String getSystemKey(String key) {
		synchronized (EyeService.class) {
			return loadSystem().getProperty(getType() + "." + key);
		}
	}

	public void setSystemKey(String key, String value) {
		synchronized (EyeService.class) {
			Properties p = loadSystem();
			p.setProperty(getType() + "." + key, value);
			try (OutputStream out = new FileOutputStream(systemFile())) {
				p.store(out, null);
			} catch (IOException e) {
				throw ExceptionUtil.wrap(e);
			}
		}
	}

	public boolean isDebug() {
		return Logger.getLogger(getClass().getName()).isLoggable(Level.FINE);
	}

	public void debug(String s) {
		Logger.getLogger(getClass().getName()).fine(s);
	}

	@Override
	public String toString() {
		return getName();
	}

	protected void init() {
	}

	private void runInit() {
		try {
			init();
			ready = true;
		} catch (Throwable t) {
			initError = t;
			throw ExceptionUtil.wrap(t);
		} finally {
			initDone.countDown();
		}
	}

	private static File systemFile() {
		File f = new File(EyeConstants.getEqDir(), "system.properties");
		f.getParentFile().mkdirs();
		return f;
	}

	private static Properties loadSystem() {
		Properties p = new Properties();
		if (systemFile().exists()) {
			try (InputStream in = new FileInputStream(systemFile())) {
				p.load(in);
			} catch (IOException e) {
				throw ExceptionUtil.wrap(e);
			}
		}
		return p;
	}
}
