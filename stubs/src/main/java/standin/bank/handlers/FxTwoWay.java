package standin.bank.handlers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.TwoWayBook;
import standin.quote.QuoteMarket;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Two-way precious metals, margin: SJ7003 the signing (SIGN_STAT 00 signed, ACCT_NO, MOBILE);
 * SJ7002 signs with the MOBILE given (the customer's first debit card when none is on record);
 * SJ7008 the margin accounts (Array_PMT, each MARGIN_ACCT_CODE with its balances); SJ7042 money
 * from the card into a margin account (TRANS_BAL to MARGIN_ACCT_CODE; the RMB one is paid from
 * the card's balance); SJ7043 money from a margin account back to the card (only what the
 * account holds). Opening and closing at the bank's price now (contract code VARIETY_CODE, e.g.
 * AUB/CNY/C on instrument AUB/CNY; OC_FLAG O opens at the sell price, C closes at the buy price;
 * a position holds 10% of its value from the contract's margin account): SJ7025 how much the
 * margin allows to open (AVAIL_AMOUT); SJ7027 the price and value of an order; SJ7021 the trade
 * (TOTAL_BAL the margin account after it, MATCH_PRICE); SJ7006 the open positions. SJ7028 a
 * profit (P) and/or stop-loss (L) order at the customer's price for ENTR_PERIOD_CODE days (3D);
 * with ENTR_ID, the order added (ENTR_TYPE A, status 07) to that placed order, on the other
 * side (OC_FLAG), for its amount, once per order, closing what it opens;
 * SJ7010 the dates a query may span (the last 30 days); SJ7011 the moves of a margin account
 * (TRANS_WAY 1 in, 2 out) in a date range, 10 a page; SJ7016 the orders and SJ7018 the trades
 * in a date range (yyyyMMdd), by contract, status or direction (9 all), 10 a page. SJ7024 the
 * bank's sell (ASK) and buy (BID) price of a contract; SJ7040 cancels a placed order (ENTR_ID,
 * status 01 or 07 -> 04). The card for
 * the trading (SJ7048) and what it holds (SJ7046) are answered by InvestGold, whose card is the
 * one signed here.
 */
final class FxTwoWay {

	private FxTwoWay() {
	}

	static void register(FxHandler h) {
		h.code("SJ7002", true, FxTwoWay::sign);
		h.code("SJ7003", true, FxTwoWay::signing);
		h.code("SJ7008", true, FxTwoWay::margins);
		h.code("SJ7042", true, FxTwoWay::into);
		h.code("SJ7043", true, FxTwoWay::out);
		h.code("SJ7025", true, FxTwoWay::available);
		h.code("SJ7027", true, FxTwoWay::estimate);
		h.code("SJ7021", true, FxTwoWay::trade);
		h.code("SJ7006", true, FxTwoWay::positions);
		h.code("SJ7028", true, FxTwoWay::order);
		h.code("SJ7010", true, FxTwoWay::dates);
		h.code("SJ7011", true, FxTwoWay::moves);
		h.code("SJ7016", true, FxTwoWay::orders);
		h.code("SJ7018", true, FxTwoWay::trades);
		h.code("SJ7024", true, FxTwoWay::quote);
		h.code("SJ7040", true, FxTwoWay::cancel);
	}

	private static TwoWayBook.Customer tw(Tx tx) throws TxError {
		return FxHandler.data(tx).twoWay.customer(tx.customer());
	}

	private static TwoWayBook.Customer signed(Tx tx) throws TxError {
		TwoWayBook.Customer c = tw(tx);
		if (!"00".equals(c.signStat)) {
			throw new TxError("0450EPM00007", "您尚未签约账户贵金属双向交易");
		}
		return c;
	}

	private static Object signing(Tx tx) throws TxError {
		TwoWayBook.Customer c = tw(tx);
		Map<String, Object> r = FxHandler.result();
		r.put("SIGN_STAT", c.signStat);
		r.put("ACCT_NO", c.acctNo);
		r.put("MOBILE", c.mobile);
		return r;
	}

