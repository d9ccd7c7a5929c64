package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import eye.transfer.EyeRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the product's backend server and for the web quote pages the client reads: a small
 * HTTP server on loopback, seeded from a data folder (default stubs/data). Quote pages are served
 * under the web host's name as the first path segment, each in the shape its parser reads, with
 * the last price of prices.tsv.
 * Run: java standin.StandInServer PORT [DATA_DIR]
 */
public class StandInServer {
	final File data;
	/** column per symbol of prices.tsv, dates in "Date" */
	final Map<String, List<String>> prices = new HashMap<>();
	private final PortfolioWorld world;
	private final HttpServer http;

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/data");
	}

	public static StandInServer start(int port, String dataDir) throws IOException {
		return new StandInServer(port, new File(dataDir));
	}

	StandInServer(int port, File data) throws IOException {
		this.data = data;
		List<String> lines = Files.readAllLines(new File(data, "prices.tsv").toPath());
		String[] head = lines.get(0).split("\t");
		for (int c = 0; c < head.length; c++) {
			List<String> col = new ArrayList<>();
			for (String line : lines.subList(1, lines.size())) {
				col.add(line.split("\t")[c]);
			}
			prices.put(head[c], col);
		}
		world = new PortfolioWorld(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	String lastPrice(String symbol) {
		List<String> col = prices.get(symbol.toUpperCase());
		return col == null ? null : col.get(col.size() - 1);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String[] parts = path.substring(1).split("/");
			String last = parts[parts.length - 1];
			String page;
			if (path.equals("/signIn") || path.startsWith("/PortfolioWorld/")) {
				serve(ex, last);
				return;
			} else if (path.startsWith("/finance.yahoo.com/quote/")) {
				// Each quote page built here holds only the one price element its parser reads,
				// filled with the last row of prices.tsv whatever the current date, whereas the
				// public quote sites serve a full page with a live price.
				page = quote(last.replace('-', '.'), "<fin-streamer data-symbol=\"" + last.toUpperCase() + "\" data-test=\"qsp-price\""
						+ " data-field=\"regularMarketPrice\" data-trend=\"none\" value=\"%s\"><span>%s</span></fin-streamer>");
			} else if (path.startsWith("/caps.fool.com/Ticker/")) {
				page = quote(last.replace(".aspx", ""), "<table><tr><th>Current Price</th><td class=\"info dollars\">$%s</td></tr></table>");
			} else if (path.startsWith("/www.marketwatch.com/investing/stock/")) {
				page = quote(last, "<script>{\"@type\":\"Intangible/FinancialQuote\",\"price\":\"%s\",\"priceCurrency\":\"USD\"}</script>");
			} else if (path.startsWith("/www.wsj.com/market-data/quotes/")) {
				page = quote(last, "<script>{\"CompositeTrading\":{\"Last\":{\"Price\":%s},\"Volume\":0}}</script>");
				if (page == null) {
					page = "<html>" + last + " does not match any company symbol. Please try again.</html>";
				}
			} else {
				page = null;
			}
			answer(ex, page == null ? 404 : 200, page == null ? "not found" : page);
		} catch (Throwable t) {
			t.printStackTrace();
			answer(ex, 500, String.valueOf(t));
		}
	}

	/** A record in and out, serialized; a refusal answers 400 with its message. */
	private void serve(HttpExchange ex, String action) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String kv : query == null ? new String[0] : query.split("&")) {
			String[] p = kv.split("=", 2);
			q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
		}
		byte[] in = ex.getRequestBody().readAllBytes();
		EyeRecord answer;
		try {
			EyeRecord body = in.length == 0 ? null
					: (EyeRecord) new ObjectInputStream(new ByteArrayInputStream(in)).readObject();
			answer = world.handle(action, q, ex.getRequestHeaders().getFirst("X-User"), body);
		} catch (IllegalArgumentException | ClassNotFoundException e) {
			answer(ex, 400, e.getMessage());
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(answer);
		ex.sendResponseHeaders(200, out.size());
		try (OutputStream o = ex.getResponseBody()) {
			out.writeTo(o);
		}
	}

	/** the page with the symbol's last price, or null for an unknown symbol */
	private String quote(String symbol, String shape) {
		String p = lastPrice(symbol);
		return p == null ? null : "<html><body>" + shape.replace("%s", p) + "</body></html>";
	}

	static void answer(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}
}
