package eye.transfer;

/** Column and record types. */
public enum EyeType {
	String, Integer, Float, DateOnly, homework, portfolio, macro
}
