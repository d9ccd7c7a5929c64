/*
 * Lets a term's button be dragged as a copy. The transferable is the term's handle string, and the
 * drag image is a picture of the button's parent, painted while paintingForDrag is set.
 */
package eye.swing.term.widget;

import eye.vodel.term.TermVodel;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** Drags a term's button out as its name, with a picture of the button. */
public class TermTransferHandler extends AbstractTermTransferHandler {
    private final TermVodel vodel;

    public TermTransferHandler(TermButton button, TermVodel vodel) {
        this.vodel = vodel;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // Each side is at least 1 because BufferedImage rejects a zero width or height.
        BufferedImage image = new BufferedImage(Math.max(c.getWidth(), 1), Math.max(c.getHeight(), 1), BufferedImage.TYPE_INT_ARGB);
        paintingForDrag = true;
        try {
            c.getParent().paint(image.getGraphics());
        } finally {
            // Cleared in finally, so the flag does not stay set if painting throws.
            paintingForDrag = false;
        }
        setDragImage(image);
        return new StringSelection(vodel.toHandle());
    }
}
