/*
 * Renders a TableVodel's source table in an EyeTableWidget, hiding the listed default columns and
 * any column whose name starts with an underscore. A mouse listener is added only when the vodel
 * has row buttons or a row-selected action. It pushes the clicked row into the vodel as a map and
 * lets the cell renderer or a homework link handle the click. Then it runs the row action or opens
 * a popup of the vodel's HTML value plus its row buttons. A model listener reapplies the vodel's
 * default selected row after each table change.
 */
package eye.swing.common.table;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.jidesoft.grid.SortableTable;

import eye.page.stock.EyeRef;
import eye.page.stock.NavService;
import eye.service.ServiceEnv;
import eye.swing.AbstractView;
import eye.swing.EyeButton;
import eye.swing.LazyAction;
import eye.swing.Sizes;
import eye.swing.common.ButtonView;
import eye.swing.table.EyeCellRenderer;
import eye.swing.table.EyeTableWidget;
import eye.swing.treemap.ResultPopup;
import eye.swing.widget.MigPanel;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.util.LinkedEyeMap;
import eye.util.StopWatch;
import eye.util.StringUtil;
import eye.util.collection.ArrayUtil;
import eye.vodel.common.TableVodel;
import eye.vodel.common.screen.ButtonVodel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.layout.CC;

/** A hookup for a TableVodel to display content */
public class TableView<T extends TableVodel> extends AbstractView<T> {

	public static boolean DEBUG = false;
	public EyeTableWidget tableWidget;
	public TablePopup userPopup;
	private TableModelListener sourceListener;

