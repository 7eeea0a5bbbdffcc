package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Gold (易存金, net-bank codes): SJ1211 product and prices, SJ1229 signed account, SJ1230 sign /
 * register (FUND_COD 1 / 2) or change the signed account (3, ACCT_NO old, NEW_ACCT_NO new),
 * SJ1231 fixed-investment plan (FUND_COD 1 sign, 3 change, 4 cancel), SJ1232 buy now (by weight
 * or amount, paid from the signed account), SJ1234 redeem (all or STV_COLB_WGT grams, paid into the
 * signed account), SJ1235 redemption quote, SJ1238 holding, SJ1239 plans (paged), SJ1242
 * transactions (paged, by date and type).
 * <p>
 * Gold accumulation (黄金积存): SJ7048 the accumulation card for the customer's certificate,
 * SJ0561 holding, SJ0565 the regular plan (error ...1466 when there is none), SJ7046 the card's
 * usable balance, SJ0559 plan (FUN_CODE 1 sign, 2 change, 3 terminate), SJ0562 trade history
 * (paged by INDEX_STRING), SJ0454 redeemable grams, SJ0450 price, SJ0563 redemption quote, SJ0501
 * redemption (proceeds paid into the card).
 */
final class InvestGold {

	private InvestGold() {
	}

	static void register(InvestHandler h) {
		h.code("SJ1211", true, InvestGold::products);
		h.code("SJ1229", true, InvestGold::signedAccount);
		h.code("SJ1230", true, InvestGold::sign);
		h.code("SJ1231", true, InvestGold::plan);
		h.code("SJ1232", true, InvestGold::buy);
		h.code("SJ1234", true, InvestGold::redeem);
		h.code("SJ1235", true, InvestGold::redeemQuote);
		h.code("SJ1238", true, InvestGold::holding);
		h.code("SJ1239", true, InvestGold::plans);
		h.code("SJ1242", true, InvestGold::transactions);

		h.code("SJ7048", true, InvestGold::depositCard);
		h.code("SJ0561", true, InvestGold::depositHolding);
		h.code("SJ0565", true, InvestGold::depositPlan);
		h.code("SJ7046", true, InvestGold::cardBalance);
		h.code("SJ0559", true, InvestGold::depositPlanChange);
		h.code("SJ0562", true, InvestGold::depositTrades);
		h.code("SJ0454", true, InvestGold::redeemable);
		h.code("SJ0450", true, InvestGold::depositPrice);
		h.code("SJ0563", true, InvestGold::depositRedeemQuote);
		h.code("SJ0501", true, InvestGold::depositRedeem);
	}

	// ------------------------------------------------------------------ 易存金

