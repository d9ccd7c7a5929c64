package eye;

/** Program-wide constants and folders. */
public class EyeConstants {
	public static String VERSION = "1.0";
	/** a choice that selects no column */
	public static String UNUSED = "unused";

	/** The data folder: the eye.dir setting, else .eye under the user's home. */
	public static String getEqDir() {
		return System.getProperty("eye.dir", System.getProperty("user.home") + "/.eye");
	}
}
