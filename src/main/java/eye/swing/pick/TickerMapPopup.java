/*
 * A popup for the ticker selected in a map view: each doBegin empties the panel and rebuilds it
 * from an overview of company, symbol and any held position, a Data tab with the row's plot table,
 * and a button bar for the graph and, when a brokerage is live, a buy or short order. Subclasses
 * change any part by overriding createContent, createOverview, addPositionInfo, doCreateTabs or
 * addButtons; each getPosition call looks the position up afresh from the selected ticker id.
 */
package eye.swing.pick;

import eye.service.integration.BrokerageService;
import eye.service.integration.SimBrokerageService;
import eye.service.stock.EyePosition;
import eye.service.stock.PositionService;
import eye.service.stock.PreviousPosType;
import eye.service.stock.RealTimePriceService;
import eye.service.stock.TickerService;
import eye.swing.EyeButton;
import eye.swing.stock.ImportStockDialog;
import eye.swing.treemap.ResultPopup;
import eye.swing.treemap.TickerMapView;
import eye.swing.widget.EyePanel;
import eye.swing.widget.MigPanel;
import eye.util.EyeMap;
import eye.util.NumberUtil;
import eye.util.ObjectUtil;
import eye.vodel.page.Env;

import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import net.miginfocom.layout.CC;

import org.jdesktop.swingx.VerticalLayout;

/** The popup of the map's selected ticker: its overview, tabs and trade buttons. */
public class TickerMapPopup extends ResultPopup {
    protected TickerMapView view;

    public TickerMapPopup(TickerMapView view) {
        this.view = view;
    }

    @Override
    public void doBegin() {
        super.doBegin();
        // Clearing first means reopening the popup for another ticker shows only that ticker's
        // content.
        panel.removeAll();
        panel.add(createContent(), new CC().wrap());
        JTabbedPane tabs = new JTabbedPane();
        doCreateTabs(tabs);
        // The tab pane is added only when doCreateTabs gave it at least one tab.
        if (tabs.getTabCount() > 0) {
            panel.add(tabs, new CC().wrap());
        }
        MigPanel bar = new MigPanel();
        addButtons(bar);
        panel.add(bar);
    }

    /** the position held in the selected ticker, or null */
    public EyePosition getPosition() {
        return PositionService.get().getPosition(view.getVodel().getSelectedTickerId());
    }

    public void createViewGraphButton(MigPanel bar) {
        bar.add(new EyeButton("View Graph") {
            @Override
            public void actionPerformed(ActionEvent e) {
                TickerMapPopup.this.setVisible(false);
                view.gotoPick();
            }
        });
    }

    /** A button to buy (or short, for a short position) the ticker, more of it when held. */
    public void enterBrokerage(MigPanel bar, boolean held) {
        if (!BrokerageService.isLive()) {
            return;
        }
        TickerService.Ticker t = TickerService.get().getTickerById(view.getVodel().getSelectedTickerId());
        // Short only for a held short position; with no position or a long one the button buys.
        PreviousPosType side = isShort() ? PreviousPosType.Short : PreviousPosType.Long;
        bar.add(new EyeButton(side.emitBuyButton() + (held ? "more " : "") + t.getSymbol()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                TickerMapPopup.this.setVisible(false);
                ImportStockDialog d = new ImportStockDialog() {
                    @Override
                    protected void doAddOrders() {
                        // Orders entered in the dialog go to the simulator, then the page reloads
                        // to show them.
                        SimBrokerageService.get().addOrders(orderVodel.orders);
                        Env.getPage().reload();
                    }
                };
                d.display();
                // Prefills the first trade row: symbol, one share (-1 when shorting), the
                // real-time price at the time of the click, and today's date as year-month-day.
                d.trades.setValueAt(t.getSymbol(), 0, 0);
                d.trades.setValueAt(side == PreviousPosType.Short ? "-1" : "1", 0, 1);
                d.trades.setValueAt(String.valueOf(RealTimePriceService.get().getRealTimePrice(t)), 0, 2);
                d.trades.setValueAt(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 0, 3);
            }
        });
    }

    protected void addButtons(MigPanel bar) {
        createViewGraphButton(bar);
        enterBrokerage(bar, getPosition() != null);
    }

    protected JComponent createContent() {
        EyePanel p = new EyePanel(new VerticalLayout());
        createOverview(p);
        return p;
    }

    /** the company and symbol, then the position */
    protected void createOverview(EyePanel overview) {
        EyeMap row = view.getVodel().getValue();
        overview.add(new JLabel("<html><b>" + row.get("Company") + "</b> (" + row.get("Ticker") + ")"));
        addPositionInfo(overview);
    }

    /** the shares held, if any */
    protected void addPositionInfo(EyePanel panel) {
        EyePosition p = getPosition();
        if (p != null) {
            PreviousPosType side = p.isShort() ? PreviousPosType.Short : PreviousPosType.Long;
            // Absolute shares, so a short of -50 reads as 50 shares, with the side's wording
            // saying how it is held.
            panel.add(new JLabel(ObjectUtil.format(Math.abs(p.getShares())) + " shares " + side.emitHeld()
                    + " at an average cost of " + NumberUtil.formatCash(p.avgCost)));
        }
    }

    /** a tab of the ticker's data */
    protected void doCreateTabs(JTabbedPane tabs) {
        StringBuilder sb = new StringBuilder("<html>");
        // The score is read from the selected row through the view's score field, turned into a
        // number and coloured by the view before the table is written into the HTML label.
        view.emitPlotTable(view.getVodel().getValue(), sb, view.getScoreLabel(), view.getColoredScore(
                NumberUtil.toDouble(view.getValue(view.getVodel().getValue(), view.score))));
        tabs.addTab("Data", new JLabel(sb.toString()));
    }

    protected boolean isShort() {
        EyePosition p = getPosition();
        return p != null && p.isShort();
    }
}
