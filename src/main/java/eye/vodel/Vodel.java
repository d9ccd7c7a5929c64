package eye.vodel;

import eye.transfer.EyeTable;
import eye.transfer.EyeTableModel;
import eye.vodel.service.RenderingService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A view model: a named node of a page holding a value, and optionally a table as its source,
 * shown by the widget the renderer makes for it.
 */
public class Vodel {
	public boolean killed;
	public final List<Vodel> children = new ArrayList<>();
	protected Object value;
	protected EyeTableModel source;
	private String name, label, toolTip, type;
	private Vodel parent;
	private JComponent widget;

	public Vodel() {
	}

	public Vodel(String name) {
		this.name = name;
	}

	public <T extends Vodel> T add(T child) {
		((Vodel) child).parent = this;
		children.add(child);
		return child;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label == null ? name : label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public boolean hasCustomTooltip() {
		return toolTip != null;
	}

	/** the kind of view the vodel asks for, e.g. "PortfolioMap" */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	/** fire shows the change on the widget */
	public void setValue(Object value, boolean fire) {
		this.value = value;
		if (fire) {
			refresh();
		}
	}

	public EyeTableModel getSource() {
		return source;
	}

	public EyeTable getTable() {
		return source == null ? null : source.getTable();
	}

	public void setTable(EyeTable table) {
		source = new EyeTableModel(table);
		refresh();
	}

	public boolean isLive() {
		return !killed && (parent == null || parent.isLive());
	}

	public boolean isDead() {
		return killed;
	}

	public String toPrettyString() {
		return getClass().getSimpleName() + " " + name + "=" + value;
	}

	public String toHandle() {
		return getLabel();
	}

	public JComponent getWidget() {
		return widget;
	}

	public void setWidget(JComponent widget) {
		this.widget = widget;
	}

	public Vodel getParent() {
		return parent;
	}

	/** this or the first vodel below it with the name, else null */
	public Vodel find(String name) {
		if (name.equals(this.name)) {
			return this;
		}
		for (Vodel c : children) {
			Vodel found = c.find(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Has the widget show the vodel anew. */
	public void refresh() {
		RenderingService.refresh(this);
	}
}
