/*
 * Shows the settlement success screen and leads back to the credit line list. Its confirm button
 * and the back handler both clear the application's cached data and set
 * LoanQuickApplyMainAct.needsRefresh; confirm also opens LoanQuotaListActivity with the branch
 * code from the map received in the intent. onCreate must set activityInstance before initViews,
 * which finds the button through it.
 */
package com.symetor.loan.mylimit;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.symetor.android.mif.R;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.log.Logger;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.setting.RequestHelper;

/**
 * 额度结清成功
 *
 */
public class LoanSettleAmountSuccessActivity extends CcbBaseAct {
    /**
     * Cleared in onDestroy only when it still refers to this instance, so a newer screen's
     * reference survives an older one's destruction.
     */
    private static LoanSettleAmountSuccessActivity activityInstance = null;
	private Button confirmButton;
	private CcbActGroup parentGroup;
	private ParceableMap parcelData = new ParceableMap();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntentData();
        activityInstance = this;
        // The parent is cast to CcbActGroup, so this screen expects to be hosted in such a group.
        parentGroup = (CcbActGroup)this.getParent();
        setContentView(R.layout.loan_settle_amount_success);
        initTitle();
        initViews();
    }
    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.loan_settle_amount_title), false, true);
    }

    @Override
    protected void onDestroy() {
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }
    
	private void initViews() {
		confirmButton = (Button) activityInstance.findViewById(R.id.settle_success_confirm_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cached data is cleared and the refresh flag set before the list screen starts,
				// so the list opens against fresh data.
				CcbApplication.jsonResults().clearCachedData();
				Intent intent = new Intent(LoanSettleAmountSuccessActivity.this, LoanQuotaListActivity.class);
				// branchCode is passed on as preBranchCode; parcelData is an empty map when the
				// intent carried none.
				intent.putExtra("preBranchCode", parcelData.getValue("branchCode"));
				LoanQuickApplyMainAct.needsRefresh = true;
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean handleBack(String activityName, int requestCode,
			KeyEvent event) {
		// Returns false if setting the flag or clearing the cache throws, true otherwise.
		try {
			LoanQuickApplyMainAct.needsRefresh = true;
			CcbApplication.jsonResults().clearCachedData();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
    private void parseIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extra");
        if (null != bundle) {
            // A missing parcel is replaced by an empty map, so parcelData is never left null.
            parcelData = (ParceableMap) bundle.getParcelable("data_to_send");
            if (null != parcelData) {
                Logger.info("传递过来的数据" + parcelData.toString());
            } else {
                Logger.error("未传递过来的数据1");
                parcelData = new ParceableMap();
            }
        } else {
            Logger.error("未传递过来的数据2");
        }
    }
}
