package eye.swing.treemap;

import eye.swing.SwingRenderingService;
import eye.swing.widget.MigPanel;
import eye.util.swing.EyeBalloonTip;
import eye.vodel.Vodel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/** A popup of results: doBegin fills panel before it shows; a click on it runs run. */
public class ResultPopup extends EyeBalloonTip {
	protected JComponent panel = new MigPanel();

	public ResultPopup() {
		setContent(panel);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (run()) {
					setVisible(false);
				}
			}
		});
		init();
	}

	protected void init() {
	}

	/** true when the click is handled and the popup may close */
	public boolean run() {
		return false;
	}

	public void doBegin() {
		setVisible(true);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		doBegin();
		if (isVisible()) {
			super.show(invoker, x, y);
		}
	}

	public JComponent ensureWidget(Vodel v) {
		return SwingRenderingService.get().ensureWidget(v);
	}
}
