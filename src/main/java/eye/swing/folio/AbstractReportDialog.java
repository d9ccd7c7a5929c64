/*
 * Base dialog for requesting a portfolio summary report. Subclasses fill refs and lay out panels
 * in content using the helpers here, which render vodel parts through the Swing rendering service.
 * The main run action and the Test Sample Row button both set the vodel's folios and call
 * launchReport. That method saves an account update record and asks the server for the report in
 * the background, then opens the returned URL in the browser.
 */
package eye.swing.folio;

import com.jidesoft.dialog.ButtonPanel;

import eye.client.yaml.HasAccountDataService;
import eye.page.folio.FolioReportVodel;
import eye.page.stock.EyeRef;
import eye.service.ConnectionService;
import eye.service.ServiceEnv;
import eye.swing.ColorService;
import eye.swing.EyeButton;
import eye.swing.EyeDialog;
import eye.swing.EyeWorker;
import eye.swing.Styles;
import eye.swing.SwingRenderingService;
import eye.swing.common.RefListView;
import eye.swing.widget.EyePanel;
import eye.swing.widget.MigPanel;
import eye.transfer.EyeRecord;
import eye.util.UserException;
import eye.util.swing.BrowserUtil;
import eye.util.swing.EyeLabel;
import eye.vodel.Vodel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

import org.apache.commons.lang3.RandomUtils;

/** Assembles smaller views for requesting a report to be run */
abstract public class AbstractReportDialog<F extends FolioReportVodel> extends EyeDialog  {
	
	protected F vodel;  // has report data
	protected ArrayList<EyeRef> refs;  // references (typically, to portfolio pages) the report runs on
	protected MigPanel content;


	public AbstractReportDialog(F vodel) {
		this.vodel = vodel;
	    // The content panel has a minimum size of 700 by 400 and uses the editor UI from
	    // ColorService.
	    content = new MigPanel(MigPanel.layoutLC().minHeight("400").minWidth("700"));
	
		
		content.setUI(ColorService.editorUI.copy());		
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel p = super.createButtonPanel();
		addAffirmButton(new EyeButton("Test Sample Row") {
			public void actionPerformed(ActionEvent ev) {
				// run on one randomly chosen portfolio
				int size = refs.size();
				if (size == 0) {
					throw new UserException("Tests running your report on a single Portfolio. " +
						"You must have at least one portfolio in your selection to test reports ",
						 true);
				}
				ArrayList<EyeRef> list = new ArrayList<EyeRef>();
				// The upper bound of nextInt is exclusive, so with 3 refs the chosen index is 0, 1
				// or 2.
				list.add(refs.get(RandomUtils.nextInt(0, size)));
				vodel.folios.setValue(list, true);
                ServiceEnv.report("<HTML> Creating a sample report using only " + list.get(0).recordLabel + ". " +
                	    "When the report is available we will launch in it your browser window.");
                launchReport();
			}
		});		
		return p;
	}

	
	public <W extends JComponent> W ensureWidget(Vodel v) {
		// Returns the widget the rendering service keeps for the vodel, typed as whatever
		// component the caller expects.
		return SwingRenderingService.get().ensureWidget(v);
	}
	
	protected void createBenchmarkPanel() {
		EyePanel bPanel = ensureWidget(vodel.benchmarks);
		JComponent panel =    createBorderScrollPanel(bPanel, "Benchmarks");
		// The width is a min:preferred:max triple of 200 pixels, half the panel, and 800 pixels.
		content.add(panel, new CC().minHeight("150").width("200:50%:800"));		
	
	}
	
	protected JComponent createCustomRefs() {
		RefListView w = ensureWidget(vodel.customFields);
		w.setUI(ColorService.editorUI.copy());
		JScrollPane scroll = new JScrollPane(w);
		EyePanel panel = new EyePanel(scroll, "Custom Fields");
		EyeLabel label = new EyeLabel("<HTML><i>Add Formulas with plotted fields to include them in your report", Styles.Fonts.instructions);
		panel.add(label, "South");
		content.add(panel, new CC().minHeight("150").width("200:50%:800"));			
		return panel;
	}

	
	protected JComponent createOptionPanel() {

		MigPanel optionPanel = new MigPanel(MigPanel.layoutLC().minHeight("100").minWidth("400"));
		optionPanel.setBackground(Color.white);
		List buttons = vodel.folioOptions;
		for (int i=0; i < buttons.size(); i++) {
			CC cc = new CC();
			// Options are laid out three per row: indexes 0, 3, 6 and so on start a new line.
			if ((i % 3) == 0) {
				cc.newline();
			}
			JComponent chk = ensureWidget((Vodel) buttons.get(i));
			optionPanel.add(chk, cc);
		}

		content.add(createBorderScrollPanel(optionPanel, "Options"), 
			new CC().dockSouth().minHeight("120").minWidth("500"));
 		return optionPanel;
	}


	protected void launchReport() {
		EyeRecord rec = HasAccountDataService.get().createUpdateRecord();
		// Strategy is cleared and the client address added before any report metadata is merged
		// into the record.
		rec.set("strategy", null);
		rec.set("equities-lab-client-url", ConnectionService.get().getAddress());
		if (vodel.reportMetadata != null) {
		   rec.add(vodel.reportMetadata);
		}
		new EyeWorker() {
			String url;
			
			protected void doInBackground() {
			   // The record is saved before the report call, and the reply must carry a url, which
			   // done then opens in the browser.
			   HasAccountDataService.get().doSave(rec);
			   EyeRecord got = ConnectionService.get().put("PortfolioWorld/createSummaryReport", rec, null);
			   url = (String) got.require("url");
			}

			protected void done() {
	  		    BrowserUtil.launch(url);
			};						  	
		}.execute();
	}
	
	@Override
	protected boolean run() {
		// The full run uses every ref in the selection, unlike the sample buttons, which pass a
		// one-item list.
		vodel.folios.setValue(refs, true);
        ServiceEnv.report("<HTML> Generating reports can take a while.  When the report is available we will launch in it your browser window.");
        launchReport();
		return true;
	}


}
