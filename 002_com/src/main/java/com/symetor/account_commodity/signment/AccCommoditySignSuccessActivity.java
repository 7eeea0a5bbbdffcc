/*
 * Submits the signing request (SJ8012) when the connection starts, using the account, card data,
 * name, mobile and CHECKCODE passed in the intent. On a reply with SIGN_STAT "00", it marks the
 * application as signed, stores the returned account number, and shows the masked account and
 * mobile. A button then leads to the margin main screen.
 */
package com.symetor.account_commodity.signment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.margin.AccCommodityMarginMainActivity;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccCommoditySignSuccessActivity extends CcbBaseAct{
	private CcbApplication app;
  	private TextView acctNoText,mobileText;
	/**
	 * All five values come from the launching intent; idType may be rewritten before it is sent.
	 */
	private String userName,idType,idCard,acctNo,mobile;
	private EbsBaseHandler signListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_commodity_sign_success);
 		TextAlignHelper.apply(this);
		setupTitle();
		initViews();
	}	
	private void setupTitle(){
	 	super.useDefaultTitle(com.symetor.setting.RequestHelper.getString2(R.string.investment_services_agreement), false, true);
	}
	
	private void initViews(){
 		app = CcbApplication.jsonResults();
  		Intent intent = getIntent();
		acctNo = intent.getStringExtra("ACCT_NO");
		idType = intent.getStringExtra("CARD_TYPE");
		idCard = intent.getStringExtra("CARD_ID");
		userName = intent.getStringExtra("USER_NAME");
		mobile = intent.getStringExtra("MOBILE");
  		// Card type "01" is sent as "00", the same mapping the management screen uses; the
  		// constant-first equals also works when the extra is absent.
  		if("01".equals(idType)){
  			idType = "00";
  		}

		acctNoText = (TextView) findViewById(R.id.accountNoText);
		mobileText = (TextView) findViewById(R.id.mobileText);
		
 	}
	@Override
	public void onStartConn(){
			submitSign();
  	}
	private void submitSign(){
		// The handler is assigned before the pending transfer, so it exists whenever doTransfer
		// sends the request.
		signListener = new CcbBaseHandler(){
			@Override
    		protected void handleRightJson(JSONObject operator) throws JSONException {
   				boolean success = operator.getBoolean("SUCCESS");
                if(success){
                    String result = operator.getString("SIGN_STAT").toString();
                    // A successful reply with any SIGN_STAT other than "00" changes nothing on
                    // screen, but doAfter200 still runs.
                    if("00".equals(result)){
                    	CcbApplication.jsonResults().setSigned(true);
                    	String acct = operator.getString("ACCT_NO").toString();
                    	String mobileNo = operator.getString("MOBILE").toString();
                    	acctNoText.setText(AppHelper.maskMiddleDigits(acct));
                    	mobileText.setText(AppHelper.maskMiddleDigits(mobileNo));
                    	CcbApplication.jsonResults().setAccountNo(acct);
                    }
                }else{
                	handleDefaultErr(operator);
                }
                doAfter200(success);
    		}
    	};
    	
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(mContext){
			@Override
        	protected void doTransfer(){  
        		HashMap<String, String> paramsmap = new HashMap<String, String>();
        		paramsmap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
        		paramsmap.put("TXCODE", "SJ8012");
        		paramsmap.put("ACCT_NO", acctNo);
        		paramsmap.put("ID_TYPE", idType);
        		paramsmap.put("ID_CARD", idCard);
        		paramsmap.put("ACCT_NAME", userName);
        		paramsmap.put("MOBILE", mobile);
        		// SIGN_BRANCH_NO repeats the BRANCHID value, and SALES_MANAGER_NO is always empty.
        		paramsmap.put("SIGN_BRANCH_NO", CcbApplication.jsonResults().getBranchId());
        		paramsmap.put("CHNL_TYPE", CommodityCodes.defaultCode);
        		paramsmap.put("SALES_MANAGER_NO", "");   
        		// The SMS code is read from the CHECKCODE extra when the request is built, not
        		// stored in a field.
        		paramsmap.put("SMSCODE_1", AccCommoditySignSuccessActivity.this.getIntent().getStringExtra("CHECKCODE"));
        		AnnuitySmsHelper.sendDelayedRequest(mContext, paramsmap, 0, signListener, true,CommodityFormatter.basePath);
			}
		});
	}

	public void onClick(View v){
		switch(v.getId()){
		case R.id.queryOrderButton:
			// The order query button opens the margin main activity with no extras.
			Intent intent = new Intent(mContext, AccCommodityMarginMainActivity.class);
			mContext.startActivity(intent);
			break;
		default:				
			break;
		}
		
	} 
}
