package standin.bank;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * One transaction as a handler sees it: its code, its parameters (the item's params for the JSON
 * gateway; all fields, ccbParam decrypted, for the form gateways), the session it belongs to and
 * the bank's data.
 */
public final class Tx {

	public final Gateway gateway;

	public final String code;

	/** the JSON gateway item id ("id1", ...), echoed in the reply; null for the form gateways */
	public final String id;

	/** parameters as strings; nested JSON values are given as their JSON text */
	public final Map<String, String> params;

	/** the fields outside the item (SKEY, MBSKEY, USERID, BRANCHID, ...) */
	public final Map<String, String> fields;

	private final BankServer server;

	private Session session;

	final List<String> cookies = new ArrayList<String>();

	/** JSON gateway: entries of the reply's top level beside "response" */
	final Map<String, Object> topLevel = new LinkedHashMap<String, Object>();

	Tx(BankServer server, Gateway gateway, String code, String id, Map<String, String> params,
			Map<String, String> fields, Session session) {
		this.server = server;
		this.gateway = gateway;
		this.code = code;
		this.id = id;
		this.params = Collections.unmodifiableMap(params);
		this.fields = Collections.unmodifiableMap(fields);
		this.session = session;
	}

	public BankData bank() {
		return server.data();
	}

	/** the parameter, or null when absent */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? fields.get(name) : value;
	}

	/** the parameter, or def when absent or empty */
	public String param(String name, String def) {
		String value = param(name);
		return value == null || value.length() == 0 ? def : value;
	}

	/** @throws TxError with message when the parameter is absent or empty */
	public String require(String name, String message) throws TxError {
		String value = param(name);
		if (value == null || value.trim().length() == 0) {
			throw new TxError("SBX100", message);
		}
		return value.trim();
	}

	/** @throws TxError when the parameter is not an amount greater than zero */
	public BigDecimal amount(String name) throws TxError {
		String value = require(name, "请输入金额");
		try {
			BigDecimal amount = BankData.money(value.replace(",", ""));
			if (amount.signum() <= 0) {
				throw new TxError("SBX201", "金额必须大于零");
			}
			return amount;
		} catch (NumberFormatException e) {
			throw new TxError("SBX200", "金额格式不正确");
		}
	}

	/** the logged-in session, or null */
	public Session session() {
		return session;
	}

	/** @throws TxError when there is no logged-in session (only for codes registered without login) */
	public BankData.Customer customer() throws TxError {
		if (session == null) {
			throw new TxError("SBX102", "请先登录");
		}
		return session.customer;
	}

	/** @throws TxError when the customer has no such account */
	public BankData.Account account(String accNo) throws TxError {
		BankData.Account account = bank().findAccount(customer(), accNo);
		if (account == null) {
			throw new TxError("SBX103", "账户不存在或不属于当前客户");
		}
		return account;
	}

	/** Logs the customer in: replaces the customer's other sessions, this reply carries the keys. */
	public Session login(BankData.Customer customer) {
		session = server.newSession(customer);
		return session;
	}

	/** a Set-Cookie value for this reply */
	public void setCookie(String cookie) {
		cookies.add(cookie);
	}

	/** JSON gateway: a node of the reply's top level, beside "response" (e.g. "marketing") */
	public void topLevel(String key, Object value) {
		topLevel.put(key, value);
	}

	/** this server's address (http://127.0.0.1:port/), for replies that name a URL the app fetches */
	public String serverUrl() {
		return "http://127.0.0.1:" + server.port() + "/";
	}

	/** an ordered map for building results */
	public static Map<String, Object> result() {
		return new LinkedHashMap<String, Object>();
	}
}
