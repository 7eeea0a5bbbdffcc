/*
 * Loads the list of HangYeAppInfo card entries from one of two sources: a CardDatabase query, or a
 * bundled asset JSON file in which each city carries its own card list, flattened here into one
 * list.
 */
package com.symetor.nfc.bean;

import android.content.Context;

import com.symetor.mobilepay.database.CardDatabase;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class HangYeAppFetch {
	/**
	 * 从数据库中抓取App列表
	 * @return App列表
	 */
	public static ArrayList<HangYeAppInfo> fetchFromDb() {
		// A database is opened for this one query and closed before the list it produced is
		// returned.
		CardDatabase db = new CardDatabase();
		ArrayList<HangYeAppInfo> apps = db.queryHangYeApps();
		db.close();
		return apps;
	}

	/**
	 * 从json文件中抓取App列表
	 * @param context 安卓上下文
	 * @return App列表
	 */
	public static ArrayList<HangYeAppInfo> fetchFromJSON(Context context) {
		ArrayList<HangYeAppInfo> list = new ArrayList<HangYeAppInfo>();
		InputStream is = null;
		try {
			is = context.getAssets()
					.open("jiaotong.json");
			Gson gson = new Gson();
			// Gson parse errors are runtime exceptions and are not caught here; only I/O failures
			// are caught, and they return the cards gathered so far, usually none.
			HangYeCardInfo cardInfo = gson.fromJson(new BufferedReader(
					new InputStreamReader(is)), HangYeCardInfo.class);
			// Cards keep their city order, so the first city's cards come first in the result.
			for (HangYeCardInfo.City city : cardInfo.citys) {
				list.addAll(city.cards);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
