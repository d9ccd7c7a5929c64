/*
 * Indented text rendering into a builder; the no-argument form starts unindented.
 */
package eye.util;

public interface PrettyPrintable {
	void toPrettyString(String indent, StringBuilder b);

	default String toPrettyString() {
		StringBuilder b = new StringBuilder();
		toPrettyString("", b);
		return b.toString();
	}
}
