/*
 * Turns server JSON strings into shake-module model objects: addresses, prize state, notice text,
 * business summaries and lists of valid and expired prizes. Each public method first unwraps the
 * top-level "response" object through getResponseObject, then reads named keys, using an empty
 * string for any key that is absent. Null or empty input gives a null response, so every public
 * method then throws NullPointerException. Malformed JSON, or a missing "response" key, throws
 * JSONException.
 */
package com.symetor.shake_everyday.lottery;

import com.symetor.shake_everyday.mode.PrizeItem;
import com.symetor.shake_everyday.mode.PrizeLists;
import com.symetor.shake_everyday.mode.PrizeNotice;
import com.symetor.shake_everyday.mode.PrizeSummary;
import com.symetor.shake_everyday.mode.ShakeAddress;
import com.symetor.shake_everyday.mode.ShakeShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeJsonParser {

	/* ------- address -------- */

	private static org.json.JSONObject getResponseObject(String json)
			throws Exception {
		// Returns null only for null or empty input. Any other text must parse and contain a
		// "response" object, or a JSONException is thrown.
		return (json == null || json.length() == 0 ? null
				: new org.json.JSONObject(json).getJSONObject("response"));
	}

	public static ShakeAddress parseAddress(String json) throws Exception {
		org.json.JSONObject jobj = getResponseObject(json);
		// The JSON key telephone feeds mobile and zipcode feeds postcode. The constructor takes
		// them in the order name, address, mobile, postcode, remark, which differs from the order
		// they are read here.
		String name = jobj.has("name") ? jobj.getString("name") : "";
		String mobile = jobj.has("telephone") ? jobj.getString("telephone") : "";
		String postcode = jobj.has("zipcode") ? jobj.getString("zipcode") : "";
		String address = jobj.has("address") ? jobj.getString("address") : "";
		String remark = jobj.has("remark") ? jobj.getString("remark") : "";
		return new ShakeAddress(name, address, mobile, postcode, remark);
	}

	/* -------- result ---------- */

	public static PrizeNotice parseState(String json) throws Exception {
		org.json.JSONObject obj = getResponseObject(json);
		String state = obj.has("state") ? obj.getString("state") : "";
		return new PrizeNotice(state);
	}

	public static String parseContent(String json) throws Exception {
		// The lines are joined with "\n" between them and no trailing newline: ["a","b","c"] gives
		// "a\nb\nc", and an empty array gives "". A missing "content" array throws.
		JSONArray jsonArray = getResponseObject(json).getJSONArray("content");
		StringBuffer sb = new StringBuffer();
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			if (i == jsonArray.length() - 1)
				sb.append(jsonArray.getString(i));
			else
				sb.append(jsonArray.getString(i) + "\n");
		}
		return sb.toString();
	}

	public static List<PrizeSummary> parseBusinesses(String json) throws Exception {
		// Summaries keep the array's order. A missing "businesses" array throws JSONException,
		// while missing fields inside an item become empty strings.
		JSONArray businesses = getResponseObject(json).getJSONArray("businesses");
		List<PrizeSummary> list = new ArrayList<PrizeSummary>();
		int len = businesses.length();
		for (int i = 0; i < len; i++) {
			JSONObject item = businesses.getJSONObject(i);
			String id = item.has("id") ? item.getString("id") : "";
			String name = item.has("name") ? item.getString("name") : "";
			String num = item.has("num") ? item.getString("num") : "";
			PrizeSummary summary = new PrizeSummary(id, name, num);
			list.add(summary);
		}

		return list;
	}

	/* -------- prize ----------- */

	private static com.symetor.shake_everyday.mode.ShakeShare parseShare(JSONObject share) throws Exception {
		// Each share field defaults to an empty string, so the ShakeShare built here never holds
		// null for them.
		String shareType = share.has("shareType") ? share.getString("shareType") : "";
		String text = share.has("text") ? share.getString("text") : "";
		String link = share.has("link") ? share.getString("link") : "";
		String picture = share.has("picture") ? share.getString("picture") : "";
		String showFlag = share.has("showFlag") ? share.getString("showFlag") : "";
		com.symetor.shake_everyday.mode.ShakeShare s = new com.symetor.shake_everyday.mode.ShakeShare(shareType, text, link, picture, showFlag);
		return s;
	}

	private static PrizeItem parsePrize(JSONObject zjxx) throws Exception {
		String id = zjxx.has("id") ? zjxx.getString("id") : "";
		String merchantId = zjxx.has("merchantid") ? zjxx.getString("merchantid") : "";
		String activityTimeId = zjxx.has("activitytimeid") ? zjxx.getString("activitytimeid") : "";
		String title = zjxx.has("title") ? zjxx.getString("title") : "";
		String detail = zjxx.has("detail") ? zjxx.getString("detail") : "";
		String url = zjxx.has("url") ? zjxx.getString("url") : "";
		// The share block is parsed only when the key exists; otherwise the PrizeItem gets a null
		// share. A "share" value that is not an object throws.
		JSONObject share_json = zjxx.has("share") ? zjxx.getJSONObject("share") : null;
		ShakeShare share = null;
		if (share_json != null)
			share = parseShare(share_json);

		String receiveStyle = zjxx.has("receiveStyle") ? zjxx.getString("receiveStyle") : "";
		String bitMap = zjxx.has("bitMap") ? zjxx.getString("bitMap") : "";
		String passBookFlag = zjxx.has("passBookFlag") ? zjxx.getString("passBookFlag") : "";
		String jwFlag = zjxx.has("jwFlag") ? zjxx.getString("jwFlag") : "";
		String awardType= zjxx.has("awardType") ? zjxx.getString("awardType") : "";
		String shareFlag= zjxx.has("shareFlag") ? zjxx.getString("shareFlag") : "";
		
		String checkCode = zjxx.has("checkCode") ? zjxx.getString("checkCode") : "";
		String twoDim = zjxx.has("twoDim") ? zjxx.getString("twoDim") : "";
		
		String merchantPhone = zjxx.has("merchantPhone") ? zjxx.getString("merchantPhone") : "";
		String merchantUrl = zjxx.has("merchantUrl") ? zjxx.getString("merchantUrl") : "";
		String merchantRemark = zjxx.has("merchantRemark") ? zjxx.getString("merchantRemark") : "";
		
		PrizeItem p = new PrizeItem(id, merchantId, activityTimeId, title, detail, url, share, 
						receiveStyle, bitMap, passBookFlag, jwFlag, merchantPhone, merchantUrl, merchantRemark, awardType, shareFlag,checkCode,twoDim);
		// validDate is not a constructor argument and is set after construction, defaulting to an
		// empty string.
		p.setValidDate(zjxx.has("validDate") ? zjxx.getString("validDate") : "");
		return p;
	}

	public static PrizeLists parsePrizes(String json) throws Exception {
		// response data
		JSONObject response = getResponseObject(json);
		// 有效的奖品
		JSONArray validityPrizes = null;
		// Both prize arrays are optional: a missing key leaves that list empty rather than
		// failing. A value that is not an array, or an element that is not an object, throws
		// ClassCastException at the casts.
		if (response.has("validityPrizes")) {
			validityPrizes = (JSONArray) response.get("validityPrizes");
		}

		List<PrizeItem> list = new ArrayList<PrizeItem>();

		if (validityPrizes != null) {
			int size = validityPrizes.length();
			for (int i = 0; i < size; i++) {
				JSONObject zjxx = (JSONObject) validityPrizes.get(i);
				PrizeItem p = parsePrize(zjxx);
				list.add(p);
			}
		}

		// 过期的奖品
		JSONArray expirePrizes = null;
		if (response.has("expirePrizes")) {
			expirePrizes = (JSONArray) response.get("expirePrizes");
		}

		List<PrizeItem> list1 = new ArrayList<PrizeItem>();
		if (expirePrizes != null) {
			int size = expirePrizes.length();
			for (int i = 0; i < size; i++) {
				JSONObject zjxx = (JSONObject) expirePrizes.get(i);
				PrizeItem p = parsePrize(zjxx);
				list1.add(p);
			}
		}
		
		// The result takes the valid prizes first and the expired prizes second, each in its
		// array's order.
		return new PrizeLists(list, list1);
	}

}
