/*
 * Report dialog that runs on the user's portfolios. open loads them into refs on a background
 * worker and then displays the dialog. Its content lists the refs next to the benchmark, custom
 * field, range and option panels. Removing an entry from the list also removes it from refs and
 * rebuilds the list. An extra button tests the report on the current page alone.
 */
package eye.swing.folio;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.list.StyledListCellRenderer;

import eye.page.folio.FolioReportVodel;
import eye.page.stock.EyeRef;
import eye.page.stock.HasAccountPage;
import eye.service.ServiceEnv;
import eye.service.integration.SimBrokerageService;
import eye.swing.EyeButton;
import eye.swing.PageWorker;
import eye.swing.SwingRenderingService;
import eye.swing.common.EyeList;
import eye.swing.widget.EyePanel;
import eye.vodel.page.Env;
import eye.vodel.service.RenderingService;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

public class FolioReportDialog extends AbstractReportDialog<FolioReportVodel>  {
	
	private EyeList listWidget;

	public FolioReportDialog(FolioReportVodel vodel) {
		super(vodel);
	}
	
	@Override
	public ButtonPanel createButtonPanel() {
		ButtonPanel p = super.createButtonPanel();
		addAffirmButton(new EyeButton("Test Current Portfolio") {
			public void actionPerformed(ActionEvent ev) {
				ArrayList<EyeRef> list = new ArrayList<EyeRef>();
				// The current page is cast to HasAccountPage, so this button expects to be used
				// from such a page.
				list.add(new EyeRef((HasAccountPage) Env.getPage()));
				vodel.folios.setValue(list, true);
                ServiceEnv.report("<HTML> Creating a sample report using only " + list.get(0).recordLabel + ". " +
                	    "When the report is available we will launch in it your browser window.");
                launchReport();
			}
		});		
		return p;
	}


	public void open() {
		new PageWorker() {
			protected void doInBackground() {
				refs = SimBrokerageService.get().getPortfolioData();
			}
			
			protected void done() {
  			   display();
			}
		};		
	}
	
	public void updateCurrent() {
		DefaultListModel model = new DefaultListModel();
		// A fresh model is filled from refs on each call, so the list matches refs as they stand
		// at that moment.
		for (EyeRef ref: refs) {
			model.addElement(ref);
		}
		RenderingService.runOnEventThread(new Runnable() {
			public void run() {
		       listWidget.setModel(model);
		       listWidget.setVisible(true);
		       // Scrolls to the last entry; with three refs that is index 2.
		       listWidget.ensureIndexIsVisible(model.getSize() - 1);
			}
		}, false);
	}
	
	@Override
	protected JComponent createContent() {
		createListWidget();		
		createBenchmarkPanel();  
		JComponent fields = createCustomRefs();
	 
		// The custom fields panel starts a new row below the list and benchmark panels.
		content.add(fields, new CC().newline().width("200:50%:800"));
		
		content.add(SwingRenderingService.get().ensureWidget(vodel.ensureRange()));
		
		createOptionPanel();
		// updateCurrent runs last because the list widget must exist before it is given a model.
		updateCurrent();
		return content;
	}

	protected void createListWidget() {
		listWidget = new EyeList<EyeRef>() {
			@Override
			protected void customize(StyledListCellRenderer renderer,
					EyeRef value, int index) {
				renderer.setText(value.recordLabel);
			}
			@Override
			protected void remove(EyeRef selectedValue) {
				refs.remove(selectedValue);
				updateCurrent();
			}
		};
		
		EyePanel panel = new EyePanel(new JScrollPane(listWidget), "Run Report On");
		content.add(panel, new CC().width("200:50%:800"));
		
	}

}
