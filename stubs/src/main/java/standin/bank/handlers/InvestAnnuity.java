package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.BankData;
import standin.bank.InvestData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Annuity (net-bank codes): SJYL02 the customer's annuity customer number (refused when there is
 * no annuity account), SJYL01 opens the account (settlement account Stlm_AccNo), SJYL04 the
 * customer's plans, SJYL05 a plan's employer with its rule flags and receiving account, SJYL07 the
 * sub-account balances, SJYL08 account entries (by date, paged), SJYL09 the months with yields,
 * SJYL10 the investment portfolios, SJYL11 a portfolio's yields for a month, SJYL13 personal
 * contribution (without SMSCODE the fee and serial, with it the payment from CardNo), SJYL14
 * portfolio conversion (PROCESS_FLAG 1, balances moved to the percentages) or target setting (0),
 * SJYL15 pension payout application (without SMSCODE the payable and tax amounts, with it the
 * application), SJYL16 account transfer-out application (the stand-in's name for the code the
 * client leaves blank), SJYL19 the applications (by date, paged). SMS codes of the commits are
 * the ones SJ5005 issued for the code. JSON gateway: NK0007 certificate types (also before the login: registration).
 */
final class InvestAnnuity {

	private InvestAnnuity() {
	}

	static void register(InvestHandler h) {
		h.code("SJYL02", true, InvestAnnuity::check);
		h.code("SJYL01", true, InvestAnnuity::open);
		h.code("SJYL04", true, InvestAnnuity::plans);
		h.code("SJYL05", true, InvestAnnuity::companies);
		h.code("SJYL07", true, InvestAnnuity::subAccounts);
		h.code("SJYL08", true, InvestAnnuity::entries);
		h.code("SJYL09", true, InvestAnnuity::months);
		h.code("SJYL10", true, InvestAnnuity::portfolios);
		h.code("SJYL11", true, InvestAnnuity::yields);
		h.code("SJYL13", true, InvestAnnuity::pay);
		h.code("SJYL14", true, InvestAnnuity::allocate);
		h.code("SJYL15", true, InvestAnnuity::payout);
		h.code("SJYL16", true, InvestAnnuity::turnOut);
		h.code("SJYL19", true, InvestAnnuity::applications);
		h.code("NK0007", false, InvestAnnuity::idTypes);
	}

	/** the customer's annuity with an opened account, the Acc_Cst_No sent must be it */
	private static InvestData.Annuity account(Tx tx) throws TxError {
		InvestData.Annuity a = InvestHandler.data(tx).annuity(tx.customer());
		if (a.accCstNo == null) {
			throw new TxError("SBXC01", "您尚未在本行开立养老金账户");
		}
		String no = tx.param("Acc_Cst_No", "");
		if (!no.isEmpty() && !no.equals(a.accCstNo)) {
			throw new TxError("SBXC02", "养老金客户号不符");
		}
		return a;
	}

	private static InvestData.AnnuityPlan plan(Tx tx, InvestData.Annuity a) throws TxError {
		String id = tx.require("BsPl_ID", "请选择计划");
		for (InvestData.AnnuityPlan p : a.plans) {
			if (p.id.equals(id)) {
				String company = tx.param("Entp_ECD", "");
				if (!company.isEmpty() && !company.equals(p.companyCode)) {
					throw new TxError("SBXC04", "请选择企业");
				}
				return p;
			}
		}
		throw new TxError("SBXC03", "计划不存在");
	}

	private static Object check(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String idNo = tx.param("Crdt_No", "");
		if (!idNo.isEmpty() && !idNo.equals(c.idNo)) {
			throw new TxError("SBXC05", "证件信息与客户信息不符");
		}
		InvestData.Annuity a = account(tx);
		Map<String, Object> result = InvestHandler.result();
		result.put("Acc_Cst_No", a.accCstNo);
		return result;
	}

