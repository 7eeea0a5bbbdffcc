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
 * E-trade seats (E商贸通, net-bank codes): SJ0101 the customer's seats (0250B2407052 not signed,
 * 0250B2407056 not activated for mobile banking), SJ0601 activates (Txn_TpCd 1) or closes (0) the
 * membership, SJ0102 a seat's balances, SJ0103 its flows (paged), SJ0201 pays money into the seat
 * from the member's card, SJ0301 takes money out of the seat to the card (up to 50,000 at once,
 * more waits for approval and stays frozen), SJ0402 the withdrawals, SJ0502 the payment orders
 * (by state and date). The commits check the SMS code SJ5005 issued for them.
 */
final class InvestTrade {

	private InvestTrade() {
	}

	static final BigDecimal APPROVAL_LIMIT = new BigDecimal("50000.00");

	static void register(InvestHandler h) {
		h.code("SJ0101", true, InvestTrade::seats);
		h.code("SJ0601", true, InvestTrade::activate);
		h.code("SJ0102", true, InvestTrade::balance);
		h.code("SJ0103", true, InvestTrade::flows);
		h.code("SJ0201", true, InvestTrade::moneyIn);
		h.code("SJ0301", true, InvestTrade::moneyOut);
		h.code("SJ0402", true, InvestTrade::withdrawals);
		h.code("SJ0502", true, InvestTrade::payments);
	}

	private static InvestData.TradeMember member(Tx tx, boolean mustBeActive) throws TxError {
		InvestData.TradeMember m = InvestHandler.data(tx).tradeMember(tx.customer());
		synchronized (tx.bank()) {
			if (!m.contracted) {
				throw new TxError("0250B2407052", "您尚未签约E商贸通");
			}
			if (mustBeActive && !m.activated) {
				throw new TxError("0250B2407056", "您尚未激活手机银行E商贸通服务");
			}
		}
		return m;
	}

	private static InvestData.Seat seat(Tx tx, String seatField) throws TxError {
		InvestData.TradeMember m = member(tx, true);
		String merchant = tx.require("EShgMTng_Mrch_ID", "请选择交易市场");
		String seatNo = tx.require(seatField, "请选择席位");
		synchronized (tx.bank()) {
			for (InvestData.Seat s : m.seats) {
				if (s.merchantId.equals(merchant) && s.seatNo.equals(seatNo)) {
					return s;
				}
			}
		}
		throw new TxError("SBXD01", "席位不存在");
	}

