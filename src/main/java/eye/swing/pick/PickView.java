/*
 * Builds a page with a bold title and, for screen pages, a formula editor with a fixed-size
 * description box beside it; below sits the page's primary tickers map, split over the backtest
 * map unless that map is the primary one or has no table. describe fills the box from the operator
 * descriptions HTML.
 */
package eye.swing.pick;

import eye.data.stock.StockData;
import eye.page.stock.HasWatchMapPage;
import eye.page.stock.PickFilterPage;
import eye.swing.SwingRenderingService;
import eye.swing.common.screen.controltree.TooltipBox;
import eye.swing.term.widget.TermView;
import eye.swing.widget.MigPanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import net.miginfocom.layout.CC;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * A screen or stock page: a screen's formula editor beside the description of the operator in
 * focus, then the page's tickers map over its backtest map, when it has one.
 */
public class PickView extends JPanel {
    private TooltipBox tooltips;

    public PickView(HasWatchMapPage<?> page) {
        super(new BorderLayout());
        SwingRenderingService r = SwingRenderingService.get();
        MigPanel top = new MigPanel();
        JLabel title = new JLabel(page.getLabel());
        title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
        top.add(title, new CC().wrap());
        if (page instanceof PickFilterPage) {
            top.add(new JScrollPane(new TermView(((PickFilterPage) page).formula)), new CC().growX().pushX().height("90!"));
            tooltips = new TooltipBox();
            top.add(tooltips, new CC().width("320!").height("90!"));
        }
        add(top, BorderLayout.NORTH);
        JComponent main = r.ensureWidget(page.getPrimaryTickers());
        add(page.getPrimaryTickers() == page.backtest.map || page.backtest.map.getTable() == null ? main
                : new JSplitPane(JSplitPane.VERTICAL_SPLIT, main, r.ensureWidget(page.backtest.map)));
    }

    /** Shows the operator's description from the operator descriptions. */
    public void describe(String op) {
        String all = StockData.getOperatorDescriptions();
        // The name is HTML-escaped to match how headings are written, so "<" is sought as "&lt;";
        // a missing heading, or a page without the box, leaves the box unchanged.
        int at = all.indexOf("<h3>" + StringEscapeUtils.escapeHtml4(op) + "</h3>");
        if (tooltips != null && at >= 0) {
            // Takes the block from the last "<div" before the heading through the following
            // "</div>", whose 6 characters are included.
            int start = all.lastIndexOf("<div", at), end = all.indexOf("</div>", at) + 6;
            tooltips.setText("<html><head></head><body>" + all.substring(start, end) + "</body></html>");
        }
    }
}
