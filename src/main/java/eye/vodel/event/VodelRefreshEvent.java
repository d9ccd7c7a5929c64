/*
 * Carries the vodel whose data was refreshed to the handlers registered for refreshes.
 */
package eye.vodel.event;

import eye.vodel.Vodel;

/** A vodel's data was refreshed. */
public class VodelRefreshEvent {
	public final Vodel source;

	public VodelRefreshEvent(Vodel source) {
		this.source = source;
	}

	public interface VodelRefreshHandler {
		void onRefresh(VodelRefreshEvent event);
	}
}
