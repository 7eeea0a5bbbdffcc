/*
 * Completes a foreign exchange agreement signing and shows the result. onCreate reads the account
 * number, alias, branch code and mobile from the launching intent's extras, so the extras bundle
 * must be present. onStartConn sends these values, together with the user's card id and card type,
 * through ForeignAccountService.signFxAgreement, and the handler fills the result views from the
 * response. Leaving the screen, by the submit button or the back key, clears the activity stack.
 * It then either replays a pending favourite action on AccForeignCurrencyPairActivity or starts
 * the pending intent held by ForeignAccountManager.
 */
package com.symetor.accforeign.signmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.accforeign.AccForeignCurrencyPairActivity;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccForeignSignSuccessActivity extends CcbBaseAct
{
	private static AccForeignSignSuccessActivity instance;
	private TextView accNoText;
	private TextView statusText;
	private TextView signDateText;
	private TextView aliasText;

	private String acctNo;
	private String alias;
	private String branchCode;
	private String mobile;

	private ForeignAccountService signRequest = new ForeignAccountService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acc_foreign_sign_success);

		// The stored instance is the context passed to signFxAgreement in onStartConn.
		instance = this;
		TextAlignHelper.apply(this);
		acctNo = getIntent().getExtras().getString("ACCT_NO");
		alias = getIntent().getExtras().getString("accAlias");
		branchCode = getIntent().getExtras().getString("accBranchCode");
		mobile = getIntent().getExtras().getString("mobile");
		
		// 设置统一标题
		setupTitle();

	}

	@Override
	public void onStartConn() {
		signRequest.signFxAgreement(instance, "1", CcbApplication.jsonResults().getUserValue("CARD_ID"), 
				ForeignAccountManager.productCode, this.acctNo, this.mobile, "", "",
	 "", CcbApplication.jsonResults().getUserValue("CARD_TYPE"), 
	 CcbApplication.jsonResults().getUserValue("CARD_ID"), this.branchCode,
				new CcbBaseHandler() {

					@Override
					protected void handleRightJson(JSONObject json) throws JSONException {
						// A null response shows nothing and skips doAfter200.
						if (json != null) {
							// getBoolean throws JSONException if SUCCESS is missing, so the
							// handler never reaches doAfter200 in that case.
							boolean isOk =json.getBoolean("SUCCESS");
							if (!isOk) {
								handleDefaultErr(json);									  
							}else {

								aliasText = findViewById(R.id.signed_branch_text);
								
								// A null or empty alias falls back to the account number with its
								// middle digits masked.
								if (!TextUtils.isEmpty(alias)) {
									aliasText.setText(alias);
								} else {
									aliasText.setText(AppHelper.maskMiddleDigits(acctNo));
								}
								statusText = findViewById(R.id.signed_status_text);
								statusText.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_signed_status));
								
								signDateText = findViewById(R.id.sign_date_text);//签约日期
								// Sign_Dt is reformatted by formatSignDate, for example 2012-6-3
								// becomes 2012/06/03.
								signDateText.setText(formatSignDate(json.getString("Sign_Dt")));	
								accNoText = findViewById(R.id.signed_acc_text);
								accNoText.setText(AppHelper.maskMiddleDigits(json.getString("Mrgn_Fnds_AccNo")));
							}
							
							// Runs after both the error branch and the success branch, with the
							// matching flag.
							doAfter200(isOk);
						}
					}
						});
		
	}


	// 设置统一标题
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.acc_foreign_sign_logout), false, true);
	}
	
	/**
	 * 将形如2012-06-30的日期格式化，返回xxxx/xx/xx
	 */
	public static String formatSignDate(String date){
		// Null or empty input returns an empty string. Any other input must split on "-" into at
		// least three parts, or indexing throws ArrayIndexOutOfBoundsException. Parts after the
		// third are ignored. A one-digit month or day gets a leading zero.
		String newDate = "";
		if (date != null && date.length() >= 1)
		{
			String dates[] = date.split("-");
			String year = dates[0];
			String month = dates[1];
			if (month.length() ==1) {
				month = "0" + month;
			}
			String day = dates[2];
			if (day.length() == 1) {
				day = "0" + day;
			}
			newDate = year + "/" + month + "/" + day;
		}
		return newDate;
	}
	
	/**
	 * 点击事件处理
	 */
	public void onClick(View v) {
		// Only the submit button is handled; other views do nothing.
		switch (v.getId()) {
			case R.id.submit:
				CcbApplication.jsonResults().clearActivityStack();
				// The pending flag is checked first, so when both a flag and a pending intent
				// exist, only the favourite action runs. The flag is cleared afterwards so the
				// action fires once. The pending intent is not cleared here.
				if(ForeignAccountManager.getPendingFlag()){
					AccForeignCurrencyPairActivity.getInstance().onFavoriteClick();
					ForeignAccountManager.setPendingFlag(false);
				}else if(ForeignAccountManager.getPendingIntent() != null){
					startActivity(ForeignAccountManager.getPendingIntent());
				}
				break;

			default:
				break;
		}
	}
	
	@Override
	public boolean handleBack(String str, int code, KeyEvent event) {
		boolean result=true;
		// Any exception in this sequence makes handleBack return false; otherwise it returns true.
		try {
			CcbApplication.jsonResults().clearActivityStack();
			if(ForeignAccountManager.getPendingFlag()){
				AccForeignCurrencyPairActivity.getInstance().onFavoriteClick();
				ForeignAccountManager.setPendingFlag(false);
			}else if(ForeignAccountManager.getPendingIntent() !=null){
				startActivity(ForeignAccountManager.getPendingIntent());
			}
		}catch(Exception e){
			result =false;
		}
		return result;
	}
}
