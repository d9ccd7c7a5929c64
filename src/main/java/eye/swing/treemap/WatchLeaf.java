/*
 * Builds a treemap leaf for one watch-list row. It reads the row's trade signal and position type
 * through the view's fields. When the current page is trading, it records the signal as action and
 * a verb-prefixed fullValue, and marks the displayed value with a sign for short or long
 * positions. clear resets action and fullValue along with the base leaf state.
 */
package eye.swing.treemap;

import eye.page.stock.HasWatchMapPage;
import eye.service.stock.PosType;
import eye.service.stock.Signal;
import eye.vodel.page.Env;

public class WatchLeaf extends TickerLeaf<WatchTreeMapModel> {
    public Signal action;
    public String fullValue;
    public boolean isShorted;

    public WatchLeaf(WatchTreeMapModel mapModel, int row) {
        super(mapModel, row);
        String actionValue=
        (String) mapModel.view.action.getValue(this);

        boolean isLong=false;
        if (mapModel.view.positionType!=null) {
            String posValue=(String) mapModel.view.positionType.getValue(this);
            if (posValue!=null) {
                PosType posType = PosType.getValue(posValue);
                isShorted=posType.isShort();
                isLong=posType.isLong();
            }
        }

        // The current page must implement HasWatchMapPage, or this cast fails.
        HasWatchMapPage page = (HasWatchMapPage) Env.getPage();
        // Without a signal, or when the page is not trading, action stays null and value keeps no
        // sign.
        if (actionValue==null || !page.isTrading()) {
            action=null;
        } else {
            action=Signal.parse(actionValue);
            switch (action) {
                // A sell on a short position is shown as "Cover", and otherwise as "Sell".
                case sell:
                    if (isShorted) {
                        fullValue="Cover "+value;
                    } else {
                          fullValue="Sell "+value;
                    }
                    break;
                case buy:
                    mapModel.view.getWatchlistLabel(this);
                    fullValue="Buy "+value;
                    break;
                // Any other signal keeps the plain value and clears action.
                default:
                    fullValue=value;
                    action=null;
                    break;
            }
            // fullValue was set before this step, so it never carries the sign. Shorts get a
            // Unicode minus sign and longs a plus.
            if (isShorted) {
                this.value="\u2212"+value;
            } else if (isLong) {
                this.value="+"+value;
            }

        }
    }

    @Override
    public void clear() {
        super.clear();
        action=null;
        fullValue=null;
    }
}
