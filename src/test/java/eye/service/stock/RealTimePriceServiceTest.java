/*
 * Checks real-time price lookups against prices served by the server that TestEnv starts. It
 * covers lookups by ticker object and by symbol, lookups with the primary source set to fail or
 * switched off, the alternate and market-watch sources, and the errors for refused, unknown and
 * unreadable symbols. tearDown resets both static flags, so later tests see the defaults.
 */
package eye.service.stock;

import static org.junit.Assert.*;

import eye.EyeConstants;
import eye.TestEnv;
import eye.service.ServiceUtil;
import eye.util.UserException;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RealTimePriceServiceTest {
  RealTimePriceService prices;

  @Before
  public void setUp() {
    TestEnv.start();
    prices = RealTimePriceService.get();
  }

  @After
  public void tearDown() {
    RealTimePriceService.THROW_EXCEPTION_ON_PRIMARY = false;
    RealTimePriceService.USE_YAHOO_AS_PRIMARY = true;
    ServiceUtil.clearEnv();
  }

  @Test
  public void pricesFromEachPage() {
    assertEquals(271.01, prices.getRealTimePrice(TickerService.get().getTickerById("s-AAPL-19801212")), 0);
    // With the primary source set to throw, MSFT still gets a price, so the lookup goes on to
    // another source; with the primary flag off, XOM is still priced.
    RealTimePriceService.THROW_EXCEPTION_ON_PRIMARY = true;
    assertEquals(483.62, prices.getRealTimePrice("MSFT"), 0);
    RealTimePriceService.USE_YAHOO_AS_PRIMARY = false;
    assertEquals(107.42, prices.getRealTimePrice("XOM"), 0);
    assertEquals(681.92, prices.getAlt("SPY"), 0);
    assertEquals(322.4, prices.getAlt("JPM"), 0);
    assertEquals(69.88, prices.getMarketWatch("KO"), 0);
  }

  @Test
  public void refusalsAndErrors() {
    TickerService tickers = TickerService.get();
    assertThrows(UserException.class, () -> prices.getRealTimePrice(tickers.getTickerById("s-LEH-19940502")));
    assertThrows(UserException.class, () -> prices.getRealTimePrice(tickers.getTickerById("s-SPY-20060203")));
    UserException e = assertThrows(UserException.class, () -> prices.getRealTimePrice("ZZZZ"));
    assertEquals("Real time price unknown for ZZZZ", e.getMessage());
    // For an unknown symbol, getAlt throws IllegalStateException, while getWallStreet gives a
    // UserException with a readable message.
    assertThrows(IllegalStateException.class, () -> prices.getAlt("ZZZZ"));
    e = assertThrows(UserException.class, () -> prices.getWallStreet("ZZZZ"));
    assertEquals("Alt data feed does not contain ZZZZ", e.getMessage());

    // A failed Yahoo read for HALT leaves both the fetched page and an error file in
    // realtimepricefailures under the data directory.
    assertThrows(IllegalStateException.class, () -> prices.getYahoo("HALT"));
    File dir = new File(EyeConstants.getEqDir(), "realtimepricefailures");
    assertTrue(new File(dir, "HALT?p=HALT.html").exists());
    assertTrue(new File(dir, "HALT?p=HALT.error").exists());
  }
}
