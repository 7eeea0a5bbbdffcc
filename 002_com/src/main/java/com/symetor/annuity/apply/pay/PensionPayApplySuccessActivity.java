/*
 * Shows the result page after a withdrawal application and offers two ways on. onCreate reads the
 * cusData map from the launching intent and keeps the plan and enterprise values from it. The OK
 * button returns to the home screen. The progress button opens the progress query result screen
 * with those values and mflag set to true. The back key is routed through RequestHelper.goBack.
 */
package com.symetor.annuity.apply.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.apply.progressquery.PensionBusinessProgressQueryResultActivity;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.symetor.android.mif.R;

import java.util.HashMap;

/**
 * 养老金业务操作 支取申请结果页面
 */
public class PensionPayApplySuccessActivity extends CcbBaseAct implements View.OnClickListener {
	private String  planId = "",planName= "", entpCode= "", entpName= "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_payapply_success);
		super.useDefaultTitle(getResources().getString(R.string.a_payapply_query), false, true);

		Intent intent = getIntent();
        HashMap<String, Object> cusData = (HashMap<String, Object>) intent.getSerializableExtra("cusData");
        // String.valueOf turns a missing key into the four-letter text "null" rather than null,
        // and that text is what the progress screen then receives.
        planId = String.valueOf(cusData.get("mBsPl_ID"));
        planName = String.valueOf(cusData.get("mAnuty_EpA_Pln_Nm"));
        entpCode = String.valueOf(cusData.get("mEntp_ECD"));
        entpName = String.valueOf(cusData.get("mEntp_ECD_NAME"));
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_progress_query_submit).setOnClickListener(this);
		((TextView)findViewById(R.id.fail_reason)).setText("\u60a8\u53ef\u901a\u8fc7\u8fdb\u5ea6\u67e5\u8be2\u529f\u80fd\u67e5\u770b\u4e1a\u52a1\u8fdb\u5ea6\u3002");
		RequestHelper.getString2(getId());
	}

	@Override
	public boolean handleBack(String title, int state, KeyEvent event){
    	// Returning true marks the back event as consumed once RequestHelper.goBack has handled
    	// it.
    	RequestHelper.goBack();
    	return true;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
		    CcbApplication.jsonResults().exitToHome(false);
		    break;
		case R.id.btn_progress_query_submit:
			Intent intent1 = new Intent(PensionPayApplySuccessActivity.this, PensionBusinessProgressQueryResultActivity.class);
			intent1.putExtra("mEntp_ECD", entpCode);
			intent1.putExtra("mBsPl_ID", planId);
			intent1.putExtra("mAnuty_EpA_Pln_Nm", planName);
			intent1.putExtra("mEntp_ECD_NAME", entpName);
			intent1.putExtra("mflag", true);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

}
