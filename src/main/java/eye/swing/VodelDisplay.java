package eye.swing;

/** A widget that shows a vodel and may edit it in place. */
public interface VodelDisplay {
	/** the display now showing the vodel, or null */
	VodelDisplay getCurrent();

	/** opens the editor on the display; false when it may not be edited */
	boolean showEditor();
}
