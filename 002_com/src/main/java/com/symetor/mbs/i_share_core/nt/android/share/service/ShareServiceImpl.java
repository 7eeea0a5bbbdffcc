/*
 * Implements ShareService on the framework's JSON request base: each method builds RequestParams
 * with a transaction code, sends them through the inherited uploadImage call and reads the
 * returned JSONObject. queryContacts turns the contactList array into ContactInfo objects, while
 * sendShare flattens a ShareRequest into keyed parameters and checks the status field. The request
 * URL is fixed once in the constructor.
 */
package com.symetor.mbs.i_share_core.nt.android.share.service;

import com.symetor.mbs.i_share_core.nt.android.share.model.ContactInfo;
import com.symetor.mbs.i_share_core.nt.android.share.model.ShareRequest;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.service.JsonServiceBase;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.net.request.RequestParams;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ParamEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareServiceImpl extends JsonServiceBase implements
		ShareService {

	private final String servletPath = "/cmccb/servlet/ccbNewUIClient";
	private String serverUrl3 = null;
	private final Map<String, String> headers3 = new HashMap<String, String>();

	public ShareServiceImpl() {
		// The value returned here becomes the URL prefix; a null makes the constructor throw, so
		// no instance exists without a requestUrl.
		serverUrl3 = CcbClientProxy.getDeviceId();
		if (serverUrl3 == null)
			throw new IllegalArgumentException("Server must be valid");
		this.requestUrl = serverUrl3 + servletPath;
		this.headers3.put("MBC-User-Agent", AppContext.getInstance().getUserAgent());
	}

	@Override
	public List<ContactInfo> queryContacts(String userId) throws FrameworkException {
		RequestParams params = new RequestParams();
		params.setTxCode("NSH001");
		params.put("userId", userId);
		params.putEncrypted("", ParamEncoder.encode(""));
		JSONObject tempResp = this.uploadImage(params);
		// optJSONArray yields null for a missing or non-array key, so both that case and an empty
		// array end in the FrameworkException below rather than an empty list.
		JSONArray tmpArray = tempResp.optJSONArray("contactList");
		if (tmpArray == null || tmpArray.length() == 0) {
			throw new FrameworkException("收款人名册中没有可分享的联系人");
		}
		List<ContactInfo> contactInfo = new ArrayList<ContactInfo>();
		for (int i = 0; i < tmpArray.length(); i++) {
			ContactInfo tmpContact = new ContactInfo();
			// optString returns an empty string for absent keys, so a contact missing a field gets
			// "" instead of null.
			tmpContact.setAccount(tmpArray.optJSONObject(i).optString("account"));
			tmpContact.setMobile(tmpArray.optJSONObject(i).optString("mobile"));
			tmpContact.setName(tmpArray.optJSONObject(i).optString("name"));
			contactInfo.add(tmpContact);
		}
		return contactInfo;
	}

	@Override
	public void sendShare(ShareRequest shareRequestDto)
			throws FrameworkException {
		RequestParams params = new RequestParams();
		params.setTxCode("NSH002");
		params.put("flag", shareRequestDto.getFlag());
		params.put("userid", shareRequestDto.getUserId());
		params.put("to_who_num", shareRequestDto.getToWhoNum());
		params.put("to_who_code", shareRequestDto.getToWhoCode());
		params.put("to_who_mobileno", shareRequestDto.getToWhoMobile());
		params.put("to_who_name", shareRequestDto.getToWhoName());
		params.put("content", shareRequestDto.getContent());
		params.put("product_id", shareRequestDto.getProductId());
		params.put("product_name", shareRequestDto.getProductName());
		params.put("is_anonymous", shareRequestDto.getIsAnonymous());
		params.put("time", shareRequestDto.getTime());
		params.putEncrypted("", ParamEncoder.encode(""));
		JSONObject tempResp = this.uploadImage(params);
		// Only a status of exactly "0" counts as success; anything else, including a missing
		// status, throws with the server's errorMessage, which is empty when absent.
		if (!"0".equals(tempResp.optString("status"))) {
			throw new FrameworkException(tempResp.optString("errorMessage"));
		}
	}

}
