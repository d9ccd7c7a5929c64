package eye.swing.treemap;

import eye.vodel.ValueVodel;

import java.util.List;

/** Chooses the regression line a scatter chart fits. */
public class RegressionButton extends MapAxisButton {
    public RegressionButton(ValueVodel<String> vodel, PickMapSlave slave) {
        super(vodel, slave);
    }

    @Override
    protected List<String> getChoices() {
        return List.of("none", "linear", "quadratic", "cubic");
    }
}
