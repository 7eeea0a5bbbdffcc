/*
 * Turns JSON array text into a list of CardInfo2 objects, storing each element's key, value and
 * remark strings as the bank code, card number and card type.
 */
package com.vellarex.mobilepayment.ysh.config.util;

import com.edog.ELibrary;
import com.vellarex.mobilepayment.ysh.model.CardInfo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeListParser {
	
    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTQx");
    }


	/**
	 * 协议文件（PayProtocol.txt）的条款：条款序号、标题、内容
	 */
	public static List<CardInfo2> parseItems(String result) throws JSONException{
		List<CardInfo2> items = new ArrayList<CardInfo2>();
		// The text is trimmed before parsing, so null input throws NullPointerException, and a
		// non-object element makes getJSONObject throw JSONException.
		JSONArray array = new JSONArray(result.trim());
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CardInfo2 item = new CardInfo2();
			item.setBankCode(obj.optString("key"));
			item.setCardNo(obj.optString("value"));
			item.setCardType(obj.optString("remark"));
			items.add(item);
		}
		return items;
	}


}
