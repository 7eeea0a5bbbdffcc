package standin.bank.handlers;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * E-commerce payment (电商付) of an order a shop's app hands over to the app:
 * <ul>
 * <li>NDE001: the order the shop handed over ("payParams", "K=V&..." with MERCHANTID, ORDERNUM,
 * PAYMENT, PROINFO, FETCHUSERNAME, FETCHADDRESS, or the batch form BATCH_FLAG=Y with the *_B
 * fields joined by '|') and the shop's "sign" (SHA-256 hex of payParams + "&KEY=" + the shop's
 * key). The sign is checked and the order returned as the pay page reads it: the shop's name
 * (MERCHANTNAME), the accounts it takes (CARD_TYPE), BUSN_TYPE/PAY_TYPE, and DEP_AMT, the sum
 * of the payments.</li>
 * <li>SJ6003 (net-bank, logged in): pays the order (MERCHANTID, DEP_AMT, ORDERID) from the
 * customer's ACCOUNT after the SMS code SJ5005 sent for TRNSMS (SMSCODE_1): the amount leaves
 * the account for the shop; SUCCESS Y with the shop's notify page (INFORMURL) and its CCBPARAM.</li>
 * </ul>
 */
public class ShopPayHandler extends AreaHandler {

	/** a shop that may hand orders over: its name, key and the cards it takes (1 debit, 2 credit, 0 any) */
	static final class Shop {
		final String name;
		final String key;
		final String cardType;

		Shop(String name, String key, String cardType) {
			this.name = name;
			this.key = key;
			this.cardType = cardType;
		}
	}

	static final Map<String, Shop> SHOPS = new LinkedHashMap<String, Shop>();

	static {
		SHOPS.put("105110000001", new Shop("京东商城", "JD8823KEY", "1"));
		SHOPS.put("105110000002", new Shop("唯品会", "VIP5510KEY", "0"));
	}

	public ShopPayHandler() {
		add("NDE001", false, ShopPayHandler::order);
		add("SJ6003", true, ShopPayHandler::pay);
	}

	/** the sign a shop puts on its payParams (the shop's side of NDE001) */
	public static String sign(String merchantId, String payParams) {
		Shop shop = SHOPS.get(merchantId);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest((payParams + "&KEY=" + shop.key).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object order(Tx tx) throws TxError {
		String params = tx.require("payParams", "缺少订单信息");
		String sign = tx.require("sign", "缺少订单签名");
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String merchantId = fields.get("MERCHANTID");
		Shop shop = merchantId == null ? null : SHOPS.get(merchantId);
		if (shop == null) {
			throw new TxError("SBX601", "商户不存在");
		}
		if (!sign(merchantId, params).equalsIgnoreCase(sign)) {
			throw new TxError("SBX602", "订单签名验证失败");
		}
		boolean batch = "Y".equals(fields.get("BATCH_FLAG"));
		BigDecimal total = BigDecimal.ZERO;
		String payments = batch ? fields.get("PAYMENT_B") : fields.get("PAYMENT");
		if (payments == null || payments.isEmpty()) {
			throw new TxError("SBX603", "订单金额不能为空");
		}
		int orders = 0;
		for (String p : payments.split("\\|")) {
			BigDecimal amount;
			try {
				amount = new BigDecimal(p.trim());
			} catch (NumberFormatException e) {
				throw new TxError("SBX603", "订单金额有误");
			}
			if (amount.signum() <= 0) {
				throw new TxError("SBX603", "订单金额有误");
			}
			total = total.add(amount);
			orders++;
		}
		// the pay page reads the pairs up to BATCH_FLAG as the order, the pairs after it as the
		// batch details
		StringBuilder out = new StringBuilder();
		out.append("DEP_AMT=").append(total.setScale(2).toPlainString());
		out.append("&CARD_TYPE=").append(shop.cardType);
		out.append("&BUSN_TYPE=3&PAY_TYPE=1&CUST_TYPE=1&IS_NOSMS=0");
		out.append("&MERCHANTID=").append(merchantId);
		if (batch) {
			out.append("&ORDER_COUNT=").append(orders);
			out.append("&BATCH_FLAG=Y");
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < orders; i++) {
				names.append(i > 0 ? "|" : "").append(shop.name);
			}
			out.append("&MERCHANTNAME_B=").append(names);
			for (Map.Entry<String, String> e : fields.entrySet()) {
				if (e.getKey().endsWith("_B")) {
					out.append('&').append(e.getKey()).append('=').append(e.getValue());
				}
			}
		} else {
			out.append("&ORDERID=").append(nz(fields.get("ORDERNUM")));
			out.append("&ORDERNUM=").append(nz(fields.get("ORDERNUM")));
			out.append("&PAYMENT=").append(payments);
			out.append("&MERCHANTNAME=").append(shop.name);
			out.append("&PROINFO=").append(nz(fields.get("PROINFO")));
			out.append("&FETCHUSERNAME=").append(nz(fields.get("FETCHUSERNAME")));
			out.append("&FETCHADDRESS=").append(nz(fields.get("FETCHADDRESS")));
		}
		Map<String, Object> result = Tx.result();
		result.put("payParams", out.toString());
		return result;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static Object pay(Tx tx) throws TxError {
		String merchantId = tx.require("MERCHANTID", "缺少商户信息");
		Shop shop = SHOPS.get(merchantId);
		if (shop == null) {
			throw new TxError("SBX601", "商户不存在");
		}
		BankData.Account account = tx.account(tx.require("ACCOUNT", "请选择付款账户"));
		BigDecimal amount = tx.amount("DEP_AMT");
		SmsHandler.checkForTransaction(tx, "TRNSMS", tx.param("SMSCODE_1"));
		String serial = tx.bank().transfer(account, null, amount, "电商付", shop.name);
		Map<String, Object> result = Tx.result();
		result.put("SUCCESS", "Y");
		result.put("INFORMURL", tx.serverUrl() + "shop/notify");
		result.put("CCBPARAM", "MERCHANTID=" + merchantId + "&ORDERID=" + tx.param("ORDERID", "")
				+ "&PAYMENT=" + amount.toPlainString() + "&SERIALNO=" + serial + "&SUCCESS=Y");
		return result;
	}
}
