package standin.bank.handlers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;
import standin.bank.WapPage;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * 建行手机支付 of an online shop's order that a shop's web page hands to the app (its mbcpay
 * script bridge), answered with server-driven pages:
 * <ul>
 * <li>SP7080 (btwap form, logged in): the order (MERCHANTID, POSID, BRANCHID, ORDERID, PAYMENT,
 * CURCODE) and the shop's MAGIC (SHA-256 hex of "MERCHANTID=..&POSID=..&BRANCHID=..&ORDERID=..
 * &PAYMENT=..&KEY=" + the shop's key, see {@link #mac}). The shop, the MAGIC and the amount are
 * checked; an SMS code goes to the customer's mobile; the pay page shows the shop's name, the
 * order and the customer's debit accounts whose balance covers the amount, and posts SP7081.</li>
 * <li>SP7081 (the pay page's own code, logged in): pays the order of the page's SMS flow from the
 * chosen account after the SMS code: the amount leaves the account for the shop; an order is
 * paid once.</li>
 * <li>A26332 (net-bank, no login): the same order checked for the account-payment cashier (网页支付);
 * the shop's public key and site; A26210 pays it from a card after the cashier's SMS code, and
 * names the shop's return address with the result.</li>
 * <li>/b2c/cashier (a page, the payment SDK's web cashier): the order (MERCHANTID, POSID, BRANCHID,
 * ORDERID, PAYMENT and its MAC as SP7080's MAGIC) with a form for the card and its trade password;
 * /b2c/cashier/pay pays it from the card and shows the result, or the refusal.</li>
 * </ul>
 * The shops are those of {@link ShopPayHandler}.
 */
public class MerchantPayHandler extends AreaHandler {

	/** where the pay page's form posts (the mobile-banking servlet) */
	static final String SERVLET = "/cmccb/servlet/ccbNewClient";

	/** an order shown on a pay page, waiting for its SMS code */
	static final class Pending {
		final String merchantId;
		final String orderId;
		final BigDecimal amount;
		final BankData.Customer customer;

		Pending(String merchantId, String orderId, BigDecimal amount, BankData.Customer customer) {
			this.merchantId = merchantId;
			this.orderId = orderId;
			this.amount = amount;
			this.customer = customer;
		}
	}

	/** the orders of one bank: paid ("MERCHANTID/ORDERID") and shown on a pay page (by SMS flow) */
	static final class Book {
		final Set<String> paid = new LinkedHashSet<String>();
		final Map<String, Pending> pending = new LinkedHashMap<String, Pending>();
	}

	private static final Map<BankData, Book> BOOKS = new WeakHashMap<BankData, Book>();

	public MerchantPayHandler() {
		add("SP7080", true, MerchantPayHandler::order);
		add("SP7081", true, MerchantPayHandler::pay);
		add("A26332", false, MerchantPayHandler::merchantKey);
		add("A26210", false, MerchantPayHandler::payByCard);
		file("/b2c/cashier", (data, fields) -> cashier(data, fields, false));
		file("/b2c/cashier/pay", (data, fields) -> cashier(data, fields, true));
	}

	/** the MAGIC a shop puts on its order (the shop's side of SP7080) */
	public static String mac(String merchantId, String posId, String branchId, String orderId, String payment) {
		ShopPayHandler.Shop shop = ShopPayHandler.SHOPS.get(merchantId);
		String text = "MERCHANTID=" + merchantId + "&POSID=" + posId + "&BRANCHID=" + branchId + "&ORDERID="
				+ orderId + "&PAYMENT=" + payment + "&KEY=" + (shop == null ? "" : shop.key);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** the shop of an order whose MAC is the shop's (its MAGIC, see {@link #mac}) */
	static ShopPayHandler.Shop checkOrder(String merchantId, String posId, String branchId, String orderId,
			String payment, String mac) throws TxError {
		ShopPayHandler.Shop shop = ShopPayHandler.SHOPS.get(merchantId);
		if (shop == null) {
			throw new TxError("SBX601", "商户不存在");
		}
		if (!mac(merchantId, posId, branchId, orderId, payment).equalsIgnoreCase(mac)) {
			throw new TxError("SBX602", "订单校验失败");
		}
		return shop;
	}

	private static Book book(BankData bank) {
		synchronized (BOOKS) {
			Book book = BOOKS.get(bank);
			if (book == null) {
				book = new Book();
				BOOKS.put(bank, book);
			}
			return book;
		}
	}

	private static Object order(Tx tx) throws TxError {
		String merchantId = tx.require("MERCHANTID", "缺少商户信息");
		ShopPayHandler.Shop shop = ShopPayHandler.SHOPS.get(merchantId);
		if (shop == null) {
			throw new TxError("SBX601", "商户不存在");
		}
		String orderId = tx.require("ORDERID", "缺少订单号");
		String payment = tx.require("PAYMENT", "订单金额不能为空");
		if (!mac(merchantId, tx.param("POSID", ""), tx.param("BRANCHID", ""), orderId, payment)
				.equalsIgnoreCase(tx.param("MAGIC", ""))) {
			throw new TxError("SBX602", "订单校验失败");
		}
		BigDecimal amount = tx.amount("PAYMENT");
		Book book = book(tx.bank());
		synchronized (book) {
			if (book.paid.contains(merchantId + "/" + orderId)) {
				throw new TxError("SBX604", "订单" + orderId + "已支付");
			}
		}
		BankData.Customer customer = tx.customer();
		StringBuilder options = new StringBuilder();
		for (BankData.Account a : customer.accounts) {
			if (!a.isCredit() && a.usable().compareTo(amount) >= 0) {
				options.append("<option value=\"").append(a.accNo).append("\">")
						.append(WapPage.escape(a.accTypeDesc + " 尾号" + a.accNo.substring(a.accNo.length() - 4)
								+ " 余额" + money(a.usable()) + "元"))
						.append("</option>");
			}
		}
		if (options.length() == 0) {
			throw new TxError("SBX202", "没有余额足够支付" + money(amount) + "元的账户");
		}
		BankData.SmsCode sms = tx.bank().issueSms(null, customer.mobile, "SP7080");
		synchronized (book) {
			book.pending.put(sms.flowNo, new Pending(merchantId, orderId, amount, customer));
		}
		StringBuilder body = new StringBuilder();
		body.append(line("商户名称：" + shop.name));
		body.append(line("订单编号：" + orderId));
		body.append(line("支付金额：" + money(amount) + "元"));
		body.append("<p>付款账户：</p><select name=\"ACC_NO\">").append(options).append("</select>");
		body.append(line("短信验证码已发送至" + customer.maskedMobile()));
		body.append("<p>短信验证码：</p><input name=\"SMS_CODE\" title=\"请输入短信验证码\" format=\"*n\" maxlength=\"6\"/>");
		body.append("<anchor type=\"button\" position=\"center\">确认支付<go href=\"").append(SERVLET)
				.append("\" method=\"post\"><postfield name=\"TXCODE\" value=\"SP7081\"/>");
		postfield(body, "SMS_FLOWID", sms.flowNo);
		postfield(body, "ACC_NO", "$(ACC_NO)");
		postfield(body, "SMS_CODE", "$(SMS_CODE)");
		body.append("</go></anchor>");
		return WapHandler.page(null, "mobilePay", "建行手机支付", "mobilePay", body.toString());
	}

	/**
	 * A26332 (net-bank, the cashier's 网页支付): the shop's order checked as SP7080 does it (BRANCH_CODE
	 * the shop's branch, MAC its MAGIC); the shop's key for the cashier's order MAC and its site
	 */
	private static Object merchantKey(Tx tx) throws TxError {
		String merchantId = tx.require("MERCHANTID", "缺少商户信息");
		String orderId = tx.require("ORDERID", "缺少订单号");
		String payment = tx.require("PAYMENT", "订单金额不能为空");
		checkOrder(merchantId, tx.param("POSID", ""), tx.param("BRANCH_CODE", ""), orderId, payment, tx.param("MAC", ""));
		tx.amount("PAYMENT");
		String key = mac(merchantId, "", "", "", "");
		Map<String, Object> result = Tx.result();
		result.put("PUBKEY", key.substring(key.length() - 30));
		result.put("REFERER", tx.serverUrl() + "b2c/" + merchantId);
		return result;
	}

	/**
	 * A26210 (net-bank, the cashier's shop payment): pays the shop's order (MERCHANTID, ORDERID,
	 * PAYMENT) from the card (ACCOUNT) after the SMS code A26333 sent to its owner; URLSTR is the
	 * shop's return address with the result
	 */
	private static Object payByCard(Tx tx) throws TxError {
		String accNo = tx.require("ACCOUNT", "请输入付款账号");
		BankData.Customer c = LifeHandler.owner(tx.bank(), accNo);
		if (c == null) {
			throw new TxError("SBX103", "付款账号不存在");
		}
		String merchantId = tx.require("MERCHANTID", "缺少商户信息");
		ShopPayHandler.Shop shop = ShopPayHandler.SHOPS.get(merchantId);
		if (shop == null) {
			throw new TxError("SBX601", "商户不存在");
		}
		String orderId = tx.require("ORDERID", "缺少订单号");
		BigDecimal amount = tx.amount("PAYMENT");
		BankData.SmsCode sms = tx.bank().lastSmsTo(c.mobile);
		Book book = book(tx.bank());
		String serial;
		synchronized (book) {
			if (book.paid.contains(merchantId + "/" + orderId)) {
				throw new TxError("SBX604", "订单" + orderId + "已支付");
			}
			tx.bank().checkSms(sms == null ? null : sms.flowNo, tx.require("SMSCODE", "请输入短信验证码"));
			serial = tx.bank().transfer(tx.bank().findAccount(c, accNo), null, amount, "手机支付", shop.name);
			book.paid.add(merchantId + "/" + orderId);
		}
		Map<String, Object> result = Tx.result();
		result.put("FLOWNO", serial);
		result.put("URLSTR", tx.serverUrl() + "b2c/" + merchantId + "/result?ORDERID=" + orderId + "&PAYMENT="
				+ amount.toPlainString() + "&SUCCESS=Y&FLOWNO=" + serial);
		return result;
	}

	private static Object pay(Tx tx) throws TxError {
		Book book = book(tx.bank());
		String flow = tx.require("SMS_FLOWID", "请先获取短信验证码");
		Pending order;
		synchronized (book) {
			order = book.pending.get(flow);
		}
		if (order == null || order.customer != tx.customer()) {
			throw new TxError("SBX605", "订单已失效，请重新发起支付");
		}
		BankData.Account account = tx.account(tx.require("ACC_NO", "请选择付款账户"));
		String code = tx.require("SMS_CODE", "请输入短信验证码");
		ShopPayHandler.Shop shop = ShopPayHandler.SHOPS.get(order.merchantId);
		String serial;
		synchronized (book) {
			if (book.paid.contains(order.merchantId + "/" + order.orderId)) {
				throw new TxError("SBX604", "订单" + order.orderId + "已支付");
			}
			tx.bank().checkSms(flow, code);
			serial = tx.bank().transfer(account, null, order.amount, "手机支付", shop.name);
			book.paid.add(order.merchantId + "/" + order.orderId);
			book.pending.remove(flow);
		}
		StringBuilder body = new StringBuilder();
		body.append(line("支付成功"));
		body.append(line("商户名称：" + shop.name));
		body.append(line("订单编号：" + order.orderId));
		body.append(line("支付金额：" + money(order.amount) + "元"));
		body.append(line("付款账户：尾号" + account.accNo.substring(account.accNo.length() - 4)));
		body.append(line("账户余额：" + money(account.balance()) + "元"));
		body.append(line("交易流水号：" + serial));
		return WapHandler.page(null, "mobilePayResult", "支付结果", null, body.toString());
	}

	/** the web cashier's order page, or with pay its result page; a refusal is a page with its message */
	private static String cashier(BankData bank, Map<String, String> f, boolean pay) {
		StringBuilder body = new StringBuilder();
		try {
			String merchantId = f.getOrDefault("MERCHANTID", "");
			String orderId = f.getOrDefault("ORDERID", "");
			String payment = f.getOrDefault("PAYMENT", "");
			ShopPayHandler.Shop shop = checkOrder(merchantId, f.getOrDefault("POSID", ""), f.getOrDefault("BRANCHID", ""),
					orderId, payment, f.getOrDefault("MAC", ""));
			BigDecimal amount = BankData.money(payment);
			body.append(line(shop.name)).append(line("订单编号：" + orderId)).append(line("支付金额：" + money(amount) + "元"));
			Book book = book(bank);
			if (!pay) {
				body.append("<form action=\"/b2c/cashier/pay\" method=\"get\">");
				for (String name : new String[] { "MERCHANTID", "POSID", "BRANCHID", "ORDERID", "PAYMENT", "MAC" }) {
					body.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
							.append(WapPage.escape(f.getOrDefault(name, ""))).append("\"/>");
				}
				body.append("<p>付款卡号：<input name=\"ACCOUNT\"/></p><p>交易密码：<input type=\"password\" name=\"PASSWORD\"/></p>")
						.append("<input type=\"submit\" value=\"确认支付\"/></form>");
			} else {
				BankData.Account card = bank.findAnyAccount(f.getOrDefault("ACCOUNT", "").replace(" ", ""));
				if (card == null || card.isCredit()) {
					throw new TxError("SBX103", "请输入本行借记卡卡号");
				}
				if (!card.tradePasswordMatches(f.getOrDefault("PASSWORD", ""))) {
					throw new TxError("SBX702", "交易密码错误");
				}
				String serial;
				synchronized (book) {
					if (book.paid.contains(merchantId + "/" + orderId)) {
						throw new TxError("SBX604", "订单" + orderId + "已支付");
					}
					serial = bank.transfer(card, null, amount, "手机支付", shop.name);
					book.paid.add(merchantId + "/" + orderId);
				}
				body.append(line("支付成功")).append(line("付款卡：尾号" + card.accNo.substring(card.accNo.length() - 4)))
						.append(line("交易流水号：" + serial));
			}
		} catch (TxError e) {
			body.append(line(e.getMessage()));
		} catch (NumberFormatException e) {
			body.append(line("订单金额有误"));
		}
		return "<html><head><meta charset=\"UTF-8\"><title>手机支付</title></head><body>" + body + "</body></html>";
	}

	private static void postfield(StringBuilder body, String name, String value) {
		body.append("<postfield name=\"").append(name).append("\" value=\"").append(WapPage.escape(value))
				.append("\"/>");
	}

	private static String line(String text) {
		return "<p>" + WapPage.escape(text) + "</p>";
	}

	private static String money(BigDecimal amount) {
		return String.format("%,.2f", amount.setScale(2, RoundingMode.HALF_UP));
	}
}
