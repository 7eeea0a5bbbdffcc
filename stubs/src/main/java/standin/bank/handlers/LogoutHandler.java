package standin.bank.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Cancelling the mobile-banking service (settings, 注销手机银行; com.symetor.setting.loginout):
 * NG0015 takes the mobile number and an account number of the customer, checks they belong
 * together and sends an SMS code (secFlow, secCodeNo); NG0016 checks the code (a credit card also
 * needs CVV2 and expiry, checked against the card as NK0004 does; the account password, accPwd,
 * must match the account's)
 * and answers the customer's accounts
 * (accList); NG0017 cancels the service (clearFlag "0": the client clears its local data).
 * A cancelled customer is refused by NG0015.
 * The same with the passbook (登记通, com.symetor.setting.LoginOutActivity): NG0005 checks the passbook
 * number (outDn, the customer's passbook account), a settlement account of his (accNo) and its
 * password (accPwd); for a credit card first asks for its CVV2 and expiry (txTmpName FSL3301_1,
 * then creditCardFlag 1 with cvv2, vDate, checked as NK0004 does), then answers the customer and his
 * accounts (FSL3301, accountList); NG0006 cancels the service of the customer NG0005 checked (userId).
 */
public class LogoutHandler extends AreaHandler {

	/** per bank: the customers (userId) whose service was cancelled, and the SMS flows NG0016 passed */
	private static final Map<BankData, Set<String>> CANCELLED = new WeakHashMap<BankData, Set<String>>();
	private static final Map<BankData, Set<String>> VERIFIED = new WeakHashMap<BankData, Set<String>>();

	private static Set<String> of(Map<BankData, Set<String>> map, BankData bank) {
		synchronized (map) {
			Set<String> set = map.get(bank);
			if (set == null) {
				set = Collections.synchronizedSet(new HashSet<String>());
				map.put(bank, set);
			}
			return set;
		}
	}

	public LogoutHandler() {
		add("NG0015", false, LogoutHandler::query);
		add("NG0016", false, LogoutHandler::verify);
		add("NG0017", false, LogoutHandler::cancel);
		add("NG0005", false, LogoutHandler::passbookCheck);
		add("NG0006", false, LogoutHandler::passbookCancel);
	}

	private static Object passbookCheck(Tx tx) throws TxError {
		String outDn = tx.require("outDn", "请输入登记通结册号码").trim();
		BankData.Account a = null;
		BankData.Customer c = null;
		for (BankData.Customer each : tx.bank().customers) {
			if ((a = tx.bank().findAccount(each, tx.require("accNo", "请输入结算户账号").trim())) != null) {
				c = each;
				break;
			}
		}
		BankData.Account passbook = c == null ? null : tx.bank().findAccount(c, outDn);
		if (passbook == null || !"11".equals(passbook.accType)) {
			throw new TxError("SBXG09", "登记通结册号码与结算户账号不符");
		}
		if (isCancelled(tx.bank(), c)) {
			throw new TxError("SBXG04", "您的手机银行服务已注销");
		}
		Map<String, Object> result = customerFields(c, a);
		result.put("branchIdCredit", a.branchCode);
		if (a.isCredit() && !"1".equals(tx.param("creditCardFlag"))) {
			result.put("txTmpName", "FSL3301_1");
			return result;
		}
		if (a.isCredit() && (tx.param("cvv2", "").isEmpty() || tx.param("vDate", "").isEmpty())) {
			throw new TxError("SBXG06", "请输入信用卡CVV2和有效期");
		}
		if (a.isCredit()) {
			OpenServiceHandler.checkBack(a, tx.param("cvv2"), tx.param("vDate"));
		}
		if (!a.tradePasswordMatches(tx.param("accPwd", ""))) {
			throw new TxError("SBXG08", "账户密码错误");
		}
		of(VERIFIED, tx.bank()).add(c.userId);
		List<Object> accounts = new ArrayList<Object>();
		for (BankData.Account each : c.accounts) {
			Map<String, Object> row = Tx.result();
			row.put("acc", each.accNo);
			accounts.add(row);
		}
		result.put("txTmpName", "FSL3301");
		result.put("accountList", accounts);
		return result;
	}

	private static Object passbookCancel(Tx tx) throws TxError {
		String userId = tx.require("userId", "客户信息不完整，请重新办理");
		BankData.Customer c = tx.bank().findCustomer(userId);
		if (c == null || tx.bank().findAccount(c, tx.param("accNo", "")) == null
				|| !of(VERIFIED, tx.bank()).remove(userId)) {
			throw new TxError("SBXG07", "客户信息不一致，请重新办理");
		}
		of(CANCELLED, tx.bank()).add(c.userId);
		Map<String, Object> result = Tx.result();
		result.put("clearFlag", "0");
		return result;
	}

	/** whether the customer's mobile-banking service was cancelled at this bank */
	public static boolean isCancelled(BankData bank, BankData.Customer customer) {
		return of(CANCELLED, bank).contains(customer.userId);
	}

	private static BankData.Customer owner(Tx tx, String accNo, String mobile) throws TxError {
		for (BankData.Customer c : tx.bank().customers) {
			if (tx.bank().findAccount(c, accNo) != null) {
				if (!c.mobile.equals(mobile)) {
					throw new TxError("SBXG01", "手机号码与账户预留手机号码不一致");
				}
				return c;
			}
		}
		throw new TxError("SBXG02", "账户不存在，请核对后重新输入");
	}

	private static Map<String, Object> customerFields(BankData.Customer c, BankData.Account a) {
		Map<String, Object> result = Tx.result();
		result.put("inMobileNo", c.mobile);
		result.put("accNo", a.accNo);
		result.put("userId", c.userId);
		result.put("userName", c.name);
		result.put("idType", c.idType);
		result.put("idNumber", c.idNo);
		result.put("branchId", c.branchId);
		result.put("isCreditCard", a.isCredit() ? "1" : "0");
		return result;
	}

	private static Object query(Tx tx) throws TxError {
		String mobile = tx.require("inMobileNo", "请输入手机号码").trim();
		String accNo = tx.require("accNo", "请输入账号").trim();
		if (!mobile.matches("1\\d{10}")) {
			throw new TxError("SBXG03", "手机号码格式不正确");
		}
		BankData.Customer c = owner(tx, accNo, mobile);
		if (isCancelled(tx.bank(), c)) {
			throw new TxError("SBXG04", "您的手机银行服务已注销");
		}
		BankData.SmsCode sms = tx.bank().issueSms(null, c.mobile, "NG0015");
		Map<String, Object> result = customerFields(c, tx.bank().findAccount(c, accNo));
		result.put("secCodeNo", String.valueOf(sms.index));
		result.put("secCodeTip", "短信验证码已发送至" + c.maskedMobile());
		result.put("secCodeMaxNum", String.valueOf(BankData.SMS_MAX_SENDS));
		result.put("secCodeTimeInterval", String.valueOf(BankData.SMS_RESEND_SECONDS));
		result.put("secFlow", sms.flowNo);
		return result;
	}

	private static Object verify(Tx tx) throws TxError {
		String mobile = tx.require("inMobileNo", "请输入手机号码");
		BankData.Customer c = owner(tx, tx.require("accNo", "请输入账号"), mobile);
		BankData.Account a = tx.bank().findAccount(c, tx.param("accNo"));
		String code = tx.param("secCode", "").trim();
		if (code.isEmpty()) {
			throw new TxError("SBX305", "请输入短信验证码");
		}
		if (a.isCredit() && (tx.param("cvv2", "").isEmpty() || tx.param("vDate", "").isEmpty())) {
			throw new TxError("SBXG06", "请输入信用卡CVV2和有效期");
		}
		if (a.isCredit()) {
			OpenServiceHandler.checkBack(a, tx.param("cvv2"), tx.param("vDate"));
		}
		if (!a.tradePasswordMatches(tx.param("accPwd", ""))) {
			throw new TxError("SBXG08", "账户密码错误");
		}
		tx.bank().checkSms(tx.param("secFlow"), code);
		of(VERIFIED, tx.bank()).add(tx.param("secFlow"));
		Map<String, Object> result = customerFields(c, a);
		result.put("secCode", code);
		result.put("accPwd", tx.param("accPwd"));
		result.put("cvv2", tx.param("cvv2", ""));
		result.put("vDate", tx.param("vDate", ""));
		result.put("secFlow", tx.param("secFlow"));
		List<Object> accounts = new ArrayList<Object>();
		for (BankData.Account each : c.accounts) {
			Map<String, Object> row = Tx.result();
			row.put("accNo", each.accNo);
			row.put("accAlias", each.alias);
			accounts.add(row);
		}
		result.put("accList", accounts);
		return result;
	}

	private static Object cancel(Tx tx) throws TxError {
		BankData.Customer c = owner(tx, tx.require("accNo", "请输入账号"), tx.require("inMobileNo", "请输入手机号码"));
		if (!c.userId.equals(tx.param("userId"))) {
			throw new TxError("SBXG07", "客户信息不一致，请重新办理");
		}
		BankData.SmsCode sms = tx.bank().lastSms(tx.param("secFlow", ""));
		if (sms == null || !of(VERIFIED, tx.bank()).remove(sms.flowNo) || !sms.code.equals(tx.param("secCode"))) {
			throw new TxError("SBX302", "请先完成短信验证");
		}
		of(CANCELLED, tx.bank()).add(c.userId);
		Map<String, Object> result = Tx.result();
		result.put("clearFlag", "0");
		return result;
	}
}
