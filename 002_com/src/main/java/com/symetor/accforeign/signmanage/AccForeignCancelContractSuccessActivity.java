/*
 * Sends the request that cancels the foreign-exchange master agreement and reports the outcome.
 * onStartConn calls signFxAgreement with "0" as its first option, passing the user's card and
 * branch data from CcbApplication. A successful reply resets AccForeignActivity's static state.
 * The confirm click and the back key both refresh account management and reload rates on
 * AccForeignActivity.
 */
package com.symetor.accforeign.signmanage;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.accforeign.AccForeignActivity;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.brinolin.main.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description：账户外汇--取消主协议成功页面
 */

public class AccForeignCancelContractSuccessActivity extends CcbBaseAct implements View.OnClickListener {
	/**
	 * Holds this activity so the anonymous handler can call onConnOver on it.
	 */
	private AccForeignCancelContractSuccessActivity activity;
	private ForeignAccountService request = new ForeignAccountService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_foreign_layout_activity_sign_cancel_fail);
		activity = this;
		setupTitle();
		initViews();
	}

	@Override
	public void onStartConn() {
		// The card id is sent at two argument positions, and the four empty strings are passed as
		// given.
		request.signFxAgreement(activity, "0",
				CcbApplication.jsonResults().getUserInfo("CARD_ID"),
				ForeignAccountManager.productCode,
				ForeignAccountManager.getMarginAccountNo(),
				"",
				"",
				"",
				"", CcbApplication.jsonResults().getUserInfo("CARD_TYPE"),
				CcbApplication.jsonResults().getUserInfo("CARD_ID"),
				CcbApplication.jsonResults().getUserInfo("BRANCHID"),
				new CcbBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject json) throws JSONException {
						// A null reply is skipped completely, including onConnOver.
						if (json != null){
							boolean flag = json.getBoolean("SUCCESS");
							if(!flag){
								this.handleDefaultErr(json);
							} else {
								// Runs only when SUCCESS is true, so a failed cancel leaves that
								// state as it was.
								AccForeignActivity.getInstance().resetStaticState();
							}
							
							activity.onConnOver(flag);
						}
					}
				});
	}

	private void setupTitle() {
		super.useDefaultTitle(CcbApplication.jsonResults().getResources()
				.getString(R.string.title_resign_apply), false, true);
	}

	private void initViews() {
		
	}

	@Override
	public void onClick(View view) {
		// Any other view id has no effect.
		if (view.getId() == R.id.btn_confirm) {
			CcbApplication.jsonResults().refreshAccountManage();
			AccForeignActivity.getInstance().loadRates();
		}

	}

	@Override
	public boolean handleBack(String backStr, int keyCode, KeyEvent event) {
		boolean handled = false;
		try {
			// Same steps as the confirm click; if getInstance() or either call throws, the
			// exception is swallowed and false is returned.
			CcbApplication.jsonResults().refreshAccountManage();
			AccForeignActivity.getInstance().loadRates();
			handled = true;
		} catch (Exception e) {
			
		}
		return handled;
	}
}
