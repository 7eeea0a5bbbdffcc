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
 * Investment orders (net-bank codes): 593701 the customer's orders (Ordr_StCd 02 / 03 the ones
 * still to execute, else all; by Exec_StDt..Exec_EdDt and Ordr_Txn_TpCd; PAGE_JUMP / REC_IN_PAGE),
 * 593710 one order, 593802 the risk check before executing (FESP_INFO Rsk_Cmpr_Rslt_Ind for wealth
 * products: 0 not assessed, 1 matches, 2 does not, then the suitability 2 suitable; CCBSS_INFO
 * Ret_Verf_Rslt_Ind for funds; from the customer's assessment against the product's risk), 593801 executes the order (money moves, holdings change, status 08);
 * JSON gateway: PP1012 the balance of the account an order is paid from (a card, or the fund
 * account's card), PP1013 / PP1015 the risk (re)assessment page.
 */
final class InvestOrders {

	private InvestOrders() {
	}

	static void register(InvestHandler h) {
		h.code("593701", true, InvestOrders::orders);
		h.code("593710", true, InvestOrders::order);
		h.code("593802", true, InvestOrders::riskCheck);
		h.code("593801", true, InvestOrders::execute);
		h.code("PP1012", true, InvestOrders::accountBalance);
		h.code("PP1013", true, tx -> InvestWealth.assessmentPage());
		h.code("PP1015", true, tx -> InvestWealth.assessmentPage());
	}

	private static boolean pending(InvestData.Order o) {
		return "02".equals(o.status) || "03".equals(o.status);
	}

	private static Map<String, Object> row(InvestData.Order o) {
		Map<String, Object> m = InvestHandler.result();
		m.put("Ordr_ID", o.id);
		m.put("ASPD_Nm", o.productName);
		m.put("ASPD_ECD", o.productCode);
		m.put("Ordr_Txn_TpCd", o.txType);
		m.put("Cst_Exec_Tm", o.placed);
		m.put("TxnAmt", "02".equals(o.txType) ? "" : InvestData.money(o.amount));
		m.put("Txn_Lot", "02".equals(o.txType) ? InvestData.money(o.lots) : "");
		m.put("PdOrd_Itrv_Val", String.valueOf(o.term));
		m.put("Ordr_StCd", o.status);
		m.put("Apl_PD_TpCd", o.productKind);
		return m;
	}

	private static Object orders(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String status = tx.param("Ordr_StCd", "");
		boolean onlyPending = "02".equals(status) || "03".equals(status);
		String from = tx.param("Exec_StDt", "").replace("-", "");
		String to = tx.param("Exec_EdDt", "").replace("-", "");
		if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) {
			throw new TxError("SBXB01", "起始日期不能晚于结束日期");
		}
		String type = tx.param("Ordr_Txn_TpCd", "");
		List<InvestData.Order> matching = new ArrayList<InvestData.Order>();
		synchronized (tx.bank()) {
			for (InvestData.Order o : InvestHandler.data(tx).orders) {
				if (!o.userId.equals(c.userId) || onlyPending && !pending(o)) {
					continue;
				}
				if (!type.isEmpty() && !type.equals(o.txType)) {
					continue;
				}
				if (!from.isEmpty() && o.placed.compareTo(from) < 0 || !to.isEmpty() && o.placed.compareTo(to) > 0) {
					continue;
				}
				matching.add(o);
			}
		}
		Collections.reverse(matching);
		int size = Math.max(1, InvestHandler.intParam(tx, "REC_IN_PAGE", 10));
		int page = Math.max(1, InvestHandler.intParam(tx, "PAGE_JUMP", 1));
		List<Object> rows = new ArrayList<Object>();
		for (InvestData.Order o : InvestHandler.page(matching, page, size)) {
			rows.add(row(o));
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("CURR_TOTAL_PAGE", String.valueOf(page));
		result.put("TOTAL_PAGE", String.valueOf(InvestHandler.pages(matching.size(), size)));
		result.put("TOTAL_REC", String.valueOf(matching.size()));
		result.put("Cst_Ordr_GRP", rows);
		return result;
	}

	private static InvestData.Order find(Tx tx) throws TxError {
		String id = tx.require("Ordr_ID", "订单编号不能为空");
		BankData.Customer c = tx.customer();
		synchronized (tx.bank()) {
			for (InvestData.Order o : InvestHandler.data(tx).orders) {
				if (o.id.equals(id) && o.userId.equals(c.userId)) {
					return o;
				}
			}
		}
		throw new TxError("SBXB02", "订单不存在");
	}

	private static Object order(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData.Order o = find(tx);
		Map<String, Object> body = row(o);
		// 期限: the product's term in days (the agreement page shows it with 天)
		body.put("Ddln", String.valueOf(o.term));
		body.put("Expc_Ivs_YldRto", o.yield);
		body.put("Atch_Rte", "");
		List<Object> group = new ArrayList<Object>();
		group.add(body);
		Map<String, Object> result = InvestHandler.result();
		result.put("Ordr_ID", o.id);
		result.put("Ordr_StCd", o.status);
		result.put("DealW_Psn_Nm", "客户经理");
		result.put("Crdt_TpCd", "1010");
		result.put("Crdt_No", c.idNo);
		result.put("Cst_ID", c.custNo);
		result.put("Cst_Nm", c.name);
		result.put("Txn_AccNo", o.accNo);
		result.put("ORDR_INFO_PD_GRP", group);
		return result;
	}

	/** the customer's level 1..5, 0 without an assessment */
	private static int level(Tx tx) {
		InvestData.Wealth w = InvestHandler.data(tx).wealth(tx.session().customer);
		synchronized (tx.bank()) {
			if (w.assessment == null) {
				return 0;
			}
			int score = Integer.parseInt(w.assessment[0]);
			return score <= 15 ? 1 : score <= 25 ? 2 : score <= 35 ? 3 : score <= 45 ? 4 : 5;
		}
	}

	private static int productRisk(Tx tx, InvestData.Order o) {
		InvestData data = InvestHandler.data(tx);
		if ("03".equals(o.productKind)) {
			InvestData.WealthProduct p = data.wealthProduct(o.productCode);
			return p == null ? 3 : Integer.parseInt(p.risk.substring(2));
		}
		InvestData.Fund f = data.fund(o.productCode);
		return f == null ? 3 : Integer.parseInt(f.risk.substring(1));
	}

	private static Object riskCheck(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData.Order o = find(tx);
		if (!pending(o)) {
			throw new TxError("SBXB03", "该订单已执行或已失效");
		}
		int level = level(tx);
		int risk = productRisk(tx, o);
		String wealthResult = level == 0 ? "0" : level >= risk ? "1" : "2";
		String fundResult = level == 0 ? "2" : level < risk ? "0" : "1";
		Map<String, Object> footer = InvestHandler.result();
		footer.put("PD_TstLib_ID_Cnfry", "RES" + o.id);
		footer.put("Rsk_Cmpr_Rslt_Ind", wealthResult + "2");
		footer.put("Ahn_StCd", "1");
		footer.put("SvPt_TxnSrlNo", InvestHandler.data(tx).nextNo("SP"));
		footer.put("CcyCd", "156");
		footer.put("MblPh_No", c.mobile);
		footer.put("Ctc_Tel", c.mobile);
		footer.put("Ctc_Adr_Dsc", InvestHandler.data(tx).fundAccount(c).address);
		footer.put("We_ZipECD", InvestHandler.data(tx).fundAccount(c).postCode);
		footer.put("Email_Adr", InvestHandler.data(tx).fundAccount(c).email);
		footer.put("ICCMFeeCstGrd", "1");
		footer.put("Ast_YldRto", o.yield);
		footer.put("Pft_FltPt", "0");
		footer.put("Agnc_Psn_Nm", "");
		footer.put("Agnc_Psn_Crdt_TpCd", "");
		footer.put("Agnc_Psn_Crdt_No", "");
		Map<String, Object> check = InvestHandler.result();
		check.put("Ret_Verf_Rslt_Ind", fundResult + "0");
		check.put("Prmpt_Inf_Dsc", level == 0 ? "未评估" : "风险等级" + risk + "，客户评级" + level);
		check.put("Lmt_Rsk_Rtg_MthCd", String.valueOf(risk));
		List<Object> fesp = new ArrayList<Object>();
		fesp.add(footer);
		List<Object> ccbss = new ArrayList<Object>();
		ccbss.add(check);
		Map<String, Object> result = InvestHandler.result();
		result.put("Ordr_ID", o.id);
		result.put("FESP_INFO", fesp);
		result.put("CCBSS_INFO", ccbss);
		return result;
	}

	/** the card an order pays from: the card itself, or the card of the fund account named */
	private static BankData.Account payingCard(Tx tx, String accNo) throws TxError {
		InvestData.FundAccount fa = InvestHandler.data(tx).fundAccount(tx.customer());
		if (fa.fundId != null && fa.fundId.equals(accNo)) {
			return tx.account(fa.card);
		}
		return InvestHandler.debitAccount(tx, accNo);
	}

	private static BigDecimal positive(Tx tx, String name, String message) throws TxError {
		BigDecimal value = InvestHandler.number(tx, name, message);
		if (value.signum() <= 0) {
			throw new TxError("SBXB04", message);
		}
		return value.setScale(2, RoundingMode.HALF_UP);
	}

	private static Object execute(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		InvestData data = InvestHandler.data(tx);
		InvestData.Order o = find(tx);
		String accNo = tx.require("Txn_AccNo", "请选择交易账户");
		BankData.Account card = payingCard(tx, accNo);
		synchronized (tx.bank()) {
			if (!pending(o)) {
				throw new TxError("SBXB03", "该订单已执行或已失效");
			}
			if ("02".equals(o.txType)) {
				BigDecimal lots = positive(tx, "Ordr_Exec_Num", "请输入执行的份额");
				if (lots.compareTo(o.lots) > 0) {
					throw new TxError("SBXB05", "执行份额不能大于订单份额");
				}
				InvestData.FundAccount fa = data.fundAccount(c);
				InvestData.Fund f = data.fund(o.productCode);
				BigDecimal held = fa.shares.get(o.productCode);
				if (held == null || held.compareTo(lots) < 0) {
					throw new TxError("SBXB06", "可赎回份额不足");
				}
				fa.shares.put(o.productCode, held.subtract(lots));
				BigDecimal money = lots.multiply(f.netValue).setScale(2, RoundingMode.HALF_UP);
				data.credit(card, money, "基金赎回", f.name);
				o.executedAmount = lots;
			} else {
				BigDecimal amount = positive(tx, "Ordr_Exec_Amt", "请输入执行的金额");
				if (amount.compareTo(o.amount) > 0) {
					throw new TxError("SBXB07", "执行金额不能大于订单金额");
				}
				if ("02".equals(o.productKind)) {
					InvestData.FundAccount fa = data.fundAccount(c);
					InvestData.Fund f = data.fund(o.productCode);
					data.debit(card, amount, "基金申购", f.name);
					BigDecimal fee = amount.multiply(InvestFunds.FEE_RATE).setScale(2, RoundingMode.HALF_UP);
					BigDecimal shares = amount.subtract(fee).divide(f.netValue, 2, RoundingMode.DOWN);
					BigDecimal held = fa.shares.get(f.code);
					fa.shares.put(f.code, held == null ? shares : held.add(shares));
				} else {
					InvestData.WealthProduct p = data.wealthProduct(o.productCode);
					if (amount.compareTo(p.minAmount) < 0) {
						throw new TxError("SBXB08", "执行金额不能低于起购金额" + InvestData.money(p.minAmount) + "元");
					}
					data.debit(card, amount, "理财购买", p.name);
					InvestData.Wealth w = data.wealth(c);
					BigDecimal held = w.holdings.get(p.code);
					w.holdings.put(p.code, held == null ? amount : held.add(amount));
				}
				o.executedAmount = amount;
			}
			o.accNo = card.accNo;
			o.status = "08";
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("Ordr_ID", o.id);
		result.put("Ordr_StCd", o.status);
		result.put("Txn_AccNo", o.accNo);
		return result;
	}

	private static Object accountBalance(Tx tx) throws TxError {
		BankData.Account card = payingCard(tx, tx.require("accno", "请选择账户"));
		Map<String, Object> result = InvestHandler.result();
		result.put("amount", InvestData.money(card.usable()));
		result.put("cardAmount", InvestData.money(card.balance()));
		result.put("flag", "0");
		result.put("accno", card.accNo);
		return result;
	}
}