	private static Object products(Tx tx) throws TxError {
		String code = tx.param("PDT_COD", "");
		List<Object> list = new ArrayList<Object>();
		if (code.isEmpty() || InvestData.GOLD_PRODUCT.equals(code)) {
			Map<String, Object> p = InvestHandler.result();
			p.put("PDT_COD", InvestData.GOLD_PRODUCT);
			p.put("PROD_NAME", InvestData.GOLD_NAME);
			p.put("PROD_MARKET", "261");
			p.put("NM_BRANCH_SELLOUT", InvestData.money(InvestData.GOLD_SELL_PRICE));
			p.put("NM_BRANCH_BUYIN", InvestData.money(InvestData.GOLD_BUY_PRICE));
			p.put("PRICE_UNIT", "元/克");
			list.add(p);
		}
		if (list.isEmpty()) {
			throw new TxError("0250BX001466", "没有找到该黄金商品");
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("SCM02110_0", list);
		return result;
	}

	private static Object signedAccount(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData.Gold g = InvestHandler.data(tx).gold(c);
		Map<String, Object> result = InvestHandler.result();
		result.put("ACCT_NO", g.accNo == null ? "" : g.accNo);
		result.put("SIGN_DATE", g.accNo == null ? "" : g.signDate);
		result.put("USER_NAME", c.name);
		result.put("CUST_NO", c.custNo);
		return result;
	}

	/** the customer's signed gold data; a customer who has not signed is refused */
	private static InvestData.Gold signed(Tx tx) throws TxError {
		InvestData.Gold g = InvestHandler.data(tx).gold(tx.customer());
		if (g.accNo == null) {
			throw new TxError("SBX601", "您尚未签约易存金交易账户");
		}
		return g;
	}

	private static void sameAccount(InvestData.Gold g, Tx tx) throws TxError {
		String accNo = tx.require("ACCT_NO", "请选择易存金账户");
		if (!accNo.equals(g.accNo)) {
			throw new TxError("SBX602", "账户不是易存金签约账户");
		}
	}

	private static Object sign(Tx tx) throws TxError {
		String fun = tx.require("FUND_COD", "功能码不能为空");
		InvestData.Gold g = InvestHandler.data(tx).gold(tx.customer());
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			if ("1".equals(fun) || "2".equals(fun)) {
				String accNo = InvestHandler.debitAccount(tx, tx.param("ACCT_NO")).accNo;
				if ("1".equals(fun) && g.accNo != null) {
					throw new TxError("SBX603", "您已签约易存金交易账户，无需重复签约");
				}
				if (g.accNo == null) {
					g.signDate = InvestData.compact(BankData.today());
				}
				g.accNo = accNo;
			} else if ("3".equals(fun)) {
				sameAccount(g, tx);
				String newAcc = InvestHandler.debitAccount(tx, tx.param("NEW_ACCT_NO")).accNo;
				if (newAcc.equals(g.accNo)) {
					throw new TxError("SBX604", "新账户与原签约账户相同");
				}
				g.accNo = newAcc;
			} else {
				throw new TxError("SBX605", "功能码不正确");
			}
			result.put("ACCT_NO", g.accNo);
			result.put("SIGN_DATE", g.signDate);
			result.put("STV_ACCT_STS", "0");
		}
		return result;
	}

