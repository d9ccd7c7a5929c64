package eye.transfer;

import eye.EyeConstants;
import eye.service.EyeService;
import eye.service.ServiceUtil;
import eye.util.ExceptionUtil;
import eye.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fetches web pages. The eye.fetch setting (a base URL) sends every fetch there instead, with the
 * web host as the first path segment.
 */
public class FetchService extends EyeService {

	public static FetchService get() {
		return ServiceUtil.requireService(FetchService.class);
	}

	public FetchService() {
		globalService = true;
	}

	/** The page's text; FileUtil.NotFoundException when it answers 404. */
	public String get(String url) {
		String base = System.getProperty("eye.fetch");
		if (base != null) {
			url = base + url.replaceFirst("^https?://", "");
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			HttpRequestRegistry.add(c);
			try {
				if (c.getResponseCode() == 404) {
					throw new FileUtil.NotFoundException(url);
				}
				if (c.getResponseCode() >= 400) {
					throw new IOException(url + " answered " + c.getResponseCode());
				}
				try (InputStream in = c.getInputStream()) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			} finally {
				HttpRequestRegistry.remove(c);
			}
		} catch (IOException e) {
			throw ExceptionUtil.wrap(e);
		}
	}

	/** One copy per URL per day, kept in the data folder. */
	public String getCachedToday(String url) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		File f = new File(EyeConstants.getEqDir() + "/fetch-cache/" + day + "/"
				+ url.replaceAll("[^A-Za-z0-9.-]", "_"));
		if (f.exists()) {
			return FileUtil.load(f.getPath());
		}
		String page = get(url);
		FileUtil.save(f, page);
		return page;
	}
}
