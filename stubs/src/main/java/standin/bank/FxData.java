package standin.bank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.quote.QuoteMarket;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The seeded data of the FX, precious-metal and commodity trading area, one instance per
 * BankData: currencies, the customers' foreign-currency sub-accounts and FX deals, followed
 * products, and the per-product books of the metal and commodity parts. Prices come from
 * {@link QuoteMarket}, so a trade is done at the price the quote screens show. Changes are made
 * under this object's lock; RMB moves through the BankData accounts.
 */
public final class FxData {

	/** a currency: code ("14"), ISO code, Chinese and English name */
	public static final class Currency {
		public final String flag;
		public final String iso;
		public final String cn;
		public final String en;

		Currency(String flag, String iso, String cn, String en) {
			this.flag = flag;
			this.iso = iso;
			this.cn = cn;
			this.en = en;
		}
	}

	public static final List<Currency> CURRENCIES = new ArrayList<Currency>();

	static {
		CURRENCIES.add(new Currency("14", "USD", "美元", "USD"));
		CURRENCIES.add(new Currency("12", "GBP", "英镑", "GBP"));
		CURRENCIES.add(new Currency("13", "HKD", "港币", "HKD"));
		CURRENCIES.add(new Currency("15", "CHF", "瑞士法郎", "CHF"));
		CURRENCIES.add(new Currency("27", "JPY", "日元", "JPY"));
		CURRENCIES.add(new Currency("28", "CAD", "加拿大元", "CAD"));
		CURRENCIES.add(new Currency("29", "AUD", "澳大利亚元", "AUD"));
		CURRENCIES.add(new Currency("33", "EUR", "欧元", "EUR"));
	}

	public static final Currency RMB = new Currency("01", "CNY", "人民币", "CNY");

	/** by code, ISO code or name; null when unknown */
	public static Currency currency(String key) {
		if (key == null) {
			return null;
		}
		if (RMB.flag.equals(key) || RMB.iso.equals(key) || RMB.cn.equals(key)) {
			return RMB;
		}
		for (Currency c : CURRENCIES) {
			if (c.flag.equals(key) || c.iso.equals(key) || c.cn.equals(key) || c.en.equals(key)) {
				return c;
			}
		}
		return null;
	}

	/** the FX pairs of the trading board: bought currency, sold currency, quote code */
	public static final String[][] PAIRS = { { "33", "14", "EURUSD" }, { "12", "14", "GBPUSD" },
			{ "29", "14", "AUDUSD" }, { "14", "27", "USDJPY" }, { "14", "15", "USDCHF" }, { "14", "28", "USDCAD" },
			{ "14", "13", "USDHKD" }, { "33", "27", "EURJPY" } };

	/** the spread the bank takes on a spot (汇) and a cash (钞) exchange, each side */
	static final double SPOT_SPREAD = 0.0015;
	static final double CASH_SPREAD = 0.0040;

	/** the middle rate of one unit of from in to, from the quote market */
	public static double middleRate(Currency from, Currency to) {
		if (from.iso.equals(to.iso)) {
			return 1.0;
		}
		QuoteMarket.Instrument direct = QuoteMarket.instrument(from.iso + to.iso);
		if (direct != null) {
			return QuoteMarket.price(direct, System.currentTimeMillis());
		}
		QuoteMarket.Instrument inverse = QuoteMarket.instrument(to.iso + from.iso);
		if (inverse != null) {
			return 1.0 / QuoteMarket.price(inverse, System.currentTimeMillis());
		}
		if (!"USD".equals(from.iso) && !"USD".equals(to.iso)) {
			Currency usd = currency("USD");
			return middleRate(from, usd) * middleRate(usd, to);
		}
		throw new IllegalArgumentException("no rate for " + from.iso + "/" + to.iso);
	}

	/**
	 * what the customer pays in to for one unit of from (the bank sells from: ask) or gets for one
	 * unit of from (the bank buys from: bid); cash "0" is a cash (钞) rate
	 */
	public static BigDecimal rate(Currency from, Currency to, boolean bankSells, String cash) {
		double spread = "0".equals(cash) ? CASH_SPREAD : SPOT_SPREAD;
		double mid = middleRate(from, to);
		return BigDecimal.valueOf(mid * (bankSells ? 1 + spread : 1 - spread)).setScale(6, RoundingMode.HALF_UP);
	}

	/** a foreign-currency sub-account of a debit card: currency, cash (0 钞, 1 汇), balance */
	public static final class SubAccount {
		public final String accNo;
		public final Currency currency;
		public final String cash;
		public final String subNo;
		BigDecimal balance;
		/** frozen by pending orders */
		BigDecimal frozen = BigDecimal.ZERO;

