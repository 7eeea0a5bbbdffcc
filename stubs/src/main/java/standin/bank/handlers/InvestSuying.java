package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The quick-redemption money fund (速盈), JSON gateway: SHBCX3 the customer's holding (stockCode, or
 * the first held / first offered fund) with the seven-day income series for the chart; without a
 * login the first fund with an empty holding; SHBCX4 a page (0-based) of all funds (queryType 0) or
 * of the held ones (1); SHBCX5 one fund. Trades as btwap pages (/mobile/servlet/newClient):
 * SHBSY1 doFlag 0 purchase, 1 quick redemption, 2 revoke the unconfirmed purchases; without an
 * amount it answers the input form, with one it trades (the purchase leaves the customer's default
 * debit account and stays unconfirmed, the redemption is paid into it at once, up to the confirmed
 * shares); SHBCX1 the customer's trades, SHBCX2 one fund's redemptions.
 */
final class InvestSuying {

	private InvestSuying() {
	}

	static final String SERVLET = "/mobile/servlet/newClient";

	static void register(InvestHandler h) {
		h.code("SHBCX3", false, InvestSuying::holding);
		h.code("SHBCX4", false, InvestSuying::funds);
		h.code("SHBCX5", false, InvestSuying::fund);
		h.code("SHBSY1", true, InvestSuying::trade);
		h.code("SHBCX1", true, InvestSuying::tradesPage);
		h.code("SHBCX2", true, InvestSuying::redemptionsPage);
	}

	private static InvestData.MoneyHolding held(List<InvestData.MoneyHolding> list, InvestData.MoneyFund f) {
		for (InvestData.MoneyHolding h : list) {
			if (h.fund == f) {
				return h;
			}
		}
		return null;
	}

