/*
 * Base for panels that show one TickerMapView's data and share its vodel. init builds the content
 * panel with a header toolbar wrapped around sharedWrapper and subscribes to the vodel's refresh
 * events. Each refresh marks the panel stale and restarts its update only while its dock is
 * showing. onSwitch moves the view's shared content into this panel's wrapper; Swing lets a
 * component have one parent, so it leaves whichever panel held it before.
 */
package eye.swing.treemap;

import eye.swing.EyeButton;
import eye.swing.LazyAction;
import eye.swing.common.DataSlave;
import eye.swing.widget.EyeBorderPanel;
import eye.swing.widget.EyePanel;
import eye.swing.widget.MigPanel;
import eye.util.swing.ImageUtil;
import eye.vodel.common.TickerMapVodel;
import eye.vodel.event.VodelRefreshEvent;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;

public abstract class PickMapSlave extends DataSlave {

	public final TickerMapView<?> view;

	protected EyePanel sharedWrapper;
	protected TickerMapVodel vodel;

	protected MigPanel header;

	PickMapSlave(TickerMapView view, String title, String icon) {
		super(view.getSource(), title, icon);
		this.view = view;
		vodel = view.getVodel();
		assert view != null;
		assert vodel != null;
	}

	@Override
	public boolean isMasterLive() {
		return vodel.isLive();
	}

	protected void addDebug() {
		EyeButton b = new EyeButton("debug") {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				PickMapSlave.this.update();
			}
		};
		 header.add(b, new CC().dockEast());
	}

	/**
	 * if you override you must call super FIRST
	 */
	@Override
	protected void init() {
		// content must exist before the header is placed in it, and subclasses add their own
		// header controls after this.
		content = new EyeBorderPanel();
		addUpdator();

		sharedWrapper = new EyePanel(new GridBagLayout());
		this.header = TickerMapView.createDefaultToolbar(sharedWrapper);
		if (isDebug())
			addDebug();
		
		content.north(header);

		add(content);
	}

	protected boolean isDebug() {
		return DEBUG;
	}

	@Override
	protected void noResults() {
		JLabel errorMessage = new JLabel(ImageUtil.getIcon("lib/images/noResults.png"));
		errorMessage.setText("you need 2 different data points");
		content.center(errorMessage);
	}

	protected void onMapRefresh() {
		new LazyAction() {
			@Override
			public void run() {
				needsUpdate = true;
				if (dock.isShowing())
					startUpdate();
			}
		};
	}

	@Override
	protected void onSwitch() {
		sharedWrapper.add(view.sharedContent);
	}

	protected abstract void update();

	/**
	 * Does nothing for a missing or killed vodel, and such a panel then gets no refresh updates.
	 */
	private void addUpdator() {
		if (vodel == null || vodel.killed)
			return;
		assert view != null;
		assert view.treeMap != null;
		assert view.treeMap.getModel() != null;
		view.vodel.addVodelRefreshHandler(new VodelRefreshEvent.VodelRefreshHandler() {

			@Override
			public void onRefresh(VodelRefreshEvent event) {
				onMapRefresh();
			}

		});
	}
}
