/*
 * Parses JSON quote responses into lists of SecurityInfo or SecurityDetail from the "response"
 * object's header, body and body.fieldList rows. Each parse call replaces the static response with
 * a new ForeignRecord holding the message code, message, type, validate value and timestamp (plus
 * the refresh flag on refresh). Callers read that record through getResponse after parsing, and
 * because it is shared, a later parse overwrites it. A missing string field becomes "" through
 * getStringOrEmpty and a missing object becomes null through getObjectOrNull; both log the
 * exception. Other JSONExceptions are logged, and the rows built so far are returned.
 */
package com.symetor.attention_products.GoldMarketKLineOldAct;

import com.symetor.common.log.Logger;
import com.symetor.foreign.ForeignRecord;
import com.symetor.mpcnewtouch.model.SecurityDetail;
import com.symetor.mpcnewtouch.model.SecurityInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldMarketQuoteParser {

	/**
	 * Metadata of the most recent parse; null until the first parse call.
	 */
	static ForeignRecord response =null; 

	/**
	 * Read this after parseQuotes or parseRefreshQuotes, which reset it at the start of each call.
	 */
	public static ForeignRecord getResponse() {
		return response;
	}

	/**
	 * 报价查询
	 * 
	 * @param json
	 *            响应报文
	 * @return 报价列表
	 */
	public static ArrayList<SecurityInfo> parseQuotes(String json) {
		JSONObject result = null;
		ArrayList<SecurityInfo> goldMarketList = null;
		try {
			goldMarketList = new ArrayList<SecurityInfo>();
			response = new ForeignRecord();
			result = new JSONObject(json);
			// Throws when "response" is missing; the catch then returns an empty list and leaves
			// response as a blank record.
			result = result.getJSONObject("response");

			// 错误节点只读取，不作判断
			getObjectOrNull(result, "error");
			// The header is required: if it is missing, the exception skips everything else and an
			// empty list is returned.
			JSONObject mJSONObject = result.getJSONObject("header");
			String code = getStringOrEmpty(mJSONObject, "msgCode");
			String name = getStringOrEmpty(mJSONObject, "msg");
			// Body may be null here; the string reads then give empty strings and the list is
			// returned empty.
			JSONObject myJSONObject = getObjectOrNull(result, "body");

			String mType = getStringOrEmpty(myJSONObject, "secType");// 贵金属类型
			String mRate = getStringOrEmpty(myJSONObject, "validate");
			String mTime = getStringOrEmpty(myJSONObject, "timeStamp");// 时间戳

			response.setCode(code);
			response.setName(name);
			response.setType(mType);
			response.setRate(mRate);
			response.setTime(mTime);

			if (myJSONObject == null) {
				return goldMarketList;
			}
			// getJSONArray throws if fieldList is absent, so the catch returns the list still
			// empty.
			JSONArray jsonArray = myJSONObject.getJSONArray("fieldList");
			int size = jsonArray.length();
			String id, secMarketCode, secCode, secName, sellPrice, sellCount;
			String buyPrice, buyCount, offerTime, curFlag, curDesc, upDownBuy;
			String upDownSell, unitPrice, unitAmount, unitNumber, imgCode;

			for (int i = 0; i < size; i++) {
				// optJSONObject gives null for an element that is not an object; every field then
				// reads as "" and a SecurityInfo of empty strings is still added.
				myJSONObject = jsonArray.optJSONObject(i);

				secName = getStringOrEmpty(myJSONObject, "secName");
				id = getStringOrEmpty(myJSONObject, "id");
				secMarketCode = getStringOrEmpty(myJSONObject,
						"secMarketCode");
				secCode = getStringOrEmpty(myJSONObject, "secCode");
				sellPrice = getStringOrEmpty(myJSONObject, "sellPrice");
				sellCount = getStringOrEmpty(myJSONObject, "sellCount");
				buyPrice = getStringOrEmpty(myJSONObject, "buyPrice");
				buyCount = getStringOrEmpty(myJSONObject, "buyCount");
				offerTime = getStringOrEmpty(myJSONObject, "offerTime");
				curFlag = getStringOrEmpty(myJSONObject, "curFlag");
				curDesc = getStringOrEmpty(myJSONObject, "curDesc");
				upDownBuy = getStringOrEmpty(myJSONObject, "upDownBuy");
				upDownSell = getStringOrEmpty(myJSONObject, "upDownSell");
				unitPrice = getStringOrEmpty(myJSONObject, "unitPrice");
				unitAmount = getStringOrEmpty(myJSONObject, "unitAmount");
				unitNumber = getStringOrEmpty(myJSONObject, "unitNumber");
				imgCode = getStringOrEmpty(myJSONObject, "imgCode");

				// secName is read first but is passed as the fourth constructor argument, after
				// id, secMarketCode and secCode.
				goldMarketList.add(new SecurityInfo(id, secMarketCode,
						secCode, secName, sellPrice, sellCount, buyPrice,
						buyCount, offerTime, curFlag, curDesc, upDownBuy,
						upDownSell, unitPrice, unitAmount, unitNumber,
						imgCode));
			}

		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return goldMarketList;
	}

	/**
	 * 刷新报价
	 * 
	 * @param json
	 *            响应报文
	 * @return 报价列表
	 */
	public static ArrayList<SecurityDetail> parseRefreshQuotes(String json) {
		JSONObject result = null;
		ArrayList<SecurityDetail> goldMarketList = null;
		try {
			goldMarketList = new ArrayList<SecurityDetail>();
			response = new ForeignRecord();
			result = new JSONObject(json);
			result = result.getJSONObject("response");

			// If an error object is present, only its msgCode and msg are stored, header and body
			// are not read, and the list comes back empty.
			JSONObject myJSONObject = getObjectOrNull(result, "error");// 错误节点
			String mRefreshFlag;

			if (myJSONObject != null) {

				String code = getStringOrEmpty(myJSONObject, "msgCode");
				String name = getStringOrEmpty(myJSONObject, "msg");
				response.setCode(code);
				response.setName(name);
			} else {

				JSONObject mJSONObject = result.getJSONObject("header");
				String code = getStringOrEmpty(mJSONObject, "msgCode");
				String name = getStringOrEmpty(mJSONObject, "msg");
				myJSONObject = getObjectOrNull(result, "body");

				String mType = getStringOrEmpty(myJSONObject, "secType");// 贵金属类型
				String mRate = getStringOrEmpty(myJSONObject, "validate");
				String mTime = getStringOrEmpty(myJSONObject, "timeStamp");// 时间戳

				// The refresh flag is stored in the record's value field for callers to check.
				mRefreshFlag = getStringOrEmpty(myJSONObject, "refreshFlag");
				response.setCode(code);
				response.setName(name);
				response.setType(mType);
				response.setRate(mRate);
				response.setTime(mTime);

				response.setValue(mRefreshFlag);

				if (myJSONObject == null) {
					return goldMarketList;
				}
				JSONArray jsonArray = myJSONObject.getJSONArray("fieldList");
				int size = jsonArray.length();
				String id, secMarketCode, secCode, secName, sellPrice, sellCount;
				String buyPrice, buyCount, offerTime, curFlag, curDesc, upDownBuy;
				String upDownSell, unitPrice, unitAmount, unitNumber, imgCode;
				for (int i = 0; i < size; i++) {
					// A new SecurityDetail is created for each row, so the list never shares
					// entries.
					SecurityDetail goldMarket = new SecurityDetail();

					myJSONObject = jsonArray.optJSONObject(i);

					id = getStringOrEmpty(myJSONObject, "id");
					secMarketCode = getStringOrEmpty(myJSONObject,
							"secMarketCode");
					secCode = getStringOrEmpty(myJSONObject, "secCode");
					secName = getStringOrEmpty(myJSONObject, "secName");
					sellPrice = getStringOrEmpty(myJSONObject, "sellPrice");
					sellCount = getStringOrEmpty(myJSONObject, "sellCount");
					buyPrice = getStringOrEmpty(myJSONObject, "buyPrice");
					buyCount = getStringOrEmpty(myJSONObject, "buyCount");
					offerTime = getStringOrEmpty(myJSONObject, "offerTime");
					curFlag = getStringOrEmpty(myJSONObject, "curFlag");
					curDesc = getStringOrEmpty(myJSONObject, "curDesc");
					upDownBuy = getStringOrEmpty(myJSONObject, "upDownBuy");
					upDownSell = getStringOrEmpty(myJSONObject, "upDownSell");
					unitPrice = getStringOrEmpty(myJSONObject, "unitPrice");
					unitAmount = getStringOrEmpty(myJSONObject, "unitAmount");
					unitNumber = getStringOrEmpty(myJSONObject, "unitNumber");
					imgCode = getStringOrEmpty(myJSONObject, "imgCode");

					// attr1 to attr17 follow the same field order as the SecurityInfo constructor
					// in parseQuotes, from id through imgCode.
					goldMarket.setAttr1(id);
					goldMarket.setAttr2(secMarketCode);
					goldMarket.setAttr3(secCode);
					goldMarket.setAttr4(secName);
					goldMarket.setAttr5(sellPrice);
					goldMarket.setAttr6(sellCount);
					goldMarket.setAttr7(buyPrice);
					goldMarket.setAttr8(buyCount);
					goldMarket.setAttr9(offerTime);
					goldMarket.setAttr10(curFlag);
					goldMarket.setAttr11(curDesc);
					goldMarket.setAttr12(upDownBuy);
					goldMarket.setAttr13(upDownSell);
					goldMarket.setAttr14(unitPrice);
					goldMarket.setAttr15(unitAmount);
					goldMarket.setAttr16(unitNumber);
					goldMarket.setAttr17(imgCode);

					goldMarketList.add(goldMarket);
				}
			}

		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return goldMarketList;
	}
	/**
	 * Returns "" for a null object or for a missing key, so callers never receive null; a missing
	 * key also logs the exception.
	 */
	private static String getStringOrEmpty(JSONObject jsonObject, String key) {

		String s = "";

		try {

			if (jsonObject != null) {
				s = jsonObject.getString(key);
			}

		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		return s;

	}

	/**
	 * Unlike getStringOrEmpty, this needs a non-null object; a missing key or a value that is not
	 * an object logs and returns null.
	 */
	private static JSONObject getObjectOrNull(JSONObject jsonObject, String key) {

		JSONObject s = null;

		try {

			s = jsonObject.getJSONObject(key);

		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		return s;

	}
}
