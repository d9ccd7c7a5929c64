package eye;

/** Flags describing how this JVM runs. */
public class EyeInfo {
	public static boolean TESTING;
	public static boolean ALL_REPORTED_EXCEPTIONS_SEVERE;
}
