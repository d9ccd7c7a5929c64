package eye.swing.fx;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

/** A JavaFX web view in Swing; display builds it on the FX thread, where engine lives. */
public class FxWebView extends JFXPanel {
	public WebEngine engine;

	public FxWebView() {
		Platform.setImplicitExit(false);
		// initialise the scene-graph classes here first: if the FX thread's new WebView and
		// this thread's JFXPanel.addNotify start them at once, each waits on the other for ever
		new Group();
		Platform.runLater(this::display);
	}

	/** runs on the FX thread */
	protected void display() {
		WebView view = new WebView();
		engine = view.getEngine();
		setScene(new Scene(view));
	}

	public void setHtml(String html) {
		Platform.runLater(() -> engine.loadContent(html));
	}
}
