package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.bank.BankData;
import standin.bank.FxData;
import standin.bank.Json;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;
import standin.quote.QuoteMarket;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * FX trading (外汇买卖) between the foreign-currency sub-accounts of a debit card:
 * NP0031 the currencies (curType, Chinese and English name); NFOC01 follow / unfollow a product
 * (product_type, product_code, operation 0 follow 1 unfollow), NFOC02 the followed products of a
 * type, NFOC03 whether one is followed; NX0004 the cards that trade FX, NX0005 a card's
 * sub-accounts, NX0009 the tradable currencies, NX0006 the rates of a pair (purv_btmp
 * "USD/JPY"), NX0007 the quote for a trade (TRADEDIR 0 buy AMOUNT of BUYCURFLAG paying
 * SELLCURFLAG, 1 sell AMOUNT of SELLCURFLAG for BUYCURFLAG; TRADETYPE 1 a pending order at
 * ENTRUSTPRICE), NX0008 the trade at that quote (TRADINGNO) or the pending order placed;
 * SE3207 / SE3208 the deals and orders of a card (ENTRUSTTYPE "" all, 1 entrusted, Y done,
 * 0 cancelled; TIME_FLAG 0 today, 1 this week, 2 a month, 3 three months, "" START_DATE..END_DATE).
 * SMM321 the btwap trade's first page (the cards and their sub-accounts' balances).
 * A pending order is done when the market reaches its price. The board's list and a pair's trend
 * are data files (/mbs_web/invest_fexchange_clientList8.do, invest_metal_marketTrendInfo8.do); an
 * order's detail is the page exQuery_detail.wml, showing the row's values the app sets on it.
 */
final class FxTrade {

	private FxTrade() {
	}

	static void register(FxHandler h) {
		h.code("NP0031", false, FxTrade::currencies);
		h.code("NFOC01", true, FxTrade::follow);
		h.code("NFOC02", true, FxTrade::followed);
		h.code("NFOC03", true, FxTrade::followStatus);
		h.code("NX0004", true, FxTrade::cards);
		h.code("NX0005", true, FxTrade::subAccounts);
		h.code("NX0009", true, FxTrade::tradable);
		h.code("NX0006", true, FxTrade::pairRates);
		h.code("NX0007", true, FxTrade::quote);
		h.code("NX0008", true, FxTrade::trade);
		h.code("SE3207", true, tx -> deals(tx, tx.param("ACC_NO", "")));
		h.code("SE3208", true, tx -> deals(tx, tx.param("ACC_NO", "").split("\\|")[0]));
		h.code("SMM321", true, FxTrade::tradePage);
		h.dataFile("/mbs_web/invest_fexchange_clientList8.do", (data, fields) -> board());
		h.dataFile("/mbs_web/invest_metal_marketTrendInfo8.do", (data, fields) -> trend(fields));
		h.dataFile("/cmccb/client/NEWUI/invest/foreign_exchange/exQuery_detail.wml", (data, fields) -> dealPage());
	}

	/** an order's or deal's detail page, from the values of the row the app sets on it */
	static String dealPage() {
		String[][] rows = { { "合约号", "contractNo" }, { "交易类型", "transPDesc" }, { "买入币种", "buyCurFlag" },
				{ "买入金额", "buyPrice" }, { "卖出币种", "sellCurFlag" }, { "卖出金额", "sellPrice" },
				{ "委托汇率", "posRate" }, { "参考汇率", "refRate" }, { "委托时间", "entrustTime" }, { "状态", "statusDesc" } };
		StringBuilder body = new StringBuilder();
		for (String[] r : rows) {
			body.append("<p>").append(r[0]).append("：$(").append(r[1]).append(")</p>");
		}
		return WapPage.card("exQueryDetail", null, body + "<anchor type=\"close\" position=\"center\">返回</anchor>").xml;
	}

	private static Object currencies(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (FxData.Currency c : FxData.CURRENCIES) {
			Map<String, Object> m = FxHandler.result();
			m.put("curType", c.flag);
			m.put("curDesCn", c.cn);
			m.put("curDesEn", c.en);
			list.add(m);
		}
		Map<String, Object> result = FxHandler.result();
		result.put("List", list);
		return result;
	}

	// ------------------------------------------------------------------ followed products

