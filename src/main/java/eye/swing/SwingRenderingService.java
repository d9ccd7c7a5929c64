/*
 * Turns vodels into Swing components and hosts the current page. ensureWidget makes a vodel's
 * widget on first use through create, which chooses a view by the vodel's kind, and keeps it on
 * the vodel. An AbstractView is given its vodel and then built with display. display swaps the
 * page into the pages panel. Event-thread work runs directly when already on that thread, and is
 * otherwise queued or waited on.
 */
package eye.swing;

import eye.page.folio.OrderTableVodel;
import eye.page.folio.PortfolioPage;
import eye.page.stock.HasWatchMapPage;
import eye.page.stock.RefListVodel;
import eye.page.stock.TickerListVodel;
import eye.service.ServiceEnv;
import eye.service.ServiceUtil;
import eye.swing.common.ButtonView;
import eye.swing.common.RefListView;
import eye.swing.common.graph.TimeChart;
import eye.swing.common.table.TableView;
import eye.swing.folio.OrderTableView;
import eye.swing.folio.PortfolioMapView;
import eye.swing.folio.PortfolioView;
import eye.swing.pick.PickMapView;
import eye.swing.pick.PickView;
import eye.swing.treemap.BackMapView;
import eye.swing.treemap.WatchMapView;
import eye.swing.widget.EyePanel;
import eye.util.ExceptionUtil;
import eye.vodel.ValueVodel;
import eye.vodel.Vodel;
import eye.vodel.common.CheckBoxVodel;
import eye.vodel.common.DateRangeVodel;
import eye.vodel.common.TableVodel;
import eye.vodel.common.TickerMapVodel;
import eye.vodel.common.graph.TimeChartVodel;
import eye.vodel.common.screen.ButtonVodel;
import eye.vodel.page.PageVodel;
import eye.vodel.service.RenderingService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.VerticalLayout;

/** Makes the Swing view of each vodel by its kind, and shows pages in the pages panel. */
public class SwingRenderingService extends RenderingService {
	/** where the current page shows */
	public final JPanel pages = new JPanel(new BorderLayout());

	public static SwingRenderingService get() {
		return ServiceUtil.requireService(SwingRenderingService.class);
	}

	/**
	 * The cast to W is unchecked, so a caller that expects the wrong component type fails only
	 * where it uses the result.
	 */
	@SuppressWarnings("unchecked")
	public <W extends JComponent> W ensureWidget(Vodel v) {
		if (v.getWidget() == null) {
			JComponent w = create(v);
			// The widget is stored before the view is built, so later calls for this vodel return
			// it and never make a second one.
			v.setWidget(w);
			if (w instanceof AbstractView) {
				((AbstractView<Vodel>) w).vodel = v;
				((AbstractView<?>) w).display();
			}
		}
		return (W) v.getWidget();
	}

	public void emergencyReport(String s) {
		ServiceEnv.get().emergencyReport(s);
	}

	public void report(String s) {
		ServiceEnv.report(s);
	}

	/** a yyyy-MM-dd field that keeps the vodel's date */
	public static JTextField dateField(ValueVodel<Date> v) {
		// Each field has its own format object. Its parse reads from the start of the text and
		// stops at the first character that does not fit the pattern.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		JTextField field = new JTextField(v.getValue() == null ? "" : f.format(v.getValue()), 8);
		field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// Insertions and removals go through the same re-parse as attribute changes.
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			public void changedUpdate(DocumentEvent e) {
				try {
					// Every edit re-parses the whole text. Text that does not parse yet, such as a
					// half-typed date, sets the value to null.
					v.setValue(f.parse(field.getText()), false);
				} catch (ParseException notYet) {
					v.setValue(null, false);
				}
			}
		});
		return field;
	}

	protected JComponent create(Vodel v) {
		// The first matching branch wins, so a vodel of two of these kinds gets the view of the
		// earlier one.
		if (v instanceof PortfolioPage) {
			return new PortfolioView((PortfolioPage) v);
		} else if (v instanceof OrderTableVodel) {
			OrderTableView view = new OrderTableView();
			((OrderTableVodel) v).editor = view::editOrder;
			return view;
		} else if (v instanceof HasWatchMapPage) {
			return new PickView((HasWatchMapPage<?>) v);
		} else if (v instanceof TickerMapVodel) {
			// A null type becomes "null", and it falls to BackMapView like any other unmatched
			// name.
			String type = String.valueOf(v.getType());
			return type.equals("PortfolioMap") ? new PortfolioMapView() : type.equals("PickMap") ? new PickMapView<>()
					: type.equals("WatchMap") ? new WatchMapView() : new BackMapView();
		} else if (v instanceof TableVodel) {
			return new TableView<>();
		} else if (v instanceof RefListVodel) {
			return new RefListView((RefListVodel) v);
		} else if (v instanceof TickerListVodel) {
			TickerListVodel list = (TickerListVodel) v;
			EyePanel panel = new EyePanel(list.isVertical ? new VerticalLayout() : new FlowLayout());
			// The labels are made once from the list's value at creation.
			list.getValue().forEach(t -> panel.add(new JLabel(t.toHandle())));
			return panel;
		} else if (v instanceof CheckBoxVodel) {
			JCheckBox box = new JCheckBox(v.getLabel(), ((CheckBoxVodel) v).getValue());
			box.setToolTipText(v.getToolTip());
			box.setOpaque(false);
			// Each click writes the box's new state back to the vodel.
			box.addActionListener(e -> v.setValue(box.isSelected(), false));
			return box;
		} else if (v instanceof DateRangeVodel) {
			DateRangeVodel range = (DateRangeVodel) v;
			JPanel p = new JPanel();
			p.add(new JLabel("From"));
			p.add(dateField(range.low));
			p.add(new JLabel("to"));
			JTextField high = dateField(range.high);
			// Only the upper date field gets a tooltip, taken from the vodel's high value.
			high.setToolTipText(range.high.getToolTip());
			p.add(high);
			return p;
		} else if (v instanceof TimeChartVodel) {
			return new TimeChart(v.getTable());
		} else if (v instanceof ButtonVodel) {
			return new ButtonView((ButtonVodel) v);
		}
		// A vodel of no listed kind gets no view, and the call fails.
		throw new IllegalArgumentException("No view for " + v.toPrettyString());
	}

	@Override
	protected void onEventThread(Runnable r, boolean wait) {
		// Runs at once on the event thread, because SwingUtilities.invokeAndWait throws when it is
		// called from that thread.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else if (wait) {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				// invokeAndWait throws checked exceptions, so they are wrapped to keep this method
				// free of them.
				throw ExceptionUtil.wrap(e);
			}
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	@Override
	protected void refreshWidget(Vodel v) {
		// Only an AbstractView is refreshed. Any other widget is left as it is.
		if (v.getWidget() instanceof AbstractView) {
			((AbstractView<?>) v.getWidget()).refresh();
		}
	}

	@Override
	protected void display(PageVodel page) {
		// The old page is removed before the new one is added, so the panel holds one page at a
		// time.
		pages.removeAll();
		pages.add(ensureWidget(page));
		pages.revalidate();
		pages.repaint();
	}
}