	private static Object seats(Tx tx) throws TxError {
		InvestData.TradeMember m = member(tx, true);
		List<Object> rows = new ArrayList<Object>();
		synchronized (tx.bank()) {
			for (InvestData.Seat s : m.seats) {
				Map<String, Object> r = InvestHandler.result();
				r.put("EShgMTng_Mrch_ID", s.merchantId);
				r.put("Mrch_AR_Nm", s.merchantName);
				r.put("Sts_No", s.seatNo);
				r.put("Sts_TpCd", s.seatType);
				r.put("Mrch_Setl_Dep_AccNo", s.merchantAccount);
				r.put("Mbsh_AptAcc", s.memberAccount);
				r.put("Mbsh_AptAcc_BkCgyCd", "1");
				r.put("DpBkBkCD", "105");
				rows.add(r);
			}
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("ARRAY_3FA002", rows);
		return result;
	}

	private static Object activate(Tx tx) throws TxError {
		InvestData.TradeMember m = member(tx, false);
		String type = tx.require("Txn_TpCd", "交易类型不能为空");
		SmsHandler.checkForTransaction(tx, "SJ0601", tx.param("SMSCODE"));
		synchronized (tx.bank()) {
			if ("1".equals(type)) {
				if (m.activated) {
					throw new TxError("SBXD02", "您已激活E商贸通服务");
				}
				m.activated = true;
			} else if ("0".equals(type)) {
				if (!m.activated) {
					throw new TxError("SBXD03", "您尚未激活E商贸通服务");
				}
				m.activated = false;
			} else {
				throw new TxError("SBXD04", "交易类型不正确");
			}
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("Txn_TpCd", type);
		return result;
	}

	private static Object balance(Tx tx) throws TxError {
		InvestData.Seat s = seat(tx, "Sts_No");
		Map<String, Object> row = InvestHandler.result();
		synchronized (tx.bank()) {
			row.put("CcyCd", "156");
			row.put("AcBa", InvestData.money(s.balance));
			row.put("Avl_Bal", InvestData.money(s.balance.subtract(s.frozen)));
			row.put("PyF_Grnt_Frz_Bal", InvestData.money(s.frozen));
			row.put("Txn_Grnt_Frz_Bal", "0.00");
			row.put("Non_Lby_Alwn_Frz_Bal", "0.00");
			row.put("Othr_Mrgn_Frz_Bal", "0.00");
		}
		List<Object> rows = new ArrayList<Object>();
		rows.add(row);
		Map<String, Object> result = InvestHandler.result();
		result.put("ARRAY_3FA006", rows);
		return result;
	}

	/** a page of rows (newest first) in the seat replies' shape */
	private static Map<String, Object> page(Tx tx, List<Object> rows, int defaultSize) {
		Collections.reverse(rows);
		int size = InvestHandler.intParam(tx, "REC_IN_PAGE", defaultSize);
		if (size <= 0) {
			size = defaultSize;
		}
		int page = Math.max(1, InvestHandler.intParam(tx, "PAGE_JUMP", 1));
		Map<String, Object> result = InvestHandler.result();
		result.put("PAGE_JUMP", String.valueOf(page));
		result.put("TOTAL_PAGE", String.valueOf(InvestHandler.pages(rows.size(), size)));
		result.put("STS_TRACE_ID", "T" + page);
		result.put("ARRAY_3FA006", new ArrayList<Object>(InvestHandler.page(rows, page, size)));
		return result;
	}

	private static boolean inRange(String date, String from, String to) {
		return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
	}

	private static String[] range(Tx tx) throws TxError {
		String from = tx.param("StDt", "").replace("-", "").replace("/", "");
		String to = tx.param("EdDt", "").replace("-", "").replace("/", "");
		if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) {
			throw new TxError("SBXD05", "起始日期不能晚于结束日期");
		}
		return new String[] { from, to };
	}

	private static Object flows(Tx tx) throws TxError {
		InvestData.Seat s = seat(tx, "Sts_No");
		String[] range = range(tx);
		List<Object> rows = new ArrayList<Object>();
		synchronized (tx.bank()) {
			for (String[] f : s.flows) {
				if (!inRange(f[0], range[0], range[1])) {
					continue;
				}
				Map<String, Object> r = InvestHandler.result();
				r.put("Txn_Dt", f[0]);
				r.put("Txn_Tm", f[1]);
				r.put("EShgMTng_FsTp_Cd", f[2]);
				r.put("EShgMTng_TxnAmt", f[3]);
				r.put("AcBa", f[4]);
				r.put("Cntrprt_Txn_AccNo", f[5]);
				r.put("Cntrprt_Txn_AccNo_Nm", f[6]);
				r.put("Txn_Rmrk", f[7]);
				r.put("DbtCrDrcCd", f[8]);
				rows.add(r);
			}
		}
		return page(tx, rows, 10);
	}

	private static BigDecimal amount(Tx tx) throws TxError {
		BigDecimal amount = InvestHandler.number(tx, "EShgMTng_TxnAmt", "请输入金额");
		if (amount.signum() <= 0) {
			throw new TxError("SBX201", "金额必须大于零");
		}
		return amount.setScale(2, RoundingMode.HALF_UP);
	}

	private static String[] now() {
		Date d = new Date();
		return new String[] { new SimpleDateFormat("yyyyMMdd").format(d), new SimpleDateFormat("HHmmss").format(d) };
	}

	private static Object moneyIn(Tx tx) throws TxError {
		InvestData.Seat s = seat(tx, "Dpst_Sts_No");
		BigDecimal amount = amount(tx);
		if (!s.memberAccount.equals(tx.param("Dep_Pym_Psn_Cst_AccN"))) {
			throw new TxError("SBXD06", "付款账户不是席位绑定账户");
		}
		BankData.Account card = tx.account(s.memberAccount);
		SmsHandler.checkForTransaction(tx, "SJ0201", tx.param("SMSCODE"));
		String[] now = now();
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			String serial = InvestHandler.data(tx).debit(card, amount, "E商贸通入金", s.merchantName);
			s.balance = s.balance.add(amount);
			s.flows.add(new String[] { now[0], now[1], "1", InvestData.money(amount), InvestData.money(s.balance),
					card.accNo, card.accName, tx.param("Txn_Rmrk", "入金"), "2" });
			result.put("TxnSrlNo", serial);
			result.put("AcBa", InvestData.money(s.balance));
		}
		return result;
	}

