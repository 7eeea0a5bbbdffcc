/*
 * Fetches the signed account list with an NP0001 request, then opens MyACCActivity with that list.
 * The start overloads record the calling activity and optional extras in static fields, clear the
 * static account list and submit the request. accountHandler reads those fields when the reply
 * arrives and builds the launch intent. It then clears them with reset.
 */
package com.symetor.account.eaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>Description:e账户查询页面启动器 </p>
 *
 */
public class MyAccLauncher {

	/**
	 * All three static fields are shared between start and accountHandler. A second start before
	 * the reply arrives replaces the activity and extras the reply will use. reset leaves accounts
	 * as it is, and start clears it.
	 */
	private static Activity activity;
	private static List<JSONObject> accounts = new ArrayList<JSONObject>();
	private static Map<String, String> extras;
	
	private static EbsBaseHandler accountHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject root) throws JSONException {
			// Any "errCode" text in the reply shows the error and clears state without launching
			// anything.
			if(root.toString().contains("errCode")){
    			handleDefaultErr(root);
    			reset();
    			return;
    		}
			JSONArray re = root.getJSONArray("response");
			JSONObject o = (JSONObject) re.get(0);
			
			JSONObject result = o.getJSONObject("result");
			// An empty result object means no accounts, so a message is shown instead of a screen.
			if(result.length() == 0) {
				DialogUtil.showMessage(MainActivity.getInstance(), "您没有签约账户");
			} else {
				JSONArray accList = result.getJSONArray("accList");
				int length = accList.length();
				for(int i=0; i<length; i++){
					JSONObject json = (JSONObject) accList.get(i);
					accounts.add(json);
				}
				
				Intent account2 = new Intent(activity, MyACCActivity.class);
				Bundle bu = new Bundle();
				// The accounts travel as a JSON string under "objList", which
				// MyACCActivity.onCreate parses back into a list.
				bu.putString("objList", new JSONArray(accounts).toString());
				account2.putExtras(bu);
				if (extras != null && extras.size() > 0) {
					Set<String> keys = extras.keySet();
					for (String key : keys) {
						account2.putExtra(key, extras.get(key));
					}
				}
				
				// From HomeActivity the intent is handed to CategoryActivity through its static
				// launchIntent rather than started directly.
				if (activity instanceof HomeActivity) {
					// 如果是在首页,切换到菜单界面
					CategoryActivity.launchIntent = (account2);
					MainActivity.getInstance().startActivityByClass(CategoryActivity.class);

				} else {
					// 如果不是在首页,直接跳转到指定界面
					activity.startActivity(account2);
				}
			}
			
			reset();
		}
	};
	private static void reset() {
		activity = null;
		extras = null;
	}
	/**
	 * @Description
	 * 			启动e账户查询页面
	 * @param activity
	 * 			启动的发起页面
	 * @param showReturn
	 * 			true时传入title_left_part参数
	 */
	public static void start(Activity activity, boolean showReturn) {
		Map<String, String> extras = null;
		// When showReturn is true, the "title_left_part" extra is set. MyACCActivity then gives
		// its title's left button a finish action.
		if(showReturn) {
			extras = new HashMap<String, String>();
			extras.put("title_left_part", "title_left_part_back");
		}
		start(activity, extras);
	}
	
	/**
	 * @Description
	 * 			启动e账户查询页面
	 * @param activity
	 * 			启动的发起页面
	 * @param extras 启动界面所需要传递的参数
	 */
	public static void start(Activity activity, Map<String, String> extras) {
		// The type defaults to "12".
		start(activity, extras, "12");
	}

	/**
	 * @param type NP0001 的账户类型：12 e账户，0 全部签约账户（我的账户）
	 */
	public static void start(Activity activity, Map<String, String> extras, String type) {
		MyAccLauncher.extras = extras;
		Logger.info("启动我的账户, activity=" + activity.getClass().getSimpleName());
		MyAccLauncher.activity = activity;
		accounts.clear();
		
		RequestInfo request = new RequestInfo();
		request.handler = accountHandler;
		request.loginType = 65284;
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("txCode", "NP0001");
		requestMap.put("type", type);
		request.body = requestMap;
		RequestQueue.getInstance().submit((Object) request);
	}
	
	
}
