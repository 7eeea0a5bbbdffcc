package standin.bank.handlers;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;
import standin.safe.SafeCodec;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Paying a shop's net-bank order with mobile banking (网银支付 by mobile banking): the bank's B2C
 * gate hands the order to the app as mbspay://netbank?payparam=..., the payparam being the order
 * encrypted by the bank ({@link #payParam}); the app has the bank open it and pays it:
 * <ul>
 * <li>SJ6010 (ENCRY_PARAM): the order opened, the shop's MAC checked (MerchantPayHandler.mac): the
 * shop (MERCHANTID, MERCHANTNAME, POSID, MERBRANCH) and the order (ORDERID, PAYMENT, PROINFO).</li>
 * <li>SJ6011 (account pay, no login): the card (ACCT_NO) with the last four digits of its holder's
 * mobile (SUB_MOBILE) and ID (SUB_CERT_ID): STATUS 0 with the card's data and NSKEY, 1 mobile
 * wrong, 2 ID wrong; OPEN_FLAG 1 when the card is open for account pay, else 0.</li>
 * <li>SJ6024 (ACCT_NO, NSKEY): an SMS code to the card holder's mobile.</li>
 * <li>SJ6022 (account pay): pays the order from the card after that SMS code; a card not yet open
 * (OPENFLAG 0) is opened with its holder's name (CUST_NAME).</li>
 * <li>SJ6012 (mobile-banking pay, logged in): the customer's accounts (ACCT_GROUP, TRANSTATUS 1 for
 * an activated account in order); SJ6013 a pay limit (PARAM_NAME); SJ6020 pays the order from
 * the account after the SMS code SJ5005 sent for SJ6020 and the login password.</li>
 * <li>SU7010 (mobile server, UserToken): the token's customer as an XML result, "Y" with the
 * customer number, ID number and mobile as its lines, "N" for an unknown token.</li>
 * </ul>
 * An order is paid once. The shops are those of {@link ShopPayHandler}.
 */
public class NetbankPayHandler extends AreaHandler {

	private static final String SALT = "netbankpay";

	/** the pay limits by PARAM_NAME */
	private static final Map<String, String> LIMITS = new LinkedHashMap<String, String>();

	static {
		LIMITS.put("MBANK_PAY_LIMIT", "5000.00");
		LIMITS.put("MBANK_TOUCHPAY_LIMIT", "1000.00");
	}

	/** of one bank: orders handed over ("MERCHANTID/ORDERID" to amount), orders paid, cards open for account pay */
	static final class Book {
		final Map<String, BigDecimal> handed = new LinkedHashMap<String, BigDecimal>();
		final Set<String> paid = new LinkedHashSet<String>();
		final Set<String> open = new LinkedHashSet<String>();

		Book() {
			open.add("6217000010001234567");
		}
	}

	private static final Map<BankData, Book> BOOKS = new WeakHashMap<BankData, Book>();

	public NetbankPayHandler() {
		add("SJ6010", false, NetbankPayHandler::openOrder);
		add("SJ6011", false, NetbankPayHandler::checkCard);
		add("SJ6024", false, NetbankPayHandler::sendSms);
		add("SJ6022", false, NetbankPayHandler::payByCard);
		add("SJ6012", true, NetbankPayHandler::accounts);
		add("SJ6013", true, NetbankPayHandler::limit);
		add("SJ6020", true, NetbankPayHandler::payByAccount);
		add("SU7010", false, NetbankPayHandler::tokenUser);
	}

	/** the payparam the bank's B2C gate hands to the app for a shop's order */
	public static String payParam(String merchantId, String posId, String branchId, String orderId, String payment,
			String proInfo) {
		String order = "MERCHANTID=" + merchantId + "&POSID=" + posId + "&BRANCHID=" + branchId + "&ORDERID="
				+ orderId + "&PAYMENT=" + payment + "&PROINFO=" + proInfo + "&MAC="
				+ MerchantPayHandler.mac(merchantId, posId, branchId, orderId, payment);
		return SafeCodec.encode(order.getBytes(StandardCharsets.UTF_8), SALT);
	}

	private static Book book(BankData bank) {
		synchronized (BOOKS) {
			return BOOKS.computeIfAbsent(bank, b -> new Book());
		}
	}

	private static Object openOrder(Tx tx) throws TxError {
		String cipher = tx.require("ENCRY_PARAM", "缺少订单信息");
		Map<String, String> order = new LinkedHashMap<String, String>();
		try {
			for (String pair : new String(SafeCodec.decode(cipher, SALT), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					order.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		} catch (IllegalArgumentException e) {
			throw new TxError("SBX602", "订单信息有误");
		}
		String merchantId = nz(order.get("MERCHANTID"));
		String orderId = nz(order.get("ORDERID"));
		String payment = nz(order.get("PAYMENT"));
		ShopPayHandler.Shop shop = MerchantPayHandler.checkOrder(merchantId, nz(order.get("POSID")),
				nz(order.get("BRANCHID")), orderId, payment, nz(order.get("MAC")));
		BigDecimal amount;
		try {
			amount = BankData.money(payment);
		} catch (NumberFormatException e) {
			throw new TxError("SBX603", "订单金额有误");
		}
		Book book = book(tx.bank());
		synchronized (book) {
			if (book.paid.contains(merchantId + "/" + orderId)) {
				throw new TxError("SBX604", "订单" + orderId + "已支付");
			}
			book.handed.put(merchantId + "/" + orderId, amount);
		}
		Map<String, Object> result = Tx.result();
		result.put("MERCHANTID", merchantId);
		result.put("MERCHANTNAME", shop.name);
		result.put("POSID", nz(order.get("POSID")));
		result.put("MERBRANCH", nz(order.get("BRANCHID")));
		result.put("ORDERID", orderId);
		result.put("PAYMENT", amount.toPlainString());
		result.put("PROINFO", nz(order.get("PROINFO")));
		return result;
	}

	/** the amount of a handed-over, unpaid order */
	private static BigDecimal order(Tx tx, Book book, String merchantId, String orderId) throws TxError {
		BigDecimal amount = book.handed.get(merchantId + "/" + orderId);
		if (amount == null) {
			throw new TxError("SBX605", "订单已失效，请重新发起支付");
		}
		if (book.paid.contains(merchantId + "/" + orderId)) {
			throw new TxError("SBX604", "订单" + orderId + "已支付");
		}
		return amount;
	}

	private static String nsKey(String accNo) {
		return SafeCodec.sign("NSKEY|" + accNo).substring(0, 32);
	}

	private static String lastFour(String s) {
		return s.length() > 4 ? s.substring(s.length() - 4) : s;
	}

	private static Object checkCard(Tx tx) throws TxError {
		String accNo = tx.require("ACCT_NO", "请输入付款卡号");
		Book book = book(tx.bank());
		synchronized (book) {
			order(tx, book, tx.param("MERCHANT_CODE", ""), tx.param("ORDERID", ""));
		}
		BankData.Account card = tx.bank().findAnyAccount(accNo);
		BankData.Customer holder = LifeHandler.owner(tx.bank(), accNo);
		if (card == null) {
			throw new TxError("SBX103", "付款卡号不存在");
		}
		Map<String, Object> result = Tx.result();
		if (!lastFour(holder.mobile).equals(tx.param("SUB_MOBILE", ""))) {
			result.put("STATUS", 1);
			return result;
		}
		if (!lastFour(holder.idNo).equalsIgnoreCase(tx.param("SUB_CERT_ID", ""))) {
			result.put("STATUS", 2);
			return result;
		}
		result.put("STATUS", 0);
		synchronized (book) {
			result.put("OPEN_FLAG", book.open.contains(accNo) ? 1 : 0);
		}
		result.put("ACCT_NO", accNo);
		result.put("ACCT_TYPE", card.accType);
		result.put("NSKEY", nsKey(accNo));
		result.put("MOBILE", holder.maskedMobile());
		result.put("SIGN_BRAN", card.branchCode);
		result.put("CERT_TYP", holder.idType);
		return result;
	}

	/** the holder of the card whose NSKEY is sent */
	private static BankData.Customer holder(Tx tx, String accNo) throws TxError {
		BankData.Customer holder = LifeHandler.owner(tx.bank(), accNo);
		if (holder == null || !nsKey(accNo).equals(tx.param("NSKEY"))) {
			throw new TxError("SBX606", "付款卡未通过验证，请重新支付");
		}
		return holder;
	}

	private static Object sendSms(Tx tx) throws TxError {
		BankData.Customer holder = holder(tx, tx.require("ACCT_NO", "请输入付款卡号"));
		tx.bank().issueSms(null, holder.mobile, "SJ6024");
		return Tx.result();
	}

	private static Object payByCard(Tx tx) throws TxError {
		String accNo = tx.require("ACCOUNT", "请输入付款卡号");
		BankData.Customer holder = holder(tx, accNo);
		String merchantId = tx.require("MERCHANTID", "缺少商户信息");
		String orderId = tx.require("ORDERID", "缺少订单号");
		String code = tx.require("SMSCODE", "请输入短信验证码");
		Book book = book(tx.bank());
		String serial;
		synchronized (book) {
			BigDecimal amount = order(tx, book, merchantId, orderId);
			if (!book.open.contains(accNo) && !holder.name.equals(tx.param("CUST_NAME", "").trim())) {
				throw new TxError("SBX607", "户名与付款卡不符");
			}
			BankData.SmsCode sms = tx.bank().lastSmsFor(holder.mobile, "SJ6024");
			tx.bank().checkSms(sms == null ? null : sms.flowNo, code);
			serial = tx.bank().transfer(tx.bank().findAnyAccount(accNo), null, amount, "网银支付",
					ShopPayHandler.SHOPS.get(merchantId).name);
			book.open.add(accNo);
			book.paid.add(merchantId + "/" + orderId);
		}
		return paid(tx, merchantId, orderId, serial);
	}

	private static Object paid(Tx tx, String merchantId, String orderId, String serial) {
		Map<String, Object> result = Tx.result();
		result.put("STATUS", "Y");
		result.put("INFORMURL", tx.serverUrl() + "shop/notify");
		result.put("CCBPARAM", "MERCHANTID=" + merchantId + "&ORDERID=" + orderId + "&SUCCESS=Y&SERIALNO=" + serial);
		return result;
	}

	private static Object accounts(Tx tx) throws TxError {
		BankData.Customer customer = tx.customer();
		List<Map<String, Object>> group = new ArrayList<Map<String, Object>>();
		for (BankData.Account a : customer.accounts) {
			Map<String, Object> item = Tx.result();
			item.put("ACCT_TYPE", a.accType);
			item.put("ACCT_NO", a.accNo);
			item.put("TRANSTATUS", a.activated && "正常".equals(a.status) ? "1" : "0");
			item.put("REC_BRAN", a.branchCode);
			group.add(item);
		}
		Map<String, Object> result = Tx.result();
		result.put("SKEY", tx.session().skey);
		result.put("SET_FLAG", "0");
		result.put("ACCT_GROUP", group);
		return result;
	}

	private static Object limit(Tx tx) throws TxError {
		String value = LIMITS.get(tx.require("PARAM_NAME", "缺少参数名称"));
		if (value == null) {
			throw new TxError("SBX608", "参数不存在");
		}
		Map<String, Object> result = Tx.result();
		result.put("PARAM_VALUE", value);
		return result;
	}

	private static Object payByAccount(Tx tx) throws TxError {
		BankData.Account account = tx.account(tx.require("ACCOUNT", "请选择付款账户"));
		String merchantId = tx.require("MERCHANTID", "缺少商户信息");
		String orderId = tx.require("ORDERID", "缺少订单号");
		SmsHandler.checkForTransaction(tx, "SJ6020", tx.param("SMSCODE_1"));
		if (!tx.customer().passwordMatches(tx.require("PASSWORD", "请输入登录密码"))) {
			throw new TxError("SBX702", "登录密码错误");
		}
		Book book = book(tx.bank());
		String serial;
		synchronized (book) {
			BigDecimal amount = order(tx, book, merchantId, orderId);
			serial = tx.bank().transfer(account, null, amount, "网银支付", ShopPayHandler.SHOPS.get(merchantId).name);
			book.paid.add(merchantId + "/" + orderId);
		}
		return paid(tx, merchantId, orderId, serial);
	}

	private static Object tokenUser(Tx tx) {
		StringBuilder lines = new StringBuilder();
		String code = "N";
		for (BankData.Customer c : tx.bank().customers) {
			if (c.userToken.equals(tx.param("UserToken"))) {
				code = "Y";
				for (String line : new String[] { c.custNo, c.idNo, c.mobile }) {
					lines.append("<p>").append(WapPage.escape(line)).append("</p>");
				}
			}
		}
		return new WapPage("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist><result errorcode=\"" + code + "\">"
				+ lines + "</result></plist>");
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
