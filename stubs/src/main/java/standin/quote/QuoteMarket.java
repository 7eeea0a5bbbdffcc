package standin.quote;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in quote server (stands in for the bank's market-data feed, which can't be
 * had). The seeded instruments (FX pairs, precious metals, commodity varieties) and their prices.
 * A price is a function of the instrument and the time: the seeded base value moved by a few
 * slow and fast waves whose phases come from the code, so the quote socket and the bank server
 * (trading at the current price) see the same price at the same moment without sharing state.
 */
public final class QuoteMarket {

	/** one instrument: code, display name, decimals, seeded price, bid/ask spread */
	public static final class Instrument {
		public final String code;
		public final String name;
		public final int decimals;
		public final double base;
		public final double spread;
		/** relative size of the price moves */
		final double swing;
		final double phase;

		Instrument(String code, String name, int decimals, double base, double spread, double swing) {
			this(code, name, decimals, base, spread, swing, (code.hashCode() & 0xffff) / 65536.0 * 2 * Math.PI);
		}

		Instrument(String code, String name, int decimals, double base, double spread, double swing, double phase) {
			this.code = code;
			this.name = name;
			this.decimals = decimals;
			this.base = base;
			this.spread = spread;
			this.swing = swing;
			this.phase = phase;
		}

		public double round(double value) {
			double f = Math.pow(10, decimals);
			return Math.round(value * f) / f;
		}
	}

	/** a quote at one moment */
	public static final class Quote {
		public final Instrument instrument;
		public final double last;
		public final double bid;
		public final double ask;
		public final double open;
		public final double high;
		public final double low;
		public final double preClose;
		public final long volume;
		public final long time;

		Quote(Instrument instrument, double last, double open, double high, double low, double preClose, long volume,
				long time) {
			this.instrument = instrument;
			this.last = instrument.round(last);
			this.bid = instrument.round(last - instrument.spread / 2);
			this.ask = instrument.round(last + instrument.spread / 2);
			this.open = instrument.round(open);
			this.high = instrument.round(Math.max(high, last));
			this.low = instrument.round(Math.min(low, last));
			this.preClose = instrument.round(preClose);
			this.volume = volume;
			this.time = time;
		}

		public double change() {
			return instrument.round(last - preClose);
		}

		/** change as a fraction of the previous close (0.0123 = 1.23%) */
		public double changeRatio() {
			return preClose == 0 ? 0 : (last - preClose) / preClose;
		}
	}

	/** one bar: time key (yyyyMMdd or yyyyMMddHHmm), prices, volume */
	public static final class Bar {
		public final long time;
		public final double open;
		public final double high;
		public final double low;
		public final double close;
		public final double preClose;
		public final long volume;
		public final double amount;

		Bar(long time, double open, double high, double low, double close, double preClose, long volume) {
			this.time = time;
			this.open = open;
			this.high = high;
			this.low = low;
			this.close = close;
			this.preClose = preClose;
			this.volume = volume;
			this.amount = volume * close;
		}
	}

	/** bar periods as the app asks for them */
	public static final byte MIN5 = 2, MIN15 = 3, MIN30 = 4, MIN60 = 5, MIN120 = 6, MIN240 = 7, DAY = 9, WEEK = 16,
			MONTH = 17, TODAY_MINUTES = 20;

	private static final Map<String, Instrument> INSTRUMENTS = new LinkedHashMap<String, Instrument>();

	/** the gold exchange's contracts and their product codes at the exchange */
	private static final Map<String, String> EXCHANGE_CODES = new LinkedHashMap<String, String>();

