package eye.swing.term.widget;

import eye.swing.pick.PickMapView;

/** Binds a term to its view. */
public class TermContainer {
    public final TermView owner;

    TermContainer(TermView owner) {
        this.owner = owner;
    }

    /** the view of the parent term */
    public TermView getParent() {
        return (TermView) owner.vodel.getParent().getWidget();
    }

    /** Names the variable plot_ (or back), shows it, and asks for the results anew. */
    public void setPlot(boolean plot) {
        String name = owner.vodel.getName();
        owner.vodel.setName(plot ? "plot_" + name : name.substring(5));
        owner.rerender();
        PickMapView.runFilter();
    }
}
