/*
 * Shows a vodel's choices as check boxes in a grid of numColumns columns, or its empty text when
 * there are none; each toggle writes a new chosen list back to the vodel.
 */
package eye.swing.common;

import eye.page.stock.EyeRef;
import eye.page.stock.RefListVodel;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** The records a RefListVodel may choose, as check boxes in its columns. */
public class RefListView extends JPanel {
	public RefListView(RefListVodel vodel) {
		List<EyeRef> choices = vodel.getChoices();
		setLayout(new GridLayout(0, vodel.numColumns));
		if (choices.isEmpty()) {
			add(new JLabel(vodel.emptyText));
		}
		for (EyeRef ref : choices) {
			JCheckBox box = new JCheckBox(ref.recordLabel, vodel.getValue().stream().anyMatch(r -> r.id == ref.id));
			box.setOpaque(false);
			box.addActionListener(e -> {
				// Works on a copy and matches by id, so unticking removes every entry with that id
				// and ticking never adds a duplicate.
				List<EyeRef> chosen = new ArrayList<>(vodel.getValue());
				chosen.removeIf(r -> r.id == ref.id);
				if (box.isSelected()) {
					chosen.add(ref);
				}
				vodel.setValue(chosen, false);
			});
			add(box);
		}
	}
}
