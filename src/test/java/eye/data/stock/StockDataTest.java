/*
 * Checks that stock reference data becomes ready under a client env and that every StockData text
 * accessor returns non-blank text. It also checks three exact shapes: the country table's header
 * line, a CSS resource readable through its URL, and a resource URL ending in the file's name.
 */
package eye.data.stock;

import static org.junit.Assert.*;

import eye.service.ClientEnv;
import eye.service.ServiceEnv;
import eye.service.ServiceUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;

public class StockDataTest {
	@Test
	public void everyAccessorGivesItsFile() throws Exception {
		ServiceEnv.setEnv(new ClientEnv());
		// The env exists only to see StockData become ready, and finally clears it even when the
		// assertion fails, so the accessors below run after the env is cleared.
		try {
			assertTrue(StockData.get().isReady());
		} finally {
			ServiceUtil.clearEnv();
		}
		// Taking each accessor as a Callable lets one loop call them all; the String cast in the
		// loop requires each to return text.
		Callable<?>[] all = { StockData::adrCodes, StockData::countryCodes, StockData::dowCodes,
				StockData::exchangeCodes, StockData::getDisclaimer, StockData::getMProps,
				StockData::getOperatorDescriptions, StockData::getProps, StockData::getSpecialVars,
				StockData::getSymbolMapping, StockData::getTerms, StockData::getUserDict,
				StockData::optionableCodes, StockData::sandpCodes, StockData::sicCodes1,
				StockData::sicCodes2, StockData::sicCodes3, StockData::sicCodes4,
				StockData::starIndexIndustry, StockData::starIndustry, StockData::starSector,
				StockData::tickerTemplate, StockData::tickerTemplateCss };
		for (Callable<?> c : all) {
			assertTrue(((String) c.call()).trim().length() > 0);
		}
		assertTrue(StockData.countryCodes().startsWith("Code\tCountry\n"));
		try (InputStream in = new URL(StockData.getResourceUrl("tooltree.css")).openStream()) {
			assertTrue(new String(in.readAllBytes()).contains("font-family"));
		}
		assertTrue(StockData.getResourceUrl("op-desc.html").endsWith("/op-desc.html"));
	}
}
