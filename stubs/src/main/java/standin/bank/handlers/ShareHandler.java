package standin.bank.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import standin.bank.AreaHandler;
import standin.bank.BankData;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Sharing a product to other customers (i分享, 鸿远用户): NSH001 the customer's payee roster
 * (contactList: name, mobile, account; only payees with a mobile number); NSH002 sends the share
 * (the product, the text and the recipients: to_who_num, and names, mobile numbers and accounts
 * joined by "|(&)|"), which the bank keeps for each recipient's mobile number. The client's codes
 * for both are blank in the tree; these names are the stand-in's.
 */
public class ShareHandler extends AreaHandler {

	/** one share a customer received */
	public static final class Share {
		public final String from;
		public final String productId;
		public final String productName;
		public final String content;

		Share(String from, String productId, String productName, String content) {
			this.from = from;
			this.productId = productId;
			this.productName = productName;
			this.content = content;
		}
	}

	/** per bank: the shares received, by the recipient's mobile number */
	private static final Map<BankData, Map<String, List<Share>>> RECEIVED = new WeakHashMap<BankData, Map<String, List<Share>>>();

	public ShareHandler() {
		add("NSH001", true, ShareHandler::roster);
		add("NSH002", true, ShareHandler::send);
	}

	/** the shares sent to that mobile number at this bank */
	public static synchronized List<Share> received(BankData bank, String mobile) {
		Map<String, List<Share>> byMobile = RECEIVED.get(bank);
		List<Share> shares = byMobile == null ? null : byMobile.get(mobile);
		return shares == null ? Collections.<Share>emptyList() : new ArrayList<Share>(shares);
	}

	private static Object roster(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		if (!c.userId.equals(tx.param("userId", c.userId))) {
			throw new TxError("SBX900", "用户信息不一致");
		}
		List<Object> list = new ArrayList<Object>();
		for (BankData.Payee p : c.payees) {
			if (p.mobile != null && p.mobile.matches("1\\d{10}")) {
				Map<String, Object> row = Tx.result();
				row.put("name", p.name);
				row.put("mobile", p.mobile);
				row.put("account", p.accNo);
				list.add(row);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("contactList", list);
		return result;
	}

	private static Object send(Tx tx) throws TxError {
		BankData.Customer c = tx.customer();
		if (!c.userId.equals(tx.require("userid", "用户信息不完整"))) {
			throw new TxError("SBX900", "用户信息不一致");
		}
		String productId = tx.require("product_id", "分享的产品不能为空");
		String content = tx.require("content", "分享内容不能为空");
		String[] mobiles = tx.param("to_who_mobileno", "").split("\\|\\(&\\)\\|");
		int count;
		try {
			count = Integer.parseInt(tx.param("to_who_num", "0").trim());
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count == 0 || tx.param("to_who_mobileno", "").trim().isEmpty()) {
			throw new TxError("SBX901", "请选择分享对象");
		}
		if (count != mobiles.length) {
			throw new TxError("SBX902", "分享对象信息不完整");
		}
		for (String mobile : mobiles) {
			if (!mobile.trim().matches("1\\d{10}")) {
				throw new TxError("SBX903", "手机号码" + mobile.trim() + "不正确");
			}
		}
		String from = "Y".equals(tx.param("is_anonymous")) ? "" : c.name;
		Share share = new Share(from, productId, tx.param("product_name", ""), content);
		synchronized (ShareHandler.class) {
			Map<String, List<Share>> byMobile = RECEIVED.get(tx.bank());
			if (byMobile == null) {
				byMobile = new java.util.HashMap<String, List<Share>>();
				RECEIVED.put(tx.bank(), byMobile);
			}
			for (String mobile : mobiles) {
				List<Share> shares = byMobile.get(mobile.trim());
				if (shares == null) {
					shares = new ArrayList<Share>();
					byMobile.put(mobile.trim(), shares);
				}
				shares.add(share);
			}
		}
		Map<String, Object> result = Tx.result();
		result.put("status", "0");
		result.put("errorMessage", "");
		return result;
	}
}
