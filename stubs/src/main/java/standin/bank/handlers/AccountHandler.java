package standin.bank.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Account codes: NP0001 the customer's accounts (type: "0"/absent all, "1" debit cards and
 * passbooks, "3" credit cards, a two-digit value that account type only), NP0013 one account's
 * balance (accNo).
 */
public class AccountHandler extends AreaHandler {

	public AccountHandler() {
		add("NP0001", true, AccountHandler::accountList);
		add("NP0013", true, AccountHandler::balance);
	}

	private static Object accountList(Tx tx) throws TxError {
		String type = tx.param("type", "0");
		List<Object> list = new ArrayList<Object>();
		for (BankData.Account a : tx.customer().accounts) {
			if (matches(a, type)) {
				list.add(describe(a));
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("accNum", String.valueOf(list.size()));
		result.put("accList", list);
		return result;
	}

	static boolean matches(BankData.Account a, String type) {
		if (type.length() == 2) {
			return a.accType.equals(type);
		}
		if ("1".equals(type)) {
			return a.accType.startsWith("1");
		}
		if ("3".equals(type)) {
			return a.accType.startsWith("3");
		}
		return true;
	}

	/** an account as the account lists show it */
	public static Map<String, Object> describe(BankData.Account a) {
		Map<String, Object> m = Tx.result();
		m.put("accNo", a.accNo);
		m.put("accAlias", a.alias);
		m.put("accName", a.accName);
		m.put("accType", a.accType);
		m.put("accTypeDesc", a.accTypeDesc);
		m.put("accBranchCode", a.branchCode);
		m.put("accBBranchCode", a.bBranchCode);
		m.put("isDefaultAcc", a.isDefault ? "1" : "0");
		m.put("accSignStatus", "1");
		m.put("accCpwFlag", "1");
		m.put("accStatus", "正常");
		m.put("curFlag", a.currency);
		m.put("curDesc", a.currencyDesc);
		m.put("openDate", a.openDate);
		return m;
	}

	private static Object balance(Tx tx) throws TxError {
		BankData.Account a = tx.account(tx.require("accNo", "请选择账户"));
		Map<String, Object> sub = Tx.result();
		sub.put("currType", a.currency);
		sub.put("cashType", "0");
		sub.put("curDesc", a.currencyDesc);
		sub.put("balance", a.balance().toPlainString());
		sub.put("usableBalance", a.usable().toPlainString());
		List<Object> subs = new ArrayList<Object>();
		subs.add(sub);
		Map<String, Object> result = Tx.result();
		result.put("accNo", a.accNo);
		result.put("accAlias", a.alias);
		result.put("accType", a.accType);
		result.put("accStatus", "正常");
		result.put("curFlag", a.currency);
		result.put("curDesc", a.currencyDesc);
		result.put("currTypeDesc", a.currencyDesc);
		result.put("balance", a.balance().toPlainString());
		result.put("usableBalance", a.usable().toPlainString());
		if (a.isCredit()) {
			result.put("creditLimit", a.creditLimit.toPlainString());
		}
		result.put("subAccList", subs);
		return result;
	}
}
