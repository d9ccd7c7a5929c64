/*
 * Table view for orders that hides order bookkeeping columns. For users who are neither students
 * nor viewing a professor page, it adds an Import Trades button. Imported orders go to the
 * simulated brokerage in the background, then the portfolio is updated and the page reloads.
 */
package eye.swing.folio;

import eye.client.service.stock.EqClientAuthService;
import eye.page.folio.OrderTableVodel;
import eye.page.folio.PortfolioPage;
import eye.service.integration.SimBrokerageService;
import eye.swing.EyeButton;
import eye.swing.EyeWorker;
import eye.swing.common.table.TableView;
import eye.swing.stock.ImportStockDialog;
import eye.swing.stock.UpdateOrderView;
import eye.vodel.page.Env;

import java.awt.event.ActionEvent;

/** View of order tables */
public class OrderTableView extends TableView<OrderTableVodel> {

	private EyeButton importTrades;
	@Override
	public void display() {
		super.display();

		PortfolioPage page = (PortfolioPage) Env.getPage();

		if (!EqClientAuthService.get().isStudent()) {
			if (!page.professor) {  
				importTrades= tableWidget.addButton(new EyeButton("Import Trades") {
					public void actionPerformed(ActionEvent e) {
						// The label shows Loading... until the import dialog's cleanup restores
						// it, provided the button is still on screen.
						setText("Loading...");

						new ImportStockDialog() {
							@Override
							protected void cleanup() {
								super.cleanup();
								if (importTrades.isShowing()) {
								  importTrades.setText("Import Trades");
								}
							}
							
							@Override
							protected void doAddOrders() {
								new EyeWorker() {
									@Override
									protected void doInBackground() {
										// Orders are added before the portfolio update, and the
										// reload waits for both in done.
										SimBrokerageService.get().addOrders(orderVodel.orders);
										SimBrokerageService.get().updatePortfolio();
									}
									
									@Override
									protected void done() {
										page.reload();
									};	
								}.execute();			
							}
						}.display();
					}				
				}, null);
			}		

		}
	}
	public void editOrder() {
		// Requires a positive order id on the vodel's edit order.
		assert vodel.editOrder.orderId > 0;
		UpdateOrderView.showDialog(vodel.editOrder);
	}
	
	@Override
	protected String getDefaultHiddenColumns() {
		return "id owner type order-id  is-pending portfolio";
	}
}
