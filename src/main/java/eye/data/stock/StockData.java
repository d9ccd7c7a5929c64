/*
 * Serves text resources bundled beside this class, such as TSV code tables, HTML, CSS and word
 * lists, as strings. Most accessors read straight from the classpath through InputStreamUtil.
 * Others go through getResource, which can instead read from a local shared directory when
 * DATA_DEBUG is set. get returns the instance registered with the service environment.
 */
package eye.data.stock;

import eye.service.EyeService;
import eye.service.ServiceEnv;
import eye.util.FileUtil;
import eye.util.InputStreamUtil;

import java.io.File;
import java.net.MalformedURLException;

public class StockData extends EyeService {
	/**
	 * Switches getResource and getResourceUrl to the local directory. It is only ever assigned
	 * false here, so classpath loading is what runs.
	 */
	private static boolean DATA_DEBUG = false;

	public static String adrCodes() {
		return InputStreamUtil.loadResource(StockData.class, "adr.tsv");
	}

	public static String countryCodes() {
		return InputStreamUtil.loadResource(StockData.class, "country.tsv");
	}

	public static String dowCodes() {
		return InputStreamUtil.loadResource(StockData.class, "dow.tsv");
	}

	public static String exchangeCodes() {
		return InputStreamUtil.loadResource(StockData.class, "exchange.tsv");
	}

	public static StockData get() {
		return ServiceEnv.get().requireService(StockData.class);
	}

	public static String getDisclaimer() {
		return InputStreamUtil.loadResource(StockData.class, "disclaimer.txt");
	}

	public static String getMProps() {
		return InputStreamUtil.loadResource(StockData.class, "mprops.tsv");
	}

	public static String getOperatorDescriptions() {
		return getResource("op-desc.html");
	}

	public static String getProps() {
		return InputStreamUtil.loadResource(StockData.class, "props.tsv");
	}

	/**
	 * The flag is cleared first, so this reads the named file from the classpath next to
	 * StockData.
	 */
	public static String getResource(String path) {
		DATA_DEBUG = false;
		if (DATA_DEBUG) {
			return FileUtil.load("./shared/eye/data/stock/" + path);
		} else {
			return InputStreamUtil.loadResource(StockData.class, path);
		}
	}

	/**
	 * Returns an external URL string for a resource rather than its contents. In the file branch a
	 * malformed URL is reported to the admin channel and null is returned.
	 */
	public static String getResourceUrl(String path) {
		if (DATA_DEBUG) {
			File file = new File("./shared/eye/data/stock/" + path);
			assert file.exists();
			try {
				return file.toURI().toURL().toString();
			} catch (MalformedURLException e) {
				ServiceEnv.adminReport(e);
				return null;
			} 
		} else {
			// The path is resolved relative to this class's package, like the text loaders.
			return StockData.class.getResource(path).toExternalForm();
		}
	}

	public static String getSpecialVars() {
		return getResource("special-vars.tsv");
	}

	public static String getSymbolMapping() {
		return getResource("symbol-mapping.tsv");
	}

	public static String getTerms() {
		return getResource("terms.txt");
	}

	public static String getUserDict() {
		return getResource("UserDictionary_en.txt");
	}

	public static String optionableCodes() {
		return InputStreamUtil.loadResource(StockData.class, "optionable.tsv");
	}

	public static String sandpCodes() {
		return InputStreamUtil.loadResource(StockData.class, "s_and_p.tsv");
	}

	public static String sicCodes1() {
		return InputStreamUtil.loadResource(StockData.class, "sic_1_dig.tsv");
	}

	public static String sicCodes2() {
		return InputStreamUtil.loadResource(StockData.class, "sic_2_dig.tsv");
	}

	public static String sicCodes3() {
		return InputStreamUtil.loadResource(StockData.class, "sic_3_dig.tsv");
	}

	public static String sicCodes4() {
		return InputStreamUtil.loadResource(StockData.class, "sic_4_dig.tsv");
	}

	public static String starIndexIndustry() {
		return InputStreamUtil.loadResource(StockData.class, "index-industry.tsv");
	}

	public static String starIndustry() {
		return InputStreamUtil.loadResource(StockData.class, "star-industry.tsv");
	}

	public static String starSector() {
		return InputStreamUtil.loadResource(StockData.class, "star-sector.tsv");
	}

	public static String tickerTemplate() {
		return InputStreamUtil.loadResource(StockData.class, "ticker-template.html");
	}

	public static String tickerTemplateCss() {
		return getResource("ticker-template.css");
	}

	/**
	 * Called when the service starts; it resets the flag, so every instance begins in classpath
	 * mode.
	 */
	@Override
	protected void init() {
		DATA_DEBUG = false;
	}

}
