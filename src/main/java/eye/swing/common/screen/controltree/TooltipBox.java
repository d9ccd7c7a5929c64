/*
 * Shows an HTML tooltip snippet in a web view and, once displayed, applies the tooltree.css
 * stylesheet from stock resources as the engine's user stylesheet.
 */
package eye.swing.common.screen.controltree;

import eye.EyeConstants;
import eye.data.stock.StockData;
import eye.swing.fx.FxWebView;
import eye.util.FileUtil;
import eye.util.logging.Log;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class TooltipBox extends FxWebView {

	private static boolean HTML_DEBUG = false;
	
	public void setText(String snippet) {
		setHtml(snippet);
		// With the debug flag on, a copy of the snippet with a stylesheet link inserted after its
		// first head tag is saved under the debug directory.
		if (HTML_DEBUG) {
			String line = "<head>" + "<link rel='stylesheet' href='file:///C:/Users/devuser/git/eye/client/shared/eye/data/stock/tooltree.css'>";
			String html = StringUtils.replaceOnce(snippet, "<head>",
				line);
			File f = new File(EyeConstants.getEqDir() + "/debug/tooltipbox.html");
			FileUtil.save(f, html);
			Log.info("Saved tooltips at " + f.getPath());
		}
	}

	@Override
	protected void display() {
		super.display();
		String url = StockData.getResourceUrl("tooltree.css");
		if (url != null) {
			engine.setUserStyleSheetLocation(url);
		}
	}
}
