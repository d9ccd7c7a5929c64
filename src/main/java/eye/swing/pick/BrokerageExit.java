/*
 * A confirm dialog that closes a whole position at the real-time price: building its content hides
 * the map popup, fetches the price and shows shares, price and total; confirming sends an opposite
 * order for all the shares to the simulator and calls onDone. createContent must have run before
 * run, since it sets the price and any problem.
 */
package eye.swing.pick;

import eye.service.integration.SimBrokerageService;
import eye.service.stock.ClientOrder;
import eye.service.stock.EyePosition;
import eye.service.stock.PreviousPosType;
import eye.service.stock.RealTimePriceService;
import eye.swing.EyeDialog;
import eye.swing.widget.MigPanel;
import eye.util.NumberUtil;
import eye.util.ObjectUtil;

import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

/**
 * Exits a held position at the real-time price: confirming sells (or covers) all of it through
 * the simulator, then onDone.
 */
public class BrokerageExit extends EyeDialog {
    protected final TickerMapPopup popup;
    protected final EyePosition position;
    private final PreviousPosType side;
    private double price = Double.NaN;
    private String problem;

    public BrokerageExit(TickerMapPopup popup, EyePosition position) {
        this.popup = popup;
        this.position = position;
        side = position.isShort() ? PreviousPosType.Short : PreviousPosType.Long;
    }

    @Override
    protected String getTitle() {
        return side.emitSellButton(false) + position.getTicker().toHandle();
    }

    @Override
    protected String getAffirmLabel() {
        return "Confirm";
    }

    @Override
    protected JComponent createContent() {
        popup.setVisible(false);
        MigPanel p = new MigPanel();
        try {
            price = RealTimePriceService.get().getRealTimePrice(position.getTicker());
        } catch (RuntimeException e) {
            problem = e.getMessage();
        }
        p.add(new JLabel(ObjectUtil.format(Math.abs(position.getShares())) + " shares " + side.emitHeld() + " of "
                + position.getTicker().toHandle()), new CC().wrap());
        p.add(new JLabel(problem != null ? problem : "Real-time price " + NumberUtil.formatCash(price)), new CC().wrap());
        if (problem == null) {
            // The total uses the absolute share count, so 100 shares long or -100 short at 12.50
            // both show 1250 in cash format.
            p.add(new JLabel(side.emitSellButton(true) + NumberUtil.formatCash(Math.abs(position.getShares()) * price)));
        }
        return p;
    }

    /** Places the order for the whole position; not without a price. */
    @Override
    protected boolean run() {
        if (problem != null) {
            return false;
        }
        // Negating the shares reverses the position: 100 held long becomes a sale of 100, and -50
        // short a purchase of 50, at the price shown.
        ClientOrder order = new ClientOrder(position.getTicker().getId(), -position.getShares(), price, new Date(), "Simulator");
        order.setType(position.isShort() ? "COVERED" : "SOLD");
        SimBrokerageService.get().addOrders(List.of(order));
        onDone();
        return true;
    }

    protected void onDone() {
    }
}
