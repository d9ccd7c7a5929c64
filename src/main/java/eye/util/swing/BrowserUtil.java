/*
 * Opens a URL outside the program. Any failure, such as a bad URI or a process that fails to
 * start, is rethrown as a runtime exception.
 */
package eye.util.swing;

import eye.util.ExceptionUtil;

import java.awt.Desktop;
import java.net.URI;

/** Opens a URL: with the eye.browser setting's command, else java.awt.Desktop, else xdg-open. */
public class BrowserUtil {
	public static void launch(String url) {
		try {
			String browser = System.getProperty("eye.browser");
			if (browser == null && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				// The started process shares this process's standard streams and is not waited
				// for.
				new ProcessBuilder(browser == null ? "xdg-open" : browser, url).inheritIO().start();
			}
		} catch (Exception e) {
			throw ExceptionUtil.wrap(e);
		}
	}
}
