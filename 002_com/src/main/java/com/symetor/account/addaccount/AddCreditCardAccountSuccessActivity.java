/*
 * Shows the result screen after adding a credit card account. onStartConn sends an NA0013 request
 * carrying the card number, password, CVV, expiry date, verification code, flow number and branch
 * codes taken from the intent extras. On a reply without "errCode", an alertFlag of "1" or "2"
 * shows a message and closes this screen, and otherwise a non-empty "sql" value is opened through
 * BtwapUtils.openUrl. The OK button, the back key and the left title button all clear the
 * account-changed flag; back and the left button also reopen AddAccountMainActivity. When launched
 * with FLAG_FROM_EPAYCARD, destroying the screen broadcasts REFRESH_EPAYCARD_DATA.
 */
package com.symetor.account.addaccount;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.ThemeManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增信用卡账户成功
 */
public class AddCreditCardAccountSuccessActivity extends CcbBaseAct {
	/**
	 * These are filled from the extras in onCreate and passed unchanged into the add request. Any
	 * extra that is absent stays null.
	 */
	private String accNo, cvv, expiryDate, accAlias, password, valCode;
	private String accBranchCode, accBBranchCode, flowNo, valFlag;
	/**
	 * Set from FLAG_FROM_EPAYCARD. Bundle.getBoolean returns false when that extra is missing, so
	 * no refresh broadcast is sent in that case.
	 */
	private boolean fromEpayCard;
	private RequestInfo addRequest = new RequestInfo();
	private EbsBaseHandler addCallback = new EbsBaseHandler(addRequest) {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			boolean hasError = json.toString().contains("errCode");
			if (hasError) {
				handleDefaultErr(json);
			}else {
				// Only the first element of the response array is read.
				JSONObject result = ((JSONObject) json.getJSONArray("response").get(0)).getJSONObject("result");
				if (result != null) {
					// org.json's getString throws JSONException when the key is absent, so the
					// handler stops here if result has no alertFlag.
					String alertFlag = result.getString("alertFlag");
					if (alertFlag != null) {
						// For alertFlag "1" or "2", the handler returns before doAfter200 is
						// called. Any other value falls through to the sql check.
						if ("1".equals(alertFlag)) {
							RequestHelper.showMessageDialog("", "您输入的账号位数不足，请重新输入。");
							CcbApplication application = (CcbApplication) getApplication();
							application.closeActivity(AddCreditCardAccountSuccessActivity.this.getId());
							return;
						}else if("2".equals(alertFlag)) {
							RequestHelper.showMessageDialog("", "您输入的账户密码过于简单或与证件部分号码相同，为保障您的资金安全，请到柜台或ATM修改后重新办理此业务。");
							CcbApplication application = (CcbApplication) getApplication();
							application.closeActivity(AddCreditCardAccountSuccessActivity.this.getId());
							return;
						}
					}
					// getString also throws when sql is absent. A null or empty value opens
					// nothing.
					String sql = result.getString("sql");
					if (sql!=null&&!"".equals(sql)) {
						BtwapUtils.openUrl(sql, AddCreditCardAccountSuccessActivity.this);	
					}
				}
			}
            // Reached after an error or after the sql step, but not after the alertFlag returns
            // above.
            doAfter200(!hasError);
		}
	};
	private Button successButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			accNo = bundle.getString("accNo");
			cvv = bundle.getString("CVV");
			expiryDate = bundle.getString("expiryDate");
			accAlias = bundle.getString("accAlias");
			password = bundle.getString("password");
			valCode = bundle.getString("valCode");
			accBranchCode = bundle.getString("accBranchCode");
			accBBranchCode = bundle.getString("accBBranchCode");
			flowNo = bundle.getString("flowNo");
			valFlag = bundle.getString("valFlag");
			fromEpayCard = bundle.getBoolean("FLAG_FROM_EPAYCARD");
		}
		setContentView(R.layout.successtemplist);
		mContext = this;
		((TextView) findViewById(R.id.tvReuslt)).setText("新增信用卡账户成功!");
		successButton = (Button) findViewById(R.id.btnOk);
		successButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The OK button resets the account-changed flag and closes this screen, as the
				// other add-account success screens do once done.
				CcbApplication.jsonResults().setAccountChanged(false);
				finish(null);
			}
		});
		setupTitleBar();
	}

	private void setupTitleBar() {
		((TextView) findViewById(R.id.ccb_title_text)).setText("新增信用卡账户");
		View leftButton = findViewById(R.id.ccb_title_left_btn);
		leftButton.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
		int resId = ThemeManager.getInstance().resolveAttrId(R.attr.ccb_title_left_default_bg, this);
		// A themed background, when the theme resolves one (anything but -1), overrides the
		// default back drawable.
		if (resId != -1) {
			leftButton.setBackgroundResource(resId);
			Log.e("cyl", "success render left back btn in " + this);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitToAddAccountMain();
			}
		});
		findViewById(R.id.ccb_title_right_btn).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CcbApplication)getApplication()).homeNavigator.goHome();
			}
		});
	}

	/**
	 * 退出到新增账户首页
	 */
	private void exitToAddAccountMain() {
		CcbApplication.jsonResults().setAccountChanged(false);
		Intent intent = new Intent(mContext, AddAccountMainActivity.class);
		startActivity(intent);
		// Finishing after the start means that backing out of the main screen does not return
		// here.
		finish(null);
	}

	@Override
	public void onStartConn() {
		addRequest.handler = addCallback;
		addRequest.parserClass = CommonOperation.class.getName();
		HashMap map = new HashMap();
		map.put("txCode", "NA0013");
		map.put("accNo", accNo);
		map.put("password", password);
		map.put("accAlias", accAlias);
		map.put("expiryDate", expiryDate);
		map.put("CVV", cvv);
		// addFlag "2" and the verification fields travel with the card data in a single request,
		// submitted through the shared RequestQueue with addCallback as the handler.
		map.put("addFlag", "2");
		map.put("valCode", valCode);
		map.put("flowNo", flowNo);
		map.put("valFlag", valFlag);
		map.put("accBranchCode", accBranchCode);
		map.put("accBBranchCode", accBBranchCode);
		addRequest.body = map;
		RequestQueue.getInstance().submit(addRequest);
	}

	@Override
	public boolean handleBack(String act, int flag, KeyEvent event) {
		// The back key takes the same exit path as the left title button and reports the key as
		// handled.
		exitToAddAccountMain();
		return true;
	}

	@Override
	protected void onDestroy() {
		// 如果是从电子卡列表的增加账户界面跳转，要在SuccessActivity销毁时刷新电子卡列表
		super.onDestroy();
		// Because the broadcast is sent from onDestroy, the refresh is tied to this screen going
		// away rather than to any one button.
		if (fromEpayCard)
		{
			sendRefreshEPayCardBroadcast();
		}
	}
	/**
	 * 发送刷新电子卡列表的广播
	 */
	private void sendRefreshEPayCardBroadcast() {
		com.symetor.common.log.Logger
				.debug("-----------AddCreditCardAccountSuccess SendRefreshEPayCardBroadcast-------");
		Intent intent = new Intent();
		// Only receivers registered for this action string get the refresh signal. The intent
		// carries no extras.
		intent.setAction("REFRESH_EPAYCARD_DATA");
		sendBroadcast(intent);
	}
}