	private static Object sign(Tx tx) throws TxError {
		TwoWayBook.Customer c = tw(tx);
		String mobile = tx.require("MOBILE", "请输入手机号码");
		synchronized (c) {
			if ("00".equals(c.signStat)) {
				throw new TxError("0450EPM00009", "您已签约账户贵金属双向交易");
			}
			if (c.acctNo.isEmpty()) {
				for (BankData.Account a : tx.customer().accounts) {
					if (c.acctNo.isEmpty() && a.accType.startsWith("1")) {
						c.acctNo = a.accNo;
					}
				}
			}
			if (c.acctNo.isEmpty()) {
				throw new TxError("0450EPM00008", "您没有可签约的借记卡");
			}
			c.signStat = "00";
			c.mobile = mobile;
		}
		Map<String, Object> r = FxHandler.result();
		r.put("ACCT_NO", c.acctNo);
		r.put("MOBILE", c.mobile);
		return r;
	}

	private static Object margins(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		List<Object> list = new ArrayList<Object>();
		synchronized (c) {
			for (Map.Entry<String, BigDecimal> e : c.margins.entrySet()) {
				Map<String, Object> m = FxHandler.result();
				String bal = FxHandler.plain(e.getValue(), 2);
				m.put("MARGIN_ACCT_CODE", e.getKey());
				m.put("MARGIN_TOTAL_BAL", bal);
				m.put("MARGIN_BAL", bal);
				m.put("ENTR_MARGIN_FROZ_BAL", "0.00");
				m.put("WAIT_TRANS_BAL", "0.00");
				m.put("POSI_MARGIN_FROZ_BAL", "0.00");
				m.put("MARGIN_RATE", "");
				m.put("PL_BAL", "0.00");
				list.add(m);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("FLAG_MARGIN_BAL", "1");
		r.put("ACCT_NO", c.acctNo);
		r.put("TOTAL_NUM", String.valueOf(list.size()));
		r.put("SUCCESS_FLAG", "1");
		r.put("Array_PMT", list);
		return r;
	}

	private static Object into(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String code = tx.require("MARGIN_ACCT_CODE", "请选择保证金账户");
		BigDecimal amount = FxHandler.positive(tx, "TRANS_BAL", "请输入正确的转入金额");
		synchronized (c) {
			BigDecimal bal = c.margins.get(code);
			if (bal == null || !code.startsWith("S_CNY")) {
				throw new TxError("0450EPM00011", "该保证金账户暂不能转入");
			}
			BankData.Account card = tx.account(c.acctNo);
			tx.bank().transfer(card, null, amount, "贵金属双向保证金转入", "账户贵金属");
			c.margins.put(code, bal.add(amount));
			moved(c, code, "1", amount);
		}
		Map<String, Object> r = FxHandler.result();
		r.put("TRANS_BAL", FxHandler.plain(amount, 2));
		r.put("MARGIN_ACCT_CODE", code);
		r.put("MARGIN_ACCT_NAME", tx.param("MARGIN_ACCT_NAME", "人民币"));
		return r;
	}

	private static Object out(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String code = tx.require("MARGIN_ACCT_CODE", "请选择保证金账户");
		BigDecimal amount = FxHandler.positive(tx, "TRANS_BAL", "请输入正确的转出金额");
		synchronized (c) {
			BigDecimal bal = c.margins.get(code);
			if (bal == null || !code.startsWith("S_CNY")) {
				throw new TxError("0450EPM00012", "该保证金账户暂不能转出");
			}
			if (bal.compareTo(amount) < 0) {
				throw new TxError("0450EPM00013", "保证金可用余额不足");
			}
			BankData.Account card = tx.account(c.acctNo);
			tx.bank().credit(card, amount, "贵金属双向保证金转出", "账户贵金属");
			c.margins.put(code, bal.subtract(amount));
			moved(c, code, "2", amount);
		}
		Map<String, Object> r = FxHandler.result();
		r.put("TRANS_BAL", FxHandler.plain(amount, 2));
		r.put("MARGIN_ACCT_CODE", code);
		r.put("MARGIN_ACCT_NAME", tx.param("MARGIN_ACCT_NAME", "人民币"));
		return r;
	}

	/** the share of an open position's value held from the margin account */
	private static final BigDecimal MARGIN_RATE = new BigDecimal("0.10");

	/** the quote instrument of a contract code (AUB/CNY/C -> AUB/CNY) */
	private static QuoteMarket.Instrument instrument(String variety) throws TxError {
		int cut = variety.lastIndexOf('/');
		QuoteMarket.Instrument in = cut > 0 ? QuoteMarket.instrument(variety.substring(0, cut)) : null;
		if (in == null) {
			throw new TxError("0450EPM00021", "该交易品种不存在");
		}
		return in;
	}

	/** the margin account paying for a contract: USD ones by cash (C) or transfer (T), else RMB */
	private static String marginCode(String variety) {
		if (variety.contains("/USD/")) {
			return variety.endsWith("/T") ? "S_USD/T" : "S_USD/C";
		}
		return "S_CNY/C";
	}

	/** the bank's price now: its sell price (ask) or its buy price */
	private static BigDecimal price(QuoteMarket.Instrument in, boolean ask) {
		QuoteMarket.Quote q = QuoteMarket.quote(in);
		return BigDecimal.valueOf(in.round(ask ? q.ask : q.bid)).setScale(in.decimals, java.math.RoundingMode.HALF_UP);
	}

	private static boolean opening(Tx tx) throws TxError {
		String oc = tx.param("OC_FLAG", "");
		if (!"O".equals(oc) && !"C".equals(oc)) {
			throw new TxError("0450EPM00022", "开平仓标志有误");
		}
		return "O".equals(oc);
	}

	/** the app's orders are short (LS_FLAG S): opening sells at the bank's bid, closing buys back at its ask */
	private static BigDecimal tradePrice(QuoteMarket.Instrument in, boolean open) {
		return price(in, !open);
	}

	private static BigDecimal availableToOpen(TwoWayBook.Customer c, String variety, BigDecimal price) {
		BigDecimal bal = c.margins.get(marginCode(variety));
		if (bal == null || price.signum() <= 0) {
			return BigDecimal.ZERO;
		}
		return bal.divide(price.multiply(MARGIN_RATE), 0, java.math.RoundingMode.DOWN);
	}

	private static Object available(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String variety = tx.require("VARIETY_CODE", "请选择交易品种");
		BigDecimal price = tradePrice(instrument(variety), true);
		Map<String, Object> r = FxHandler.result();
		synchronized (c) {
			r.put("AVAIL_AMOUT", availableToOpen(c, variety, price).toPlainString());
		}
		r.put("VARIETY_CODE", variety);
		r.put("ENTR_PRICE", price.toPlainString());
		return r;
	}

	private static Object estimate(Tx tx) throws TxError {
		signed(tx);
		String variety = tx.require("VARIETY_CODE", "请选择交易品种");
		boolean open = opening(tx);
		BigDecimal amount = FxHandler.positive(tx, "ENTR_AMOUT", "请输入交易数量");
		BigDecimal price = tradePrice(instrument(variety), open);
		Map<String, Object> r = FxHandler.result();
		r.put("BANK_PRICE", price.toPlainString());
		r.put("BANK_DISCOUNT_PRICE", price.toPlainString());
		r.put("TOTAL_BAL", FxHandler.plain(price.multiply(amount), 2));
		return r;
	}

	private static Object trade(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String variety = tx.require("VARIETY_CODE", "请选择交易品种");
		boolean open = opening(tx);
		BigDecimal amount = FxHandler.positive(tx, "ENTR_AMOUT", "请输入交易数量");
		QuoteMarket.Instrument in = instrument(variety);
		BigDecimal price = tradePrice(in, open);
		String code = marginCode(variety);
		BigDecimal after;
		synchronized (c) {
			BigDecimal bal = c.margins.get(code);
			if (bal == null) {
				throw new TxError("0450EPM00011", "该保证金账户暂不能交易");
			}
			TwoWayBook.Position p = c.positions.get(variety);
			if (open) {
				if (availableToOpen(c, variety, price).compareTo(amount) < 0) {
					throw new TxError("0450EPM00041", "保证金余额不足");
				}
				BigDecimal held = price.multiply(amount).multiply(MARGIN_RATE).setScale(2, java.math.RoundingMode.HALF_UP);
				if (p == null) {
					p = new TwoWayBook.Position();
					c.positions.put(variety, p);
				}
				BigDecimal total = p.amount.add(amount);
				p.price = p.price.multiply(p.amount).add(price.multiply(amount)).divide(total, in.decimals,
						java.math.RoundingMode.HALF_UP);
				p.amount = total;
				p.margin = p.margin.add(held);
				after = bal.subtract(held);
			} else {
				if (p == null || p.amount.signum() == 0) {
					throw new TxError("0450EPM00042", "该品种无可平仓持仓");
				}
				if (p.amount.compareTo(amount) < 0) {
					throw new TxError("0450EPM00043", "平仓数量超过可平仓数量");
				}
				BigDecimal freed = p.margin.multiply(amount).divide(p.amount, 2, java.math.RoundingMode.HALF_UP);
				BigDecimal gain = p.price.subtract(price).multiply(amount).setScale(2, java.math.RoundingMode.HALF_UP);
				p.amount = p.amount.subtract(amount);
				p.margin = p.margin.subtract(freed);
				if (p.amount.signum() == 0) {
					c.positions.remove(variety);
				}
				after = bal.add(freed).add(gain);
			}
			c.margins.put(code, after);
			TwoWayBook.Trade t = new TwoWayBook.Trade();
			t.variety = variety;
			t.ocFlag = open ? "O" : "C";
			t.amount = amount;
			t.price = price;
			t.time = now().format(TIME);
			c.trades.add(t);
		}
		Map<String, Object> r = FxHandler.result();
		r.put("VARIETY_CODE", variety);
		r.put("OC_FLAG", open ? "O" : "C");
		r.put("LS_FLAG", tx.param("LS_FLAG", "S"));
		r.put("ENTR_AMOUT", amount.toPlainString());
		r.put("MATCH_PRICE", price.toPlainString());
		r.put("TOTAL_BAL", FxHandler.plain(after, 2));
		return r;
	}

	private static Object positions(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		// 9 asks for all contracts
		String only = tx.param("VARIETY_CODE", "9");
		List<Object> list = new ArrayList<Object>();
		synchronized (c) {
			for (Map.Entry<String, TwoWayBook.Position> e : c.positions.entrySet()) {
				if (!"9".equals(only) && !only.equals(e.getKey())) {
					continue;
				}
				Map<String, Object> m = FxHandler.result();
				m.put("VARIETY_CODE", e.getKey());
				m.put("STOCK_FNAME", instrument(e.getKey()).name);
				m.put("LS_FLAG", "S");
				m.put("POSI_AMOUT", e.getValue().amount.toPlainString());
				m.put("C_FROZEN_AMOUT", "0");
				m.put("POSI_PRICE", e.getValue().price.toPlainString());
				m.put("POSI_COST_PRICE", e.getValue().price.toPlainString());
				// what closing all at the bank's sell price now would gain
				m.put("PL_BAL", FxHandler.plain(e.getValue().price.subtract(tradePrice(instrument(e.getKey()), false))
						.multiply(e.getValue().amount), 2));
				m.put("POSI_MARGIN", FxHandler.plain(e.getValue().margin, 2));
				list.add(m);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("TOTAL_NUM", String.valueOf(list.size()));
		r.put("Array_PMT", list);
		return r;
	}

	private static final java.time.format.DateTimeFormatter DAY = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final java.time.format.DateTimeFormatter TIME = java.time.format.DateTimeFormatter
			.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static java.time.LocalDateTime now() {
		return java.time.LocalDateTime.now().withNano(0);
	}

	private static Object order(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String variety = tx.require("VARIETY_CODE", "请选择交易品种");
		QuoteMarket.Instrument in = instrument(variety);
		boolean open = opening(tx);
		String pl = tx.param("PL_FLAG", "");
		if (!"P".equals(pl) && !"L".equals(pl) && !"B".equals(pl)) {
			throw new TxError("0450EPM00023", "获利止损标志有误");
		}
		BigDecimal amount = FxHandler.positive(tx, "ENTR_AMOUT", "请输入交易数量");
		BigDecimal profit = "L".equals(pl) ? null : FxHandler.positive(tx, "ENTR_P_PRICE", "请输入正确的获利价格");
		BigDecimal loss = "P".equals(pl) ? null : FxHandler.positive(tx, "ENTR_L_PRICE", "请输入正确的止损价格");
		String mainId = tx.param("ENTR_ID", "");
		int days;
		try {
			days = Integer.parseInt(tx.param("ENTR_PERIOD_CODE", "").replace("D", ""));
		} catch (NumberFormatException e) {
			days = 0;
		}
		if (days < 1 || days > 30) {
			throw new TxError("0450EPM00024", "委托期限有误");
		}
		synchronized (c) {
			TwoWayBook.Order main = null;
			for (TwoWayBook.Order o : c.orders) {
				if (!mainId.isEmpty() && mainId.equals(o.id)) {
					main = o;
				}
			}
			if (!mainId.isEmpty()) {
				if (main == null) {
					throw new TxError("0450EPM00027", "该挂单不存在");
				}
				if (!"01".equals(main.stat) || !"0".equals(main.addFlag)) {
					throw new TxError("0450EPM00028", "该挂单不能追加挂单");
				}
				if (main.ocFlag.equals(tx.param("OC_FLAG")) || !variety.equals(main.variety) || amount.compareTo(main.amount) != 0) {
					throw new TxError("0450EPM00029", "追加挂单须与原挂单品种、数量相同，开平方向相反");
				}
			}
			if (open) {
				BigDecimal top = profit != null && (loss == null || profit.compareTo(loss) > 0) ? profit : loss;
				if (availableToOpen(c, variety, top).compareTo(amount) < 0) {
					throw new TxError("0450EPM00041", "保证金余额不足");
				}
			} else if (main == null) {
				// an added order closes what its order opens
				TwoWayBook.Position p = c.positions.get(variety);
				if (p == null || p.amount.compareTo(amount) < 0) {
					throw new TxError("0450EPM00043", "平仓数量超过可平仓数量");
				}
			}
			java.time.LocalDateTime at = now();
			BigDecimal[] prices = { profit, loss };
			for (int i = 0; i < 2; i++) {
				BigDecimal price = prices[i];
				if (price == null) {
					continue;
				}
				TwoWayBook.Order o = new TwoWayBook.Order();
				o.id = String.valueOf(100001 + c.orders.size());
				o.variety = variety;
				o.ocFlag = open ? "O" : "C";
				o.plFlag = i == 0 ? "P" : "L";
				o.amount = amount;
				o.price = price.setScale(in.decimals, java.math.RoundingMode.HALF_UP);
				o.time = at.format(TIME);
				o.invalidTime = at.plusDays(days).format(TIME);
				if (main != null) {
					o.entrType = "A";
					o.stat = "07";
					o.mainId = main.id;
					main.addFlag = "1";
				}
				c.orders.add(o);
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("SUCCESS_FLAG", "1");
		return r;
	}

	private static Object dates(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String code = tx.param("MARGIN_ACCT_CODE", "S_CNY/C");
		if (!c.margins.containsKey(code)) {
			throw new TxError("0450EPM00010", "该保证金账户不存在");
		}
		java.time.LocalDate today = java.time.LocalDate.now();
		Map<String, Object> r = FxHandler.result();
		r.put("START_DATE", today.minusDays(30).format(DAY));
		r.put("END_DATE", today.format(DAY));
		return r;
	}

	/** whether a yyyy-MM-dd HH:mm:ss time falls within [from, to] given as yyyyMMdd */
	private static boolean within(String time, String from, String to) throws TxError {
		String day = time.substring(0, 10).replace("-", "");
		if (!from.matches("\\d{8}") || !to.matches("\\d{8}")) {
			throw new TxError("0450EPM00025", "查询日期有误");
		}
		return day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
	}

	private static void moved(TwoWayBook.Customer c, String code, String way, BigDecimal amount) {
		TwoWayBook.Move m = new TwoWayBook.Move();
		m.code = code;
		m.way = way;
		m.amount = amount;
		m.time = now().format(TIME);
		c.moves.add(m);
	}

	private static Object moves(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String code = tx.require("MARGIN_ACCT_CODE", "请选择保证金账户");
		if (!c.margins.containsKey(code)) {
			throw new TxError("0450EPM00010", "该保证金账户不存在");
		}
		String from = tx.param("START_DATE", "");
		String to = tx.param("END_DATE", "");
		List<Object> rows = new ArrayList<Object>();
		synchronized (c) {
			for (int i = c.moves.size() - 1; i >= 0; i--) {
				TwoWayBook.Move mv = c.moves.get(i);
				if (!code.equals(mv.code) || !within(mv.time, from, to)) {
					continue;
				}
				Map<String, Object> m = FxHandler.result();
				m.put("MARGIN_ACCT_CODE", mv.code);
				m.put("TRANS_DATE", mv.time.substring(0, 10));
				m.put("TRANS_TIME", mv.time.substring(11));
				m.put("TRANS_WAY", mv.way);
				m.put("TRANS_BAL", FxHandler.plain(mv.amount, 2));
				m.put("FUND_TRANS_TYPE", "1".equals(mv.way) ? "保证金转入" : "保证金转出");
				m.put("TRANS_STAT", "00");
				rows.add(m);
			}
		}
		Map<String, Object> r = paged(tx, rows, "CUR_PAGE_NO");
		r.put("ACCT_NO", c.acctNo);
		r.put("MARGIN_ACCT_CODE", code);
		return r;
	}

	private static Object orders(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String variety = tx.param("VARIETY_CODE", "9");
		String stat = tx.param("ENTR_STAT", "9");
		String from = tx.param("ENTR_START_DATE", "");
		String to = tx.param("ENTR_END_DATE", "");
		List<Object> rows = new ArrayList<Object>();
		synchronized (c) {
			for (int i = c.orders.size() - 1; i >= 0; i--) {
				TwoWayBook.Order o = c.orders.get(i);
				if ((!"9".equals(variety) && !variety.equals(o.variety)) || (!"9".equals(stat) && !stat.equals(o.stat))
						|| !within(o.time, from, to)) {
					continue;
				}
				Map<String, Object> m = FxHandler.result();
				m.put("ENTR_ID", o.id);
				m.put("VARIETY_CODE", o.variety);
				m.put("STOCK_FNAME", instrument(o.variety).name);
				m.put("ENTR_TYPE", o.entrType);
				m.put("ADD_ENTR_FLAG", o.addFlag);
				m.put("OC_FLAG", o.ocFlag);
				m.put("LS_FLAG", "S");
				m.put("PL_FLAG", o.plFlag);
				m.put("ENTR_AMOUT", o.amount.toPlainString());
				m.put("ENTR_PRICE", o.price.toPlainString());
				m.put("ENTR_STAT", o.stat);
				m.put("ENTR_TIME", o.time);
				m.put("ENTR_INVALID_TIME", o.invalidTime);
				rows.add(m);
			}
		}
		return paged(tx, rows, "PAGE_NO");
	}

	private static Object trades(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String variety = tx.param("VARIETY_CODE", "9");
		String oc = tx.param("OC_FLAG", "9");
		String from = tx.param("START_DATE", "");
		String to = tx.param("END_DATE", "");
		List<Object> rows = new ArrayList<Object>();
		synchronized (c) {
			for (int i = c.trades.size() - 1; i >= 0; i--) {
				TwoWayBook.Trade t = c.trades.get(i);
				if ((!"9".equals(variety) && !variety.equals(t.variety)) || (!"9".equals(oc) && !oc.equals(t.ocFlag))
						|| !within(t.time, from, to)) {
					continue;
				}
				Map<String, Object> m = FxHandler.result();
				m.put("VARIETY_CODE", t.variety);
				m.put("STOCK_FNAME", instrument(t.variety).name);
				m.put("ENTR_TYPE", "R");
				m.put("OC_FLAG", t.ocFlag);
				m.put("ENTR_AMOUT", t.amount.toPlainString());
				m.put("MATCH_PRICE", t.price.toPlainString());
				m.put("MATCH_TIME", t.time);
				rows.add(m);
			}
		}
		return paged(tx, rows, "CUR_PAGE_NO");
	}

	/** one page of rows (INQUIRE_NUM a page, 10 unless sent; the page number in pageParam) */
	private static Map<String, Object> paged(Tx tx, List<Object> rows, String pageParam) {
		int size = FxHandler.intParam(tx, "INQUIRE_NUM", 10);
		int page = FxHandler.intParam(tx, pageParam, 1);
		Map<String, Object> r = FxHandler.result();
		r.put("CUR_PAGE_NO", String.valueOf(page));
		r.put("TOT_PAGE_NUM", String.valueOf(FxHandler.pages(rows.size(), size)));
		r.put("Array_PMT", new ArrayList<Object>(FxHandler.page(rows, page, size)));
		return r;
	}

	private static Object quote(Tx tx) throws TxError {
		signed(tx);
		QuoteMarket.Instrument in = instrument(tx.require("VARIETY_CODE", "请选择交易品种"));
		Map<String, Object> r = FxHandler.result();
		r.put("ASK_PRICE", price(in, true).toPlainString());
		r.put("BID_PRICE", price(in, false).toPlainString());
		return r;
	}

	private static Object cancel(Tx tx) throws TxError {
		TwoWayBook.Customer c = signed(tx);
		String id = tx.require("ENTR_ID", "请选择要撤销的挂单");
		synchronized (c) {
			for (TwoWayBook.Order o : c.orders) {
				if (id.equals(o.id)) {
					if (!"01".equals(o.stat) && !"07".equals(o.stat)) {
						throw new TxError("0450EPM00026", "该挂单当前状态不能撤销");
					}
					o.stat = "04";
					Map<String, Object> r = FxHandler.result();
					r.put("ENTR_ID", id);
					return r;
				}
			}
		}
		throw new TxError("0450EPM00027", "该挂单不存在");
	}
}
