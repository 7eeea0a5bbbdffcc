/*
 * Shows the outcome after an unbinding and sends the final unbinding request. On start it sends
 * ZFA003 with the account, shop values, key and a status mapped from SIGN_STS, then shows a
 * message chosen by the SIGN_STS it was opened with. The done button and the back key both build
 * the same session-based string, get it signed through NP0030 and send ZFA004 with the customer's
 * name and id. The ZFA004 reply is broadcast within the app as REFRESH_UNBINDING_MAIN;
 * buildAuthParam fills fields that submitUnbind reads later, so that order must hold.
 */
package com.symetor.unbinding;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.base.net.SessionOperation;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.tran.PlatUrls;
import com.symetor.tran.TranSender;
import com.brinolin.main.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUnbindingSuccess extends CcbBaseAct {

	private TextView statusText;
	private Button doneButton;
	private String userName;
	private String cardId;
	private String cardType;
	/**
	 * Signed string from NP0030, sent as ENDSTRING in ZFA004.
	 */
	private String endString;
	private String shopName;
	private String accountNo;
	private String shopNo;
	private String secretKey;
	private String signStatus;
	private String resultJson;
	/**
	 * Replaces shopName and accountNo with the DOCUMENT.BODY values. The message depends on
	 * signStatus from the intent, not on the reply, and any status other than "00", "01", "02" or
	 * "" leaves the text unchanged.
	 */
	private CommonHandler shopQueryCallback = new CommonHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.info("json的结果是：" + json);
			JSONObject document = json.getJSONObject("DOCUMENT");
			JSONObject body = document.getJSONObject("BODY");
			shopName = body.getString("SHOP_NAME");
			accountNo = body.getString("ACCNO");
			if ("00".equals(signStatus))
				statusText.setText(R.string.tip_sing_status_success);
			else if ("01".equals(signStatus))
				statusText.setText(R.string.tip_sing_status_unbinding);
			else if ("02".equals(signStatus))
				statusText.setText(R.string.tip_sing_status_locked);
			else if ("".equals(signStatus))
				statusText.setText(R.string.tip_sing_status_nosetting);
			doAfter200(true);
		}
	};
	private CommonHandler refreshCallback = new CommonHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.debug("==============ZFA004Handler start==============");
			// Kept so that sendRefreshBroadcast can pass the whole reply as JSON.
			resultJson = json.toString();
			sendRefreshBroadcast();
			RequestHelper.flushPendingTags();
			Logger.debug("==============ZFA004Handler end==============");
		}

		@Override
		protected void onFinished() {
			super.onFinished();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_unbind_success_activity);
		initTitle();
		// Extras are read here so that onStartConn has them for ZFA003.
		readIntentExtras();
		initViews();
		RequestHelper.getString2(getId());
	}

	@Override
	public void onStartConn() {
		HashMap mBody = new HashMap<String, String>();
		mBody.put("TXCODE", "ZFA003");
		mBody.put("ACCNO", accountNo);
		mBody.put("SHOP_NAME", shopName);
		mBody.put("SHOP_NO", shopNo);
		// Maps the status: "00" sends "01", "" sends "02", and any other value, a missing extra
		// (null) included, sends "00".
		mBody.put("SIGN_STS", "00".equals(signStatus) ? "01" : "".equals(signStatus) ? "02" : "00");
		mBody.put("SK", secretKey);
		TranSender.sendRequest(LoginUnbindingSuccess.this, shopQueryCallback, mBody, true, PlatUrls.getTranUrl());
	}

	private void initTitle() {
		super.useDefaultTitle("管理快捷支付", false, true);
	}

	private void initViews() {
		statusText = (TextView) findViewById(R.id.tv_login_unbinding_status);
		doneButton = (Button) findViewById(R.id.btn_login_unbinding_success);
		doneButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				try {
					requestSignedParam(buildAuthParam());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		accountNo = intent.getStringExtra("ACC_NO");
		shopName = intent.getStringExtra("SHOP_NAME");
		shopNo = intent.getStringExtra("SHOP_NO");
		signStatus = intent.getStringExtra("SIGN_STS");
		secretKey = intent.getStringExtra("SK");
	}

	@Override
	public boolean handleBack(String txCode, int statusCode, KeyEvent event) {
		// Back starts the same ZFA004 flow as the done button and returns true even when the
		// string cannot be built and nothing is sent.
		try {
			requestSignedParam(buildAuthParam());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void sendRefreshBroadcast() {
		// the key itself is kept out of the log
		Logger.debug("=========skey in success--------------->" + (secretKey != null) + "==============");
		Intent intent = new Intent("REFRESH_UNBINDING_MAIN");
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(getPackageName());
		intent.putExtra("SK", secretKey);
		intent.putExtra("ACC_NO", accountNo);
		intent.putExtra("JSON", resultJson);
		sendBroadcast(intent);
	}

	private String buildAuthParam() throws UnsupportedEncodingException {
		// Keeps userName, cardId and cardType in fields for submitUnbind; CUST_NAME gets the raw
		// name, while only the source string uses the URL-encoded one.
		userName = CcbApplication.jsonResults().getValue("USERNAME");
		Logger.debug("=====================" + userName + "===================");
		cardId = CcbApplication.jsonResults().getValue("CARD_ID");
		cardType = CodeTable.lookupCode(CcbApplication.jsonResults().getValue("CARD_TYPE"));
		return URLEncoder.encode(userName, "UTF-8") + "|@|" + cardId + "|@|" + cardType + "|@|"
				+ SessionOperation.getServerTime(this);
	}

	/**
	 * The same NP0030 exchange as in the unbinding form, except that the result goes to endString
	 * and the flow continues with submitUnbind.
	 */
	private void requestSignedParam(String sourceStr) {
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject JsonObject) throws JSONException {
				if (JsonObject.toString().contains("errCode")) {
					handleDefaultErr(JsonObject);
				} else {
					JSONArray arrResponse = JsonObject.getJSONArray("response");
					JSONObject josResponse = null;
					josResponse = (JSONObject) arrResponse.get(0);
					JSONObject josResult = josResponse.getJSONObject("result");
					endString = josResult.getString("resultStr");
					submitUnbind();
				}
			}
		};
		RequestInfo cmd = new RequestInfo();
		cmd.handler = handler;
		HashMap mBody = new HashMap();
		mBody.put("txCode", "NP0030");
		mBody.put("sourceStr", sourceStr);
		cmd.body = mBody;
		RequestQueue.getInstance().submit((Object) cmd);
	}

	/**
	 * Runs only after buildAuthParam and the NP0030 reply, since it reads the fields both of them
	 * set.
	 */
	private void submitUnbind() {
		HashMap mBody = new HashMap<String, String>();
		mBody.put("TXCODE", "ZFA004");
		mBody.put("CUST_NAME", userName);
		mBody.put("ID_NUMBER", cardId);
		mBody.put("ID_TYPE", cardType);
		mBody.put("ENDSTRING", endString);
		TranSender.sendRequest(this, refreshCallback, mBody, true, PlatUrls.getTranUrl());
	}

}
