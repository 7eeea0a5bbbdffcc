/*
 * Shows a read-only summary of a repayment setting received as a HashMap in the "intentdata"
 * extra, and on the button press sends the prebuilt request stored under "param" in that map. The
 * reply handler opens CreditCardRepaymentSetSuccessActivity when the status is "01" and the
 * result's operType is not empty; for any other status it shows the result's errMessage in a
 * warning dialog.
 */
package com.symetor.creditcar.repayment_set;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用卡 -- 定向还款设定 --确认页面
 */
public class CreditCardRepaymentSetConfirmActivity extends CcbBaseAct {
	/**
	 * Built in initViews before the click listener is set, so it is always ready when the button
	 * is pressed; the same handler serves every press.
	 */
	private EbsBaseHandler confirmCallback = null;
	private HashMap<String, String> repaymentData = null;//传递进来的参数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditcarrepaymentsetconfirm);
		// Unchecked cast of the serializable extra; initViews reads it without a null check, so
		// the caller must put this extra with the keys read below.
		repaymentData = (HashMap<String, String>) this.getIntent().getSerializableExtra("intentdata");
		initTitle();
		initViews();
		
		TextAlignHelper.apply(this);
	}
	
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.creditcar_repayment_setting), false, true);
	}
	
	private void initViews() {
		 confirmCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject responseJson) throws JSONException {
				if(responseJson != null){
					try {
						// Only the first element of the response array is read. A missing key or
						// other parse failure is caught below and only logged, so the user gets no
						// message in that case.
						JSONObject response = responseJson.getJSONArray("response").getJSONObject(0);
						JSONObject result =response.getJSONObject("result");
						if("01".equals(response.getString("status"))){
							// With status "01" but an empty operType the screen simply stays as it
							// is.
							if (!"".equals(result.getString("operType"))) {
								Intent intent = new Intent();
								intent.setClass(CreditCardRepaymentSetConfirmActivity.this,
										CreditCardRepaymentSetSuccessActivity.class);
								startActivity(intent);
							}
						}else{
							// The dialog is attached to the application's current activity, not
							// necessarily this one.
							DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity, false, null, getResources().getDrawable(R.drawable.warning), result.getString("errMessage"), null, null, "确定", new DialogUtil.DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
						}
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					
				}
			}
		};
		TextView cardHolder = (TextView) this.findViewById(R.id.creditcar_repayment_set_confirm_cardHolder);
		cardHolder.setText(repaymentData.get("cardHolder"));
		
		TextView org1 = (TextView) this.findViewById(R.id.creditcar_repayment_set_confirm_org1);
		org1.setText(repaymentData.get("billtype"));
		
		TextView achDbNmer = (TextView) this.findViewById(R.id.creditcar_repayment_set_confirm_achDbNmer);
		// The repayment account number is shown through AppHelper.maskMiddleDigits, not in full.
		achDbNmer.setText(AppHelper.maskMiddleDigits(repaymentData.get("repayno")));
		
		TextView org_tv = (TextView) this.findViewById(R.id.creditcar_repayment_set_confirm_org);
		// A null or empty repaytype falls back to the fixed label "人民币还人民币".
		if(repaymentData.get("repaytype")!=null &&!"".equals(repaymentData.get("repaytype")))
			org_tv.setText(repaymentData.get("repaytype"));
		else 
			org_tv.setText("人民币还人民币");
		
		TextView usercode = (TextView) this.findViewById(R.id.creditcar_repayment_set_confirm_usercode);
		usercode.setText(repaymentData.get("usercode"));
		
		Button btn = (Button) this.findViewById(R.id.creditcar_repayment_set_confirm_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "param" entry is sent as is; this screen adds nothing to the request.
				RequestHelper.sendRequest(CreditCardRepaymentSetConfirmActivity.this, confirmCallback, repaymentData.get("param"));//确认定向还款设定。
			}
		});
	
	}

}
