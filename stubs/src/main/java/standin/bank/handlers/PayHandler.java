package standin.bank.handlers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Json;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Quick-pay (快捷支付) agreements between the customers' accounts and merchants, managed from the
 * app (menu a_glkjzf):
 * <ul>
 * <li>NP0030 (JSON gateway, logged in): seals the customer's "name|@|id|@|id type|@|time" into
 * the ENDSTRING the agreement codes carry.</li>
 * <li>KHD020: a new 附加码; its image is NM0011 at this server.</li>
 * <li>ZFA001: the card holder's check (account, reserved mobile or its last four digits, 附加码):
 * an SMS code to the reserved mobile.</li>
 * <li>ZFA002: the agreements of one account after the SMS code (or with its SK), and the SK.</li>
 * <li>ZFA003: sets an agreement's state (SIGN_STS 00 open, 01 stopped) or, with SHOP_NO "*",
 * the account's: 02 forbids quick pay on it, 00 lifts the ban, 01 stops every shop.</li>
 * <li>ZFA004: all agreements of the customer the ENDSTRING names.</li>
 * <li>ZFA005: the account with quick pay forbidden: QUERY_TYPE 1 the one ACCOUNT (SK), 2 all of the
 * customer the ENDSTRING names.</li>
 * </ul>
 */
public class PayHandler extends AreaHandler {

	/** one agreement: an account signed for quick pay at a merchant */
	static final class Agreement {
		final String accNo;
		final String shopNo;
		final String shopName;
		/** 00 open, 01 stopped, 02 forbidden */
		volatile String status;

		Agreement(String accNo, String shopNo, String shopName, String status) {
			this.accNo = accNo;
			this.shopNo = shopNo;
			this.shopName = shopName;
			this.status = status;
		}
	}

	/** the agreements, the accounts with quick pay forbidden and the SKs issued, of one bank */
	static final class Book {
		final List<Agreement> agreements = new ArrayList<Agreement>();
		final Set<String> forbidden = new LinkedHashSet<String>();
		final Map<String, String> keys = new LinkedHashMap<String, String>();

		Book() {
			agreements.add(new Agreement("6217000010001234567", "105110000001", "京东商城", "00"));
			agreements.add(new Agreement("6217000010001234567", "105110000002", "唯品会", "01"));
			agreements.add(new Agreement("4367420010009876543", "105310000003", "携程旅行网", "00"));
			forbidden.add("6217000010007654321");
		}
	}

	private static final Map<BankData, Book> BOOKS = new WeakHashMap<BankData, Book>();

	static Book book(BankData bank) {
		synchronized (BOOKS) {
			Book book = BOOKS.get(bank);
			if (book == null) {
				book = new Book();
				BOOKS.put(bank, book);
			}
			return book;
		}
	}

	/** the state (00 open, 01 stopped, 02 forbidden) of the account's agreement with a merchant; null when none */
	public static String agreementState(BankData bank, String accNo, String shopName) {
		Book book = book(bank);
		synchronized (book) {
			for (Agreement a : book.agreements) {
				if (a.accNo.equals(accNo) && a.shopName.equals(shopName)) {
					return a.status;
				}
			}
		}
		return null;
	}

	public PayHandler() {
		add("NP0030", true, PayHandler::seal);
		add("KHD020", false, PayHandler::captcha);
		add("ZFA001", false, refusedAsPage(PayHandler::holderCheck));
		add("ZFA002", false, refusedAsPage(PayHandler::accountAgreements));
		add("ZFA003", false, refusedAsPage(PayHandler::setState));
		add("ZFA004", false, refusedAsPage(PayHandler::customerAgreements));
		add("ZFA005", false, refusedAsPage(PayHandler::forbiddenAccounts));
	}

	// ------------------------------------------------------------------ quick-pay agreements

	private static Object seal(Tx tx) throws TxError {
		String source = tx.require("sourceStr", "缺少客户信息");
		String[] parts = source.split("\\|@\\|", -1);
		BankData.Customer c = tx.customer();
		if (parts.length < 4 || !c.idNo.equals(parts[1]) || !c.name.equals(decode(parts[0]))) {
			throw new TxError("SBX501", "客户信息与登录客户不符");
		}
		Map<String, Object> result = Tx.result();
		result.put("resultStr", SafeCodec.encode(SafeCodec.utf8(source)));
		return result;
	}

