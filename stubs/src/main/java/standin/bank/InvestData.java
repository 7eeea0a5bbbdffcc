package standin.bank;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The seeded data of the investment area (gold, funds, wealth products, FX settlement, the
 * quick-redemption fund, investment orders, annuity, e-trade seats), one instance per BankData.
 * Handlers change it under the BankData lock (money moves through {@link #credit}/{@link #debit}).
 */
public final class InvestData {

	// ------------------------------------------------------------------ gold (易存金)

	/** the bank's gold product: price the customer buys at and the price it buys back at, 元/克 */
	public static final String GOLD_PRODUCT = "291000001";
	public static final String GOLD_NAME = "易存金";
	public static final BigDecimal GOLD_SELL_PRICE = new BigDecimal("420.00");
	public static final BigDecimal GOLD_BUY_PRICE = new BigDecimal("415.00");

	public static final class GoldPlan {
		public final String no;
		public final String txDate;
		public String startDate;
		/** 1 by days, 2 by month */
		public String periodFlag;
		public String period;
		public String periodTime;
		/** 1 by weight, 2 by amount */
		public String methodFlag;
		public String weight;
		public String amount;
		/** 0 in force, 1 cancelled */
		public String status = "0";
		public BigDecimal totalWeight = BigDecimal.ZERO;

		public GoldPlan(String no, String txDate) {
			this.no = no;
			this.txDate = txDate;
		}
	}

	public static final class GoldTx {
		public final String no;
		public final String date;
		public final String time;
		/** 1 buy now, 2 plan buy, 3 taken out, 4 redeemed */
		public final String flag;
		public final BigDecimal weight;
		public final BigDecimal amount;
		public final BigDecimal price;

		public GoldTx(String no, String date, String time, String flag, BigDecimal weight, BigDecimal amount, BigDecimal price) {
			this.no = no;
			this.date = date;
			this.time = time;
			this.flag = flag;
			this.weight = weight;
			this.amount = amount;
			this.price = price;
		}
	}

	public static final class Gold {
		/** the signed card account, null before signing */
		public String accNo;
		public String signDate;
		public BigDecimal grams = BigDecimal.ZERO.setScale(4);
		public final List<GoldPlan> plans = new ArrayList<GoldPlan>();
		public final List<GoldTx> txs = new ArrayList<GoldTx>();
	}

	// ------------------------------------------------------------------ gold accumulation (黄金积存)

	/** price the bank buys deposited gold back at (redemption), 元/克 */
	public static final BigDecimal DEPOSIT_BUY_PRICE = new BigDecimal("410.50");
	/** price of the monthly accumulation, 元/克 */
	public static final BigDecimal DEPOSIT_SELL_PRICE = new BigDecimal("414.80");

	public static final class DepositPlan {
		public final String contractNo;
		public BigDecimal amount;
		public final String signDate;
		public String autoExtend;
		public String receiveMsg;
		public final String phone;
		public final String startMonth;
		public final String endMonth;
		public String nextFreezeDay;
		public final String referrer;
		public boolean terminated;

		public DepositPlan(String contractNo, BigDecimal amount, String signDate, String autoExtend, String receiveMsg,
				String phone, String startMonth, String endMonth, String nextFreezeDay, String referrer) {
			this.contractNo = contractNo;
			this.amount = amount;
			this.signDate = signDate;
			this.autoExtend = autoExtend;
			this.receiveMsg = receiveMsg;
			this.phone = phone;
			this.startMonth = startMonth;
			this.endMonth = endMonth;
			this.nextFreezeDay = nextFreezeDay;
			this.referrer = referrer;
		}
	}

	public static final class DepositTrade {
		/** yyyyMMdd */
		public final String date;
		/** 1 regular accumulation, 2 redemption, 3 exchange */
		public final String type;
		public final BigDecimal price;
		public final BigDecimal grams;
		public final BigDecimal money;
		public final BigDecimal balanceAfter;

		public DepositTrade(String date, String type, BigDecimal price, BigDecimal grams, BigDecimal money,
				BigDecimal balanceAfter) {
			this.date = date;
			this.type = type;
			this.price = price;
			this.grams = grams;
			this.money = money;
			this.balanceAfter = balanceAfter;
		}
	}

	public static final class Deposit {
		/** the card the accumulation account is kept on (簿记卡) */
		public final String card;
		public BigDecimal grams;
		/** cash frozen for this month's accumulation */
		public BigDecimal warrantyCash = BigDecimal.ZERO.setScale(2);
		public BigDecimal accumCash;
		public DepositPlan plan;
		public final List<DepositTrade> trades = new ArrayList<DepositTrade>();

		public Deposit(String card) {
			this.card = card;
		}
	}

	// ------------------------------------------------------------------ funds

	public static final class Fund {
		public final String code;
		public final String name;
		public final String type;
		public final BigDecimal netValue;
		public final String valueDate;
		/** 0 in subscription (认购), 2 open for purchase (申购) */
		public final String fundFlag;
		/** 1 fixed investment allowed */
		public final String dacFlag;
		public final String marketType = "1";
		public final String marketName = "开放式基金";
		public final String dayIncrease;
		public final String monthIncrease;
		public final String quarterIncrease;
		public final String yearIncrease;
		public final String risk;

		Fund(String code, String name, String type, String netValue, int daysAgo, String fundFlag, String dacFlag,
				String day, String month, String quarter, String year, String risk) {
			this.code = code;
			this.name = name;
			this.type = type;
			this.netValue = new BigDecimal(netValue);
			this.valueDate = BankData.daysAgo(daysAgo);
			this.fundFlag = fundFlag;
			this.dacFlag = dacFlag;
			this.dayIncrease = day;
			this.monthIncrease = month;
			this.quarterIncrease = quarter;
			this.yearIncrease = year;
			this.risk = risk;
		}
	}

	/** a customer's fund trading account (null fundId before opening) and its holdings */
	public static final class FundAccount {
		public String fundId;
		public String card;
		public String branch;
		public final Map<String, BigDecimal> shares = new LinkedHashMap<String, BigDecimal>();
		public final java.util.Set<String> focus = new java.util.LinkedHashSet<String>();
		/** stock accounts registered to the trading account: market code -> account number */
		public final Map<String, String> registered = new LinkedHashMap<String, String>();
		public String address = "";
		public String postCode = "";
		public String email = "";
		/** the customer confirmed the certificate the fund account was opened with (NZJZH1 doFlag 2) */
		public boolean idChecked = true;
		/** the fund account is tied to mobile banking (NZJZH2 with the card's password) */
		public boolean channelBound = true;
		/** the customer accepted the accumulation metals' trading notice (NZHJ01 FLAG U); else FSFC010_0 */
		public boolean metalsAgreed = true;
		/** accumulation precious metals (积存金) held in the account: product -> grams */
		public final Map<String, BigDecimal> metals = new LinkedHashMap<String, BigDecimal>();
		/** their orders: date yyyyMMdd, product, 买入/卖出, grams, price, 未成交/已撤单/已成交 */
		public final List<String[]> metalOrders = new ArrayList<String[]>();
	}

	public final List<Fund> funds = new ArrayList<Fund>();

	private final Map<String, FundAccount> fundAccounts = new LinkedHashMap<String, FundAccount>();

	// ------------------------------------------------------------------ wealth products

	public static final class WealthProduct {
		public final String code;
		public final String name;
		/** 1 国内债券及货币市场类 ... 8 其他类 */
		public final String type;
		public final String curFlag = "01";
		public final BigDecimal minAmount;
		public final BigDecimal stepAmount;
		public final int termDays;
		/** expected yearly yield, percent */
		public final BigDecimal rate;
		/** three flags: reservation (PSP), new product in collection (NP), on sale (OSP) */
		public final String txFlag;
		public final String collectBegin;
		public final String collectEnd;
		public final String valueDate;
		public final String endDate;
		public final String risk;
		public BigDecimal quota;

		WealthProduct(String code, String name, String type, String minAmount, String stepAmount, int termDays,
				String rate, String txFlag, int collectFromDays, int collectDays, String risk, String quota) {
			this.code = code;
			this.name = name;
			this.type = type;
			this.minAmount = new BigDecimal(minAmount);
			this.stepAmount = new BigDecimal(stepAmount);
			this.termDays = termDays;
			this.rate = new BigDecimal(rate);
			this.txFlag = txFlag;
			this.collectBegin = compact(BankData.daysAgo(collectFromDays));
			this.collectEnd = compact(BankData.daysAgo(collectFromDays - collectDays));
			this.valueDate = compact(BankData.daysAgo(collectFromDays - collectDays - 1));
			this.endDate = compact(BankData.daysAgo(collectFromDays - collectDays - 1 - termDays));
			this.risk = risk;
			this.quota = new BigDecimal(quota);
		}
	}

	/** the customer's wealth holdings (product code -> amount), reservations and risk assessment */
	public static final class Wealth {
		public final Map<String, BigDecimal> holdings = new LinkedHashMap<String, BigDecimal>();
		public final Map<String, BigDecimal> reservations = new LinkedHashMap<String, BigDecimal>();
		/** the last assessment: score, level name, date (yyyyMMdd), answers; null before any */
		public String[] assessment;
	}

	public final List<WealthProduct> wealthProducts = new ArrayList<WealthProduct>();

	private final Map<String, Wealth> wealth = new LinkedHashMap<String, Wealth>();

	// ------------------------------------------------------------------ personal FX settlement

	/** a currency: ISO number, the client's cash code, name, the bank's rates (元 per unit) */
	public static final class Currency {
		public final String isoCode;
		public final String cashCode;
		public final String name;
		public final BigDecimal remitBuy;
		public final BigDecimal cashBuy;
		public final BigDecimal remitSell;
		public final BigDecimal cashSell;

		Currency(String isoCode, String cashCode, String name, String remitBuy, String cashBuy, String remitSell,
				String cashSell) {
			this.isoCode = isoCode;
			this.cashCode = cashCode;
			this.name = name;
			this.remitBuy = new BigDecimal(remitBuy);
			this.cashBuy = new BigDecimal(cashBuy);
			this.remitSell = new BigDecimal(remitSell);
			this.cashSell = new BigDecimal(cashSell);
		}
	}

	/** a priced exchange waiting for the customer's confirmation (BUSN_TX_NO) */
	public static final class FxQuote {
		public final String no;
		public final String userId;
		public final String accNo;
		/** 21 settlement (sell foreign), 22 purchase (buy foreign) */
		public final String type;
		public final Currency currency;
		public final BigDecimal foreign;
		public final BigDecimal rmb;
		public final BigDecimal rate;
		public final BigDecimal usd;
		public final String date = compact(BankData.today());
		public boolean done;

		public FxQuote(String no, String userId, String accNo, String type, Currency currency, BigDecimal foreign,
				BigDecimal rmb, BigDecimal rate, BigDecimal usd) {
			this.no = no;
			this.userId = userId;
			this.accNo = accNo;
			this.type = type;
			this.currency = currency;
			this.foreign = foreign;
			this.rmb = rmb;
			this.rate = rate;
			this.usd = usd;
		}
	}

	/** yearly quota of each direction, USD */
	public static final BigDecimal FX_YEAR_QUOTA = new BigDecimal("50000.00");

	public final List<Currency> currencies = new ArrayList<Currency>();

	/** foreign balances (现汇) by account number, then cash code */
	private final Map<String, Map<String, BigDecimal>> foreign = new LinkedHashMap<String, Map<String, BigDecimal>>();

	private final Map<String, FxQuote> fxQuotes = new LinkedHashMap<String, FxQuote>();

	/** the year's used quota by user id: [purchase, settlement] in USD */
	private final Map<String, BigDecimal[]> fxUsed = new LinkedHashMap<String, BigDecimal[]>();

	// ------------------------------------------------------------------ quick-redemption fund (速盈)

	public static final class MoneyFund {
		public final String productId;
		public final String code;
		public final String name;
		/** income per 10,000 shares, latest day */
		public final BigDecimal profit;
		/** seven-day yearly yield, percent */
		public final BigDecimal rate;
		public final String risk;
		public final BigDecimal minAmount;
		public final String description;

		MoneyFund(String productId, String code, String name, String profit, String rate, String risk,
				String minAmount, String description) {
			this.productId = productId;
			this.code = code;
			this.name = name;
			this.profit = new BigDecimal(profit);
			this.rate = new BigDecimal(rate);
			this.risk = risk;
			this.minAmount = new BigDecimal(minAmount);
			this.description = description;
		}
	}

	/** one quick-redemption holding: shares (1 元 each), the part not yet confirmed, cost and income */
	public static final class MoneyHolding {
		public final MoneyFund fund;
		public BigDecimal shares;
		public BigDecimal frozen = BigDecimal.ZERO.setScale(2);
		public BigDecimal cost;
		public BigDecimal income;
		/** purchases not yet confirmed: serial -> amount (may be revoked) */
		public final Map<String, BigDecimal> pending = new LinkedHashMap<String, BigDecimal>();
		/** the holding's history: date, kind, amount */
		public final List<String[]> history = new ArrayList<String[]>();

		public MoneyHolding(MoneyFund fund) {
			this.fund = fund;
			this.shares = BigDecimal.ZERO.setScale(2);
			this.cost = BigDecimal.ZERO.setScale(2);
			this.income = BigDecimal.ZERO.setScale(2);
		}
	}

	public final List<MoneyFund> moneyFunds = new ArrayList<MoneyFund>();

	private final Map<String, List<MoneyHolding>> moneyHoldings = new LinkedHashMap<String, List<MoneyHolding>>();

	// ------------------------------------------------------------------ investment orders

	/** an order a relationship manager placed for the customer, to be executed on mobile */
	public static final class Order {
		public final String id;
		public final String userId;
		/** 02 fund, 03 wealth product */
		public final String productKind;
		public final String productCode;
		public final String productName;
		/** 01 reserved purchase, 02 redemption (shares), 03 purchase */
		public final String txType;
		public final BigDecimal amount;
		public final BigDecimal lots;
		public final String placed;
		public final int term;
		public final String yield;
		/** 02 placed, 08 traded, 09 failed (see the client's order status names) */
		public String status = "02";
		public BigDecimal executedAmount;
		public String accNo = "";

		public Order(String id, String userId, String productKind, String productCode, String productName,
				String txType, String amount, String lots, int placedDaysAgo, int term, String yield) {
			this.id = id;
			this.userId = userId;
			this.productKind = productKind;
			this.productCode = productCode;
			this.productName = productName;
			this.txType = txType;
			this.amount = new BigDecimal(amount);
			this.lots = new BigDecimal(lots);
			this.placed = compact(BankData.daysAgo(placedDaysAgo));
			this.term = term;
			this.yield = yield;
		}
	}

	public final List<Order> orders = new ArrayList<Order>();

	// ------------------------------------------------------------------ annuity

	public static final class Portfolio {
		public final String id;
		public final String name;
		public BigDecimal balance;
		public BigDecimal frozen = BigDecimal.ZERO.setScale(2);
		public final BigDecimal netValue;
		/** target percentage of new money */
		public BigDecimal targetPct;
		public final BigDecimal lower;
		public final BigDecimal upper;
		/** monthly yields (percent) by yyyyMM */
		public final Map<String, BigDecimal> monthYield = new LinkedHashMap<String, BigDecimal>();

		Portfolio(String id, String name, String balance, String netValue, String targetPct, String lower, String upper) {
			this.id = id;
			this.name = name;
			this.balance = new BigDecimal(balance);
			this.netValue = new BigDecimal(netValue);
			this.targetPct = new BigDecimal(targetPct);
			this.lower = new BigDecimal(lower);
			this.upper = new BigDecimal(upper);
		}
	}

	/** an annuity plan the customer takes part in through an employer */
	public static final class AnnuityPlan {
		public final String id;
		public final String name;
		public final String productType;
		/** 0 / 1 with balances and unit values (the client shows a type 2 plan without them) */
		public final String businessType;
		public final String companyCode;
		public final String companyName;
		/** sub-account name (企业缴费 / 个人缴费) -> balance */
		public final Map<String, BigDecimal> subAccounts = new LinkedHashMap<String, BigDecimal>();
		public final List<Portfolio> portfolios = new ArrayList<Portfolio>();
		/** account entries: date yyyyMMdd, business type name, amount, remark */
		public final List<String[]> entries = new ArrayList<String[]>();

		AnnuityPlan(String id, String name, String productType, String businessType, String companyCode,
				String companyName) {
			this.id = id;
			this.name = name;
			this.productType = productType;
			this.businessType = businessType;
			this.companyCode = companyCode;
			this.companyName = companyName;
		}

		public BigDecimal total() {
			BigDecimal sum = BigDecimal.ZERO.setScale(2);
			for (BigDecimal v : subAccounts.values()) {
				sum = sum.add(v);
			}
			return sum;
		}
	}

	/** a business application (payment, conversion, payout, transfer-out) and its state */
	public static final class AnnuityApplication {
		public final String no;
		public final String planId;
		public final String date;
		public final String type;
		/** 0 in process, 1 done, 2 refused */
		public String state;

		public AnnuityApplication(String no, String planId, String date, String type, String state) {
			this.no = no;
			this.planId = planId;
			this.date = date;
			this.type = type;
			this.state = state;
		}
	}

	public static final class Annuity {
		/** the annuity customer number; null before the account is opened */
		public String accCstNo;
		public String settleAccount;
		public final List<AnnuityPlan> plans = new ArrayList<AnnuityPlan>();
		public final List<AnnuityApplication> applications = new ArrayList<AnnuityApplication>();
	}

	private final Map<String, Annuity> annuities = new LinkedHashMap<String, Annuity>();

	// ------------------------------------------------------------------ e-trade seats (E商贸通)

	/** one seat of the customer at a trading market, with its balance and flows */
	public static final class Seat {
		public final String merchantId;
		public final String merchantName;
		public final String seatNo;
		/** 1 real-time settlement, 2 end of day */
		public final String seatType;
		public final String merchantAccount;
		public final String memberAccount;
		public BigDecimal balance;
		public BigDecimal frozen = BigDecimal.ZERO.setScale(2);
		/**
		 * flows: date yyyyMMdd, time HHmmss, kind (1 本金..), amount, balance after, counterparty
		 * account, its name, remark, 1 debit / 2 credit (as the client reads DbtCrDrcCd)
		 */
		public final List<String[]> flows = new ArrayList<String[]>();
		/** withdrawal applications: date, time, amount, remark, state (1 done, 3 waiting) */
		public final List<String[]> withdrawals = new ArrayList<String[]>();
		/** payment orders: contract id, time, buyer seat, seller seat, amount, state (0..4) */
		public final List<String[]> payments = new ArrayList<String[]>();

		public Seat(String merchantId, String merchantName, String seatNo, String seatType, String merchantAccount,
				String memberAccount, String balance) {
			this.merchantId = merchantId;
			this.merchantName = merchantName;
			this.seatNo = seatNo;
			this.seatType = seatType;
			this.merchantAccount = merchantAccount;
			this.memberAccount = memberAccount;
			this.balance = new BigDecimal(balance);
		}
	}

	public static final class TradeMember {
		/** signed for e-trade at the counter or in net banking */
		public boolean contracted;
		/** activated for mobile banking */
		public boolean activated;
		public final List<Seat> seats = new ArrayList<Seat>();
	}

	private final Map<String, TradeMember> tradeMembers = new LinkedHashMap<String, TradeMember>();

	private final BankData bank;

	private final Map<String, Gold> gold = new LinkedHashMap<String, Gold>();

	private final Map<String, Deposit> deposits = new LinkedHashMap<String, Deposit>();

	private int serial = 1000;

	InvestData(BankData bank) {
		this.bank = bank;
		BankData.Customer zhang = bank.customers.get(0);
		String salaryCard = zhang.accounts.get(0).accNo;

		Gold g = new Gold();
		g.accNo = salaryCard;
		g.signDate = "20230315";
		g.grams = new BigDecimal("10.5000");
		GoldPlan plan = new GoldPlan("STV2023000001", "20230315");
		plan.startDate = "20230405";
		plan.periodFlag = "2";
		plan.period = "05";
		plan.periodTime = "1000";
		plan.methodFlag = "2";
		plan.amount = "1000.00";
		plan.weight = "";
		plan.totalWeight = new BigDecimal("4.8000");
		g.plans.add(plan);
		g.txs.add(new GoldTx("GT2023000101", "20230315", "101500", "1", new BigDecimal("5.7000"),
				new BigDecimal("2280.00"), new BigDecimal("400.00")));
		g.txs.add(new GoldTx("GT2023000102", "20230405", "100000", "2", new BigDecimal("2.4000"),
				new BigDecimal("1000.00"), new BigDecimal("416.67")));
		g.txs.add(new GoldTx("GT2023000103", compact(BankData.today()), "100000", "2", new BigDecimal("2.4000"),
				new BigDecimal("1000.00"), new BigDecimal("416.67")));
		gold.put(zhang.userId, g);

		Deposit d = new Deposit(salaryCard);
		d.grams = new BigDecimal("3.2500");
		d.accumCash = new BigDecimal("1330.00");
		d.plan = new DepositPlan("JC2024000001", new BigDecimal("500.00"), "20240110", "1", "1", zhang.mobile,
				"202402", "202501", "20", "");
		d.trades.add(new DepositTrade(compact(BankData.daysAgo(60)), "1", new BigDecimal("408.00"),
				new BigDecimal("1.2250"), new BigDecimal("500.00"), new BigDecimal("2.0250")));
		d.trades.add(new DepositTrade(compact(BankData.daysAgo(30)), "1", new BigDecimal("409.50"),
				new BigDecimal("1.2250"), new BigDecimal("500.00"), new BigDecimal("3.2500")));
		deposits.put(zhang.userId, d);

		funds.add(new Fund("000001", "稳健成长混合", "混合型", "1.2345", 1, "2", "1", "0.0052", "0.0213", "0.0451",
				"0.1032", "R3"));
		funds.add(new Fund("000002", "货币市场A", "货币型", "1.0000", 1, "2", "1", "0.0001", "0.0019", "0.0056",
				"0.0221", "R1"));
		funds.add(new Fund("000003", "沪深300指数", "股票型", "0.9876", 1, "2", "1", "-0.0124", "-0.0310", "0.0205",
				"-0.0532", "R4"));
		funds.add(new Fund("000004", "纯债债券A", "债券型", "1.0520", 1, "2", "0", "0.0003", "0.0041", "0.0122",
				"0.0415", "R2"));
		funds.add(new Fund("000005", "新经济混合", "混合型", "1.0000", 0, "0", "0", "0", "0", "0", "0", "R3"));
		funds.add(new Fund("110022", "消费行业股票", "股票型", "2.4567", 2, "2", "1", "0.0087", "0.0456", "0.1012",
				"0.2210", "R4"));
		FundAccount fa = new FundAccount();
		fa.fundId = "FA1100000001";
		fa.card = salaryCard;
		fa.branch = zhang.branchId;
		fa.shares.put("000001", new BigDecimal("1000.00"));
		fa.focus.add("000001");
		fa.focus.add("110022");
		fa.address = "北京市西城区金融大街1号";
		fa.postCode = "100033";
		fa.email = "zhangsan@example.com";
		fa.metals.put("积存金AU9999", new BigDecimal("12.5000"));
		fa.metalOrders.add(new String[] { compact(BankData.today()), "积存金AU9999", "买入", "1.0000", "409.80", "未成交" });
		fa.metalOrders.add(new String[] { compact(BankData.today()), "积存金AU9999", "买入", "2.0000", "410.20", "已成交" });
		fa.metalOrders.add(new String[] { compact(BankData.daysAgo(3)), "积存金AU9999", "买入", "1.0000", "400.00", "已撤单" });
		fa.metalOrders.add(new String[] { compact(BankData.daysAgo(5)), "积存金AU9999", "卖出", "1.5000", "412.00", "已成交" });
		fa.metalOrders.add(new String[] { compact(BankData.daysAgo(20)), "积存金AU9999", "买入", "12.0000", "405.60", "已成交" });
		fundAccounts.put(zhang.userId, fa);

		wealthProducts.add(new WealthProduct("ZH2024001", "乾元-稳鑫91天", "1", "50000", "1000", 91, "3.10", "110",
				3, 7, "PR2", "80000000"));
		wealthProducts.add(new WealthProduct("ZH2024002", "乾元-周周利", "1", "50000", "1000", 7, "2.65", "011",
				60, 3, "PR2", "150000000"));
		wealthProducts.add(new WealthProduct("ZH2024003", "乾元-私享183天", "4", "100000", "10000", 183, "3.80",
				"111", 2, 10, "PR3", "50000000"));
		wealthProducts.add(new WealthProduct("ZH2024004", "本行财富-日日金", "1", "10000", "1000", 0, "2.05", "001",
				365, 1, "PR1", "300000000"));
		Wealth w = new Wealth();
		w.holdings.put("ZH2024002", new BigDecimal("60000.00"));
		w.assessment = new String[] { "28", "平衡型", compact(BankData.daysAgo(200)), "B;C;C;B;C;D;B;C;C;B" };
		wealth.put(zhang.userId, w);

		currencies.add(new Currency("840", "14", "美元", "7.1050", "7.0500", "7.1350", "7.1350"));
		currencies.add(new Currency("344", "13", "港币", "0.9085", "0.9015", "0.9121", "0.9121"));
		currencies.add(new Currency("978", "33", "欧元", "7.7200", "7.4800", "7.7780", "7.7780"));
		currencies.add(new Currency("392", "27", "日元", "0.048520", "0.047010", "0.048910", "0.048910"));
		currencies.add(new Currency("826", "12", "英镑", "9.0100", "8.7300", "9.0760", "9.0760"));
		currencies.add(new Currency("036", "29", "澳大利亚元", "4.7000", "4.5500", "4.7350", "4.7350"));
		currencies.add(new Currency("124", "28", "加拿大元", "5.2000", "5.0400", "5.2400", "5.2400"));
		Map<String, BigDecimal> fx = new LinkedHashMap<String, BigDecimal>();
		fx.put("14", new BigDecimal("1200.00"));
		fx.put("13", new BigDecimal("5000.00"));
		foreign.put(salaryCard, fx);
		fxUsed.put(zhang.userId, new BigDecimal[] { new BigDecimal("3000.00"), BigDecimal.ZERO.setScale(2) });
		// a purchase of 200 dollars done today, in the card's exchange history
		FxQuote bought = new FxQuote("FX" + compact(BankData.today()) + "0001", zhang.userId, salaryCard, "22",
				currencies.get(0), new BigDecimal("200.00"), new BigDecimal("1427.00"), new BigDecimal("7.1350"),
				new BigDecimal("200.00"));
		bought.done = true;
		fxQuotes.put(bought.no, bought);

		moneyFunds.add(new MoneyFund("SY001", "530101", "速盈货币A", "0.6521", "2.386", "R1", "0.01",
				"速盈货币A：T+0快速赎回，单日快速赎回上限5万元。"));
		moneyFunds.add(new MoneyFund("SY002", "530102", "速盈货币B", "0.6843", "2.512", "R1", "0.01",
				"速盈货币B：适合大额资金管理，T+0快速赎回。"));
		moneyFunds.add(new MoneyFund("SY003", "530103", "现金宝C", "0.5917", "2.168", "R1", "0.01",
				"现金宝C：闲置资金自动理财。"));
		MoneyHolding mh = new MoneyHolding(moneyFunds.get(0));
		mh.shares = new BigDecimal("20000.00");
		mh.cost = new BigDecimal("19950.00");
		mh.income = new BigDecimal("50.00");
		mh.history.add(new String[] { compact(BankData.daysAgo(40)), "申购", "19950.00" });
		List<MoneyHolding> holdings = new ArrayList<MoneyHolding>();
		holdings.add(mh);
		moneyHoldings.put(zhang.userId, holdings);

		orders.add(new Order("ORD2024000001", zhang.userId, "02", "000001", "稳健成长混合", "03", "5000.00", "0", 2, 0,
				""));
		orders.add(new Order("ORD2024000002", zhang.userId, "02", "000001", "稳健成长混合", "02", "0", "300.00", 1, 0,
				""));
		orders.add(new Order("ORD2024000003", zhang.userId, "03", "ZH2024003", "乾元-私享183天", "03", "100000.00", "0",
				3, 183, "3.80"));
		Order done = new Order("ORD2024000004", zhang.userId, "02", "110022", "消费行业股票", "03", "2000.00", "0", 0, 0,
				"");
		done.status = "08";
		done.executedAmount = done.amount;
		orders.add(done);

		Annuity an = new Annuity();
		an.accCstNo = "ANU1100000001";
		an.settleAccount = salaryCard;
		AnnuityPlan ap = new AnnuityPlan("BP2008001", "本行企业年金集合计划", "企业年金", "0", "ENT0001", "北京某科技有限公司");
		ap.subAccounts.put("企业缴费", new BigDecimal("50000.00"));
		ap.subAccounts.put("个人缴费", new BigDecimal("25000.00"));
		Portfolio stable = new Portfolio("IP01", "稳健配置组合", "45000.00", "1.2563", "60", "0", "100");
		Portfolio growth = new Portfolio("IP02", "积极增长组合", "30000.00", "1.4102", "40", "0", "100");
		for (int m = 0; m <= 3; m++) {
			String ym = compact(BankData.daysAgo(30 * m)).substring(0, 6);
			stable.monthYield.put(ym, new BigDecimal("0.3" + m));
			growth.monthYield.put(ym, new BigDecimal("0.6" + m));
		}
		ap.portfolios.add(stable);
		ap.portfolios.add(growth);
		for (int m = 3; m >= 1; m--) {
			String day = compact(BankData.daysAgo(30 * m));
			ap.entries.add(new String[] { day, "企业缴费", "1000.00", "月度缴费" });
			ap.entries.add(new String[] { day, "个人缴费", "500.00", "月度缴费" });
		}
		an.plans.add(ap);
		an.applications.add(new AnnuityApplication("YL2024000001", ap.id, compact(BankData.daysAgo(45)), "个人缴费", "1"));
		annuities.put(zhang.userId, an);
		Annuity liAnnuity = new Annuity();
		AnnuityPlan liPlan = new AnnuityPlan("BP2010002", "上海企业年金单一计划", "企业年金", "0", "ENT0002", "上海某贸易有限公司");
		liPlan.subAccounts.put("企业缴费", new BigDecimal("12000.00"));
		liPlan.subAccounts.put("个人缴费", new BigDecimal("6000.00"));
		liPlan.portfolios.add(new Portfolio("IP11", "稳健配置组合", "18000.00", "1.1020", "100", "0", "100"));
		liAnnuity.plans.add(liPlan);
		annuities.put(bank.customers.get(1).userId, liAnnuity);

		TradeMember member = new TradeMember();
		member.contracted = true;
		Seat seat = new Seat("EM001", "北京某大宗商品交易市场", "S100088", "1", "11001000200099990001", salaryCard,
				"20000.00");
		seat.flows.add(new String[] { compact(BankData.daysAgo(10)), "093000", "1", "20000.00", "20000.00",
				salaryCard, zhang.name, "入金", "2" });
		seat.payments.add(new String[] { "HT2024000101", compact(BankData.daysAgo(5)) + " 101500", "S100088",
				"S200016", "8000.00", "1" });
		seat.payments.add(new String[] { "HT2024000102", compact(BankData.daysAgo(2)) + " 143000", "S100088",
				"S200016", "3500.00", "0" });
		member.seats.add(seat);
		tradeMembers.put(zhang.userId, member);
		// 李四, an active member with two seats (one real-time, one end-of-day): he picks the seat
		BankData.Customer li = bank.customers.get(1);
		String liCard = li.accounts.get(0).accNo;
		TradeMember liMember = new TradeMember();
		liMember.contracted = true;
		liMember.activated = true;
		Seat liSeat = new Seat("EM001", "北京某大宗商品交易市场", "S100120", "1", "11001000200099990001", liCard,
				"6000.00");
		liSeat.flows.add(new String[] { compact(BankData.today()), "091500", "1", "6000.00", "6000.00", liCard,
				li.name, "入金", "2" });
		liSeat.payments.add(new String[] { "HT2024000201", compact(BankData.today()) + " 091000", "S100120",
				"S200016", "2600.00", "0" });
		liMember.seats.add(liSeat);
		liMember.seats.add(new Seat("EM002", "上海某钢材交易市场", "S300045", "2", "31001000200099990002", liCard,
				"12000.00"));
		tradeMembers.put(li.userId, liMember);
	}

	public BankData bank() {
		return bank;
	}

	/** the customer's gold (易存金) data, created empty (not signed) on first use */
	public Gold gold(BankData.Customer c) {
		synchronized (bank) {
			Gold g = gold.get(c.userId);
			if (g == null) {
				g = new Gold();
				gold.put(c.userId, g);
			}
			return g;
		}
	}

	/** the customer's gold accumulation account, or null */
	public Deposit deposit(BankData.Customer c) {
		synchronized (bank) {
			return deposits.get(c.userId);
		}
	}

	/** the customer's fund account data (fundId null before a fund account is opened) */
	public FundAccount fundAccount(BankData.Customer c) {
		synchronized (bank) {
			FundAccount fa = fundAccounts.get(c.userId);
			if (fa == null) {
				fa = new FundAccount();
				fundAccounts.put(c.userId, fa);
			}
			return fa;
		}
	}

	public Wealth wealth(BankData.Customer c) {
		synchronized (bank) {
			Wealth w = wealth.get(c.userId);
			if (w == null) {
				w = new Wealth();
				wealth.put(c.userId, w);
			}
			return w;
		}
	}

	public WealthProduct wealthProduct(String code) {
		for (WealthProduct p : wealthProducts) {
			if (p.code.equals(code)) {
				return p;
			}
		}
		return null;
	}

	/** by ISO number (840) or the client's cash code (14) */
	public Currency currency(String code) {
		for (Currency c : currencies) {
			if (c.isoCode.equals(code) || c.cashCode.equals(code)) {
				return c;
			}
		}
		return null;
	}

	/** the account's foreign balances by cash code (a live map; change under the bank lock) */
	public Map<String, BigDecimal> foreign(String accNo) {
		synchronized (bank) {
			Map<String, BigDecimal> m = foreign.get(accNo);
			if (m == null) {
				m = new LinkedHashMap<String, BigDecimal>();
				foreign.put(accNo, m);
			}
			return m;
		}
	}

	/** the year's used quota of the customer: [purchase, settlement] in USD (live) */
	public BigDecimal[] fxUsed(BankData.Customer c) {
		synchronized (bank) {
			BigDecimal[] used = fxUsed.get(c.userId);
			if (used == null) {
				used = new BigDecimal[] { BigDecimal.ZERO.setScale(2), BigDecimal.ZERO.setScale(2) };
				fxUsed.put(c.userId, used);
			}
			return used;
		}
	}

	public void putQuote(FxQuote q) {
		synchronized (bank) {
			fxQuotes.put(q.no, q);
		}
	}

	public FxQuote quote(String no) {
		synchronized (bank) {
			return no == null ? null : fxQuotes.get(no);
		}
	}

	/** the customer's confirmed exchanges, oldest first */
	public List<FxQuote> fxTrades(BankData.Customer c) {
		synchronized (bank) {
			List<FxQuote> list = new ArrayList<FxQuote>();
			for (FxQuote q : fxQuotes.values()) {
				if (q.done && q.userId.equals(c.userId)) {
					list.add(q);
				}
			}
			return list;
		}
	}

	/** the customer's quick-redemption holdings (live list; change under the bank lock) */
	public List<MoneyHolding> moneyHoldings(BankData.Customer c) {
		synchronized (bank) {
			List<MoneyHolding> list = moneyHoldings.get(c.userId);
			if (list == null) {
				list = new ArrayList<MoneyHolding>();
				moneyHoldings.put(c.userId, list);
			}
			return list;
		}
	}

	public MoneyFund moneyFund(String code) {
		for (MoneyFund f : moneyFunds) {
			if (f.code.equals(code) || f.productId.equals(code)) {
				return f;
			}
		}
		return null;
	}

	public Annuity annuity(BankData.Customer c) {
		synchronized (bank) {
			Annuity a = annuities.get(c.userId);
			if (a == null) {
				a = new Annuity();
				annuities.put(c.userId, a);
			}
			return a;
		}
	}

	public TradeMember tradeMember(BankData.Customer c) {
		synchronized (bank) {
			TradeMember m = tradeMembers.get(c.userId);
			if (m == null) {
				m = new TradeMember();
				tradeMembers.put(c.userId, m);
			}
			return m;
		}
	}

	public Fund fund(String code) {
		for (Fund f : funds) {
			if (f.code.equals(code)) {
				return f;
			}
		}
		return null;
	}

	/** the card of the customer's gold accumulation account (簿记卡), "" when none */
	public String stockCard(BankData.Customer c) {
		Deposit d = deposit(c);
		return d == null ? "" : d.card;
	}

	public String nextNo(String prefix) {
		synchronized (bank) {
			return prefix + BankData.today().replace("-", "") + (++serial);
		}
	}

	/**
	 * Takes amount from the account (the customer pays for an investment).
	 * @throws TxError when the balance is short
	 */
	public String debit(BankData.Account account, BigDecimal amount, String summary, String counterparty)
			throws TxError {
		return bank.transfer(account, null, amount, summary, counterparty);
	}

	/** Pays amount into the account (proceeds of a sale). */
	public void credit(BankData.Account account, BigDecimal amount, String summary, String counterparty) {
		synchronized (bank) {
			account.balance = account.balance.add(amount);
			account.history.add(new BankData.Entry(BankData.today(), amount, account.balance, summary, counterparty));
		}
	}

	/** yyyy-MM-dd to yyyyMMdd */
	public static String compact(String date) {
		return date.replace("-", "");
	}

	public static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static String grams(BigDecimal value) {
		return value.setScale(4, RoundingMode.HALF_UP).toPlainString();
	}
}
