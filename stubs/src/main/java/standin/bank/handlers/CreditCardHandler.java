package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Credit cards. Each credit card of the seeded customers gets its statements (the last three,
 * lines in 人民币 and 美元), the lines not yet billed, its instalment plans, its automatic
 * repayment settings and its e-pay (virtual) cards; money moves through BankData.
 * <ul>
 * <li>bills (JSON gateway): NB0008 currencies and statement months, NB0001 a billed statement
 * (queryNum 1 = the latest) and NB0002 its next page, NB0009 the lines not yet billed;</li>
 * <li>bill instalments: NB0003 the latest bill, NB0004 the terms text, NB0005 the amounts that may
 * be split, NB0006 the fee trial, NB0007 the application (a plan, the bill's due amount falls);</li>
 * <li>instalment queries (net-bank): SJ5003 the plans of a card and type, SJ5004 one plan (both
 * key styles: ACCT_TYPE / ACCT-TYPE ...);</li>
 * <li>repayment: NR0003 the amount due and the minimum, NR0001 the check before paying (card
 * holder's name; an SMS code when the card is someone else's), NR0002 the repayment;</li>
 * <li>repayment from another bank's account: SJTH06 the accounts here that may be repaid,
 * PGJ003 the fee and an SMS code, PGJ001 the remittance (SMS code checked), PGJ004 its state
 * (ZF02 done);</li>
 * <li>automatic repayment: NS0001 the bill types (orgs) of a card, NS0002 its setting for an
 * org, NS0003 set / change / delete (flag 2);</li>
 * <li>cash instalments (net-bank), old SJ5000 / SJ5002 / SJ5001 and new SJE100 / SJE101 / SJE102:
 * the terms and limits (no amount) or the fee trial (with amount), the receiving account, the
 * application (SJ5005 code checked; the money goes from the card to the receiving account);</li>
 * <li>e-pay cards (net-bank), old SJEF00 list, SJEF03 one card, SJEF02 payment switch / SMS
 * reminder, SJEF05 single limit, SJEF01 CVV and expiry; new SJXE88, SJXE85, SJXE84, SJXE89;</li>
 * <li>NL0007 the monthly consumption report switch (func_cod 1 query, 2 on, 3 off) and the reports
 * themselves, /mbsmt/e_report/benefitlife/{year}/M/{month}/{id[0,5]}/{id}.html, one for each of
 * the eleven months before the last, computed from the card lines of that month.</li>
 * </ul>
 */
public class CreditCardHandler extends AreaHandler {

	/** 人民币 and 美元, as the bill pages name them */
	static final String[][] CURRENCIES = { { "01", "人民币" }, { "14", "美元" } };

	/** the automatic-repayment bill types of a card: org, bill type */
	static final String[][] ORGS = { { "169", "人民币" }, { "269", "美元" } };

	/** bill instalment terms and their monthly fee rate in percent */
	static final String[][] BILL_TERMS = { { "3", "0.72" }, { "6", "0.70" }, { "12", "0.66" }, { "18", "0.65" },
			{ "24", "0.65" } };

	/** cash instalment terms and their monthly fee rate in percent */
	static final String[][] CASH_TERMS = { { "03", "0.75" }, { "06", "0.70" }, { "12", "0.60" }, { "24", "0.60" } };

	static final BigDecimal BILL_INSTALMENT_MIN = BankData.money("500.00");

	static final BigDecimal CASH_INSTALMENT_MIN = BankData.money("1000.00");

	static final BigDecimal CASH_INSTALMENT_MAX = BankData.money("50000.00");

	static final int PAGE_SIZE = 5;

	/** one line of a card's bill */
	static final class Line {
		final String date;
		final String postDate;
		final String type;
		final String desc;
		final String currency;
		final BigDecimal amount;

		Line(String date, String postDate, String type, String desc, String currency, BigDecimal amount) {
			this.date = date;
			this.postDate = postDate;
			this.type = type;
			this.desc = desc;
			this.currency = currency;
			this.amount = amount;
		}
	}

	/** one statement: its month (yyyyM, as the month list names it), dates, lines, what is paid */
	static final class Statement {
		final String month;
		final String billDate;
		final String endPayDate;
		final List<Line> lines = new ArrayList<Line>();
		/** paid or split into instalments since the statement */
		BigDecimal settled = BigDecimal.ZERO.setScale(2);

		Statement(String month, String billDate, String endPayDate) {
			this.month = month;
			this.billDate = billDate;
			this.endPayDate = endPayDate;
		}

		BigDecimal total(String currency) {
			BigDecimal sum = BigDecimal.ZERO.setScale(2);
			for (Line l : lines) {
				if (l.currency.equals(currency)) {
					sum = sum.add(l.amount);
				}
			}
			return sum;
		}

		/** what is still due of the 人民币 bill, given what was paid into the card since */
		BigDecimal due(BigDecimal repaid) {
			BigDecimal due = total("01").subtract(settled).subtract(repaid);
			return due.signum() < 0 ? BigDecimal.ZERO.setScale(2) : due;
		}

		BigDecimal minimum(BigDecimal repaid) {
			BigDecimal min = total("01").multiply(new BigDecimal("0.1")).setScale(2, RoundingMode.HALF_UP);
			BigDecimal left = min.subtract(settled).subtract(repaid);
			return left.signum() < 0 ? BigDecimal.ZERO.setScale(2) : left;
		}
	}

	/** an instalment plan: type 7 bill instalment, 9 cash instalment */
	static final class Plan {
		final String type;
		final String date;
		final String time;
		final BigDecimal price;
		final int terms;
		final BigDecimal monthlyFee;
		final BigDecimal monthly;
		final String feeMethod;
		final String relAccount;
		final String fundDesc;
		int paidTerms;

		Plan(String type, String date, String time, BigDecimal price, int terms, BigDecimal monthlyFee,
				String feeMethod, String relAccount, String fundDesc, int paidTerms) {
			this.type = type;
			this.date = date;
			this.time = time;
			this.price = price;
			this.terms = terms;
			this.monthlyFee = monthlyFee;
			this.monthly = price.divide(new BigDecimal(terms), 2, RoundingMode.DOWN);
			this.feeMethod = feeMethod;
			this.relAccount = relAccount;
			this.fundDesc = fundDesc;
			this.paidTerms = paidTerms;
		}

		BigDecimal outstanding() {
			BigDecimal left = price.subtract(monthly.multiply(new BigDecimal(paidTerms)));
			return left.signum() < 0 ? BigDecimal.ZERO.setScale(2) : left;
		}

		String status() {
			return paidTerms >= terms ? "4" : "1";
		}
	}

	/** automatic repayment for one org of a card */
	static final class RepaySetting {
		final String debitAccount;
		final String userCode3;
		final String achFlag;

		RepaySetting(String debitAccount, String userCode3, String achFlag) {
			this.debitAccount = debitAccount;
			this.userCode3 = userCode3;
			this.achFlag = achFlag;
		}
	}

	/** an e-pay (virtual) card */
	static final class EPayCard {
		final String cardNo;
		final String creditLimit;
		volatile String singleAmount;
		volatile String tranSwitch;
		volatile String smsFlag;
		final String cvv;
		final String expiry;

		EPayCard(String cardNo, String creditLimit, String singleAmount, String tranSwitch, String smsFlag, String cvv,
				String expiry) {
			this.cardNo = cardNo;
			this.creditLimit = creditLimit;
			this.singleAmount = singleAmount;
			this.tranSwitch = tranSwitch;
			this.smsFlag = smsFlag;
			this.cvv = cvv;
			this.expiry = expiry;
		}
	}

	/** a credit card's area data */
	static final class Card {
		final BankData.Customer owner;
		final BankData.Account account;
		/** index 0 is the latest */
		final List<Statement> statements = new ArrayList<Statement>();
		final List<Line> unbilled = new ArrayList<Line>();
		final List<Plan> plans = new ArrayList<Plan>();
		final Map<String, RepaySetting> repaySettings = new LinkedHashMap<String, RepaySetting>();

		Card(BankData.Customer owner, BankData.Account account) {
			this.owner = owner;
			this.account = account;
		}
	}

	/** a remittance from another bank's account (他行还建行), polled with PGJ004 */
	static final class Remittance {
		final String traceId;
		final String transactionSn;
		final String toAccount;
		final BigDecimal amount;

		Remittance(String traceId, String transactionSn, String toAccount, BigDecimal amount) {
			this.traceId = traceId;
			this.transactionSn = transactionSn;
			this.toAccount = toAccount;
			this.amount = amount;
		}
	}

	private final Map<String, Card> cards = new LinkedHashMap<String, Card>();

	private final Map<String, List<EPayCard>> epayCards = new LinkedHashMap<String, List<EPayCard>>();

	private final Map<String, Remittance> remittances = new LinkedHashMap<String, Remittance>();

	/** customers (user id) who have the monthly consumption report switched on */
	private final List<String> reportSubscribers = new ArrayList<String>();

	/** the SMS flow of a remittance (PGJ003 issues it, PGJ001 checks it) per customer */
	private final Map<String, String> remittanceFlows = new LinkedHashMap<String, String>();

	private BankData seededFrom;

	public CreditCardHandler() {
		add("NB0008", true, this::months);
		add("NB0001", true, this::billed);
		add("NB0002", true, this::billed);
		add("NB0009", true, this::unbilled);
		add("NB0003", true, this::applyEntry);
		add("NB0004", true, tx -> billTerms());
		add("NB0005", true, this::applyAmounts);
		add("NB0006", true, this::applyTrial);
		add("NB0007", true, this::applyCommit);
		add("SJ5003", true, this::plans);
		add("SJ5004", true, this::plan);
		add("NR0003", true, this::repayAmounts);
		add("SJTH06", true, this::repayableAccounts);
		add("PGJ003", true, this::remittanceFee);
		add("PGJ001", true, this::remittance);
		add("PGJ004", true, this::remittanceState);
		add("NS0001", true, this::billTypes);
		add("NS0002", true, this::repaySetting);
		add("NS0003", true, this::setRepayment);
		add("SJ5000", true, tx -> cashInstalment(tx, "CARDHOLDER", "PAYMENT_TERM", "TRANSFER_AMOUNT", false));
		add("SJE100", true, tx -> cashInstalment(tx, "CrCrd_CardNo", "Instm_Prd_Num", "Ahn_TxnAmt", true));
		add("SJ5002", true, this::receivingAccount);
		add("SJE101", true, this::receivingAccount);
		add("SJ5001", true, tx -> cashInstalmentCommit(tx, "SJ5000"));
		add("SJE102", true, tx -> cashInstalmentCommit(tx, "SJE102"));
		add("SJEF00", true, tx -> epayList(tx, "RECORD", "CC"));
		add("SJXE88", true, tx -> epayList(tx, "LIST1", "CrCrd_CardNo"));
		add("SJEF03", true, this::epayCard);
		add("SJXE85", true, this::epayCardNew);
		add("SJEF02", true, this::epaySettings);
		add("SJEF05", true, this::epayLimit);
		add("SJXE84", true, this::epaySettingsNew);
		add("SJEF01", true, tx -> epayDetail(tx, "CARDHOLDER", "SMS_CODE", "SJEF01", "CVV2-CVC2", "EXP-DATE"));
		add("SJXE89", true, tx -> epayDetail(tx, "CrCrd_CardNo", "smsCode", "SJXE89", "CVV2_Val", "CrCrd_Crd_Vld_Dt"));
		add("NL0007", true, this::reportSwitch);
		// the cash instalment agreement both instalment screens show in their web view
		file("/mbsmt/htm/xy_SJ5000_01.htm", (data, fields) -> "<html><head><meta charset=\"UTF-8\">"
				+ "<title>信用卡现金分期业务协议</title></head><body><h3>信用卡现金分期业务协议</h3>"
				+ "<p>一、持卡人申请现金分期，银行将分期金额转入持卡人指定的本人借记账户，并从信用卡额度中扣减相应额度。</p>"
				+ "<p>二、分期本金按申请的期数平均每月入账，除不尽的部分计入最后一期。</p>"
				+ "<p>三、分期手续费按申请时展示的费率和收取方式收取，以实际入账为准。</p>"
				+ "<p>四、分期期间持卡人可申请提前还款，已收取的手续费不予退还。</p>"
				+ "<p>五、资金不得用于购房、投资理财等国家禁止的用途。</p></body></html>");
		Calendar month = Calendar.getInstance();
		for (int i = 0; i < 11; i++) {
			month.add(Calendar.MONTH, -1);
			if (i == 0) {
				// the last month's report is not generated yet
				continue;
			}
			final String year = String.valueOf(month.get(Calendar.YEAR));
			final int m = month.get(Calendar.MONTH) + 1;
			for (BankData.Customer c : new BankData().customers) {
				final String id = c.idNo;
				file("/mbsmt/e_report/benefitlife/" + year + "/M/" + (m < 10 ? "0" : "") + m + "/" + id.substring(0, 5)
						+ "/" + id + ".html", (data, fields) -> report(data, id, year, m));
			}
		}
	}

	// ------------------------------------------------------------------ the cards' data

	private synchronized void seed(BankData bank) {
		if (seededFrom == bank) {
			return;
		}
		seededFrom = bank;
		cards.clear();
		epayCards.clear();
		for (BankData.Customer c : bank.customers) {
			List<BankData.Account> all = new ArrayList<BankData.Account>(c.accounts);
			all.addAll(c.unregistered);
			boolean first = true;
			for (BankData.Account a : all) {
				if (a.isCredit() && a.accType.equals("30")) {
					Card card = new Card(c, a);
					seedStatements(card, first);
					cards.put(a.accNo, card);
					if (first) {
						card.plans.add(new Plan("9", compactDaysAgo(75), "101530", BankData.money("6000.00"), 12,
								BankData.money("36.00"), "3", c.accounts.get(0).accNo, "装修", 2));
						card.plans.add(new Plan("7", compactDaysAgo(40), "093012", BankData.money("1200.00"), 6,
								BankData.money("8.40"), "3", "", "", 1));
						List<EPayCard> list = new ArrayList<EPayCard>();
						list.add(new EPayCard(a.accNo, a.creditLimit.toBigInteger().toString(), "5000", "Y", "2", "371",
								"2811"));
						list.add(new EPayCard("4367420019990001234", "5000", "1000", "N", "0", "528", "2705"));
						epayCards.put(c.userId, list);
					}
					first = false;
				}
			}
		}
	}

	/** the first card gets lines worth its balance (980.00 billed, the rest not yet billed) */
	private static void seedStatements(Card card, boolean withLines) {
		Calendar month = Calendar.getInstance();
		for (int i = 0; i < 3; i++) {
			Calendar bill = (Calendar) month.clone();
			bill.add(Calendar.MONTH, -i);
			String billDate = String.format("%1$tY-%1$tm-05", bill);
			String endPay = String.format("%1$tY-%1$tm-25", bill);
			card.statements.add(new Statement(bill.get(Calendar.YEAR) + "" + (bill.get(Calendar.MONTH) + 1), billDate,
					endPay));
		}
		if (!withLines) {
			return;
		}
		String[][][] lines = {
				{ { "01", "超市购物", "235.60" }, { "01", "餐饮消费", "128.00" }, { "01", "网上购物", "416.40" },
						{ "01", "加油", "200.00" }, { "14", "AMAZON.COM", "25.99" } },
				{ { "01", "网上购物", "312.50" }, { "01", "餐饮消费", "88.00" }, { "01", "家电商场", "1150.00" } },
				{ { "01", "超市购物", "620.00" }, { "01", "交通出行", "45.30" } } };
		for (int i = 0; i < 3; i++) {
			Statement s = card.statements.get(i);
			int day = 8;
			for (String[] l : lines[i]) {
				String date = monthDay(s.billDate, -1, day);
				s.lines.add(new Line(date, date, "消费", l[1], l[0], BankData.money(l[2])));
				day += 5;
			}
			if (i > 0) {
				s.settled = s.total("01");
			}
		}
		String[][] open = { { "咖啡", "36.00" }, { "打车", "54.00" }, { "网上购物", "180.00" } };
		int day = 6;
		for (String[] l : open) {
			String date = monthDay(card.statements.get(0).billDate, 0, day);
			card.unbilled.add(new Line(date, date, "消费", l[0], "01", BankData.money(l[1])));
			day += 2;
		}
	}

	/** yyyy-MM-dd of day in the month months away from the date's month */
	private static String monthDay(String date, int months, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, 1);
		c.add(Calendar.MONTH, months);
		c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String compactDaysAgo(int days) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** the customer's card */
	private synchronized Card card(Tx tx, String accNo) throws TxError {
		seed(tx.bank());
		if (accNo == null || accNo.trim().length() == 0) {
			throw new TxError("SBX600", "请选择信用卡");
		}
		Card card = cards.get(accNo.trim());
		if (card == null || card.owner != tx.customer()) {
			throw new TxError("SBX601", "该信用卡不存在或不属于当前客户");
		}
		return card;
	}

	/** a debit account of the customer */
	private static BankData.Account debitAccount(Tx tx, String accNo, String message) throws TxError {
		BankData.Account a = accNo == null ? null : tx.bank().findAccount(tx.customer(), accNo.trim());
		if (a == null || a.isCredit()) {
			throw new TxError("SBX602", message);
		}
		return a;
	}

	private static String plain(BigDecimal amount) {
		return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal parseAmount(String value, String message) throws TxError {
		try {
			return BankData.money(value.replace(",", "").trim());
		} catch (RuntimeException e) {
			throw new TxError("SBX200", message);
		}
	}

	/** the card's own entries (repayments, cash out) since the latest bill, as bill lines */
	private static List<Line> entriesSinceBill(BankData bank, Card card) {
		String since = card.statements.get(0).billDate;
		List<Line> lines = new ArrayList<Line>();
		synchronized (bank) {
			for (BankData.Entry e : card.account.history) {
				if (e.date.compareTo(since) >= 0 && !"期初余额".equals(e.summary)) {
					lines.add(new Line(e.date, e.date, e.amount.signum() > 0 ? "还款" : "支出", e.summary, "01",
							e.amount.negate()));
				}
			}
		}
		return lines;
	}

	/** what was paid into the card since the latest bill */
	private static BigDecimal repaid(BankData bank, Card card) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (Line l : entriesSinceBill(bank, card)) {
			if (l.amount.signum() < 0) {
				sum = sum.subtract(l.amount);
			}
		}
		return sum;
	}

	/** what is still due of statement index (0 the latest) */
	private static BigDecimal due(Tx tx, Card card, int index) {
		return card.statements.get(index).due(index == 0 ? repaid(tx.bank(), card) : BigDecimal.ZERO);
	}

	private static BigDecimal minimum(Tx tx, Card card, int index) {
		return card.statements.get(index).minimum(index == 0 ? repaid(tx.bank(), card) : BigDecimal.ZERO);
	}

	// ------------------------------------------------------------------ bills

	private Object months(Tx tx) throws TxError {
		Card card = card(tx, tx.param("accNo"));
		Map<String, Object> result = Tx.result();
		result.put("otherCurFlag", "1");
		result.put("flag", "1");
		List<Object> curList = new ArrayList<Object>();
		for (String[] c : CURRENCIES) {
			Map<String, Object> m = Tx.result();
			m.put("curType", c[0]);
			m.put("curDesc", c[1]);
			curList.add(m);
		}
		result.put("curList", curList);
		List<Object> monthList = new ArrayList<Object>();
		List<Object> numList = new ArrayList<Object>();
		for (int i = 0; i < card.statements.size(); i++) {
			Map<String, Object> m = Tx.result();
			m.put("month", card.statements.get(i).month);
			monthList.add(m);
			Map<String, Object> n = Tx.result();
			n.put("num", String.valueOf(i + 1));
			numList.add(n);
		}
		result.put("monthList", monthList);
		result.put("numList", numList);
		return result;
	}

	private static String currency(Tx tx) throws TxError {
		String cur = tx.param("curType", "01");
		for (String[] c : CURRENCIES) {
			if (c[0].equals(cur)) {
				return cur;
			}
		}
		throw new TxError("SBX603", "不支持的币种");
	}

	/** one page of lines: page 1 is the first */
	private static void page(Map<String, Object> result, List<Line> lines, int page) {
		List<Object> list = new ArrayList<Object>();
		int from = (page - 1) * PAGE_SIZE;
		for (int i = from; i < lines.size() && i < from + PAGE_SIZE; i++) {
			Line l = lines.get(i);
			Map<String, Object> m = Tx.result();
			m.put("tradeDate", l.date);
			m.put("billRecord", l.postDate);
			m.put("tradeType", l.type);
			m.put("tradeAmount", plain(l.amount));
			m.put("tradeDes", l.desc);
			list.add(m);
		}
		result.put("num", String.valueOf(lines.size()));
		result.put("lastFlag", page > 1 ? "1" : "0");
		result.put("nextFlag", from + PAGE_SIZE < lines.size() ? "1" : "0");
		result.put("astr", String.valueOf(page));
		if (!list.isEmpty() || page > 1) {
			result.put("billList", list);
		}
	}

	private static int pageNo(Tx tx) {
		try {
			return Math.max(1, Integer.parseInt(tx.param("page", "1")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private Object billed(Tx tx) throws TxError {
		Card card = card(tx, tx.param("accNo"));
		String cur = currency(tx);
		int index;
		try {
			index = Integer.parseInt(tx.require("queryNum", "请选择账单月份"));
		} catch (NumberFormatException e) {
			throw new TxError("SBX604", "账单月份不正确");
		}
		if (index < 1 || index > card.statements.size()) {
			throw new TxError("SBX604", "无此月份的账单");
		}
		Statement s = card.statements.get(index - 1);
		List<Line> lines = new ArrayList<Line>();
		for (Line l : s.lines) {
			if (l.currency.equals(cur)) {
				lines.add(l);
			}
		}
		BigDecimal total = s.total(cur);
		Map<String, Object> result = Tx.result();
		result.put("billDate", s.billDate);
		result.put("endPayDate", s.endPayDate);
		result.put("currPay", plain("01".equals(cur) ? due(tx, card, index - 1) : total));
		result.put("currAllPay", plain(total));
		result.put("leashPayCash", plain("01".equals(cur) ? minimum(tx, card, index - 1)
				: total.multiply(new BigDecimal("0.1")).setScale(2, RoundingMode.HALF_UP)));
		result.put("rate", "0.05");
		result.put("compareFlag", "0");
		page(result, lines, "NB0002".equals(tx.code) ? pageNo(tx) : 1);
		return result;
	}

	private Object unbilled(Tx tx) throws TxError {
		Card card = card(tx, tx.param("accNo"));
		String cur = currency(tx);
		List<Line> lines = new ArrayList<Line>();
		List<Line> all;
		synchronized (this) {
			all = new ArrayList<Line>(card.unbilled);
		}
		all.addAll(entriesSinceBill(tx.bank(), card));
		for (Line l : all) {
			if (l.currency.equals(cur)) {
				lines.add(l);
			}
		}
		int page = tx.param("chooseMark") == null ? 1 : pageNo(tx) + 1;
		Map<String, Object> result = Tx.result();
		result.put("keyWord", card.account.accNo.substring(card.account.accNo.length() - 4) + page);
		page(result, lines, page);
		return result;
	}

	// ------------------------------------------------------------------ bill instalments

	private Object applyEntry(Tx tx) throws TxError {
		Card card = card(tx, tx.param("accNo"));
		Statement s = card.statements.get(0);
		Map<String, Object> result = Tx.result();
		result.put("billDate", s.billDate);
		result.put("currAllPay", plain(due(tx, card, 0)));
		result.put("accNoShort", card.account.accNo.substring(card.account.accNo.length() - 4));
		return result;
	}

	private static Object billTerms() {
		Map<String, Object> result = Tx.result();
		result.put("billTermItem", "一、账单分期是指持卡人将已出账单中的消费款项分期偿还的业务。<br/>"
				+ "二、申请金额不低于" + plain(BILL_INSTALMENT_MIN) + "元，且不超过本期账单未还金额。<br/>"
				+ "三、分期手续费按月收取，各期费率以申请时的试算结果为准。<br/>"
				+ "四、分期申请成功后，分期金额从本期应还款额中扣除，按月计入账单。");
		return result;
	}

	private Object applyAmounts(Tx tx) throws TxError {
		Card card = card(tx, tx.param("accNo"));
		BigDecimal due = due(tx, card, 0);
		Map<String, Object> result = Tx.result();
		result.put("topAmount", plain(due));
		result.put("bottomAmount", plain(BILL_INSTALMENT_MIN));
		result.put("minAmt", plain(BILL_INSTALMENT_MIN));
		result.put("maxAmt", plain(due));
		result.put("rmst", plain(due));
		result.put("txTips", due.compareTo(BILL_INSTALMENT_MIN) < 0 ? "本期账单未还金额不足" + plain(BILL_INSTALMENT_MIN)
				+ "元，不能申请账单分期" : "");
		return result;
	}

	/** the fee trial of a bill instalment, checked against the latest bill */
	private Map<String, Object> billTrial(Tx tx, Card card) throws TxError {
		BigDecimal amount = parseAmount(tx.require("amount", "请输入分期金额"), "分期金额格式不正确");
		BigDecimal due = due(tx, card, 0);
		if (amount.compareTo(BILL_INSTALMENT_MIN) < 0 || amount.compareTo(due) > 0) {
			throw new TxError("SBX610", "分期金额须在" + plain(BILL_INSTALMENT_MIN) + "元至" + plain(due) + "元之间");
		}
		String term = tx.require("paymentTerm", "请选择分期期数");
		String rate = null;
		for (String[] t : BILL_TERMS) {
			if (t[0].equals(term)) {
				rate = t[1];
			}
		}
		if (rate == null) {
			throw new TxError("SBX611", "不支持的分期期数");
		}
		int terms = Integer.parseInt(term);
		BigDecimal fee = amount.multiply(new BigDecimal(rate)).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
		BigDecimal monthly = amount.divide(new BigDecimal(terms), 2, RoundingMode.DOWN);
		BigDecimal last = amount.subtract(monthly.multiply(new BigDecimal(terms - 1)));
		Map<String, Object> result = Tx.result();
		result.put("txTips", "");
		result.put("extDesc", "手续费分期收取");
		result.put("feeInd", "3");
		result.put("feeRate", rate);
		result.put("cfee", plain(fee));
		result.put("feeTotal", plain(fee.multiply(new BigDecimal(terms))));
		result.put("monInstl", plain(monthly));
		result.put("lastPaymentAmt", plain(last));
		result.put("amountshow", plain(amount));
		return result;
	}

	private Object applyTrial(Tx tx) throws TxError {
		return billTrial(tx, card(tx, tx.param("accNo")));
	}

	private Object applyCommit(Tx tx) throws TxError {
		Card card = card(tx, tx.param("accNo"));
		Map<String, Object> trial = billTrial(tx, card);
		BigDecimal amount = BankData.money((String) trial.get("amountshow"));
		synchronized (this) {
			card.plans.add(new Plan("7", compactDaysAgo(0), new SimpleDateFormat("HHmmss").format(new Date()), amount,
					Integer.parseInt(tx.param("paymentTerm")), BankData.money((String) trial.get("cfee")), "3", "", "", 0));
			card.statements.get(0).settled = card.statements.get(0).settled.add(amount);
		}
		Map<String, Object> result = Tx.result();
		result.put("serialNo", tx.bank().nextSerial());
		result.put("amount", plain(amount));
		return result;
	}

	// ------------------------------------------------------------------ instalment queries

	private Object plans(Tx tx) throws TxError {
		Card card = card(tx, tx.param("CARD_NO"));
		String type = tx.param("INSTL_TYPE", "");
		List<Object> records = new ArrayList<Object>();
		synchronized (this) {
			for (int i = card.plans.size() - 1; i >= 0; i--) {
				Plan p = card.plans.get(i);
				if (type.length() == 0 || p.type.equals(type)) {
					Map<String, Object> m = Tx.result();
					m.put("TRAN_DATE", p.date);
					m.put("TRAN_TIME", p.time);
					m.put("TRAN-TIME", p.time);
					m.put("IT", p.type);
					m.put("ITEM_PRICE", plain(p.price));
					m.put("ITEM-PRICE", plain(p.price));
					m.put("STATUS", p.status());
					records.add(m);
				}
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("ACCT_TYPE", "0");
		result.put("ACCT-TYPE", "0");
		result.put("ARRAY_SJ5003", records);
		result.put("RECORD", records);
		return result;
	}

	private Object plan(Tx tx) throws TxError {
		Card card = card(tx, tx.param("CARD_NO"));
		String date = tx.require("TRAN_DATE", "交易日期不能为空");
		String time = tx.require("TRAN_TIME", "交易时间不能为空");
		Plan plan = null;
		synchronized (this) {
			for (Plan p : card.plans) {
				if (p.date.equals(date) && p.time.equals(time)) {
					plan = p;
				}
			}
		}
		if (plan == null) {
			throw new TxError("SBX612", "未找到该笔分期交易");
		}
		BigDecimal feeTotal = plan.monthlyFee.multiply(new BigDecimal(plan.terms));
		Map<String, Object> result = Tx.result();
		for (String sep : new String[] { "_", "-" }) {
			result.put("INSTL" + sep + "TYPE", plan.type);
			result.put("ITEM" + sep + "PRICE", plain(plan.price));
			result.put("FEE" + sep + "METHOD", "3".equals(plan.feeMethod) ? "0" : "1");
			result.put("FEE" + sep + "TOT", plain(feeTotal));
			result.put("REL" + sep + "ACCT", plan.relAccount);
			result.put("FUND" + sep + "DESC", plan.fundDesc);
			result.put("MON" + sep + "INSTL" + sep + "AMT", plain(plan.monthly));
			result.put("OUTS" + sep + "PRINCIPAL", plain(plan.outstanding()));
		}
		result.put("OT", String.valueOf(plan.terms));
		result.put("RT", String.valueOf(plan.terms - plan.paidTerms));
		result.put("FEE", plain(plan.monthlyFee));
		return result;
	}

	// ------------------------------------------------------------------ repayment

	private Object repayAmounts(Tx tx) throws TxError {
		Card card = card(tx, tx.param("accNo"));
		Statement s = card.statements.get(0);
		Map<String, Object> result = Tx.result();
		result.put("accNo", card.account.accNo);
		result.put("needPay", plain(due(tx, card, 0)));
		result.put("leastPay", plain(minimum(tx, card, 0)));
		result.put("endPayDate", s.endPayDate);
		return result;
	}

	// ------------------------------------------------------------------ repayment from another bank

	/** SJTH06 (01331): the accounts here the customer's other-bank accounts may pay into */
	private Object repayableAccounts(Tx tx) throws TxError {
		if ("10330".equals(tx.param("Clrg_Enqr_Tp"))) {
			// 跨行资金归集: the collection protocols (TransferHandler)
			return TransferHandler.collectionProtocols(tx);
		}
		BankData.Customer c = tx.customer();
		List<Object> group = new ArrayList<Object>();
		for (BankData.Account a : c.accounts) {
			Map<String, Object> m = Tx.result();
			m.put("Py_Enqr_Ahn_TpCd", "01");
			// the paying account the query was for (他行转建行 keeps only its rows)
			m.put("Py_Psn_AccNo", tx.param("Py_Psn_AccNo", ""));
			m.put("RcvPymt_AccNo", a.accNo);
			m.put("RcvPymtPs_Nm", a.accName);
			m.put("RPPDBnk_BrNo", a.branchCode);
			m.put("RPPDBnk_Nm", AccountHandler.branchName(tx, a.branchCode));
			m.put("Ahn_Py_Bsn_Ctlg_ECD", "02027");
			group.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("A0332R772_GRP", group);
		return result;
	}

	private static BankData.OtherBankAccount otherBankAccount(Tx tx, String accNo) throws TxError {
		for (BankData.OtherBankAccount o : tx.customer().otherBankAccounts) {
			if (o.accNo.equals(accNo)) {
				return o;
			}
		}
		throw new TxError("SBX620", "付款账户未签约授权支付");
	}

	private static BigDecimal remittanceFee(BigDecimal amount) {
		BigDecimal fee = amount.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP);
		return fee.compareTo(BankData.money("2.00")) < 0 ? BankData.money("2.00")
				: fee.compareTo(BankData.money("25.00")) > 0 ? BankData.money("25.00") : fee;
	}

	/** PGJ003: the fee of a remittance from another bank and the SMS code for it */
	private Object remittanceFee(Tx tx) throws TxError {
		otherBankAccount(tx, tx.require("accNo", "请选择付款账户"));
		BankData.Account to = tx.account(tx.require("inAccNo", "请选择收款账户"));
		BigDecimal amount = tx.amount("amount");
		BankData.SmsCode sms = tx.bank().issueSms(null, tx.customer().mobile, "PGJ001");
		synchronized (this) {
			remittanceFlows.put(tx.customer().userId, sms.flowNo);
		}
		Map<String, Object> result = Tx.result();
		result.put("fee", plain(remittanceFee(amount)));
		result.put("inAccNo", to.accNo);
		result.put("smsFlowNo", sms.flowNo);
		result.put("msgindex", String.valueOf(sms.index));
		result.put("resentcount", String.valueOf(BankData.SMS_MAX_SENDS));
		result.put("smsTitle", "短信验证码已发送至" + tx.customer().maskedMobile());
		result.put("maxTime", String.valueOf(BankData.SMS_RESEND_SECONDS));
		return result;
	}

	/** PGJ001: the remittance, after the SMS code; a card paid into counts as repaid */
	private Object remittance(Tx tx) throws TxError {
		BankData.OtherBankAccount from = otherBankAccount(tx, tx.require("Py_Psn_AccNo", "请选择付款账户"));
		BankData.Account to = tx.account(tx.require("RcvPymtPs_AccNo", "请选择收款账户"));
		BigDecimal amount = tx.amount("Rmt_Amt");
		String flow = tx.param("smsFlowNo");
		if (flow == null || flow.length() == 0) {
			synchronized (this) {
				flow = remittanceFlows.get(tx.customer().userId);
			}
		}
		tx.bank().checkSms(flow, tx.require("valCode", "请输入短信验证码"));
		String serial = tx.bank().credit(to, amount, "他行还款", from.bankName + from.accName);
		Remittance r = new Remittance("EVT" + serial, "SN" + serial, to.accNo, amount);
		synchronized (this) {
			remittances.put(r.traceId, r);
		}
		Map<String, Object> result = Tx.result();
		result.put("SYS_EVT_TRACE_ID", r.traceId);
		result.put("transaction_sn", r.transactionSn);
		return result;
	}

	private Object remittanceState(Tx tx) throws TxError {
		String trace = tx.require("EVT_TRACE_ID_EC", "流水号不能为空");
		Remittance r;
		synchronized (this) {
			r = remittances.get(trace);
		}
		if (r == null) {
			throw new TxError("SBX621", "未找到该笔交易");
		}
		Map<String, Object> result = Tx.result();
		result.put("Rmt_StCd", "ZF02");
		result.put("Rmt_Amt", plain(r.amount));
		result.put("RcvPymtPs_AccNo", r.toAccount);
		return result;
	}

	// ------------------------------------------------------------------ automatic repayment

	private Object billTypes(Tx tx) throws TxError {
		Card card = card(tx, tx.param("cardHolder"));
		Map<String, Object> result = Tx.result();
		for (int i = 0; i < ORGS.length; i++) {
			result.put("billType" + (i + 1), ORGS[i][1]);
			result.put("org" + (i + 1), ORGS[i][0]);
			result.put("account" + (i + 1), card.account.accNo);
		}
		return result;
	}

	private static void checkOrg(String org) throws TxError {
		for (String[] o : ORGS) {
			if (o[0].equals(org)) {
				return;
			}
		}
		throw new TxError("SBX630", "发卡机构不正确");
	}

	private Object repaySetting(Tx tx) throws TxError {
		Card card = card(tx, tx.param("cardHolder"));
		String org = tx.require("org", "请选择账单类型");
		checkOrg(org);
		RepaySetting s;
		synchronized (this) {
			s = card.repaySettings.get(org);
		}
		Map<String, Object> result = Tx.result();
		result.put("org", org);
		// "1": nothing set, the setting form opens; "0": a setting exists, shown to change or delete
		result.put("isSet", s == null ? "1" : "0");
		result.put("achDbNmer", s == null ? "" : s.debitAccount);
		result.put("achFlag", s == null ? "" : s.achFlag);
		result.put("userCode3", s == null ? "" : s.userCode3);
		return result;
	}

	private Object setRepayment(Tx tx) throws TxError {
		Card card = card(tx, tx.param("cardHolder"));
		String org = tx.require("org", "请选择账单类型");
		checkOrg(org);
		String flag = tx.require("flag", "操作类型不能为空");
		Map<String, Object> result = Tx.result();
		synchronized (this) {
			if ("2".equals(flag)) {
				if (card.repaySettings.remove(org) == null) {
					throw new TxError("SBX631", "该账单类型未设定约定还款");
				}
				result.put("operType", "删除");
				return result;
			}
		}
		BankData.Account debit = debitAccount(tx, tx.require("achDbNmer", "请选择扣款账户"), "扣款账户须为本人的借记账户");
		String mode = tx.require("userCode3", "请选择还款方式");
		if (!"0".equals(mode) && !"1".equals(mode)) {
			throw new TxError("SBX632", "还款方式不正确");
		}
		String achFlag = tx.param("achFlag", "1");
		synchronized (this) {
			result.put("operType", card.repaySettings.containsKey(org) ? "修改" : "设定");
			card.repaySettings.put(org, new RepaySetting(debit.accNo, mode, achFlag));
		}
		result.put("achDbNmer", debit.accNo);
		return result;
	}

	// ------------------------------------------------------------------ cash instalments

	private static String[] cashTerm(String term) throws TxError {
		String t = term.length() == 1 ? "0" + term : term;
		for (String[] c : CASH_TERMS) {
			if (c[0].equals(t)) {
				return c;
			}
		}
		throw new TxError("SBX640", "不支持的分期期数");
	}

	/** the most a card may take: its unused limit, at most CASH_INSTALMENT_MAX, in hundreds */
	private static BigDecimal cashMax(Card card) {
		BigDecimal usable = card.account.usable().min(CASH_INSTALMENT_MAX);
		return usable.divide(new BigDecimal(100), 0, RoundingMode.DOWN).multiply(new BigDecimal(100)).setScale(2);
	}

	/**
	 * SJ5000 / SJE100: without an amount the terms, limits and uses; with an amount and a term the
	 * fee trial, checked against the limits
	 */
	private Object cashInstalment(Tx tx, String cardKey, String termKey, String amountKey, boolean newStyle)
			throws TxError {
		Card card = card(tx, tx.param(cardKey));
		BigDecimal max = cashMax(card);
		Map<String, Object> result = Tx.result();
		String amountText = tx.param(amountKey);
		if (amountText == null || amountText.trim().length() == 0) {
			StringBuilder table = new StringBuilder();
			for (String[] t : CASH_TERMS) {
				table.append(table.length() == 0 ? "" : ",").append(t[0]);
			}
			result.put("TERM_TABLE", table.toString());
			result.put("MIN_AMT", plain(CASH_INSTALMENT_MIN));
			result.put("MAX_AMT", plain(max));
			result.put("LIMIT_AMT", plain(max));
			List<Object> uses = new ArrayList<Object>();
			String[][] purposes = { { "01", "装修" }, { "02", "旅游" }, { "03", "教育" }, { "04", "购车" } };
			for (String[] u : purposes) {
				Map<String, Object> m = Tx.result();
				if (newStyle) {
					m.put("CrCrdCashInstm_Use_ID", u[0]);
					m.put("CrCrdCashInstm_Use_Dsc", u[1]);
				} else {
					m.put("FUND_TYPE", u[0]);
					m.put("FUND_DESC", u[1]);
				}
				uses.add(m);
			}
			result.put(newStyle ? "LIST1" : "ARRAY_SJ5000", uses);
			return result;
		}
		BigDecimal amount = parseAmount(amountText, "分期金额格式不正确");
		if (amount.compareTo(CASH_INSTALMENT_MIN) < 0 || amount.compareTo(max) > 0) {
			throw new TxError("SBX641", "分期金额须在" + plain(CASH_INSTALMENT_MIN) + "元至" + plain(max) + "元之间");
		}
		if (amount.remainder(new BigDecimal(100)).signum() != 0) {
			throw new TxError("SBX642", "分期金额须为100元的整数倍");
		}
		String[] term = cashTerm(tx.require(termKey, "请选择分期期数"));
		int terms = Integer.parseInt(term[0]);
		BigDecimal fee = amount.multiply(new BigDecimal(term[1])).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
		BigDecimal monthly = amount.divide(new BigDecimal(terms), 2, RoundingMode.DOWN);
		result.put("FEE_METHOD", "3");
		result.put("FEE_TYPE", newStyle ? "3" : "03");
		result.put("FEE_RATE", term[1]);
		result.put("FEE", plain(fee));
		result.put("FEE_TOT", plain(fee.multiply(new BigDecimal(terms))));
		result.put("MON_INSTL", plain(monthly));
		result.put("LAST_PAYMNET_AMT", plain(amount.subtract(monthly.multiply(new BigDecimal(terms - 1)))));
		return result;
	}

	/** SJ5002 / SJE101: the account the cash goes to must be the customer's own debit account */
	private Object receivingAccount(Tx tx) throws TxError {
		BankData.Account a = debitAccount(tx, tx.require("ACCT_NO", "请输入收款账号"), "收款账户须为本人的借记账户");
		Map<String, Object> result = Tx.result();
		result.put("CARD_FLAG", a.accType.equals("11") ? "0" : "1");
		result.put("ACCT_NAME", a.accName);
		result.put("OPEN_BUSN", a.branchCode);
		return result;
	}

	/** SJ5001 / SJE102: the cash instalment, after the SMS code; the money leaves the card */
	private Object cashInstalmentCommit(Tx tx, String smsPurpose) throws TxError {
		Card card = card(tx, tx.param("PAY_CRD_NO"));
		String to = tx.param("COLA_CRD_NO", tx.param("COLA_ACCT_NO", ""));
		BankData.Account receiver = debitAccount(tx, to, "收款账户须为本人的借记账户");
		BigDecimal amount = tx.amount("TRS_AMT");
		BigDecimal max = cashMax(card);
		if (amount.compareTo(CASH_INSTALMENT_MIN) < 0 || amount.compareTo(max) > 0) {
			throw new TxError("SBX641", "分期金额须在" + plain(CASH_INSTALMENT_MIN) + "元至" + plain(max) + "元之间");
		}
		String[] term = cashTerm(tx.require("TIM", "请选择分期期数"));
		SmsHandler.checkForTransaction(tx, smsPurpose, tx.param("SMSCODE"));
		String serial = tx.bank().transfer(card.account, receiver, amount, "现金分期", receiver.accName);
		BigDecimal fee = amount.multiply(new BigDecimal(term[1])).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
		String use = tx.param("FUND_TYPE", "");
		String[][] purposes = { { "01", "装修" }, { "02", "旅游" }, { "03", "教育" }, { "04", "购车" } };
		String useDesc = "";
		for (String[] u : purposes) {
			if (u[0].equals(use)) {
				useDesc = u[1];
			}
		}
		synchronized (this) {
			card.plans.add(new Plan("9", compactDaysAgo(0), new SimpleDateFormat("HHmmss").format(new Date()), amount,
					Integer.parseInt(term[0]), fee, "3", receiver.accNo, useDesc, 0));
		}
		Map<String, Object> result = Tx.result();
		result.put("SERIAL_NO", serial);
		result.put("TRS_AMT", plain(amount));
		return result;
	}

	// ------------------------------------------------------------------ e-pay cards

	private synchronized List<EPayCard> epayCards(Tx tx) throws TxError {
		seed(tx.bank());
		List<EPayCard> list = epayCards.get(tx.customer().userId);
		return list == null ? new ArrayList<EPayCard>() : list;
	}

	private EPayCard epayCardOf(Tx tx, String cardNo) throws TxError {
		for (EPayCard e : epayCards(tx)) {
			if (e.cardNo.equals(cardNo)) {
				return e;
			}
		}
		throw new TxError("SBX650", "该E付卡不存在或不属于当前客户");
	}

	private Object epayList(Tx tx, String listKey, String cardKey) throws TxError {
		List<Object> list = new ArrayList<Object>();
		for (EPayCard e : epayCards(tx)) {
			Map<String, Object> m = Tx.result();
			m.put(cardKey, e.cardNo);
			list.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put(listKey, list);
		return result;
	}

	private Object epayCard(Tx tx) throws TxError {
		EPayCard e = epayCardOf(tx, tx.require("CARDHOLDER", "请选择E付卡"));
		Map<String, Object> result = Tx.result();
		result.put("ORG", "169");
		result.put("CARDHOLDER", e.cardNo);
		result.put("CRLIMIT", e.creditLimit);
		result.put("ELONG-SINGLE-AMT", e.singleAmount);
		result.put("ELONG-TRAN-SWITCH", e.tranSwitch);
		result.put("CARD-TYPE-CATEGORY", "E");
		result.put("SMS-FLAG", e.smsFlag);
		return result;
	}

	private Object epayCardNew(Tx tx) throws TxError {
		EPayCard e = epayCardOf(tx, tx.require("CrCrd_CardNo", "请选择E付卡"));
		Map<String, Object> result = Tx.result();
		result.put("ORG", "169");
		result.put("CrCrd_CardNo", e.cardNo);
		result.put("Crd_CrTerm_Cnsmp_Qot", e.creditLimit);
		result.put("CrCrd_Per_Txn_Qot", e.singleAmount);
		result.put("Vrtl_Crd_Prmt_Ahn_Ind", "Y".equals(e.tranSwitch) ? "1" : "0");
		result.put("CARD-TYPE-CATEGORY", "E");
		// the new pages' reminder: "1" 500元(含)以上 (old "0"), "0" all consumption (old "2")
		result.put("Warn_Ind", "0".equals(e.smsFlag) ? "1" : "0");
		return result;
	}

	/** a single limit: more than zero, at most the credit limit */
	private static String checkedLimit(EPayCard e, String text) throws TxError {
		BigDecimal amount = parseAmount(text, "请输入大于0的整数。");
		if (amount.signum() <= 0) {
			throw new TxError("SBX651", "请输入大于0的整数。");
		}
		if (amount.compareTo(new BigDecimal(e.creditLimit)) > 0) {
			throw new TxError("SBX652", "交易限额不能超过信用额度，请重新输入。");
		}
		return amount.stripTrailingZeros().toPlainString();
	}

	private Object epaySettings(Tx tx) throws TxError {
		EPayCard e = epayCardOf(tx, tx.require("CARDHOLDER", "请选择E付卡"));
		if ("Y".equals(tx.param("TRAN-SWITCH-FLAG"))) {
			String on = tx.require("TRAN-SWITCH", "请选择是否允许支付");
			if ("Y".equals(on)) {
				SmsHandler.checkForTransaction(tx, "SJEF02", tx.param("SMS_CODE"));
			}
			e.tranSwitch = "Y".equals(on) ? "Y" : "N";
		}
		if ("Y".equals(tx.param("SMS-FLAG-FLAG"))) {
			String flag = tx.require("SMS-FLAG", "请选择短信提醒方式");
			if (!"0".equals(flag) && !"2".equals(flag)) {
				throw new TxError("SBX653", "短信提醒方式不正确");
			}
			e.smsFlag = flag;
		}
		return Tx.result();
	}

	private Object epayLimit(Tx tx) throws TxError {
		EPayCard e = epayCardOf(tx, tx.require("CARDHOLDER", "请选择E付卡"));
		String limit = checkedLimit(e, tx.require("SINGLE-AMT", "请输入交易限额"));
		SmsHandler.checkForTransaction(tx, "SJEF05", tx.param("SMS_CODE"));
		e.singleAmount = limit;
		Map<String, Object> result = Tx.result();
		result.put("ELONG-SINGLE-AMT", limit);
		return result;
	}

	private Object epaySettingsNew(Tx tx) throws TxError {
		EPayCard e = epayCardOf(tx, tx.require("CrCrd_CardNo", "请选择E付卡"));
		String limit = tx.param("CrCrd_Per_Txn_Qot");
		String permit = tx.param("crdPrmtAhnInd");
		String warn = tx.param("Warn_Ind");
		if ("0".equals(tx.param("checkFalg"))) {
			SmsHandler.checkForTransaction(tx, "SJXE84", tx.param("smsCode"));
		} else if (limit != null || "1".equals(permit)) {
			throw new TxError("SBX305", "请输入短信验证码");
		}
		if (limit != null) {
			e.singleAmount = checkedLimit(e, limit);
		}
		if (permit != null) {
			e.tranSwitch = "1".equals(permit) ? "Y" : "N";
		}
		if (warn != null) {
			if (!"0".equals(warn) && !"1".equals(warn)) {
				throw new TxError("SBX653", "短信提醒方式不正确");
			}
			e.smsFlag = "1".equals(warn) ? "0" : "2";
		}
		return Tx.result();
	}

	private Object epayDetail(Tx tx, String cardKey, String smsKey, String purpose, String cvvKey, String expiryKey)
			throws TxError {
		EPayCard e = epayCardOf(tx, tx.require(cardKey, "请选择E付卡"));
		SmsHandler.checkForTransaction(tx, purpose, tx.param(smsKey));
		Map<String, Object> result = Tx.result();
		result.put(cvvKey, e.cvv);
		result.put(expiryKey, e.expiry);
		return result;
	}

	// ------------------------------------------------------------------ consumption report

	private Object reportSwitch(Tx tx) throws TxError {
		String userId = tx.customer().userId;
		String func = tx.require("func_cod", "功能代码不能为空");
		Map<String, Object> result = Tx.result();
		synchronized (this) {
			if ("2".equals(func)) {
				if (!reportSubscribers.contains(userId)) {
					reportSubscribers.add(userId);
				}
			} else if ("3".equals(func)) {
				reportSubscribers.remove(userId);
			} else if (!"1".equals(func)) {
				throw new TxError("SBX660", "功能代码不正确");
			}
			result.put("flag", reportSubscribers.contains(userId) ? "1" : "0");
		}
		return result;
	}

	/** the report of a month: the customer's card lines of that month, by kind */
	private String report(BankData data, String idNo, String year, int month) {
		BankData.Customer customer = null;
		for (BankData.Customer c : data.customers) {
			if (c.idNo.equals(idNo)) {
				customer = c;
			}
		}
		String prefix = year + "-" + (month < 10 ? "0" : "") + month;
		Map<String, BigDecimal> byKind = new LinkedHashMap<String, BigDecimal>();
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		synchronized (this) {
			seed(data);
			for (Card card : cards.values()) {
				if (card.owner != customer) {
					continue;
				}
				List<Line> lines = new ArrayList<Line>(card.unbilled);
				for (Statement s : card.statements) {
					lines.addAll(s.lines);
				}
				for (Line l : lines) {
					if (l.currency.equals("01") && l.amount.signum() > 0 && l.date.startsWith(prefix)) {
						BigDecimal sum = byKind.get(l.desc);
						byKind.put(l.desc, sum == null ? l.amount : sum.add(l.amount));
						total = total.add(l.amount);
					}
				}
			}
		}
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta charset=\"UTF-8\"><title>消费报告</title></head><body>");
		html.append("<h3>").append(year).append("年").append(month).append("月消费报告</h3>");
		html.append("<p>消费总额：").append(plain(total)).append("元</p><table>");
		for (Map.Entry<String, BigDecimal> e : byKind.entrySet()) {
			html.append("<tr><td>").append(e.getKey()).append("</td><td>").append(plain(e.getValue()))
					.append("元</td></tr>");
		}
		html.append("</table></body></html>");
		return html.toString();
	}
}