		SubAccount(String accNo, Currency currency, String cash, String subNo, String balance) {
			this.accNo = accNo;
			this.currency = currency;
			this.cash = cash;
			this.subNo = subNo;
			this.balance = BankData.money(balance);
		}

		public synchronized BigDecimal balance() {
			return balance;
		}

		public synchronized BigDecimal usable() {
			return balance.subtract(frozen);
		}
	}

	/** an FX deal or pending order */
	public static final class Deal {
		public final String no;
		public final String accNo;
		public final String date;
		public final String time;
		/** 0 at once, 1 pending order */
		public final String tradeType;
		/** 0 buy, 1 sell */
		public final String dir;
		public final Currency buy;
		public final Currency sell;
		public final String cash;
		public final BigDecimal amount;
		public final BigDecimal entrustPrice;
		public final int validDays;
		/** Y done, 1 entrusted (waiting), 0 cancelled */
		public String status;
		public BigDecimal buyAmount;
		public BigDecimal sellAmount;
		public BigDecimal rate;
		public String dealDate = "";
		public String dealTime = "";

		Deal(String no, String accNo, String tradeType, String dir, Currency buy, Currency sell, String cash,
				BigDecimal amount, BigDecimal entrustPrice, int validDays) {
			this.no = no;
			this.accNo = accNo;
			this.date = BankData.today();
			this.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
			this.tradeType = tradeType;
			this.dir = dir;
			this.buy = buy;
			this.sell = sell;
			this.cash = cash;
			this.amount = amount;
			this.entrustPrice = entrustPrice;
			this.validDays = validDays;
		}
	}

	/** a quote handed out by the confirm step, taken by the commit step */
	public static final class QuoteLock {
		public final String tradingNo;
		public final BigDecimal rate;
		public final long time;

		QuoteLock(String tradingNo, BigDecimal rate) {
			this.tradingNo = tradingNo;
			this.rate = rate;
			this.time = System.currentTimeMillis();
		}
	}

	private final BankData bank;

	private final Map<String, List<SubAccount>> subAccounts = new LinkedHashMap<String, List<SubAccount>>();

	private final Map<String, List<Deal>> deals = new LinkedHashMap<String, List<Deal>>();

	private final Map<String, QuoteLock> locks = new LinkedHashMap<String, QuoteLock>();

	/** followed products: user id -> product type -> codes */
	private final Map<String, Map<String, Set<String>>> follows = new LinkedHashMap<String, Map<String, Set<String>>>();

	/** account FX (margin trading of currency pairs) */
	public final AccFxBook accFx;

	/** account commodities */
	public final CommodityBook commodity;

	/** two-way precious-metal trading */
	public final TwoWayBook twoWay;

	/** agency precious metals: the cards signed for it -> grams held per product (quote code) */
	public final Map<String, Map<String, BigDecimal>> agencyHoldings = new LinkedHashMap<String, Map<String, BigDecimal>>();

	FxData(BankData bank) {
		this.bank = bank;
		this.accFx = new AccFxBook(bank);
		this.commodity = new CommodityBook(bank);
		this.twoWay = new TwoWayBook(bank);
		BankData.Customer zhang = bank.findCustomer("zhangsan");
		String salary = "6217000010001234567";
		addSub(zhang, salary, "USD", "1", "0001", "5000.00");
		addSub(zhang, salary, "USD", "0", "0002", "1200.00");
		addSub(zhang, salary, "EUR", "1", "0003", "800.00");
		addSub(zhang, salary, "JPY", "1", "0004", "100000.00");
		addSub(zhang, salary, "HKD", "0", "0005", "3000.00");
		addSub(zhang, salary, "GBP", "1", "0006", "0.00");
		addSub(zhang, "6217000010007654321", "USD", "1", "0001", "300.00");
		agencyHolding(salary, "Au99.99", "200");
		agencyHolding(salary, "Au(T+D)", "1000");
		agencyHolding("6217000010007654321", "Au99.95", "50");
	}

	private void agencyHolding(String accNo, String code, String grams) {
		if (!agencyHoldings.containsKey(accNo)) {
			agencyHoldings.put(accNo, new LinkedHashMap<String, BigDecimal>());
		}
		agencyHoldings.get(accNo).put(code, new BigDecimal(grams));
	}

	private void addSub(BankData.Customer c, String accNo, String iso, String cash, String subNo, String balance) {
		List<SubAccount> list = subAccounts.get(c.userId);
		if (list == null) {
			list = new ArrayList<SubAccount>();
			subAccounts.put(c.userId, list);
		}
		list.add(new SubAccount(accNo, currency(iso), cash, subNo, balance));
	}