	private static Object moneyOut(Tx tx) throws TxError {
		InvestData.Seat s = seat(tx, "Wd_Sts_No");
		BigDecimal amount = amount(tx);
		if (!s.memberAccount.equals(tx.param("DepRcvPymtPsCst_AccN"))) {
			throw new TxError("SBXD07", "收款账户不是席位绑定账户");
		}
		BankData.Account card = tx.account(s.memberAccount);
		SmsHandler.checkForTransaction(tx, "SJ0301", tx.param("SMSCODE"));
		String[] now = now();
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			BigDecimal available = s.balance.subtract(s.frozen);
			if (amount.compareTo(available) > 0) {
				throw new TxError("SBXD08", "出金金额超过席位可用余额");
			}
			String remark = tx.param("Txn_Rmrk", "出金");
			if (amount.compareTo(APPROVAL_LIMIT) > 0) {
				s.frozen = s.frozen.add(amount);
				s.withdrawals.add(new String[] { now[0], now[1], InvestData.money(amount), remark, "3" });
				result.put("Pcs_Lnk_StCd", "3");
			} else {
				s.balance = s.balance.subtract(amount);
				InvestHandler.data(tx).credit(card, amount, "E商贸通出金", s.merchantName);
				s.flows.add(new String[] { now[0], now[1], "1", InvestData.money(amount), InvestData.money(s.balance),
						card.accNo, card.accName, remark, "1" });
				s.withdrawals.add(new String[] { now[0], now[1], InvestData.money(amount), remark, "1" });
				result.put("Pcs_Lnk_StCd", "1");
			}
			result.put("AcBa", InvestData.money(s.balance));
		}
		return result;
	}

	private static Object withdrawals(Tx tx) throws TxError {
		InvestData.Seat s = seat(tx, "Sts_No");
		String[] range = range(tx);
		List<Object> rows = new ArrayList<Object>();
		synchronized (tx.bank()) {
			for (String[] w : s.withdrawals) {
				if (!inRange(w[0], range[0], range[1])) {
					continue;
				}
				Map<String, Object> r = InvestHandler.result();
				r.put("Txn_Dt", w[0]);
				r.put("TRAD_TIME", w[1]);
				r.put("EShgMTng_TxnAmt", w[2]);
				r.put("Rmrk", w[3]);
				r.put("CcyCd", "156");
				r.put("Pcs_Lnk_StCd", w[4]);
				rows.add(r);
			}
		}
		return page(tx, rows, 5);
	}

	private static Object payments(Tx tx) throws TxError {
		InvestData.Seat s = seat(tx, "Sts_No");
		String[] range = range(tx);
		String state = tx.param("EShgMTng_Pym_StCd", "");
		List<Object> rows = new ArrayList<Object>();
		synchronized (tx.bank()) {
			for (String[] p : s.payments) {
				if (!inRange(p[1].substring(0, 8), range[0], range[1]) || !state.isEmpty() && !state.equals(p[5])) {
					continue;
				}
				Map<String, Object> r = InvestHandler.result();
				r.put("SpotGds_Txn_Ctr_ID", p[0]);
				r.put("Ordr_Txn_Tm", p[1]);
				r.put("Buyr_Sts_No", p[2]);
				r.put("Sellr_Sts_No", p[3]);
				r.put("EShgMTng_TxnAmt", p[4]);
				r.put("EShgMTng_Pym_StCd", p[5]);
				rows.add(r);
			}
		}
		return page(tx, rows, 3);
	}
}
