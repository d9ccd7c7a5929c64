package eye.swing.term.widget;

import javax.swing.TransferHandler;

/** Drags terms; paintingForDrag is set while a term paints its drag image. */
public abstract class AbstractTermTransferHandler extends TransferHandler {
    public static boolean paintingForDrag;
}
