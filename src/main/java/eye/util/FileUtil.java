package eye.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {
	/** Something asked for is not there, such as a page that answers 404. */
	public static class NotFoundException extends RuntimeException {
		public NotFoundException(String what) {
			super(what + " was not found");
		}
	}

	public static String load(String path) {
		File f = new File(path);
		if (!f.exists()) {
			throw new NotFoundException(path);
		}
		try {
			return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw ExceptionUtil.wrap(e);
		}
	}

	/** Writes the text, making the folders it needs. */
	public static void save(File f, String text) {
		try {
			f.getAbsoluteFile().getParentFile().mkdirs();
			Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw ExceptionUtil.wrap(e);
		}
	}
}