	/** the customer an ENDSTRING (sealed by NP0030) names */
	private static BankData.Customer sealed(Tx tx) throws TxError {
		String end = tx.require("ENDSTRING", "缺少客户信息");
		String source;
		try {
			source = new String(SafeCodec.decode(end), "UTF-8");
		} catch (Exception e) {
			throw new TxError("SBX502", "客户信息校验失败");
		}
		String[] parts = source.split("\\|@\\|", -1);
		for (BankData.Customer c : tx.bank().customers) {
			if (parts.length >= 4 && c.idNo.equals(parts[1]) && c.name.equals(decode(parts[0]))) {
				return c;
			}
		}
		throw new TxError("SBX502", "客户信息校验失败");
	}

	private static Object captcha(Tx tx) {
		String id = tx.bank().issueCaptcha();
		Map<String, Object> body = Tx.result();
		body.put("url", tx.serverUrl() + "tran/WCCMainPlatV5?TXCODE=NM0011&CAPTCHA_ID=" + id);
		return document(body);
	}

	private static Object holderCheck(Tx tx) throws TxError {
		String accNo = tx.require("ACCNO", "请输入账号").replace(" ", "");
		String phone = tx.require("PHONE", "请输入手机号");
		if (!tx.bank().checkCaptcha(null, tx.param("PT_CONFIRM_PWD"))) {
			throw new TxError("SBX306", "附加码错误，请重新输入");
		}
		BankData.Customer c = LifeHandler.owner(tx.bank(), accNo);
		if (c == null) {
			throw new TxError("SBX103", "账号不存在");
		}
		if (phone.length() < 4 || !c.mobile.endsWith(phone)) {
			throw new TxError("SBX505", "手机号与银行预留手机号不符");
		}
		BankData.SmsCode sms = tx.bank().issueSms(null, c.mobile, "ZFA001");
		Map<String, Object> body = Tx.result();
		body.put("SMS_FLOWID", sms.flowNo);
		return document(body);
	}

	/** the SMS code of ZFA001 checked, or the SK given for this account: the account's SK */
	private static String key(Tx tx, String accNo) throws TxError {
		Book book = book(tx.bank());
		String sk = tx.param("SK", "");
		synchronized (book) {
			if (sk.length() > 0) {
				if (!accNo.equals(book.keys.get(sk))) {
					throw new TxError("SBX503", "会话已失效，请重新验证");
				}
				return sk;
			}
		}
		tx.bank().checkSms(tx.require("SMS_FLOWID", "请先获取短信验证码"), tx.require("SMS_CODE", "请输入短信验证码"));
		synchronized (book) {
			sk = "SK" + tx.bank().nextSerial();
			book.keys.put(sk, accNo);
		}
		return sk;
	}

	private static Object accountAgreements(Tx tx) throws TxError {
		String accNo = tx.require("ACCNO", "请输入账号").replace(" ", "");
		String sk = key(tx, accNo);
		Book book = book(tx.bank());
		List<Object> rows = new ArrayList<Object>();
		synchronized (book) {
			for (Agreement a : book.agreements) {
				if (a.accNo.equals(accNo)) {
					rows.add(row(tx.bank(), a));
				}
			}
		}
		Map<String, Object> body = Tx.result();
		body.put("ACCOUNT_GROUP", Json.write(rows));
		body.put("SK", sk);
		return document(body);
	}