	private static BigDecimal pending(InvestData.MoneyHolding h) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (BigDecimal v : h.pending.values()) {
			sum = sum.add(v);
		}
		return sum;
	}

	private static Object holding(Tx tx) throws TxError {
		InvestData data = InvestHandler.data(tx);
		String code = tx.param("stockCode", "");
		InvestData.MoneyFund f = code.isEmpty() ? null : data.moneyFund(code);
		if (!code.isEmpty() && f == null) {
			throw new TxError("SBXA01", "基金" + code + "不存在");
		}
		InvestData.MoneyHolding h = null;
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			if (tx.session() != null) {
				List<InvestData.MoneyHolding> list = data.moneyHoldings(tx.session().customer);
				if (f == null && !list.isEmpty()) {
					f = list.get(0).fund;
				}
				if (f != null) {
					h = held(list, f);
				}
			}
			if (f == null) {
				f = data.moneyFunds.get(0);
			}
			BigDecimal shares = h == null ? BigDecimal.ZERO.setScale(2) : h.shares;
			BigDecimal total = h == null ? shares : shares.add(pending(h));
			result.put("stockCode", f.code);
			result.put("stockName", f.name);
			result.put("marketType", "1");
			result.put("tradeDate", BankData.today());
			result.put("tradeStatus", "正常交易");
			result.put("income", h == null ? "0.00" : InvestData.money(h.income));
			result.put("marketValue", InvestData.money(total));
			result.put("cost", h == null ? "0.00" : InvestData.money(h.cost));
			result.put("canUseBal", InvestData.money(shares));
			result.put("secBal", InvestData.money(total));
			result.put("priceTrend", "1");
			result.put("incomeTrend", h != null && h.income.signum() > 0 ? "1" : "0");
			result.put("refreshFlag", "1");
			result.put("sellFlag", shares.signum() > 0 ? "1" : "0");
			result.put("description", f.description);
		}
		List<Object> points = new ArrayList<Object>();
		for (int i = 6; i >= 0; i--) {
			Map<String, Object> p = InvestHandler.result();
			BigDecimal dayProfit = f.profit.subtract(new BigDecimal("0.0031").multiply(new BigDecimal(i % 3)));
			BigDecimal dayRate = f.rate.subtract(new BigDecimal("0.012").multiply(new BigDecimal(i % 4)));
			p.put("date", BankData.daysAgo(i).substring(5));
			p.put("profit", dayProfit.toPlainString());
			p.put("rate", dayRate.toPlainString());
			points.add(p);
		}
		result.put("profitList", points);
		return result;
	}

	private static Map<String, Object> describe(InvestData.MoneyFund f) {
		Map<String, Object> m = InvestHandler.result();
		m.put("productId", f.productId);
		m.put("fundCode", f.code);
		m.put("fundName", f.name);
		m.put("marketType", "1");
		m.put("profit", f.profit.toPlainString());
		m.put("rate", f.rate.toPlainString() + "%");
		m.put("netValue", "1.0000");
		m.put("netValueDate", BankData.daysAgo(1));
		m.put("riskLevel", "低风险(" + f.risk + ")");
		m.put("minAmount", InvestData.money(f.minAmount) + "元");
		m.put("description", f.description);
		return m;
	}

	private static Object funds(Tx tx) throws TxError {
		InvestData data = InvestHandler.data(tx);
		List<InvestData.MoneyFund> list = new ArrayList<InvestData.MoneyFund>();
		if ("1".equals(tx.param("queryType"))) {
			synchronized (tx.bank()) {
				for (InvestData.MoneyHolding h : data.moneyHoldings(tx.customer())) {
					list.add(h.fund);
				}
			}
		} else {
			list.addAll(data.moneyFunds);
		}
		int page = Math.max(0, InvestHandler.intParam(tx, "currentPage", 0));
		int size = Math.max(1, InvestHandler.intParam(tx, "pageSize", 10));
		List<Object> rows = new ArrayList<Object>();
		for (InvestData.MoneyFund f : InvestHandler.page(list, page + 1, size)) {
			rows.add(describe(f));
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("hasMore", (page + 1) * size < list.size() ? "1" : "0");
		result.put("queryKey", "Q" + (page + 1));
		result.put("fundList", rows);
		return result;
	}

	private static Object fund(Tx tx) throws TxError {
		String code = tx.param("fundCode", tx.param("productId", ""));
		InvestData.MoneyFund f = InvestHandler.data(tx).moneyFund(code);
		if (f == null) {
			f = InvestHandler.data(tx).moneyFund(tx.param("productId", ""));
		}
		if (f == null) {
			throw new TxError("SBXA01", "基金" + code + "不存在");
		}
		return describe(f);
	}

	/** the customer's default debit account, which trades pay from and into */
	private static BankData.Account payAccount(BankData.Customer c) throws TxError {
		BankData.Account first = null;
		for (BankData.Account a : c.accounts) {
			if (!a.isCredit() && a.activated) {
				if (a.isDefault) {
					return a;
				}
				if (first == null) {
					first = a;
				}
			}
		}
		if (first == null) {
			throw new TxError("SBXA02", "您没有可用于交易的借记账户");
		}
		return first;
	}

	private static WapPage form(String title, InvestData.MoneyFund f, String doFlag, String limit) {
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(WapPage.escape(f.name + "(" + f.code + ")")).append("</p>");
		body.append("<p>").append(WapPage.escape(limit)).append("</p>");
		body.append("<p>金额：</p><input name=\"amount\" title=\"请输入金额\" format=\"*n\" maxlength=\"12\"/>");
		body.append("<anchor type=\"button\" position=\"center\">确定<go href=\"").append(SERVLET)
				.append("\" method=\"post\"><postfield name=\"TXCODE\" value=\"SHBSY1\"/>")
				.append("<postfield name=\"doFlag\" value=\"").append(doFlag).append("\"/>")
				.append("<postfield name=\"stockCode\" value=\"").append(f.code).append("\"/>")
				.append("<postfield name=\"amount\" value=\"$(amount)\"/></go></anchor>");
		return WapPage.card("suying" + doFlag, null, body.toString());
	}

	private static Object trade(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData data = InvestHandler.data(tx);
		String doFlag = tx.require("doFlag", "交易类型不能为空");
		String code = tx.require("stockCode", "请选择基金");
		InvestData.MoneyFund f = data.moneyFund(code);
		if (f == null) {
			throw new TxError("SBXA01", "基金" + code + "不存在");
		}
		BankData.Account account = payAccount(c);
		List<InvestData.MoneyHolding> list = data.moneyHoldings(c);
		String amountText = tx.param("amount", "").replace(",", "").trim();
		String today = InvestData.compact(BankData.today());
		synchronized (tx.bank()) {
			InvestData.MoneyHolding h = held(list, f);
			if ("2".equals(doFlag)) {
				BigDecimal revoked = h == null ? BigDecimal.ZERO : pending(h);
				if (revoked.signum() == 0) {
					throw new TxError("SBXA03", "没有可撤销的申购");
				}
				h.pending.clear();
				h.cost = h.cost.subtract(revoked);
				data.credit(account, revoked, "速盈申购撤销", f.name);
				h.history.add(new String[] { today, "撤销", InvestData.money(revoked) });
				return InvestHandler.resultPage("suyingRevoke", "申购撤销", "撤销成功", new String[][] {
						{ "基金", f.name }, { "退回金额", InvestData.money(revoked) + "元" },
						{ "退回账户", InvestHandler.mask(account.accNo) } });
			}
			boolean buy = "0".equals(doFlag);
			if (!buy && !"1".equals(doFlag)) {
				throw new TxError("SBXA04", "交易类型不正确");
			}
			BigDecimal canSell = h == null ? BigDecimal.ZERO.setScale(2) : h.shares;
			if (amountText.isEmpty()) {
				if (!buy && canSell.signum() == 0) {
					throw new TxError("SBXA05", "您没有可赎回的份额");
				}
				return buy ? form("速盈申购", f, doFlag, "可用余额：" + InvestData.money(account.usable()) + "元")
						: form("快速赎回", f, doFlag, "可赎回份额：" + InvestData.money(canSell) + "份");
			}
			BigDecimal amount;
			try {
				amount = new BigDecimal(amountText).setScale(2, RoundingMode.HALF_UP);
			} catch (NumberFormatException e) {
				throw new TxError("SBX200", "金额格式不正确");
			}
			if (amount.signum() <= 0) {
				throw new TxError("SBX201", "金额必须大于零");
			}
			if (buy) {
				String serial = data.debit(account, amount, "速盈申购", f.name);
				if (h == null) {
					h = new InvestData.MoneyHolding(f);
					list.add(h);
				}
				h.pending.put(serial, amount);
				h.cost = h.cost.add(amount);
				h.history.add(new String[] { today, "申购", InvestData.money(amount) });
				return InvestHandler.resultPage("suyingBuy", "速盈申购", "申购已受理", new String[][] {
						{ "基金", f.name }, { "申购金额", InvestData.money(amount) + "元" },
						{ "扣款账户", InvestHandler.mask(account.accNo) }, { "交易流水号", serial } });
			}
			if (amount.compareTo(canSell) > 0) {
				throw new TxError("SBXA06", "赎回份额不能超过可赎回份额" + InvestData.money(canSell) + "份");
			}
			h.shares = h.shares.subtract(amount);
			BigDecimal costPart = canSell.signum() == 0 ? BigDecimal.ZERO
					: h.cost.multiply(amount).divide(canSell, 2, RoundingMode.HALF_UP);
			h.cost = h.cost.subtract(costPart);
			data.credit(account, amount, "速盈快速赎回", f.name);
			h.history.add(new String[] { today, "快速赎回", InvestData.money(amount) });
			return InvestHandler.resultPage("suyingSell", "快速赎回", "赎回成功，资金已到账", new String[][] {
					{ "基金", f.name }, { "赎回份额", InvestData.money(amount) + "份" },
					{ "到账金额", InvestData.money(amount) + "元" }, { "到账账户", InvestHandler.mask(account.accNo) },
					{ "剩余份额", InvestData.money(h.shares) + "份" } });
		}
	}

	private static Object tradesPage(Tx tx) throws TxError {
		List<String[]> rows = new ArrayList<String[]>();
		synchronized (tx.bank()) {
			for (InvestData.MoneyHolding h : InvestHandler.data(tx).moneyHoldings(tx.customer())) {
				for (String[] e : h.history) {
					rows.add(new String[] { e[0] + " " + h.fund.name, e[1] + " " + e[2] + "元" });
				}
			}
		}
		if (rows.isEmpty()) {
			rows.add(new String[] { "交易记录", "无" });
		}
		return InvestHandler.resultPage("suyingTrades", "交易查询", "速盈交易记录", rows.toArray(new String[0][]));
	}

	private static Object redemptionsPage(Tx tx) throws TxError {
		InvestData.MoneyFund f = InvestHandler.data(tx).moneyFund(tx.require("stockCode", "请选择基金"));
		if (f == null) {
			throw new TxError("SBXA01", "基金不存在");
		}
		List<String[]> rows = new ArrayList<String[]>();
		synchronized (tx.bank()) {
			InvestData.MoneyHolding h = held(InvestHandler.data(tx).moneyHoldings(tx.customer()), f);
			if (h != null) {
				for (String[] e : h.history) {
					if ("快速赎回".equals(e[1])) {
						rows.add(new String[] { e[0], e[2] + "元" });
					}
				}
			}
		}
		if (rows.isEmpty()) {
			rows.add(new String[] { "赎回记录", "无" });
		}
		return InvestHandler.resultPage("suyingRedemptions", "赎回历史", f.name, rows.toArray(new String[0][]));
	}
}
