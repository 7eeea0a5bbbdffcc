/*
 * Final step of a close order: sends the cancellation request for the order number passed in, and
 * offers the ways out of the flow. onStartConn creates the response handler and queues the request
 * with AnnuitySmsHelper.setPendingTransfer. The parameters are built only when the listener's
 * doTransfer runs. doTransfer reads orderNo, which bindViews sets from the "order_no" extra, so
 * bindViews must have run first. The continue button, the title back button and the hardware back
 * key each send the same refresh broadcast and then call finishTradeActivities; a second button
 * opens RestingQueryInputActivity instead.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelPositionSuccessActivity extends CcbBaseAct {
	private String orderNo;
	private EbsBaseHandler cancelCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_position_success_layout);
		TextAlignHelper.alignTexts(this);
		setupTitle();
		bindViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.cust_state_str_1), false, true);
	}

	@Override
	public void onStartConn() {
		// Stored in a field because doTransfer reads cancelCallback only when it runs, not when
		// the listener is created.
		cancelCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject obj) throws JSONException {
				// getBoolean throws JSONException if SUCCESS is missing or not a boolean;
				// handleRightJson declares that exception.
				boolean success = obj.getBoolean("SUCCESS");
				if (!success) {
					handleDefaultErr(obj);
				}
				// doAfter200 receives the flag on both the success and the failure path. On
				// failure the default error handling runs first.
				doAfter200(success);
			}
		};

		// The request is not sent here. It is wrapped in an AnnuityLoginListener and handed to
		// setPendingTransfer, so every value below is read at the moment doTransfer fires.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> reqParam = new HashMap<String, String>();
				reqParam.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				reqParam.put("TXCODE", "SJ8021");
				reqParam.put("ACCT_NO", CcbApplication.jsonResults()
						.getAccountNo());
				// orderNo is null if the launching intent had no "order_no" extra.
				reqParam.put("ENTR_ID", orderNo);
				reqParam.put("CHNL_TYPE", CommodityCodes.defaultCode);
				AnnuitySmsHelper.sendRequest(CancelPositionSuccessActivity.this,
						cancelCallback, reqParam, true, AnnuityUrls.url);
			}
		});
	}

	private void bindViews() {
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("order_no");

		Button button1 = (Button) findViewById(R.id.btn_continue_quit);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same broadcast and finish as the title back button and handleBack; keep all
				// three in step when changing how the flow ends.
				Intent intent = new Intent("refresh_resting_query_broadcast");
				sendBroadcast(intent);
				CcbApplication.jsonResults().finishTradeActivities();
			}
		});

		Button button2 = (Button) findViewById(R.id.btn_schedule_check);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						RestingQueryInputActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.ccb_title_left_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent("refresh_resting_query_broadcast");
				sendBroadcast(intent);
				CcbApplication.jsonResults().finishTradeActivities();
			}
		});
	}

	@Override
	public boolean handleBack(String tag, int flag, KeyEvent event) {
		sendBroadcast(new Intent("refresh_resting_query_broadcast"));
		CcbApplication.jsonResults().finishTradeActivities();
		return true;
	}
}