	private static Object follow(Tx tx) throws TxError {
		String type = tx.require("product_type", "产品类型不能为空");
		String code = tx.require("product_code", "产品代码不能为空");
		String op = tx.require("operation", "操作类型不能为空");
		Set<String> codes = FxHandler.data(tx).follows(tx.customer(), type);
		String flag;
		synchronized (FxHandler.data(tx)) {
			if ("0".equals(op)) {
				flag = codes.add(code) ? "0" : "2";
			} else if ("1".equals(op)) {
				flag = codes.remove(code) ? "1" : "3";
			} else {
				throw new TxError("FX0005", "操作类型不正确");
			}
		}
		Map<String, Object> result = FxHandler.result();
		result.put("opt_flag", flag);
		return result;
	}

	private static Object followed(Tx tx) throws TxError {
		String type = tx.require("product_type", "产品类型不能为空");
		List<Object> list = new ArrayList<Object>();
		synchronized (FxHandler.data(tx)) {
			for (String code : FxHandler.data(tx).follows(tx.customer(), type)) {
				Map<String, Object> m = FxHandler.result();
				m.put("product_code", code);
				m.put("product_type", type);
				list.add(m);
			}
		}
		Map<String, Object> result = FxHandler.result();
		result.put("total_rec", String.valueOf(list.size()));
		result.put("productList", list);
		return result;
	}

	private static Object followStatus(Tx tx) throws TxError {
		String type = tx.require("product_type", "产品类型不能为空");
		String code = tx.require("product_code", "产品代码不能为空");
		boolean followed;
		synchronized (FxHandler.data(tx)) {
			followed = FxHandler.data(tx).follows(tx.customer(), type).contains(code);
		}
		Map<String, Object> result = FxHandler.result();
		result.put("foc_status", followed ? "1" : "0");
		return result;
	}

	// ------------------------------------------------------------------ cards and balances

	private static Object cards(Tx tx) throws TxError {
		List<Object> list = new ArrayList<Object>();
		String first = "";
		for (BankData.Account a : FxHandler.debitAccounts(tx)) {
			if (first.isEmpty() || a.isDefault) {
				first = a.accNo;
			}
			Map<String, Object> m = FxHandler.result();
			m.put("accNo", a.accNo);
			m.put("accType", a.accType);
			m.put("accBranchCode", a.branchCode);
			m.put("accBBranchCode", a.bBranchCode);
			m.put("accAlias", a.alias);
			list.add(m);
		}
		if (list.isEmpty()) {
			throw new TxError("FX0006", "您没有可进行外汇买卖的账户");
		}
		Map<String, Object> result = FxHandler.result();
		result.put("firstAccNo", first);
		result.put("accList", list);
		return result;
	}

	private static Object subAccounts(Tx tx) throws TxError {
		BankData.Account account = FxHandler.debitAccount(tx, tx.param("accNo"));
		List<Object> list = new ArrayList<Object>();
		for (FxData.SubAccount s : FxHandler.data(tx).subAccounts(tx.customer(), account.accNo)) {
			Map<String, Object> m = FxHandler.result();
			m.put("curType", s.currency.flag);
			m.put("amount", FxHandler.plain(s.balance(), 2));
			m.put("useamt", FxHandler.plain(s.usable(), 2));
			m.put("SUBACCFLAG", s.subNo);
			m.put("subAcccash", s.cash);
			list.add(m);
		}
		Map<String, Object> result = FxHandler.result();
		result.put("accNo", account.accNo);
		result.put("List", list);
		return result;
	}

	private static Object tradable(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (FxData.Currency c : FxData.CURRENCIES) {
			Map<String, Object> m = FxHandler.result();
			m.put("curType", c.iso);
			m.put("curDes", c.cn);
			m.put("curFlag", c.flag);
			list.add(m);
		}
		Map<String, Object> result = FxHandler.result();
		result.put("List", list);
		return result;
	}

	// ------------------------------------------------------------------ rates and trades

	private static FxData.Currency currency(String key, String what) throws TxError {
		FxData.Currency c = FxData.currency(key);
		if (c == null || c == FxData.RMB) {
			throw new TxError("FX0007", what + "币种不正确");
		}
		return c;
	}

