package standin;

import eye.transfer.EyeRecord;
import eye.transfer.EyeTable;
import eye.transfer.EyeType;
import eye.util.NumberUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's portfolio side: accounts, portfolios, orders, saved page records and
 * macros, kept in memory and seeded from the data folder. Holdings, charts, summaries and reports
 * are computed from the stored orders and the price table. A refused request throws
 * IllegalArgumentException with the message for the client.
 */
class PortfolioWorld {
	static class Folio {
		long id;
		String owner, label;
		double cash;
		Double grade;
	}

	static class Order {
		long id, folio, date;
		String type, ticker;
		double shares, price, change;
		boolean pending;
	}

	/** a position while the orders are replayed */
	static class Pos {
		String ticker, startType, endType = "still holding";
		double shares, avg, endPrice;
		long start, end;
	}

	static final EyeType S = EyeType.String, F = EyeType.Float, D = EyeType.DateOnly, I = EyeType.Integer;
	final StandInServer server;
	final Map<String, String[]> accounts = new LinkedHashMap<>();
	final Map<Long, Folio> folios = new LinkedHashMap<>();
	final List<Order> orders = new ArrayList<>();
	final List<String[]> macros = new ArrayList<>();
	final Map<Long, EyeRecord> saved = new HashMap<>();
	private final ScreenWorld screens;
	long nextId = 1000;

	PortfolioWorld(StandInServer server) throws IOException {
		this.server = server;
		for (String[] r : rows("accounts.tsv")) {
			accounts.put(r[0], r);
		}
		for (String[] r : rows("portfolios.tsv")) {
			Folio f = new Folio();
			f.id = Long.parseLong(r[0]);
			f.owner = r[1];
			f.label = r[2];
			f.cash = Double.parseDouble(r[3]);
			folios.put(f.id, f);
		}
		for (String[] r : rows("orders.tsv")) {
			Order o = new Order();
			o.id = Long.parseLong(r[0]);
			o.folio = Long.parseLong(r[1]);
			set(o, r[2], r[3], Double.parseDouble(r[4]), Double.parseDouble(r[5]), day(r[6]), Boolean.parseBoolean(r[7]), 0);
			orders.add(o);
		}
		macros.addAll(rows("macros.tsv"));
		screens = new ScreenWorld(this);
	}