	private static Object setState(Tx tx) throws TxError {
		String accNo = tx.require("ACCNO", "请输入账号").replace(" ", "");
		key(tx, accNo);
		String shopNo = tx.require("SHOP_NO", "请选择商户");
		String state = tx.require("SIGN_STS", "缺少签约状态");
		Book book = book(tx.bank());
		String shopName = "";
		synchronized (book) {
			if ("*".equals(shopNo)) {
				if ("02".equals(state)) {
					book.forbidden.add(accNo);
				} else if ("00".equals(state)) {
					book.forbidden.remove(accNo);
				}
				for (Agreement a : book.agreements) {
					if (a.accNo.equals(accNo)) {
						// lifting the ban leaves the merchants stopped; stopping all leaves forbidden ones forbidden
						if ("02".equals(state) || "00".equals(state) && "02".equals(a.status)) {
							a.status = "02".equals(state) ? "02" : "01";
						} else if ("01".equals(state) && "00".equals(a.status)) {
							a.status = "01";
						}
					}
				}
			} else {
				Agreement found = null;
				for (Agreement a : book.agreements) {
					if (a.accNo.equals(accNo) && a.shopNo.equals(shopNo)) {
						found = a;
					}
				}
				if (found == null) {
					throw new TxError("SBX506", "该账户未与此商户签约快捷支付");
				}
				if (book.forbidden.contains(accNo) || "02".equals(found.status)) {
					throw new TxError("SBX507", "该账户已禁止开通快捷支付");
				}
				if (!"00".equals(state) && !"01".equals(state)) {
					throw new TxError("SBX508", "签约状态不正确");
				}
				found.status = state;
				shopName = found.shopName;
			}
		}
		Map<String, Object> body = Tx.result();
		body.put("ACCNO", accNo);
		body.put("SHOP_NAME", shopName);
		body.put("SIGN_STS", state);
		return document(body);
	}

	private static Object customerAgreements(Tx tx) throws TxError {
		BankData.Customer c = sealed(tx);
		Book book = book(tx.bank());
		List<Object> rows = new ArrayList<Object>();
		synchronized (book) {
			for (Agreement a : book.agreements) {
				if (tx.bank().findAccount(c, a.accNo) != null) {
					rows.add(row(tx.bank(), a));
				}
			}
		}
		Map<String, Object> body = Tx.result();
		body.put("ACCOUNT_GROUP", Json.write(rows));
		return document(body);
	}

	private static Object forbiddenAccounts(Tx tx) throws TxError {
		Book book = book(tx.bank());
		List<String> accounts = new ArrayList<String>();
		if ("2".equals(tx.param("QUERY_TYPE"))) {
			BankData.Customer c = sealed(tx);
			for (BankData.Account a : c.accounts) {
				accounts.add(a.accNo);
			}
		} else {
			String accNo = tx.require("ACCOUNT", "请输入账号").replace(" ", "");
			key(tx, accNo);
			accounts.add(accNo);
		}
		List<Object> rows = new ArrayList<Object>();
		synchronized (book) {
			for (String accNo : accounts) {
				if (book.forbidden.contains(accNo)) {
					Map<String, Object> row = Tx.result();
					row.put("ACCT_NO", accNo);
					row.put("SIGN_STS", "02");
					row.put("SIGN_TYPE", signType(tx.bank(), accNo));
					rows.add(row);
				}
			}
		}
		Map<String, Object> body = Tx.result();
		body.put("ACCOUNT_GROUP", Json.write(rows));
		return document(body);
	}

	private static Map<String, Object> row(BankData bank, Agreement a) {
		Map<String, Object> row = Tx.result();
		row.put("SHOP_NAME", a.shopName);
		row.put("SHOP_NO", a.shopNo);
		row.put("ACCT_NO", a.accNo);
		row.put("SIGN_STS", a.status);
		row.put("SIGN_TYPE", signType(bank, a.accNo));
		return row;
	}

	/** 04 a credit card, 01 a debit card or passbook */
	private static String signType(BankData bank, String accNo) {
		BankData.Customer c = LifeHandler.owner(bank, accNo);
		BankData.Account a = c == null ? null : bank.findAccount(c, accNo);
		return a != null && "30".equals(a.accType) ? "04" : "01";
	}

	/** the life-service reply: {"DOCUMENT":{"BODY":body}} */
	private static Map<String, Object> document(Map<String, Object> body) {
		Map<String, Object> document = Tx.result();
		document.put("BODY", body);
		Map<String, Object> reply = Tx.result();
		reply.put("DOCUMENT", document);
		return reply;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
