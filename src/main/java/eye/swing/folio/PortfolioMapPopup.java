/*
 * Popup for one portfolio treemap node. For a closed position it shows only the final value and
 * the gain or loss. For a held position it keeps the default position info. When the brokerage is
 * also live and the page is not view-only, it adds an exit button that opens a brokerage exit and
 * requests a lazy update of the portfolio view when finished.
 */
package eye.swing.folio;

import eye.page.folio.PortfolioPage;
import eye.service.integration.BrokerageService;
import eye.service.integration.SimBrokerageService;
import eye.service.stock.EyePosition;
import eye.swing.EyeButton;
import eye.swing.pick.BrokerageExit;
import eye.swing.treemap.BackMapPopup;
import eye.swing.widget.EyePanel;
import eye.swing.widget.MigPanel;
import eye.util.NumberUtil;
import eye.util.swing.ImageUtil;
import eye.vodel.page.Env;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;

public class PortfolioMapPopup extends BackMapPopup  {

	public PortfolioMapPopup(PortfolioMapView view) {
		super(view);
	}
 
	
	@Override
	public boolean run() {
		return false;
	}



	/** Adds the exit button, with the brokerage's icon, in the first cell. */
	protected void addBrokerageButton(MigPanel p, SimBrokerageService brokerService, EyeButton exit) {
	    exit.asRaised();
		exit.setIcon(ImageUtil.getScaledIcon(brokerService.getIcon(), 20, 20));
		p.add(exit, new CC().cell(0, 0).grow());
	}


	@Override
	protected void addButtons(MigPanel p) {
		if (!isHolding()) {
			return;  // no options if we're sold out
		}
		
		if (BrokerageService.isLive()) {
			PortfolioPage page = (PortfolioPage) Env.getPage();
			if (page.professor) { // "view only" mode
				return;
			}
			SimBrokerageService brokerService = SimBrokerageService.get();
			final EyePosition position = getPosition();
			if (position == null) {
				return;
			}
			// The label joins the position type's exit text, the ticker handle and a question
			// mark.
			EyeButton exit = new EyeButton(position.getPositionType().emitExitButton() + position.getTicker().toHandle() + "?") {
				public void actionPerformed(ActionEvent e) {
					new BrokerageExit(PortfolioMapPopup.this, position) {
						@Override
						protected void onDone() {
							((PortfolioView) page.getWidget()).requestLazyUpdate();
						}
					}.display();

				}
			};
			addBrokerageButton(p, brokerService, exit);
			
			enterBrokerage(p, true);
			// The button is still shown when trading is closed, but disabled, with a tooltip
			// giving the reason.
			if (! BrokerageService.get().canBuyOrSell()) {
				exit.setEnabled(false);
				exit.setToolTipText("Cannot sell when the market is closed");
			}
		}
	}


	@Override
	protected void addPositionInfo(EyePanel panel) {
		if (!isHolding()) {
	        // A closed position reads PositionSize and score from the node value, both expected as
	        // Double.
	        double size = (Double) value.get("PositionSize");
	        double score = (Double) value.get("score");
			JLabel l = new JLabel("Final Value: " + NumberUtil.formatCash(size)
				+ "       Gain/Loss:" + NumberUtil.formatAsPercent(score));
			l.setHorizontalAlignment(SwingConstants.CENTER);
			panel.add(l, new CC().dockNorth().growY());
			return;
		}
		else {
			super.addPositionInfo(panel);
		}
	}

	@Override
	protected boolean isShort() {
		EyePosition p = getPosition();
		if (p == null) {
			// Without a position the node is treated as not short.
			return false;
		}
		return p.getPositionType().isShort();
	}
	
	/** Does this position represent (still) a position, or just the result of past trading? */
	boolean isHolding() {
		// Holding means the End_Type field equals still holding; any other end type counts as past
		// trading.
		return "still holding".contentEquals((CharSequence)value.get("End_Type"));
	}


}
