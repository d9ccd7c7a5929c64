/*
 * Wraps a VarButton and paints a rounded tab behind it in colors taken from the attached
 * container's owner. The border is compact when the variable's parent vodel is local and the
 * normal var border otherwise, unless the wrapper is vertical. Painting is skipped for vertical
 * wrappers and killed vodels, and the component background is left out while a drag image is being
 * painted.
 */
package eye.swing.term.widget;

import eye.swing.Sizes;
import eye.swing.Styles;
import eye.vodel.term.TermVodel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class VarWrapper extends TermWrapper {

    public boolean verticalVar;
    
    public VarWrapper(VarButton b) {
        super(b);
    }
    
    @Override
    protected void configureBorder() {
        // A local parent always gets the compact border; for other parents a vertical wrapper gets
        // no border set here.
        if (((TermVodel) ((TermButton) content).vodel.getParent()).isLocal())
            setBorder(Styles.varCompact);
        else {
            if (!verticalVar)
                setBorder(Styles.varNormal);
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {

        if (IGNORE_PAINT) {
            super.paintComponent(g);
            return;
        }
                
        if (verticalVar || vodel.killed)
            return;

        VarButton child = (VarButton) content;

        // While a drag image is painted the background is skipped, so only the tab is drawn.
        if (!AbstractTermTransferHandler.paintingForDrag) {
            super.paintComponent(g);
        }

        // draw a tab colored by the vartype

        Color c2 = child.child.owner.topColor;
        // Without a top color no tab is drawn.
        if (c2 == null) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        int x = child.getX();
        int y = child.getY();
        int width = child.getWidth()-2;
        // Height runs from the button's top down to the wrapper's bottom edge.
        int height = getHeight()-y;

        Color c1 = child.child.owner.getTabColor();

        if (verticalVar) {
            g2d.setPaint(new GradientPaint(0, 0, c1, width, 0, c2, false));
            g2d.fillRoundRect(x, y+1, width, height-4, 4, 4);
        } else {
            // horizontal approach
            g2d.setPaint(c1);
            // A solid rounded rect 2 pixels wider on each side is drawn first, then a gradient
            // from c1 to c2 over TERM_HEIGHT-15 pixels; doubling the height pushes the bottom
            // corners past the component edge so only the top corners show rounded.
            g2d.fillRoundRect(x - 2, y, width + 4, height*2, 15, 15);
            g2d.setPaint(new GradientPaint(0, 0, c1, 0, Sizes.TERM_HEIGHT-15, c2, false));
            g2d.fillRoundRect(x, y+1, width, height*2, 15, 15);
        }
    }


}
