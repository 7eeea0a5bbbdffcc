/*
 * Shows the signing details of the current agreement and lets the user move on to changing or
 * cancelling it. Mobile and sign date come from intent extras, and the account number comes from
 * the application object. A receiver registered for "sign_success_broadcast" triggers an SJ8027
 * status query, whose handler refreshes the three fields or shows the sign-agreement dialog. The
 * cancel path first runs an SJ8032 product count and opens the cancel confirmation only when that
 * count is zero. The receiver registered in initViews is released in onDestroy, so the two must
 * stay paired.
 */
package com.symetor.account_commodity.signment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签约管理的主界面
 *
 */
public class AccCommoditySignManagementMainActivity extends CcbBaseAct{
	private TextView signDateText,accountNoText,mobileText;
	private CcbApplication app;
	private RefreshSignInfoBroadReceiver refreshReceiver;
	/**
	 * acctNo, mobile and signDate start out empty or taken from extras, and are overwritten by
	 * each successful status reply; mobile is later forwarded to the change and cancel screens.
	 */
	private String acctNo,mobile,signDate,cardType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_commodity_sign_agreement_management);
		CcbApplication.jsonResults().registerPage(com.symetor.setting.RequestHelper.getString2(R.string.signment_management), this);
		
		setupTitle();
		initViews();
	}	
	private void setupTitle(){
	 	super.useDefaultTitle(com.symetor.setting.RequestHelper.getString2(R.string.signment_management), false, true);
	}
	
	private void initViews(){
		// mContext is an inherited field that the anonymous handlers and listeners below use as
		// their Context, so it must be set before any request is sent.
		mContext = this;
 		app = CcbApplication.jsonResults();
		accountNoText = (TextView) findViewById(R.id.accountNoText);
		mobileText = (TextView) findViewById(R.id.mobileText);
		signDateText = (TextView) findViewById(R.id.signDateText);
		TextAlignHelper.apply(this);
		
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		signDate = intent.getStringExtra("signDate");
		
		mobileText.setText(AppHelper.maskMiddleDigits(mobile));
		accountNoText.setText(AppHelper.maskMiddleDigits(app.getAccountNo()));
		// The displayed values are formatted copies; the raw mobile and signDate stay in the
		// fields for later use.
		signDateText.setText(AppHelper.formatDateSlashes(signDate));
		
		refreshReceiver = new RefreshSignInfoBroadReceiver();
		// The action string must match the one the signing flow broadcasts, or the page never
		// refreshes.
		registerReceiver(refreshReceiver, new IntentFilter("sign_success_broadcast"));
	}  
	public class RefreshSignInfoBroadReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			querySignStatus();
 		}
	}

	private void querySignStatus(){
		// The request is built inside doTransfer of the listener handed to setPendingTransfer, so
		// it is sent from there and not directly from this method.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this){
	 		@Override
			protected void doTransfer(){
				//send request
		        HashMap<String,String>  paramsmap= new HashMap<String, String>();
		        // Card type "01" is sent as ID_TYPE "00", and any other code is passed unchanged;
		        // for example "01" gives "00" and "02" gives "02".
		        if(app.getUserInfo("CARD_TYPE").toString().equals("01")){
		        	cardType = "00";
		        }else{
		        	cardType = app.getUserInfo("CARD_TYPE").toString();
		        }
		        paramsmap.put("TXCODE", "SJ8027");
		        paramsmap.put("QRY_TYPE", "01");
		        paramsmap.put("ID_TYPE", cardType);
		        paramsmap.put("ID_CARD", app.getUserInfo("CARD_ID").toString());
		        
		        AnnuitySmsHelper.sendDelayedRequest(mContext, paramsmap, 0, signStatusListener, true,CommodityFormatter.basePath); 
			}
		});
	}
    /**
     * On SUCCESS true it stores ACCT_NO in the application before looking at SIGN_STAT, so later
     * clicks use the new number even when the state is not "00". Error "A0301EM00025" is treated
     * like an unsigned state and shows the sign dialog. doAfter200 receives the flag in every
     * branch that does not throw.
     */
    CcbBaseHandler signStatusListener = new CcbBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject jo0) throws JSONException {
			final boolean success = jo0.getBoolean("SUCCESS");
			if (success) {
				// Despite its name, errorCode holds SIGN_STAT in this branch.
				String errorCode = jo0.getString("SIGN_STAT");
				acctNo = jo0.getString("ACCT_NO").toString();
				app.setAccountNo(acctNo);
				mobile = jo0.getString("MOBILE").toString();
				signDate = jo0.getString("SIGN_DATE").toString();
				if(errorCode.equals("00")){
					accountNoText.setText(AppHelper.maskMiddleDigits(acctNo));	
					mobileText.setText(AppHelper.maskMiddleDigits(mobile));
					signDateText.setText(AppHelper.formatDateSlashes(signDate));
				}else{
					CommodityFormatter.showSignAgreementDialog(mContext);
				}  					
			}else{		
				String errorCode = jo0.getString("ERRORCODE");
		 		if("A0301EM00025".equals(errorCode)){
	 				CommodityFormatter.showSignAgreementDialog(mContext);
				}else{
 					handleDefaultErr(jo0);
				}
			}
			doAfter200(success);		
		}
	};
	
	 
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.linearlayout_back:
			// The change screen gets the account number from the application and the latest mobile
			// known to this page.
			Intent intent = new Intent(mContext,AccCommoditySignChangeActivity.class);
			intent.putExtra("ACCT_NO", app.getAccountNo());
			intent.putExtra("MOBILE", mobile);
			mContext.startActivity(intent);
			break;
		case R.id.linearlayout_cancel:
			queryProductStatus();
			break;
		default:
			break;
		}	
	}
	 
	private void queryProductStatus(){
		// SJ8032 is sent for the current account with fixed "9" codes for merchandise, variety and
		// LS_FLAG, and its reply is read as a count.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this){
			@Override
			protected void doTransfer(){
				//send request
		        HashMap<String,String>  paramsmap= new HashMap<String, String>();
		        paramsmap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
		        paramsmap.put("TXCODE", "SJ8032");
		    	paramsmap.put("MERCHANDISE_CODE", "9");
		    	paramsmap.put("VARIETY_CODE", "9");
		    	paramsmap.put("LS_FLAG", "9");
		        paramsmap.put("ACCT_NO", app.getAccountNo());
			        
			    AnnuitySmsHelper.sendDelayedRequest(mContext, paramsmap, 0, accountCountListener, true,CommodityFormatter.basePath); 
		}
		});
	}
	/**
	 * A TOTAL_NUM of 0 opens the cancel confirmation; any other count, for example 3, shows the
	 * cancel_sign tip instead and blocks the cancel.
	 */
	CcbBaseHandler accountCountListener = new CcbBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject jo0) throws JSONException {
			final boolean success = jo0.getBoolean("SUCCESS");
			if (success) {
 				int totalNum = jo0.getInt("TOTAL_NUM");
    			Integer count = Integer.valueOf(totalNum);
    			
    			if(count == 0){
    				openCancelConfirm();
    			}else{
    				showTip();
    			}
			}else{
				handleDefaultErr(jo0);
			}
			doAfter200(success);		
		}
	};
	
	private void showTip(){
		CommodityFormatter.showErrorDialog(mContext.getString(R.string.cancel_sign));
	}

	private void openCancelConfirm(){
		Intent intent = new Intent(mContext,AccCommoditySignCancelConfirmActivity.class);
		// The confirmation screen receives the user's name, card type and id from user info, plus
		// the account and mobile shown here.
		intent.putExtra("USER_NAME", app.getUserInfo("USERNAME").toString());
		intent.putExtra("CARD_TYPE", app.getUserInfo("CARD_TYPE").toString());
		intent.putExtra("CARD_ID", app.getUserInfo("CARD_ID").toString());
		intent.putExtra("ACCT_NO", app.getAccountNo());
		intent.putExtra("MOBILE", mobile);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// The null check and reset keep a second onDestroy pass from unregistering the same
		// receiver twice.
		if(refreshReceiver != null){
			unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		super.onDestroy();
	}
 	 
}