	/** the foreign-currency sub-accounts of one of the customer's cards */
	public synchronized List<SubAccount> subAccounts(BankData.Customer c, String accNo) {
		List<SubAccount> out = new ArrayList<SubAccount>();
		List<SubAccount> all = subAccounts.get(c.userId);
		if (all != null) {
			for (SubAccount s : all) {
				if (s.accNo.equals(accNo)) {
					out.add(s);
				}
			}
		}
		return out;
	}

	/** the sub-account for a currency and cash flag, opened with a zero balance when missing */
	public synchronized SubAccount subAccount(BankData.Customer c, String accNo, Currency cur, String cash) {
		for (SubAccount s : subAccounts(c, accNo)) {
			if (s.currency == cur && s.cash.equals(cash)) {
				return s;
			}
		}
		int n = subAccounts(c, accNo).size() + 1;
		addSub(c, accNo, cur.iso, cash, String.format("%04d", n), "0.00");
		return subAccount(c, accNo, cur, cash);
	}

	/** the customer's money in a currency on a card: the RMB account itself, else a sub-account */
	public BigDecimal usable(BankData.Customer c, BankData.Account account, Currency cur, String cash) {
		if (cur == RMB) {
			return account.usable();
		}
		return subAccount(c, account.accNo, cur, cash).usable();
	}

	/** Moves money on a card: out of one currency, into another. */
	public synchronized void exchange(BankData.Customer c, BankData.Account account, Currency outCur, BigDecimal out,
			Currency inCur, BigDecimal in, String cash, String summary) throws TxError {
		if (usable(c, account, outCur, cash).compareTo(out) < 0) {
			throw new TxError("FX0101", "账户" + outCur.cn + "可用余额不足");
		}
		if (outCur == RMB) {
			bank.transfer(account, null, out, summary, "外汇买卖");
		} else {
			SubAccount s = subAccount(c, account.accNo, outCur, cash);
			s.balance = s.balance.subtract(out);
		}
		if (inCur == RMB) {
			bank.credit(account, in, summary, "外汇买卖");
		} else {
			SubAccount s = subAccount(c, account.accNo, inCur, cash);
			s.balance = s.balance.add(in);
		}
	}

	/** Freezes (or, with a negative amount, frees) money of a sub-account for a pending order. */
	public synchronized void freeze(BankData.Customer c, String accNo, Currency cur, String cash, BigDecimal amount)
			throws TxError {
		SubAccount s = subAccount(c, accNo, cur, cash);
		if (amount.signum() > 0 && s.usable().compareTo(amount) < 0) {
			throw new TxError("FX0101", "账户" + cur.cn + "可用余额不足");
		}
		s.frozen = s.frozen.add(amount);
	}

	public synchronized QuoteLock lock(BigDecimal rate) {
		QuoteLock lock = new QuoteLock("FX" + bank.nextSerial(), rate);
		locks.put(lock.tradingNo, lock);
		return lock;
	}

	/** the quote handed out under tradingNo, used up; null when unknown or older than a minute */
	public synchronized QuoteLock takeLock(String tradingNo) {
		QuoteLock lock = tradingNo == null ? null : locks.remove(tradingNo);
		return lock == null || System.currentTimeMillis() - lock.time > 60000L ? null : lock;
	}

	public synchronized Deal newDeal(BankData.Customer c, String accNo, String tradeType, String dir, Currency buy,
			Currency sell, String cash, BigDecimal amount, BigDecimal entrustPrice, int validDays) {
		Deal d = new Deal(bank.nextSerial(), accNo, tradeType, dir, buy, sell, cash, amount, entrustPrice, validDays);
		List<Deal> list = deals.get(c.userId);
		if (list == null) {
			list = new ArrayList<Deal>();
			deals.put(c.userId, list);
		}
		list.add(d);
		return d;
	}

	/** the customer's deals and orders on a card, newest first */
	public synchronized List<Deal> deals(BankData.Customer c, String accNo) {
		List<Deal> out = new ArrayList<Deal>();
		List<Deal> list = deals.get(c.userId);
		if (list != null) {
			for (Deal d : list) {
				if (accNo == null || d.accNo.equals(accNo)) {
					out.add(0, d);
				}
			}
		}
		return out;
	}

	/** the product codes the customer follows in a product type */
	public synchronized Set<String> follows(BankData.Customer c, String type) {
		Map<String, Set<String>> byType = follows.get(c.userId);
		if (byType == null) {
			byType = new LinkedHashMap<String, Set<String>>();
			follows.put(c.userId, byType);
		}
		Set<String> codes = byType.get(type);
		if (codes == null) {
			codes = new LinkedHashSet<String>();
			byType.put(type, codes);
		}
		return codes;
	}

	/** yyyyMMdd of today */
	public static String todayKey() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public static String nowTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}
