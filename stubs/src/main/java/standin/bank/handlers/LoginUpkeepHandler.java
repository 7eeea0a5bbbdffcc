package standin.bank.handlers;

import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.SecurityData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Account upkeep the login asks for:
 * NUP001 changes a login password that is due (the login reply's passUpFlag): old password,
 * new password twice (secure fields, opened by the client's request layer), the SMS code of the flow the login reply named (secFlow);
 * retCode 1 done.
 * NP1001 looks up the 18-digit number of the customer's 15-digit ID card (Id_Crdt_No): Crdt_No.
 * NP1003 upgrades it (Id_Crdt_No, the 18-digit Crdt_No the customer confirmed): OneClick 1 upgrades
 * the number for the electronic channels at once (step1 1, step2 0), OneClick 0 files the
 * application (step2 1, pending); NP1002 files that application from the upgrade's end page (the
 * same numbers).
 */
public class LoginUpkeepHandler extends AreaHandler {

	public LoginUpkeepHandler() {
		add("NUP001", true, LoginUpkeepHandler::changeDuePassword);
		add("NP1001", true, LoginUpkeepHandler::upgradedId);
		add("NP1003", true, LoginUpkeepHandler::upgradeId);
		add("NP1002", true, LoginUpkeepHandler::applyUpgrade);
	}

	private static Object changeDuePassword(Tx tx) throws TxError {
		BankData.Customer customer = tx.customer();
		SecurityData.Profile p = tx.bank().security.of(customer);
		// the client's request layer opens the secure fields (CommonOperation) before sending
		String old = tx.require("oldPassword", "请输入原登录密码");
		String password = tx.require("newPassword", "请输入新登录密码");
		String confirm = tx.require("confirmPassword", "请再次输入新登录密码");
		String code = tx.require("secCode", "请输入短信验证码");
		tx.bank().checkSms(tx.param("secFlow"), code);
		if (!customer.passwordMatches(old)) {
			throw new TxError("SBX702", "原登录密码错误");
		}
		if (!password.equals(confirm)) {
			throw new TxError("SBX703", "两次输入的新密码不一致");
		}
		SecurityHandler.checkLoginPassword(password);
		if (password.equals(old)) {
			throw new TxError("SBX706", "新密码不能与原密码相同");
		}
		customer.setPassword(password);
		p.passwordDue = false;
		Map<String, Object> result = Tx.result();
		result.put("retCode", "1");
		result.put("USERID", customer.userId);
		return result;
	}

	/** the 15-digit ID card number the request names, which must be the customer's */
	private static String ownShortId(Tx tx) throws TxError {
		String id = tx.require("Id_Crdt_No", "证件号码不能为空");
		BankData.Customer customer = tx.customer();
		if (!id.equals(customer.idNo)) {
			throw new TxError("SBX760", "证件号码与登录客户不符");
		}
		if (id.length() != 15 || !id.matches("[0-9]+")) {
			throw new TxError("SBX761", "该证件号码无需升位");
		}
		return id;
	}

	/** the 18-digit form of a 15-digit ID card number: century 19 and the ISO 7064 check digit */
	static String eighteen(String id15) {
		String body = id15.substring(0, 6) + "19" + id15.substring(6);
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * weights[i];
		}
		return body + "10X98765432".charAt(sum % 11);
	}

	private static Object upgradedId(Tx tx) throws TxError {
		String id = ownShortId(tx);
		Map<String, Object> result = Tx.result();
		result.put("Crdt_No", eighteen(id));
		return result;
	}

	/** the 18-digit number the request names (Crdt_No), checked against the customer's 15-digit one */
	private static String checkedFull(Tx tx) throws TxError {
		String id = ownShortId(tx);
		String full = tx.require("Crdt_No", "请输入18位证件号码");
		if (!full.equalsIgnoreCase(eighteen(id))) {
			throw new TxError("SBX762", "18位证件号码校验失败，请核对后重新输入");
		}
		return full;
	}

	private static Object applyUpgrade(Tx tx) throws TxError {
		checkedFull(tx);
		tx.bank().security.of(tx.customer()).idUpgradeApplied = true;
		return Tx.result();
	}

	private static Object upgradeId(Tx tx) throws TxError {
		String full = checkedFull(tx);
		SecurityData.Profile p = tx.bank().security.of(tx.customer());
		Map<String, Object> result = Tx.result();
		result.put("step1", "1");
		if ("1".equals(tx.param("OneClick"))) {
			p.upgradedIdNo = full.toUpperCase();
			result.put("step2", "0");
		} else {
			p.idUpgradeApplied = true;
			result.put("step2", "1");
		}
		return result;
	}
}
