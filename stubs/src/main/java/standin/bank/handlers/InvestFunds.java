package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Funds: NXQ001 fund search (search_condition on code or name, sorted by code or value date,
 * paged), NXQ002 one fund, NXQ003 the customer's followed funds, NXQ004 follow (operation 0) /
 * unfollow (1); NZJZH1 the customer's fund-account state (TXFLAG FSFC010_0 ready with FUNDID and
 * the session values, FSFC010_5 no fund account yet, FSFC010_1 the certificate is to be confirmed,
 * FSFC010_2 the account is not tied to mobile banking yet; doFlag 2 checks idType / idNumber first),
 * NZJZH2 binds the fund account with the card's password; SFC350 subscription (认购) and SFC352
 * purchase (申购) as btwap result pages: the amount leaves the fund account's card, the shares
 * (after a 1.2% fee, none for money funds) are added; NXQ005 the holdings page; SFCN54 / SFC454 /
 * SFC309 the holding, conversion and fixed-investment pages of one fund.
 * Fund account: NOST01 customer data and accounts, NOST02 SMS code, NOST03 opens the account
 * (card password and SMS code checked), SJD928 registers a stock account to the trading account.
 */
final class InvestFunds {

	private InvestFunds() {
	}

	static final BigDecimal FEE_RATE = new BigDecimal("0.012");

	static void register(InvestHandler h) {
		h.code("NXQ001", false, InvestFunds::search);
		h.code("NXQ002", false, InvestFunds::detail);
		h.code("NXQ003", true, InvestFunds::followed);
		h.code("NXQ004", true, InvestFunds::follow);
		h.code("NXQ005", true, InvestFunds::holdingsPage);
		h.code("NZJZH1", true, InvestFunds::status);
		h.code("NZJZH2", true, InvestFunds::bind);
		h.code("SFC350", true, tx -> buy(tx, true));
		h.code("SFC352", true, tx -> buy(tx, false));
		h.code("SFCN54", true, InvestFunds::redeemPage);
		h.code("SFC454", true, InvestFunds::convertPage);
		h.code("SFC309", true, InvestFunds::planPage);
		h.code("NOST01", true, InvestFunds::openInfo);
		h.code("NOST02", true, InvestFunds::openSms);
		h.code("NOST03", true, InvestFunds::open);
		h.code("SJD928", true, InvestFunds::registerStockAccount);
	}

	private static Map<String, Object> describe(InvestData.Fund f, boolean focus) {
		Map<String, Object> m = InvestHandler.result();
		m.put("stock_code", f.code);
		m.put("stock_name", f.name);
		m.put("stock_type", f.type);
		m.put("net_value", f.netValue.toPlainString());
		m.put("value_date", f.valueDate);
		m.put("isfocus", focus ? "1" : "0");
		m.put("fund_flag", f.fundFlag);
		m.put("dac_flag", f.dacFlag);
		m.put("deductbala", "0");
		m.put("market_name", f.marketName);
		m.put("market_type", f.marketType);
		m.put("increase_day", f.dayIncrease);
		m.put("increase_month", f.monthIncrease);
		m.put("increase_quarter", f.quarterIncrease);
		m.put("increase_year", f.yearIncrease);
		return m;
	}

	private static boolean focused(Tx tx, InvestData.Fund f) {
		return tx.session() != null && InvestHandler.data(tx).fundAccount(tx.session().customer).focus.contains(f.code);
	}

