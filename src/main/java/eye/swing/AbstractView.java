package eye.swing;

import eye.vodel.Vodel;

import javax.swing.JPanel;

/** The view of a vodel; SwingRenderingService sets vodel, then calls display. */
public abstract class AbstractView<T extends Vodel> extends JPanel {
	public T vodel;

	/** builds the widgets from the vodel */
	public abstract void display();

	/** shows the vodel's current state */
	public void refresh() {
		revalidate();
		repaint();
	}
}
