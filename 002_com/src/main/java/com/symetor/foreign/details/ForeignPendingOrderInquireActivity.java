/*
 * Shows the pending-order success screen. On creation it broadcasts the action
 * "com.chinawrold.autoRefush" with data "0" so registered receivers can refresh. Its two buttons
 * open ForeignInquiryActivity or ForeignSuccessInquiryActivity.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;

/**
 * 
 *挂单查询成功
 */
public class ForeignPendingOrderInquireActivity extends CcbBaseAct {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exvhcange_bankaccount_success);
        mContext = this;
        super.useDefaultTitle("外汇买卖",false, true);
        
        //发送自动刷新广播
        Intent intent_refush = new Intent();
		// The broadcast fires each time onCreate runs, not on each button press.
		intent_refush.putExtra("data", "0");
		intent_refush.setAction("com.chinawrold.autoRefush");
		this.sendBroadcast(intent_refush);

    }
	
	public void ClickNext(View v) {
			Intent intent;
			switch (v.getId()) {
			
			case R.id.FBtopRigth:
				
				intent = new Intent(this, ForeignInquiryActivity.class);
				startActivity(intent);
				break;
				
				
					
			case R.id.btcomfort:
				
				intent = new Intent(this, ForeignSuccessInquiryActivity.class);
				startActivity(intent);
				break;

			default:
				break;
				
			}
	}
}
