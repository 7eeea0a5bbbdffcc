package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.CommodityBook;
import standin.bank.FxData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.quote.QuoteMarket;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Account commodities (账户商品, net-bank codes): SJ8041 the varieties of a merchandise
 * (MERCHANDISE_CODE OIL / MTL / AGR, 9 all) with their contract dates and the variety each swaps into; SJ8024 their prices;
 * SJ8027 the signing (SIGN_STAT 00 signed, error A0301EM00025 when never signed); SJ8036 the
 * risk evaluation state (EVLT_FLAG 00 valid, 01 to be evaluated, 02 the product questionnaire
 * QRSRCH_ID to fill, 03 both), SJ8039 the questions of the evaluation (RES_ID 1) or the
 * questionnaire, SJ8038 the answers scored (A..E, to 100 in all); SJ8012 sign, SJ8013 cancel,
 * SJ8014 change the signed card or mobile (each with the SMS code SJ5005 sent for TRNSMS);
 * SJ8028 the margin accounts (by currency and contract kind, "USD/C"), SJ8015 / SJ8016 money into / out of one; SJ8032 the positions;
 * SJ8034 how much may be opened at a price; SJ8025 the bank's spread for an order; SJ8017 open or
 * close at the market price (a long is paid from the signed card, a short takes margin);
 * SJ8018 / SJ8019 / SJ8020 place entrusted orders (limit, take-profit / stop-loss, added to an
 * order), SJ8021 cancel one, SJ8030 the entrusted orders, SJ8031 the deals (ENTR_TYPE R at the market
 * price, G / A entrusted, W swapped); SJ8033 the contracts;
 * SJ8026 / SJ8022 swap a position into another variety; SJ8035 / SJ8023 the automatic swap (SWAP_STAT 0 set, 1 not).
 */
final class FxCommodity {

	private FxCommodity() {
	}

	static void register(FxHandler h) {
		h.code("SJ8041", false, FxCommodity::varieties);
		h.code("SJ8024", false, FxCommodity::prices);
		h.code("SJ8027", true, FxCommodity::signState);
		h.code("SJ8036", true, FxCommodity::evaluationState);
		h.code("SJ8039", true, FxCommodity::questions);
		h.code("SJ8038", true, FxCommodity::evaluate);
		h.code("SJ8012", true, FxCommodity::sign);
		h.code("SJ8013", true, FxCommodity::cancelSign);
		h.code("SJ8014", true, FxCommodity::changeSign);
		h.code("SJ8028", true, FxCommodity::margins);
		h.code("SJ8015", true, tx -> moveMargin(tx, true));
		h.code("SJ8016", true, tx -> moveMargin(tx, false));
		h.code("SJ8032", true, FxCommodity::positions);
		h.code("SJ8034", true, FxCommodity::available);
		h.code("SJ8025", true, FxCommodity::spread);
		h.code("SJ8017", true, FxCommodity::trade);
		h.code("SJ8018", true, tx -> entrust(tx, tx.param("PL_FLAG", ""), "MCTS_ENTR_PRICE_IN"));
		h.code("SJ8019", true, tx -> entrust(tx, tx.param("MCTS_ENTR_P_PRICE", "").isEmpty() ? "L" : "P", null));
		h.code("SJ8020", true, FxCommodity::append);
		h.code("SJ8021", true, FxCommodity::cancelEntrust);
		h.code("SJ8030", true, FxCommodity::entrusts);
		h.code("SJ8031", true, FxCommodity::deals);
		h.code("SJ8033", true, FxCommodity::contracts);
		h.code("SJ8026", true, FxCommodity::swapTrial);
		h.code("SJ8022", true, FxCommodity::swap);
		h.code("SJ8035", true, FxCommodity::autoSwaps);
		h.code("SJ8023", true, FxCommodity::setAutoSwap);
	}

	private static CommodityBook.Customer cc(Tx tx) throws TxError {
		return FxHandler.data(tx).commodity.customer(tx.customer());
	}

	private static CommodityBook.Customer signed(Tx tx) throws TxError {
		CommodityBook.Customer c = cc(tx);
		if (!"00".equals(c.signStat)) {
			throw new TxError("A0301EM00025", "您尚未签约账户商品交易");
		}
		return c;
	}

	private static Object lock(Tx tx) {
		return FxHandler.data(tx).commodity;
	}

	private static CommodityBook.Variety variety(Tx tx, String name) throws TxError {
		CommodityBook.Variety v = CommodityBook.variety(tx.require(name, "请选择品种"));
		if (v == null) {
			throw new TxError("A0301EM00030", "品种不存在");
		}
		return v;
	}

	private static QuoteMarket.Quote quote(CommodityBook.Variety v) {
		return QuoteMarket.quote(QuoteMarket.instrument(v.code));
	}

	private static String price(CommodityBook.Variety v, double p) {
		return FxHandler.plain(BigDecimal.valueOf(p), QuoteMarket.instrument(v.code).decimals);
	}

	private static String ls(Tx tx) throws TxError {
		String ls = tx.require("LS_FLAG", "请选择多空方向");
		if (!"L".equals(ls) && !"S".equals(ls)) {
			throw new TxError("A0301EM00031", "多空方向不正确");
		}
		return ls;
	}

	private static BigDecimal amount(Tx tx, String name) throws TxError {
		BigDecimal n = FxHandler.positive(tx, name, "请输入交易数量");
		if (n.stripTrailingZeros().scale() > 0) {
			throw new TxError("A0301EM00032", "交易数量须为整数");
		}
		return n.setScale(0);
	}

