/*
 * Turns a JSON reply into a list of sub-account maps, one for each entry of
 * response[0].result.subAccList, each keyed by fixed field names.
 */
package com.symetor.mobile.shake;

import android.content.Context;

import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubAccountParser {
	private Context context;
	private FormDataResolver helper;

	public SubAccountParser(Context context) {
		this.context = context;
		helper = new FormDataResolver(this.context, null);
	}


	/**
	 * 解析子账号信息
	 */
	public List<HashMap<String, String>> parseSubAccounts(String resultValue) {
		// Any missing required field or malformed JSON is logged and ends parsing, so the list
		// holds the entries read before the failure and may be empty, but is never null.
		List<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
		try {
			JSONObject obj = new JSONObject(resultValue);
			JSONArray reqArr = obj.getJSONArray("response");
			JSONObject reqobj = (JSONObject) reqArr.get(0);
			JSONObject rstobj = reqobj.getJSONObject("result");
			JSONArray  array = rstobj.getJSONArray("subAccList");
			for (int i = 0; i < array.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject json = (JSONObject) array.opt(i);
				String openDate = json.getString("openDate");
				String currTypeDesc = json.getString("currTypeDesc");
				String balance = json.getString("balance");
				String SavingCodeDesc = json.getString("SavingCodeDesc");
				String rate =json.getString("rate");
				map.put("openDate", openDate);// 日期
				map.put("currTypeDesc", currTypeDesc);// 币种
				map.put("balance", balance);// 金额
				// The source key SavingCodeDesc is stored under savingCodeDesc, with a lowercase
				// first letter.
				map.put("savingCodeDesc", SavingCodeDesc);
				map.put("currType", json.getString("currType"));
				map.put("periodCodeDesc", json.getString("periodCodeDesc"));
				map.put("blockBalance", json.getString("blockBalance"));
				map.put("usableBalance", json.getString("usableBalance"));
				// cashTypeDesc is the only optional field; it is left out of the map when it is
				// absent or JSON null.
				if (!json.isNull("cashTypeDesc")){
					map.put("cashTypeDesc", json.getString("cashTypeDesc"));
				}
				map.put("rate", rate);// 利率
				itemList.add(map);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return itemList;
	}
}
