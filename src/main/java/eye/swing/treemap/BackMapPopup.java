/*
 * Builds the popup for a backtest tree map result. createContent first stores the vodel's value
 * map, then stacks the overview, which starts with a colored position-type label when the position
 * holds shares, above an HTML info table that the view writes into a StringBuilder. The control
 * bar gets only the view-graph button, no extra tabs are created, and run returns false.
 */
package eye.swing.treemap;

import eye.swing.Sizes;
import eye.swing.pick.TickerMapPopup;
import eye.swing.widget.EyePanel;
import eye.swing.widget.MigPanel;

import java.awt.GridBagLayout;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;

import org.jdesktop.swingx.VerticalLayout;

public class BackMapPopup extends TickerMapPopup {
    
    /**
     * Filled by createContent before createOverview runs; createOverview asserts it is non-null,
     * so the overview cannot be built first.
     */
    protected HashMap<String, Object> value;
    
    public BackMapPopup(TickerMapView view) {
        super(view);
    }

    
    @Override
    public boolean run() {
        return false; 
    }
    
    @Override
    protected void addButtons(MigPanel controlBar) {
        createViewGraphButton(controlBar);
    }


    @Override
    protected JComponent createContent() {
        value = view.getVodel().getValue();
        EyePanel panel = new EyePanel(new VerticalLayout());
        
        createOverview(panel);
        
        // The scaled HTML header opens the label text; the view then appends the date range,
        // return and benchmark return for the value map.
        StringBuilder sb = new StringBuilder(Sizes.getScaledHTMLHeader());        
        view.createInfoTable(value, sb);        
        JLabel header = new JLabel(sb.toString());
        panel.add(new EyePanel(header, new GridBagLayout()));
        return panel;
    }
    
    @Override
    protected void createOverview(EyePanel overview) {
        assert value != null;
        assert view != null;
        BackMapView backView = (BackMapView) view;
        
        Double numShares = (Double)value.get("Shares");
        // Only a positive share count gets a label; a missing, zero or negative count skips
        // straight to the inherited overview.
        if (numShares != null && numShares>0) {
            JLabel sharesLabel = new JLabel("<HTML>" +
                    backView.emitColoredModifier(numShares, 
                    (String)(value.get("Start_Type")), (String)(value.get("End_Type")), 12));
            sharesLabel.setAlignmentX(0.5f);
            // Centers the label both as a component in the vertical panel and as text within
            // itself.
            sharesLabel.setHorizontalAlignment(SwingConstants.CENTER);
            
            overview.add(sharesLabel, new CC().dockNorth());

        }

        super.createOverview(overview);
    }

    
    @Override
    protected void doCreateTabs(JTabbedPane tabs) {
    }

}
