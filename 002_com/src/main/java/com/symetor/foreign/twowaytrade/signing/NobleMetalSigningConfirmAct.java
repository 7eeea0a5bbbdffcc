/*
 * Confirms a precious-metal signing. It shows the masked account and mobile passed in by the
 * previous screen. On the confirm button it sends SJ7002 with the raw mobile and a branch id. On
 * success it opens NobleMetalSigningSuccessAct with the ACCT_NO and MOBILE taken from the
 * response, not the values from the intent; any other outcome goes to handleDefaultErr.
 * confirmCallback is created in initViews, so onClick depends on onCreate having run first.
 */
package com.symetor.foreign.twowaytrade.signing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贵金属签约确认
 *
 */
public class NobleMetalSigningConfirmAct extends CcbBaseAct implements View.OnClickListener{

	/** 账号 */
	private TextView acctNoView = null;
	/** 手机号码 */
	private TextView mobileView = null;
	
	/** 账号 */
	private String acctNo = null;
	/** 手机号码 */
	private String mobile = null;
	
	/** 签约 */
	private EbsBaseHandler confirmCallback = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foreign_twowaytrade_signing_confirm_act);
		initTitle();
		initViews();
	}

	private void initTitle(){
		super.useDefaultTitle(RequestHelper.getString2(R.string.title_foreign_gold_noblemetal_signing), false, true);
	}
	private void initViews() {
		acctNoView = (TextView) findViewById(R.id.signing_confirm_acctNo);
		mobileView = (TextView) findViewById(R.id.signing_confirm_mobile);
		
		// The raw values are kept in the fields for the request, and only the masked form is
		// displayed.
		acctNo = BtwapUtils.getStringExtra(this, "acctNo");
		mobile = BtwapUtils.getStringExtra(this, "mobile");
		
		acctNoView.setText(AppHelper.maskMiddleDigits(acctNo));
		mobileView.setText(AppHelper.maskMiddleDigits(mobile));
		
		// Called after the texts are set, so the labels are aligned against their final content.
		TextAlignHelper.alignLabels(this);
		
		confirmCallback = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject result) throws JSONException {
				boolean isSuccess = result.getBoolean("SUCCESS");
				if (isSuccess) {
					// These locals hide the fields of the same names; the next screen receives the
					// server's values.
					String acctNo = result.getString("ACCT_NO");
					String mobile = result.getString("MOBILE");
					Intent intent = new Intent(mContext, NobleMetalSigningSuccessAct.class);
					intent.putExtra("acctNo", acctNo);
					intent.putExtra("mobile", mobile);
					startActivity(intent);
				}else {
					handleDefaultErr(result);
				}
			}};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signing_confirm_2_btn:
			HashMap<String, String> params = new HashMap<String, String>();
			// Only MOBILE and BRANCHID are sent besides the code; the account number is not part
			// of the request.
			params.put("TXCODE", "SJ7002");
			params.put("MOBILE", mobile);
			// Uses the user's branch id when it is non-empty; otherwise it uses the default.
			if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
				params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
			}else {
				params.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
			}
			AnnuitySmsHelper.sendRequest(this, confirmCallback, params, true, AnnuityUrls.url);
			break;
		
		default:
			break;
		}
		
	}
	
}
