/*
 * Shows the result of an ordinary transfer. It displays the post-transfer balance from the
 * "outAccAfterBalance" extra, plus an optional success tip read from a config parameter. The SMS
 * button forwards the same "intentdata" to TransferOrdinarySendSmsActivity. The return button goes
 * back to TransferOrdinaryMainActivity after handling the side bar. The confirm button sends an
 * NP0001 query whose handler collects "accList" into accountList and opens MyACCActivity with the
 * accounts as a JSON string.
 */
package com.symetor.transfer.ordinary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferOrdinarySuccessActivity extends CcbBaseAct {
	private Button confirmButton = null;

	/**
	 * Filled by queryCallback. queryAccounts replaces it before each request, so repeated confirms
	 * do not add up entries.
	 */
	private List<JSONObject> accountList;
	private String outAccAfterBalance = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_transfer_ordinary_success);
		outAccAfterBalance = getIntent().getStringExtra("outAccAfterBalance");
		// 初始化界面
		setupTitle();
		initView();
		RequestHelper.addPendingTag(getId());
	}

	// 设置标题
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.transfer_ordinay_title), false, true);
	}

	// 初始化界面
	private void initView() {
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryAccounts();
			}
		});
		// 标题栏返回按钮
		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestHelper.flushPendingTags();
			}
		});
		// The tip is made visible with its layout text, which is replaced only when the config
		// yields a non-empty success_page value.
		findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
		// 添加转账提示
		try {
			//提取参数
			String tipParams = CommonParam.getParamValue("ordinary_bank_transfer_tips");
			// The parameter must be JSON with ordinary_transfer_tips.success_page. A missing key
			// or bad JSON throws JSONException, which is logged, and the layout text stays.
			if (tipParams != null && !"".equals(tipParams)) {
				String succTip = new JSONObject(tipParams).getJSONObject("ordinary_transfer_tips").getString("success_page");
				if (!"".equals(succTip)) {
					((TextView) findViewById(R.id.tv_tip)).setText(succTip);
				}
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		((TextView) findViewById(R.id.after_balance)).setText(AppHelper.formatMoney(outAccAfterBalance) + "元");
		// 跳转到短信发送界面
		((Button) findViewById(R.id.notes_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TransferOrdinarySuccessActivity.this, TransferOrdinarySendSmsActivity.class);
				// The title key is fixed to "transfer_ordinary", so the SMS screen uses the
				// ordinary title and transType "2".
				intent.putExtra("intentdata", getIntent().getSerializableExtra("intentdata"));
				intent.putExtra("transfer_title", "transfer_ordinary");
				startActivity(intent);
			}
		});
		Button moreButton = (Button) findViewById(R.id.help_return);
		// 跳转到转账主界面
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// parent must be a CcbActGroup. Side-bar entry closes the side bar, and any other
				// entry turns side-bar mode off before the main screen starts.
				if (((CcbActGroup) parent).isSideBarEntry()) {
					Logger.info("侧边栏进入");
					((CcbActGroup) parent).closeSideBar();
				} else {
					Logger.info("非侧边栏进入");
					CcbApplication.jsonResults().setSideBarMode(false);
				}
				Intent intent = new Intent(TransferOrdinarySuccessActivity.this, TransferOrdinaryMainActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 查询借记卡
	 */
	EbsBaseHandler queryCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject paramsJSON) throws JSONException {
			String jstr = paramsJSON.toString();
			if (jstr.contains("errCode")) {
				this.handleDefaultErr(paramsJSON);
			} else {
				JSONArray jsonArray = paramsJSON.getJSONArray("response");
				JSONObject jsonObject = (JSONObject) jsonArray.get(0);
				JSONObject resultObj = jsonObject.getJSONObject("result");
				JSONArray accounts = resultObj.getJSONArray("accList");
				int length = accounts.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonAcc = (JSONObject) accounts.get(i);
					accountList.add(jsonAcc);
				}
				Intent intent = new Intent(CcbApplication.jsonResults(), MyACCActivity.class);
				// With no accounts, no "objList" extra is added and MyACCActivity starts without
				// one.
				if (!accountList.isEmpty()) {
					Bundle bundle = new Bundle();
					bundle.putString("objList", new JSONArray(accountList).toString());
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}

		}
	};

	/**
	 * 标题栏返回按钮处理
	 */
	@Override
	public boolean handleBack(String actionId, int keyCode, KeyEvent event) {
		// Clears the pending tag registered in onCreate when going back.
		RequestHelper.flushPendingTags();

		return false;
	}

	/**
	 * 查询借记卡
	 */
	private void queryAccounts() {
		// Resets the list before the request so that the handler appends only this reply's
		// accounts.
		accountList = new ArrayList<JSONObject>();
		// 发送查询借记卡请求
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("txCode", "NP0001");
		parameters.put("type", "0");
		RequestHelper.sendRequest(this, queryCallback, parameters);
	}

}
