/*
 * Puts EyeConstants.UNUSED at the head of the inherited data-column choices, so the point
 * colouring can be switched off, and labels the unset button "colour".
 */
package eye.swing.treemap;

import eye.EyeConstants;
import eye.vodel.ValueVodel;

import java.util.List;

/** Chooses the column that colours the chart's points, or none. */
public class MapColorButton extends MapAxisButton {
    public MapColorButton(ValueVodel<String> vodel, PickMapSlave slave) {
        super(vodel, slave);
    }

    @Override
    protected List<String> getChoices() {
        List<String> names = super.getChoices();
        names.add(0, EyeConstants.UNUSED);
        return names;
    }

    @Override
    protected String getDefaultLabel() {
        return "colour";
    }
}
