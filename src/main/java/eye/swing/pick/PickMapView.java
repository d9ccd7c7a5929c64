package eye.swing.pick;

import com.macrofocus.treemap.TreeMapField;

import eye.page.stock.PickFilterPage;
import eye.service.ServiceEnv;
import eye.swing.SwingRenderingService;
import eye.swing.treemap.ResultPopup;
import eye.swing.treemap.TickerMapView;
import eye.swing.widget.MigPanel;
import eye.util.DateUtil;
import eye.vodel.common.DateRangeVodel;
import eye.vodel.common.TickerMapVodel;
import eye.vodel.page.Env;
import eye.vodel.service.RenderingService;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/** The tickers that pass a screen, as a map, with the screen's date range. */
public class PickMapView<V extends TickerMapVodel> extends TickerMapView<V> {
    /** fields the user has filtered on */
    public List<TreeMapField> filteredByPopup = new ArrayList<>();
    public DateRangeButton dateRange = new DateRangeButton();
    /** what the results are limited to, when they are */
    public JLabel limitTo = new JLabel();

    /** shows the screen's date range; its popup changes it and reloads the screen */
    public static class DateRangeButton extends JButton {
        DateRangeButton() {
            addActionListener(e -> showPopup());
        }

        public void showPopup() {
            PickFilterPage page = (PickFilterPage) Env.getPage();
            DateRangeVodel range = page.getRange();
            MigPanel p = new MigPanel();
            p.add(SwingRenderingService.get().ensureWidget(range), "wrap");
            JButton apply = new JButton("Apply");
            apply.addActionListener(a -> runFilter());
            p.add(apply);
            JPopupMenu menu = new JPopupMenu();
            menu.add(p);
            menu.show(this, 0, getHeight());
        }
    }

    /** Runs the whole screen anew; its results are then no longer limited. */
    public static void runFilter() {
        ServiceEnv.submit(() -> Env.getDataService().update(null, "run", () -> RenderingService.runOnEventThread(
                () -> ((PickMapView<?>) ((PickFilterPage) Env.getPage()).tickers.getWidget()).limitTo.setVisible(false), true)));
    }

    @Override
    protected ResultPopup createPopup() {
        return new TickerMapPopup(this);
    }

    /** The map's toolbar gets the date range and what the results are limited to. */
    @Override
    protected void stealWidgets() {
        super.stealWidgets();
        DateRangeVodel range = ((PickFilterPage) Env.getPage()).getRange();
        dateRange.setText(DateUtil.format(range.low.getValue(), range.high.getValue()));
        limitTo.setVisible(false);
        JComponent bar = (JComponent) ((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.NORTH);
        bar.add(dateRange);
        bar.add(limitTo);
    }
}
