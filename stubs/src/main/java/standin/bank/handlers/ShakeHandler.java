package standin.bank.handlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Shake lottery campaign (摇一摇抽奖, com.symetor.shake_everyday): SROCK1 whether the shake page
 * shows the 我的活动 entry (the customer has prizes); SYJ003 the customer's prizes,
 * counted per merchant; SYJ004 answers the delivery address the customer saved, SYJ005 saves it.
 * The campaign's own records: the prizes its customers won (seeded: 张三 won two at one merchant
 * and one at another). Replies are the campaign's own form
 * {"response":{...}}; a refusal is {"response":{"error":{"msgCode","msg"}}}.
 */
public class ShakeHandler extends AreaHandler {

	private static final String[] ADDRESS_FIELDS = { "name", "address", "telephone", "zipcode", "remark" };

	/** saved delivery addresses by customer id */
	private final Map<String, Map<String, String>> addresses = new HashMap<String, Map<String, String>>();

	/** a prize a customer won: the merchant that gives it and its name */
	private static final class Prize {
		final String merchantId;
		final String merchantName;

		Prize(String merchantId, String merchantName) {
			this.merchantId = merchantId;
			this.merchantName = merchantName;
		}
	}

	/** prizes won, by customer id, in the order they were won */
	private final Map<String, List<Prize>> prizes = new HashMap<String, List<Prize>>();

	public ShakeHandler() {
		List<Prize> zhang = new ArrayList<Prize>();
		zhang.add(new Prize("1", "电子券"));
		zhang.add(new Prize("2", "手机话费"));
		zhang.add(new Prize("1", "电子券"));
		prizes.put("U20190001", zhang);
		add("SYJ003", true, this::myPrizes);
		add("SYJ004", true, this::address);
		add("SYJ005", true, this::saveAddress);
		add("SROCK1", false, this::entryState);
	}

	/** SROCK1: "1" when the shake page shows its 我的活动 entry, i.e. the logged-in customer won prizes */
	private Object entryState(Tx tx) {
		List<Prize> won = null;
		if (tx.session() != null) {
			synchronized (prizes) {
				won = prizes.get(tx.session().customer.userId);
			}
		}
		Map<String, Object> response = Tx.result();
		response.put("state", won == null || won.isEmpty() ? "0" : "1");
		return wrap(response);
	}

	private Object myPrizes(Tx tx) throws TxError {
		String userId = tx.customer().userId;
		Map<String, Map<String, Object>> byMerchant = new LinkedHashMap<String, Map<String, Object>>();
		synchronized (prizes) {
			List<Prize> won = prizes.get(userId);
			if (won != null) {
				for (Prize p : won) {
					Map<String, Object> business = byMerchant.get(p.merchantId);
					if (business == null) {
						business = Tx.result();
						business.put("id", p.merchantId);
						business.put("name", p.merchantName);
						business.put("num", "0");
						byMerchant.put(p.merchantId, business);
					}
					business.put("num", String.valueOf(Integer.parseInt((String) business.get("num")) + 1));
				}
			}
		}
		Map<String, Object> response = Tx.result();
		response.put("businesses", new ArrayList<Object>(byMerchant.values()));
		return wrap(response);
	}

	private Object address(Tx tx) throws TxError {
		String userId = tx.customer().userId;
		Map<String, Object> response = Tx.result();
		synchronized (addresses) {
			Map<String, String> saved = addresses.get(userId);
			for (String field : ADDRESS_FIELDS) {
				response.put(field, saved == null ? "" : saved.get(field));
			}
		}
		return wrap(response);
	}

	private Object saveAddress(Tx tx) throws TxError {
		String userId = tx.customer().userId;
		String telephone = tx.param("telephone", "").trim();
		if (!telephone.matches("1\\d{10}")) {
			return error("SYJ501", "请输入11位手机号码");
		}
		String zipcode = tx.param("zipcode", "").trim();
		if (zipcode.length() > 0 && !zipcode.matches("\\d{6}")) {
			return error("SYJ502", "邮政编码应为6位数字");
		}
		Map<String, String> saved = new LinkedHashMap<String, String>();
		for (String field : ADDRESS_FIELDS) {
			saved.put(field, tx.param(field, "").trim());
		}
		synchronized (addresses) {
			addresses.put(userId, saved);
		}
		Map<String, Object> response = Tx.result();
		response.put("state", "1");
		return wrap(response);
	}

	private static Map<String, Object> wrap(Map<String, Object> response) {
		Map<String, Object> body = Tx.result();
		body.put("response", response);
		return body;
	}

	private static Map<String, Object> error(String code, String message) {
		Map<String, Object> error = Tx.result();
		error.put("msgCode", code);
		error.put("msg", message);
		Map<String, Object> response = Tx.result();
		response.put("error", error);
		return wrap(response);
	}
}
