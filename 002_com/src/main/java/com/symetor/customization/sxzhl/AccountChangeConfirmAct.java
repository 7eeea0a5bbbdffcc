/*
 * Shows the account-change notification settings of one account taken from an SJMS02 response
 * passed in the launching intent, then submits them. initViews parses that JSON, fills the labels
 * and decides which rows show from the positional flags in REC_CHANL and MOB_FLAG; when the SMS
 * row shows, onStartConn sends SJMS20 and feeQueryCallback prices the service by the number of
 * phone numbers shown. doConfirm either sends SJMS03 at once or, in the WeChat card flow, chains
 * SJMS04, SJMS05, SJMS18 when weixinUnbindPending is set, and finally SJMS03, each request sent
 * from the success branch of the previous handler. Every request builder reads acctJson and
 * sjms02Json, so all of them depend on initViews having parsed the intent, and several handlers
 * write to the static CustomizationHomeAct.sjms01Response.
 */
package com.symetor.customization.sxzhl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户变动通知-确认页面
 */
public class AccountChangeConfirmAct extends CcbBaseAct implements View.OnClickListener {
	/**
	 * The three rows whose visibility initViews sets and then compares to choose which dividers
	 * show.
	 */
	private RelativeLayout smsLayout, inLayout, outLayout;
	private View divider1, divider2;
	/**
	 * Kept after initViews because subscribeCallback reuses this same intent, with all its
	 * incoming extras, to open the success screen.
	 */
	private Intent intent;
	/**
	 * sjms02Json is the whole SJMS02 response and acctJson is the ACCT_ARRAY entry at "_index";
	 * both stay null if parsing fails, and the request builders then throw into their own catches.
	 */
	private JSONObject sjms02Json, acctJson;
	/**
	 * Read only when the SMS branch of initViews runs.
	 */
	private String mobileNo1, mobileNo2, mobileNo3;
	// 是否为微信卡流程
	private boolean needWeixinBindUnbind = false;
	// 是否显示短信通知
	private boolean smsEnabled = false;
	// 是否为微信卡流程+微信绑定账户
	private boolean weixinUnbindPending = false;
	/**
	 * Number of phone numbers shown (0 to 3); feeQueryCallback multiplies the fee standard by it.
	 */
	private int feeCount = 0;
	/**
	 * SJMS04 success result, stored by unbindCallback and read by requestBindWeixin, so SJMS05 can
	 * only be built after SJMS04 has succeeded.
	 */
	private JSONObject microInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customization_account_confirm);
		super.useDefaultTitle("账户变动通知", false, true);
		// Runs after setContentView because every findViewById in initViews needs the inflated
		// layout.
		initViews();
	}

	private void initViews() {
		intent = this.getIntent();
		needWeixinBindUnbind = intent.getBooleanExtra("need_weixin_bind_unbind", false);
		smsLayout = (RelativeLayout)findViewById(R.id.lyt_sms);
		inLayout = (RelativeLayout)findViewById(R.id.lytIn);
		outLayout = (RelativeLayout)findViewById(R.id.lytOut);
		divider1 = findViewById(R.id.divider1);
		divider2 = findViewById(R.id.divider2);
		
		
		//收入记录不显示
		divider1.setVisibility(View.GONE);
		inLayout.setVisibility(View.GONE);
		
		// Any missing key, bad JSON or short flag string lands in the single catch below, which
		// only logs, so the screen can be left partly filled.
		try {
			sjms02Json = new JSONObject(intent.getStringExtra("_jsonObjectSJMS02"));
			// Defaults to 0, so the first account in ACCT_ARRAY is used when no index is passed.
			int _index = intent.getIntExtra("_index", 0);
			acctJson = sjms02Json.getJSONArray("ACCT_ARRAY").getJSONObject(_index);
			((TextView)findViewById(R.id.txtAcctName)).setText(CcbApplication.jsonResults().getSessionValue("USERNAME"));
			((TextView)findViewById(R.id.txtAcctNoSmall)).setText(AppHelper.maskMiddleDigits(acctJson.getString("ACCT_NO")));
			((TextView)findViewById(R.id.txtMinAmount)).setText(acctJson.getString("MIN_AMOUNT"));
			TextView txtType = (TextView)findViewById(R.id.txtType);
			String inFlag = acctJson.getString("IN_FLAG");
			String outFlag = acctJson.getString("OUT_FLAG");
			// Only the exact string "1" counts as watched; for example IN_FLAG "1" with OUT_FLAG
			// "0" shows "收入", and both non-"1" shows "不关注".
			if("1".equals(inFlag) && "1".equals(outFlag)){
				txtType.setText("收入/支出");
			}else if("1".equals(inFlag)){
				txtType.setText("收入");
			}else if("1".equals(outFlag)){
				txtType.setText("支出");
			}else{
				txtType.setText("不关注");
			}
			// REC_CHANL is read by position: character 0 gates the out row, character 1 the in row
			// and character 2 the SMS row, so it must have at least three characters or charAt
			// throws into the catch.
			String recChanl = acctJson.getString("REC_CHANL");
			char char1 = recChanl.charAt(2);

			//优先使用页面传入的短信签约状态，否则取SJMS01返回中的SMS_SGN_STATUS
			String newSmsStatus = intent.getStringExtra("NEW_SMS_SGN_STATUS");
			// isEmpty covers both a missing extra and an empty string; the fallback reads the
			// static SJMS01 response, which throws into the catch if it is null.
			if(TextUtils.isEmpty(newSmsStatus)){
				newSmsStatus = CustomizationHomeAct.sjms01Response.getString("SMS_SGN_STATUS");
			}

			ImageView icon = (ImageView)findViewById(R.id.infoIcon);
			// SMS shows only when the signing status is "1" and the third REC_CHANL character is
			// '1'; for example status "1" with REC_CHANL "101" enables it, while REC_CHANL "110"
			// hides it.
			if("1".equals(newSmsStatus) && '1' == char1) {
				//短信提醒勾选
				smsEnabled = true;
				icon.setImageResource(R.drawable.customization_sms);
				findViewById(R.id.divider2_1).setVisibility(View.VISIBLE);
				//余额变动查询是否
				String queryBalance = acctJson.getString("BALA_FLAG");
				TextView queryBalanceFlag = (TextView)findViewById(R.id.txtQueryBalance);
				if("1".equals(queryBalance)){
					queryBalanceFlag.setText("是");
				}else{
					queryBalanceFlag.setText("否");
				}
				//获取通知1，2，3的标志位
				String mobFlag = acctJson.getString("MOB_FLAG");

				// Each of the three numbers is shown and counted only when it is non-empty and the
				// matching MOB_FLAG position is '1'; with all three numbers present and MOB_FLAG
				// "101", feeCount ends at 2. MOB_FLAG needs three characters.
				feeCount = 0;
				TextView sms1 = (TextView)findViewById(R.id.txtSms1);
				mobileNo1 = sjms02Json.getString("SMS_MOBIL_NO1");
				if(!TextUtils.isEmpty(mobileNo1) && '1' == mobFlag.charAt(0)){
					findViewById(R.id.lytSms1).setVisibility(View.VISIBLE);
					findViewById(R.id.divider1_1).setVisibility(View.VISIBLE);
					sms1.setText(AppHelper.maskMiddleDigits(mobileNo1));
					feeCount++;
				}
				TextView sms2 = (TextView)findViewById(R.id.txtSms2);
				mobileNo2 = sjms02Json.getString("SMS_MOBIL_NO2");
				if(!TextUtils.isEmpty(mobileNo2) && '1' == mobFlag.charAt(1)){
					findViewById(R.id.lytSms2).setVisibility(View.VISIBLE);
					findViewById(R.id.divider1_2).setVisibility(View.VISIBLE);
					sms2.setText(AppHelper.maskMiddleDigits(mobileNo2));
					feeCount++;
				}
				TextView sms3 = (TextView)findViewById(R.id.txtSms3);
				mobileNo3 = sjms02Json.getString("SMS_MOBIL_NO3");
				if(!TextUtils.isEmpty(this.mobileNo3) && '1' == mobFlag.charAt(2)){
					findViewById(R.id.lytSms3).setVisibility(View.VISIBLE);
					findViewById(R.id.divider1_3).setVisibility(View.VISIBLE);
					sms3.setText(AppHelper.maskMiddleDigits(mobileNo3));
					feeCount++;
				}
				//费用扣除账号掩码显示
				TextView tacctNo = (TextView)findViewById(R.id.txtAcctNo);
				tacctNo.setText(AppHelper.maskMiddleDigits(sjms02Json.getString("FEE_ACCT_NO")));
				// "1" means annual and any other value monthly, the same rule feeQueryCallback
				// uses to pick the price unit.
				if("1".equals(sjms02Json.getString("SMS_TRACE_TYPE"))){
					((TextView)findViewById(R.id.txtSmsTraceType)).setText("包年");
				}else{
					((TextView)findViewById(R.id.txtSmsTraceType)).setText("包月");
				}
				findViewById(R.id.divider2_2).setVisibility(View.VISIBLE);
				findViewById(R.id.lyt_Ques).setVisibility(View.VISIBLE);
				// The question icon gets its listener only here, so onClick can fire for it only
				// when SMS is enabled.
				findViewById(R.id.img_Ques).setOnClickListener(this);
			} else {
				// Hides the whole SMS block when SMS is not enabled.
				smsLayout.setVisibility(View.GONE);
				findViewById(R.id.divider2_1).setVisibility(View.GONE);
			}
			
			// Checked after the SMS branch, which only ever hides rows, so the comparisons below
			// see the final row states.
			if('1' != recChanl.charAt(1)){
				inLayout.setVisibility(View.GONE);
			}
			if('1' != recChanl.charAt(0)){
				outLayout.setVisibility(View.GONE);
			}
			//短信开启，收入不开启，支出不开启
			if(smsLayout.getVisibility() == View.VISIBLE && inLayout.getVisibility() == View.GONE && outLayout.getVisibility() == View.GONE){
				divider1.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
			}
			//短信不开启，收入开启，支出关闭
			if(smsLayout.getVisibility() == View.GONE && inLayout.getVisibility() == View.VISIBLE && outLayout.getVisibility() == View.GONE){
				divider1.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
			}
			//短信不开启，收入不开启，支出开启
			if(smsLayout.getVisibility() == View.GONE && inLayout.getVisibility() == View.GONE && outLayout.getVisibility() == View.VISIBLE){
				divider1.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
			}
			//短信开启，收入开启，支出不开启
			if(smsLayout.getVisibility() == View.VISIBLE && inLayout.getVisibility() == View.VISIBLE && outLayout.getVisibility() == View.GONE){
				divider1.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.GONE);
			}
			//短信开启，收入不开启，支出开启
			if(smsLayout.getVisibility() == View.VISIBLE && inLayout.getVisibility() == View.GONE && outLayout.getVisibility() == View.VISIBLE){
				divider1.setVisibility(View.GONE);
				divider2.setVisibility(View.VISIBLE);
			}
			//短信不开启，收入开启，支出开启
			if(smsLayout.getVisibility() == View.GONE && inLayout.getVisibility() == View.VISIBLE && outLayout.getVisibility() == View.VISIBLE){
				divider1.setVisibility(View.GONE);
				divider2.setVisibility(View.VISIBLE);
			}
			//短信开启，收入开启，支出开启
			if(smsLayout.getVisibility() == View.VISIBLE && inLayout.getVisibility() == View.VISIBLE && outLayout.getVisibility() == View.VISIBLE){
				divider1.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);
			}
			
			//最终隐藏divider1及收入记录
			divider1.setVisibility(View.GONE);
			inLayout.setVisibility(View.GONE);
			TextAlignHelper.applyTextAlign(this);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	/**
	 * 确认，下一步
	 * @param view
	 */
	public void doConfirm(View view){
		try{
			if (CustomizationHomeAct.sjms01Response != null) {
				CustomizationHomeAct.sjms01Response.getString("SNS_SGN_STATUS");
			}
			acctJson.getString("REC_CHANL").substring(1, 2);
		}catch (Exception e){
			Logger.error(e.toString());
		}

		//需要微信绑定解绑账户
		if(needWeixinBindUnbind){
			requestUnbind();
		}else{
			requestSubscribe();
		}

	}

	//短信通知提醒图标点击事件
	@Override
	public void onClick(View view) {
		// Only img_Ques is handled; other clicked views are ignored.
		if(view.getId() == R.id.img_Ques){
			showWarningTip();
		}
	}

	/**
	 * 友情提醒弹窗
	 */
	private void showWarningTip(){
		// Shown on the application's current activity, with a single confirm button that just
		// dismisses the dialog.
		DialogUtil.showDialog(
                CcbApplication.jsonResults().currentActivity,
                null,
                false,"温馨提示",null, this.getResources().getString(R.string.customization_sgn_main_warning),
                null,
                null,
                "确定",
                new DialogUtil.DialogButtonListener(){
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
	
	@Override
    public void onStartConn() {
		super.onStartConn();
        // Depends on initViews having already set smsEnabled; without SMS the fee label is never
        // queried.
        if(smsEnabled){
            requestSmsServiceInfo();
        }
    }

	/**
	 * 手机号码提示图标点击事件
	 * @param view
	 */
	public void doMainPhoneTip(View view){
		// Same single-button dismiss dialog as showWarningTip, with a fixed message about the main
		// phone number.
		DialogUtil.showDialog(
                CcbApplication.jsonResults().currentActivity,
                null,
                false,"温馨提示",null, "手机号码为短信金融服务主手机号码。",
                null,
                null,
                "确定",
                new DialogUtil.DialogButtonListener(){
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * Handles the SJMS20 reply and fills txtTraceFee; every failure path shows the same fallback
	 * text.
	 */
	private CcbBaseHandler feeQueryCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject result) throws JSONException {
            boolean success = result.getBoolean("SUCCESS");
            if (!success) {
				((TextView)findViewById(R.id.txtTraceFee)).setText("详询00000");
            } else {
                JSONArray feeArray = result.getJSONArray("FEE_ARRAY");
                String smsTraceType = sjms02Json.getString("SMS_TRACE_TYPE");
				TextView fee = (TextView)findViewById(R.id.txtTraceFee);
                // An empty charging type cannot match any FEE_ARRAY entry, so the fallback is
                // shown at once.
                if (TextUtils.isEmpty(smsTraceType)) {
					fee.setText("详询00000");
                    return;
                }
                boolean flag = false;
                // The first entry whose SMS_TRACE_TYPE matches wins, because of the break below.
                for (int i = 0; i < feeArray.length(); i++) {
                    JSONObject feeJson = feeArray.getJSONObject(i);
                    if (smsTraceType.equals(feeJson.getString("SMS_TRACE_TYPE"))) {
                        flag = true;
                        String feeStd = feeJson.getString("FEE_STD");
						// An unparsable FEE_STD is logged and stays 0, giving "0.0"; an empty
						// FEE_STD skips both parsing and the multiplication.
						double feeStdDouble = 0;
                        if (!TextUtils.isEmpty(feeStd)) {
                            try {
                                feeStdDouble = Double.parseDouble(feeStd);
                            } catch (Exception e) {
                                Logger.error("===Int===" + e.toString());
                            }
                            // Example: FEE_STD "2", feeCount 2 and type "1" give 4.0, shown as
                            // "4.0元/年", since a double is concatenated with its decimal part.
                            feeStdDouble *= feeCount;
                        }
                        if ("1".equals(smsTraceType)){
							fee.setText(feeStdDouble + "元/年");
						}else{
							fee.setText(feeStdDouble + "元/月");
						}
                        break;
                    }
                }
                if(!flag){
					fee.setText("详询00000");
                }
            }
        }
    };

	/**
	 * 发送签约、签约变更请求报文
	 */
	private void requestSubscribe() {
		// runWithLogin wraps the request so doTransfer builds and sends it inside the annuity
		// login flow; the reply goes to subscribeCallback.
		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				try{
					Map<String, String> paramsMap = new HashMap<String, String>();
					// Sends the session identity plus the settings shown on this screen, copied as
					// they are from acctJson and sjms02Json; a missing key is logged and nothing
					// is sent.
					paramsMap.put("TXCODE", "SJMS03");// SJMS03
					paramsMap.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
					paramsMap.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
					paramsMap.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
					paramsMap.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
					paramsMap.put("CHANL_NO", "02");//渠道标识
					paramsMap.put("ACCT_NO", acctJson.getString("ACCT_NO"));//账号
					paramsMap.put("SMS_TRACE_TYPE", sjms02Json.getString("SMS_TRACE_TYPE"));//短信收费方式
					paramsMap.put("FEE_ACCT_NO", sjms02Json.getString("FEE_ACCT_NO"));//费用扣除账号
					paramsMap.put("MIN_AMOUNT", acctJson.getString("MIN_AMOUNT"));//入账起点金额
					paramsMap.put("IN_FLAG", acctJson.getString("IN_FLAG"));
					paramsMap.put("OUT_FLAG", acctJson.getString("OUT_FLAG"));
					paramsMap.put("BALA_FLAG", acctJson.getString("BALA_FLAG"));
					paramsMap.put("REC_CHANL", acctJson.getString("REC_CHANL"));
					paramsMap.put("SMS_MOBIL_NO1", sjms02Json.getString("SMS_MOBIL_NO1"));
					paramsMap.put("SMS_MOBIL_NO2", sjms02Json.getString("SMS_MOBIL_NO2"));
					paramsMap.put("SMS_MOBIL_NO3", sjms02Json.getString("SMS_MOBIL_NO3"));
					paramsMap.put("MOB_FLAG", acctJson.getString("MOB_FLAG"));
					AnnuitySmsHelper.sendRequest(AccountChangeConfirmAct.this,
							subscribeCallback,
							paramsMap, true, AnnuityUrls.url);
				}catch (Exception e){
					Logger.error(e.toString());
				}
			}
		});
	}

	/**
	 * Handles the SJMS03 reply, the last step of both confirm paths.
	 */
	private CcbBaseHandler subscribeCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {
			boolean success = result.getBoolean("SUCCESS");
			if (!success) {
				// Stays empty when ERRORMSG is absent, so the contains check below is then false
				// and the default error handling runs.
				String errorMsg = "";
				if (result.has("ERRORCODE")){
					result.getString("ERRORCODE");
				}
				if (result.has("ERRORMSG")){
					errorMsg = result.getString("ERRORMSG");
				}
				
				//无微信关联关系
				if(errorMsg.contains("缺少[微信ID]字段")){
					//SNS_SGN_STATUS 置为 00
					CustomizationHomeAct.sjms01Response.put("SNS_SGN_STATUS", "00");
					// Tells listeners of AccountChangeAct.broadcastAction, with "from" 1, that the
					// shared SNS status was reset, before the warning is shown.
					Intent i = new Intent(AccountChangeAct.broadcastAction);
					i.putExtra("from", 1);
					sendBroadcast(i);
					AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "您尚未关注微信银行");
				}else{
					handleDefaultErr(result);
				}
			} else {
				//跳转成功页面
				intent.setClass(AccountChangeConfirmAct.this, AccountChangeSuccessAct.class);
				intent.putExtra("title", "账户变动通知");
				intent.putExtra("content", "账户变动通知设置成功！");
				intent.putExtra("source", "accountChange");
				intent.putExtra("type", 1);
				startActivity(intent);
			}
	    }
	};
	
	/**
	 * Fee query: session identity plus the account number, answered in feeQueryCallback.
	 */
	private void requestSmsServiceInfo(){
		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
	        @Override
	        protected void doTransfer() {
	            try {
	                Map<String, String> paramsMap = new HashMap<String, String>();
	                paramsMap.put("TXCODE", "SJMS20");// SJMS20
	                paramsMap.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
	                paramsMap.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
	                paramsMap.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
	                paramsMap.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
	                paramsMap.put("CHANL_NO", "02");
	                paramsMap.put("ACCT_NO", acctJson.getString("ACCT_NO"));
	                AnnuitySmsHelper.sendRequest(AccountChangeConfirmAct.this,
							feeQueryCallback,
	                        paramsMap, true, AnnuityUrls.url);
	            } catch (Exception e) {
	                // A failure here leaves the fee label unset, since no reply ever reaches
	                // feeQueryCallback.
	                e.printStackTrace();
	                Logger.error("消息服务定制 SJMS20 出错");
	            }
	        }
	    });
	}

	/**
	 * Handles the SJMS04 reply; an empty MICRO_CUST_ID means no WeChat link, otherwise the flow
	 * continues with SJMS05.
	 */
	private CcbBaseHandler unbindCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {
			boolean success = result.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(result);
			} else {
				// Stored before the check so requestBindWeixin can read it when the flow
				// continues.
				microInfo = result;
				String microCustId = microInfo.getString("MICRO_CUST_ID");
				if(TextUtils.isEmpty(microCustId)){
					CustomizationHomeAct.sjms01Response.put("SNS_SGN_STATUS", "00");
					AppHelper.showWarningDialogWithCallback(CcbApplication.jsonResults().currentActivity, "您尚未关注微信银行", new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							// Unlike subscribeCallback, the broadcast and finish happen only after
							// the user dismisses the warning.
							Intent i = new Intent(AccountChangeAct.broadcastAction);
							i.putExtra("from", 1);
							sendBroadcast(i);
							finish(null);
						}
					});
				}else{
					requestBindWeixin();
				}
			}
		}
	};

	/**
	 * 发送SJMS04请求，获取微信绑定信息
	 */
	private void requestUnbind() {
		// SJMS04 carries only the session identity and no account number; the reply goes to
		// unbindCallback.
		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("TXCODE", "SJMS04");
				paramsMap.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				paramsMap.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				paramsMap.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				paramsMap.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				paramsMap.put("CHANL_NO", "02");
				AnnuitySmsHelper.sendRequest(AccountChangeConfirmAct.this,
						unbindCallback,
						paramsMap, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * 微信卡绑定新账户
	 */
	private void requestBindWeixin() {
		// Binds the account from acctJson to the WeChat customer found by SJMS04, passing the
		// previously bound DEBIT_ACCT_NO as OLD_ACCT_NO.
		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("TXCODE", "SJMS05");
				paramsMap.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				paramsMap.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				paramsMap.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				paramsMap.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				paramsMap.put("CHANL_NO", "02");

				String microCustId = "";
				String mobileNo = "";
				String oldAcctNo = "";
				String acctNo = "";
				// The reads run in order, so if one key is missing, it and every value after it
				// stay "" and the request is still sent.
				try {
					microCustId = microInfo.getString("MICRO_CUST_ID");
					mobileNo = microInfo.getString("MOBILE_NO");
					oldAcctNo = microInfo.getString("DEBIT_ACCT_NO");
					acctNo = acctJson.getString("ACCT_NO");
				} catch(JSONException e){
					e.printStackTrace();
				}
				paramsMap.put("MICRO_CUST_ID", microCustId);
				paramsMap.put("FUNC_CODE", "0");	//功能码 0-绑卡
				paramsMap.put("OLD_ACCT_NO", oldAcctNo);
				paramsMap.put("ACCT_NO", acctNo);
				paramsMap.put("MOBILE_NO", mobileNo);
				paramsMap.put("MICRO_NICKNAME", "");
				paramsMap.put("MICRO_CITY", "");
				paramsMap.put("MICRO_LANGUAGE", "");
				AnnuitySmsHelper.sendRequest(AccountChangeConfirmAct.this,
						bindCallback,
						paramsMap, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * Handles the SJMS05 reply; on success it either unbinds the original account through SJMS18
	 * first or goes straight to SJMS03.
	 */
	private CcbBaseHandler bindCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {
			boolean success = result.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(result);
			} else {
				if(weixinUnbindPending){
					requestUnsubscribeWeixin();
				}else{
					requestSubscribe();
				}
			}
		}
	};

	/**
	 * 微信解绑原账户
	 */
	private void requestUnsubscribeWeixin() {
		// Uses the static CustomizationHomeAct.primaryAcctNo as the old account, not the
		// DEBIT_ACCT_NO from SJMS04.
		AnnuitySmsHelper.runWithLogin(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("TXCODE", "SJMS18");// SJMS18
				paramsMap.put("CHANL_CUST_NO", CcbApplication.jsonResults().getSessionValue("USERID"));
				paramsMap.put("CERT_ID", CcbApplication.jsonResults().getSessionValue("CARD_ID"));
				paramsMap.put("CERT_TYPE", CcbApplication.jsonResults().getSessionValue("CARD_TYPE"));
				paramsMap.put("CUST_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				paramsMap.put("CHANL_NO", "02");
				paramsMap.put("OLD_ACCT_NO", CustomizationHomeAct.primaryAcctNo);
				String acctNo = "";
				// A missing ACCT_NO is only printed, and the request still goes out with an empty
				// account number.
				try {
					acctNo = acctJson.getString("ACCT_NO");
				} catch(JSONException e){
					e.printStackTrace();
				}
				paramsMap.put("ACCT_NO", acctNo);//账号
				AnnuitySmsHelper.sendRequest(AccountChangeConfirmAct.this,
						unsubscribeCallback,
						paramsMap, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * Handles the SJMS18 reply; success moves on to the final SJMS03 subscription.
	 */
	private CcbBaseHandler unsubscribeCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {
			boolean success = result.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(result);
			} else {
				requestSubscribe();
			}
		}
	};

}
