/*
 * Shows the result of a quick-pay unbinding and then hands an updated shop list back to the
 * caller. The start hook sends transaction ZFA003, built from the account, shop and session values
 * read from the launching intent, and its callback picks the status text. Pressing done or back
 * sends ZFA002. That reply replaces the session key and the shop list, and the activity finishes
 * with the list as its result. The fields filled by readIntentExtras are sent as request
 * parameters, so it must run first. statusText, set in initViews, must exist before the ZFA003
 * reply is handled.
 */
package com.symetor.unbinding;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.common.log.Logger;
import com.symetor.tran.PlatUrls;
import com.symetor.tran.TranSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class UnbindingSuccess extends CcbBaseAct {
	private String accountNo;
	private String signStatus;
	private String shopName;
	/**
	 * Sent as SK on each request. The ZFA002 reply overwrites it, so any later request carries the
	 * newer key.
	 */
	private String sessionKey;
	private String shopNo;

	private TextView statusText;
	private Button doneButton;

	private List<ShopEntry> shopList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unbindingsuccess);
		initTitle();
		readIntentExtras();
		initViews();
	}

	@Override
	public void onStartConn() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "ZFA003");
		params.put("ACCNO", accountNo);
		params.put("SHOP_NAME", shopName);
		params.put("SHOP_NO", shopNo);
		// The incoming status is mapped before sending. For example, "00" is sent as "01" and ""
		// as "02". Any other value, including null when the extra is missing, is sent as "00".
		String signStatus0;
		if ("00".equals(signStatus)) {
			signStatus0 = "01";
		} else if ("".equals(signStatus)) {
			signStatus0 = "02";
		} else {
			signStatus0 = "00";
		}
		params.put("SIGN_STS", signStatus0);
		params.put("SK", sessionKey);
		TranSender.sendRequest(this, shopInfoCallback, params, true,
				PlatUrls.getTranUrl());
	}

	private CommonHandler shopInfoCallback = new CommonHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.info("json的结果是：" + json);
			JSONObject bodyObj = json.getJSONObject("DOCUMENT")
					.getJSONObject("BODY");
			shopName = bodyObj.getString("SHOP_NAME");
			accountNo = bodyObj.getString("ACCNO");
			// The text is chosen from the status received in the intent, not the mapped value that
			// was sent. A status outside these four cases leaves the text unchanged.
			if ("00".equals(signStatus)) {
				statusText.setText(R.string.unbinding_already_unbinding1);
			} else if ("01".equals(signStatus)) {
				statusText.setText(R.string.unbinding_already_unbinding2);
			} else if ("02".equals(signStatus)) {
				statusText.setText(R.string.unbinding_already_unbinding3);
			} else if ("".equals(signStatus)) {
				statusText.setText(R.string.unbinding_already_unbinding4);
			}

			doAfter200(true);
		}
	};

	private void initTitle() {
		super.useDefaultTitle("\u7ba1\u7406\u5feb\u6377\u652f\u4ed8", false, true);
	}

	private void initViews() {
		shopList = new ArrayList<ShopEntry>();
		statusText = (TextView) findViewById(R.id.status);
		doneButton = (Button) findViewById(R.id.unbinding_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Done does not close the screen directly. It fetches the account list, and the
				// reply's callback finishes the activity.
				requestAccountList();
			}
		});

	}

	protected void readIntentExtras() {
		accountNo = getIntent().getStringExtra("ACCNO");
		shopName = getIntent().getStringExtra("SHOP_NAME");
		shopNo = getIntent().getStringExtra("SHOP_NO");
		signStatus = getIntent().getStringExtra("SIGN_STS");
		sessionKey = getIntent().getStringExtra("SK");
	}

	private CommonHandler accountListCallback = new CommonHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.info("ZFA002 reply received");
			JSONObject bodyObj = json.getJSONObject("DOCUMENT")
					.getJSONObject("BODY"); // body
			// ACCOUNT_GROUP is read through getString and then parsed, so the body may carry it as
			// embedded JSON text.
			JSONArray shopsArray = new JSONArray(
					bodyObj.getString("ACCOUNT_GROUP"));
			String shopName;
			String shopNo;
			String signEntName;
			String signStatus;
			sessionKey = bodyObj.getString("SK"); // 获取sk
			shopList = new ArrayList<ShopEntry>();
			for (int i = 0; i < shopsArray.length(); i++) {
				shopName = shopsArray.getJSONObject(i).getString("SHOP_NAME");
				shopNo = shopsArray.getJSONObject(i).getString("SHOP_NO");
				signStatus = shopsArray.getJSONObject(i).getString("SIGN_STS"); // 当前状态
				if ("00".equals(signStatus)) {
					signEntName = "已开通";
				} else if ("01".equals(signStatus)) {
					signEntName = "已中止";
				} else {
					signEntName = "已禁止";
				}
				// shopList is rebuilt for each reply, so a second reply, such as from pressing done
				// twice, does not append duplicate entries.
				shopList.add(new ShopEntry(shopName, shopNo, signStatus,
						signEntName));
			}

			// An empty list is returned as null, so the caller gets null rather than an empty
			// list.
			if (shopList.isEmpty()) {
				UnbindingSuccess.this.finish(null);
			} else {
				UnbindingSuccess.this.finish(shopList);
			}
		}
	};

	private void requestAccountList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "ZFA002");
		params.put("ACCNO", accountNo);
		params.put("SK", sessionKey);

		TranSender.sendRequest(this, accountListCallback, params, true,
				PlatUrls.getTranUrl());
	}

	@Override
	public boolean handleBack(String s, int flag, KeyEvent event) {
		// Back follows the same path as the done button, so the caller gets a refreshed list
		// either way.
		requestAccountList();
		return true;
	}
}
