/*
 * Shared helpers for the personal asset screens. A lazily created singleton parses an XML config
 * asset once and answers section/key lookups, while static methods format amounts, mask account
 * numbers, build choice items for a ChoicePopupWindow from parallel JSON arrays, and run SQL
 * queries. The query helper encrypts quoted SQL values through SqlBuilder, runs the query and
 * decrypts every returned cell into JSON. Failures are logged and turned into a null, a fallback
 * string or a toast instead of being thrown.
 */
package com.symetor.mbs.personalassert.util;

import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.symetor.common.listener.DatabaseBridge;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

public class AssetUtils {

	private static AssetUtils instance = null;

	/**
	 * Stays null if parsing fails; readConfig then throws inside its try when it reads from it and
	 * returns null.
	 */
	private Document configDocument = null;

	private AssetUtils() {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		InputStream in = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			in = AppContext.getInstance().getContext().getAssets().open("nt_config.xml");
			configDocument = builder.parse(in);
		} catch (Exception e) {
			Logger.error("PersonalAssetCommonUtils", "Failed to load config", e);
		} finally {
			// Runs in finally so the asset stream is closed whether the parse succeeded or threw.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance and parse the asset
	 * once.
	 */
	public synchronized static AssetUtils getInstance() {
		if (null == instance)
			instance = new AssetUtils();
		return instance;
	}

	/**
	 * 格式化金额
	 * 
	 * @param value
	 * @return String
	 */
	public static String formatAmount(Double value) {
		String rs;
		try {
			// Groups thousands and always prints two decimals, e.g. 1234567.5 gives "1,234,567.50"
			// and 0.0 gives "0.00"; a null value makes format throw, and the catch returns "0".
			DecimalFormat df = new DecimalFormat("###,###,##0.00");
			rs = df.format(value);
		} catch (Exception e) {
			return "0";
		}
		return rs;
	}

	/**
	 * 隐藏帐号，保留头4位和尾4位
	 * 
	 * @param account
	 * @return String
	 */
	public static String maskAccount(String account) {
		String tmp = "";
		String result = "00";
		try {
			account.trim();
			// Keeps only the characters 0 to 9, so "6222 0212-3456 7890" becomes
			// "6222021234567890".
			for (int j = 0; j < account.length(); j++) {
				for (int i = 0; i < 10; i++) {
					String number = String.valueOf(account.charAt(j));
					if (number.equals(String.valueOf(i))) {
						tmp += account.charAt(j);
					}
				}
			}
			// For 16 digits this gives "6222***7890"; with fewer than 4 digits or a null account,
			// the substring or length call throws and "00" is returned.
			result = tmp.substring(0, 4) + "***" + tmp.substring(tmp.length() - 4, tmp.length());
		} catch (Exception e) {
			return "00";
		}

		return result;
	}

	public static void showChooseWindow(String type, String index, String label, JSONArray desc,
			JSONArray data, Context context, ChoiceCallback callback) throws JSONException {
		try {
			List<ChoiceItem> itemList = new ArrayList<ChoiceItem>();
			String name = "";

			// Each item's value is its index i; when type is "1" the label is "desc&data", which
			// ChoiceListAdapter splits into two lines, so data then needs at least as many entries
			// as desc.
			for (int i = 0; i < desc.length(); i++) {
				if (type.equals("1"))
					name = desc.getString(i) + "&" + data.getString(i);
				else
					name = desc.getString(i);
				ChoiceItem item = new ChoiceItem(name, Integer.valueOf(i));
				itemList.add(item);
			}
			// index is the preselected position; a non-numeric or out-of-range index throws, is
			// caught, and a toast appears instead of the popup.
			itemList.get(Integer.parseInt(index)).setSelected(true);
			new ChoicePopupWindow(context, label).show(callback, itemList);
		} catch (Exception e) {
			Logger.error("NTChooseWindow", "Exception", e);
			ToastUtil.showToast("系统错误，请联系客服！");
		}

	}

	/**
	 * sql语句除去加密值转成JSON串
	 * 
	 * @param sql
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject querySqlToJson(String sql) throws JSONException {
		JSONObject respose = null;
		Cursor cur = null;
		try {
			SqlBuilder sb = new SqlBuilder();
			// Quoted literals in the query are replaced by their encrypted form, so they compare
			// against values stored encrypted.
			sql = sb.encryptQuotedValues(sql);
			cur = DatabaseBridge.query(sql);
			if (cur != null) {
				cur.moveToFirst();
				// 获取列名
				String[] cols = cur.getColumnNames();
				// Result shape is {"data":[{column:value,...}],"count":n}; each value is decrypted
				// and trimmed, and a null cell becomes "".
				int num = cur.getCount();
				JSONArray rows = new JSONArray();
				// 多条记录
				for (int i = 0; i < num; i++) {
					cur.moveToPosition(i);
					JSONObject row = new JSONObject();
					String tempStr = "";
					for (int j = 0; j < cols.length; j++) {
						tempStr = sb.decrypt(cur.getString(j));
						tempStr = tempStr.trim();
						String key = cols[j];
						row.put(key, tempStr);
					}
					rows.put(row);
				}
				respose = new JSONObject();
				respose.put("data", rows);
				respose.put("count", num);
			}else {
				// A null cursor gives a toast and a null return, while an empty cursor gives count
				// 0 and an empty data array.
				ToastUtil.showToast("没有查询到数据");
			}
		} catch (Exception e) {
			Logger.error("NTGetJSonBySql", "Exception", e);
			ToastUtil.showToast("系统错误，请联系客服！");
			respose = null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return respose;

	}

	public String readConfig(String section, String key) {
		try {
			// Only the first element named section is searched; among its direct children, the
			// first one whose name equals key wins. Whitespace text nodes are also visited and
			// logged.
			NodeList nodes = configDocument.getElementsByTagName(section);
			if (nodes.getLength() > 0) {
				Node sectionNode = nodes.item(0);
				NodeList children = sectionNode.getChildNodes();
				for (int i = 0; i < children.getLength(); i++) {
					Node node = children.item(i);

					String value = node.getTextContent();

					Logger.debug("PersonalAssetCommonUtils", node.getNodeName() + "[" + value + "]");

					if (node.getNodeName().equals(key))
						return node.getTextContent();
				}
			}
		} catch (Throwable t) {
			Logger.error("PersonalAssetCommonUtils", String.format("Failed to read config[%s->%s]",
					section, key), t);
			return null;
		}

		return null;
	}
}