	/** sorted page of funds in the list reply's shape */
	private static Object list(Tx tx, List<InvestData.Fund> funds) {
		String codeSort = tx.param("stock_code_sort", "");
		String dateSort = tx.param("net_date_sort", "");
		List<InvestData.Fund> sorted = new ArrayList<InvestData.Fund>(funds);
		if (!dateSort.isEmpty()) {
			Comparator<InvestData.Fund> byDate = Comparator.comparing(f -> f.valueDate);
			Collections.sort(sorted, "0".equals(dateSort) ? byDate.reversed() : byDate);
		} else if (!codeSort.isEmpty()) {
			Comparator<InvestData.Fund> byCode = Comparator.comparing(f -> f.code);
			Collections.sort(sorted, "0".equals(codeSort) ? byCode.reversed() : byCode);
		}
		int size = InvestHandler.intParam(tx, "rec_in_page", 10);
		int page = Math.max(1, InvestHandler.intParam(tx, "currpage", 1));
		List<Object> rows = new ArrayList<Object>();
		for (InvestData.Fund f : InvestHandler.page(sorted, page, size)) {
			rows.add(describe(f, focused(tx, f)));
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("isempty", sorted.isEmpty() ? "1" : "0");
		result.put("total_page", String.valueOf(InvestHandler.pages(sorted.size(), size)));
		result.put("currpage", String.valueOf(page));
		result.put("total_rec", String.valueOf(sorted.size()));
		result.put("stockList", rows);
		return result;
	}

	private static Object search(Tx tx) {
		String condition = tx.param("search_condition", "").trim();
		List<InvestData.Fund> found = new ArrayList<InvestData.Fund>();
		for (InvestData.Fund f : InvestHandler.data(tx).funds) {
			if (condition.isEmpty() || f.code.contains(condition) || f.name.contains(condition)) {
				found.add(f);
			}
		}
		return list(tx, found);
	}

	private static InvestData.Fund fund(Tx tx, String field) throws TxError {
		String code = tx.require(field, "请选择基金");
		InvestData.Fund f = InvestHandler.data(tx).fund(code);
		if (f == null) {
			throw new TxError("SBX701", "基金" + code + "不存在");
		}
		return f;
	}

	private static Object detail(Tx tx) throws TxError {
		InvestData.Fund f = fund(tx, "stock_code");
		return describe(f, focused(tx, f));
	}

	private static Object followed(Tx tx) throws TxError {
		InvestData.FundAccount fa = InvestHandler.data(tx).fundAccount(tx.customer());
		List<InvestData.Fund> found = new ArrayList<InvestData.Fund>();
		synchronized (tx.bank()) {
			for (InvestData.Fund f : InvestHandler.data(tx).funds) {
				if (fa.focus.contains(f.code)) {
					found.add(f);
				}
			}
		}
		return list(tx, found);
	}

	private static Object follow(Tx tx) throws TxError {
		InvestData.Fund f = fund(tx, "fund_code");
		InvestData.FundAccount fa = InvestHandler.data(tx).fundAccount(tx.customer());
		String flag;
		synchronized (tx.bank()) {
			if ("1".equals(tx.param("operation"))) {
				flag = fa.focus.remove(f.code) ? "1" : "3";
			} else {
				flag = fa.focus.add(f.code) ? "0" : "2";
			}
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("opt_flag", flag);
		result.put("fund_code", f.code);
		return result;
	}

	// ------------------------------------------------------------------ account state and buying

	private static Object status(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData.FundAccount fa = InvestHandler.data(tx).fundAccount(c);
		if ("2".equals(tx.param("doFlag"))) {
			String idNo = tx.require("idNumber", "请输入证件号码");
			if (!idNo.equals(c.idNo) || !tx.param("idType", "").equals(c.idType)) {
				throw new TxError("SBX702", "证件信息与客户信息不符");
			}
			synchronized (tx.bank()) {
				fa.idChecked = true;
			}
		}
		Map<String, Object> result = InvestHandler.result();
		String today = InvestData.compact(BankData.today());
		synchronized (tx.bank()) {
			if (fa.fundId == null) {
				result.put("TXFLAG", "FSFC010_5");
				result.put("FUNDID", "");
				result.put("MESSAGE", "您尚未开立基金账户，请先开户");
				return result;
			}
			if (!fa.idChecked) {
				result.put("TXFLAG", "FSFC010_1");
				result.put("FUNDID", fa.fundId);
				result.put("TYPE", "1");
				result.put("MESSAGE", "请确认开立基金账户时使用的证件");
				List<Object> types = new ArrayList<Object>();
				String[][] known = { { "01", "居民身份证" }, { "02", "军官证" }, { "06", "护照" } };
				for (String[] t : known) {
					Map<String, Object> m = InvestHandler.result();
					m.put("idCode", t[0]);
					m.put("idDesc", t[1]);
					types.add(m);
				}
				result.put("idTypes", types);
				return result;
			}
			if (!fa.channelBound) {
				result.put("TXFLAG", "FSFC010_2");
				result.put("FUNDID", fa.fundId);
				result.put("FUNDBRANCHID", fa.branch);
				result.put("CARDID", fa.card);
				result.put("IDNO", c.idNo);
				result.put("IDTYPE", c.idType);
				result.put("MESSAGE", "");
				return result;
			}
			result.put("TXFLAG", "FSFC010_0");
			result.put("FUNDID", fa.fundId);
			result.put("FUNDBRANCHID", fa.branch);
			result.put("BRANCHCODE", fa.branch);
			result.put("BONDFLAG", "1");
			result.put("CARDID", fa.card);
			result.put("IDNO", c.idNo);
			result.put("IDTYPE", c.idType);
			result.put("TODAY", today);
			result.put("MONTHONE", today.substring(0, 6) + "01");
			result.put("YESTERDAY", InvestData.compact(BankData.daysAgo(1)));
			result.put("FUNDQUERYSTART", InvestData.compact(BankData.daysAgo(30)));
			result.put("fundViewFlag", "1");
			result.put("MESSAGE", "");
		}
		return result;
	}

	private static Object bind(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String card = tx.require("CARDID", "请选择交易账户");
		BankData.Account account = tx.account(card);
		if (!account.tradePasswordMatches(tx.param("PWD", ""))) {
			throw new TxError("SBX703", "账户密码错误");
		}
		InvestData.FundAccount fa = InvestHandler.data(tx).fundAccount(c);
		synchronized (tx.bank()) {
			if (fa.fundId == null) {
				throw new TxError("SBX704", "您尚未开立基金账户，请先开户");
			}
			fa.card = account.accNo;
			fa.channelBound = true;
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("netcode", fa.fundId);
		result.put("CARDID", account.accNo);
		return result;
	}

	/** the customer's opened fund account; the FUNDID sent must be it */
	private static InvestData.FundAccount opened(Tx tx) throws TxError {
		InvestData.FundAccount fa = InvestHandler.data(tx).fundAccount(tx.customer());
		if (fa.fundId == null) {
			throw new TxError("SBX704", "您尚未开立基金账户，请先开户");
		}
		String fundId = tx.param("FUNDID", "");
		if (!fundId.isEmpty() && !fundId.equals(fa.fundId)) {
			throw new TxError("SBX705", "基金账户不符");
		}
		return fa;
	}

	private static Object buy(Tx tx, boolean subscription) throws TxError {
		InvestData.FundAccount fa = opened(tx);
		InvestData.Fund f = fund(tx, "FUNDCODE");
		if (subscription != "0".equals(f.fundFlag)) {
			throw new TxError("SBX706", subscription ? "该基金不在认购期" : "该基金尚在认购期，请选择认购");
		}
		BigDecimal amount = InvestHandler.number(tx, "AMOUNT", "请输入金额").setScale(2, RoundingMode.HALF_UP);
		BigDecimal min = subscription ? new BigDecimal("1000") : new BigDecimal("100");
		if (amount.compareTo(min) < 0) {
			throw new TxError("SBX707", (subscription ? "认购" : "申购") + "金额不能低于" + min.toPlainString() + "元");
		}
		BankData.Account card = tx.account(fa.card);
		BigDecimal fee = "货币型".equals(f.type) ? BigDecimal.ZERO : amount.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP);
		BigDecimal shares = amount.subtract(fee).divide(f.netValue, 2, RoundingMode.DOWN);
		String serial;
		synchronized (tx.bank()) {
			serial = InvestHandler.data(tx).debit(card, amount, subscription ? "基金认购" : "基金申购", f.name);
			BigDecimal held = fa.shares.get(f.code);
			fa.shares.put(f.code, held == null ? shares : held.add(shares));
		}
		String title = subscription ? "基金认购" : "基金申购";
		return InvestHandler.resultPage("fundBuyResult", title, title + "交易已受理", new String[][] {
				{ "基金名称", f.name + "(" + f.code + ")" }, { "交易金额", InvestData.money(amount) + "元" },
				{ "手续费", InvestData.money(fee) + "元" }, { "确认份额", shares.toPlainString() + "份" },
				{ "扣款账户", InvestHandler.mask(card.accNo) }, { "交易流水号", serial } });
	}

	private static Object holdingsPage(Tx tx) throws TxError {
		InvestData.FundAccount fa = opened(tx);
		List<String[]> rows = new ArrayList<String[]>();
		synchronized (tx.bank()) {
			for (Map.Entry<String, BigDecimal> e : fa.shares.entrySet()) {
				InvestData.Fund f = InvestHandler.data(tx).fund(e.getKey());
				BigDecimal value = e.getValue().multiply(f.netValue).setScale(2, RoundingMode.HALF_UP);
				rows.add(new String[] { f.name + "(" + f.code + ")",
						e.getValue().toPlainString() + "份，参考市值" + value.toPlainString() + "元" });
			}
		}
		if (rows.isEmpty()) {
			rows.add(new String[] { "持有基金", "无" });
		}
		// 场内基金的股东账户：已登记的列出，未登记的市场给出登记入口（btwap native "register"）
		BankData.Customer c = tx.customer();
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(WapPage.escape("基金账户" + fa.fundId)).append("</p>");
		for (String[] row : rows) {
			body.append("<p>").append(WapPage.escape(row[0])).append("：").append(WapPage.escape(row[1])).append("</p>");
		}
		String[][] markets = { { "01", "上海A股" }, { "02", "深圳A股" } };
		for (String[] m : markets) {
			String registered;
			synchronized (tx.bank()) {
				registered = fa.registered.get(m[0]);
			}
			if (registered != null) {
				body.append("<p>").append(WapPage.escape(m[1] + "股东账户：" + registered)).append("</p>");
				continue;
			}
			body.append("<anchor type=\"native\" function=\"register\" position=\"center\">")
					.append(WapPage.escape("登记" + m[1] + "股东账户")).append("<go href=\"#\">")
					.append(setvar("marketName", m[1])).append(setvar("marketCode", m[0]))
					.append(setvar("tranAccNo", fa.fundId)).append(setvar("idType", c.idType))
					.append(setvar("idNumber", c.idNo)).append("</go></anchor>");
		}
		body.append("<anchor type=\"close\" position=\"center\">完成</anchor>");
		return new WapPage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><wml><card id=\"fundHoldings\" title=\"我的基金\">"
				+ body + "</card></wml>");
	}

	private static String setvar(String name, String value) {
		return "<setvar name=\"" + WapPage.escape(name) + "\" value=\"" + WapPage.escape(value) + "\"/>";
	}

	private static Object redeemPage(Tx tx) throws TxError {
		InvestData.FundAccount fa = opened(tx);
		InvestData.Fund f = fund(tx, "STOCKCODE");
		BigDecimal held;
		synchronized (tx.bank()) {
			held = fa.shares.get(f.code);
		}
		if (held == null || held.signum() == 0) {
			throw new TxError("SBX708", "您未持有该基金，无可赎回份额");
		}
		return InvestHandler.resultPage("fundRedeem", "基金赎回", f.name + "(" + f.code + ")", new String[][] {
				{ "可赎回份额", held.toPlainString() + "份" },
				{ "参考市值", held.multiply(f.netValue).setScale(2, RoundingMode.HALF_UP).toPlainString() + "元" },
				{ "最新净值", f.netValue.toPlainString() } });
	}

	private static Object convertPage(Tx tx) throws TxError {
		InvestData.FundAccount fa = opened(tx);
		InvestData.Fund f = fund(tx, "STOCKCODE");
		BigDecimal held;
		synchronized (tx.bank()) {
			held = fa.shares.get(f.code);
		}
		if (held == null || held.signum() == 0) {
			throw new TxError("SBX709", "您未持有该基金，无可转换份额");
		}
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { "可转换份额", held.toPlainString() + "份" });
		for (InvestData.Fund other : InvestHandler.data(tx).funds) {
			if (!other.code.equals(f.code) && "2".equals(other.fundFlag)) {
				rows.add(new String[] { "可转入基金", other.name + "(" + other.code + ")" });
			}
		}
		return InvestHandler.resultPage("fundConvert", "基金转换", f.name + "(" + f.code + ")",
				rows.toArray(new String[0][]));
	}

