package eye.vodel.term;

import eye.vodel.Vodel;

/** A term of a formula. */
public class TermVodel extends Vodel {

	/** a term name as people read it: without a plot prefix, with spaces for _ and - */
	public static String getLabel(String name) {
		if (name.startsWith("plot_") || name.startsWith("plot-")) {
			name = name.substring(5);
		}
		return name.replace('_', ' ').replace('-', ' ');
	}
}
