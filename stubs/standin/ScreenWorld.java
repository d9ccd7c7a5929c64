package standin;

import eye.transfer.EyeRecord;
import eye.transfer.EyeTable;
import eye.util.InputStreamUtil;
import eye.util.NumberUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's screens: saved formulas evaluated over the ticker metadata (its columns
 * are the fields) with score as the return over the screen's dates from the price table; their
 * backtests; a stock's pick over dates; and a watchlist's signals by a plain momentum rule: buy
 * when the last price is above the price two quarters before, else sell.
 */
class ScreenWorld {
	private final PortfolioWorld world;
	private final List<String> metaNames;
	private final Map<String, String[]> meta = new LinkedHashMap<>();
	private final List<String[]> screens, formulas, watchlists;

	ScreenWorld(PortfolioWorld world) throws IOException {
		this.world = world;
		String[] lines = InputStreamUtil.loadResource(ScreenWorld.class, "/eye/service/stock/tickers.tsv").split("\n");
		metaNames = Arrays.asList(lines[0].split("\t"));
		for (String line : Arrays.asList(lines).subList(1, lines.length)) {
			meta.put(line.split("\t")[0], line.split("\t", -1));
		}
		screens = world.rows("screens.tsv");
		formulas = world.rows("formula.tsv");
		watchlists = world.rows("watchlists.tsv");
	}

	EyeRecord handle(String action, Map<String, String> q, String user, EyeRecord body) {
		EyeRecord r = new EyeRecord();
		switch (action) {
		case "loadScreen":
			String[] s = screens.stream().filter(x -> x[1].equals(user)).findFirst()
					.orElseThrow(() -> new IllegalArgumentException("No saved screen for " + user));
			EyeTable f = PortfolioWorld.table("formula", "id", PortfolioWorld.I, "parent", PortfolioWorld.I, "name",
					PortfolioWorld.S, "op", PortfolioWorld.S);
			for (String[] t : formulas) {
				if (t[0].equals(s[0])) {
					f.addRow(Long.parseLong(t[1]), Long.parseLong(t[2]), t[3].isEmpty() ? null : t[3], t[4]);
				}
			}
			long start = PortfolioWorld.day(s[5]), end = PortfolioWorld.day(s[6]);
			page(r, Long.parseLong(s[0]), s[2]);
			r.set("watchlist", s[3]);
			r.set("trading-model", s[4]);
			r.set("filter-date-low", new Date(start));
			r.set("filter-date-high", new Date(end));
			r.add(f);
			EyeTable tickers = results(f, start, end, null);
			r.add(tickers);
			List<String> ids = new ArrayList<>();
			tickers.getRows().forEach(row -> ids.add((String) row[0]));
			r.add(backtest("Backtest", ids, start, end));
			r.add(chart(ids, start, end));
			return r;
		case "update":
			String c = q.get("command");
			r.add(results((EyeTable) body.require("formula"), ((Date) body.require("filter-date-low")).getTime(),
					((Date) body.require("filter-date-high")).getTime(), c.startsWith("narrowed=") ? c.substring(9) : null));
			return r;
		case "loadPick":
			String ticker = q.get("ticker");
			long from = Long.parseLong(q.get("startDate")), to = Long.parseLong(q.get("endDate"));
			page(r, 0, world.symbol(ticker));
			r.add(backtest("Picks", List.of(ticker), from, to));
			r.add(chart(List.of(ticker), from, to));
			return r;
		case "loadWatch":
			page(r, 0, q.get("watchlist"));
			r.add(watch(q.get("watchlist"), user));
			return r;
		case "saveMacro":
			world.macros.add(new String[] {String.valueOf(world.nextId++), user, q.get("name"), q.get("filter")});
			return r;
		default:
			throw new IllegalArgumentException("Unknown action " + action);
		}
	}

	private static void page(EyeRecord r, long id, String label) {
		r.set("id", id);
		r.set("label", label);
	}

	/** the tickers that pass the formula (or its named term alone), with score and plot_ columns */
	EyeTable results(EyeTable formula, long start, long end, String narrowed) {
		EyeTable t = PortfolioWorld.table("tickers", "TickerId", PortfolioWorld.S, "score", PortfolioWorld.F);
		List<Object[]> plots = new ArrayList<>();
		Object[] top = null;
		for (Object[] term : formula.getRows()) {
			if (narrowed == null ? NumberUtil.toLong(term[1]) == 0 : narrowed.equals(term[2])) {
				top = top == null ? term : top;
			}
			if (term[2] != null && ((String) term[2]).startsWith("plot_")) {
				plots.add(term);
				t.addColumn((String) term[2], PortfolioWorld.F);
			}
		}
		if (top == null) {
			throw new IllegalArgumentException("No term " + narrowed);
		}
		for (String id : meta.keySet()) {
			if (!meta.get(id)[9].equals("delisted") && Boolean.TRUE.equals(eval(formula, top, id))) {
				List<Object> row = new ArrayList<>(List.of(id, ret(id, start, end)));
				plots.forEach(p -> row.add(number(eval(formula, p, id))));
				t.addRow(row.toArray());
			}
		}
		return t;
	}