	private static Object pairRates(Tx tx) throws TxError {
		String[] pair = tx.require("purv_btmp", "请选择币种").split("/");
		if (pair.length != 2) {
			throw new TxError("FX0007", "币种不正确");
		}
		FxData.Currency a = currency(pair[0], "买入");
		FxData.Currency b = currency(pair[1], "卖出");
		if (a == b) {
			throw new TxError("FX0008", "买入币种与卖出币种不能相同");
		}
		Map<String, Object> result = FxHandler.result();
		result.put("purv_btmp", a.iso + "/" + b.iso);
		result.put("sportESellRate", FxHandler.plain(FxData.rate(a, b, true, "1"), 4));
		result.put("longGSellRate", FxHandler.plain(FxData.rate(a, b, true, "0"), 4));
		result.put("spotEBuyRate", FxHandler.plain(FxData.rate(a, b, false, "1"), 4));
		result.put("longGBuyRate", FxHandler.plain(FxData.rate(a, b, false, "0"), 4));
		result.put("weekCode", weekCode());
		return result;
	}

	/** trading days left in the week as the order validity list reads it: Monday 1 .. Friday 5 */
	private static String weekCode() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY ? "5" : String.valueOf(day - 1);
	}

	/** the request's trade: card, currencies, cash flag, direction, amount, kind */
	private static final class Order {
		BankData.Account account;
		FxData.Currency buy;
		FxData.Currency sell;
		String cash;
		String dir;
		String type;
		BigDecimal amount;
		BigDecimal entrustPrice;
		int validDays;
		/** the rate of one unit of the sold currency in the bought one for a sell, the price of one bought unit for a buy */
		BigDecimal rate;
	}

	private static Order order(Tx tx) throws TxError {
		Order o = new Order();
		o.account = FxHandler.debitAccount(tx, tx.param("ACCNO"));
		o.buy = currency(tx.param("BUYCURFLAG"), "买入");
		o.sell = currency(tx.param("SELLCURFLAG"), "卖出");
		if (o.buy == o.sell) {
			throw new TxError("FX0008", "买入币种与卖出币种不能相同");
		}
		o.cash = tx.param("SUBACCCASH", "1");
		o.dir = tx.param("TRADEDIR", "0");
		o.type = tx.param("TRADETYPE", "0");
		o.amount = FxHandler.positive(tx, "AMOUNT", "0".equals(o.dir) ? "请输入买入金额" : "请输入卖出金额");
		o.rate = "0".equals(o.dir) ? FxData.rate(o.buy, o.sell, true, o.cash) : FxData.rate(o.sell, o.buy, false, o.cash);
		if ("1".equals(o.type)) {
			o.entrustPrice = FxHandler.positive(tx, "ENTRUSTPRICE", "请输入挂单价格");
			o.validDays = FxHandler.intParam(tx, "PORDERVALIDATE", 1);
		}
		return o;
	}

	/** what leaves the account: the bought amount's price for a buy, the amount for a sell */
	private static BigDecimal outgoing(Order o, BigDecimal rate) {
		return "0".equals(o.dir) ? o.amount.multiply(rate).setScale(2, RoundingMode.HALF_UP) : o.amount;
	}

	private static BigDecimal incoming(Order o, BigDecimal rate) {
		return "0".equals(o.dir) ? o.amount : o.amount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
	}

	private static Object quote(Tx tx) throws TxError {
		Order o = order(tx);
		FxData fx = FxHandler.data(tx);
		BigDecimal rate = "1".equals(o.type) ? o.entrustPrice : o.rate;
		BigDecimal out = outgoing(o, rate);
		if (fx.usable(tx.customer(), o.account, o.sell, o.cash).compareTo(out) < 0) {
			throw new TxError("FX0101", "账户" + o.sell.cn + "可用余额不足");
		}
		FxData.QuoteLock lock = fx.lock(rate);
		Map<String, Object> result = FxHandler.result();
		result.put("tradingNo", lock.tradingNo);
		result.put("actQuoteprice", FxHandler.plain(rate, 4));
		result.put("tradeDir", "0".equals(o.dir) ? "买入" : "卖出");
		result.put("sjamount", FxHandler.plain(o.amount, 2));
		result.put("buyCurFlag", o.buy.flag);
		result.put("sellCurFlag", o.sell.flag);
		return result;
	}

	private static Object trade(Tx tx) throws TxError {
		Order o = order(tx);
		FxData fx = FxHandler.data(tx);
		FxData.QuoteLock lock = fx.takeLock(tx.param("TRADINGNO"));
		if (lock == null) {
			throw new TxError("FX0102", "报价已失效，请重新发起交易");
		}
		BankData.Customer c = tx.customer();
		FxData.Deal d;
		if ("1".equals(o.type)) {
			BigDecimal out = outgoing(o, o.entrustPrice);
			fx.freeze(c, o.account.accNo, o.sell, o.cash, out);
			d = fx.newDeal(c, o.account.accNo, "1", o.dir, o.buy, o.sell, o.cash, o.amount, o.entrustPrice, o.validDays);
			d.status = "1";
			d.sellAmount = out;
			d.buyAmount = incoming(o, o.entrustPrice);
			d.rate = o.entrustPrice;
		} else {
			BigDecimal out = outgoing(o, lock.rate);
			BigDecimal in = incoming(o, lock.rate);
			fx.exchange(c, o.account, o.sell, out, o.buy, in, o.cash, "外汇买卖");
			d = fx.newDeal(c, o.account.accNo, "0", o.dir, o.buy, o.sell, o.cash, o.amount, null, 0);
			done(d, out, in, lock.rate);
		}
		Map<String, Object> result = FxHandler.result();
		result.put("tradingNo", d.no);
		result.put("cjdate", d.date);
		result.put("dealPosRate", FxHandler.plain(d.rate, 4));
		result.put("buyCurFlag", o.buy.flag);
		result.put("sellCurFlag", o.sell.flag);
		result.put("jyamount", FxHandler.plain(o.amount, 2));
		result.put("curAmount", FxHandler.plain(fx.usable(c, o.account, o.sell, o.cash), 2));
		return result;
	}

	private static void done(FxData.Deal d, BigDecimal out, BigDecimal in, BigDecimal rate) {
		d.status = "Y";
		d.sellAmount = out;
		d.buyAmount = in;
		d.rate = rate;
		d.dealDate = BankData.today();
		d.dealTime = FxData.nowTime();
	}

	/**
	 * Does the customer's pending orders the market has reached (a buy when the bank's price is
	 * at or below the order's, a sell when at or above) and cancels the expired ones.
	 */
	static void settle(Tx tx) throws TxError {
		FxData fx = FxHandler.data(tx);
		BankData.Customer c = tx.customer();
		String today = BankData.today();
		for (FxData.Deal d : fx.deals(c, null)) {
			if (!"1".equals(d.status)) {
				continue;
			}
			BankData.Account account = tx.bank().findAccount(c, d.accNo);
			boolean buy = "0".equals(d.dir);
			BigDecimal market = buy ? FxData.rate(d.buy, d.sell, true, d.cash) : FxData.rate(d.sell, d.buy, false, d.cash);
			boolean reached = buy ? market.compareTo(d.entrustPrice) <= 0 : market.compareTo(d.entrustPrice) >= 0;
			if (reached) {
				fx.freeze(c, d.accNo, d.sell, d.cash, d.sellAmount.negate());
				fx.exchange(c, account, d.sell, d.sellAmount, d.buy, d.buyAmount, d.cash, "外汇挂单成交");
				done(d, d.sellAmount, d.buyAmount, d.entrustPrice);
			} else if (daysBetween(d.date, today) >= d.validDays) {
				fx.freeze(c, d.accNo, d.sell, d.cash, d.sellAmount.negate());
				d.status = "0";
			}
		}
	}

	private static int daysBetween(String from, String to) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			return (int) ((f.parse(to).getTime() - f.parse(from).getTime()) / 86400000L);
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	private static Object deals(Tx tx, String accNo) throws TxError {
		BankData.Account account = FxHandler.debitAccount(tx, accNo);
		settle(tx);
		String entrust = tx.param("ENTRUSTTYPE", "");
		String[] range = range(tx.param("TIME_FLAG", ""), tx.param("START_DATE", ""), tx.param("END_DATE", ""));
		List<FxData.Deal> rows = new ArrayList<FxData.Deal>();
		for (FxData.Deal d : FxHandler.data(tx).deals(tx.customer(), account.accNo)) {
			if (!entrust.isEmpty() && !entrust.equals(d.status)) {
				continue;
			}
			if (d.date.compareTo(range[0]) < 0 || d.date.compareTo(range[1]) > 0) {
				continue;
			}
			rows.add(d);
		}
		int pageNo = Math.max(1, FxHandler.intParam(tx, "CURRENTPAGE", 1));
		List<Object> list = new ArrayList<Object>();
		for (FxData.Deal d : FxHandler.page(rows, pageNo, 10)) {
			list.add(describe(d));
		}
		Map<String, Object> result = FxHandler.result();
		result.put("currentPage", String.valueOf(pageNo));
		result.put("totalPage", String.valueOf(FxHandler.pages(rows.size(), 10)));
		result.put("locStr", String.valueOf(Math.min(rows.size(), pageNo * 10)));
		result.put("ACC_BRANCHID", account.branchCode);
		result.put("ACC_NO434", account.accNo);
		result.put("NEWVersion", "1");
		result.put("investExchangList", list);
		return result;
	}

	/** [from, to] as yyyy-MM-dd for a time flag, or the given dates (yyyyMMdd) */
	private static String[] range(String flag, String start, String end) throws TxError {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String today = f.format(c.getTime());
		if ("0".equals(flag)) {
			return new String[] { today, today };
		}
		if ("1".equals(flag)) {
			c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			return new String[] { f.format(c.getTime()), today };
		}
		if ("2".equals(flag) || "3".equals(flag)) {
			c.add(Calendar.MONTH, "2".equals(flag) ? -1 : -3);
			return new String[] { f.format(c.getTime()), today };
		}
		if (start.length() != 8 || end.length() != 8) {
			throw new TxError("FX0009", "请选择查询日期");
		}
		String from = start.substring(0, 4) + "-" + start.substring(4, 6) + "-" + start.substring(6);
		String to = end.substring(0, 4) + "-" + end.substring(4, 6) + "-" + end.substring(6);
		if (from.compareTo(to) > 0) {
			throw new TxError("FX0010", "开始日期不能晚于结束日期");
		}
		return new String[] { from, to };
	}

	private static Map<String, Object> describe(FxData.Deal d) {
		Map<String, Object> m = FxHandler.result();
		boolean pending = "1".equals(d.tradeType);
		m.put("contractNo", d.no);
		m.put("dealNo", "Y".equals(d.status) ? d.no : "");
		m.put("entrustTime", d.date + " " + d.time);
		m.put("dealDate", d.dealDate);
		m.put("dealTime", d.dealTime);
		m.put("bargainStatu", "Y".equals(d.status) ? "已成交" : "1".equals(d.status) ? "已委托" : "已撤销");
		m.put("buyCurFlag", d.buy.cn);
		m.put("buyCurCode", d.buy.flag);
		m.put("buyPrice", FxHandler.plain(d.buyAmount, 2));
		m.put("sellCurFlag", d.sell.cn);
		m.put("sellCurCode", d.sell.flag);
		m.put("sellPrice", FxHandler.plain(d.sellAmount, 2));
		m.put("cashCode", d.cash);
		m.put("cashType", "0".equals(d.cash) ? "钞" : "汇");
		m.put("posRate", FxHandler.plain(pending ? d.entrustPrice : d.rate, 4));
		m.put("dealPosRate", "Y".equals(d.status) ? FxHandler.plain(d.rate, 4) : "");
		m.put("transPDesc", pending ? ("0".equals(d.dir) ? "买入挂单" : "卖出挂单") : ("0".equals(d.dir) ? "买入" : "卖出"));
		m.put("statusDesc", "Y".equals(d.status) ? "已成交" : "1".equals(d.status) ? "有效" : "已撤销");
		m.put("transPurpose", "个人外汇买卖");
		m.put("transType", d.tradeType);
		m.put("transTypeDesc", pending ? "挂单交易" : "实时交易");
		return m;
	}

	/** the btwap trade's first page: the cards that trade FX and what their sub-accounts hold */
	private static Object tradePage(Tx tx) throws TxError {
		StringBuilder body = new StringBuilder("<p>外汇买卖：请选择交易账户</p>");
		for (BankData.Account a : FxHandler.debitAccounts(tx)) {
			body.append("<p>").append(WapPage.escape(a.alias)).append(" ").append(a.accNo.substring(0, 4)).append("****")
					.append(a.accNo.substring(a.accNo.length() - 4)).append("</p>");
			for (FxData.SubAccount sub : FxHandler.data(tx).subAccounts(tx.customer(), a.accNo)) {
				body.append("<p>").append(sub.currency.cn).append("1".equals(sub.cash) ? "（汇）：" : "（钞）：")
						.append(FxHandler.plain(sub.usable(), 2)).append("</p>");
			}
		}
		return WapPage.card("fxTrade", null, body + "<anchor type=\"close\" position=\"center\">返回</anchor>");
	}

	// ------------------------------------------------------------------ board and trend files

	/** the trading board: every pair with the bank's buy and sell price now */
	static String board() {
		List<Object> fields = new ArrayList<Object>();
		int id = 1;
		for (String[] p : FxData.PAIRS) {
			FxData.Currency a = FxData.currency(p[0]);
			FxData.Currency b = FxData.currency(p[1]);
			QuoteMarket.Quote q = QuoteMarket.quote(QuoteMarket.instrument(p[2]));
			Map<String, Object> m = FxHandler.result();
			m.put("id", String.valueOf(id++));
			m.put("buyCurCode", a.flag);
			m.put("buyCurName", a.cn);
			m.put("sellCurCode", b.flag);
			m.put("sellCurName", b.cn);
			m.put("buyPrice", FxHandler.plain(FxData.rate(a, b, false, "1"), 4));
			m.put("sellPrice", FxHandler.plain(FxData.rate(a, b, true, "1"), 4));
			m.put("middlePrice", FxHandler.plain(BigDecimal.valueOf(FxData.middleRate(a, b)), 4));
			String move = q.last > q.open ? "1" : q.last < q.open ? "-1" : "0";
			m.put("upDownBuy", move);
			m.put("upDownSell", move);
			m.put("imgCode", p[2]);
			fields.add(m);
		}
		Map<String, Object> header = FxHandler.result();
		header.put("msgCode", "0");
		header.put("msg", "");
		Map<String, Object> body = FxHandler.result();
		body.put("validate", "行情更新时间：");
		body.put("timeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		body.put("fieldList", fields);
		Map<String, Object> response = FxHandler.result();
		response.put("header", header);
		response.put("body", body);
		Map<String, Object> root = FxHandler.result();
		root.put("response", response);
		return Json.write(root);
	}

	/**
	 * A product's trend (imgCode): for one day (days = today) the intraday points every five
	 * minutes, for more days (days = "yyyy-MM-dd;...") one point a day.
	 */
	static String trend(Map<String, String> fields) {
		QuoteMarket.Instrument in = QuoteMarket.instrument(fields.get("imgCode"));
		List<Object> list = new ArrayList<Object>();
		String days = fields.get("days") == null ? "" : fields.get("days");
		String[] dates = days.isEmpty() ? new String[0] : days.split(";");
		String period = "5";
		if (in != null && dates.length == 1) {
			for (QuoteMarket.Bar b : QuoteMarket.bars(in, QuoteMarket.MIN5, 0, 288)) {
				String key = String.valueOf(b.time);
				if (!key.startsWith(dates[0].replace("-", ""))) {
					continue;
				}
				list.add(point(dates[0], key.substring(8, 10) + ":" + key.substring(10, 12), b));
			}
		} else if (in != null) {
			period = "1440";
			List<QuoteMarket.Bar> bars = QuoteMarket.bars(in, QuoteMarket.DAY, 0, dates.length + 1);
			for (QuoteMarket.Bar b : bars) {
				String key = String.valueOf(b.time);
				String date = key.substring(0, 4) + "-" + key.substring(4, 6) + "-" + key.substring(6, 8);
				for (String d : dates) {
					if (d.equals(date)) {
						list.add(point(date, "", b));
					}
				}
			}
		}
		Map<String, Object> response = FxHandler.result();
		response.put("period", period);
		response.put("fieldList", list);
		Map<String, Object> root = FxHandler.result();
		root.put("response", response);
		return Json.write(root);
	}

	private static Map<String, Object> point(String date, String time, QuoteMarket.Bar b) {
		Map<String, Object> m = FxHandler.result();
		m.put("date", date);
		m.put("time", time);
		m.put("open", String.valueOf(b.open));
		m.put("high", String.valueOf(b.high));
		m.put("low", String.valueOf(b.low));
		m.put("close", String.valueOf(b.close));
		m.put("adjClose", String.valueOf(b.close));
		return m;
	}
}
