/*
 * Reports a user's tags to an ad server and turns the returned offers into stored messages.
 * reportUser either reuses customer tags saved encrypted in preferences or, when SupportChecker
 * says no, requests them from the server. That reply reaches callback, is saved, and feeds the
 * same reportVisit call. reportVisit sends a GET built from the static adRequestUrl and adId,
 * which each constructor reads from the "thousandAd" parameter. parseAdResponse then stores the
 * offers for the logged-in user, preloads subtype 3 images and broadcasts to the home screen.
 */
package com.symetor.thousand.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.crypto.HashUtil;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.dataCollection.client.BaseBtDataHandler;
import com.symetor.dataCollection.client.DataCollectionClient;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.thousand.storage.JsonArrayUtil;
import com.symetor.thousand.storage.PreferenceStore;
import com.symetor.thousand.storage.SupportChecker;
import com.symetor.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 千款应用
 * 
 * @description 千款应用投放广告，上报用户信息
 *
 */
public class ThousandAdManager {
	private Context context;
	/**
	 * Receives the EBD001 reply sent by reportUser; a JSONException from parsing or from missing
	 * fields in handleTagResponse is logged, not rethrown.
	 */
	private EbsBaseHandler callback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject reqJson) {
			success(reqJson);
		}

		public void success(Object response) {
			if (response == null) {
				return;
			}
			try {
				handleTagResponse(new JSONObject(response.toString()));
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
		}

		public void error(String errorResponse) {
		}

		public void responseFailure(Object failureResponse) {
		}
		
		public void dismiss() {
		}

		public void releaseDialog() {
		}
	};
	
	/**
	 * Static and overwritten by every constructor, so all instances use the values read by the
	 * most recently constructed one; null when the parameter is missing or malformed.
	 */
	public static String adRequestUrl = null;
	public static String adId = null;
	private static final String trackingKey = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
	
	private static boolean enabled = false;

	/**
	 * The charset argument is the key under "result" that holds this instance's adId.
	 */
	public ThousandAdManager(Context context, String charset) {
		this.context = context;
		initUrls(charset);
	}
	
	private void initUrls(String charset) {
		adRequestUrl = fetchAdRequestUrl();
		adId = fetchAdId(charset);
	}
	
	/**
	 * 调用接口上报广告用户信息
	 * 
	 * @param userId 用户id
	 */
	public void reportUser(String userId) {
		Logger.debug("===userid===" + userId);
		
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		
		// Reuses tags that handleTagResponse saved earlier; any failure to read or parse them is
		// logged and nothing is reported.
		if (SupportChecker.isSupported(context)) {
			String cust_tag = PreferenceStore.getDecrypted(context, "cust_tag");
			try {
				JSONArray jsonArray = new JSONArray(cust_tag.toString());
				String tag_id_value = JsonArrayUtil.extractString(jsonArray);
				// The number of tag entries is sent as the visit count, e.g. three stored tags
				// give _visitnum=3.
				int _visit_num = jsonArray.length();
				if (!TextUtils.isEmpty(tag_id_value)) {
					reportVisit(adId, _visit_num, tag_id_value);
				}
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		} else {
			// The reply goes to callback, which stores the returned tags and then calls
			// reportVisit itself.
			Map<String, Object> requestBody = new HashMap<String, Object>();
			requestBody.put("TXCODE", "EBD001");
			requestBody.put("DataDic", "1");
			requestBody.put("EUSER_ID", userId);
			requestBody.put("COOKIE_ID", "");
			requestBody.put("VISIT_COUNT", "");
			requestBody.put("EVENT_CODE", "");
			
			RequestInfo requestInfo = new RequestInfo();
			requestInfo.handler = callback;
			requestInfo.showDialog = false;
			requestInfo.body = requestBody;
			requestInfo.parserClass = CommonOperation.class.getName();
			// The request is addressed to trackingKey, built once from the app key and a table
			// entry when the class loads.
			requestInfo.url = trackingKey;
			requestInfo.context = context;
			RequestQueue.getInstance().submit(requestInfo);
		}
	}

	public void reportVisit(String adId, int _visitnum, String tags) {
		// Nothing is sent until the constructor has found both adId and adRequestUrl.
		if(AppHelper.isNullOrEmpty(adId) || AppHelper.isNullOrEmpty(adRequestUrl) || AppHelper.isNullOrEmpty(tags)){
			Logger.debug("===栏位、网站广告URL或者标签为空===");
			return;
		}
		DataCollectionClient dataCollectionClient = new DataCollectionClient();
		StringBuffer url = new StringBuffer();
		// With base B, adId 7, visit count 2 and tags t=a the result is
		// B?z=advccb&c=7&op=1&_visitnum=2&t=a; tags are appended verbatim, without encoding.
		url.append(adRequestUrl + "?");
		url.append("z=advccb");
		url.append("&");
		url.append("c=" + adId);
		url.append("&");
		url.append("op=1");
		url.append("&");
		url.append("_visitnum=" + _visitnum);
		url.append("&");
		url.append(tags);
		Logger.debug("===url===" + url.toString());
		
		dataCollectionClient.sendRequest(context, url.toString(), null, new BaseBtDataHandler() {
			
			@Override
			public void success(Object response) {
				try {
					// A null response becomes null and is dropped by the empty check in
					// parseAdResponse.
					parseAdResponse(response == null ? null : response.toString());
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
			
			@Override
			public void error(String errorResponse) {
				
			}
		});
	}
	
	/**
	 * 处理响应结果
	 * 
	 * @throws JSONException
	 */
	private void parseAdResponse(String response) throws JSONException {
		if (TextUtils.isEmpty(response))
			return;
		
		// Line breaks are removed before parsing; a missing "array" key throws JSONException,
		// which the success handler logs.
		response = response.replaceAll("\r\n", "");
		JSONObject jsonObject = new JSONObject(response);
		JSONArray jsonArray = jsonObject.getJSONArray("array");
		List<String> listAd = new ArrayList<String>();
		List<String> lastUrls = new ArrayList<String>();
		
		// The reset comes before the empty check, so even a reply with no entries clears the
		// previous results.
		CcbApplication.jsonResults().reset();
		
		if (jsonArray == null || jsonArray.length() == 0)
			return;
		
		List<DownloadMsgBean> offers = new ArrayList<DownloadMsgBean>();
		// One timestamp per reply, so every offer from the same reply shares it.
		String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			
			// Entries with neither key are skipped; both are then read with getString.
			if (!json.has("content") && !json.has("picurl")) {
				continue;
			}
			
			String content = json.getString("content");
			String pictureUrl = json.getString("picurl");
			// optString gives an empty string when subtype is absent; that fails to parse and,
			// like any non-number, falls to type 0.
			String subtype = json.optString("subtype");
			// 优惠消息: kept for the message centre, under the id the snack bar gives it
			DownloadMsgBean offer = new DownloadMsgBean();
			offer.setSeq(HashUtil.hash(content + content));
			offer.setContent(json.toString());
			offer.setType("002");
			offer.setTime(now);
			offer.setIsRead("0");
			offers.add(offer);

			// 根据广告类型处理相应的内容
			int adType;

			try {
				adType = Integer.parseInt(subtype);
			} catch (Exception e) {
				Logger.error(e.toString());
				adType = 0;
			}

			switch (adType) {
			case 3:
				Logger.debug("====为信用卡还款功能而保存下来的图片URL为：" + pictureUrl);
				// A fresh loader each time; the image becomes available from
				// ImageLoader.getLastDrawable once its download completes.
				new ImageLoader().preload(pictureUrl);
				break;

			default:
				break;
			}

		}
		// Saved even when every entry was skipped and the list is empty; the broadcast follows
		// regardless.
		YXDBUtil.getInstance(context).saveThousandMsg(CcbApplication.jsonResults().getLoginUserId(), offers);
		// the home snack bar shows the offers
		context.sendBroadcast(new Intent("com.symetor.home.resume").putExtra("thousand", true));
	}

	/**
	 * 自定义的千款应用tag处理方法
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private void handleTagResponse(JSONObject response) throws JSONException {
		if (response == null)
			return;
		
		// Throws JSONException if "userId" or "custTag" is missing, before anything is stored.
		String userId = response.getString("userId");
		JSONArray custTag = response.getJSONArray("custTag");
		// Stored encrypted so a later reportUser on a supported device can reuse these tags
		// without asking the server.
		PreferenceStore.putEncrypted(context, "cust_tag", custTag.toString());

		JSONArray jsonArray = new JSONArray(custTag.toString());
		String tag_id_value = JsonArrayUtil.extractString(jsonArray);

		Logger.debug("===tag_id_value===" + tag_id_value);
		if (!TextUtils.isEmpty(tag_id_value)) {
			reportVisit(ThousandAdManager.adId, jsonArray.length(), tag_id_value);
		}
	}

	/**
	 * Expects the "thousandAd" parameter as {"result":{"adRequestUrl":...}}; returns null if the
	 * parameter is absent or a key is missing.
	 */
	private static String fetchAdRequestUrl() {
		String jsonValue = CommonParam.getParamValue("thousandAd");
		
		if (jsonValue != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonValue);
				JSONObject result = jsonObject.getJSONObject("result");
				return result.getString("adRequestUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Reads result.<userId>.adId from the same parameter, where initUrls passes the constructor's
	 * charset; null on absence or malformed JSON.
	 */
	private static String fetchAdId(String userId) {
		String jsonValue = CommonParam.getParamValue("thousandAd");
		
		if (jsonValue != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonValue);
				JSONObject result = jsonObject.getJSONObject("result");
				JSONObject id = result.getJSONObject(userId);
				return id.getString("adId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
}