	/** money in the variety's currency as RMB */
	private static BigDecimal toRmb(CommodityBook.Variety v, BigDecimal money) {
		if ("CNY".equals(v.currency)) {
			return money.setScale(2, RoundingMode.HALF_UP);
		}
		double rate = FxData.middleRate(FxData.currency(v.currency), FxData.RMB);
		return money.multiply(BigDecimal.valueOf(rate)).setScale(2, RoundingMode.HALF_UP);
	}

	private static boolean matches(String filter, String value) {
		return filter == null || filter.isEmpty() || "9".equals(filter) || filter.equals(value);
	}

	// ------------------------------------------------------------------ varieties and prices

	private static Object varieties(Tx tx) {
		String m = tx.param("MERCHANDISE_CODE", "9");
		String only = tx.param("VARIETY_CODE", "9");
		List<Object> list = new ArrayList<Object>();
		for (CommodityBook.Variety v : CommodityBook.VARIETIES) {
			if (matches(m, v.merchandise()) && matches(only, v.code)) {
				Map<String, Object> o = FxHandler.result();
				o.put("VARIETY_CODE", v.code);
				o.put("VARIETY_NAME", v.name);
				o.put("START_DATE", v.start);
				o.put("END_DATE", v.end);
				o.put("SECOND_TIER", v.tier);
				// the variety a position of this one swaps into
				CommodityBook.Variety target = swapTarget(v);
				o.put("SWAP_IN_VARIETY_CODE", target.code);
				o.put("SWAP_IN_VARIETY_NAME", target.name);
				list.add(o);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("TOTAL_NUM", String.valueOf(list.size()));
		r.put("Array_MCT507", list);
		return r;
	}

	private static Object prices(Tx tx) {
		String m = tx.param("MERCHANDISE_CODE", "9");
		String only = tx.param("VARIETY_CODE", "9");
		List<Object> list = new ArrayList<Object>();
		for (CommodityBook.Variety v : CommodityBook.VARIETIES) {
			if (matches(m, v.merchandise()) && matches(only, v.code)) {
				QuoteMarket.Quote q = quote(v);
				Map<String, Object> o = FxHandler.result();
				o.put("VARIETY_CODE", v.code);
				o.put("VARIETY_NAME", v.name);
				o.put("SECOND_TIER", v.tier);
				o.put("CURRENCY", v.currency);
				o.put("MCTS_BID_PRICE", price(v, q.bid));
				o.put("MCTS_ASK_PRICE", price(v, q.ask));
				o.put("UPDATE_TIME", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date()));
				list.add(o);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("TOTAL_NUM", String.valueOf(list.size()));
		r.put("Array_MCT401", list);
		return r;
	}

	// ------------------------------------------------------------------ signing and evaluation

	private static Object signState(Tx tx) throws TxError {
		CommodityBook.Customer c = cc(tx);
		if (c.acctNo.isEmpty()) {
			throw new TxError("A0301EM00025", "您尚未签约账户商品交易");
		}
		Map<String, Object> r = FxHandler.result();
		r.put("SIGN_STAT", c.signStat);
		r.put("ACCT_NO", c.acctNo);
		r.put("MOBILE", c.mobile);
		r.put("SIGN_DATE", c.signDate);
		r.put("SIGN_BRANCH_NO", c.branch);
		return r;
	}

	private static Object evaluationState(Tx tx) throws TxError {
		CommodityBook.Customer c = cc(tx);
		Map<String, Object> r = FxHandler.result();
		r.put("EVLT_FLAG", c.evaluation);
		r.put("QRSRCH_ID", "02".equals(c.evaluation) || "03".equals(c.evaluation) ? CommodityBook.QUESTIONNAIRE : "");
		r.put("LEV_RESULT", c.level);
		return r;
	}

	private static final String[][] QUESTIONS = {
			{ "您的年龄段是？", "18-30岁", "31-40岁", "41-50岁", "51-60岁", "60岁以上" },
			{ "您的投资经验有多少年？", "没有经验", "1年以下", "1-3年", "3-5年", "5年以上" },
			{ "您可承受的最大投资亏损是？", "不能亏损", "5%以内", "5%-10%", "10%-30%", "30%以上" },
			{ "您的投资目的是？", "保本", "稳定收益", "较高收益", "高收益", "追求最大收益" },
			{ "您用于投资的资金占家庭资产的比例是？", "10%以下", "10%-25%", "25%-50%", "50%-75%", "75%以上" } };

	/** the product questionnaire (CommodityBook.QUESTIONNAIRE) */
	private static final String[][] PRODUCT_QUESTIONS = {
			{ "您是否了解账户商品的价格随国际市场波动？", "完全不了解", "了解一些", "基本了解", "比较了解", "非常了解" },
			{ "您是否了解做空交易需占用保证金？", "完全不了解", "了解一些", "基本了解", "比较了解", "非常了解" },
			{ "您计划投入账户商品的资金占金融资产的比例是？", "5%以下", "5%-10%", "10%-20%", "20%-30%", "30%以上" } };

	/** the questions of the questionnaire RES_ID: the product questionnaire's, else the risk evaluation's */
	private static String[][] questionsOf(Tx tx) {
		return CommodityBook.QUESTIONNAIRE.equals(tx.param("RES_ID", "1")) ? PRODUCT_QUESTIONS : QUESTIONS;
	}

	private static Object questions(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (String[] q : questionsOf(tx)) {
			Map<String, Object> o = FxHandler.result();
			o.put("SUBJ_TITLE", q[0]);
			o.put("SUBJ_MODE", "1");
			for (int i = 1; i <= 5; i++) {
				o.put("OPT_COMMENT" + i, q[i]);
			}
			list.add(o);
		}
		Map<String, Object> r = FxHandler.result();
		r.put("RES_ID", tx.param("RES_ID", "1"));
		r.put("Array_MCT039", list);
		return r;
	}

	private static Object evaluate(Tx tx) throws TxError {
		CommodityBook.Customer c = cc(tx);
		String answer = tx.require("LEV_ANSWER", "请完成全部题目");
		String[] answers = answer.split(";");
		String[][] questions = questionsOf(tx);
		boolean product = questions == PRODUCT_QUESTIONS;
		if (answers.length < questions.length) {
			throw new TxError("A0301EM00033", "请完成全部题目");
		}
		int score = 0;
		for (String a : answers) {
			String t = a.trim();
			if (t.length() != 1 || t.charAt(0) < 'A' || t.charAt(0) > 'E') {
				throw new TxError("A0301EM00034", "答案不正确");
			}
			score += (t.charAt(0) - 'A' + 1) * 20 / questions.length;
		}
		String level = score < 40 ? "保守型" : score < 60 ? "稳健型" : score < 80 ? "平衡型" : "进取型";
		synchronized (lock(tx)) {
			if (product) {
				// the questionnaire done: only the evaluation may still be due
				c.evaluation = "03".equals(c.evaluation) ? "01" : "00";
			} else {
				c.score = String.valueOf(score);
				c.level = level;
				c.evaluation = "03".equals(c.evaluation) || "02".equals(c.evaluation) ? "02" : "00";
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("SCORE", String.valueOf(score));
		r.put("LEV_RESULT", level);
		r.put("LEV_EXPDATE", String.valueOf(Integer.parseInt(FxData.todayKey().substring(0, 4)) + 1)
				+ FxData.todayKey().substring(4));
		r.put("EVLT_FLAG", c.evaluation);
		r.put("QRSRCH_ID", tx.param("RES_ID", ""));
		return r;
	}

	private static Object sign(Tx tx) throws TxError {
		CommodityBook.Customer c = cc(tx);
		if ("00".equals(c.signStat)) {
			throw new TxError("A0301EM00026", "您已签约账户商品交易，无需重复签约");
		}
		if (!"00".equals(c.evaluation)) {
			throw new TxError("A0301EM00027", "请先完成风险测评");
		}
		BankData.Account acc = FxHandler.debitAccount(tx, tx.param("ACCT_NO"));
		String mobile = tx.require("MOBILE", "请输入手机号码");
		SmsHandler.checkForTransaction(tx, "TRNSMS", tx.param("SMSCODE_1"));
		synchronized (lock(tx)) {
			c.signStat = "00";
			c.acctNo = acc.accNo;
			c.mobile = mobile;
			c.signDate = FxData.todayKey();
			c.branch = tx.param("SIGN_BRANCH_NO", acc.branchCode);
			if (c.margins.isEmpty()) {
				c.margins.put("CNY/C", BankData.money("0"));
				c.margins.put("USD/C", BankData.money("0"));
				c.margins.put("USD/T", BankData.money("0"));
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("ACCT_NO", c.acctNo);
		r.put("MOBILE", c.mobile);
		r.put("SIGN_STAT", c.signStat);
		r.put("SIGN_DATE", c.signDate);
		return r;
	}

	private static Object cancelSign(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		SmsHandler.checkForTransaction(tx, "TRNSMS", tx.param("SMSCODE_1"));
		synchronized (lock(tx)) {
			for (CommodityBook.Position p : c.positions) {
				if (p.amount.signum() > 0) {
					throw new TxError("A0301EM00028", "您还有未平仓的持仓，不能解约");
				}
			}
			for (BigDecimal m : c.margins.values()) {
				if (m.signum() > 0) {
					throw new TxError("A0301EM00029", "请先将保证金转出后再解约");
				}
			}
			c.signStat = "01";
		}
		Map<String, Object> r = FxHandler.result();
		r.put("ACCT_NO", c.acctNo);
		r.put("SIGN_STAT", c.signStat);
		return r;
	}

	private static Object changeSign(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		String oldAcc = tx.require("OLD_ACCT_NO", "原签约账户不能为空");
		if (!oldAcc.equals(c.acctNo)) {
			throw new TxError("A0301EM00035", "原签约账户不正确");
		}
		String newAcc = tx.param("NEW_ACCT_NO", "");
		String newMobile = tx.param("NEW_MOBILE", "");
		if ((newAcc.isEmpty() || newAcc.equals(c.acctNo)) && (newMobile.isEmpty() || newMobile.equals(c.mobile))) {
			throw new TxError("A0301EM00036", "签约信息没有变更");
		}
		if (!newMobile.isEmpty() && !newMobile.matches("1\\d{10}")) {
			throw new TxError("A0301EM00037", "手机号码格式不正确");
		}
		String acc = newAcc.isEmpty() ? c.acctNo : FxHandler.debitAccount(tx, newAcc).accNo;
		SmsHandler.checkForTransaction(tx, "TRNSMS", tx.param("SMSCODE_1"));
		Map<String, Object> r = FxHandler.result();
		synchronized (lock(tx)) {
			r.put("OLD_ACCT_NO", c.acctNo);
			r.put("OLD_MOBILE", c.mobile);
			c.acctNo = acc;
			if (!newMobile.isEmpty()) {
				c.mobile = newMobile;
			}
			r.put("NEW_ACCT_NO", c.acctNo);
			r.put("NEW_MOBILE", c.mobile);
		}
		return r;
	}

	// ------------------------------------------------------------------ margin

	private static BigDecimal positionMargin(CommodityBook.Customer c, String code) {
		BigDecimal frozen = BigDecimal.ZERO;
		for (CommodityBook.Position p : c.positions) {
			if ("S".equals(p.ls) && CommodityBook.marginCode(p.variety).equals(code)) {
				frozen = frozen.add(p.amount.multiply(p.cost).multiply(CommodityBook.SHORT_MARGIN));
			}
		}
		return frozen.setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal shortProfit(CommodityBook.Customer c, String code) {
		BigDecimal pl = BigDecimal.ZERO;
		for (CommodityBook.Position p : c.positions) {
			if ("S".equals(p.ls) && CommodityBook.marginCode(p.variety).equals(code)) {
				pl = pl.add(p.cost.subtract(BigDecimal.valueOf(quote(p.variety).ask)).multiply(p.amount));
			}
		}
		return pl.setScale(2, RoundingMode.HALF_UP);
	}

	private static Object margins(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		String only = tx.param("MARGIN_ACCT_CODE", "9");
		List<Object> list = new ArrayList<Object>();
		synchronized (lock(tx)) {
			for (Map.Entry<String, BigDecimal> e : c.margins.entrySet()) {
				if (!matches(only, e.getKey())) {
					continue;
				}
				BigDecimal frozen = positionMargin(c, e.getKey());
				BigDecimal pl = shortProfit(c, e.getKey());
				Map<String, Object> o = FxHandler.result();
				o.put("MARGIN_ACCT_CODE", e.getKey());
				o.put("MARGIN_TOTAL_BAL", FxHandler.plain(e.getValue(), 2));
				o.put("MARGIN_BAL", FxHandler.plain(e.getValue().subtract(frozen), 2));
				o.put("POSI_MARGIN_FROZ_BAL", FxHandler.plain(frozen, 2));
				o.put("ENTR_MARGIN_FROZ_BAL", "0.00");
				o.put("PL_BAL", FxHandler.plain(pl, 2));
				o.put("CLOSE_DEBT", "0.00");
				o.put("WAIT_TRANS_BAL", "0.00");
				o.put("MARGIN_RATE", frozen.signum() == 0 ? "0.00"
						: FxHandler.plain(e.getValue().add(pl).multiply(new BigDecimal("100")).divide(frozen, 2,
								RoundingMode.HALF_UP), 2));
				list.add(o);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("ACCT_NO", c.acctNo);
		r.put("TOTAL_NUM", String.valueOf(list.size()));
		r.put("Array_MCT502", list);
		return r;
	}

	private static Object moveMargin(Tx tx, boolean in) throws TxError {
		CommodityBook.Customer c = signed(tx);
		String code = tx.require("MARGIN_ACCT_CODE", "请选择保证金账户");
		BigDecimal amount = FxHandler.positive(tx, "TRANS_BAL", in ? "请输入转入金额" : "请输入转出金额");
		BankData.Account acc = tx.account(c.acctNo);
		synchronized (lock(tx)) {
			BigDecimal bal = c.margins.get(code);
			if (bal == null) {
				throw new TxError("A0301EM00038", "保证金账户不存在");
			}
			BigDecimal rmb = code.startsWith("CNY") ? amount
					: amount.multiply(BigDecimal.valueOf(FxData.middleRate(FxData.currency("USD"), FxData.RMB)))
							.setScale(2, RoundingMode.HALF_UP);
			if (in) {
				tx.bank().transfer(acc, null, rmb, "账户商品保证金转入", "保证金账户");
				c.margins.put(code, bal.add(amount));
			} else {
				BigDecimal free = bal.subtract(positionMargin(c, code));
				if (free.compareTo(amount) < 0) {
					throw new TxError("A0301EM00039", "保证金可转出余额不足，可转出" + FxHandler.plain(free, 2));
				}
				c.margins.put(code, bal.subtract(amount));
				tx.bank().credit(acc, rmb, "账户商品保证金转出", "保证金账户");
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("ACCT_NO", c.acctNo);
		r.put("MARGIN_ACCT_CODE", code);
		r.put("TRANS_BAL", FxHandler.plain(amount, 2));
		r.put("MARGIN_TOTAL_BAL", FxHandler.plain(c.margins.get(code), 2));
		return r;
	}

	// ------------------------------------------------------------------ positions and trading

	private static Map<String, Object> describePosition(CommodityBook.Position p) {
		QuoteMarket.Quote q = quote(p.variety);
		double now = "L".equals(p.ls) ? q.bid : q.ask;
		BigDecimal pl = BigDecimal.valueOf(now).subtract(p.cost).multiply(p.amount);
		if ("S".equals(p.ls)) {
			pl = pl.negate();
		}
		Map<String, Object> o = FxHandler.result();
		o.put("VARIETY_CODE", p.variety.code);
		o.put("VARIETY_NAME", p.variety.name);
		o.put("LS_FLAG", p.ls);
		o.put("MCTS_POSI_AMOUT", FxHandler.plain(p.amount, 0));
		o.put("MCTS_AVAIL_POSI_AMOUT", FxHandler.plain(p.available(), 0));
		o.put("MCTS_C_FROZEN_AMOUT", FxHandler.plain(p.frozen, 0));
		o.put("MCTS_POSI_COST_PRICE", price(p.variety, p.cost.doubleValue()));
		o.put("PL_BAL", FxHandler.plain(pl, 2));
		o.put("SWAP_FLAG", "1");
		o.put("WEIGHT_UNIT", p.variety.unit);
		o.put("SWAP_IN_VARIETY_CODE", swapTarget(p.variety).code);
		o.put("SWAP_IN_VARIETY_NAME", swapTarget(p.variety).name);
		return o;
	}

	private static Object positions(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		String m = tx.param("MERCHANDISE_CODE", "9");
		String v = tx.param("VARIETY_CODE", "9");
		String ls = tx.param("LS_FLAG", "9");
		List<Object> list = new ArrayList<Object>();
		synchronized (lock(tx)) {
			for (CommodityBook.Position p : c.positions) {
				if (p.amount.signum() > 0 && matches(m, p.variety.merchandise()) && matches(v, p.variety.code)
						&& matches(ls, p.ls)) {
					list.add(describePosition(p));
				}
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("ACCT_NO", c.acctNo);
		r.put("TOTAL_NUM", String.valueOf(list.size()));
		r.put("Array_MCT506", list);
		return r;
	}

	private static Object available(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		CommodityBook.Variety v = variety(tx, "VARIETY_CODE");
		String ls = ls(tx);
		BigDecimal p = FxHandler.positive(tx, "MCTS_ENTR_PRICE_IN", "请输入价格");
		BigDecimal max;
		synchronized (lock(tx)) {
			if ("L".equals(ls)) {
				BigDecimal rmbPerUnit = toRmb(v, p);
				max = tx.account(c.acctNo).usable().divide(rmbPerUnit, 0, RoundingMode.DOWN);
			} else {
				String code = CommodityBook.marginCode(v);
				BigDecimal free = c.margins.get(code).subtract(positionMargin(c, code));
				max = free.divide(p.multiply(CommodityBook.SHORT_MARGIN), 0, RoundingMode.DOWN);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("VARIETY_CODE", v.code);
		r.put("MCTS_AVAIL_AMOUT", FxHandler.plain(max.max(BigDecimal.ZERO), 0));
		return r;
	}

	private static Object spread(Tx tx) throws TxError {
		signed(tx);
		CommodityBook.Variety v = CommodityBook.variety(tx.param("VARIETY_CODE", ""));
		BigDecimal amount = amount(tx, "ENTR_AMOUT");
		double spread = v == null ? 0.0 : QuoteMarket.instrument(v.code).spread / 2;
		Map<String, Object> r = FxHandler.result();
		r.put("BANK_DISCOUNT_SPREAD", FxHandler.plain(BigDecimal.valueOf(spread).multiply(amount), 2));
		return r;
	}

	/** opens or closes amount at price; returns the money moved (RMB for longs, margin currency for shorts) */
	private static BigDecimal execute(Tx tx, CommodityBook.Customer c, CommodityBook.Variety v, String oc, String ls,
			BigDecimal amount, BigDecimal price) throws TxError {
		CommodityBook.Position p = c.position(v, ls);
		BigDecimal value = price.multiply(amount).setScale(2, RoundingMode.HALF_UP);
		BankData.Account acc = tx.account(c.acctNo);
		String marginCode = CommodityBook.marginCode(v);
		if ("O".equals(oc)) {
			if ("L".equals(ls)) {
				tx.bank().transfer(acc, null, toRmb(v, value), "账户商品买入" + v.name, "账户商品");
			} else {
				BigDecimal need = value.multiply(CommodityBook.SHORT_MARGIN);
				BigDecimal free = c.margins.get(marginCode).subtract(positionMargin(c, marginCode));
				if (free.compareTo(need) < 0) {
					throw new TxError("A0301EM00040", "保证金可用余额不足");
				}
			}
			BigDecimal total = p.cost.multiply(p.amount).add(value);
			p.amount = p.amount.add(amount);
			p.cost = total.divide(p.amount, 4, RoundingMode.HALF_UP);
		} else if ("C".equals(oc)) {
			if (p.available().compareTo(amount) < 0) {
				throw new TxError("A0301EM00041", "可平仓数量不足，可平" + FxHandler.plain(p.available(), 0));
			}
			if ("L".equals(ls)) {
				tx.bank().credit(acc, toRmb(v, value), "账户商品卖出" + v.name, "账户商品");
			} else {
				BigDecimal pl = p.cost.subtract(price).multiply(amount).setScale(2, RoundingMode.HALF_UP);
				c.margins.put(marginCode, c.margins.get(marginCode).add(pl));
			}
			p.amount = p.amount.subtract(amount);
		} else {
			throw new TxError("A0301EM00042", "开平仓标志不正确");
		}
		return value;
	}

	private static Object trade(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		CommodityBook.Variety v = variety(tx, "VARIETY_CODE");
		String ls = ls(tx);
		String oc = tx.require("OC_FLAG", "开平仓标志不能为空");
		BigDecimal amount = amount(tx, "ENTR_AMOUT");
		QuoteMarket.Quote q = quote(v);
		boolean buying = "O".equals(oc) == "L".equals(ls);
		BigDecimal price = BigDecimal.valueOf(buying ? q.ask : q.bid);
		BigDecimal value;
		synchronized (lock(tx)) {
			value = execute(tx, c, v, oc, ls, amount, price);
			c.deals.add(new CommodityBook.Deal(nextId(tx, "MT"), v, oc, ls, "R", amount, price, value));
		}
		Map<String, Object> r = FxHandler.result();
		r.put("MCTS_MATCH_PRICE", price(v, price.doubleValue()));
		r.put("TOTAL_BAL", FxHandler.plain(value, 2));
		r.put("CURRENCY", v.currency);
		return r;
	}

	private static String nextId(Tx tx, String prefix) {
		return FxHandler.data(tx).commodity.nextId(prefix);
	}

	/** places an entrusted order; a closing one freezes the position's amount */
	private static Object entrust(Tx tx, String pl, String priceName) throws TxError {
		CommodityBook.Customer c = signed(tx);
		CommodityBook.Variety v = variety(tx, "VARIETY_CODE");
		String ls = ls(tx);
		String oc = tx.require("OC_FLAG", "开平仓标志不能为空");
		BigDecimal amount = amount(tx, "ENTR_AMOUT");
		String name = priceName != null ? priceName : "P".equals(pl) ? "MCTS_ENTR_P_PRICE" : "MCTS_ENTR_L_PRICE";
		BigDecimal price = FxHandler.positive(tx, name, "P".equals(pl) ? "请输入获利价格" : "L".equals(pl) ? "请输入止损价格" : "请输入委托价格");
		CommodityBook.Entrust e;
		synchronized (lock(tx)) {
			if ("C".equals(oc)) {
				CommodityBook.Position p = c.position(v, ls);
				if (p.available().compareTo(amount) < 0) {
					throw new TxError("A0301EM00041", "可平仓数量不足，可平" + FxHandler.plain(p.available(), 0));
				}
				p.frozen = p.frozen.add(amount);
			}
			e = new CommodityBook.Entrust(nextId(tx, "ET"), v, oc, ls, pl, amount, price,
					tx.param("ENTR_PERIOD_CODE", "0"), tx.param("ORIG_ENTR_ID", ""));
			c.entrusts.add(e);
		}
		Map<String, Object> r = FxHandler.result();
		r.put("ENTR_ID", e.id);
		r.put("ENTR_TIME", e.time);
		return r;
	}

	private static Object append(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		String orig = tx.require("ORIG_ENTR_ID", "请选择原委托");
		if (c.entrust(orig) == null) {
			throw new TxError("A0301EM00043", "原委托不存在");
		}
		String pl = tx.param("PL_FLAG", "P");
		String p = tx.param("MCTS_ENTR_P_PRICE", "0");
		return entrust(tx, pl, !"0".equals(p) && !p.isEmpty() ? "MCTS_ENTR_P_PRICE" : "MCTS_ENTR_L_PRICE");
	}

	private static Object cancelEntrust(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		String id = tx.require("ENTR_ID", "请选择委托");
		synchronized (lock(tx)) {
			CommodityBook.Entrust e = c.entrust(id);
			if (e == null || !"1".equals(e.status)) {
				throw new TxError("A0301EM00044", "委托不存在或已不能撤销");
			}
			e.status = "3";
			if ("C".equals(e.oc)) {
				CommodityBook.Position p = c.position(e.variety, e.ls);
				p.frozen = p.frozen.subtract(e.amount).max(BigDecimal.ZERO);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("ENTR_ID", id);
		return r;
	}

	/** does the entrusted orders the market has reached */
	private static void settle(Tx tx, CommodityBook.Customer c) throws TxError {
		for (CommodityBook.Entrust e : c.entrusts) {
			if (!"1".equals(e.status)) {
				continue;
			}
			QuoteMarket.Quote q = quote(e.variety);
			boolean buying = "O".equals(e.oc) == "L".equals(e.ls);
			double market = buying ? q.ask : q.bid;
			boolean reached;
			if ("P".equals(e.pl)) {
				reached = buying ? market <= e.price.doubleValue() : market >= e.price.doubleValue();
			} else if ("L".equals(e.pl)) {
				reached = buying ? market >= e.price.doubleValue() : market <= e.price.doubleValue();
			} else {
				reached = buying ? market <= e.price.doubleValue() : market >= e.price.doubleValue();
			}
			if (!reached) {
				continue;
			}
			try {
				if ("C".equals(e.oc)) {
					CommodityBook.Position p = c.position(e.variety, e.ls);
					p.frozen = p.frozen.subtract(e.amount).max(BigDecimal.ZERO);
				}
				BigDecimal value = execute(tx, c, e.variety, e.oc, e.ls, e.amount, e.price);
				e.status = "2";
				c.deals.add(new CommodityBook.Deal(nextId(tx, "MT"), e.variety, e.oc, e.ls, entrType(e), e.amount, e.price, value));
			} catch (TxError refused) {
				e.status = "3";
			}
		}
	}

	/** an entrusted order's kind: A added to another, else G (ordinary) */
	private static String entrType(CommodityBook.Entrust e) {
		return e.origId.isEmpty() ? "G" : "A";
	}

	private static Object entrusts(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		String m = tx.param("MERCHANDISE_CODE", "9");
		String v = tx.param("VARIETY_CODE", "9");
		String stat = tx.param("ENTR_STAT", "9");
		String type = tx.param("ENTR_TYPE", "9");
		List<Object> list = new ArrayList<Object>();
		synchronized (lock(tx)) {
			settle(tx, c);
			for (int i = c.entrusts.size() - 1; i >= 0; i--) {
				CommodityBook.Entrust e = c.entrusts.get(i);
				if (!matches(m, e.variety.merchandise()) || !matches(v, e.variety.code) || !matches(stat, e.status)
						|| !matches(type, entrType(e))) {
					continue;
				}
				Map<String, Object> o = FxHandler.result();
				o.put("ENTR_ID", e.id);
				o.put("VARIETY_CODE", e.variety.code);
				o.put("VARIETY_NAME", e.variety.name);
				o.put("OC_FLAG", e.oc);
				o.put("LS_FLAG", e.ls);
				o.put("PL_FLAG", e.pl);
				o.put("ENTR_TYPE", entrType(e));
				o.put("MCTS_ENTR_AMOUT", FxHandler.plain(e.amount, 0));
				o.put("MCTS_ENTR_PRICE", price(e.variety, e.price.doubleValue()));
				o.put("ENTR_STAT", e.status);
				o.put("ENTR_TIME", e.time);
				o.put("ENTR_INVALID_TIME", e.period);
				o.put("DEAL_BAL", "2".equals(e.status) ? FxHandler.plain(e.price.multiply(e.amount), 2) : "0.00");
				o.put("ADD_ENTR_FLAG", e.origId.isEmpty() ? "0" : "1");
				o.put("WEIGHT_UNIT", e.variety.unit);
				list.add(o);
			}
		}
		return page(tx, "Array_MCT504", list);
	}

	private static Map<String, Object> page(Tx tx, String group, List<Object> list) {
		int size = Math.max(1, FxHandler.intParam(tx, "INQUIRE_NUM", 10));
		int pageNo = Math.max(1, FxHandler.intParam(tx, "CUR_PAGE_NO", 1));
		Map<String, Object> r = FxHandler.result();
		r.put("TOTAL_NUM", String.valueOf(list.size()));
		r.put("CUR_PAGE_NO", String.valueOf(pageNo));
		r.put("TOT_PAGE_NUM", String.valueOf(FxHandler.pages(list.size(), size)));
		r.put(group, new ArrayList<Object>(FxHandler.page(list, pageNo, size)));
		return r;
	}

	private static Object deals(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		String m = tx.param("MERCHANDISE_CODE", "9");
		String v = tx.param("VARIETY_CODE", "9");
		String oc = tx.param("OC_FLAG", "9");
		String ls = tx.param("LS_FLAG", "9");
		String type = tx.param("ENTR_TYPE", "9");
		String from = tx.param("MATCH_START_DATE", "");
		String to = tx.param("MATCH_END_DATE", "");
		if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) {
			throw new TxError("A0301EM00045", "开始日期不能晚于结束日期");
		}
		List<Object> list = new ArrayList<Object>();
		synchronized (lock(tx)) {
			settle(tx, c);
			for (int i = c.deals.size() - 1; i >= 0; i--) {
				CommodityBook.Deal d = c.deals.get(i);
				String day = d.time.substring(0, 8);
				if (!matches(m, d.variety.merchandise()) || !matches(v, d.variety.code) || !matches(oc, d.oc)
						|| !matches(ls, d.ls) || !matches(type, d.entrType) || !from.isEmpty() && day.compareTo(from) < 0
						|| !to.isEmpty() && day.compareTo(to) > 0) {
					continue;
				}
				Map<String, Object> o = FxHandler.result();
				o.put("MATCH_ID", d.id);
				o.put("VARIETY_CODE", d.variety.code);
				o.put("VARIETY_NAME", d.variety.name);
				o.put("OC_FLAG", d.oc);
				o.put("LS_FLAG", d.ls);
				o.put("PL_FLAG", "");
				o.put("ENTR_TYPE", d.entrType);
				o.put("MCTS_ENTR_AMOUT", FxHandler.plain(d.amount, 0));
				o.put("MCTS_ENTR_PRICE", price(d.variety, d.price.doubleValue()));
				o.put("MCTS_MATCH_PRICE", price(d.variety, d.price.doubleValue()));
				o.put("MATCH_TIME", d.time);
				o.put("DEAL_BAL", FxHandler.plain(d.money, 2));
				o.put("BANK_DISCOUNT_SPREAD", "0.00");
				o.put("SWAP_TYPE", "");
				o.put("SWAP_TRANS_TYPE", "");
				o.put("SWAP_SPREAD", "0.00");
				o.put("SWAP_RETURN_BAL", "0.00");
				o.put("WEIGHT_UNIT", d.variety.unit);
				list.add(o);
			}
		}
		return page(tx, "Array_MCT505", list);
	}

	private static Object contracts(Tx tx) throws TxError {
		signed(tx);
		String m = tx.param("MERCHANDISE_CODE", "9");
		List<Object> list = new ArrayList<Object>();
		for (CommodityBook.Variety v : CommodityBook.VARIETIES) {
			if (!matches(m, v.merchandise())) {
				continue;
			}
			Map<String, Object> o = FxHandler.result();
			o.put("VARIETY_CODE", v.code);
			o.put("VARIETY_NAME", v.name);
			o.put("START_DATE", v.start);
			o.put("END_DATE", v.end);
			o.put("SWAP_DATE", v.end.substring(0, 6) + "20");
			o.put("SETTLE_DATE", v.end);
			list.add(o);
		}
		return page(tx, "Array_MCT507", list);
	}

	// ------------------------------------------------------------------ swaps

	/** the variety a position of v rolls into: the other one of its merchandise, else itself */
	private static CommodityBook.Variety swapTarget(CommodityBook.Variety v) {
		for (CommodityBook.Variety o : CommodityBook.VARIETIES) {
			if (o != v && o.merchandise().equals(v.merchandise())) {
				return o;
			}
		}
		return v;
	}

	private static Object swapTrial(Tx tx) throws TxError {
		signed(tx);
		CommodityBook.Variety v = variety(tx, "VARIETY_CODE");
		String ls = ls(tx);
		BigDecimal out = amount(tx, "SWAP_OUT_AMOUT");
		CommodityBook.Variety target = swapTarget(v);
		QuoteMarket.Quote qo = quote(v);
		QuoteMarket.Quote qi = quote(target);
		double outPrice = "L".equals(ls) ? qo.bid : qo.ask;
		double inPrice = "L".equals(ls) ? qi.ask : qi.bid;
		BigDecimal inAmount = BigDecimal.valueOf(outPrice).multiply(out).divide(BigDecimal.valueOf(inPrice), 0,
				RoundingMode.DOWN);
		BigDecimal returned = BigDecimal.valueOf(outPrice).multiply(out)
				.subtract(BigDecimal.valueOf(inPrice).multiply(inAmount)).setScale(2, RoundingMode.HALF_UP);
		Map<String, Object> r = FxHandler.result();
		r.put("VARIETY_CODE", target.code);
		r.put("VARIETY_NAME", target.name);
		r.put("SWAP_IN_PRICE", price(target, inPrice));
		r.put("SWAP_IN_AMOUT_OUT", FxHandler.plain(inAmount, 0));
		r.put("SWAP_OUT_SPREAD", price(v, QuoteMarket.instrument(v.code).spread));
		r.put("SWAP_IN_SPREAD", price(target, QuoteMarket.instrument(target.code).spread));
		r.put("SWAP_OUT_BANK_SPREAD", price(v, QuoteMarket.instrument(v.code).spread / 2));
		r.put("SWAP_IN_BANK_SPREAD", price(target, QuoteMarket.instrument(target.code).spread / 2));
		r.put("SWAP_DISCOUNT_BAL", "0.00");
		r.put("BANK_DISCOUNT_BAL", "0.00");
		r.put("SWAP_RETURN_BAL", FxHandler.plain(returned, 2));
		return r;
	}

	private static Object swap(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		CommodityBook.Variety v = variety(tx, "SWAP_O_VARIETY_CODE");
		CommodityBook.Variety target = variety(tx, "SWAP_IN_VARIETY_CODE");
		String ls = ls(tx);
		BigDecimal out = amount(tx, "ENTR_AMOUT");
		Map<String, Object> trial;
		synchronized (lock(tx)) {
			CommodityBook.Position p = c.position(v, ls);
			if (p.available().compareTo(out) < 0) {
				throw new TxError("A0301EM00041", "可转期数量不足，可转" + FxHandler.plain(p.available(), 0));
			}
			QuoteMarket.Quote qo = quote(v);
			QuoteMarket.Quote qi = quote(target);
			BigDecimal outPrice = BigDecimal.valueOf("L".equals(ls) ? qo.bid : qo.ask);
			BigDecimal inPrice = BigDecimal.valueOf("L".equals(ls) ? qi.ask : qi.bid);
			BigDecimal inAmount = outPrice.multiply(out).divide(inPrice, 0, RoundingMode.DOWN);
			if (inAmount.signum() == 0) {
				throw new TxError("A0301EM00046", "转期数量过小");
			}
			BigDecimal cost = p.cost;
			p.amount = p.amount.subtract(out);
			CommodityBook.Position q = c.position(target, ls);
			BigDecimal total = q.cost.multiply(q.amount).add(inPrice.multiply(inAmount));
			q.amount = q.amount.add(inAmount);
			q.cost = total.divide(q.amount, 4, RoundingMode.HALF_UP);
			c.deals.add(new CommodityBook.Deal(nextId(tx, "MT"), v, "C", ls, "W", out, outPrice, outPrice.multiply(out)));
			c.deals.add(new CommodityBook.Deal(nextId(tx, "MT"), target, "O", ls, "W", inAmount, inPrice,
					inPrice.multiply(inAmount)));
			trial = FxHandler.result();
			trial.put("SWAP_IN_PRICE", price(target, inPrice.doubleValue()));
			trial.put("SWAP_IN_AMOUT_OUT", FxHandler.plain(inAmount, 0));
			trial.put("SWAP_DISCOUNT_BAL", "0.00");
			trial.put("SWAP_RETURN_BAL", FxHandler.plain(
					outPrice.multiply(out).subtract(inPrice.multiply(inAmount)).setScale(2, RoundingMode.HALF_UP), 2));
			trial.put("ORIG_COST_PRICE", price(v, cost.doubleValue()));
		}
		return trial;
	}

	private static Object autoSwaps(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		String m = tx.param("MERCHANDISE_CODE", "9");
		List<Object> list = new ArrayList<Object>();
		synchronized (lock(tx)) {
			for (CommodityBook.Variety v : CommodityBook.VARIETIES) {
				CommodityBook.Variety target = swapTarget(v);
				if (target == v || !matches(m, v.merchandise())) {
					continue;
				}
				String type = c.autoSwaps.get(v.code);
				Map<String, Object> o = FxHandler.result();
				o.put("PRODUCT_CODE", v.code);
				o.put("PRODUCT_NAME", v.name + "自动转期");
				o.put("SWAP_OUT_VARIETY_CODE", v.code);
				o.put("SWAP_OUT_VARIETY_NAME", v.name);
				o.put("SWAP_IN_VARIETY_CODE", target.code);
				o.put("SWAP_IN_VARIETY_NAME", target.name);
				o.put("SWAP_TYPE", type == null ? "00" : type);
				// 0 set (the list offers to change or cancel it), 1 not set
				o.put("SWAP_STAT", type == null ? "1" : "0");
				o.put("SWAP_DATE", v.end.substring(0, 6) + "20");
				list.add(o);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("ACCT_NO", c.acctNo);
		r.put("TOTAL_NUM", String.valueOf(list.size()));
		r.put("Array_MCT509", list);
		return r;
	}

	private static Object setAutoSwap(Tx tx) throws TxError {
		CommodityBook.Customer c = signed(tx);
		CommodityBook.Variety v = variety(tx, "PRODUCT_CODE");
		String op = tx.require("OPER_TYPE", "操作类型不能为空");
		String type = tx.param("SWAP_TYPE", "00");
		synchronized (lock(tx)) {
			if ("00".equals(op)) {
				c.autoSwaps.put(v.code, type);
			} else if ("01".equals(op)) {
				if (c.autoSwaps.remove(v.code) == null) {
					throw new TxError("A0301EM00047", "该产品未设置自动转期");
				}
			} else {
				throw new TxError("A0301EM00048", "操作类型不正确");
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("PRODUCT_CODE", v.code);
		r.put("SWAP_STAT", "00".equals(op) ? "0" : "1");
		return r;
	}
}
