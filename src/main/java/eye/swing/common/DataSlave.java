package eye.swing.common;

import eye.swing.table.EyeTableWidget;
import eye.swing.widget.EyeBorderPanel;
import eye.transfer.EyeTableModel;
import eye.util.swing.ImageUtil;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A companion view of a master's data, held in a dock (a tab). It builds itself (init) when its
 * dock first shows, and updates when its dock shows while it needs one.
 */
public abstract class DataSlave extends JPanel {
	/** a slave that shows its data as a table */
	public interface IsTableSlave {
		EyeTableWidget getTableWidget();
	}

	/** the tab that holds the slave, in a scroll pane unless removeScroller */
	public class Dock extends JPanel {
		/** the component to take a picture of, or null for none */
		public Callable<JComponent> screenshot;
		private final JScrollPane scroller = new JScrollPane(DataSlave.this);

		Dock() {
			super(new BorderLayout());
			add(scroller);
		}

		public void removeScroller() {
			remove(scroller);
			add(DataSlave.this);
		}
	}

	public boolean DEBUG;
	public boolean needsUpdate = true;
	public final String title;
	public final Icon icon;
	public final Dock dock;
	protected EyeBorderPanel content;
	protected final EyeTableModel source;
	private boolean inited;

	public DataSlave(EyeTableModel source, String title, String icon) {
		super(new BorderLayout());
		this.source = source;
		this.title = title;
		this.icon = ImageUtil.getIcon(icon);
		dock = new Dock();
		dock.addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && dock.isShowing()) {
				if (!inited) {
					inited = true;
					init();
				}
				onSwitch();
				if (needsUpdate) {
					startUpdate();
				}
			}
		});
	}

	public boolean isMasterLive() {
		return true;
	}

	/** builds the slave, once */
	protected abstract void init();

	protected abstract void update();

	/** shows that there is nothing to show */
	protected void noResults() {
	}

	/** the slave's dock has come into view */
	protected void onSwitch() {
	}

	/** an out of date slave is greyed out */
	public void setOutOfDate(boolean b) {
		setEnabled(!b);
	}

	public String getReturnLabel() {
		return "Returns";
	}

	/** Brings the slave up to date while its master is live. */
	public void startUpdate() {
		if (!isMasterLive()) {
			return;
		}
		needsUpdate = false;
		setOutOfDate(true);
		if (source.getRowCount() == 0) {
			noResults();
		} else {
			update();
		}
		setOutOfDate(false);
		refresh();
	}

	public void refresh() {
		revalidate();
		repaint();
	}
}
