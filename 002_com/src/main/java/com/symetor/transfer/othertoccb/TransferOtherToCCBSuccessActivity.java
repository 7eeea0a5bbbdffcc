/*
 * Final screen of the transfer flow, with two exits. The account button opens the account screen
 * with a back title and marks the flow inactive, and the home button returns to the home screen
 * through the application object.
 */
package com.symetor.transfer.othertoccb;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.myacc.MyAccountLauncher;
import com.symetor.setting.RequestHelper;

public class TransferOtherToCCBSuccessActivity extends CcbBaseAct implements View.OnClickListener{
	
	private Button myAccountButton;
	private View homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_other_to_ccb_pay1_activity);
        initTitle();
        initViews();
    }

    private void initViews() {
    	myAccountButton = (Button)findViewById(R.id.btn_myAccount);
    	myAccountButton.setOnClickListener(this);
    	homeButton = (Button)findViewById(R.id.btn_home);
    	homeButton.setOnClickListener(this);
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.title_transfer_success),
                false, true);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_myAccount:
			// The flow is marked inactive only after the account screen has been started.
			MyAccountLauncher.startMyAccountWithBackTitle(
					TransferOtherToCCBSuccessActivity.this, true);
			CcbApplication.jsonResults().setFlowActive(false);
			break;
		case R.id.btn_home:
			// Unlike the account button, this path does not call setFlowActive.
			CcbApplication.jsonResults().backToHome();
			break;
		default:
			break;
		}
	}
}
