/*
 * Exercises the service registry in ServiceEnv and ServiceUtil using small EyeService subclasses
 * that count inits, fail in init, mark themselves critical or are global. setUp points eye.dir at
 * a new temporary folder, turns async starts on, turns TESTING off, installs a fresh ClientEnv and
 * hooks a capturing handler onto the eye logger. tearDown removes the handler, clears local and
 * global services and resets the severe flag. The tests cover eager and lazy starts, init
 * failures, canonical type names, swaps, restarts, replacement, mothballing, global services,
 * report routing, env hand-off to pooled tasks, wait checks, and stored dates and version stamps.
 */
package eye.service;

import static org.junit.Assert.*;

import eye.EyeConstants;
import eye.EyeInfo;
import eye.util.Interupt;
import eye.util.UserException;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServiceEnvTest {
	/**
	 * Counts init calls, so a test can see that two requires initialise the service only once.
	 */
	public static class FooService extends EyeService {
		int inits;

		@Override
		protected void init() {
			inits++;
		}
	}

	/**
	 * The test shows these subclasses report FooService as their type, so they share FooService's
	 * slot and one replaces the other.
	 */
	public static class CustomFooService extends FooService {
	}

	public static class OtherFooService extends FooService {
	}

	public abstract static class AbstractBarService extends EyeService {
	}

	public static class BarService extends AbstractBarService {
		@Override
		protected void init() {
		}
	}

	/**
	 * init always throws, so starting this service always reports a failure.
	 */
	public static class BrokenService extends EyeService {
		@Override
		protected void init() {
			throw new IllegalStateException("boom");
		}
	}

	/**
	 * It has the same failing init, but is critical and has its own type name; with TESTING on,
	 * starting it throws a UserException whose cause holds the init message.
	 */
	public static class VitalService extends BrokenService {
		@Override
		public String getType() {
			return "VitalService";
		}

		@Override
		public boolean isCritical() {
			return true;
		}
	}

	/**
	 * Setting globalService puts it among the global services, which survive clearLocalServices
	 * and which other envs, or no env, still resolve.
	 */
	public static class SharedService extends EyeService {
		public SharedService() {
			globalService = true;
		}
	}

	ClientEnv env;
	/**
	 * Records from the eye logger in arrival order; reportsRouteByKind reads them by index.
	 */
	final List<LogRecord> logged = new ArrayList<>();
	final Handler handler = new Handler() {
		public void publish(LogRecord r) {
			logged.add(r);
		}

		public void flush() {
		}

		public void close() {
		}
	};

	@Before
	public void setUp() throws Exception {
		System.setProperty("eye.dir", Files.createTempDirectory("eye").toString());
		EyeService.USE_ASYNC = true;
		EyeInfo.TESTING = false;
		env = new ClientEnv();
		ServiceEnv.setEnv(env);
		Logger.getLogger("eye").addHandler(handler);
	}

	@After
	public void tearDown() {
		Logger.getLogger("eye").removeHandler(handler);
		ServiceUtil.clearEnv();
		ServiceUtil.clearGlobalServices();
		EyeInfo.ALL_REPORTED_EXCEPTIONS_SEVERE = false;
	}

	@Test
	public void requireStartsEagerlyAndLazyStartsOnThePool() {
		// requireService starts the service before returning it, so the service is ready after one
		// init, and a second require returns the same instance.
		FooService foo = env.requireService(FooService.class);
		assertTrue(foo.isReady());
		assertEquals(1, foo.inits);
		assertSame(foo, env.requireService(FooService.class));
		assertSame(foo, ServiceUtil.reqService(FooService.class));

		// putService alone does not start the service; startServices does, and clearing that env
		// closes the service.
		OtherFooService lazy = new OtherFooService();
		ServiceEnv other = new ClientEnv();
		other.putService(lazy);
		assertFalse(lazy.isStarting());
		other.startServices();
		lazy.ready();
		assertTrue(lazy.isReady());
		ServiceUtil.clearEnv(other);
		assertTrue(lazy.isClosed());
	}

	@Test
	public void initFailuresByCriticality() {
		env.putService(new BrokenService());
		// With async off, startServices runs init inline, so the failure surfaces here and is
		// recorded for checkForErrorOnInit.
		EyeService.USE_ASYNC = false;
		try {
			env.startServices();
			fail();
		} catch (UserException e) {
			assertTrue(e.getMessage().contains("BrokenService could not be initialized"));
		}
		assertTrue(ServiceUtil.checkForErrorOnInit(BrokenService.class));
		// The broken service is cleared first, so only the critical one starts in the next
		// attempt.
		ServiceUtil.clearLocalServices();
		env.putService(new VitalService());
		EyeInfo.TESTING = true;
		try {
			env.startServices();
			fail();
		} catch (UserException e) {
			assertTrue(e.getCause().getMessage().contains("boom"));
		}
		// With async back on, start returns without throwing, and the init failure comes out of
		// ready() instead.
		EyeService.USE_ASYNC = true;
		BrokenService late = new BrokenService();
		late.start(env);
		assertThrows(UserException.class, late::ready);
	}

	@Test
	public void canonicalNamesSwapRestartReplaceRemove() {
		CustomFooService custom = env.requireService(CustomFooService.class);
		// The subclass reports its parent's type name, so it is found under FooService.class;
		// BarService, under an abstract base, is named "BarService".
		assertEquals("FooService", custom.getType());
		assertEquals("BarService", ServiceUtil.getDefaultTypeName(BarService.class));
		assertSame(custom, env.getService(FooService.class));
		assertSame(custom, env.ensureService(FooService.class));

		// swap starts the given class under the shared type name. Swapping back returns the same
		// custom instance, which was left open rather than closed.
		OtherFooService other = ServiceUtil.swap(OtherFooService.class);
		assertTrue(other.isReady());
		assertSame(other, env.getService(FooService.class));
		assertSame(custom, ServiceUtil.swap(CustomFooService.class));
		assertFalse(custom.isClosed());

		// restartService closes the current instance and puts a new one in its slot.
		FooService fresh = env.restartService(FooService.class);
		assertTrue(custom.isClosed());
		assertNotSame(custom, fresh);

		FooService replacement = new FooService();
		// replaceService closes the instance it displaces. mothballService takes a service out of
		// the env without closing it, and mothballing the same service again throws.
		ServiceUtil.replaceService(replacement, true);
		assertTrue(fresh.isClosed());
		assertSame(replacement, env.getService(FooService.class));
		ServiceUtil.mothballService(replacement);
		assertNull(env.getService(FooService.class));
		assertFalse(replacement.isClosed());
		assertThrows(IllegalStateException.class, () -> ServiceUtil.mothballService(replacement));

		// removeService closes the service, after which getServiceIfStarted finds nothing.
		FooService again = env.requireService(FooService.class);
		env.removeService(again);
		assertTrue(again.isClosed());
		assertNull(ServiceUtil.getServiceIfStarted(FooService.class));
	}

	@Test
	public void globalServicesOutliveLocalClears() {
		// Clearing local services closes foo but keeps shared, which a new ClientEnv and even a
		// null env still resolve; a local service cannot be required with no env.
		SharedService shared = env.requireService(SharedService.class);
		FooService foo = env.requireService(FooService.class);
		ServiceUtil.clearLocalServices();
		assertTrue(foo.isClosed());
		assertSame(shared, new ClientEnv().getService(SharedService.class));
		ServiceEnv.setEnv(null);
		assertSame(shared, ServiceUtil.requireService(SharedService.class));
		assertThrows(IllegalStateException.class, () -> ServiceUtil.requireService(FooService.class));
		ServiceEnv.setEnv(env);
		// clearGlobalServices closes the shared service and drops it from lookup.
		ServiceUtil.clearGlobalServices();
		assertTrue(shared.isClosed());
		assertNull(env.getService(SharedService.class));
	}

	@Test
	public void reportsRouteByKind() {
		// A plain message logs at WARNING, an exception at SEVERE, and an admin report logs its
		// message; an Interupt given to doAdminReport comes back unchanged and adds no record,
		// leaving 3.
		ServiceEnv.report("just so you know");
		ServiceEnv.report(new IllegalStateException("fault"));
		ServiceEnv.adminReport("admin note");
		assertEquals(Level.WARNING, logged.get(0).getLevel());
		assertEquals(Level.SEVERE, logged.get(1).getLevel());
		assertEquals("admin note", logged.get(2).getMessage());
		Interupt i = new Interupt("stop");
		assertSame(i, env.doAdminReport(i));
		assertEquals(3, logged.size());
		// With the severe flag on, reporting an exception rethrows it; adminReport still logs when
		// no env is set.
		EyeInfo.ALL_REPORTED_EXCEPTIONS_SEVERE = true;
		assertThrows(IllegalStateException.class, () -> ServiceEnv.report(new IllegalStateException("x")));
		ServiceUtil.clearEnv();
		ServiceEnv.adminReport("no env");
		assertEquals("no env", logged.get(3).getMessage());
	}

	@Test
	public void submitRunsUnderTheCallersEnv() throws Exception {
		// The loop waits until the executor has no active task before the env is unset and a
		// second task is submitted.
		assertSame(env, envOfSubmittedTask());
		while (ServiceEnv.executor.getActiveCount() > 0) {
			Thread.sleep(10);
		}
		ServiceEnv.setEnv(null);
		assertNull(envOfSubmittedTask());
		ServiceEnv.setEnv(env);
	}

	/**
	 * Submits a task that records ServiceEnv.get() on its pool thread, then waits up to 5 seconds
	 * for the result.
	 */
	ServiceEnv envOfSubmittedTask() throws Exception {
		CompletableFuture<ServiceEnv> seen = new CompletableFuture<>();
		ServiceEnv.submit(() -> seen.complete(ServiceEnv.get()));
		return seen.get(5, TimeUnit.SECONDS);
	}

	@Test
	public void suppressedWaitCheckSkipsOnlyTheNext() {
		// After suppressNextWaitCheck, only the first checkWait on the closed env returns true;
		// the next one throws Interupt.
		ServiceUtil.suppressNextWaitCheck();
		env.close();
		assertTrue(ServiceUtil.checkWait());
		assertThrows(Interupt.class, ServiceUtil::checkWait);
		ServiceEnv.setEnv(null);
	}

	@Test
	public void systemDatesAndVersionStamps() {
		FooService foo = env.requireService(FooService.class);
		// A date set through one FooService is read through a new instance, so the stored date is
		// not tied to the instance; an unset key gives null.
		Date d = new Date(1234567890L);
		ServiceUtil.setSystemDate(foo, "last", d);
		assertEquals(d, ServiceUtil.getSystemDate(new FooService(), "last"));
		assertNull(ServiceUtil.getSystemDate(foo, "never"));

		// plain-key always reads as the same version. After VERSION changes, the cache key reads
		// as stale until updateVersion records the new value, and finally restores VERSION.
		assertTrue(ServiceUtil.isSameVersion(foo, "plain-key"));
		String key = "equitieslab.cache";
		assertTrue(ServiceUtil.isSameVersion(foo, key));
		String old = EyeConstants.VERSION;
		EyeConstants.VERSION = "2.0";
		try {
			assertFalse(ServiceUtil.isSameVersion(foo, key));
			ServiceUtil.updateVersion(foo, key);
			assertTrue(ServiceUtil.isSameVersion(foo, key));
		} finally {
			EyeConstants.VERSION = old;
		}
	}
}
