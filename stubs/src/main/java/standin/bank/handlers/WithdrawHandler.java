package standin.bank.handlers;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.BranchData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Booking a large cash withdrawal (预约取款): PY0105 the sub-accounts of one of the customer's
 * accounts (its current deposit and the fixed deposits under it), PY0106 the days a withdrawal of
 * a business type may be booked for (the next five working days after tomorrow), PY0107 books the
 * withdrawal (Fcn_Cd 1) at a branch: at least 50000 for RMB, at most the sub-account's balance.
 */
public class WithdrawHandler extends AreaHandler {

	/** the business type of withdrawals in other currencies (large RMB withdrawals are LARGE_WITHDRAW) */
	static final String FOREIGN_WITHDRAW = "0000000018";

	public WithdrawHandler() {
		add("PY0105", true, WithdrawHandler::subAccounts);
		add("PY0106", true, WithdrawHandler::days);
		add("PY0107", true, WithdrawHandler::book);
	}

	private static List<Map<String, Object>> subAccountsOf(BankData.Account a) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(sub(a, "00001", "0", "活期", "", a.usable(), ""));
		synchronized (a) {
			for (BankData.FixedDeposit d : a.deposits) {
				list.add(sub(a, d.subAccCode, d.savingCode, d.savingDesc, d.periodDesc, d.amount(), d.rate));
			}
		}
		return list;
	}

	private static Map<String, Object> sub(BankData.Account a, String code, String saving, String savingDesc,
			String period, BigDecimal balance, String rate) {
		Map<String, Object> m = Tx.result();
		m.put("accCode", code);
		m.put("cashType", "0");
		m.put("cashTypeDesc", "钞");
		m.put("currType", a.currency);
		m.put("currTypeDesc", a.currencyDesc);
		m.put("SavingCode", saving);
		m.put("SavingCodeDesc", savingDesc);
		m.put("usableBalance", balance.setScale(2).toPlainString());
		m.put("SavingFlag", "0".equals(saving) ? "0" : "1");
		m.put("Period_desc", period);
		m.put("OpenDate", a.openDate);
		m.put("Rate", rate);
		return m;
	}

	private static Object subAccounts(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择取款账户"));
		if (!a.accType.startsWith("1")) {
			throw new TxError("SBX401", "该账户不能预约取款");
		}
		List<Map<String, Object>> list = subAccountsOf(a);
		Map<String, Object> result = Tx.result();
		result.put("accNumber", String.valueOf(list.size()));
		result.put("subAccList", list);
		return result;
	}

	/** the working days after tomorrow a withdrawal may be booked for, five of them */
	static List<String> bookableDays() {
		List<String> days = new ArrayList<String>();
		LocalDate day = LocalDate.now().plusDays(1);
		while (days.size() < 5) {
			day = day.plusDays(1);
			if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
				days.add(day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
			}
		}
		return days;
	}

	private static Object days(Tx tx) throws TxError {
		String type = tx.require("PrdFlBil_Bsn_TpCd", "业务类型不能为空");
		if (!BranchData.LARGE_WITHDRAW.equals(type) && !FOREIGN_WITHDRAW.equals(type)) {
			throw new TxError("SBX402", "业务类型不正确");
		}
		List<Object> list = new ArrayList<Object>();
		for (String day : bookableDays()) {
			Map<String, Object> m = Tx.result();
			m.put("Rsrvtn_Dt", day);
			list.add(m);
		}
		Map<String, Object> result = Tx.result();
		result.put("AvaliableDateList", list);
		return result;
	}

	private static Object book(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		if (!"1".equals(tx.param("Fcn_Cd", ""))) {
			throw new TxError("SBX403", "功能码不正确");
		}
		BankData.Account a = tx.account(tx.require("AccNo", "请选择取款账户"));
		// SUB_ACCT_TYPE: currency, sub-account code and cash type of the sub-account, comma-separated
		String[] key = tx.require("SUB_ACCT_TYPE", "请选择子账户").split(",", -1);
		Map<String, Object> sub = null;
		for (Map<String, Object> s : subAccountsOf(a)) {
			if (key.length > 1 && s.get("accCode").equals(key[1])) {
				sub = s;
			}
		}
		if (sub == null) {
			throw new TxError("SBX404", "子账户不存在");
		}
		BigDecimal amount = tx.amount("TxnAmt");
		if (amount.compareTo(new BigDecimal("50000")) < 0) {
			throw new TxError("SBX405", "预约取款金额不能小于5万元");
		}
		if (amount.compareTo(new BigDecimal((String) sub.get("usableBalance"))) > 0) {
			throw new TxError("SBX406", "子账户可用余额不足");
		}
		String day = tx.require("Rsrvtn_Dt", "请选择预约日期");
		if (!bookableDays().contains(day)) {
			throw new TxError("SBX407", "该日期不能预约取款");
		}
		BankData.Branch branch = null;
		for (BankData.Branch b : tx.bank().branches) {
			if (b.id.equals(tx.param("branch_no", "")) || b.id.equals(tx.param("netId", ""))) {
				branch = b;
			}
		}
		if (branch == null) {
			throw new TxError("SBX408", "请选择预约网点");
		}
		BranchData.Booking b = tx.bank().branch.add(c, BranchData.LARGE_WITHDRAW, branch, a.accNo,
				amount.setScale(2).toPlainString(), LocalDate.parse(day, java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
		Map<String, Object> result = Tx.result();
		result.put("PrdFlBil_ID", b.id);
		result.put("ADiv_Cd", branch.city);
		result.put("Phys_Adr_Inf", branch.address);
		result.put("Ctc_Tel", branch.phone);
		result.put("PrdFlBil_Bsn_TpCd", b.businessCode);
		result.put("AccNo", a.accNo);
		result.put("SUB_ACCT", sub.get("accCode"));
		result.put("CcyCd", a.currency);
		result.put("TxnAmt", b.amount);
		result.put("Rsrvtn_Dt", b.bookingDate);
		result.put("netId", tx.param("netId", ""));
		result.put("branch_no", branch.id);
		result.put("netName", branch.name);
		result.put("ecif_cust_no", c.custNo);
		result.put("SUB_ACCT_TYPE", tx.param("SUB_ACCT_TYPE"));
		result.put("SUB_ACCT_TYPE_DESC", sub.get("SavingCodeDesc"));
		result.put("Business_Type", "1");
		result.put("BizCode", branch.id);
		result.put("BizName", branch.name);
		return result;
	}
}
