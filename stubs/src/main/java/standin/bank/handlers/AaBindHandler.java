package standin.bank.handlers;

import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Binding a phone for AA收款 without logging in (极速AA, AABindPhoneDialogActivity): PAA018 sends an
 * SMS code to a customer's mobile number (mobil_no; a number that is no customer's is refused);
 * PAA020 (the client's bind step has no code in the tree, this name is the stand-in's) checks the
 * code sent to MOBILE (sec_code) and answers that customer's UserToken and login name, which the
 * client then keeps as its device binding (PAA001 finds the customer by it; the log-in screen
 * remembers the name).
 */
public class AaBindHandler extends AreaHandler {

	public AaBindHandler() {
		add("PAA018", false, AaBindHandler::sendCode);
		add("PAA020", false, AaBindHandler::bind);
	}

	private static BankData.Customer owner(Tx tx, String mobile) throws TxError {
		for (BankData.Customer c : tx.bank().customers) {
			if (mobile.equals(c.mobile)) {
				return c;
			}
		}
		throw new TxError("SBX592", "该手机号码不是我行客户预留的手机号码，请核对后重新输入");
	}

	private static Object sendCode(Tx tx) throws TxError {
		BankData.Customer c = owner(tx, tx.require("mobil_no", "请输入手机号码"));
		BankData.SmsCode sms = tx.bank().issueSms(null, c.mobile, "PAA018");
		Map<String, Object> result = Tx.result();
		result.put("smsFlowNo", sms.flowNo);
		result.put("msgIndex", String.valueOf(sms.index));
		return result;
	}

	private static Object bind(Tx tx) throws TxError {
		BankData.Customer c = owner(tx, tx.require("MOBILE", "请输入手机号码"));
		String code = tx.require("sec_code", "请输入短信验证码");
		BankData.SmsCode sms = tx.bank().lastSmsFor(c.mobile, "PAA018");
		tx.bank().checkSms(sms == null ? null : sms.flowNo, code);
		Map<String, Object> result = Tx.result();
		result.put("MOBILE", c.mobile);
		result.put("UserToken", c.userToken);
		result.put("LoginName", c.loginName);
		return result;
	}
}