	static {
		// FX pairs (board and account FX)
		add("EURUSD", "欧元/美元", 4, 1.0850, 0.0004, 0.004);
		add("GBPUSD", "英镑/美元", 4, 1.2700, 0.0005, 0.004);
		add("USDJPY", "美元/日元", 2, 151.20, 0.04, 0.004);
		add("USDCHF", "美元/瑞郎", 4, 0.8950, 0.0004, 0.004);
		add("USDCAD", "美元/加元", 4, 1.3600, 0.0004, 0.004);
		add("AUDUSD", "澳元/美元", 4, 0.6550, 0.0004, 0.004);
		add("USDHKD", "美元/港币", 4, 7.8150, 0.0010, 0.001);
		add("EURJPY", "欧元/日元", 2, 164.10, 0.05, 0.004);
		add("USDCNY", "美元/人民币", 4, 7.2100, 0.0020, 0.002);
		// precious metals
		add("XAUUSD", "现货黄金", 2, 2350.00, 0.60, 0.008);
		add("XAGUSD", "现货白银", 3, 28.500, 0.030, 0.012);
		add("XAU/USD", "美元账户黄金", 2, 2350.00, 0.60, 0.008);
		add("XAG/USD", "美元账户白银", 3, 28.500, 0.030, 0.012);
		add("XPT/USD", "美元账户铂金", 2, 980.00, 1.20, 0.010);
		add("AUB/CNY", "人民币账户黄金", 2, 545.00, 0.60, 0.008);
		add("AGA/CNY", "人民币账户白银", 3, 6.600, 0.020, 0.012);
		add("PTA/CNY", "人民币账户铂金", 2, 228.00, 0.80, 0.010);
		add("AUA/CNY", "人民币账户黄金(积存)", 2, 545.00, 0.40, 0.008);
		add("Au99.99", "黄金99.99", 2, 545.50, 0.20, 0.008);
		add("Au99.95", "黄金99.95", 2, 545.10, 0.20, 0.008);
		add("Au(T+D)", "黄金延期", 2, 546.00, 0.20, 0.008);
		add("mAu(T+D)", "迷你黄金延期", 2, 546.10, 0.20, 0.008);
		add("Ag(T+D)", "白银延期", 0, 6620, 2, 0.012);
		add("Pt99.95", "铂金99.95", 2, 228.50, 0.40, 0.010);
		add("Au100g", "黄金100克", 2, 545.80, 0.20, 0.008);
		add("iAu99.5", "国际板黄金99.5", 2, 544.90, 0.20, 0.008);
		add("Au(T+N1)", "黄金T+N1", 2, 546.30, 0.20, 0.008);
		add("Au(T+N2)", "黄金T+N2", 2, 546.50, 0.20, 0.008);
		// commodity varieties (account commodities)
		add("OILWTI27USD-C", "美原油", 2, 78.50, 0.06, 0.015);
		add("OILBRT27USD-C", "布伦特原油", 2, 82.30, 0.06, 0.015);
		add("MTLCOP27CNY-C", "铜", 0, 68500, 20, 0.010);
		add("AGRSOY27USD-T", "大豆", 2, 1180.50, 0.50, 0.010);
		// FX pairs against RMB
		add("EURCNY", "欧元/人民币", 4, 7.8300, 0.0030, 0.004);
		add("GBPCNY", "英镑/人民币", 4, 9.1600, 0.0040, 0.004);
		add("JPYCNY", "日元/人民币", 4, 0.0477, 0.0002, 0.004);
		add("HKDCNY", "港币/人民币", 4, 0.9226, 0.0010, 0.001);
		add("AUDCNY", "澳元/人民币", 4, 4.7200, 0.0030, 0.004);
		// the same pairs under their account-FX names ("EUR/USD"), moving with them
		for (String pair : new String[] { "EURUSD", "GBPUSD", "USDJPY", "USDCHF", "USDCAD", "AUDUSD", "USDHKD",
				"EURJPY", "USDCNY", "EURCNY", "GBPCNY", "JPYCNY", "HKDCNY", "AUDCNY" }) {
			Instrument in = INSTRUMENTS.get(pair);
			String name = pair.substring(0, 3) + "/" + pair.substring(3);
			INSTRUMENTS.put(name, new Instrument(name, in.name, in.decimals, in.base, in.spread, in.swing, in.phase));
		}
		// the gold exchange's contracts under the exchange's product codes ("Z" and the contract's
		// letters and digits: Au(T+D) is ZAUTD), moving with them
		for (String contract : new String[] { "Au99.99", "Au99.95", "Au(T+D)", "mAu(T+D)", "Ag(T+D)", "Pt99.95",
				"Au100g", "iAu99.5", "Au(T+N1)", "Au(T+N2)" }) {
			Instrument in = INSTRUMENTS.get(contract);
			String code = "Z" + contract.replaceAll("[^A-Za-z0-9]", "").toUpperCase();
			EXCHANGE_CODES.put(contract, code);
			INSTRUMENTS.put(code, new Instrument(code, in.name, in.decimals, in.base, in.spread, in.swing, in.phase));
		}
	}

	private QuoteMarket() {
	}

	private static void add(String code, String name, int decimals, double base, double spread, double swing) {
		INSTRUMENTS.put(code, new Instrument(code, name, decimals, base, spread, swing));
	}

	/** the instrument with this code, or null */
	public static Instrument instrument(String code) {
		return code == null ? null : INSTRUMENTS.get(code);
	}

	/** the gold exchange's product of a contract (Au(T+D): ZAUTD), or null */
	public static Instrument exchangeProduct(String contract) {
		return instrument(EXCHANGE_CODES.get(contract));
	}

	public static List<Instrument> instruments() {
		return Collections.unmodifiableList(new ArrayList<Instrument>(INSTRUMENTS.values()));
	}

	/** the price at a moment (milliseconds) */
	public static double price(Instrument in, long millis) {
		double s = millis / 1000.0;
		double move = 0.60 * Math.sin(2 * Math.PI * s / (86400.0 * 9) + in.phase)
				+ 0.25 * Math.sin(2 * Math.PI * s / 86400.0 + 2 * in.phase)
				+ 0.10 * Math.sin(2 * Math.PI * s / 3600.0 + 3 * in.phase)
				+ 0.05 * Math.sin(2 * Math.PI * s / 61.0 + 5 * in.phase);
		return in.base * (1 + in.swing * move);
	}

