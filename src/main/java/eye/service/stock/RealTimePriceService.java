/*
 * Gets the latest stock price by downloading a public quote web page and cutting the number out of
 * its HTML with fixed text markers. getRealTimePrice tries the primary page, chosen by
 * USE_YAHOO_AS_PRIMARY, and on an unexpected error logs it and tries the other page. Static flags
 * turn the fallback off, read pages from the day's cache, or force a failure on the primary. Each
 * page parser sends its failures to saveError. That method keeps the downloaded page and a stack
 * trace on disk and hands back the exception for the caller to throw.
 */
package eye.service.stock;

import eye.EyeConstants;
import eye.EyeInfo;
import eye.service.EyeService;
import eye.service.ServiceUtil;
import eye.transfer.FetchService;
import eye.util.ExceptionUtil;
import eye.util.FileUtil;
import eye.util.StringUtil;
import eye.util.UserException;
import eye.util.logging.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RealTimePriceService extends EyeService {

  public static boolean USE_YAHOO_AS_PRIMARY = true;
  /**
   * Read only inside an assert, so it can force a primary failure only when assertions are
   * enabled; the AssertionError then takes the fallback path.
   */
  static boolean THROW_EXCEPTION_ON_PRIMARY;
  public static boolean USE_FALLBACK = true;
  public static boolean USE_CACHE_DEBUG = false;

  /**
   * Read only by getYahooOld, and only outside testing, to reject delayed quotes.
   */
  public static boolean STRICT = false;

  public static RealTimePriceService get() {
    return ServiceUtil.requireService(RealTimePriceService.class);
  }

  public static String getYahooUrl(String symbol) {
    // Dotted share classes use hyphens on this page, so "BRK.B" becomes "BRK-B".
    String hyphenated = symbol.replace('.', '-');
    return "https://finance.yahoo.com/quote/" + hyphenated + "?p=" + hyphenated;
  }

  public RealTimePriceService() {
    globalService = true;
  }

  /**
   * ETFs use the getFool page and everything else uses getWallStreet; a symbol unknown to
   * TickerService throws.
   */
  public double getAlt(String symbol) {
    TickerService.Ticker ticker = TickerService.get().getTickerBySymbol(symbol);
    if (ticker == null) {
      throw new IllegalStateException(symbol + " is not in our system");
    }
    if (ticker.isETF()) {
      return getFool(symbol);
    } else {
      return getWallStreet(symbol);
    }
  }

  public double getFool(String symbol) {
    String url = getFoolUrl(symbol);

    String content = fetch(url);
    try {
      // <th>Current Price</th><td class="info dollars">$250.80
      String tok = "<th>Current Price</th>";
      int p1 = content.indexOf(tok);
      if (p1 == -1) {
        throw new IllegalStateException("Cannot get real time price for " + symbol);
      }
      // Skips to the end of the next tag after the header and reads up to the next '<'; with the
      // example above this gives "$250.80", and getMoney turns it into 250.8.
      p1 = content.indexOf(">", p1 + tok.length()) + 1;
      int p2 = content.indexOf("<", p1);
      String priceStr = content.substring(p1, p2);
      return getMoney(priceStr);
    } catch (Throwable th) {
      throw saveError(url, symbol, content, th);
    }
  }

  public String getFoolUrl(String symbol) {
    return "https://caps.fool.com/Ticker/" + symbol + ".aspx";
  }

  public double getMarketWatch(String symbol) {
    String url = getMarketWatchUrl(symbol);
    String html = fetch(url);
    // the price follows the financial quote type marker, e.g. "price":"37.28",
    String quote = html.substring(html.indexOf("\"@type\":\"Intangible/FinancialQuote"));
    String tok = "\"price\":\"";
    int p1 = quote.indexOf(tok) + tok.length();
    return Double.parseDouble(quote.substring(p1, quote.indexOf("\",", p1)));
  }

  public String getMarketWatchUrl(String symbol) {
    return "https://www.marketwatch.com/investing/stock/" + symbol;
  }

  /**
   * Removes dollar signs, commas and outer spaces, so "$1,234.50 " parses to 1234.5; if parsing
   * fails, the UserException quotes the original text.
   */
  public double getMoney(String s) {
    String txt = s.replace("$", "");
    txt = txt.replace(",", "");
    txt = txt.trim();
    try {
      return Double.parseDouble(txt);
    } catch (Throwable th) {
      throw new UserException("Could not parse " + s + " as money", th);
    }
  }

  public double getRealTimePrice(String symbol) {
    try {
      assert !THROW_EXCEPTION_ON_PRIMARY : " fake exception for " + symbol;
      if (USE_YAHOO_AS_PRIMARY) {
        return getYahoo(symbol);
      } else {
        return getFool(symbol);
      }
    } catch (Throwable th) {
      // With the fallback off, every failure of the primary goes to the caller wrapped.
      if (!USE_FALLBACK) {
        throw ExceptionUtil.wrap(th);
      }
      // Exceptions that rethrowIfExpected treats as expected go on to the caller; only other
      // errors are logged and retried on the second page.
      UserException.rethrowIfExpected(th);
      Log.warning(th);
    }

    // Any failure here goes straight to the caller, because nothing catches it.
    if (USE_YAHOO_AS_PRIMARY) {
      return getFool(symbol);
    } else {
      return getYahoo(symbol);
    }
  }

  public double getRealTimePrice(TickerService.Ticker ticker) {
    // Delisted and non-primary tickers are refused with a UserException before any page is
    // fetched.
    if (ticker.isDelisted() || !ticker.isPrimary()) {
      throw new UserException("Sorry, we don't have real time price data for " + ticker.toHandle(), true);
    }

    return getRealTimePrice(ticker.getSymbol());
  }

  public List<String> getUrlsFor(TickerService.Ticker ticker) {
    String symbol = ticker.getName();

    List<String> urls = new ArrayList<>();

    urls.add(getYahooUrl(symbol));
    urls.add(getWallStreetUrl(symbol));
    urls.add(getFoolUrl(symbol));
    return urls;
  }

  public double getWallStreet(String symbol) {
    String url = getWallStreetUrl(symbol);
    String content = fetch(url);
    if (content.contains("does not match any company symbol. Please try again.")) {
      throw new UserException("Alt data feed does not contain " + symbol, false);
    }
    try {
      // example looks like "CompositeTrading":{"Last":{"Price":282.01}, or with the price as
      // {"Iso":"USD","Value":282.01}
      String key = "\"CompositeTrading\":{\"Last\":{\"Price\":";
      int p0 = content.indexOf(key);
      if (p0 == -1) {
        throw new UserException("Real time Price not available for " + symbol, false);
      }

      int p1 = p0 + key.length();
      // When the price is nested in an object, reading jumps to the number after "Value": and
      // stops at the next '}', so both example forms give "282.01".
      if (content.startsWith("{", p1)) {
        p1 = content.indexOf("Value\":", p1) + "Value\":".length();
      }
      int p2 = content.indexOf("}", p1);

      String priceStr = content.substring(p1, p2);
      return getMoney(priceStr);
    } catch (Throwable th) {
      // ".html" is appended because the symbol may contain a dot, for example "BRK.B", which would
      // stop saveError from adding the extension itself.
      throw saveError(url + ".html", symbol, content, th);
    }
  }

  public String getWallStreetUrl(String symbol) {
    return "https://www.wsj.com/market-data/quotes/" + symbol;
  }

  public double getYahoo(String symbol) {
    String url = getYahooUrl(symbol);
    // Starts with placeholder text so saveError has something to write if the fetch fails before
    // content is set.
    String content = "not found";
    try {
      try {
        content = fetch(url);
      } catch (FileUtil.NotFoundException nfe) {
        throw new UserException("Real time price unknown for " + symbol, true);
      }
      //   <fin-streamer data-symbol="SPROT" data-test="qsp-price" data-field="regularMarketPrice" data-trend="none"
      // data-pricehint="2" value="30.07" active="" data-sparkline-src=""><span>30.07</span></fin-streamer>

      String sym = symbol.replace('.', '-');
      // The page's data-symbol attribute uses the hyphenated, upper-case symbol.
      sym = sym.toUpperCase();
      String tok = "data-symbol=\"" + sym + "\"";
      int found = content.indexOf(tok);
      if (found == -1) {
        throw new UserException("Real time Price not available for " + symbol, false);
      }

      // Searching only from this symbol's element onward keeps the price field from matching an
      // element for another symbol on the same page.
      String quote = content.substring(found);

      found = quote.indexOf("data-field=\"regularMarketPrice\"");
      if (found == -1) {
        throw new UserException("Real time Price not parsed for " + symbol, false);
      }
      // The quoted value attribute after the price field holds the number, which is 30.07 in the
      // example above.
      tok = "value=\"";
      int p1 = quote.indexOf(tok, found);
      int posStart = p1 + tok.length();
      int p2 = quote.indexOf("\"", posStart);
      String priceStr = quote.substring(posStart, p2);
      if (isDebug()) {
        debug(StringUtil.cutOff(priceStr, 200));
      }
      double price = Double.parseDouble(priceStr);
      // A price of zero is treated as missing, not returned.
      if (price == 0) {
        throw new UserException("Real time price was not available", true);
      }
      return price;

    } catch (Throwable th) {
      throw saveError(url, symbol, content, th);
    }
  }

  @Deprecated
  public double getYahooOld(String symbol) {
    String url = getYahooUrl(symbol);
    String content = fetch(url);
    try {
      int p0 = content.indexOf("\"quoteData\":{");
      if (p0 == -1) {
        throw new UserException("Real time Price not available for " + symbol, false);
      }
      if (p0 == -1) {
        throw new UserException("Price not available for " + symbol, false);
      }
      content = content.substring(p0, content.indexOf("</script><script>", p0));
      String sym = symbol.replace('.', '-');
      int found = StringUtils.indexOfIgnoreCase(content, "\"" + sym + "\":{");
      if (found == -1) {
        found = StringUtils.indexOfIgnoreCase(content, "\"symbol\":\"" + sym + "\"");
      }
      if (found == -1) {
        throw new UserException("Price not parsed for " + symbol, false);
      }
      content = content.substring(found);
      int marketPos = content.indexOf("\"regularMarketPrice\"");
      int currentPos = content.indexOf("\"currentPrice\"");
      if (marketPos == -1 && currentPos == -1) {
        throw new UserException("Up to date Price not available for " + symbol, false);
      }
      // use whichever price field appears first
      int pricePos;
      if (marketPos == -1) {
        pricePos = currentPos;
      } else if (currentPos == -1) {
        pricePos = marketPos;
      } else {
        pricePos = Math.min(currentPos, marketPos);
      }
      if (pricePos == -1) {
        throw new UserException("Real time Price not available for " + symbol, false);
      }
      String tok = ":{\"raw\":";
      int p1 = content.indexOf(tok, pricePos) + tok.length();
      int p2 = content.indexOf(",", p1);
      if (!EyeInfo.TESTING && STRICT) {
        int delayed = content.indexOf("\"quoteSourceName\":\"Delayed Quote\"");
        // In strict mode, a delayed-quote marker anywhere before the price or within 50 characters
        // after it rejects the price.
        if (delayed != -1 && delayed - p2 < 50) {
          throw new UserException("Real time Price data is not available for " + symbol, true);
        }
      }
      String priceStr = content.substring(p1, p2);
      if (isDebug()) {
        debug(StringUtil.cutOff(content.substring(p1 - 300), 500));
      }
      try {
        return Double.parseDouble(priceStr);
      } catch (Throwable th) {
        if (StringUtil.substring(content, "\"exchange\"", ",", true).contains("YHD")) {
          throw new UserException("Real time price data not availble for " + symbol, true);
        }
        throw ExceptionUtil.wrap(th);
      }
    } catch (Throwable th) {
      throw saveError(url, symbol, content, th);
    }
  }

  /**
   * Callers write "throw saveError(...)", so this returns the exception rather than throwing it.
   * Expected exceptions come back as they are. For all others the page is saved under
   * realtimepricefailures, named after the last URL segment, and a matching .error file holds the
   * ticker, URL, message and stack trace.
   */
  public RuntimeException saveError(String url, String symbol, String content, Throwable th) {
    if (ExceptionUtil.isExpected(th)) {
      return (RuntimeException) th;
    }
    try {
      String name = StringUtil.getSuffix(url, "/");
      // Example: a URL ending in "AAPL" saves "AAPL.html" and "AAPL.error", while one ending in
      // "AAPL.aspx" saves "AAPL.aspx" and "AAPL.error".
      if (!name.contains(".")) {
        name += ".html";
      }
      File file = new File(EyeConstants.getEqDir() + "/realtimepricefailures/" + name);
      FileUtil.save(file, content);
      name = name.substring(0, name.lastIndexOf("."));
      File errFile = new File(EyeConstants.getEqDir() + "/realtimepricefailures/" + name + ".error");

      StringBuilder sb = new StringBuilder();
      if (symbol != null) {
        TickerService.Ticker ticker = TickerService.get().getTickerBySymbol(symbol);
        if (ticker != null) {
          sb.append(ticker.toHandle());
        } else {
          sb.append("Unregistered ticker:" + symbol);
        }
        sb.append("\n");
      }
      sb.append("url:" + url + "\n");
      sb.append("Message:" + th.getMessage());
      sb.append("\n\n----------------\n\n");
      sb.append(ExceptionUtil.toStringWithStackTrace(th));
      FileUtil.save(errFile, sb.toString());
      Log.warning("Parse Error saved at " + file.getCanonicalPath());

      return new IllegalStateException("Parse Error saved at " + file.getAbsolutePath() + "\n" +
          "url was " + url, th);
    } catch (Throwable t) {
      Log.warning(t);
      throw ExceptionUtil.wrap(th);
    }
  }

  @Override
  protected void init() {
  }

  private String fetch(String url) {
    // In cache-debug mode the page comes from today's cached copy, so repeated runs do not fetch
    // it again.
    if (USE_CACHE_DEBUG) {
      return FetchService.get().getCachedToday(url);
    } else {
      return FetchService.get().get(url);
    }
  }
}
