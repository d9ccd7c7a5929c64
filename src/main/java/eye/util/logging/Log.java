package eye.util.logging;

import eye.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Logging on java.util.logging; categories are child loggers of "eye". */
public class Log {
	private static final Logger LOG = Logger.getLogger("eye");
	/** loggers given a level, held so the level is not lost */
	private static final List<Logger> leveled = new ArrayList<>();

	public static void info(String s) {
		LOG.info(s);
	}

	public static void config(String s, String category) {
		Logger.getLogger("eye." + category).config(s);
	}

	public static void warning(Object o) {
		log(Level.WARNING, o);
	}

	public static void warning(String s, Throwable t) {
		LOG.log(Level.WARNING, s, t);
	}

	public static void severe(Object o) {
		log(Level.SEVERE, o);
	}

	public static void severe(String s, Throwable t) {
		LOG.log(Level.SEVERE, s, t);
	}

	public static void fatal(Throwable t) {
		severe("Fatal error", t);
	}

	/** Expected problems are warnings, the rest severe. */
	public static void report(Throwable t) {
		log(ExceptionUtil.isExpected(t) ? Level.WARNING : Level.SEVERE, t);
	}

	/** Drops the levels set by setLevel. */
	public static synchronized void clear() {
		for (Logger l : leveled) {
			l.setLevel(null);
		}
		leveled.clear();
	}

	public static synchronized void setLevel(Class<?> c, Level level) {
		Logger l = Logger.getLogger(c.getName());
		l.setLevel(level);
		leveled.add(l);
	}

	private static void log(Level level, Object o) {
		if (o instanceof Throwable) {
			LOG.log(level, ((Throwable) o).getMessage(), (Throwable) o);
		} else {
			LOG.log(level, String.valueOf(o));
		}
	}
}