	/** a Boolean for and, or and comparisons, else a Double: a field of the ticker, or a constant */
	Object eval(EyeTable formula, Object[] term, String ticker) {
		List<Object[]> kids = new ArrayList<>();
		formula.getRows().stream().filter(k -> NumberUtil.toLong(k[1]) == NumberUtil.toLong(term[0])).forEach(kids::add);
		String op = (String) term[3];
		switch (op) {
		case "and":
			return kids.stream().allMatch(k -> Boolean.TRUE.equals(eval(formula, k, ticker)));
		case "or":
			return kids.stream().anyMatch(k -> Boolean.TRUE.equals(eval(formula, k, ticker)));
		case ">":
		case "<":
		case ">=":
		case "<=":
			double a = number(eval(formula, kids.get(0), ticker)), b = number(eval(formula, kids.get(1), ticker));
			return op.equals(">") ? a > b : op.equals("<") ? a < b : op.equals(">=") ? a >= b : a <= b;
		default:
			int col = metaNames.indexOf(op);
			return NumberUtil.toDouble(col >= 0 ? (meta.get(ticker)[col].isEmpty() ? null : meta.get(ticker)[col]) : op);
		}
	}

	static double number(Object o) {
		return o instanceof Boolean ? ((Boolean) o ? 1 : 0) : (Double) o;
	}

	double ret(String ticker, long start, long end) {
		return (world.price(ticker, end) / world.price(ticker, start) - 1) * 100;
	}

	/** a position a ticker, bought at the start and sold at the end */
	EyeTable backtest(String name, List<String> tickers, long start, long end) {
		EyeTable t = PortfolioWorld.table(name, "TickerId", PortfolioWorld.S, "Start_Date", PortfolioWorld.D, "End_Date",
				PortfolioWorld.D, "score", PortfolioWorld.F, "Trading_Days", PortfolioWorld.I, "Start_Trade_Type",
				PortfolioWorld.S, "End_Trade_Type", PortfolioWorld.S);
		for (String id : tickers) {
			t.addRow(id, start, end, ret(id, start, end), (int) ((end - start) / 86400000L * 252 / 365), "bought", "sold");
		}
		return t;
	}

	/** the tickers' mean price as a percent of their first, and SPY's price */
	EyeTable chart(List<String> tickers, long start, long end) {
		EyeTable t = PortfolioWorld.table("chart", "Date", PortfolioWorld.D, "Picks", PortfolioWorld.F, "SPY", PortfolioWorld.F);
		for (String d : world.server.prices.get("Date")) {
			long day = PortfolioWorld.day(d);
			if (day >= start && day <= end) {
				t.addRow(day, tickers.stream().mapToDouble(id -> world.price(id, day) / world.price(id, start) * 100).average().orElse(100),
						world.price("s-SPY-fund", day));
			}
		}
		return t;
	}

	/** the watchlist's tickers with their signal and the user's position in each */
	EyeTable watch(String name, String user) {
		String[] list = watchlists.stream().filter(w -> w[0].equals(name)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Unknown watchlist " + name))[1].split(",");
		Map<String, PortfolioWorld.Pos> held = world.replay(world.folio(user, world.accounts.get(user)[3]), Long.MAX_VALUE,
				new ArrayList<>(), new ArrayList<>());
		List<String> dates = world.server.prices.get("Date");
		long last = PortfolioWorld.day(dates.get(dates.size() - 1)), before = PortfolioWorld.day(dates.get(dates.size() - 3));
		EyeTable t = PortfolioWorld.table("Watch", "TickerId", PortfolioWorld.S, "score", PortfolioWorld.F, "action",
				PortfolioWorld.S, "position-type", PortfolioWorld.S);
		for (String id : list) {
			PortfolioWorld.Pos p = held.get(id);
			t.addRow(id, ret(id, before, last), world.price(id, last) > world.price(id, before) ? "buy" : "sell",
					p == null ? null : p.shares > 0 ? "BOUGHT" : "SHORTING");
		}
		return t;
	}
}
