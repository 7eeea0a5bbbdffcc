/*
 * Edits the account notification settings for a credit card. The settings are the mobile channel,
 * the SMS channel with its extra rows, a social channel and a checkbox that maps to FLAG.
 * loadStatus copies the current values from the static SJMS06 response into string fields, and
 * initViews then seeds the checkboxes from those fields. The listeners write "1" or "0" back into
 * the same fields. doConfirm requires the mobile or SMS channel to be on and the phone prefix to
 * pass isValidPhone, and only then does submitSettings send SJMS07; the callback opens the success
 * screen. onResult updates the social row after returning from AccountChangeWeixinAct, and back
 * broadcasts type 42.
 */
package com.symetor.customization.xykl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.model.SettingItem;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.customization.sxzhl.AccountChangeWeixinAct;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardCustomAct extends CcbBaseAct {
	/**
	 * These three status fields hold "1" or "0" as read from the server, are changed by the
	 * checkbox listeners, and are sent back unchanged in the request.
	 */
	private String smsSignStatus;
	private String snsSignStatus;
	private String mobileSignStatus;
	/**
	 * Overwritten at submit time from the SMS status: "11" when SMS is on, otherwise "00".
	 */
	private String signItem;
	private String mobileNo;
	private String feeAccountNo;
	private View passwordRow;
	private RelativeLayout passwordLayout;
	private TextView mobileTipText;
	private LinearLayout mobileTipLayout;
	/**
	 * Inverse of the checkbox: "1" means unchecked or hidden, and "0" means checked.
	 */
	private String flag;
	
	private View weixinRow;
	private RelativeLayout weixinLayout;
	private View smsRow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xykl_act_creditcard);
		super.useDefaultTitle("账户消息通知 ", false, true);
		// loadStatus has to run before initViews, because initViews reads the fields it fills.
		loadStatus();
		// initViews throws when sjms01Response lacks SNS_SGN_STATUS; that is logged here, and
		// views set up after that point stay as laid out.
		try {
			initViews();
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
	}
	
	private void loadStatus(){
		// One try covers every read, so a missing key stops the rest. For example, a missing
		// SIGN_ITEM leaves mobileNo, feeAccountNo and flag null.
		try {
			mobileSignStatus = CustomizationHomeAct.sjms06Response.getString("MOB_SGN_STATUS");
			snsSignStatus = CustomizationHomeAct.sjms06Response.getString("SNS_SGN_STATUS");
			smsSignStatus = CustomizationHomeAct.sjms06Response.getString("SMS_SGN_STATUS");
			signItem = CustomizationHomeAct.sjms06Response.getString("SIGN_ITEM");
			mobileNo = CustomizationHomeAct.sjms06Response.getString("MOBILE_NO");
			feeAccountNo = CustomizationHomeAct.sjms06Response.getString("FEE_ACCT_NO");
			flag = CustomizationHomeAct.sjms06Response.getString("FLAG");
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
	}
	
	private void initViews() throws JSONException{
		passwordRow = findViewById(R.id.view_bottom);
		passwordLayout = (RelativeLayout) findViewById(R.id.rl_password);
		if (CustomizationHomeAct.sjms01Response != null) {
			String mobSgnStatus = "";
			try {
				mobSgnStatus = CustomizationHomeAct.sjms01Response
						.getString("MOB_SGN_STATUS");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("0".equals(mobSgnStatus)) {
				passwordRow.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.GONE);
			} 
		}
		mobileTipText = (TextView) findViewById(R.id.tv_tip);
		mobileTipLayout = (LinearLayout) findViewById(R.id.ll_tip);
		CheckBox passwordCheckBox = (CheckBox) findViewById(R.id.choice_qbcheckbox);
		// Only "1" unchecks the box; any other value, including null, checks it.
		if ("1".equals(flag)) {
			passwordCheckBox.setChecked(false);
		} else {
			passwordCheckBox.setChecked(true);
		}
		// The tip shows only for a non-empty number whose prefix passes isValidPhone.
		if(TextUtils.isEmpty(mobileNo) || !isValidPhone(mobileNo)){
			mobileTipText.setVisibility(View.GONE);
			mobileTipLayout.setVisibility(View.GONE);
		}
		
		final LinearLayout smsLayout = (LinearLayout) findViewById(R.id.ll_qb_kj);
		CheckBox smsCheckBox = (CheckBox) findViewById(R.id.choice_kjcheckbox);
		smsRow = findViewById(R.id.view_kj);
		if("1".equals(smsSignStatus)){
			smsCheckBox.setChecked(true);
			smsRow.setVisibility(View.VISIBLE);
			smsLayout.setVisibility(View.VISIBLE);
		}else{
			smsCheckBox.setChecked(false);
			smsRow.setVisibility(View.GONE);
			smsLayout.setVisibility(View.GONE);
		}
		TextView tv = (TextView) findViewById(R.id.tv_num);
		// A non-empty number that fails the prefix check shows the preferential text and locks the
		// SMS checkbox. Otherwise the masked number is shown, which includes the empty case.
		if(!TextUtils.isEmpty(mobileNo) && !isValidPhone(mobileNo)){
			tv.setText(getResources().getString(R.string.xykl_preferential_text));
			tv.setTextColor(getResources().getColor(R.color.customization_preferential_color));
			smsCheckBox.setClickable(false);
		}else{
			tv.setText(AppHelper.maskMiddleDigits(mobileNo));
		}
		// Toggling SMS both shows or hides its extra rows and updates smsSignStatus for the
		// request.
		smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					smsRow.setVisibility(View.VISIBLE);
					smsLayout.setVisibility(View.VISIBLE);
					smsSignStatus = "1";
				}else{
					smsRow.setVisibility(View.GONE);
					smsLayout.setVisibility(View.GONE);
					smsSignStatus = "0";
				}
			}
		});
		CheckBox weixinCheckBox = (CheckBox) findViewById(R.id.sns_check);
		TextView weixinTip = (TextView) findViewById(R.id.snstip);
		weixinTip.setOnClickListener(weixinClickListener);
		// The social checkbox appears only when the sjms01 SNS_SGN_STATUS contains '1'. Otherwise
		// the tip is shown, and tapping it opens AccountChangeWeixinAct.
		if(CustomizationHomeAct.sjms01Response != null && CustomizationHomeAct.sjms01Response.getString("SNS_SGN_STATUS").contains("1")){
			weixinCheckBox.setVisibility(View.VISIBLE);
			weixinTip.setVisibility(View.GONE);
			if("1".equals(snsSignStatus)){
				weixinCheckBox.setChecked(true);
			}else{
				weixinCheckBox.setChecked(false);
			}
		}else{
			weixinCheckBox.setVisibility(View.GONE);
			weixinTip.setVisibility(View.VISIBLE);
		}
		// This listener is attached even when the checkbox is hidden, so snsSignStatus keeps its
		// loaded value until the box is toggled.
		weixinCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					snsSignStatus = "1";
				}else{
					snsSignStatus = "0";
				}	
			}
		});
		weixinRow = findViewById(R.id.view_keji);
		weixinLayout = (RelativeLayout) findViewById(R.id.rl_opwx);	
		// These two views are hidden in every case.
		weixinRow.setVisibility(View.GONE);
		weixinLayout.setVisibility(View.GONE);
		CheckBox mobileCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		if("1".equals(mobileSignStatus)){
			mobileCheckBox.setChecked(true);
		}else{
			mobileCheckBox.setChecked(false);
		}
		mobileCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mobileSignStatus = "1";
				}else{
					mobileSignStatus = "0";
				}
			}
		});
	}
	
	private EbsBaseHandler requestCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// An error whose message contains "MS0007" is shown with the code on the first line
			// and the marker removed. For example, code "X" with message "MS0007abc" shows
			// "X\nabc". doAfter200 gets true even on failure.
			boolean success = json.getBoolean("SUCCESS");
			if(!success){
				String errorCode = json.has("ERRORCODE")?json.getString("ERRORCODE"):"";
				String errorMsg = json.has("ERRORMSG")?json.getString("ERRORMSG"):"";
				if(errorMsg.contains("MS0007")){
					errorMsg = errorMsg.replaceAll("MS0007", "");
					StringBuffer sb = new StringBuffer();
					sb.append(errorCode+"\n").append(errorMsg);
					AppHelper.showWarningDialog(
							CcbApplication.jsonResults().currentActivity,
							sb.toString());
				}else{
					handleDefaultErr(json);
				}
			}else{
				Intent intent = new Intent(CreditCardCustomAct.this,AccountChangeSuccessAct.class);
				intent.putExtra("title", "账户消息通知");
				intent.putExtra("content", "账户消息通知设置成功");
				intent.putExtra("source", "xykl");
				intent.putExtra("type", 2);
				CreditCardCustomAct.this.startActivity(intent);
			}
			doAfter200(true);
		}
	};
	private void submitSettings(){
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("TXCODE", "SJMS07");
		paramMap.put("CHANL_CUST_NO", CcbApplication.jsonResults()
				.getSessionValue("USERID"));
		paramMap.put("CERT_ID", CcbApplication.jsonResults().getSessionValue(
				"CARD_ID"));
		paramMap.put("CERT_TYPE", CcbApplication.jsonResults()
				.getSessionValue("CARD_TYPE"));
		paramMap.put("CUST_NAME", CcbApplication.jsonResults()
				.getSessionValue("USERNAME"));
		paramMap.put("CHANL_NO", "02");//渠道
		paramMap.put("MOB_SGN_STATUS", mobileSignStatus);
		paramMap.put("SNS_SGN_STATUS", snsSignStatus);
		paramMap.put("SMS_SGN_STATUS", smsSignStatus);
		// SIGN_ITEM follows only the SMS status: "1" gives "11", and anything else, including
		// null, gives "00".
		if("1".equals(smsSignStatus)){
			signItem = "11";
		}else{
			signItem = "00";
		}
		paramMap.put("SIGN_ITEM", signItem);
		paramMap.put("MOBILE_NO", mobileNo);
		paramMap.put("FEE_ACCT_NO", feeAccountNo);
		CheckBox passwordCheckBox = (CheckBox) findViewById(R.id.choice_qbcheckbox);
		// isShown is false when this view or any ancestor is not visible, for example after the
		// password layout is hidden because MOB_SGN_STATUS is "0", so flag becomes "1".
		if (passwordCheckBox.isShown() && passwordCheckBox.isChecked()) {// 勾选
			flag = "0";
		} else {// 未勾选/隐藏
			flag = "1";
		}
		paramMap.put("FLAG", flag);
		AnnuitySmsHelper.sendRequest(this, requestCallback, paramMap, true,
				AnnuityUrls.url);
	}
	
	public void doConfirm(View view){
		// The checks run in order: both channels off, then the phone prefix. isValidPhone returns
		// false for an empty number, so that case also stops here.
		if("0".equals(mobileSignStatus) && "0".equals(smsSignStatus)){
			AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "为保障您的账户使用安全，请至少保留一种通知方式。");
		}else if(!isValidPhone(mobileNo)){
			AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "您的手机号不合法，请去网点柜台更改");
		}else{
			submitSettings();
		}
	}
	
	public void doPaybackTip(View view){
		AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "在您信用卡约定还款时，将收到信用卡还款及储蓄卡扣款两条通知信息");
	}
	
	/**
	 * The "from" extra of 2 tells the opened screen which caller it came from.
	 */
	private void doOpenWeiXin(){
		Intent intent = new Intent(this,AccountChangeWeixinAct.class);
		intent.putExtra("from", 2);
		startActivity(intent);
	}
	
	private View.OnClickListener weixinClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.snstip) {
				doOpenWeiXin();
			}
		}
	};
	
	@Override
	public void onResult(Object onActivityResult) {
		super.onResult(onActivityResult);
		CheckBox weixinCheckBox = (CheckBox) findViewById(R.id.sns_check);
		TextView weixinTip = (TextView) findViewById(R.id.snstip);
		TextView weixinTip2 = (TextView) findViewById(R.id.snstip2);
		weixinTip.setOnClickListener(weixinClickListener);
		if (onActivityResult instanceof SettingItem) {
			SettingItem settingItem = (SettingItem) onActivityResult;
			settingItem.getValue();
			final String code = settingItem.getCode();
			String mobileFlag = settingItem.getName();
			settingItem.getStatus();
			if(!TextUtils.isEmpty(code)){
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						AppHelper.showWarningDialog(
								CcbApplication.jsonResults().currentActivity,
								code);
					}
				}, 500L);
			}
			
			if ("11".equals(mobileFlag) || "01".equals(mobileFlag)) {
				weixinTip.setVisibility(View.GONE);
				weixinCheckBox.setVisibility(View.GONE);
				weixinTip2.setVisibility(View.VISIBLE);
			} else if ("10".equals(mobileFlag)) {
				weixinTip.setVisibility(View.GONE);
				weixinCheckBox.setVisibility(View.VISIBLE);
				weixinCheckBox.setChecked(false);
				weixinTip2.setVisibility(View.GONE);
			} else {
				weixinTip.setVisibility(View.VISIBLE);
				weixinCheckBox.setVisibility(View.GONE);
				weixinTip2.setVisibility(View.GONE);
			}
			
		}

	}
	
	/**
	 * 是否是合法手机号
	 * @param mobilePhone
	 * @return true:合法   false:非法
	 */
	private boolean isValidPhone(String mobilePhone){
		// An empty number is invalid. With no configured prefixes, every non-empty number is
		// valid. Otherwise the first three characters must equal one comma-separated entry. For
		// example, config "131,135" and number "13512345678" match on "135" and give true. A
		// number shorter than three characters makes substring throw, which is caught, and isValid
		// stays true.
		boolean isValid = true;
		if (TextUtils.isEmpty(mobilePhone)) {
			isValid = false;
		} else {
			String phoneInfo = CommonParam
					.getParamValue("creditcardPhonePrefix");//联动配置电话前三位
			Logger.debug("===creditcardPhonePrefix===" + phoneInfo);
			if (!TextUtils.isEmpty(phoneInfo)) {
				try {
					String[] prefixs = phoneInfo.split(",");
					String phonePrefix = mobilePhone.substring(0, 3);
					boolean isInclude = false;
					for (int i = 0; i < prefixs.length; i++) {
						if (phonePrefix.equals(prefixs[i])) {
							isInclude = true;
							break;
						}
					}
					if (!isInclude) {
						isValid = false;
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}
		}
		return isValid;
	}

	/**
	 * Broadcasts type 42 on the customization action before the default back handling runs.
	 */
	@Override
	public boolean handleBack(String actname, int keyCode, KeyEvent event) {
		Intent intent = new Intent(
				"com.symetor.customization.action");
		intent.putExtra("type", 42);
		sendBroadcast(intent);
		return super.handleBack(actname, keyCode, event);
	}
	
}