	private static Object open(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		String idNo = tx.param("Crdt_No", "");
		if (!idNo.isEmpty() && !idNo.equals(c.idNo)) {
			throw new TxError("SBXC05", "证件信息与客户信息不符");
		}
		BankData.Account settle = InvestHandler.debitAccount(tx, tx.param("Stlm_AccNo"));
		InvestData.Annuity a = InvestHandler.data(tx).annuity(c);
		synchronized (tx.bank()) {
			if (a.accCstNo != null) {
				throw new TxError("SBXC06", "您已开立养老金账户");
			}
			a.accCstNo = InvestHandler.data(tx).nextNo("ANU");
			a.settleAccount = settle.accNo;
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("Acc_Cst_No", a.accCstNo);
		result.put("Stlm_AccNo", settle.accNo);
		return result;
	}

	private static Object plans(Tx tx) throws TxError {
		InvestData.Annuity a = account(tx);
		List<Object> rows = new ArrayList<Object>();
		synchronized (tx.bank()) {
			for (InvestData.AnnuityPlan p : a.plans) {
				Map<String, Object> m = InvestHandler.result();
				m.put("BsPl_ID", p.id);
				m.put("Anuty_EpA_Pln_Nm", p.name);
				m.put("PD_Tp_Nm", p.productType);
				m.put("Anuty_Bsn_TpCd", p.businessType);
				rows.add(m);
			}
		}
		if (rows.isEmpty()) {
			throw new TxError("SBXC07", "您名下没有养老金计划");
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("PLAN_GROUP", rows);
		return result;
	}

	private static Object companies(Tx tx) throws TxError {
		InvestData.Annuity a = account(tx);
		InvestData.AnnuityPlan p = plan(tx, a);
		Map<String, Object> m = InvestHandler.result();
		synchronized (tx.bank()) {
			m.put("Entp_ECD", p.companyCode);
			m.put("Unit_Cst_Nm", p.companyName);
			m.put("Tot_Bal", InvestData.money(p.total()));
			m.put("Anuty_Bsn_TpCd", p.businessType);
			for (int i = 1; i <= 5; i++) {
				m.put("Rule_Chk_Ind_" + i, "1");
			}
			m.put("RcvPymt_AccNm", "本行企业年金托管专户");
			m.put("Rcpt_Acc_No", "11001000100052500001");
			m.put("RcvPrt_DpBkNm", "本行北京分行营业部");
			m.put("IttParty_WbtPrCtNm", "本行养老保险股份有限公司");
		}
		List<Object> rows = new ArrayList<Object>();
		rows.add(m);
		Map<String, Object> result = InvestHandler.result();
		result.put("PLAN_GROUP", rows);
		return result;
	}

	private static Object subAccounts(Tx tx) throws TxError {
		InvestData.AnnuityPlan p = plan(tx, account(tx));
		List<Object> rows = new ArrayList<Object>();
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			for (Map.Entry<String, BigDecimal> e : p.subAccounts.entrySet()) {
				Map<String, Object> m = InvestHandler.result();
				m.put("Sub_Acc_Nm", e.getKey());
				m.put("Bal", InvestData.money(e.getValue()));
				rows.add(m);
			}
			result.put("Tot_Bal", InvestData.money(p.total()));
		}
		result.put("PLAN_GROUP", rows);
		return result;
	}

	private static Object entries(Tx tx) throws TxError {
		InvestData.AnnuityPlan p = plan(tx, account(tx));
		String from = tx.param("Enqr_StDt", "").replace("/", "").replace("-", "");
		String to = tx.param("Enqr_CODt", "").replace("/", "").replace("-", "");
		if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) {
			throw new TxError("SBXC08", "起始日期不能晚于结束日期");
		}
		List<String[]> matching = new ArrayList<String[]>();
		synchronized (tx.bank()) {
			for (String[] e : p.entries) {
				if ((from.isEmpty() || e[0].compareTo(from) >= 0) && (to.isEmpty() || e[0].compareTo(to) <= 0)) {
					matching.add(e);
				}
			}
		}
		Collections.reverse(matching);
		int size = Math.max(1, InvestHandler.intParam(tx, "REC_IN_PAGE", 10));
		int page = Math.max(1, InvestHandler.intParam(tx, "PAGE_JUMP", 1));
		List<Object> rows = new ArrayList<Object>();
		for (String[] e : InvestHandler.page(matching, page, size)) {
			Map<String, Object> m = InvestHandler.result();
			m.put("BookEntrDt", e[0]);
			m.put("Bsn_Tp_Nm", e[1]);
			m.put("IncmAm", e[2].startsWith("-") ? "" : e[2]);
			m.put("Amt", e[2]);
			m.put("Rmrk", e[3]);
			rows.add(m);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("TOTAL_PAGE", String.valueOf(InvestHandler.pages(matching.size(), size)));
		result.put("PAGE_JUMP", String.valueOf(page));
		result.put("PLAN_GROUP", rows);
		return result;
	}

	private static Object months(Tx tx) throws TxError {
		InvestData.AnnuityPlan p = plan(tx, account(tx));
		java.util.TreeSet<String> yms = new java.util.TreeSet<String>();
		synchronized (tx.bank()) {
			for (InvestData.Portfolio pf : p.portfolios) {
				yms.addAll(pf.monthYield.keySet());
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (String ym : yms.descendingSet()) {
			Map<String, Object> m = InvestHandler.result();
			m.put("PERIOD_YYYY", ym.substring(0, 4));
			m.put("PERIOD_MM", ym.substring(4));
			rows.add(m);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("PLAN_GROUP", rows);
		return result;
	}

	private static Map<String, Object> describe(InvestData.Portfolio pf) {
		Map<String, Object> m = InvestHandler.result();
		m.put("IvsPrf_ID", pf.id);
		m.put("IvsPrf_Nm", pf.name);
		m.put("Bal", InvestData.money(pf.balance));
		m.put("Lot", InvestData.money(pf.frozen));
		m.put("Unit_NetVal", pf.netValue.toPlainString());
		m.put("NetVal_Dt", BankData.daysAgo(1));
		m.put("IvsPrf_Ivs_Pct", pf.targetPct.stripTrailingZeros().toPlainString());
		m.put("Fctr_LwrLmt_Val", pf.lower.toPlainString());
		m.put("Fctr_UpLm_Val", pf.upper.toPlainString());
		return m;
	}

	private static Object portfolios(Tx tx) throws TxError {
		InvestData.AnnuityPlan p = plan(tx, account(tx));
		List<Object> rows = new ArrayList<Object>();
		synchronized (tx.bank()) {
			for (InvestData.Portfolio pf : p.portfolios) {
				rows.add(describe(pf));
			}
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("Tot_Rcrd_Num", String.valueOf(rows.size()));
		result.put("PLAN_GROUP", rows);
		return result;
	}

	private static Object yields(Tx tx) throws TxError {
		InvestData.AnnuityPlan p = plan(tx, account(tx));
		String id = tx.require("IvsPrf_ID", "请选择投资组合");
		String year = tx.require("Yr_YYYY", "请选择年份");
		String month = tx.require("Mo_MO", "请选择月份");
		String ym = year + (month.length() == 1 ? "0" + month : month);
		synchronized (tx.bank()) {
			for (InvestData.Portfolio pf : p.portfolios) {
				if (pf.id.equals(id)) {
					BigDecimal monthYield = pf.monthYield.get(ym);
					if (monthYield == null) {
						throw new TxError("SBXC09", "该月份没有收益数据");
					}
					BigDecimal year2date = BigDecimal.ZERO;
					BigDecimal all = BigDecimal.ZERO;
					for (Map.Entry<String, BigDecimal> e : pf.monthYield.entrySet()) {
						all = all.add(e.getValue());
						if (e.getKey().startsWith(year) && e.getKey().compareTo(ym) <= 0) {
							year2date = year2date.add(e.getValue());
						}
					}
					Map<String, Object> result = InvestHandler.result();
					result.put("IvsPrf_Nm", pf.name);
					result.put("CrnMo_YldRto", monthYield.toPlainString());
					result.put("TsYr_Innr_YldRto", year2date.toPlainString());
					result.put("PlnEstbYldRto", all.add(new BigDecimal("12.50")).toPlainString());
					return result;
				}
			}
		}
		throw new TxError("SBXC10", "投资组合不存在");
	}

	private static String smsCode(Tx tx) {
		return tx.param("SMSCODE", "").trim();
	}

	private static InvestData.AnnuityApplication apply(Tx tx, InvestData.Annuity a, InvestData.AnnuityPlan p,
			String type) {
		InvestData.AnnuityApplication app = new InvestData.AnnuityApplication(InvestHandler.data(tx).nextNo("YL"),
				p.id, InvestData.compact(BankData.today()), type, "0");
		a.applications.add(app);
		return app;
	}

	private static Object pay(Tx tx) throws TxError {
		InvestData.Annuity a = account(tx);
		InvestData.AnnuityPlan p = plan(tx, a);
		BankData.Account card = InvestHandler.debitAccount(tx, tx.param("CardNo"));
		BigDecimal amount = InvestHandler.number(tx, "TxnAmt", "请输入缴费金额");
		if (amount.signum() <= 0) {
			throw new TxError("SBX201", "金额必须大于零");
		}
		amount = amount.setScale(2, RoundingMode.HALF_UP);
		Map<String, Object> result = InvestHandler.result();
		String code = smsCode(tx);
		if (code.isEmpty()) {
			if (card.usable().compareTo(amount) < 0) {
				throw new TxError("SBX202", "可用余额不足");
			}
			result.put("TxnSrlNo", InvestHandler.data(tx).nextNo("YJ"));
			result.put("HdCg", "0.00");
			result.put("TxnAmt", InvestData.money(amount));
			return result;
		}
		SmsHandler.checkForTransaction(tx, "SJYL13", code);
		synchronized (tx.bank()) {
			InvestHandler.data(tx).debit(card, amount, "养老金个人缴费", p.name);
			BigDecimal before = p.subAccounts.get("个人缴费");
			p.subAccounts.put("个人缴费", before == null ? amount : before.add(amount));
			distribute(p, amount);
			p.entries.add(new String[] { InvestData.compact(BankData.today()), "个人缴费", InvestData.money(amount),
					"手机银行缴费" });
			InvestData.AnnuityApplication app = apply(tx, a, p, "个人缴费");
			result.put("TxnSrlNo", app.no);
		}
		result.put("HdCg", "0.00");
		result.put("TxnAmt", InvestData.money(amount));
		return result;
	}

	/** new money into the portfolios by their target percentages (the last one takes the rest) */
	private static void distribute(InvestData.AnnuityPlan p, BigDecimal amount) {
		BigDecimal left = amount;
		for (int i = 0; i < p.portfolios.size(); i++) {
			InvestData.Portfolio pf = p.portfolios.get(i);
			BigDecimal part = i == p.portfolios.size() - 1 ? left
					: amount.multiply(pf.targetPct).divide(new BigDecimal(100), 2, RoundingMode.DOWN);
			pf.balance = pf.balance.add(part);
			left = left.subtract(part);
		}
	}

	/** the portfolio id -> percentage list the client appends to the ccbParam text */
	private static Map<String, BigDecimal> percentages(Tx tx) throws TxError {
		String plain = tx.param("ccbParam.plain", "");
		Map<String, BigDecimal> pct = new LinkedHashMap<String, BigDecimal>();
		// each portfolio's two fields come as a pair, in either order (the client joins hash maps)
		String id = null;
		String percent = null;
		for (String pair : plain.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			if ("IvsPrf_ID".equals(name)) {
				id = value;
			} else if ("IvsPrf_Ivs_Pct".equals(name)) {
				percent = value;
			} else {
				continue;
			}
			if (id != null && percent != null) {
				try {
					pct.put(id, new BigDecimal(percent.trim()));
				} catch (NumberFormatException e) {
					throw new TxError("SBXC11", "投资比例格式不正确");
				}
				id = null;
				percent = null;
			}
		}
		if (pct.isEmpty()) {
			throw new TxError("SBXC12", "请设置投资比例");
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (BigDecimal v : pct.values()) {
			if (v.signum() < 0) {
				throw new TxError("SBXC11", "投资比例格式不正确");
			}
			sum = sum.add(v);
		}
		if (sum.compareTo(new BigDecimal(100)) != 0) {
			throw new TxError("SBXC13", "投资比例之和须为100%");
		}
		return pct;
	}

	private static Object allocate(Tx tx) throws TxError {
		InvestData.Annuity a = account(tx);
		InvestData.AnnuityPlan p = plan(tx, a);
		Map<String, BigDecimal> pct = percentages(tx);
		boolean conversion = "1".equals(tx.param("PROCESS_FLAG"));
		SmsHandler.checkForTransaction(tx, "SJYL14", smsCode(tx));
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			for (String id : pct.keySet()) {
				boolean known = false;
				for (InvestData.Portfolio pf : p.portfolios) {
					known |= pf.id.equals(id);
				}
				if (!known) {
					throw new TxError("SBXC10", "投资组合不存在");
				}
			}
			BigDecimal total = BigDecimal.ZERO;
			for (InvestData.Portfolio pf : p.portfolios) {
				total = total.add(pf.balance);
			}
			BigDecimal left = total;
			List<InvestData.Portfolio> targets = new ArrayList<InvestData.Portfolio>();
			for (InvestData.Portfolio pf : p.portfolios) {
				BigDecimal share = pct.get(pf.id);
				if (share == null) {
					share = BigDecimal.ZERO;
				}
				if (conversion) {
					targets.add(pf);
				} else {
					pf.targetPct = share;
				}
			}
			if (conversion) {
				for (int i = 0; i < targets.size(); i++) {
					InvestData.Portfolio pf = targets.get(i);
					BigDecimal share = pct.get(pf.id) == null ? BigDecimal.ZERO : pct.get(pf.id);
					BigDecimal part = i == targets.size() - 1 ? left
							: total.multiply(share).divide(new BigDecimal(100), 2, RoundingMode.DOWN);
					pf.balance = part;
					left = left.subtract(part);
				}
			}
			InvestData.AnnuityApplication app = apply(tx, a, p, conversion ? "投资转换" : "投资方案设置");
			result.put("TxnSrlNo", app.no);
		}
		return result;
	}

	private static Object payout(Tx tx) throws TxError {
		InvestData.Annuity a = account(tx);
		InvestData.AnnuityPlan p = plan(tx, a);
		String reason = tx.require("Py_RsCd", "请选择支付原因");
		String date = tx.require("FTm_Eps_PymDt", "请选择首次支付日期");
		if (date.compareTo(InvestData.compact(BankData.today())) < 0) {
			throw new TxError("SBXC14", "首次支付日期不能早于今日");
		}
		String mode = tx.param("EpA_PyMd_Cd", "");
		String account = tx.param("Benf_AccNo", "");
		if (account.isEmpty()) {
			throw new TxError("SBXC15", "请选择收款账户");
		}
		InvestHandler.debitAccount(tx, account);
		BigDecimal total;
		synchronized (tx.bank()) {
			total = p.total();
		}
		BigDecimal amount;
		String asked = tx.param("Py_Amt", "").trim();
		if (asked.isEmpty()) {
			amount = total;
		} else {
			try {
				amount = new BigDecimal(asked).setScale(2, RoundingMode.HALF_UP);
			} catch (NumberFormatException e) {
				throw new TxError("SBX200", "金额格式不正确");
			}
			if (amount.signum() <= 0 || amount.compareTo(total) > 0) {
				throw new TxError("SBXC16", "支付金额须大于0且不超过账户余额");
			}
		}
		BigDecimal tax = amount.multiply(new BigDecimal("0.03")).setScale(2, RoundingMode.HALF_UP);
		Map<String, Object> result = InvestHandler.result();
		result.put("Py_Amt", InvestData.money(amount));
		result.put("TaxFee_Amt", InvestData.money(tax));
		result.put("Py_RsCd", reason);
		result.put("EpA_PyMd_Cd", mode);
		String code = smsCode(tx);
		if (code.isEmpty()) {
			return result;
		}
		SmsHandler.checkForTransaction(tx, "SJYL15", code);
		synchronized (tx.bank()) {
			InvestData.AnnuityApplication app = apply(tx, a, p, "待遇支付");
			result.put("TxnSrlNo", app.no);
		}
		return result;
	}

	private static Object turnOut(Tx tx) throws TxError {
		InvestData.Annuity a = account(tx);
		InvestData.AnnuityPlan p = plan(tx, a);
		tx.require("In_Pln_Nm", "请输入转入计划名称");
		tx.require("In_Entp_Nm", "请输入转入企业名称");
		tx.require("In_AccNm", "请输入转入账户户名");
		BigDecimal amount = InvestHandler.number(tx, "TxnAmt", "请输入转出金额");
		synchronized (tx.bank()) {
			if (amount.signum() <= 0 || amount.compareTo(p.total()) > 0) {
				throw new TxError("SBXC17", "转出金额须大于0且不超过账户余额");
			}
		}
		SmsHandler.checkForTransaction(tx, "SJYL16", smsCode(tx));
		Map<String, Object> result = InvestHandler.result();
		synchronized (tx.bank()) {
			InvestData.AnnuityApplication app = apply(tx, a, p, "账户转出");
			result.put("TxnSrlNo", app.no);
		}
		return result;
	}

	private static Object applications(Tx tx) throws TxError {
		InvestData.Annuity a = account(tx);
		InvestData.AnnuityPlan p = plan(tx, a);
		String from = tx.param("Enqr_StDt", "").replace("/", "").replace("-", "");
		String to = tx.param("Enqr_CODt", "").replace("/", "").replace("-", "");
		if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0) {
			throw new TxError("SBXC08", "起始日期不能晚于结束日期");
		}
		List<InvestData.AnnuityApplication> matching = new ArrayList<InvestData.AnnuityApplication>();
		synchronized (tx.bank()) {
			for (InvestData.AnnuityApplication app : a.applications) {
				if (app.planId.equals(p.id) && (from.isEmpty() || app.date.compareTo(from) >= 0)
						&& (to.isEmpty() || app.date.compareTo(to) <= 0)) {
					matching.add(app);
				}
			}
		}
		Collections.reverse(matching);
		int size = Math.max(1, InvestHandler.intParam(tx, "REC_IN_PAGE", 5));
		int page = Math.max(1, InvestHandler.intParam(tx, "PAGE_JUMP", 1));
		List<Object> rows = new ArrayList<Object>();
		for (InvestData.AnnuityApplication app : InvestHandler.page(matching, page, size)) {
			Map<String, Object> m = InvestHandler.result();
			m.put("Aply_Dt", app.date);
			m.put("Bsn_Tp_Nm", app.type);
			m.put("TxnSrlNo", app.no);
			m.put("Bsn_Rslt_StCd", app.state);
			rows.add(m);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("TOTAL_PAGE", String.valueOf(InvestHandler.pages(matching.size(), size)));
		result.put("PAGE_JUMP", String.valueOf(page));
		result.put("PLAN_GROUP", rows);
		return result;
	}

	private static Object idTypes(Tx tx) {
		String[][] types = { { "01", "居民身份证" }, { "02", "军官证" }, { "03", "警官证" }, { "05", "士兵证" },
				{ "06", "户口簿" }, { "07", "护照" } };
		List<Object> rows = new ArrayList<Object>();
		for (String[] t : types) {
			Map<String, Object> m = InvestHandler.result();
			m.put("idType", t[0]);
			m.put("idTypeDesc", t[1]);
			rows.add(m);
		}
		Map<String, Object> result = InvestHandler.result();
		result.put("idTypeList", rows);
		return result;
	}
}
