package standin.bank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.quote.QuoteMarket;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Account FX (账户外汇, margin trading of currency pairs) of each customer: the signing, the margin
 * accounts, open positions, pending orders, closed deals and the followed pairs. A lot (手) is
 * {@link #LOT_UNITS} units of the pair's first currency; a position takes {@link #MARGIN_RATE}
 * of its value as margin from the margin account the opening names, in that account's currency.
 */
public final class AccFxBook {

	public static final String PRODUCT = "03019999";

	public static final BigDecimal LOT_UNITS = new BigDecimal("100");

	public static final BigDecimal MARGIN_RATE = new BigDecimal("0.05");

	/** the pairs the branch trades */
	public static final String[] PAIRS = { "EUR/USD", "GBP/USD", "AUD/USD", "USD/JPY", "USD/CHF", "USD/CAD", "USD/CNY",
			"EUR/CNY", "GBP/CNY", "JPY/CNY", "HKD/CNY", "AUD/CNY" };

	public static final class Margin {
		public final String id;
		public final String ccy;
		public BigDecimal balance;
		public boolean isDefault;

		public Margin(String id, String ccy, String balance, boolean isDefault) {
			this.id = id;
			this.ccy = ccy;
			this.balance = BankData.money(balance);
			this.isDefault = isDefault;
		}
	}

	public static final class Position {
		public final String id;
		public final String pair;
		/** B long, S short */
		public final String dir;
		public BigDecimal lots;
		public final BigDecimal openPrice;
		public final String date;
		public final String time;
		public String closeDate = "";
		public final String marginId;

		public Position(String id, String pair, String dir, BigDecimal lots, BigDecimal openPrice, String marginId) {
			this.id = id;
			this.pair = pair;
			this.dir = dir;
			this.lots = lots;
			this.openPrice = openPrice;
			this.date = FxData.todayKey();
			this.time = FxData.nowTime().replace(":", "");
			this.marginId = marginId;
		}
	}

	public static final class Order {
		public final String id;
		public final String pair;
		public final String dir;
		public final BigDecimal lots;
		public final String price;
		/** Acc_FxTn_Insn_TpCd: 03 entrust open, 06 entrust close, 08 take profit, 09 stop loss */
		public final String type;
		public final String openValid;
		public final String closeValid;
		public final String takeProfit;
		public final String stopLoss;
		/** the position a close order closes, else "" */
		public final String positionId;
		public final String date;
		public final String time;

		public Order(String id, String pair, String dir, BigDecimal lots, String price, String type, String openValid,
				String closeValid, String takeProfit, String stopLoss, String positionId) {
			this.id = id;
			this.pair = pair;
			this.dir = dir;
			this.lots = lots;
			this.price = price;
			this.type = type;
			this.openValid = openValid;
			this.closeValid = closeValid;
			this.takeProfit = takeProfit;
			this.stopLoss = stopLoss;
			this.positionId = positionId;
			this.date = FxData.todayKey();
			this.time = FxData.nowTime().replace(":", "");
		}
	}

	/**
	 * an opened or closed lot count of a position, for the deal inquiry: opened (01) in the
	 * position's direction, closed (04) in the closing trade's
	 */
	public static final class Deal {
		public final String id;
		public final String pair;
		public final String dir;
		/** Acc_FxTn_Insn_TpCd */
		public final String type;
		public final BigDecimal lots;
		public final BigDecimal price;
		public final BigDecimal profit;
		public final String date;
		public final String time;

		public Deal(String id, String pair, String dir, String type, BigDecimal lots, BigDecimal price, BigDecimal profit) {
			this.id = id;
			this.pair = pair;
			this.dir = dir;
			this.type = type;
			this.lots = lots;
			this.price = price;
			this.profit = profit;
			this.date = FxData.todayKey();
			this.time = FxData.nowTime().replace(":", "");
		}
	}

	/** one customer's account FX */
	public static final class Customer {
		public final String custId;
		/** 01 signed, 00 not signed, 02 cancelled */
		public String signStatus;
		public String signDate = "";
		public String tel = "";
		public String email = "";
		public String fundsAccNo = "";
		public final List<Margin> margins = new ArrayList<Margin>();
		public final List<Position> positions = new ArrayList<Position>();
		public final List<Order> orders = new ArrayList<Order>();
		public final List<Deal> deals = new ArrayList<Deal>();
		public String remark = "";

		public Customer(String custId, String signStatus) {
			this.custId = custId;
			this.signStatus = signStatus;
		}

		public Margin defaultMargin() {
			for (Margin m : margins) {
				if (m.isDefault) {
					return m;
				}
			}
			return margins.isEmpty() ? null : margins.get(0);
		}

		public Margin margin(String id) {
			for (Margin m : margins) {
				if (m.id.equals(id)) {
					return m;
				}
			}
			return null;
		}

		public Position position(String id) {
			for (Position p : positions) {
				if (p.id.equals(id)) {
					return p;
				}
			}
			return null;
		}

		public Order order(String id) {
			for (Order o : orders) {
				if (o.id.equals(id)) {
					return o;
				}
			}
			return null;
		}
	}

	private final BankData bank;

	private final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();

	AccFxBook(BankData bank) {
		this.bank = bank;
		BankData.Customer zhang = bank.findCustomer("zhangsan");
		Customer c = new Customer("FX" + zhang.custNo, "01");
		c.signDate = "2023-03-15";
		c.tel = zhang.mobile;
		c.fundsAccNo = "6217000010001234567";
		c.margins.add(new Margin("M" + zhang.custNo + "01", "USD", "2000.00", true));
		c.margins.add(new Margin("M" + zhang.custNo + "02", "CNY", "20000.00", false));
		c.remark = "USD/CNY";
		customers.put(zhang.userId, c);
	}

	/** the customer's account FX, not signed when first seen */
	public synchronized Customer customer(BankData.Customer c) {
		Customer fx = customers.get(c.userId);
		if (fx == null) {
			fx = new Customer("FX" + c.custNo, "00");
			customers.put(c.userId, fx);
		}
		return fx;
	}

	/** "USD/CNY" for a pair given by codes or by Chinese names ("美元/人民币元") */
	public static String pairCode(String pair) {
		if (pair == null || pair.indexOf('/') < 0) {
			return null;
		}
		String[] p = pair.split("/");
		String code = iso(p[0]) + "/" + iso(p[1]);
		for (String known : PAIRS) {
			if (known.equals(code)) {
				return code;
			}
		}
		return null;
	}

	private static String iso(String name) {
		String[][] names = { { "美元", "USD" }, { "人民币元", "CNY" }, { "人民币", "CNY" }, { "欧元", "EUR" }, { "日元", "JPY" },
				{ "英镑", "GBP" }, { "港币", "HKD" }, { "澳大利亚元", "AUD" }, { "加元", "CAD" }, { "瑞士法郎", "CHF" } };
		for (String[] n : names) {
			if (n[0].equals(name)) {
				return n[1];
			}
		}
		return name;
	}

	public static QuoteMarket.Quote quote(String pair) {
		return QuoteMarket.quote(QuoteMarket.instrument(pair));
	}

	/** the price a long position opens at (ask) or a short one (bid) */
	public static BigDecimal openPrice(String pair, String dir) {
		QuoteMarket.Quote q = quote(pair);
		return BigDecimal.valueOf("B".equals(dir) ? q.ask : q.bid);
	}

	/** the price a position closes at: a long sells at the bid, a short buys at the ask */
	public static BigDecimal closePrice(String pair, String dir) {
		QuoteMarket.Quote q = quote(pair);
		return BigDecimal.valueOf("B".equals(dir) ? q.bid : q.ask);
	}

	/** an amount in the pair's second currency in the currency ccy (the pair's first at price) */
	public static BigDecimal inCurrency(String pair, BigDecimal quoteAmount, BigDecimal price, String ccy) {
		String second = pair.substring(4);
		if (second.equals(ccy)) {
			return quoteAmount.setScale(2, RoundingMode.HALF_UP);
		}
		if (pair.startsWith(ccy)) {
			return quoteAmount.divide(price, 2, RoundingMode.HALF_UP);
		}
		double rate = FxData.middleRate(FxData.currency(second), FxData.currency(ccy));
		return quoteAmount.multiply(BigDecimal.valueOf(rate)).setScale(2, RoundingMode.HALF_UP);
	}

	/** the margin lots of a pair take at a price, in the margin account's currency ccy */
	public static BigDecimal margin(String pair, BigDecimal lots, BigDecimal price, String ccy) {
		return inCurrency(pair, lots.multiply(LOT_UNITS).multiply(price).multiply(MARGIN_RATE), price, ccy);
	}

	/** the profit of a position closed at price, in the margin account's currency ccy */
	public static BigDecimal profit(Position p, BigDecimal lots, BigDecimal price, String ccy) {
		BigDecimal diff = price.subtract(p.openPrice);
		if ("S".equals(p.dir)) {
			diff = diff.negate();
		}
		return inCurrency(p.pair, diff.multiply(lots).multiply(LOT_UNITS), price, ccy);
	}

	/** the margin the customer's positions take from a margin account */
	public static BigDecimal usedMargin(Customer c, Margin m) {
		BigDecimal used = BigDecimal.ZERO;
		for (Position p : c.positions) {
			if (p.marginId.equals(m.id)) {
				used = used.add(margin(p.pair, p.lots, p.openPrice, m.ccy));
			}
		}
		return used;
	}

	/** the floating profit of the positions on a margin account at today's prices */
	public static BigDecimal floating(Customer c, Margin m) {
		BigDecimal pl = BigDecimal.ZERO;
		for (Position p : c.positions) {
			if (p.marginId.equals(m.id)) {
				pl = pl.add(profit(p, p.lots, closePrice(p.pair, p.dir), m.ccy));
			}
		}
		return pl;
	}

	public String nextId(String prefix) {
		return prefix + bank.nextSerial();
	}
}
