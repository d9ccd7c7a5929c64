package eye.swing.treemap;

import com.macrofocus.treemap.TreeMapField;

import eye.vodel.ValueVodel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Chooses a column of the map for a chart: a click lists the choices, picking one runs run. */
public class MapAxisButton extends JButton {
    public final PickMapSlave slave;
    public final ValueVodel<String> vodel;

    public MapAxisButton(ValueVodel<String> vodel, PickMapSlave slave) {
        this.vodel = vodel;
        this.slave = slave;
        setText(vodel.getValue() == null ? getDefaultLabel() : vodel.getValue());
        addActionListener(e -> {
            JPopupMenu menu = new JPopupMenu();
            for (String c : getChoices()) {
                menu.add(new JMenuItem(c)).addActionListener(a -> {
                    if (run(c)) {
                        setText(c);
                    }
                });
            }
            menu.show(this, 0, getHeight());
        });
    }

    /** the column the chart uses, once it is set */
    @Override
    public String getText() {
        return vodel == null || vodel.getValue() == null ? super.getText() : vodel.getValue();
    }

    /** the map's data columns */
    protected List<String> getChoices() {
        List<String> names = new ArrayList<>();
        for (TreeMapField f : slave.view.allDataFields) {
            names.add(f.getName());
        }
        return names;
    }

    /** Keeps the choice and updates the chart; false if not taken. */
    public boolean run(String value) {
        vodel.setValue(value, false);
        slave.update();
        return true;
    }

    protected String getDefaultLabel() {
        return "choose";
    }
}
