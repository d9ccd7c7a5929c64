/*
 * Reads a class-relative resource as UTF-8 text, throwing NotFoundException when the class finds
 * no such resource.
 */
package eye.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class InputStreamUtil {
	/** The text of a resource beside the class. */
	public static String loadResource(Class<?> c, String name) {
		try (InputStream in = c.getResourceAsStream(name)) {
			// getResourceAsStream returns null rather than throwing for a missing resource.
			if (in == null) {
				throw new FileUtil.NotFoundException(name + " beside " + c.getName());
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw ExceptionUtil.wrap(e);
		}
	}
}
