package standin.bank.handlers;

import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Session;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Log-in and session codes:
 * NP1000 log in (loginName = user name or mobile, password = SafeManager.toSafeString text; the
 * reply's "sql" sets up the app's local account table, and its start-up skin: StartHandler),
 * NP0020 / SJ1002 keep the JSON / net-bank session alive, SJ1001 net-bank session key,
 * 100119 life-service cookie (at the B2C servlet: the cashier's 附加码, LifeHandler), ZX2005 / A26001 server time, NPARAM common parameters.
 */
public class SessionHandler extends AreaHandler {

	public SessionHandler() {
		add("NP1000", false, SessionHandler::login);
		add("NP0020", true, tx -> Tx.result());
		add("SJ1002", true, tx -> Tx.result());
		add("SJ1001", true, SessionHandler::netBankSession);
		add("100119", false, tx -> "B2CMainB1L1".equals(tx.param("SERVLET_NAME")) ? LifeHandler.extraCode(tx)
				: lifeCookie(tx));
		add("ZX2005", false, tx -> time("M_TIME"));
		add("A26001", false, tx -> time("CUR_TIME"));
		add("NPARAM", false, tx -> {
			Map<String, Object> result = Tx.result();
			// a parameter naming this server's address writes it as {server}/
			for (Map.Entry<String, String> p : tx.bank().commonParams.entrySet()) {
				result.put(p.getKey(), p.getValue().replace("{server}/", tx.serverUrl()));
			}
			return result;
		});
	}

	private static Object login(Tx tx) throws TxError {
		String name = tx.require("loginName", "请输入用户名或手机号");
		String cipher = tx.require("password", "请输入登录密码");
		if (!SafeCodec.isEncoded(cipher)) {
			throw new TxError("SBX104", "登录密码须加密传输");
		}
		String password = new String(SafeCodec.decode(cipher), java.nio.charset.StandardCharsets.UTF_8);
		BankData.Customer customer = tx.bank().findCustomer(name);
		if (customer == null || !customer.passwordMatches(password)) {
			throw new TxError("SBX101", "用户名或登录密码错误");
		}
		Map<String, Object> control = DeviceBindingHandler.loginControl(tx, customer);
		Session session = tx.login(customer);
		Map<String, Object> result = Tx.result();
		result.put("USERID", customer.userId);
		result.put("USERNAME", customer.name);
		result.put("LOGINNAME", customer.loginName);
		result.put("MOBILENO", customer.mobile);
		result.put("CARD_TYPE", customer.idType);
		result.put("CARD_ID", customer.idNo);
		result.put("BRANCHID", customer.branchId);
		result.put("ECIFCust_No", customer.custNo);
		result.put("SKEY", session.skey);
		result.put("MBSKEY", session.mbskey);
		result.put("GLOBAL_SKEY", session.skey);
		result.put("UserToken", customer.userToken);
		result.put("bindFlag", "1");
		result.put("lastLoginTime", BankData.today());
		result.put("whiteCustType", customer.whiteCustType);
		result.putAll(tx.bank().security.loginFields(customer));
		result.putAll(control);
		List<String> sql = AccountHandler.localAccountTable(customer);
		sql.addAll(StartHandler.skinCampaign(customer));
		result.put("sql", sql);
		return result;
	}

	private static Object netBankSession(Tx tx) throws TxError {
		BankData.Customer customer = tx.customer();
		Map<String, Object> result = Tx.result();
		result.put("SKEY", tx.session().ebsKey);
		result.put("STOCK_CARD_FLAG", "0");
		result.put("STOCK_CARD_BRANCHID", customer.branchId);
		result.put("STOCK_CARD", tx.bank().invest.stockCard(customer));
		result.put("ECIF_CUST_NO", customer.custNo);
		return result;
	}

	private static Object lifeCookie(Tx tx) {
		tx.setCookie("LIFESESSION=" + Long.toHexString(System.nanoTime()) + "; Path=/");
		return Tx.result();
	}

	private static Object time(String key) {
		Map<String, Object> result = Tx.result();
		result.put(key, System.currentTimeMillis());
		return result;
	}
}
