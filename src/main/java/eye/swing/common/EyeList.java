/*
 * A generic list whose cells are drawn by the subclass's customize, after the styled renderer's
 * own styling, and whose right-click menu offers Remove, which hands the selected value to the
 * subclass's remove.
 */
package eye.swing.common;

import com.jidesoft.list.StyledListCellRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A list whose entries are drawn by customize and removed by its Remove action (right click). */
public abstract class EyeList<T> extends JList<T> {

	public EyeList() {
		setCellRenderer(new StyledListCellRenderer() {
			@Override
			@SuppressWarnings("unchecked")
			protected void customizeStyledLabel(JList list, Object value, int index, boolean selected, boolean focus) {
				super.customizeStyledLabel(list, value, index, selected, focus);
				// The renderer is given raw values, so the cast to T is unchecked; customize
				// styles this one renderer for each cell in turn.
				customize(this, (T) value, index);
			}
		});
		JPopupMenu menu = new JPopupMenu();
		JMenuItem remove = menu.add(new JMenuItem("Remove"));
		remove.addActionListener(e -> remove(getSelectedValue()));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A right press first selects the row under the pointer, so Remove acts on that
				// row and not on an earlier selection.
				if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
					setSelectedIndex(locationToIndex(e.getPoint()));
					menu.show(EyeList.this, e.getX(), e.getY());
				}
			}
		});
	}

	protected abstract void customize(StyledListCellRenderer renderer, T value, int index);

	protected abstract void remove(T value);
}
