/*
 * Starts the Swing client on the event thread. It installs a ClientEnv, gets the auth and
 * simulator services, and builds a toolbar. The toolbar holds a portfolio chooser, a report
 * button, a screen button and, for a professor only, a student browser. Every navigation goes
 * through NavService, and the pages themselves show in SwingRenderingService's pages panel. A
 * RuntimeException during start is shown in a dialog and ends the program with status 1.
 */
package eye.swing;

import eye.client.service.stock.EqClientAuthService;
import eye.page.folio.FolioReportVodel;
import eye.page.folio.PortfolioPage;
import eye.page.stock.EyeRef;
import eye.page.stock.NavService;
import eye.page.stock.PickFilterPage;
import eye.service.ClientEnv;
import eye.service.ServiceEnv;
import eye.service.integration.SimBrokerageService;
import eye.swing.folio.FolioReportDialog;
import eye.util.DateUtil;
import eye.vodel.ValueVodel;
import eye.vodel.page.Env;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The client program: signs in (settings in the README), then opens the main window on the user's
 * simulator portfolio, with the user's other portfolios, the portfolio report, the user's saved
 * screen and, for a professor, a student's portfolio browsed for chosen dates.
 */
public class EyeClient {

	public static void main(String[] args) throws Exception {
		// invokeAndWait keeps start on the event thread, as its comment requires, and main returns
		// only after start finishes.
		SwingUtilities.invokeAndWait(() -> {
			try {
				start().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			} catch (RuntimeException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Cannot start", JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
		});
	}

	/** Sets up the env, signs in and shows the window; call on the event thread. */
	public static JFrame start() {
		ClientEnv env = new ClientEnv();
		env.runningUI = true;
		// The env is installed before any service is requested, and the services that follow are
		// fetched through it.
		ServiceEnv.setEnv(env);
		ServiceEnv.getter = () -> env;
		EqClientAuthService auth = EqClientAuthService.get();
		SimBrokerageService sim = SimBrokerageService.get();
		JPanel bar = new JPanel();
		JComboBox<EyeRef> folios = new JComboBox<>(sim.getPortfolioData().toArray(new EyeRef[0]));
		for (int i = 0; i < folios.getItemCount(); i++) {
			// Preselects the simulator portfolio. If no entry matches, the combo box keeps its
			// default selection of the first item.
			if (folios.getItemAt(i).id == sim.id) {
				folios.setSelectedIndex(i);
			}
		}
		folios.addActionListener(e -> {
			EyeRef ref = (EyeRef) folios.getSelectedItem();
			// The simulator portfolio opens as a new PortfolioPage, and any other portfolio is
			// navigated to by its ref.
			if (ref.id == sim.id) {
				NavService.get().goForward(new PortfolioPage());
			} else {
				NavService.get().goForward(ref);
			}
		});
		bar.add(new JLabel("Portfolio"));
		bar.add(folios);
		bar.add(new EyeButton("Portfolio Report") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The report vodel is added to the current page before it is set up and shown.
				FolioReportVodel report = Env.getPage().add(new FolioReportVodel());
				report.setupIndividual();
				new FolioReportDialog(report).open();
			}
		});
		bar.add(new EyeButton("Open Screen") {
			@Override
			public void actionPerformed(ActionEvent e) {
				NavService.get().goForward(new PickFilterPage());
			}
		});
		if (auth.isProfessor()) {
			bar.add(new EyeButton("Browse Student") {
				@Override
				public void actionPerformed(ActionEvent e) {
					browse();
				}
			});
		}
		// The window title carries the name from the signed-in account.
		JFrame frame = new JFrame("eye: " + auth.myAccount.get("name"));
		frame.add(bar, BorderLayout.NORTH);
		frame.add(SwingRenderingService.get().pages);
		frame.setSize(1200, 850);
		frame.setVisible(true);
		// The first page is shown only after the frame is visible, so the pages panel is already
		// showing when its first page arrives.
		NavService.get().goForward(new PortfolioPage());
		return frame;
	}

	/** Asks for a student's portfolio and dates, then opens it in professor mode. */
	static void browse() {
		JComboBox<EyeRef> folios = new JComboBox<>(SimBrokerageService.get().getPortfolioData().toArray(new EyeRef[0]));
		ValueVodel<Date> from = new ValueVodel<>(), to = new ValueVodel<>();
		// The range defaults to the year ending today.
		from.setValue(DateUtil.addYears(DateUtil.getPureDate(), -1), false);
		to.setValue(DateUtil.getPureDate(), false);
		Object[] form = {"Portfolio", folios, "From (yyyy-MM-dd)", SwingRenderingService.dateField(from),
				"To", SwingRenderingService.dateField(to)};
		// Only OK opens the page. A date field holding text that cannot be parsed leaves its date
		// null.
		if (JOptionPane.showConfirmDialog(null, form, "Browse Student", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			PortfolioPage page = new PortfolioPage();
			page.professor = true;
			page.requestedPort = ((EyeRef) folios.getSelectedItem()).id;
			page.requestedStart = from.getValue();
			page.requestedEnd = to.getValue();
			NavService.get().goForward(page);
		}
	}
}
