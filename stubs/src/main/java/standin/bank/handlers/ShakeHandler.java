package standin.bank.handlers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.bank.AreaHandler;
import standin.bank.Tx;
import standin.bank.TxError;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * Shake lottery campaign (摇一摇抽奖, com.symetor.shake_everyday): SYJ004 answers the delivery
 * address the customer saved, SYJ005 saves it. Replies are the campaign's own form
 * {"response":{...}}; a refusal is {"response":{"error":{"msgCode","msg"}}}.
 */
public class ShakeHandler extends AreaHandler {

	private static final String[] ADDRESS_FIELDS = { "name", "address", "telephone", "zipcode", "remark" };

	/** saved delivery addresses by customer id */
	private final Map<String, Map<String, String>> addresses = new HashMap<String, Map<String, String>>();

	public ShakeHandler() {
		add("SYJ004", true, this::address);
		add("SYJ005", true, this::saveAddress);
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
