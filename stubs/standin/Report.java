package standin;

import eye.transfer.EyeRecord;
import eye.util.DateUtil;
import eye.util.FileUtil;
import eye.util.NumberUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The summary report the stand-in writes for createSummaryReport: the chosen portfolios with a
 * column per chosen option, the benchmarks' returns and the custom fields, over the chosen dates,
 * as an HTML file.
 */
class Report {
	static final String OPTION = "meta-report-has-";
	final PortfolioWorld world;
	final EyeRecord rec;
	final String user;
	final long start, end;

	Report(PortfolioWorld world, EyeRecord rec, String user) {
		this.world = world;
		this.rec = rec;
		this.user = user;
		start = ((Date) rec.require("meta-eval-start-date")).getTime();
		end = ((Date) rec.require("meta-eval-end-date")).getTime();
	}

	/** writes the report and gives its URL */
	String write() {
		List<String> options = new ArrayList<>();
		for (Map.Entry<String, Object> e : rec.values.entrySet()) {
			if (e.getKey().startsWith(OPTION) && Boolean.TRUE.equals(e.getValue())) {
				options.add(e.getKey().substring(OPTION.length()));
			}
		}
		StringBuilder b = new StringBuilder("<html><body><h1>Portfolio Report</h1><p>")
				.append(DateUtil.format(start, end)).append("</p><table border=1><tr><th>Portfolio</th>");
		for (String o : options) {
			b.append("<th>").append(o).append("</th>");
		}
		for (Object id : (List<?>) rec.require("folios")) {
			PortfolioWorld.Folio f = world.folio(user, id);
			b.append("</tr><tr><td>").append(f.label).append("</td>");
			for (String o : options) {
				b.append("<td>").append(cell(f, o)).append("</td>");
			}
		}
		b.append("</tr></table><h2>Benchmarks</h2><ul>");
		for (Object id : (List<?>) rec.require("meta-report-tickers")) {
			double r = (world.price((String) id, end) / world.price((String) id, start) - 1) * 100;
			b.append("<li>").append(world.symbol((String) id)).append(": ").append(NumberUtil.formatAsPercent(r)).append("</li>");
		}
		b.append("</ul><h2>Custom Fields</h2><ul>");
		for (Object id : (List<?>) rec.require("ref-report-custom-fields")) {
			for (String[] m : world.macros) {
				if (m[0].equals(id)) {
					b.append("<li>").append(m[2]).append("</li>");
				}
			}
		}
		File out = new File(System.getProperty("java.io.tmpdir"), "standin-reports/report-" + System.nanoTime() + ".html");
		FileUtil.save(out, b.append("</ul></body></html>").toString());
		return out.toURI().toString();
	}

	String cell(PortfolioWorld.Folio f, String option) {
		long day = 86400000L;
		switch (option) {
		case "value":
			return NumberUtil.formatCash(world.valueAt(f, end));
		case "returns-total":
			return pct(ret(f, start, end));
		case "returns-annual":
			double years = Math.max(end - start, day) / (365.0 * day);
			return pct((Math.pow(1 + ret(f, start, end) / 100, 1 / years) - 1) * 100);
		case "returns-1w":
			return pct(ret(f, end - 7 * day, end));
		case "returns-1m":
			return pct(ret(f, end - 30 * day, end));
		case "returns-ytd":
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(end);
			c.set(c.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
			return pct(ret(f, c.getTimeInMillis(), end));
		case "num-trades":
			return String.valueOf(world.ordersOf(f, end).size());
		default:
			return risk(f, option);
		}
	}

	/** std-dev of the returns between price dates, or max-drawdown, in percent */
	String risk(PortfolioWorld.Folio f, String option) {
		List<Double> values = new ArrayList<>();
		for (String d : world.server.prices.get("Date")) {
			long t = PortfolioWorld.day(d);
			if (t >= start && t <= end) {
				values.add(world.valueAt(f, t));
			}
		}
		double sum = 0, sq = 0, peak = 0, drawdown = 0;
		for (int i = 0; i < values.size(); i++) {
			double v = values.get(i);
			peak = Math.max(peak, v);
			drawdown = Math.max(drawdown, (peak - v) / peak * 100);
			if (i > 0) {
				double r = v / values.get(i - 1) - 1;
				sum += r;
				sq += r * r;
			}
		}
		int n = Math.max(values.size() - 1, 1);
		return pct("max-drawdown".equals(option) ? drawdown : Math.sqrt(Math.max(sq / n - sum * sum / n / n, 0)) * 100);
	}

	double ret(PortfolioWorld.Folio f, long from, long to) {
		return (world.valueAt(f, to) / world.valueAt(f, from) - 1) * 100;
	}

	static String pct(double d) {
		return NumberUtil.formatAsPercent(d);
	}
}
