package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.bank.AccFxBook;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.quote.QuoteMarket;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Account FX (账户外汇, net-bank codes): SJ4037 the customer's FX customer id; SJ4000 the signing
 * state (FnMkt_Sign_StCd 01 signed) with the funds account; SJ4003 sign (Sign_Ind 1) or cancel
 * (Sign_Ind 0, refused while positions or orders are open) the agreement; SJ4006 the margin
 * accounts (paged); SJ4007 make a margin account the default; SJ4026 the pairs the branch
 * trades; SJ4029 / SJ4018 the followed pairs (Rmrk "A|B"; Data_Mnt_MgTp_Cd 01 add, 03 remove);
 * SJ4027 / SJ4028 the prices of the foreign / RMB pairs (of the pairs asked: RMB pairs asked
 * alone come in the RMB group); SJ4035 the directions a pair may be
 * opened in; SJ4036 the margin an opening takes; SJ4014 open a position at the market price;
 * SJ4021 the positions (paged); SJ4015 close (part of) a position at the market price; SJ4010 /
 * SJ4012 place an entrusted opening (SJ4012 amends the order it names, which keeps its id; a
 * position's entrusted closing stays one), SJ4011 an entrusted closing (take profit / stop loss),
 * which the position shows with the order's id, as it does the prices it was opened with;
 * SJ4022 the pending orders (a closing in its position's direction);
 * SJ4013 cancel one; SJ4019 the deals; SJ4023 the positions of a pair by direction, SJ4024 close
 * them all. Margins move with opened and closed positions (a lot is AccFxBook.LOT_UNITS units).
 * The margin accounts' own codes are blank in the tree; these are the stand-in's: SJ4040 open a
 * margin account in a currency (Ccy_Eng_Cd; one a currency), SJ4041 / SJ4042 move an amount of the
 * margin's currency (Amt) into it from the funds account or out of it back (at the currency's
 * middle price against RMB; out no more than the margin not taken by positions).
 */
final class FxAccount {

	private FxAccount() {
	}

	static void register(FxHandler h) {
		h.code("SJ4037", true, FxAccount::customerId);
		h.code("SJ4000", true, FxAccount::signState);
		h.code("SJ4003", true, FxAccount::sign);
		h.code("SJ4006", true, FxAccount::margins);
		h.code("SJ4007", true, FxAccount::setDefault);
		h.code("SJ4040", true, FxAccount::addMargin);
		h.code("SJ4041", true, tx -> moveMargin(tx, true));
		h.code("SJ4042", true, tx -> moveMargin(tx, false));
		h.code("SJ4026", false, FxAccount::pairs);
		h.code("SJ4029", true, tx -> remark(tx, null));
		h.code("SJ4018", true, FxAccount::changeRemark);
		h.code("SJ4027", false, tx -> prices(tx, false));
		h.code("SJ4028", false, tx -> prices(tx, true));
		h.code("SJ4035", false, FxAccount::directions);
		h.code("SJ4036", true, FxAccount::trial);
		h.code("SJ4014", true, FxAccount::open);
		h.code("SJ4021", true, FxAccount::positions);
		h.code("SJ4015", true, FxAccount::close);
		h.code("SJ4010", true, FxAccount::placeOpen);
		h.code("SJ4012", true, FxAccount::placeOpen);
		h.code("SJ4011", true, FxAccount::placeClose);
		h.code("SJ4022", true, FxAccount::orders);
		h.code("SJ4013", true, FxAccount::cancel);
		h.code("SJ4019", true, FxAccount::deals);
		h.code("SJ4023", true, FxAccount::pairPositions);
		h.code("SJ4024", true, FxAccount::closeAll);
	}

	private static AccFxBook book(Tx tx) {
		return FxHandler.data(tx).accFx;
	}

	private static AccFxBook.Customer fx(Tx tx) throws TxError {
		return book(tx).customer(tx.customer());
	}

	private static AccFxBook.Customer signed(Tx tx) throws TxError {
		AccFxBook.Customer c = fx(tx);
		if (!"01".equals(c.signStatus)) {
			throw new TxError("YBLA03010001", "您尚未签约账户外汇交易");
		}
		return c;
	}

	private static String pair(Tx tx, String name) throws TxError {
		String pair = AccFxBook.pairCode(tx.require(name, "请选择货币对"));
		if (pair == null) {
			throw new TxError("YBLA03010002", "该货币对不可交易");
		}
		return pair;
	}

	/** the margin account of the request (FrCltFnMktMrgn_AccID), else the default one */
	private static AccFxBook.Margin margin(AccFxBook.Customer c, Tx tx) throws TxError {
		String id = tx.param("FrCltFnMktMrgn_AccID", "");
		AccFxBook.Margin m = id.isEmpty() ? c.defaultMargin() : c.margin(id);
		if (m == null) {
			throw new TxError("YBLA03010003", "保证金账户不存在");
		}
		return m;
	}

	private static BigDecimal lots(Tx tx, String name) throws TxError {
		BigDecimal lots = FxHandler.positive(tx, name, "请输入交易数量");
		if (lots.stripTrailingZeros().scale() > 0) {
			throw new TxError("YBLA03010005", "交易数量须为整数手");
		}
		return lots.setScale(0);
	}

	private static String price(BigDecimal p, String pair) {
		return FxHandler.plain(p, QuoteMarket.instrument(pair).decimals);
	}

	// ------------------------------------------------------------------ customer and signing

	private static Object customerId(Tx tx) throws TxError {
		Map<String, Object> r = FxHandler.result();
		r.put("Cst_ID", fx(tx).custId);
		return r;
	}

	private static Object signState(Tx tx) throws TxError {
		AccFxBook.Customer c = fx(tx);
		Map<String, Object> r = FxHandler.result();
		r.put("FnMkt_Sign_StCd", c.signStatus);
		r.put("Cst_ID", c.custId);
		r.put("Mrgn_Fnds_AccNo", c.fundsAccNo);
		r.put("Sign_Dt", c.signDate);
		return r;
	}

	private static Object sign(Tx tx) throws TxError {
		AccFxBook.Customer c = fx(tx);
		String ind = tx.require("Sign_Ind", "签约标志不能为空");
		Map<String, Object> r = FxHandler.result();
		synchronized (book(tx)) {
			if ("1".equals(ind)) {
				if ("01".equals(c.signStatus)) {
					throw new TxError("YBLA03010006", "您已签约账户外汇交易，无需重复签约");
				}
				BankData.Account acc = FxHandler.debitAccount(tx, tx.param("Mrgn_Fnds_AccNo"));
				String tel = tx.require("Ctc_Tel", "请输入联系电话");
				if (!tel.matches("1\\d{10}")) {
					throw new TxError("YBLA03010007", "联系电话格式不正确");
				}
				c.signStatus = "01";
				c.signDate = BankData.today();
				c.tel = tel;
				c.email = tx.param("Email_Adr", "");
				c.fundsAccNo = acc.accNo;
				if (c.margins.isEmpty()) {
					c.margins.add(newMargin(tx, "USD", true));
					c.margins.add(newMargin(tx, "CNY", false));
				}
			} else if ("0".equals(ind)) {
				if (!"01".equals(c.signStatus)) {
					throw new TxError("YBLA03010001", "您尚未签约账户外汇交易");
				}
				if (!c.positions.isEmpty() || !c.orders.isEmpty()) {
					throw new TxError("YBLA03010008", "您有未平仓头寸或未成交挂单，不能解约");
				}
				c.signStatus = "02";
			} else {
				throw new TxError("YBLA03010009", "签约标志不正确");
			}
		}
		r.put("Sign_Dt", c.signDate);
		r.put("ACCT_NO", c.fundsAccNo);
		r.put("Mrgn_Fnds_AccNo", c.fundsAccNo);
		r.put("Cst_ID", c.custId);
		return r;
	}

	private static AccFxBook.Margin newMargin(Tx tx, String ccy, boolean isDefault) {
		return new AccFxBook.Margin(book(tx).nextId("M"), ccy, "0.00", isDefault);
	}

	// ------------------------------------------------------------------ margin accounts

	private static Object addMargin(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String ccy = tx.require("Ccy_Eng_Cd", "请选择币种");
		if (!"CNY".equals(ccy) && AccFxBook.pairCode(ccy + "/CNY") == null) {
			throw new TxError("YBLA03010020", "该币种不能开立保证金账户");
		}
		AccFxBook.Margin m;
		synchronized (book(tx)) {
			for (AccFxBook.Margin each : c.margins) {
				if (each.ccy.equals(ccy)) {
					throw new TxError("YBLA03010021", "您已有该币种的保证金账户");
				}
			}
			m = newMargin(tx, ccy, c.margins.isEmpty());
			c.margins.add(m);
		}
		return describeMargin(c, m);
	}

	/** RMB for one unit of the currency, at the middle price of its pair against RMB */
	private static BigDecimal rmbRate(String ccy) {
		return "CNY".equals(ccy) ? BigDecimal.ONE : BigDecimal.valueOf(AccFxBook.quote(ccy + "/CNY").last);
	}

	private static Object moveMargin(Tx tx, boolean in) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String id = tx.param("FrCltFnMktMrgn_AccID", "");
		AccFxBook.Margin m = id.isEmpty() ? c.defaultMargin() : c.margin(id);
		if (m == null) {
			throw new TxError("YBLA03010022", "保证金账户不存在");
		}
		BigDecimal amount = tx.amount("Amt");
		BigDecimal rmb = amount.multiply(rmbRate(m.ccy)).setScale(2, RoundingMode.HALF_UP);
		BankData.Account funds = FxHandler.debitAccount(tx, c.fundsAccNo);
		synchronized (book(tx)) {
			if (in) {
				tx.bank().transfer(funds, null, rmb, "账户外汇保证金转入", m.id);
				m.balance = m.balance.add(amount);
			} else {
				BigDecimal free = m.balance.add(AccFxBook.floating(c, m)).subtract(AccFxBook.usedMargin(c, m));
				if (free.compareTo(amount) < 0) {
					throw new TxError("YBLA03010023", "转出金额超过可用保证金");
				}
				m.balance = m.balance.subtract(amount);
				tx.bank().credit(funds, rmb, "账户外汇保证金转出", m.id);
			}
		}
		Map<String, Object> r = describeMargin(c, m);
		r.put("Amt", FxHandler.plain(amount, 2));
		r.put("Rmb_Amt", FxHandler.plain(rmb, 2));
		return r;
	}

	private static Object margins(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		List<Object> list = new ArrayList<Object>();
		synchronized (book(tx)) {
			for (AccFxBook.Margin m : c.margins) {
				String ccy = tx.param("Ccy_Eng_Cd", "");
				if (!ccy.isEmpty() && !ccy.equals(m.ccy)) {
					continue;
				}
				list.add(describeMargin(c, m));
			}
		}
		int size = Math.max(1, FxHandler.intParam(tx, "REC_IN_PAGE", 10));
		int page = Math.max(1, FxHandler.intParam(tx, "PAGE_JUMP", 1));
		Map<String, Object> r = FxHandler.result();
		r.put("Sign_Dt", c.signDate);
		r.put("Ctc_Tel", c.tel);
		r.put("Mrgn_Fnds_AccNo", c.fundsAccNo);
		r.put("MrgnAcc_Group", new ArrayList<Object>(FxHandler.page(list, page, size)));
		r.put("TOTAL_PAGE", String.valueOf(FxHandler.pages(list.size(), size)));
		r.put("CURR_TOTAL_PAGE", String.valueOf(page));
		return r;
	}

	private static Map<String, Object> describeMargin(AccFxBook.Customer c, AccFxBook.Margin m) {
		BigDecimal used = AccFxBook.usedMargin(c, m);
		BigDecimal floating = AccFxBook.floating(c, m);
		BigDecimal net = m.balance.add(floating);
		Map<String, Object> o = FxHandler.result();
		o.put("FrCltFnMktMrgn_Acc_ID", m.id);
		o.put("Ccy_Eng_Cd", m.ccy);
		o.put("Txn_Dfalt_Us_Acc_Ind", m.isDefault ? "1" : "0");
		o.put("Acc_FX_Mrgn_AcBa", FxHandler.plain(m.balance, 2));
		o.put("Acc_FX_Mrgn_NetVal", FxHandler.plain(net, 2));
		o.put("Acc_FX_Ocp_Mrgn_Bal", FxHandler.plain(used, 2));
		o.put("Acc_FX_Avl_Mrgn_Bal", FxHandler.plain(net.subtract(used), 2));
		o.put("FltPLAmt", FxHandler.plain(floating, 2));
		// margin ratios as fractions (0.25 is 25%)
		o.put("FnMKT_Mrgn_Pct", used.signum() == 0 ? "" : FxHandler.plain(net.divide(used, 4, RoundingMode.HALF_UP), 4));
		o.put("Adl_Mrgn_Pctg", "0.80");
		o.put("MdrLqt_Mrgn_Pctg", "0.50");
		o.put("Rsrv_Mrgn_Pctg", "1.00");
		return o;
	}

	private static Object setDefault(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String id = tx.require("FrCltFnMktMrgn_AccID", "请选择保证金账户");
		synchronized (book(tx)) {
			AccFxBook.Margin m = c.margin(id);
			if (m == null) {
				throw new TxError("YBLA03010003", "保证金账户不存在");
			}
			for (AccFxBook.Margin x : c.margins) {
				x.isDefault = x == m;
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("FrCltFnMktMrgn_Acc_ID", id);
		return r;
	}

	// ------------------------------------------------------------------ pairs and prices

	private static Object pairs(Tx tx) {
		List<Object> list = new ArrayList<Object>();
		for (String p : AccFxBook.PAIRS) {
			Map<String, Object> o = FxHandler.result();
			o.put("CcyPair_EngShtNm", p);
			o.put("PD_ID", AccFxBook.PRODUCT);
			list.add(o);
		}
		Map<String, Object> r = FxHandler.result();
		r.put("HbdSel_Group", list);
		return r;
	}

	private static Object remark(Tx tx, String changed) throws TxError {
		AccFxBook.Customer c = signed(tx);
		Map<String, Object> r = FxHandler.result();
		r.put("Rmrk", c.remark);
		r.put("Txn_Num", String.valueOf(c.remark.isEmpty() ? 0 : c.remark.split("\\|").length));
		return r;
	}

	private static Object changeRemark(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String pair = pair(tx, "Rmrk");
		String op = tx.require("Data_Mnt_MgTp_Cd", "操作类型不能为空");
		synchronized (book(tx)) {
			List<String> pairs = new ArrayList<String>();
			for (String p : c.remark.split("\\|")) {
				if (!p.isEmpty()) {
					pairs.add(p);
				}
			}
			if ("01".equals(op)) {
				if (!pairs.contains(pair)) {
					pairs.add(pair);
				}
			} else if ("03".equals(op)) {
				pairs.remove(pair);
			} else {
				throw new TxError("YBLA03010010", "操作类型不正确");
			}
			c.remark = String.join("|", pairs);
		}
		return remark(tx, pair);
	}

	/**
	 * the prices of the pairs asked (CcyPair_EngShtNm, comma-separated), else of all the code's
	 * kind; pairs against RMB asked alone come in the RMB group, whichever of the two codes asks
	 */
	private static Object prices(Tx tx, boolean cny) {
		List<Object> list = new ArrayList<Object>();
		List<String> asked = new ArrayList<String>();
		for (String each : tx.param("CcyPair_EngShtNm", "").split(",")) {
			String code = AccFxBook.pairCode(each.trim());
			if (code != null) {
				asked.add(code);
			}
		}
		if (!asked.isEmpty()) {
			cny = true;
			for (String p : asked) {
				cny &= p.endsWith("/CNY");
			}
		}
		for (String p : AccFxBook.PAIRS) {
			if (p.endsWith("/CNY") != cny || !asked.isEmpty() && !asked.contains(p)) {
				continue;
			}
			QuoteMarket.Quote q = AccFxBook.quote(p);
			Map<String, Object> o = FxHandler.result();
			o.put("CcyPair_EngShtNm", p);
			o.put("Spot_Buy_Prc", price(BigDecimal.valueOf(q.bid), p));
			o.put("Spot_Sell_Prc", price(BigDecimal.valueOf(q.ask), p));
			o.put("MDl_Prc", price(BigDecimal.valueOf(q.last), p));
			o.put("Ofr_Dt", standin.bank.FxData.todayKey());
			o.put("Ofr_Tm", standin.bank.FxData.nowTime().replace(":", ""));
			list.add(o);
		}
		Map<String, Object> r = FxHandler.result();
		r.put(cny ? "CNY_Prc_GRP" : "G7_Prc_GRP", list);
		return r;
	}

	/** 01 only buy, 02 only sell, 03 both; pairs against RMB open long only */
	private static Object directions(Tx tx) throws TxError {
		String pair = pair(tx, "CcyPair_EngShtNm");
		Map<String, Object> o = FxHandler.result();
		o.put("CcyPair_EngShtNm", pair);
		o.put("TrdDr_Rst_Cd", pair.endsWith("/CNY") ? "01" : "03");
		List<Object> list = new ArrayList<Object>();
		list.add(o);
		Map<String, Object> r = FxHandler.result();
		r.put("Hbd_Group", list);
		return r;
	}

	// ------------------------------------------------------------------ positions

	private static String dir(Tx tx) throws TxError {
		String dir = tx.require("BySlDrc_Cd", "请选择买卖方向");
		if (!"B".equals(dir) && !"S".equals(dir)) {
			throw new TxError("YBLA03010011", "买卖方向不正确");
		}
		return dir;
	}

	private static Object trial(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String pair = pair(tx, "CcyPair_EngShtNm");
		String dir = dir(tx);
		BigDecimal lots = lots(tx, "Opn_Lot");
		AccFxBook.Margin m = margin(c, tx);
		BigDecimal need = AccFxBook.margin(pair, lots, AccFxBook.openPrice(pair, dir), m.ccy);
		Map<String, Object> r = FxHandler.result();
		r.put("Acc_FX_Ocp_Mrgn_Bal", FxHandler.plain(need, 2));
		r.put("Ccy_Eng_Cd", m.ccy);
		return r;
	}

	private static void checkMargin(AccFxBook.Customer c, AccFxBook.Margin m, BigDecimal need) throws TxError {
		BigDecimal free = m.balance.add(AccFxBook.floating(c, m)).subtract(AccFxBook.usedMargin(c, m));
		if (free.compareTo(need) < 0) {
			throw new TxError("YBLA03015012", "保证金可用余额不足，需占用保证金" + FxHandler.plain(need, 2) + "，可用"
					+ FxHandler.plain(free, 2));
		}
	}

	private static Object open(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String pair = pair(tx, "CcyPair_EngShtNm");
		String dir = dir(tx);
		BigDecimal lots = lots(tx, "Opn_Lot");
		if ("S".equals(dir) && pair.endsWith("/CNY")) {
			throw new TxError("YBLA03010012", "该货币对只能开仓买入");
		}
		AccFxBook.Position p;
		AccFxBook.Margin m;
		synchronized (book(tx)) {
			m = margin(c, tx);
			BigDecimal price = AccFxBook.openPrice(pair, dir);
			BigDecimal need = AccFxBook.margin(pair, lots, price, m.ccy);
			checkMargin(c, m, need);
			p = newPosition(tx, pair, dir, lots, price, m.id);
			p.closeDate = tx.param("Clspos_Vld_Dt", "");
			c.positions.add(p);
			c.deals.add(newDeal(tx, pair, dir, "01", lots, price, BigDecimal.ZERO));
			// a take-profit or stop-loss price is the position's entrusted closing
			String tp = tx.param("EntrstMxPrfClsposPrc", "");
			String sl = tx.param("EntrstStplsClsposPrc", "");
			if (!tp.isEmpty() || !sl.isEmpty()) {
				c.orders.add(newOrder(tx, pair, dir, lots, tp.isEmpty() ? sl : tp, "06", "", p.closeDate, tp, sl, p.id));
			}
		}
		Map<String, Object> r = FxHandler.result();
		r.put("FrClt_FnMkTn_AR_ID", p.id);
		r.put("Opn_Lot", FxHandler.plain(lots, 0));
		r.put("MDl_Prc", price(p.openPrice, pair));
		r.put("Cst_Prft_Pnt", "0.00");
		r.put("FrClt_FxTn_Ccy_1_Amt", FxHandler.plain(lots.multiply(AccFxBook.LOT_UNITS), 2));
		r.put("Acc_FX_Ocp_Mrgn_Bal", FxHandler.plain(AccFxBook.usedMargin(c, m), 2));
		return r;
	}

	private static AccFxBook.Position newPosition(Tx tx, String pair, String dir, BigDecimal lots, BigDecimal price,
			String marginId) {
		return new AccFxBook.Position(book(tx).nextId("P"), pair, dir, lots, price, marginId);
	}

	private static AccFxBook.Deal newDeal(Tx tx, String pair, String dir, String type, BigDecimal lots, BigDecimal price,
			BigDecimal profit) {
		return new AccFxBook.Deal(book(tx).nextId("D"), pair, dir, type, lots, price,
				profit);
	}

	/** the entrusted closing (take profit / stop loss) of a position, else null */
	private static AccFxBook.Order closeOrder(AccFxBook.Customer c, AccFxBook.Position p) {
		for (AccFxBook.Order o : c.orders) {
			if (o.positionId.equals(p.id)) {
				return o;
			}
		}
		return null;
	}

	private static Map<String, Object> describePosition(AccFxBook.Customer c, AccFxBook.Position p) {
		BigDecimal now = AccFxBook.closePrice(p.pair, p.dir);
		BigDecimal profit = AccFxBook.profit(p, p.lots, now, c.margin(p.marginId).ccy);
		AccFxBook.Order close = closeOrder(c, p);
		Map<String, Object> o = FxHandler.result();
		o.put("FrClt_FnMkTn_AR_ID", p.id);
		o.put("CcyPair_EngShtNm", p.pair);
		o.put("BySlDrc_Cd", p.dir);
		o.put("Acc_FxTn_Insn_Itt_Lot", FxHandler.plain(p.lots, 0));
		o.put("MDl_Prc", price(p.openPrice, p.pair));
		// the profit at today's price; no overnight interest
		o.put("PftAndLoss_Val", FxHandler.plain(profit, 2));
		o.put("IntdyAccFXPPAdLossAmt", "0.00");
		o.put("AccFxTnPdOrd_PdOrd_ID", close == null ? "" : close.id);
		o.put("EntrstMxPrfClspos_Prc", close == null ? "" : close.takeProfit);
		o.put("EntrstStplsClspos_Prc", close == null ? "" : close.stopLoss);
		o.put("Clspos_Vld_Dt", close == null ? p.closeDate : close.closeValid);
		o.put("Txn_Dt", p.date);
		o.put("Txn_Tm", p.time);
		return o;
	}

	private static Object positions(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String only = AccFxBook.pairCode(tx.param("CcyPair_EngShtNm", ""));
		List<Object> list = new ArrayList<Object>();
		synchronized (book(tx)) {
			for (AccFxBook.Position p : c.positions) {
				if (only == null || only.equals(p.pair)) {
					list.add(describePosition(c, p));
				}
			}
		}
		return paged(tx, "Cctc_Group", list);
	}

	private static Map<String, Object> paged(Tx tx, String group, List<Object> list) {
		int size = Math.max(1, FxHandler.intParam(tx, "REC_IN_PAGE", 10));
		int page = Math.max(1, FxHandler.intParam(tx, "PAGE_JUMP", 1));
		Map<String, Object> r = FxHandler.result();
		r.put(group, new ArrayList<Object>(FxHandler.page(list, page, size)));
		r.put("TOTAL_PAGE", String.valueOf(FxHandler.pages(list.size(), size)));
		r.put("CURR_TOTAL_PAGE", String.valueOf(page));
		r.put("TOTAL_REC", String.valueOf(list.size()));
		return r;
	}

	/** closes lots of a position at the market price; returns the profit */
	private static BigDecimal closeLots(Tx tx, AccFxBook.Customer c, AccFxBook.Position p, BigDecimal lots) throws TxError {
		if (lots.compareTo(p.lots) > 0) {
			throw new TxError("YBLA03010013", "平仓数量不能大于持仓数量" + FxHandler.plain(p.lots, 0) + "手");
		}
		BigDecimal price = AccFxBook.closePrice(p.pair, p.dir);
		AccFxBook.Margin m = c.margin(p.marginId);
		BigDecimal profit = AccFxBook.profit(p, lots, price, m.ccy);
		m.balance = m.balance.add(profit);
		p.lots = p.lots.subtract(lots);
		if (p.lots.signum() == 0) {
			c.positions.remove(p);
			c.orders.removeIf(o -> o.positionId.equals(p.id));
		}
		c.deals.add(newDeal(tx, p.pair, "B".equals(p.dir) ? "S" : "B", "04", lots, price, profit));
		return profit;
	}

	private static Object close(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String id = tx.require("FrClt_FnMkTn_AR_ID", "请选择持仓");
		BigDecimal lots = lots(tx, "Clspos_Num");
		BigDecimal profit;
		AccFxBook.Position p;
		synchronized (book(tx)) {
			p = c.position(id);
			if (p == null) {
				throw new TxError("YBLA03010014", "持仓不存在或已平仓");
			}
			profit = closeLots(tx, c, p, lots);
		}
		AccFxBook.Margin m = c.margin(p.marginId);
		Map<String, Object> r = FxHandler.result();
		r.put("FrClt_FnMkTn_AR_ID", p.id);
		r.put("FrCltFnMktMrgn_Acc_ID", m.id);
		r.put("Clspos_Num", FxHandler.plain(lots, 0));
		r.put("MDl_Prc", price(AccFxBook.closePrice(p.pair, p.dir), p.pair));
		r.put("Cst_Prft_Pnt", FxHandler.plain(profit, 2));
		r.put("FrClt_FxTn_Ccy_1_Amt", FxHandler.plain(lots.multiply(AccFxBook.LOT_UNITS), 2));
		r.put("Acc_FX_Ocp_Mrgn_Bal", FxHandler.plain(AccFxBook.usedMargin(c, m), 2));
		return r;
	}

	private static Object pairPositions(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String pair = pair(tx, "CcyPair_EngShtNm");
		List<Object> buys = new ArrayList<Object>();
		synchronized (book(tx)) {
			for (AccFxBook.Position p : c.positions) {
				if (p.pair.equals(pair)) {
					buys.add(describePosition(c, p));
				}
			}
		}
		Map<String, Object> g = FxHandler.result();
		g.put("CcyPair_EngShtNm", pair);
		g.put("Ccxjd_Group", buys);
		List<Object> groups = new ArrayList<Object>();
		groups.add(g);
		Map<String, Object> r = FxHandler.result();
		r.put("Ccxj_Group", groups);
		return r;
	}

	private static Object closeAll(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String pair = pair(tx, "CcyPair_EngShtNm");
		BigDecimal buyLots = BigDecimal.ZERO, sellLots = BigDecimal.ZERO, buyAmt = BigDecimal.ZERO, sellAmt = BigDecimal.ZERO;
		BigDecimal profit = BigDecimal.ZERO;
		synchronized (book(tx)) {
			for (AccFxBook.Position p : new ArrayList<AccFxBook.Position>(c.positions)) {
				if (!p.pair.equals(pair)) {
					continue;
				}
				BigDecimal lots = p.lots;
				BigDecimal amount = lots.multiply(AccFxBook.LOT_UNITS);
				profit = profit.add(closeLots(tx, c, p, lots));
				if ("B".equals(p.dir)) {
					buyLots = buyLots.add(lots);
					buyAmt = buyAmt.add(amount);
				} else {
					sellLots = sellLots.add(lots);
					sellAmt = sellAmt.add(amount);
				}
			}
		}
		if (buyLots.signum() == 0 && sellLots.signum() == 0) {
			throw new TxError("YBLA03010015", "该货币对没有可平仓的持仓");
		}
		Map<String, Object> r = FxHandler.result();
		r.put("Buy_Num", FxHandler.plain(buyLots, 0));
		r.put("Buy_Amt", FxHandler.plain(buyAmt, 2));
		r.put("Sell_Num", FxHandler.plain(sellLots, 0));
		r.put("Sell_Amt", FxHandler.plain(sellAmt, 2));
		r.put("FltPLAmt", FxHandler.plain(profit, 2));
		return r;
	}

	// ------------------------------------------------------------------ orders and deals

	private static Object placeOpen(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String pair = pair(tx, "CcyPair_EngShtNm");
		String dir = dir(tx);
		BigDecimal lots = lots(tx, "Acc_FxTn_Insn_IttLot");
		String price = tx.param("Entrst_Opn_Prc", "");
		String type = tx.param("Acc_FxTn_Insn_TpCd", "03");
		if (price.isEmpty()) {
			throw new TxError("YBLA03010016", "请输入挂单价格");
		}
		BigDecimal p = FxHandler.positive(tx, "Entrst_Opn_Prc", "挂单价格不正确");
		AccFxBook.Order o;
		synchronized (book(tx)) {
			String replaced = tx.param("AccFxTnPdOrd_PdOrdID", "");
			AccFxBook.Order old = null;
			if (!replaced.isEmpty()) {
				old = c.order(replaced);
				if (old == null) {
					throw new TxError("YBLA03010017", "挂单不存在或已撤销");
				}
				if (!old.positionId.isEmpty()) {
					return amendClose(tx, c, old);
				}
			}
			AccFxBook.Margin m = margin(c, tx);
			checkMargin(c, m, AccFxBook.margin(pair, lots, p, m.ccy));
			// an amended order keeps its id and place
			o = new AccFxBook.Order(old == null ? book(tx).nextId("O") : old.id, pair, dir, lots, price, type,
					tx.param("Opn_Vld_Dt", ""), tx.param("Clspos_Vld_Dt", ""), tx.param("EntrstMxPrfClsposPrc", ""),
					tx.param("EntrstStplsClsposPrc", ""), "");
			if (old == null) {
				c.orders.add(o);
			} else {
				c.orders.set(c.orders.indexOf(old), o);
			}
		}
		return describeOrder(o);
	}

	/** new take-profit / stop-loss prices and validity of a position's entrusted closing */
	private static Object amendClose(Tx tx, AccFxBook.Customer c, AccFxBook.Order old) throws TxError {
		String tp = tx.param("EntrstMxPrfClsposPrc", "");
		String sl = tx.param("EntrstStplsClsposPrc", "");
		if (tp.isEmpty() && sl.isEmpty()) {
			throw new TxError("YBLA03010018", "请输入获利价格或止损价格");
		}
		AccFxBook.Order o = new AccFxBook.Order(old.id, old.pair, old.dir, old.lots, tp.isEmpty() ? sl : tp, old.type, "",
				tx.param("Clspos_Vld_Dt", old.closeValid), tp, sl, old.positionId);
		c.orders.set(c.orders.indexOf(old), o);
		return describeOrder(o);
	}

	private static Object placeClose(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String pair = pair(tx, "CcyPair_EngShtNm");
		String id = tx.require("FrClt_FnMkTn_AR_ID", "请选择持仓");
		BigDecimal lots = lots(tx, "Acc_FxTn_Insn_IttLot");
		String tp = tx.param("EntrstMxPrfClsposPrc", "");
		String sl = tx.param("EntrstStplsClsposPrc", "");
		if (tp.isEmpty() && sl.isEmpty()) {
			throw new TxError("YBLA03010018", "请输入获利价格或止损价格");
		}
		AccFxBook.Order o;
		synchronized (book(tx)) {
			AccFxBook.Position p = c.position(id);
			if (p == null) {
				throw new TxError("YBLA03010014", "持仓不存在或已平仓");
			}
			if (lots.compareTo(p.lots) > 0) {
				throw new TxError("YBLA03010013", "平仓数量不能大于持仓数量" + FxHandler.plain(p.lots, 0) + "手");
			}
			o = newOrder(tx, pair, p.dir, lots, tp.isEmpty() ? sl : tp,
					tx.param("Acc_FxTn_Insn_TpCd", "06"), "", tx.param("Clspos_Vld_Dt", ""), tp, sl, p.id);
			c.orders.add(o);
		}
		return describeOrder(o);
	}

	private static AccFxBook.Order newOrder(Tx tx, String pair, String dir, BigDecimal lots, String price, String type,
			String openValid, String closeValid, String tp, String sl, String positionId) {
		return new AccFxBook.Order(book(tx).nextId("O"), pair, dir, lots, price, type, openValid, closeValid, tp, sl,
				positionId);
	}

	private static Map<String, Object> describeOrder(AccFxBook.Order o) {
		Map<String, Object> m = FxHandler.result();
		m.put("AccFxTnPdOrd_PdOrd_ID", o.id);
		m.put("CcyPair_EngShtNm", o.pair);
		m.put("BySlDrc_Cd", o.dir);
		m.put("Acc_FxTn_Insn_Itt_Lot", FxHandler.plain(o.lots, 0));
		m.put("Acc_FxTn_Insn_TpCd", o.type);
		m.put("Entrst_Opn_Prc", o.price);
		m.put("MDl_Prc", o.price);
		m.put("EntrstMxPrfClspos_Prc", o.takeProfit);
		m.put("EntrstStplsClspos_Prc", o.stopLoss);
		m.put("Opn_Vld_Dt", o.openValid);
		m.put("Clspos_Vld_Dt", o.closeValid);
		m.put("Bal_shrt_Pcsg_TpCd", "02");
		m.put("FrClt_FnMkTn_AR_ID", o.positionId);
		m.put("Cst_PdOrd_Dt", o.date);
		m.put("Acc_FxTn_Insn_Itt_Tm", o.time);
		return m;
	}

	private static Object orders(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String only = AccFxBook.pairCode(tx.param("CcyPair_EngShtNm", ""));
		String id = tx.param("AccFxTnPdOrd_PdOrdID", "");
		String dir = tx.param("BySlDrc_Cd", "");
		List<Object> list = new ArrayList<Object>();
		synchronized (book(tx)) {
			for (AccFxBook.Order o : c.orders) {
				if (only != null && !only.equals(o.pair) || !id.isEmpty() && !id.equals(o.id)
						|| !dir.isEmpty() && !dir.equals(o.dir)) {
					continue;
				}
				list.add(describeOrder(o));
			}
		}
		return paged(tx, "Kcgd_Group", list);
	}

	private static Object cancel(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String id = tx.require("AccFxTnPdOrd_PdOrdID", "请选择挂单");
		synchronized (book(tx)) {
			for (Iterator<AccFxBook.Order> it = c.orders.iterator(); it.hasNext();) {
				if (it.next().id.equals(id)) {
					it.remove();
					Map<String, Object> r = FxHandler.result();
					r.put("AccFxTnPdOrd_PdOrd_ID", id);
					return r;
				}
			}
		}
		throw new TxError("YBLA03010017", "挂单不存在或已撤销");
	}

	private static Object deals(Tx tx) throws TxError {
		AccFxBook.Customer c = signed(tx);
		String only = AccFxBook.pairCode(tx.param("CcyPair_EngShtNm", ""));
		String type = tx.param("Acc_FxTn_Insn_TpCd", "");
		String from = tx.param("StDt", "");
		String to = tx.param("EdDt", "");
		if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) {
			throw new TxError("YBLA03010019", "开始日期不能晚于结束日期");
		}
		List<Object> list = new ArrayList<Object>();
		synchronized (book(tx)) {
			for (int i = c.deals.size() - 1; i >= 0; i--) {
				AccFxBook.Deal d = c.deals.get(i);
				if (only != null && !only.equals(d.pair) || !type.isEmpty() && !type.equals(d.type)
						|| !from.isEmpty() && d.date.compareTo(from) < 0 || !to.isEmpty() && d.date.compareTo(to) > 0) {
					continue;
				}
				Map<String, Object> m = FxHandler.result();
				m.put("FrClt_FnMkTn_AR_ID", d.id);
				m.put("CcyPair_EngShtNm", d.pair);
				m.put("BySlDrc_Cd", d.dir);
				m.put("Acc_FxTn_Insn_TpCd", d.type);
				m.put("Acc_FxTn_Insn_Itt_Lot", FxHandler.plain(d.lots, 0));
				m.put("MDl_Prc", price(d.price, d.pair));
				m.put("Clspos_Dt", d.date);
				m.put("Clspos_Txn_Tm", d.time);
				m.put("Clspos_PftAndLoss_Amt", FxHandler.plain(d.profit, 2));
				m.put("Cst_Prft_Pnt", FxHandler.plain(d.profit, 2));
				m.put("IntdyAccFXPPAdLossAmt", "0.00");
				list.add(m);
			}
		}
		Map<String, Object> r = paged(tx, "Jycj_Group", list);
		r.put("StDt", from);
		r.put("EdDt", to);
		return r;
	}
}