	/** the quote of the instrument now */
	public static Quote quote(Instrument in) {
		return quote(in, System.currentTimeMillis());
	}

	/** the quote at a moment: today's open / high / low from midnight on, yesterday's close */
	public static Quote quote(Instrument in, long millis) {
		long dayStart = dayStart(millis);
		double open = price(in, dayStart);
		double high = open;
		double low = open;
		for (long t = dayStart; t <= millis; t += 60000L) {
			double p = price(in, t);
			high = Math.max(high, p);
			low = Math.min(low, p);
		}
		long volume = volume(in, dayStart, millis);
		return new Quote(in, price(in, millis), open, high, low, price(in, dayStart - 1), volume, millis);
	}

	/**
	 * count bars of the period ending at end (a time key yyyyMMdd or yyyyMMddHHmm; 0 or a time in
	 * the future: now). A negative count counts back from the end as a positive one does.
	 */
	public static List<Bar> bars(Instrument in, byte period, long end, int count) {
		int n = Math.min(Math.abs(count), 2000);
		if (n == 0) {
			n = 100;
		}
		long now = System.currentTimeMillis();
		long endMillis = end <= 0 ? now : Math.min(now, keyToMillis(end));
		List<Bar> bars = new ArrayList<Bar>();
		long step = periodMillis(period);
		if (period == DAY || period == WEEK || period == MONTH) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(dayStart(endMillis));
			for (int i = 0; i < n; i++) {
				long from = c.getTimeInMillis();
				Calendar next = (Calendar) c.clone();
				if (period == DAY) {
					next.add(Calendar.DATE, 1);
				} else if (period == WEEK) {
					next.add(Calendar.DATE, 7);
				} else {
					next.add(Calendar.MONTH, 1);
				}
				long to = Math.min(next.getTimeInMillis() - 1, now);
				bars.add(bar(in, from, to, Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(from))),
						60L * 60000L));
				if (period == DAY) {
					c.add(Calendar.DATE, -1);
				} else if (period == WEEK) {
					c.add(Calendar.DATE, -7);
				} else {
					c.add(Calendar.MONTH, -1);
				}
			}
		} else {
			long last = endMillis - endMillis % step;
			for (int i = 0; i < n; i++) {
				long from = last - i * step;
				bars.add(bar(in, from, Math.min(from + step - 1, now), minuteKey(from), Math.max(60000L, step / 10)));
			}
		}
		Collections.reverse(bars);
		return bars;
	}

	/** today's minute points from the time key from on (0: from midnight) */
	public static List<Bar> todayMinutes(Instrument in, long from) {
		long now = System.currentTimeMillis();
		long start = dayStart(now);
		if (from > 0) {
			start = Math.max(start, keyToMillis(from));
		}
		List<Bar> points = new ArrayList<Bar>();
		for (long t = start - start % 60000L; t <= now; t += 60000L) {
			points.add(bar(in, t, Math.min(t + 59999L, now), minuteKey(t), 20000L));
		}
		return points;
	}

	private static Bar bar(Instrument in, long from, long to, long key, long sample) {
		double open = price(in, from);
		double close = price(in, to);
		double high = Math.max(open, close);
		double low = Math.min(open, close);
		for (long t = from; t < to; t += sample) {
			double p = price(in, t);
			high = Math.max(high, p);
			low = Math.min(low, p);
		}
		return new Bar(key, in.round(open), in.round(high), in.round(low), in.round(close),
				in.round(price(in, from - 1)), volume(in, from, to));
	}

	private static long volume(Instrument in, long from, long to) {
		long minutes = Math.max(1, (to - from) / 60000L);
		return minutes * (50 + (Math.abs(in.code.hashCode()) % 150));
	}

	static long periodMillis(byte period) {
		switch (period) {
		case MIN5:
			return 5 * 60000L;
		case MIN15:
			return 15 * 60000L;
		case MIN30:
			return 30 * 60000L;
		case MIN60:
			return 60 * 60000L;
		case MIN120:
			return 120 * 60000L;
		case MIN240:
			return 240 * 60000L;
		case DAY:
			return 86400000L;
		case WEEK:
			return 7 * 86400000L;
		case MONTH:
			return 30 * 86400000L;
		default:
			return 60000L;
		}
	}

	static long dayStart(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** yyyyMMdd (end of that day) or yyyyMMddHHmm as milliseconds */
	static long keyToMillis(long key) {
		try {
			String s = String.valueOf(key);
			if (s.length() == 8) {
				return new SimpleDateFormat("yyyyMMdd").parse(s).getTime() + 86400000L - 1;
			}
			if (s.length() == 12) {
				return new SimpleDateFormat("yyyyMMddHHmm").parse(s).getTime();
			}
		} catch (java.text.ParseException e) {
			// not a time key: now
		}
		return System.currentTimeMillis();
	}

	static long minuteKey(long millis) {
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(millis)));
	}

	/** yyyyMMdd of the moment */
	public static long dateKey(long millis) {
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date(millis)));
	}
}
