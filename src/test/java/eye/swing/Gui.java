package eye.swing;

import eye.TestEnv;
import eye.service.EyeService;
import eye.service.ServiceEnv;
import eye.service.ServiceUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the client's windows on the event thread. */
public class Gui {
	static {
		// a run that hangs prints where each thread stands, then ends
		Thread dog = new Thread(() -> {
			try {
				Thread.sleep(600_000);
			} catch (InterruptedException e) {
				return;
			}
			PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
			Thread.getAllStackTraces().forEach((t, trace) -> {
				err.println(t);
				for (StackTraceElement at : trace) {
					err.println("\tat " + at);
				}
			});
			Runtime.getRuntime().halt(1);
		});
		dog.setDaemon(true);
		dog.start();
	}

	/** the client's window, signed in as the user, loading inline */
	public static JFrame start(String user) {
		System.setProperty("eye.user", user);
		EyeService.USE_ASYNC = false;
		TestEnv.server();
		return call(EyeClient::start);
	}

	public static void stop() {
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		ServiceUtil.clearEnv();
		ServiceEnv.getter = null;
	}

	public static <T> T call(Callable<T> c) {
		AtomicReference<T> result = new AtomicReference<>();
		edt(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	public static void edt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** lets timers and queued events run */
	public static void flush() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		edt(() -> {
		});
	}

	/** what the look-up finds, polled for up to 30 s */
	static <T> T await(Supplier<T> look) {
		T found = look.get();
		for (int i = 0; found == null && i < 300; i++) {
			LockSupport.parkNanos(100_000_000);
			found = look.get();
		}
		return found;
	}

	/** the first showing component of the class that passes the test, in any window, once one shows */
	public static <T extends Component> T find(Class<T> c, Predicate<T> test) {
		return await(() -> now(c, test));
	}

	/** the same without waiting, for what should not show */
	public static <T extends Component> T now(Class<T> c, Predicate<T> test) {
		return all(c).stream().filter(test).findFirst().orElse(null);
	}

	/** the showing components of the class, in any window */
	public static <T extends Component> List<T> all(Class<T> c) {
		return call(() -> {
			List<T> found = new ArrayList<>();
			for (Window w : Window.getWindows()) {
				collect(w, c, found);
			}
			return found;
		});
	}

	static <T extends Component> void collect(Component at, Class<T> c, List<T> found) {
		if (c.isInstance(at) && at.isShowing()) {
			found.add(c.cast(at));
		}
		if (at instanceof Container) {
			for (Component child : ((Container) at).getComponents()) {
				collect(child, c, found);
			}
		}
	}

	/** the showing components of the class in the window titled so, once some show */
	public static <T extends Component> List<T> in(String title, Class<T> c) {
		return await(() -> {
			List<T> found = all(c);
			found.removeIf(x -> !(SwingUtilities.getWindowAncestor(x) instanceof Dialog)
					|| !title.equals(((Dialog) SwingUtilities.getWindowAncestor(x)).getTitle()));
			return found.isEmpty() ? null : found;
		});
	}

	/** presses the mouse button on the cell or list entry at the point */
	public static void press(Component c, Point p, int button) {
		edt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0, p.x, p.y, 1, button == MouseEvent.BUTTON3, button)));
		flush();
	}

	public static AbstractButton button(String text) {
		return find(AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** whether a button of the text shows now */
	public static boolean shows(String text) {
		return now(AbstractButton.class, b -> text.equals(b.getText())) != null;
	}

	/** clicks later, so a modal dialog it opens does not hold the test */
	public static void click(String text) {
		AbstractButton b = button(text);
		SwingUtilities.invokeLater(b::doClick);
		flush();
	}

	/** the messages of the showing message dialogs */
	public static String message() {
		StringBuilder b = new StringBuilder();
		all(JOptionPane.class).forEach(p -> b.append(p.getMessage()).append('\n'));
		return b.toString();
	}
}