	@SuppressWarnings("unchecked")
	public void display() {
		// Displaying fails fast on a dead vodel or on a source with no table, rather than building
		// an empty widget.
		if (vodel.isDead()) {
			throw new IllegalStateException("Why are we displaying a dead table:" +
					vodel.toPrettyString());
		}
		setLayout(new BorderLayout());
		new StopWatch("eye table").start();
		
		List<String> hidden = new ArrayList<String>();
		EyeTable table = vodel.getSource().getTable();
		if (table == null) {
			throw new IllegalStateException("Why are we displaying a table " + vodel.toPrettyString()
			    + "  when it has no data?");
		}
		List<String> columnNames = table.getColumnNames();
		// The names come from getDefaultHiddenColumns, split on spaces, which subclasses override;
		// a name that matches no column has no effect.
		HashSet<String> defaultHidden = ArrayUtil.toSet(getDefaultHiddenColumns().split(" "));
		
		// semantics are such that we get multimap of X: to X:Y 
		Multimap<String, String> hiddenMultiSet = ArrayListMultimap.create();
		for (String c: columnNames) {
            if (defaultHidden.contains(c)) {
            	hidden.add(c);
            }
            // metadata columns are hidden automatically
            if (c.startsWith("_")) {
            	hidden.add(c);           		
            }
            if (c.contains(":")) {
            	String prefix = c.substring(0, c.lastIndexOf(":"));
            	hiddenMultiSet.put(prefix, c);
            }
		}
		// Limits the Company column to 30 displayed characters before the widget is built from the
		// source.
		vodel.getSource().setDisplayedChars("Company", 30);
		tableWidget = new EyeTableWidget(vodel.getSource(), hidden, null, vodel.getFixedRows());
		if (DEBUG) 
			tableWidget.addButton(new EyeButton("reload") {
				public void actionPerformed(ActionEvent e) {
				  doReload();
				}
			}, null);
	    add(tableWidget);
	    userPopup = new TablePopup();
		if (vodel.rowButtons != null || vodel.rowSelectedAction != null) {
			tableWidget.addMouseListenerToBody(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					SortableTable t = tableWidget.getTableFor(e);			

					int row = t.getSelectedRow();
					if (row >= 0) {
						LinkedEyeMap map = tableWidget.getRowAsMap(row);
						vodel.setValue(map, false);
						// The selection is read again after the vodel update, so the steps below
						// use the row as it stands after setValue.
						row = t.getSelectedRow();
						int col = t.getSelectedColumn();

						// A column of -1 means no selected column, and the click falls back to the
						// first column. With more than one column the case is also sent as an
						// admin report with the row values.
						if (col == -1) {
							if (t.getColumnCount() == 1) {
								col = 0;
							}
							else {
								ServiceEnv.adminReport("How did row " + row + " get a null column? Values are " +
							                           map);
								col = 0;
							}
						}
						TableColumn tableColumn = t.getColumnModel().getColumn(col);
						String colName = (String) tableColumn.getIdentifier();
						EyeType type = vodel.getSource().getColumnType(colName);
						
						TableCellRenderer renderer = tableColumn.getCellRenderer();
						if (renderer instanceof EyeCellRenderer) {
							EyeCellRenderer r = (EyeCellRenderer) renderer;
							// A renderer that handles the action itself returns true, and then no
							// navigation, row action or popup follows.
							if (r.onAction(row, col)) {
								return;
							}
						}

						if (type == EyeType.homework) {
							// For homework columns the cell holds an EyeRef; navigation errors are
							// reported instead of escaping the mouse handler.
							EyeRef ref =  (EyeRef) t.getValueAt(row, col);
							if (ref != null) {
							   try {
								   NavService.get().goForward(ref);
							   } 
							   catch (Throwable ex) {
								   ServiceEnv.report(ex);
 							   }
							}
						}
						if (vodel.rowSelectedAction != null) { // rowSelectedAction takes precedence over usePopup
							vodel.rowSelectedAction.run();
						}
						else if (vodel.usePopup) {
							// The popup is centred on the clicked cell, e.g. a cell at x 100,
							// width 80, y 20, height 16 shows it at 140, 28.
							Rectangle r = t.getCellRect(row, col, true);
							userPopup.show(t, r.x + r.width / 2,
								r.y + r.height / 2);
						}
					}
				}
			});
		}
		updateAfterChange();
		// The default row is reapplied after a model change, deferred and skipped once the vodel
		// is no longer live. A reload replaces the listener of the last display.
		vodel.getSource().removeTableModelListener(sourceListener);
		vodel.getSource().addTableModelListener(sourceListener = new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				new LazyAction() {  
					public void run() {
						if (vodel != null && vodel.isLive()) {
							updateAfterChange();
						}
					}
				};
			}
		});
		
		new LazyAction() {
			public void run() {
				refresh();
			}
		};

	}

	protected JComponent createPopupContents() {
		MigPanel p = new MigPanel();
		// Returns null when the vodel has no HTML value, which makes the popup hide itself instead
		// of showing an empty panel.
		String html = vodel.getValueAsHtml();
		if (StringUtil.hasContent(html) ) {
			JLabel l = new JLabel("<HTML><body width=" + Sizes.scale(400) + "px>" + html);
			p.add(l, new CC().dockNorth());
		}
		else {
		  return null;
		}
		return p;
	}


	protected void doReload() {
		// Removes every child component first, since display adds a new widget without clearing
		// the old one.
		removeAll();
		display();
	}


	protected String getDefaultHiddenColumns() {
		return "id owner type";
	}
	

    private void updateAfterChange() {
    	// A default row of -1 means none, so the current selection is left as it is.
    	if (vodel.getDefaultSelectedRow() != -1) {
    		tableWidget.setSelectedRow(vodel.getDefaultSelectedRow());
    	}
    }
	
    private class TablePopup extends ResultPopup {
    	JComponent contents;
    	
    	public void init() {
			setColor(Color.gray);
    	}
    	@Override
    	public void doBegin() {
 			super.doBegin();
			// The previous contents are removed first so repeated popups do not pile up panels.
			if (contents != null) {
				panel.remove(contents);			
			}
			contents = createPopupContents();
			if (contents == null) {
				hide();
				return;  // no popup, after all
			}
			panel.add(contents);
 	
			if (vodel.rowButtons != null) {
				// Starting the count at 4 makes the first button wrap, then every fourth after it,
				// so rows end after the 1st, 5th and 9th buttons.
				int count = 4;
				for (ButtonVodel button: vodel.rowButtons) {
					CC cc = new CC();
					if (count >= 4) {
					   cc.wrap(); 
					   count = 0;
					}
					count++;
					ButtonView view = (ButtonView) ensureWidget(button);
					contents.add(view, cc);
				}
			}


	   }
    	@Override
    	public boolean run() {
    		return false;
    	}
    	
    }


}