	private static Object plan(Tx tx) throws TxError {
		String fun = tx.require("FUND_COD", "功能码不能为空");
		InvestData.Gold g = signed(tx);
		sameAccount(g, tx);
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			if ("4".equals(fun)) {
				InvestData.GoldPlan p = findPlan(g, tx.require("STV_NO", "请选择定投计划"));
				if (!"0".equals(p.status)) {
					throw new TxError("SBX611", "该定投计划已撤销");
				}
				p.status = "1";
				result.put("STV_NO", p.no);
				result.put("STV_STS", p.status);
				return result;
			}
			InvestData.GoldPlan p;
			if ("1".equals(fun)) {
				p = null;
			} else if ("3".equals(fun)) {
				p = findPlan(g, tx.require("STV_NO", "请选择定投计划"));
				if (!"0".equals(p.status)) {
					throw new TxError("SBX611", "该定投计划已撤销");
				}
			} else {
				throw new TxError("SBX605", "功能码不正确");
			}
			String periodFlag = tx.require("STV_PERIOD_FLG", "请选择定投周期");
			String period = tx.require("STV_PERIOD", "请选择定投日");
			int day = Integer.parseInt(period);
			if ("2".equals(periodFlag) ? day < 1 || day > 28 : day < 1 || day > 30) {
				throw new TxError("SBX612", "定投日不正确");
			}
			String startDate = tx.require("STV_STR_DT", "请选择开始日期");
			if (startDate.compareTo(InvestData.compact(BankData.today())) <= 0) {
				throw new TxError("SBX613", "开始日期须晚于今日");
			}
			String method = tx.require("STV_METHOD_FLG", "请选择定投方式");
			String amount = "";
			String weight = "";
			if ("2".equals(method)) {
				BigDecimal a = InvestHandler.number(tx, "STV_AMT", "请输入定投金额");
				if (a.compareTo(new BigDecimal("200")) < 0 || a.remainder(BigDecimal.TEN).signum() != 0) {
					throw new TxError("SBX614", "定投金额须不低于200元且为10元的整数倍");
				}
				amount = InvestData.money(a);
			} else {
				BigDecimal w = InvestHandler.number(tx, "STV_WGT", "请输入定投重量");
				if (w.compareTo(BigDecimal.ONE) < 0 || w.scale() > 1 && w.stripTrailingZeros().scale() > 1) {
					throw new TxError("SBX615", "定投重量须不低于1克且最多一位小数");
				}
				weight = w.setScale(1, RoundingMode.DOWN).toPlainString();
			}
			if (p == null) {
				p = new InvestData.GoldPlan(InvestHandler.data(tx).nextNo("STV"), InvestData.compact(BankData.today()));
				g.plans.add(p);
			}
			p.periodFlag = periodFlag;
			p.period = period;
			p.periodTime = tx.param("STV_PERIOD_TM", "1000");
			p.startDate = startDate;
			p.methodFlag = method;
			p.amount = amount;
			p.weight = weight;
			result.put("STV_NO", p.no);
			result.put("STV_STS", p.status);
		}
		return result;
	}

	private static InvestData.GoldPlan findPlan(InvestData.Gold g, String no) throws TxError {
		for (InvestData.GoldPlan p : g.plans) {
			if (p.no.equals(no)) {
				return p;
			}
		}
		throw new TxError("SBX610", "定投计划不存在");
	}

	private static Object buy(Tx tx) throws TxError {
		InvestData.Gold g = signed(tx);
		sameAccount(g, tx);
		if (!InvestData.GOLD_PRODUCT.equals(tx.param("PROD_COD", ""))) {
			throw new TxError("SBX606", "没有找到该黄金商品");
		}
		BankData.Account account = tx.account(g.accNo);
		BigDecimal price = InvestData.GOLD_SELL_PRICE;
		BigDecimal weight;
		BigDecimal amount;
		if ("2".equals(tx.param("STV_METHOD_FLG"))) {
			amount = InvestHandler.number(tx, "STV_AMT", "请输入交易金额");
			if (amount.compareTo(new BigDecimal("200")) < 0 || amount.remainder(BigDecimal.TEN).signum() != 0) {
				throw new TxError("SBX607", "交易金额须不低于200元且为10元的整数倍");
			}
			amount = amount.setScale(2);
			weight = amount.divide(price, 4, RoundingMode.DOWN);
		} else {
			weight = InvestHandler.number(tx, "STV_WGT", "请输入交易重量");
			if (weight.compareTo(BigDecimal.ONE) < 0 || weight.stripTrailingZeros().scale() > 1) {
				throw new TxError("SBX608", "交易重量须不低于1克且最多一位小数");
			}
			weight = weight.setScale(4);
			amount = weight.multiply(price).setScale(2, RoundingMode.HALF_UP);
		}
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			String serial = InvestHandler.data(tx).debit(account, amount, "易存金买入", InvestData.GOLD_NAME);
			g.grams = g.grams.add(weight);
			g.txs.add(new InvestData.GoldTx(serial, InvestData.compact(BankData.today()), nowTime(), "1", weight,
					amount, price));
			result.put("TX_LOG_NO", serial);
			result.put("STV_WGT", InvestData.grams(weight));
			result.put("STV_AMT", InvestData.money(amount));
			result.put("STV_PRICE", InvestData.money(price));
			result.put("TOT_WGT", InvestData.grams(g.grams));
		}
		return result;
	}

	/** the weight asked for: all (STV_COLB_FLG 1) or STV_COLB_WGT, checked against the holding */
	private static BigDecimal redeemWeight(Tx tx, InvestData.Gold g, boolean all) throws TxError {
		if (g.grams.signum() <= 0) {
			throw new TxError("SBX620", "您当前持有份额为0，无法进行赎回");
		}
		if (all) {
			return g.grams;
		}
		BigDecimal weight = InvestHandler.number(tx, "STV_COLB_WGT", "请输入赎回重量");
		if (weight.signum() <= 0) {
			throw new TxError("SBX621", "赎回重量不能为0");
		}
		if (weight.compareTo(g.grams) > 0) {
			throw new TxError("SBX622", "赎回重量不能大于可赎回重量");
		}
		return weight.setScale(4, RoundingMode.DOWN);
	}

	private static Object redeem(Tx tx) throws TxError {
		InvestData.Gold g = signed(tx);
		sameAccount(g, tx);
		BankData.Account account = tx.account(g.accNo);
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			BigDecimal weight = redeemWeight(tx, g, "1".equals(tx.param("STV_COLB_FLG")));
			BigDecimal amount = weight.multiply(InvestData.GOLD_BUY_PRICE).setScale(2, RoundingMode.HALF_UP);
			g.grams = g.grams.subtract(weight);
			InvestHandler.data(tx).credit(account, amount, "易存金赎回", InvestData.GOLD_NAME);
			String no = InvestHandler.data(tx).nextNo("GT");
			g.txs.add(new InvestData.GoldTx(no, InvestData.compact(BankData.today()), nowTime(), "4", weight, amount,
					InvestData.GOLD_BUY_PRICE));
			result.put("TX_LOG_NO", no);
			result.put("STV_COLB_WGT", InvestData.grams(weight));
			result.put("TX_AMT", InvestData.money(amount));
			result.put("STV_WGT", InvestData.grams(g.grams));
		}
		return result;
	}

	private static Object redeemQuote(Tx tx) throws TxError {
		InvestData.Gold g = signed(tx);
		BigDecimal weight;
		synchronized (tx.bank()) {
			String asked = tx.param("STV_COLB_WGT", "");
			weight = redeemWeight(tx, g, asked.isEmpty());
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("STV_COLB_WGT", InvestData.grams(weight));
		result.put("STV_COLB_PRICE", InvestData.money(InvestData.GOLD_BUY_PRICE));
		result.put("TX_AMT", InvestData.money(weight.multiply(InvestData.GOLD_BUY_PRICE)));
		return result;
	}

	private static Object holding(Tx tx) throws TxError {
		InvestData.Gold g = signed(tx);
		sameAccount(g, tx);
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			result.put("ACCT_NO", g.accNo);
			result.put("CUST_NO", tx.customer().custNo);
			result.put("STV_NO", g.plans.isEmpty() ? "" : g.plans.get(0).no);
			result.put("PROD_COD", InvestData.GOLD_PRODUCT);
			result.put("PROD_NAME", InvestData.GOLD_NAME);
			result.put("STV_WGT", InvestData.grams(g.grams));
			result.put("STV_AMT", InvestData.money(g.grams.multiply(InvestData.GOLD_BUY_PRICE)));
		}
		return result;
	}

	private static Object plans(Tx tx) throws TxError {
		InvestData.Gold g = signed(tx);
		sameAccount(g, tx);
		int size = InvestHandler.intParam(tx, "ROWSPERPAGE", 10);
		int page = InvestHandler.intParam(tx, "CURREN_PAGE", 1);
		List<Object> rows = new ArrayList<Object>();
		int total;
		synchronized (tx.bank()) {
			total = g.plans.size();
			for (InvestData.GoldPlan p : InvestHandler.page(g.plans, page, size)) {
				Map<String, Object> m = InvestHandler.result();
				m.put("STV_NO", p.no);
				m.put("TX_DT", p.txDate);
				m.put("STV_STR_DT", p.startDate);
				m.put("PROD_COD", InvestData.GOLD_PRODUCT);
				m.put("PROD_NAME", InvestData.GOLD_NAME);
				m.put("STV_PERIOD_FLG", p.periodFlag);
				m.put("STV_PERIOD", p.period);
				m.put("STV_PERIOD_TM", p.periodTime);
				m.put("STV_METHOD_FLG", p.methodFlag);
				m.put("STV_WGT", p.weight);
				m.put("STV_AMT", p.amount);
				m.put("STV_STS", p.status);
				m.put("STV_TOT_WGT", InvestData.grams(p.totalWeight));
				rows.add(m);
			}
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("CURREN_PAGE", String.valueOf(page));
		result.put("QUERY_ASST_CH", "P" + page);
		result.put("TOTAL_PAGE", String.valueOf(InvestHandler.pages(total, size)));
		result.put("CUST_NO", tx.customer().custNo);
		result.put("STV_GRP2", rows);
		return result;
	}

	private static Object transactions(Tx tx) throws TxError {
		InvestData.Gold g = signed(tx);
		sameAccount(g, tx);
		String from = tx.require("TX_STR_DT", "请选择起始日期").replace("-", "").replace("/", "");
		String to = tx.require("TX_END_DT", "请选择结束日期").replace("-", "").replace("/", "");
		if (from.compareTo(to) > 0) {
			throw new TxError("SBX630", "起始日期不能晚于结束日期");
		}
		String type = tx.param("STV_FLG", "0");
		int size = InvestHandler.intParam(tx, "ROWSPERPAGE", 10);
		int page = InvestHandler.intParam(tx, "CURREN_PAGE", 1);
		List<InvestData.GoldTx> matching = new ArrayList<InvestData.GoldTx>();
		synchronized (tx.bank()) {
			for (InvestData.GoldTx t : g.txs) {
				boolean typeOk = "0".equals(type) || type.equals(t.flag) || "5".equals(type) && "4".equals(t.flag);
				if (typeOk && t.date.compareTo(from) >= 0 && t.date.compareTo(to) <= 0) {
					matching.add(t);
				}
			}
		}
		Collections.reverse(matching);
		List<Object> rows = new ArrayList<Object>();
		for (InvestData.GoldTx t : InvestHandler.page(matching, page, size)) {
			boolean redeemed = "4".equals(t.flag);
			Map<String, Object> m = InvestHandler.result();
			m.put("STV_NO", t.no);
			m.put("STN_NO", "1");
			m.put("TX_DT", t.date);
			m.put("TX_TM", t.time);
			m.put("TX_BR_NO", tx.customer().branchId);
			m.put("STV_PROD_COD", InvestData.GOLD_PRODUCT);
			m.put("PROD_NAME", InvestData.GOLD_NAME);
			m.put("STV_WGT", redeemed ? "" : InvestData.grams(t.weight));
			m.put("STV_AMT", redeemed ? "" : InvestData.money(t.amount));
			m.put("STV_PRICE", redeemed ? "" : InvestData.money(t.price));
			m.put("TX_WGT", redeemed ? InvestData.grams(t.weight) : "");
			m.put("TX_AMT", redeemed ? InvestData.money(t.amount) : "");
			m.put("STV_COLB_WGT", redeemed ? InvestData.grams(t.weight) : "");
			m.put("STV_COLB_PRICE", redeemed ? InvestData.money(t.price) : "");
			m.put("STV_COLB_TX_AMT", redeemed ? InvestData.money(t.amount) : "");
			m.put("STV_FLG", t.flag);
			rows.add(m);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("CURREN_PAGE", String.valueOf(page));
		result.put("QUERY_ASST_CH", "T" + page);
		result.put("TOTAL_PAGE", String.valueOf(InvestHandler.pages(matching.size(), size)));
		result.put("STV_GRP3", rows);
		return result;
	}

	private static String nowTime() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}

	// ------------------------------------------------------------------ 黄金积存

	/** the customer's accumulation account for the card sent, refused when there is none */
	private static InvestData.Deposit deposit(Tx tx, String cardField) throws TxError {
		InvestData.Deposit d = InvestHandler.data(tx).deposit(tx.customer());
		if (d == null) {
			throw new TxError("0250BX001466", "您尚未开立黄金积存账户");
		}
		String card = tx.param(cardField, "");
		if (!card.isEmpty() && !card.equals(d.card)) {
			throw new TxError("SBX640", "交易卡号与积存账户不符");
		}
		return d;
	}

	private static Object depositCard(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String idNo = tx.require("SEND_ID_NUM", "证件号码不能为空");
		if (!idNo.equals(c.idNo)) {
			throw new TxError("SBX641", "证件信息与客户信息不符");
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("stock_card_code", InvestHandler.data(tx).stockCard(c));
		result.put("branchCode", c.branchId);
		return result;
	}

	private static Object depositHolding(Tx tx) throws TxError {
		InvestData.Deposit d = deposit(tx, "STOCK_CARD_CODE");
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			String month = InvestData.compact(BankData.today()).substring(0, 6);
			BigDecimal monthGrams = BigDecimal.ZERO;
			BigDecimal monthCash = BigDecimal.ZERO;
			for (InvestData.DepositTrade t : d.trades) {
				if ("1".equals(t.type) && t.date.startsWith(month)) {
					monthGrams = monthGrams.add(t.grams);
					monthCash = monthCash.add(t.money);
				}
			}
			BigDecimal cost = d.grams.signum() == 0 ? BigDecimal.ZERO
					: d.accumCash.divide(d.grams, 2, RoundingMode.HALF_UP);
			BigDecimal value = d.grams.multiply(InvestData.DEPOSIT_BUY_PRICE);
			result.put("WARRANTY_CASH", InvestData.money(d.warrantyCash));
			result.put("CAN_USE_BAL", InvestData.grams(d.grams));
			result.put("MONTH_ACCUM_BAL", InvestData.grams(monthGrams));
			result.put("MONTH_ACCUM_CASH", InvestData.money(monthCash));
			result.put("MONTH_AVERAGE_COST", monthGrams.signum() == 0 ? "0.00"
					: InvestData.money(monthCash.divide(monthGrams, 2, RoundingMode.HALF_UP)));
			result.put("ACCUM_BAL", InvestData.grams(d.grams));
			result.put("ACCUM_CASH", InvestData.money(d.accumCash));
			result.put("ACCUM_COST", InvestData.money(cost));
			result.put("REF_PROFIT", InvestData.money(value.subtract(d.accumCash)));
		}
		return result;
	}

	private static Map<String, Object> describe(InvestData.DepositPlan p, InvestData.Deposit d) {
		Map<String, Object> result = InvestHandler.result();
		result.put("CONTRACT_NO", p.contractNo);
		result.put("TRD_CRD_NUM", d.card);
		result.put("ACCUM_AMOUNT", InvestData.money(p.amount));
		result.put("SIGN_DATE", p.signDate);
		result.put("RECEIVE_MSG", p.receiveMsg);
		result.put("PHONE_NUM", p.phone);
		result.put("AUTO_EXTEND", p.autoExtend);
		result.put("NEXT_FREEZE_DAY", p.nextFreezeDay);
		result.put("TIME_LIMIT", "1");
		result.put("ACCUM_START_MONTH", p.startMonth);
		result.put("ACCUM_END_MONTH", p.endMonth);
		result.put("ReferrerId", p.referrer);
		return result;
	}

	private static Object depositPlan(Tx tx) throws TxError {
		InvestData.Deposit d = deposit(tx, "STOCK_CARD_CODE");
		synchronized (tx.bank()) {
			if (d.plan == null || d.plan.terminated) {
				throw new TxError("0250BX001466", "您尚未设置定期积存计划");
			}
			return describe(d.plan, d);
		}
	}

	private static Object cardBalance(Tx tx) throws TxError {
		InvestData.Deposit d = deposit(tx, "STOCK_CARD_CODE");
		BankData.Account card = tx.account(d.card);
		Map<String, Object> rmb = InvestHandler.result();
		rmb.put("COIN", "01");
		rmb.put("MONEYFLAG", "1");
		rmb.put("MONEYREST", InvestData.money(card.usable()));
		List<Object> list = new ArrayList<Object>();
		list.add(rmb);
		Map<String, Object> result = InvestHandler.result();
		result.put("Array_PMT", list);
		return result;
	}

	private static Object depositPlanChange(Tx tx) throws TxError {
		String fun = tx.require("FUN_CODE", "功能码不能为空");
		InvestData.Deposit d = deposit(tx, "STOCK_CARD_CODE");
		BankData.Customer c = tx.customer();
		synchronized (tx.bank()) {
			if ("1".equals(fun)) {
				if (d.plan != null && !d.plan.terminated) {
					throw new TxError("SBX650", "您已设置定期积存计划，请勿重复设置");
				}
				BigDecimal amount = depositAmount(tx);
				tx.account(d.card);
				String today = InvestData.compact(BankData.today());
				String start = nextMonth(today.substring(0, 6), 1);
				String end = nextMonth(start, 11);
				d.plan = new InvestData.DepositPlan(InvestHandler.data(tx).nextNo("JC"), amount, today,
						"1".equals(tx.param("sfzq")) ? "1" : "0", "1".equals(tx.param("setMobile")) ? "1" : "0",
						c.mobile, start, end, "20", tx.param("khjl", ""));
				return describe(d.plan, d);
			}
			if (d.plan == null || d.plan.terminated) {
				throw new TxError("0250BX001466", "您尚未设置定期积存计划");
			}
			String contract = tx.require("CONTRACT_NO", "合同号不能为空");
			if (!contract.equals(d.plan.contractNo)) {
				throw new TxError("SBX651", "积存计划合同号不符");
			}
			if ("2".equals(fun)) {
				d.plan.amount = depositAmount(tx);
				d.plan.autoExtend = "1".equals(tx.param("sfzq")) ? "1" : "0";
				d.plan.receiveMsg = "1".equals(tx.param("setMobile")) ? "1" : "0";
				return describe(d.plan, d);
			}
			if ("3".equals(fun)) {
				d.plan.terminated = true;
				Map<String, Object> result = describe(d.plan, d);
				String today = InvestData.compact(BankData.today());
				String endDay = today.substring(0, 6) + d.plan.nextFreezeDay;
				if (endDay.compareTo(today) < 0) {
					endDay = nextMonth(today.substring(0, 6), 1) + d.plan.nextFreezeDay;
				}
				result.put("NEXT_FREEZE_DAY", endDay.substring(0, 4) + "-" + endDay.substring(4, 6) + "-"
						+ endDay.substring(6));
				return result;
			}
			throw new TxError("SBX605", "功能码不正确");
		}
	}

	private static BigDecimal depositAmount(Tx tx) throws TxError {
		BigDecimal amount = InvestHandler.number(tx, "STV_AMT", "请输入积存金额");
		if (amount.compareTo(new BigDecimal("200")) < 0 || amount.remainder(BigDecimal.TEN).signum() != 0) {
			throw new TxError("SBX652", "积存金额须不低于200元且为10元的整数倍");
		}
		return amount.setScale(2);
	}

	/** yyyyMM plus months */
	private static String nextMonth(String yyyyMM, int months) {
		int y = Integer.parseInt(yyyyMM.substring(0, 4));
		int m = Integer.parseInt(yyyyMM.substring(4, 6)) - 1 + months;
		y += m / 12;
		m = m % 12 + 1;
		return String.format("%04d%02d", y, m);
	}

	private static Object depositTrades(Tx tx) throws TxError {
		InvestData.Deposit d = deposit(tx, "TRD_CRD_NUM");
		String from = tx.require("TX_STR_DT", "请选择起始日期");
		String to = tx.require("TX_END_DT", "请选择结束日期");
		if (from.compareTo(to) > 0) {
			throw new TxError("SBX653", "起始日期不能晚于结束日期");
		}
		String type = tx.param("TRAD_TYPE", "0");
		int size = InvestHandler.intParam(tx, "QUERY_LINE_COUNT", 10);
		int start = 0;
		String index = tx.param("INDEX_STRING", "");
		if (index.startsWith("IX")) {
			start = Integer.parseInt(index.substring(2));
		}
		List<InvestData.DepositTrade> matching = new ArrayList<InvestData.DepositTrade>();
		synchronized (tx.bank()) {
			for (InvestData.DepositTrade t : d.trades) {
				if (("0".equals(type) || type.equals(t.type)) && t.date.compareTo(from) >= 0
						&& t.date.compareTo(to) <= 0) {
					matching.add(t);
				}
			}
		}
		Collections.reverse(matching);
		if (start >= matching.size()) {
			throw new TxError("0250BX001466", "没有符合条件的交易记录");
		}
		List<Object> rows = new ArrayList<Object>();
		for (InvestData.DepositTrade t : matching.subList(start, Math.min(matching.size(), start + size))) {
			Map<String, Object> m = InvestHandler.result();
			m.put("TRD_DATE", t.date);
			m.put("TRAD_TYPE", t.type);
			m.put("BAR_PRI", InvestData.money(t.price));
			m.put("BAR_NUMBER", InvestData.grams(t.grams));
			m.put("CLR_MON", InvestData.money(t.money));
			m.put("SEC_BAL", InvestData.grams(t.balanceAfter));
			rows.add(m);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("RETURN_LINE_COUNT", String.valueOf(rows.size()));
		result.put("INDEX_STRING", "IX" + (start + rows.size()));
		result.put("RECORDS", rows);
		return result;
	}

	private static Object redeemable(Tx tx) throws TxError {
		InvestData.Deposit d = deposit(tx, "TRD_CRD_NUM");
		synchronized (tx.bank()) {
			if (d.grams.signum() <= 0) {
				throw new TxError("0250BX001466", "您当前没有可赎回的黄金");
			}
			Map<String, Object> row = InvestHandler.result();
			row.put("SEC_COD", "010001");
			row.put("CAN_USE_BAL", InvestData.grams(d.grams));
			List<Object> rows = new ArrayList<Object>();
			rows.add(row);
			Map<String, Object> result = InvestHandler.result();
			result.put("RECORDS", rows);
			return result;
		}
	}

	private static Object depositPrice(Tx tx) {
		Map<String, Object> row = InvestHandler.result();
		row.put("SEC_COD", "010001");
		row.put("BUY_PRI", InvestData.money(InvestData.DEPOSIT_BUY_PRICE));
		row.put("SEL_PRI", InvestData.money(InvestData.DEPOSIT_SELL_PRICE));
		row.put("PRICE_TIME", new SimpleDateFormat("HHmmss").format(new Date()));
		List<Object> rows = new ArrayList<Object>();
		rows.add(row);
		Map<String, Object> result = InvestHandler.result();
		result.put("RECORDS", rows);
		return result;
	}

	/** grams to redeem: more than 0, at most the balance; at least 1 g unless all is redeemed */
	private static BigDecimal depositRedeemGrams(Tx tx, InvestData.Deposit d) throws TxError {
		BigDecimal num = InvestHandler.number(tx, "NUM", "请输入赎回克数");
		if (num.signum() <= 0 || num.compareTo(d.grams) > 0) {
			throw new TxError("SBX660", "赎回克数须大于0且不超过可赎回克数");
		}
		if (num.compareTo(BigDecimal.ONE) < 0 && num.compareTo(d.grams) != 0) {
			throw new TxError("SBX661", "赎回克数不足1克时须全部赎回");
		}
		return num.setScale(4, RoundingMode.DOWN);
	}

	private static Object depositRedeemQuote(Tx tx) throws TxError {
		InvestData.Deposit d = deposit(tx, "TRD_CRD_NUM");
		BigDecimal num;
		synchronized (tx.bank()) {
			num = depositRedeemGrams(tx, d);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("BAR_PRI", InvestData.money(InvestData.DEPOSIT_BUY_PRICE));
		result.put("BAR_NUMBER", InvestData.grams(num));
		result.put("CLR_MON", InvestData.money(num.multiply(InvestData.DEPOSIT_BUY_PRICE)));
		return result;
	}

	private static Object depositRedeem(Tx tx) throws TxError {
		InvestData.Deposit d = deposit(tx, "TRD_CRD_NUM");
		if (!"2".equals(tx.param("BUY_SEL"))) {
			throw new TxError("SBX662", "买卖方向不正确");
		}
		BigDecimal price = InvestHandler.number(tx, "PRI", "赎回价格不能为空");
		if (price.compareTo(InvestData.DEPOSIT_BUY_PRICE) != 0) {
			throw new TxError("SBX663", "报价已变动，请重新查询报价");
		}
		BankData.Account card = tx.account(d.card);
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			BigDecimal num = depositRedeemGrams(tx, d);
			BigDecimal money = num.multiply(price).setScale(2, RoundingMode.HALF_UP);
			BigDecimal costPart = d.grams.signum() == 0 ? BigDecimal.ZERO
					: d.accumCash.multiply(num).divide(d.grams, 2, RoundingMode.HALF_UP);
			d.grams = d.grams.subtract(num);
			d.accumCash = d.accumCash.subtract(costPart);
			d.trades.add(new InvestData.DepositTrade(InvestData.compact(BankData.today()), "2", price, num, money,
					d.grams));
			InvestHandler.data(tx).credit(card, money, "黄金积存赎回", "黄金积存");
			result.put("TX_LOG_NO", InvestHandler.data(tx).nextNo("JR"));
			result.put("NUM", InvestData.grams(num));
			result.put("AFT_MON", InvestData.money(money));
			result.put("SEC_BAL", InvestData.grams(d.grams));
		}
		return result;
	}
}
