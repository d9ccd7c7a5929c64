/*
 * Lays out a portfolio page: a bold title and fixed-height summary on top, with a grade field and
 * its save button when the summary is the professor's kind, then a vertical split with the map
 * above and the orders beside the backtest chart below.
 */
package eye.swing.folio;

import eye.page.folio.PortfolioDataService;
import eye.page.folio.PortfolioPage;
import eye.page.folio.PortfolioSummaryForProfVodel;
import eye.service.ServiceEnv;
import eye.swing.LazyAction;
import eye.swing.SwingRenderingService;
import eye.swing.widget.EyePanel;
import eye.swing.widget.MigPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;

/** The portfolio page: its summary (with the grade in professor mode), its positions and orders. */
public class PortfolioView extends JPanel {
	private final PortfolioPage page;

	public PortfolioView(PortfolioPage page) {
		super(new BorderLayout());
		this.page = page;
		SwingRenderingService r = SwingRenderingService.get();
		MigPanel top = new MigPanel();
		JLabel title = new JLabel(page.getLabel());
		title.setFont(title.getFont().deriveFont(Font.BOLD, 18f));
		top.add(title, new CC().wrap());
		top.add(new EyePanel(r.ensureWidget(page.summary), "Summary"), new CC().growX().pushX().height("140!"));
		if (page.summary instanceof PortfolioSummaryForProfVodel) {
			PortfolioSummaryForProfVodel prof = (PortfolioSummaryForProfVodel) page.summary;
			JTextField grade = new JTextField(prof.grade.getValue() == null ? "" : prof.grade.getValue().toString(), 5);
			// Every caret move re-parses the whole text; empty or unparsable text sets the grade
			// to null rather than keeping the last number, so typing "8" then "8x" leaves null.
			grade.addCaretListener(e -> {
				try {
					prof.grade.setValue(Double.valueOf(grade.getText()), false);
				} catch (NumberFormatException notYet) {
					prof.grade.setValue(null, false);
				}
			});
			MigPanel g = new MigPanel();
			g.add(new JLabel("Grade %"));
			g.add(grade, new CC().wrap());
			g.add(r.ensureWidget(prof.saveGrade), new CC().spanX());
			top.add(g);
		}
		add(top, BorderLayout.NORTH);
		JComponent map = createMapArea();
		map.setPreferredSize(new Dimension(900, 420));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, map, new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				new EyePanel(r.ensureWidget(page.orders), "Orders"), r.ensureWidget(page.backtest.chart)));
		// The map on top gets 60 percent of any extra height.
		split.setResizeWeight(0.6);
		add(split);
	}

	/** Reloads the page soon, in the background. */
	public void requestLazyUpdate() {
		// run only hands checkForPortfolioReload to ServiceEnv.submit; when run is called depends
		// on LazyAction.
		new LazyAction() {
			@Override
			public void run() {
				ServiceEnv.submit(() -> PortfolioDataService.get().checkForPortfolioReload());
			}
		};
	}

	/**
	 * Overridable so a subclass can put another component in the map's place; the default is the
	 * backtest map's widget.
	 */
	protected JComponent createMapArea() {
		return SwingRenderingService.get().ensureWidget(page.backtest.map);
	}
}
