package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Personal FX settlement: SJH015 the account's deposit branch (DpBkInNo), SJH003 / SJH006 the
 * customer's yearly USD quota for settlement / purchase (50,000 USD each, list status normal),
 * NPX001 notice text, SJH005 signs the notice, SJH008 the bank's rates, SJH009 prices an exchange
 * (BUSN_TYP 21 sell foreign for RMB at the buy-in rate, 22 buy foreign with RMB at the sell-out
 * rate; either side's amount given) and holds it under BUSN_TX_NO, SJH004 / SJH007 confirm the
 * held settlement / purchase (balances move, the quota is used), SJH002 the account's exchanges
 * (TX_CHAR 21 / 22, by date, paged by LOCSTR1). The account's foreign balances are also its
 * sub-accounts in NP0013 ({@link #foreignSubAccounts}).
 */
final class InvestFx {

	private InvestFx() {
	}

	static void register(InvestHandler h) {
		h.code("SJH015", true, InvestFx::depositBranch);
		h.code("SJH003", true, tx -> quota(tx, 1));
		h.code("SJH006", true, tx -> quota(tx, 0));
		h.code("NPX001", true, InvestFx::notice);
		h.code("SJH005", true, InvestFx::signNotice);
		h.code("SJH008", true, InvestFx::rates);
		h.code("SJH009", true, InvestFx::price);
		h.code("SJH004", true, tx -> confirm(tx, "21"));
		h.code("SJH007", true, tx -> confirm(tx, "22"));
		h.code("SJH002", true, InvestFx::history);
	}

	/** the account's foreign balances as NP0013 sub-accounts (现汇) */
	static List<Map<String, Object>> foreignSubAccounts(Tx tx, BankData.Account a) {
		List<Map<String, Object>> subs = new ArrayList<Map<String, Object>>();
		InvestData data = InvestHandler.data(tx);
		synchronized (tx.bank()) {
			int n = 2;
			for (Map.Entry<String, BigDecimal> e : data.foreign(a.accNo).entrySet()) {
				InvestData.Currency c = data.currency(e.getKey());
				Map<String, Object> sub = Tx.result();
				sub.put("accNo", a.accNo);
				sub.put("accType", a.accType);
				sub.put("accTypeDesc", "活期储蓄");
				sub.put("accBranchCode", a.branchCode);
				sub.put("accBBranchCode", a.bBranchCode);
				sub.put("accId", String.valueOf(n));
				sub.put("accCode", String.format("%04d", n));
				sub.put("bankBookNo", String.format("%05d", n));
				sub.put("penNumber", String.valueOf(n++));
				sub.put("currType", c.cashCode);
				sub.put("currTypeDesc", c.name);
				sub.put("cashType", "1");
				sub.put("cashTypeDesc", "现汇");
				sub.put("curDesc", c.name);
				sub.put("balance", InvestData.money(e.getValue()));
				sub.put("usableBalance", InvestData.money(e.getValue()));
				sub.put("blockBalance", "0");
				sub.put("rate", "");
				sub.put("openDate", a.openDate);
				sub.put("isCurrentFlag", "0");
				sub.put("SavingCodeDesc", "活期");
				sub.put("periodCodeDesc", "");
				subs.add(sub);
			}
		}
		return subs;
	}

	private static Object depositBranch(Tx tx) throws TxError {
		BankData.Account a = InvestHandler.debitAccount(tx, tx.param("Cst_AccNo"));
		Map<String, Object> info = InvestHandler.result();
		info.put("DpBkInNo", a.branchCode);
		info.put("Cst_AccNo", a.accNo);
		List<Object> list = new ArrayList<Object>();
		list.add(info);
		Map<String, Object> result = InvestHandler.result();
		result.put("CCBS_RSP_INFO", list);
		return result;
	}

	/** side 0 purchase, 1 settlement */
	private static Object quota(Tx tx, int side) throws TxError {
		BankData.Customer c = tx.customer();
		String id = tx.param("PERSON_ID", "");
		if (!id.isEmpty() && !id.equals(c.idNo)) {
			throw new TxError("SBX901", "证件信息与客户信息不符");
		}
		BigDecimal used = InvestHandler.data(tx).fxUsed(c)[side];
		String year = BankData.today().substring(0, 4);
		Map<String, Object> result = InvestHandler.result();
		String total = InvestData.money(InvestData.FX_YEAR_QUOTA);
		String left = InvestData.money(InvestData.FX_YEAR_QUOTA.subtract(used));
		if (side == 1) {
			result.put("ANN_LCYAMT_USD", total);
			result.put("ANN_REM_LCYAMT_USD", left);
		} else {
			result.put("ANN_FCYAMT_USD", total);
			result.put("ANN_REM_FCYAMT_USD", left);
		}
		result.put("TYPE_STATUS", "01");
		result.put("SIGN_STATUS", "1");
		result.put("IFS_PUB_DATE", year + "0101");
		result.put("IFS_END_DATE", year + "1231");
		result.put("PUB_REASON", "");
		return result;
	}

	private static Object notice(Tx tx) throws TxError {
		String kind = tx.require("agreement", "协议类型不能为空");
		String text;
		if ("jsh".equals(kind)) {
			text = "尊敬的cust_name（证件号码card_id）：BR_LINE您已被列入个人结售汇预关注名单，请您遵守个人外汇管理规定，如实申报结售汇用途。";
		} else if ("gzmd".equals(kind)) {
			text = "尊敬的cust_name（证件号码card_id）：BR_LINE您已被列入个人结售汇关注名单，在关注期内办理结售汇须持本人证件到网点办理。";
		} else {
			throw new TxError("SBX902", "协议类型不正确");
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("respText", text);
		return result;
	}

	private static Object signNotice(Tx tx) throws TxError {
		tx.customer();
		Map<String, Object> result = InvestHandler.result();
		result.put("SIGN_STATUS", "1");
		return result;
	}

	private static Object rates(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (InvestData.Currency c : InvestHandler.data(tx).currencies) {
			Map<String, Object> m = InvestHandler.result();
			m.put("CUR_CODE", c.isoCode);
			m.put("CUR_NAME", c.name);
			m.put("FXR_XCH_BUYIN", c.remitBuy.toPlainString());
			m.put("FXR_CUR_BUYIN", c.cashBuy.toPlainString());
			m.put("FXR_XCH_SELLOUT", c.remitSell.toPlainString());
			m.put("FXR_CUR_SELLOUT", c.cashSell.toPlainString());
			list.add(m);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("CURFXRLIST", list);
		return result;
	}

	private static BigDecimal optionalAmount(Tx tx, String name) throws TxError {
		String value = tx.param(name, "").replace(",", "").trim();
		if (value.isEmpty()) {
			return null;
		}
		try {
			BigDecimal amount = new BigDecimal(value);
			if (amount.signum() <= 0) {
				throw new TxError("SBX201", "金额必须大于零");
			}
			return amount.setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			throw new TxError("SBX200", "金额格式不正确");
		}
	}

	private static Object price(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData data = InvestHandler.data(tx);
		String type = tx.require("BUSN_TYP", "业务类型不能为空");
		BankData.Account account = InvestHandler.debitAccount(tx, tx.param("RMB_ACCT_NO"));
		boolean settle = "21".equals(type);
		if (!settle && !"22".equals(type)) {
			throw new TxError("SBX903", "业务类型不正确");
		}
		InvestData.Currency cur = data.currency(tx.param(settle ? "COut_CcyCd" : "AccEntr_CcyCd", ""));
		if (cur == null) {
			throw new TxError("SBX904", "不支持该币种");
		}
		boolean cash = "1".equals(tx.param("CshEx_Cd"));
		BigDecimal rate = settle ? (cash ? cur.cashBuy : cur.remitBuy) : (cash ? cur.cashSell : cur.remitSell);
		BigDecimal drw = optionalAmount(tx, "DRW_AMT");
		BigDecimal dep = optionalAmount(tx, "DEP_AMT");
		if (drw == null && dep == null) {
			throw new TxError("SBX905", "请输入金额");
		}
		BigDecimal foreign;
		BigDecimal rmb;
		if (settle) {
			foreign = drw != null ? drw : dep.divide(rate, 2, RoundingMode.UP);
			rmb = drw != null ? drw.multiply(rate).setScale(2, RoundingMode.HALF_UP) : dep;
		} else {
			rmb = drw != null ? drw : dep.multiply(rate).setScale(2, RoundingMode.HALF_UP);
			foreign = drw != null ? drw.divide(rate, 2, RoundingMode.DOWN) : dep;
		}
		InvestData.Currency usd = data.currency("840");
		BigDecimal usdRate = settle ? usd.remitBuy : usd.remitSell;
		BigDecimal usdAmount = foreign.multiply(rate).divide(usdRate, 2, RoundingMode.HALF_UP);
		if (usdAmount.compareTo(BigDecimal.TEN) < 0) {
			throw new TxError("SBX906", "交易金额不能低于等值10美元");
		}
		synchronized (tx.bank()) {
			BigDecimal used = data.fxUsed(c)[settle ? 1 : 0];
			if (used.add(usdAmount).compareTo(InvestData.FX_YEAR_QUOTA) > 0) {
				throw new TxError("SBX907", "超过本年度剩余额度" + InvestData.money(InvestData.FX_YEAR_QUOTA.subtract(used))
						+ "美元");
			}
			if (settle) {
				BigDecimal held = data.foreign(account.accNo).get(cur.cashCode);
				if (held == null || held.compareTo(foreign) < 0) {
					throw new TxError("SBX202", "可用余额不足");
				}
			} else if (account.usable().compareTo(rmb) < 0) {
				throw new TxError("SBX202", "可用余额不足");
			}
		}
		InvestData.FxQuote q = new InvestData.FxQuote(data.nextNo("FX"), c.userId, account.accNo, type, cur, foreign,
				rmb, rate, usdAmount);
		data.putQuote(q);
		Map<String, Object> result = InvestHandler.result();
		result.put("CUST_PRE_POINT", "0");
		result.put("CUST_PRE_AMT", "0.00");
		result.put("BUSN_TX_NO", q.no);
		result.put("INT_AMT", InvestData.money(settle ? rmb : foreign));
		result.put("PART", "0.00");
		result.put("USD_INT_AMT", InvestData.money(usdAmount));
		result.put("RMB_ACCT_NO", account.accNo);
		result.put("FORE_ACCT_NO", account.accNo);
		result.put("DRW_AMT", InvestData.money(settle ? foreign : rmb));
		result.put("DEP_AMT", InvestData.money(settle ? rmb : foreign));
		result.put("DRW_PR_AMT", InvestData.money(foreign));
		result.put("COMMIT_RATE", rate.toPlainString());
		return result;
	}

	private static Object confirm(Tx tx, String type) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData data = InvestHandler.data(tx);
		InvestData.FxQuote q = data.quote(tx.require("BANK_SELF_NUM", "交易流水号不能为空"));
		if (q == null || !q.userId.equals(c.userId) || !q.type.equals(type)) {
			throw new TxError("SBX908", "交易不存在，请重新办理");
		}
		String purpose = tx.param("BUY_CODE", "");
		if (purpose.isEmpty()) {
			throw new TxError("SBX909", "请选择" + ("21".equals(type) ? "结汇资金来源" : "购汇用途"));
		}
		BankData.Account account = tx.account(q.accNo);
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			if (q.done) {
				throw new TxError("SBX910", "该笔交易已办理");
			}
			Map<String, BigDecimal> fx = data.foreign(account.accNo);
			BigDecimal held = fx.get(q.currency.cashCode);
			if ("21".equals(type)) {
				if (held == null || held.compareTo(q.foreign) < 0) {
					throw new TxError("SBX202", "可用余额不足");
				}
				fx.put(q.currency.cashCode, held.subtract(q.foreign));
				data.credit(account, q.rmb, "结汇", q.currency.name);
				data.fxUsed(c)[1] = data.fxUsed(c)[1].add(q.usd);
			} else {
				data.debit(account, q.rmb, "购汇", q.currency.name);
				fx.put(q.currency.cashCode, held == null ? q.foreign : held.add(q.foreign));
				data.fxUsed(c)[0] = data.fxUsed(c)[0].add(q.usd);
			}
			q.done = true;
		}
		result.put("BUSN_TX_NO", q.no);
		result.put("CCBSBUSNO", q.no);
		result.put("DRW_AMT", InvestData.money("21".equals(type) ? q.foreign : q.rmb));
		result.put("DEP_AMT", InvestData.money("21".equals(type) ? q.rmb : q.foreign));
		result.put("COMMIT_RATE", q.rate.toPlainString());
		return result;
	}

	private static Object history(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String accNo = tx.require("ACCT_NO", "请选择账户");
		tx.account(accNo);
		String from = tx.require("STA_DT", "请选择起始日期").replace("-", "");
		String to = tx.require("END_DT", "请选择结束日期").replace("-", "");
		if (from.compareTo(to) > 0) {
			throw new TxError("SBX911", "起始日期不能晚于结束日期");
		}
		String type = tx.param("TX_CHAR", "");
		int max = InvestHandler.intParam(tx, "MAXROW", 10);
		int start = 0;
		String locator = tx.param("LOCSTR1", "");
		if (locator.startsWith("L")) {
			start = Integer.parseInt(locator.substring(1));
		}
		List<InvestData.FxQuote> matching = new ArrayList<InvestData.FxQuote>();
		for (InvestData.FxQuote q : InvestHandler.data(tx).fxTrades(c)) {
			if (q.accNo.equals(accNo) && (type.isEmpty() || type.equals(q.type)) && q.date.compareTo(from) >= 0
					&& q.date.compareTo(to) <= 0) {
				matching.add(q);
			}
		}
		Collections.reverse(matching);
		List<Object> rows = new ArrayList<Object>();
		for (InvestData.FxQuote q : matching.subList(Math.min(start, matching.size()),
				Math.min(matching.size(), start + max))) {
			boolean settle = "21".equals(q.type);
			Map<String, Object> m = InvestHandler.result();
			m.put("TX_DT", q.date);
			m.put("DRW_CURR_COD", settle ? q.currency.cashCode : "01");
			m.put("DEP_CURR_COD", settle ? "01" : q.currency.cashCode);
			m.put("DRW_AMT", InvestData.money(settle ? q.foreign : q.rmb));
			m.put("DEP_AMT", InvestData.money(settle ? q.rmb : q.foreign));
			m.put("COMMIT_RATE", q.rate.toPlainString());
			m.put("TX_CHANNEL", "手机银行");
			m.put("BUSN_TX_NO", q.no);
			rows.add(m);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("TOTALROWS", String.valueOf(matching.size()));
		result.put("LOCSTR1", "L" + (start + rows.size()));
		result.put("PAGE", String.valueOf(start / Math.max(1, max) + 1));
		result.put("TRADELIST", rows);
		return result;
	}
}
