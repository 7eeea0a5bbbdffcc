package com.solvodor.framework.request.json;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * MBS JSON 网关的一笔交易：交易码、业务参数和表单附加参数。
 * getData 生成提交的表单：会话参数、附加参数和 JSON={"header":..,"request":[{txCode,id,params}]}，
 * 交易码在加密列表中时整个表单加密。
 */
public class JsonRequest {

	/** 交易标识，应答中原样返回。 */
	private static final String REQUEST_ID = "id1";

	private String txCode;
	private String url;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private final Map<String, String> extras = new LinkedHashMap<String, String>();

	public void setAction(String txCode) {
		setTxCode(txCode);
	}

	public void setTransCode(String txCode) {
		setTxCode(txCode);
	}

	public void setTranCode(String txCode) {
		setTxCode(txCode);
	}

	public void setServiceCode(String txCode) {
		setTxCode(txCode);
	}

	public String getTxCode() {
		return txCode;
	}

	public void setTxCode(String txCode) {
		this.txCode = txCode;
	}

	/**
	 * 请求地址，为空时使用服务的默认地址。
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 业务参数。
	 */
	public void put(String key, Object value) {
		params.put(key, value);
	}

	public void addParam(String key, Object value) {
		put(key, value);
	}

	public void putInt(String key, int value) {
		put(key, value);
	}

	public void addIntParam(String key, int value) {
		put(key, value);
	}

	/**
	 * 已加密的参数值，原样提交。
	 */
	public void putEncrypted(String key, String value) {
		put(key, value);
	}

	public Object get(String key) {
		return params.get(key);
	}

	public boolean containsKey(String key) {
		return params.containsKey(key);
	}

	/**
	 * 表单附加参数（不在 JSON 内）。
	 */
	public void putExtra(String key, String value) {
		extras.put(key, value);
	}

	public void putParam(String key, String value) {
		putExtra(key, value);
	}

	public void addHeader(String key, String value) {
		putExtra(key, value);
	}

	/**
	 * 提交的表单。
	 */
	public Map<String, String> getData() throws JSONException {
		HashMap<String, String> form = CommonUtils.buildSessionParams();
		JSONObject item = new JSONObject();
		item.put("txCode", txCode);
		item.put("id", REQUEST_ID);
		JSONObject body = new JSONObject();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			body.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		item.put("params", body);
		JSONArray array = new JSONArray();
		array.put(item);
		JSONObject data = new JSONObject();
		data.put("header", CommonUtils.buildDeviceJson());
		data.put("request", array);
		form.put("JSON", data.toString());
		form.putAll(extras);
		String encrypted = CcbApplication.getInstance().getEncryptedTxCodes();
		if (txCode != null && encrypted != null && encrypted.contains(txCode)) {
			return CommonUtils.encryptRequest(form, txCode);
		}
		return form;
	}
}