	private static Object planPage(Tx tx) throws TxError {
		opened(tx);
		InvestData.Fund f = fund(tx, "FUNDCODE");
		if (!"1".equals(f.dacFlag)) {
			throw new TxError("SBX710", "该基金不支持定投");
		}
		return InvestHandler.resultPage("fundPlan", "新增定投", f.name + "(" + f.code + ")", new String[][] {
				{ "最低定投金额", "100.00元" }, { "最新净值", f.netValue.toPlainString() } });
	}

	// ------------------------------------------------------------------ opening

	private static Object openInfo(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData.FundAccount fa = InvestHandler.data(tx).fundAccount(c);
		if (fa.fundId != null) {
			throw new TxError("SBX711", "您已开立基金账户，无需重复开户");
		}
		List<Object> accounts = new ArrayList<Object>();
		for (BankData.Account a : c.accounts) {
			if (!a.isCredit() && a.activated) {
				Map<String, Object> m = InvestHandler.result();
				m.put("accNo", a.accNo);
				m.put("accAlias", a.alias == null || a.alias.isEmpty() ? InvestHandler.mask(a.accNo)
						: a.alias + " " + InvestHandler.mask(a.accNo));
				m.put("accType", a.accType);
				m.put("accBranch", a.branchCode);
				accounts.add(m);
			}
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("custName", c.name);
		result.put("cerTypeDes", "居民身份证");
		result.put("cerNo434", c.idNo.substring(0, 4) + "**********" + c.idNo.substring(c.idNo.length() - 4));
		result.put("mobileNo", c.mobile);
		result.put("sex", Integer.parseInt(c.idNo.substring(16, 17)) % 2 == 1 ? "1" : "2");
		result.put("address", fa.address);
		result.put("postCode", fa.postCode);
		result.put("email", fa.email);
		result.put("accList", accounts);
		return result;
	}

	private static Object openSms(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		tx.account(tx.require("accNo", "请选择账户"));
		BankData.SmsCode sms = tx.bank().issueSms(null, c.mobile, "NOST03");
		Map<String, Object> result = InvestHandler.result();
		result.put("smsFlowNo", sms.flowNo);
		result.put("smsIndex", String.valueOf(sms.index));
		result.put("smsTip", "验证码已发送至" + c.maskedMobile() + "，序号" + sms.index);
		result.put("maxSendNum", String.valueOf(BankData.SMS_MAX_SENDS));
		result.put("resendTime", String.valueOf(BankData.SMS_RESEND_SECONDS));
		return result;
	}

	private static Object open(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String address = tx.require("address", "联系地址不能为空");
		String postCode = tx.require("postCode", "邮政编码不能为空");
		if (!postCode.matches("\\d{6}")) {
			throw new TxError("SBX712", "请输入6位的邮政编码");
		}
		BankData.Account account = InvestHandler.debitAccount(tx, tx.param("accNo"));
		if (!account.tradePasswordMatches(tx.param("pwd", ""))) {
			throw new TxError("SBX713", "取款密码错误");
		}
		tx.bank().checkSms(tx.param("secFlowNo"), tx.param("secCode", ""));
		InvestData.FundAccount fa = InvestHandler.data(tx).fundAccount(c);
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			if (fa.fundId != null) {
				throw new TxError("SBX711", "您已开立基金账户，无需重复开户");
			}
			fa.fundId = InvestHandler.data(tx).nextNo("FA");
			fa.card = account.accNo;
			fa.branch = account.branchCode;
			fa.address = address;
			fa.postCode = postCode;
			fa.email = tx.param("email", "");
			result.put("FUNDID", fa.fundId);
			result.put("accNo", fa.card);
		}
		return result;
	}

	private static Object registerStockAccount(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData.FundAccount fa = InvestHandler.data(tx).fundAccount(c);
		String tradeAcc = tx.require("Trd_AccNo", "交易账号不能为空");
		String idNo = tx.require("ID_Num", "证件号码不能为空");
		String market = tx.require("Mkt_Code", "请选择市场");
		String stockAcc = tx.require("Stk_AccNo", "请输入股东账户");
		if (!stockAcc.matches("[A-Za-z0-9]{10}")) {
			throw new TxError("SBX714", "股东账户格式不正确");
		}
		if (!idNo.equals(c.idNo)) {
			throw new TxError("SBX702", "证件信息与客户信息不符");
		}
		synchronized (tx.bank()) {
			if (fa.fundId == null || !(tradeAcc.equals(fa.fundId) || tradeAcc.equals(fa.card))) {
				throw new TxError("SBX715", "交易账号不存在");
			}
			if (stockAcc.equals(fa.registered.get(market))) {
				throw new TxError("0020B0000010", "该股东账户已登记，无需重复登记");
			}
			fa.registered.put(market, stockAcc);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("Mkt_Code", market);
		result.put("Stk_AccNo", stockAcc);
		return result;
	}
}
