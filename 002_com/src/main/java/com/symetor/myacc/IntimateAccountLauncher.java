package com.symetor.myacc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.symetor.account.intimate.IntimateAccountListActivity;
import com.symetor.account.intimate.IntimateAccountMainActivity;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲亲账户启动器：先查询签约账户，一个主账户时直接打开子账户列表，多个时打开主账户列表
 */
public class IntimateAccountLauncher {

	private static Activity activity;

	private static EbsBaseHandler accountHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject root) throws JSONException {
			if (root.toString().contains("errCode")) {
				handleDefaultErr(root);
				activity = null;
				return;
			}
			JSONObject result = ((JSONObject) root.getJSONArray("response").get(0)).getJSONObject("result");
			JSONArray accList = result.optJSONArray("accList");
			if (accList == null || accList.length() == 0) {
				DialogUtil.showMessage(MainActivity.getInstance(), "您没有签约账户");
				activity = null;
				return;
			}
			List<JSONObject> accounts = new ArrayList<JSONObject>();
			for (int i = 0; i < accList.length(); i++) {
				accounts.add(accList.getJSONObject(i));
			}
			Intent intent;
			Bundle bundle = new Bundle();
			if (accounts.size() == 1) {
				intent = new Intent(activity, IntimateAccountListActivity.class);
				bundle.putString("flag", "1");
				bundle.putString("accNo", accounts.get(0).optString("accNo"));
				bundle.putString("accBranchCode", accounts.get(0).optString("accBranchCode"));
			} else {
				intent = new Intent(activity, IntimateAccountMainActivity.class);
				bundle.putSerializable("datas", (Serializable) accounts);
			}
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity = null;
		}
	};

	public static void startIntimateAccount(Activity activity) {
		Logger.info("启动亲亲账户, activity=" + activity.getClass().getSimpleName());
		IntimateAccountLauncher.activity = activity;
		RequestInfo request = new RequestInfo();
		request.handler = accountHandler;
		request.parserClass = CommonOperation.class.getName();
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0001");
		body.put("type", "0");
		request.body = body;
		RequestQueue.getInstance().submit((Object) request);
	}
}