	List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		List<String> lines = Files.readAllLines(new File(server.data, file).toPath());
		for (String line : lines.subList(1, lines.size())) {
			rows.add(line.split("\t"));
		}
		return rows;
	}

	static long day(String s) {
		return LocalDate.parse(s).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	synchronized EyeRecord handle(String action, Map<String, String> q, String user, EyeRecord body) {
		EyeRecord r = new EyeRecord();
		if (!action.equals("signIn") && !accounts.containsKey(user)) {
			throw new IllegalArgumentException("Not signed in");
		}
		switch (action) {
		case "signIn":
			String[] a = accounts.get(q.get("user"));
			if (a == null) {
				throw new IllegalArgumentException("Unknown user " + q.get("user"));
			}
			r.set("user", a[0]);
			r.set("kind", a[1]);
			r.set("name", a[2]);
			r.set("simulator", Long.parseLong(a[3]));
			return r;
		case "getPortfolioData":
			r.add(refs("portfolios", visible(user)));
			return r;
		case "load":
		case "loadPortfolio":
			return page(folio(user, q.get("id") == null ? accounts.get(user)[3] : q.get("id")), Long.MAX_VALUE);
		case "browsePortfolio":
			return page(folio(user, q.get("id")), Long.parseLong(q.get("endDate")));
		case "updatePortfolio":
			r.add(positions(folio(user, q.get("id"))));
			return r;
		case "addOrders":
			Folio f = folio(user, q.get("id"));
			for (Object[] row : ((EyeTable) body.require("orders")).getRows()) {
				Order o = new Order();
				o.id = nextId++;
				o.folio = f.id;
				set(o, row);
				orders.add(o);
			}
			return r;
		case "updateOrders":
			for (Object[] row : ((EyeTable) body.require("orders")).getRows()) {
				set(order(user, NumberUtil.toLong(row[0])), row);
			}
			return r;
		case "deleteOrder":
			orders.remove(order(user, Long.parseLong(q.get("orderId"))));
			return r;
		case "saveGrade":
			if (!"professor".equals(accounts.get(user)[1])) {
				throw new IllegalArgumentException("Only a professor may grade");
			}
			folio(user, q.get("portId")).grade = Double.parseDouble(q.get("grade"));
			return r;
		case "save":
			saved.put(NumberUtil.toLong(body.require("id")), body);
			return r;
		case "getRefs":
			List<Object[]> refs = "portfolio".equals(q.get("type")) ? visible(user) : new ArrayList<>();
			for (String[] m : "macro".equals(q.get("type")) ? macros : List.<String[]>of()) {
				if (m[1].equals(user) && (q.get("filter") == null || q.get("filter").equals(m[3]))) {
					refs.add(new Object[] {Long.parseLong(m[0]), m[2]});
				}
			}
			r.add(refs("refs", refs));
			return r;
		case "createSummaryReport":
			r.set("url", new Report(this, body, user).write());
			return r;
		default:
			return screens.handle(action, q, user, body);
		}
	}

	/** the user's portfolios, and for a professor the students' too, as id and label */
	List<Object[]> visible(String user) {
		boolean prof = "professor".equals(accounts.get(user)[1]);
		List<Object[]> refs = new ArrayList<>();
		for (Folio f : folios.values()) {
			if (f.owner.equals(user) || prof && "student".equals(accounts.get(f.owner)[1])) {
				refs.add(new Object[] {f.id, f.label});
			}
		}
		return refs;
	}

	Folio folio(String user, Object id) {
		Folio f = folios.get(Long.parseLong(String.valueOf(id)));
		if (f == null) {
			throw new IllegalArgumentException("Unknown portfolio " + id);
		}
		for (Object[] ref : visible(user)) {
			if (ref[0].equals(f.id)) {
				return f;
			}
		}
		throw new IllegalArgumentException(f.label + " is not open to " + user);
	}

	Order order(String user, long id) {
		for (Order o : orders) {
			if (o.id == id) {
				folio(user, o.folio);
				return o;
			}
		}
		throw new IllegalArgumentException("Unknown order " + id);
	}

	/** fills the order from a row of the client's orders table */
	void set(Order o, Object[] row) {
		Date d = (Date) row[5];
		set(o, (String) row[1], (String) row[2], NumberUtil.toDouble(row[3]), NumberUtil.toDouble(row[4]), d.getTime(),
				Boolean.parseBoolean(String.valueOf(row[7])), NumberUtil.toDouble(row[6]));
	}

	/** Cash moves by the amount of a cash order, else by the shares' cost: -shares * price. */
	void set(Order o, String type, String ticker, double shares, double price, long date, boolean pending, double amount) {
		if (!"CASH".equals(type)) {
			symbol(ticker);
		}
		o.type = type;
		o.ticker = ticker;
		o.shares = shares;
		o.price = price;
		o.date = date;
		o.pending = pending;
		o.change = "CASH".equals(type) ? amount : -shares * price;
	}

	String symbol(String ticker) {
		String[] parts = String.valueOf(ticker).split("-");
		if (parts.length < 2 || !server.prices.containsKey(parts[1])) {
			throw new IllegalArgumentException("Unknown ticker " + ticker);
		}
		return parts[1];
	}

	/** the last price on or before the day, else the first */
	double price(String ticker, long day) {
		List<String> col = server.prices.get(symbol(ticker));
		return Double.parseDouble(col.get(dayIndex(day)));
	}

	int dayIndex(long day) {
		List<String> dates = server.prices.get("Date");
		int i = 0;
		while (i + 1 < dates.size() && day(dates.get(i + 1)) <= day) {
			i++;
		}
		return i;
	}

	List<Order> ordersOf(Folio f, long end) {
		List<Order> list = new ArrayList<>();
		for (Order o : orders) {
			if (o.folio == f.id && o.date <= end) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingLong((Order o) -> o.date).thenComparingLong(o -> o.id));
		return list;
	}

	double valueAt(Folio f, long day) {
		double value = f.cash;
		Map<String, Double> held = new HashMap<>();
		for (Order o : ordersOf(f, day)) {
			if (!o.pending) {
				value += o.change;
				if (!"CASH".equals(o.type)) {
					held.merge(o.ticker, o.shares, Double::sum);
				}
			}
		}
		for (Map.Entry<String, Double> e : held.entrySet()) {
			value += e.getValue() * price(e.getKey(), day);
		}
		return value;
	}

	/** Replays the orders up to end: closed positions into done, pending ones into pending. */
	Map<String, Pos> replay(Folio f, long end, List<Pos> done, List<Pos> pending) {
		Map<String, Pos> open = new LinkedHashMap<>();
		for (Order o : ordersOf(f, end)) {
			if ("CASH".equals(o.type)) {
				continue;
			}
			Pos p = open.get(o.ticker);
			if (o.pending) {
				if (p != null && p.shares * o.shares < 0) {
					p.endType = "pending";
				} else {
					Pos n = pos(o, "pending", o.shares);
					n.endPrice = o.price;
					n.end = o.date;
					pending.add(n);
				}
			} else if (p == null) {
				open.put(o.ticker, pos(o, o.shares > 0 ? "bought" : "shorted", o.shares));
			} else if (p.shares * o.shares > 0) {
				p.avg = (p.avg * Math.abs(p.shares) + o.price * Math.abs(o.shares)) / Math.abs(p.shares + o.shares);
				p.shares += o.shares;
			} else if ((p.shares + o.shares) * p.shares > 0) {
				p.shares += o.shares;
			} else {
				p.endType = p.shares > 0 ? "sold" : "covered";
				p.end = o.date;
				p.endPrice = o.price;
				done.add(open.remove(o.ticker));
				double rest = p.shares + o.shares;
				if (rest != 0) {
					open.put(o.ticker, pos(o, rest > 0 ? "bought" : "shorted", rest));
				}
			}
		}
		return open;
	}

	static Pos pos(Order o, String startType, double shares) {
		Pos p = new Pos();
		p.ticker = o.ticker;
		p.startType = startType;
		p.shares = shares;
		p.avg = o.price;
		p.start = o.date;
		return p;
	}

	/** a portfolio page: holdings, orders, chart and summary as of end; the chart from the first price */
	EyeRecord page(Folio f, long end) {
		List<Pos> done = new ArrayList<>(), pending = new ArrayList<>();
		Map<String, Pos> open = replay(f, end, done, pending);
		long last = Math.min(end, day(server.prices.get("Date").get(dayIndex(end))));
		EyeTable h = table("Holding", "TickerId", S, "Shares", F, "Start_Type", S, "End_Type", S, "Start_Date", D,
				"End_Date", D, "Start_Price", F, "End_Price", F, "PositionSize", F, "score", F, "Trading_Days", I,
				"Start_Trade_Type", S, "End_Trade_Type", S);
		List<Pos> all = new ArrayList<>(done);
		for (Pos p : open.values()) {
			p.end = Math.max(last, p.start);
			p.endPrice = p.start > last ? p.avg : price(p.ticker, last);
			all.add(p);
		}
		all.addAll(pending);
		for (Pos p : all) {
			double score = "pending".equals(p.startType) ? Double.NaN
					: Math.signum(p.shares) * (p.endPrice / p.avg - 1) * 100;
			h.addRow(p.ticker, p.shares, p.startType, p.endType, p.start, p.end, p.avg, p.endPrice,
					p.shares * p.endPrice, score, (int) ((p.end - p.start) / 86400000L * 252 / 365), p.startType, p.endType);
		}
		EyeTable o = table("orders", "order-id", I, "order-type", S, "ticker-id", S, "shares", F, "price", F,
				"date", D, "available-change", F, "is-pending", S, "portfolio", S);
		List<Order> list = ordersOf(f, end);
		for (Order x : list) {
			o.addRow(x.id, x.type, x.ticker, x.shares, x.price, new Date(x.date), x.change, String.valueOf(x.pending), f.label);
		}
		EyeTable c = table("chart", "Date", D, "Portfolio", F, "SPY", F);
		for (String d : server.prices.get("Date")) {
			long t = day(d);
			if (t <= end) {
				c.addRow(t, valueAt(f, t), price("s-SPY-fund", t));
			}
		}
		double value = valueAt(f, end);
		EyeTable s = table("summary", "Field", S, "Value", S);
		s.addRow("Portfolio", f.label);
		s.addRow("Value", NumberUtil.formatCash(value));
		s.addRow("Gain/Loss", NumberUtil.formatAsPercent((value / f.cash - 1) * 100));
		s.addRow("Open Positions", String.valueOf(open.size()));
		s.addRow("Orders", String.valueOf(list.size()));
		if (f.grade != null) {
			s.addRow("Grade", NumberUtil.formatAsPercent(f.grade));
		}
		EyeRecord r = new EyeRecord();
		if (saved.containsKey(f.id)) {
			r.values.putAll(saved.get(f.id).values);
		}
		r.set("id", f.id);
		r.set("label", f.label);
		r.set("grade", f.grade);
		r.add(h);
		r.add(o);
		r.add(c);
		r.add(s);
		return r;
	}

	/** the open positions in the client's position table layout */
	EyeTable positions(Folio f) {
		EyeTable t = table("positions", "TickerId", S, "shares", F, "avgCost", F, "start", D, "brokerage", S,
				"type", S, "endPrice", F, "end", D);
		for (Pos p : replay(f, Long.MAX_VALUE, new ArrayList<>(), new ArrayList<>()).values()) {
			t.addRow(p.ticker, p.shares, p.avg, new Date(p.start), "Simulator", p.shares > 0 ? "BOUGHT" : "SHORTING", null, null);
		}
		return t;
	}

	/** a table of id and label */
	static EyeTable refs(String name, List<Object[]> rows) {
		EyeTable t = table(name, "id", I, "label", S);
		for (Object[] row : rows) {
			t.addRow(row);
		}
		return t;
	}

	/** column names, each followed by its type */
	static EyeTable table(String name, Object... cols) {
		EyeTable t = new EyeTable();
		t.setName(name);
		for (int i = 0; i < cols.length; i += 2) {
			t.addColumn((String) cols[i], (EyeType) cols[i + 1]);
		}
		return t;
	}
}
