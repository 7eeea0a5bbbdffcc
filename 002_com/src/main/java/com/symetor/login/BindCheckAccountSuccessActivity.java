/*
 * Runs the screen shown after an account binding check. It reads the extras passed by the caller
 * and the "ukeyNo" entry in the "keychain" preferences to decide whether a ukey verify button and
 * a fixed transfer-limit notice appear. The commit button does one of two things. If passUpFlag
 * allows it, it forwards to UpdatePasswordActivity. Otherwise submitBinding records the login,
 * starts data collection, and either opens BindChangeTypeAct or runs an optional 15-to-18 digit ID
 * card lookup before finishing with RESULT_OK. The ukey button signs through SignVerifyManager,
 * then opens AudioVerifySuccess with the same extras. The back key is swallowed, so the user can
 * only leave through these buttons.
 */
package com.symetor.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.aapay.api.AaLocalCache;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.drawer.DrawerManager;
import com.symetor.dataCollection.entity.LoginType;
import com.symetor.login.verify.IdVerifier;
import com.symetor.login.fingerprint.TouchIdSetup;
import com.symetor.login.setquestion.BindChangeTypeAct;
import com.symetor.login.verify2.AudioVerifySuccess;
import com.symetor.login.verify2.SignVerifyManager;
import com.symetor.msgcenter.util.YXLoginInOut;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.ThemeBackgroundHelper;
import com.symetor.smb.SmbPreferences;
import com.symetor.utils.AppHelper;
import com.symetor.utils.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindCheckAccountSuccessActivity extends CcbCommBaseAct implements View.OnClickListener {
	private Context context;
	private View rootView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_account_check_success_act);
        context = this;
        initViews();
    }
    
    
    /**
     * The ukeyNo preference decides the layout mode. Any non-empty value shows the ukey button,
     * relabels commit as a "not now" choice, and replaces the SECMSG text with a fixed limit
     * notice.
     */
    private void initViews() {
    	rootView = findViewById(R.id.id_banner);
    	((TextView)findViewById(R.id.ccb_title_text)).setText(getResources().getString(R.string.bind_account_success_title));
    	findViewById(com.symetor.common.R.id.ccb_title_left_btn).setVisibility(View.GONE);
    	findViewById(com.symetor.common.R.id.ccb_title_right_btn).setVisibility(View.GONE);
    	TextView textView=(TextView)findViewById(R.id.tv_message);		
		textView.setText(BtwapUtils.getStringExtra(this, "SECMSG"));
    	SharedPreferences sharedPreferences= context.getSharedPreferences("keychain",Context.MODE_PRIVATE);
    	final Button ukeyverify = (Button) findViewById(R.id.btn_ukey_verify);
    	ukeyverify.setOnClickListener(this);
    	final Button btncommit=(Button)findViewById(R.id.btn_commit);
    	
    	if(!TextUtils.isEmpty(sharedPreferences.getString("ukeyNo",""))){
    		ukeyverify.setVisibility(View.VISIBLE);
    		btncommit.setText("暂不验证");
    		textView.setText("由于您已在其他设备上绑定，为保证您的资金安全，在本设备上您的资金转出类交易的单笔限额为5000元，日累计限额为5000元。若您需提高转账限额，可通过原设备确认绑定变更或通过我行营业网点办理，网银盾客户可登录网银对本次绑定进行验证，通用盾客户可点击“验证通用盾”按钮进行验证。");
    	}else{
    		ukeyverify.setVisibility(View.GONE);
    		btncommit.setText("确定");
    	}
    	
		// These extras are read once into finals so the click handler forwards exactly the values
		// this activity was started with.
		final String passUpFlag = BtwapUtils.getStringExtra(this, "passUpFlag");
		final String passUpMessage = BtwapUtils.getStringExtra(this, "passUpMessage");
		final String msgIndex = BtwapUtils.getStringExtra(this, "msgIndex");
		final String timeStr = BtwapUtils.getStringExtra(this, "timeStr");
		final String num = BtwapUtils.getStringExtra(this, "num");
		final String tip = BtwapUtils.getStringExtra(this, "tip");
		final String needFlag = BtwapUtils.getStringExtra(this, "needFlag");
		final String smsFlowNo = BtwapUtils.getStringExtra(this, "smsFlowNo");
		// Only the exact strings "0" and "1" count as allowed. A null, empty or any other
		// passUpFlag falls through to submitBinding.
		final boolean passUpAllowed = "0".equals(passUpFlag)
				|| "1".equals(passUpFlag);
		btncommit.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {           	
    			if (passUpAllowed) {
		    			Intent i = new Intent(context, UpdatePasswordActivity.class);
		    			i.putExtra("passUpFlag", passUpFlag);
		    			i.putExtra("passUpMessage", passUpMessage);
		    			i.putExtra("msgIndex", msgIndex);
		    			i.putExtra("timeStr", timeStr);
		    			i.putExtra("num", num);
		    			i.putExtra("tip", tip);
		    			i.putExtra("needFlag", needFlag);
		    			i.putExtra("smsFlowNo", smsFlowNo);
		    			// With FLAG_ACTIVITY_FORWARD_RESULT, the caller's result request passes on
		    			// to UpdatePasswordActivity, so that activity's result reaches the
		    			// original caller instead of this one.
		    			i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		    			startActivity(i);
		    			setResult(RESULT_OK);
		    			finish();
    			}else {
    				submitBinding();
    			}
            }
        });
    }

	private void submitBinding(){
		YXLoginInOut.registerYX(0);
		SmbPreferences.clearSmbData(context);
	
		//数据归集登录成功
		Logger.info("******数据归集开始******");
		// Collection is started for the current customer id and then uploaded. A JSONException
		// from upload is only printed, so the binding flow continues either way.
		CcbApplication.jsonResults().dataCollector.start(LoginType.MOBILE_BANK, CcbApplication.jsonResults().getCustomerId());
		try {
			CcbApplication.jsonResults().dataCollector.upload();
		} catch (JSONException e) {
			e.printStackTrace();
		}		        
		
		Logger.info("******数据归集结束******");
        
		CcbApplication.jsonResults().setLoginFlag("2");  
		
        CcbApplication.jsonResults().getValue("whiteCustType");
       
        // When the whitelist_setprivatequestion switch is 1, the ID card upgrade check is skipped
        // entirely and the user goes straight to BindChangeTypeAct.
        if(ConfigManager.getInstance().getInt("whitelist_setprivatequestion") == 1) {
		    Intent i = new Intent(BindCheckAccountSuccessActivity.this, BindChangeTypeAct.class);
        	startActivity(i);
        	finishWithResult();
        } else {
        	String third_CARD_TYPE=CcbApplication.jsonResults().getValue("CARD_TYPE");
			String third_IDFlag=CcbApplication.jsonResults().getValue("IDCARD15TO18");
			// Stored in a field rather than a local because verifyIdCard and goToIncreaseDigit
			// read it later. It must be assigned before verifyIdCard is called.
			third_CARD_ID=CcbApplication.jsonResults().getValue("CARD_ID");
			int  third_15_FLAG = ConfigManager.getInstance().getInt("whitelist_15to18");
        	Logger.error("15to18 policyFlag" + third_15_FLAG);
        	Logger.error("15to18 IDFlag:"+third_IDFlag+"  idCardType:"+third_CARD_TYPE);
        	// The lookup is attempted only when the whitelist_15to18 policy is 1. Any other value
        	// finishes at once.
        	if(third_15_FLAG==1){		        		
        		verifyIdCard(third_IDFlag,third_CARD_TYPE,new IdVerifier.ResultCallback() {
					@Override
					public void onResult() {
						finishWithResult();
					}
				});
        	} else {
        		finishWithResult();
        	}
        }
        // These calls run after every branch, even after finish() was requested, because finish
        // only schedules the activity's teardown.
        AaLocalCache.cacheCustNo(context);
        TouchIdSetup.setup(context);
	}
	
	/**
	 * Setting the result before finish ensures the caller receives RESULT_OK. The drawer menu is
	 * cleared afterwards.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK);
		
    	finish();
    	DrawerManager.clearMenu();
    }
	
	private String third_CARD_ID;
	/**
	 * The lookup is requested only when all four checks pass: the stored card id has exactly 15
	 * characters, the IDFlag is "1", the card type is "01", and the id is non-null. For example,
	 * an 18-character id finishes immediately. The callback handed to IdVerifier calls
	 * finishWithResult once IdVerifier invokes onResult.
	 */
	private void verifyIdCard(String third_IDFlag, String third_CARD_TYPE,
			final IdVerifier.ResultCallback callback) {
		if (this.third_CARD_ID != null && this.third_CARD_ID.length() == 15 && "1".equals(third_IDFlag)
				&& (third_CARD_TYPE != null && third_CARD_TYPE.equals("01"))) {
			IdVerifier.getInstance().requestVerification(
					this.third_CARD_ID, jsonCallback, this, callback);
		} else {
			finishWithResult();
		}
	}
	
	
			/**
			 * Created at construction, so it exists before verifyIdCard passes it to IdVerifier. A
			 * response whose text contains "errCode" anywhere opens the upgrade page with the
			 * literal string "null" as the new id.
			 */
			EbsBaseHandler jsonCallback= new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {

			String returnStr = json.toString();
			if (returnStr.contains("errCode")) {
				goToIncreaseDigit("null");
			} else {
				handleResponse(json);
			}

		}

		@Override
		protected void handlerDefault(int flag) {
			IdVerifier.getInstance().notifyCallback();
		}
	};

	
	/**
	 * 处理身份证升位查询的返回报文
	 */
	void handleResponse(JSONObject json) throws JSONException {
		JSONArray respArray = json.getJSONArray("response");
		JSONObject respObj = respArray.getJSONObject(0);
		String retStatus = respObj.getString("status");
		if ("01".equals(retStatus)) {
			JSONObject retJSON = respObj.getJSONObject("result");
			String new_CARD_ID = retJSON.getString("Crdt_No");
			if (AppHelper.isNullOrEmpty(new_CARD_ID)) {
				RequestHelper.showMessageDialog("", "返回身份证为空！");
				goToIncreaseDigit("null");
			} else {
				goToIncreaseDigit(new_CARD_ID);
			}

		}
	}

	/**
	 * 跳转到身份证升位页面
	 */
	private void goToIncreaseDigit(String new_CARD_ID) {
		Intent intent = new Intent();
		intent.putExtra("CARD_ID", third_CARD_ID);
		intent.putExtra("NEW_CARD_ID", new_CARD_ID);
		intent.setClass(context, IncreaseDigitActivity.class);
		startActivity(intent);

	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The theme background is applied in onResume rather than onCreate, so it is refreshed
    	// each time the screen comes back to the front.
    	ThemeBackgroundHelper.applyHomeBackground(rootView, context);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ukey_verify:
        	SharedPreferences sharedPreferences= context.getSharedPreferences("keychain",Context.MODE_PRIVATE);
        	String SignString=SignVerifyManager.getInstance().buildSignMessage(sharedPreferences.getString("ukeyNo",""));
        	Logger.debug("ukeyorg==================="+SignString);
        	// The sign message is built from the stored ukeyNo, with "1" passed as the first
        	// argument to startSignVerify.
        	SignVerifyManager.getInstance().startSignVerify(BindCheckAccountSuccessActivity.this, "1", 
        			SignVerifyManager.getInstance().buildSignMessage(sharedPreferences.getString("ukeyNo","")), 
        			new SignVerifyManager.VerifyCallback() {
				
				@Override
				public void onSignResult(String signOrg) {
					BtwapUtils.getStringExtra(BindCheckAccountSuccessActivity.this, "SECMSG");
					// The extras are re-read from this activity's intent when the sign result
					// arrives, matching the values the commit path forwards.
					String passUpFlag = BtwapUtils.getStringExtra(BindCheckAccountSuccessActivity.this, "passUpFlag");
					String passUpMessage = BtwapUtils.getStringExtra(BindCheckAccountSuccessActivity.this, "passUpMessage");
					String msgIndex = BtwapUtils.getStringExtra(BindCheckAccountSuccessActivity.this, "msgIndex");
					String timeStr = BtwapUtils.getStringExtra(BindCheckAccountSuccessActivity.this, "timeStr");
					String num = BtwapUtils.getStringExtra(BindCheckAccountSuccessActivity.this, "num");
					String tip = BtwapUtils.getStringExtra(BindCheckAccountSuccessActivity.this, "tip");
					String needFlag = BtwapUtils.getStringExtra(BindCheckAccountSuccessActivity.this, "needFlag");
					String smsFlowNo = BtwapUtils.getStringExtra(BindCheckAccountSuccessActivity.this, "smsFlowNo");
		    			Intent i = new Intent(context, AudioVerifySuccess.class);
		    			i.putExtra("passUpFlag", passUpFlag);
		    			i.putExtra("passUpMessage", passUpMessage);
		    			i.putExtra("msgIndex", msgIndex);
		    			i.putExtra("timeStr", timeStr);
		    			i.putExtra("num", num);
		    			i.putExtra("tip", tip);
		    			i.putExtra("needFlag", needFlag);
		    			i.putExtra("smsFlowNo", smsFlowNo);
		    			i.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		    			startActivity(i);
		    			
		    			// This activity stays alive for 500 ms after AudioVerifySuccess is
		    			// started, then finishes. The Handler binds to the Looper of the thread
		    			// running this callback.
		    			new Handler().postDelayed(new Runnable() {
		    				@Override
		    				public void run() {
		    					finish();
		    				}
		    			}, 500);
				}
			});
			break;
		default:
			break;
		}
	}
}
