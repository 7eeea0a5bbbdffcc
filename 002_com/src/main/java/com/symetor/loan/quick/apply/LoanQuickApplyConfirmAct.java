/*
 * Runs the confirmation step of the quick loan application: it shows the amount, rate and masked
 * account from the passed map and collects an SMS code and consent before submitting. Submission
 * is a chain. submitLoan sends SJD925, and submitCallback merges its response and the displayed
 * rate into dataMap and calls signContract (SJD926). confirmCallback then merges that response and
 * opens LoanQuickApplySuccessAct with the map. The submit button is enabled only while agreed is
 * set and codeEmpty is clear; the agree button and the code field's watcher update both flags.
 * sendCheckCode runs from onStartConn and from resend, and its callback starts a countdown that
 * locks the resend button.
 */
package com.symetor.loan.quick.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanQuickApplyConfirmAct extends CcbBaseAct {
	
	/* 同意按钮*/
	private Button agreeButton;
	/*是否同意*/
	private boolean agreed = false;
	/*协议布局*/
	private LinearLayout agreementLayout;
	/*借款合同布局*/
	private LinearLayout contractLayout;
	
	/*申请额度*/
	private TextView applyLimitView;
	/*贷款利率*/
	private TextView rateView;
	/*收款账号*/
	private TextView accountView;
	/*输入验证码*/
	private EditText checkCodeInput;
	/*验证码提示*/
	private TextView checkCodeTip;
	/*重新获取*/
	private Button resendButton;
	/*提交*/
	private Button submitButton;
	/*验证码布局*/
	private RelativeLayout checkCodeLayout;
	private View divider;
	
	/**
	 * True while no code is typed, so submit starts disabled. initViews clears it up front when
	 * the code section is hidden for a continued application.
	 */
	private boolean codeEmpty = true;
	
	/**
	 * Starts empty; onCreate replaces it with the passed map, and both request callbacks merge
	 * their responses into it before it is handed on.
	 */
	private ParceableMap dataMap = new ParceableMap();
	
	public Context context = CcbApplication.jsonResults().appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getBundleExtra("extra");
		if(null != bundle){
			//界面跳转传递数据
			dataMap = (ParceableMap)bundle.getParcelable("data_to_send");
			if(dataMap != null){
				Logger.info("传递过来的数据" + dataMap.toString());
			}else {
				Logger.error("未传递过来的数据1");
			}
		}else{
			Logger.error("未传递过来的数据2");
		}
		
		setContentView(R.layout.activity_confirm);
		mContext = this;
		
		setupTitle();
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so that no delayed message updates the resend button after
		// the activity is gone.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public void onStartConn() {
		// Sending the first code here also starts the resend lock once the response arrives.
		sendCheckCode();
	}
	
	private void setupTitle() {
		// 设置标题
		super.useDefaultTitle("申请快e贷", false, true);
	}
	
	private void initViews(){
		
		//验证码布局
		checkCodeLayout = (RelativeLayout)findViewById(R.id.rl_checkCode);
		divider = findViewById(R.id.View1);
		//是否继续则隐藏验证码模块
		if(!TextUtils.isEmpty(dataMap.getValue("IS_CONTINUE")) && "true".equals(dataMap.getValue("IS_CONTINUE"))){
			checkCodeLayout.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			codeEmpty = false;
		} else {
			checkCodeLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
		
		/*借款合同*/
		contractLayout = (LinearLayout)findViewById(R.id.UI);
		// Both links pass the current dataMap under the same extra/data_to_send keys that onCreate
		// reads, so the next screen sees every field gathered so far.
		contractLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				//参数传递
				bundle.putParcelable("data_to_send", dataMap);
				Intent intent = new Intent(mContext,LoanQuickApplyContractAct.class);
				intent.putExtra("extra", bundle);
				Logger.info("传递数据:\n" + dataMap.toString());
	    		startActivity(intent);
			}
		});
		
		/*借贷通协议*/
		agreementLayout = (LinearLayout)findViewById(R.id.LinearLayout2);
		agreementLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				//参数传递
				bundle.putParcelable("data_to_send", dataMap);
				Intent intent = new Intent(mContext,LoanQuickApplyAgreementAct.class);
				intent.putExtra("extra", bundle);
				Logger.info("传递数据:\n" + dataMap.toString());
	    		startActivity(intent);
			}
		});
		
		
		/*申请额度*/
		applyLimitView = (TextView)findViewById(R.id.edit_apply);
		rateView = (TextView)findViewById(R.id.edit_loanRate);
		accountView = (TextView)findViewById(R.id.edit_account);
		checkCodeTip = (TextView)findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		
		if(!TextUtils.isEmpty(dataMap.getValue("applyLimit"))){
			// For example, if the formatted text is 50000.00, the trailing .00 is cut and 50000元
			// is shown; any other decimals are kept.
			String str = AppHelper.formatMoney(dataMap.getValue("applyLimit"));
			if(str.endsWith(".00"))
				str = str.substring(0,str.length()-3);
			applyLimitView.setText(str + "元");
		}
		
		if(!TextUtils.isEmpty(dataMap.getValue("Loan_Yr_IntRt"))){
			// Shown with a % suffix. For example, a passed 4.35 appears as 4.35%, and
			// submitCallback later copies this displayed text, suffix included, back into
			// Loan_Yr_IntRt for the contract screen.
			rateView.setText(dataMap.getValue("Loan_Yr_IntRt") + "%");
		}
		
		if(!TextUtils.isEmpty(dataMap.getValue("accNo"))){
			accountView.setText(AppHelper.maskMiddleDigits(dataMap.getValue("accNo")));
		}
		
		submitButton = (Button)findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//提交审核
				submitLoan();
			}
		});
		//点击重新获取，间隔一分钟，每次发送验证码成功60秒内不能重复发送
		resendButton = (Button)findViewById(R.id.btn_send_checkcode);
		// Clearing the field fires the watcher, which sets codeEmpty and disables submit until a
		// new code is typed.
		resendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清空输入框
				checkCodeInput.setText("");
				//向用户手机号发送验证码
				sendCheckCode();
			}
		});
		
		/*是否同意 默认不同意*/
		agreeButton = (Button)findViewById(R.id.agree_checkbox);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Turning consent off disables submit at once. Turning it on enables submit only
				// if a code is already present.
				if(agreed){
					//转为未同意
					agreed = false;
					agreeButton.setBackgroundResource(R.drawable.eaccount_not_accept);
					//验证按钮灰化，提交按钮不可点击
					updateSubmitButton(false);
				}else{
					//转为已同意
					agreed = true;
					agreeButton.setBackgroundResource(R.drawable.eaccount_accept);
					//验证码不为空时，确认状态为同意时处于可点击状态，否则不可点
					if(!codeEmpty){
						updateSubmitButton(true);
					}
				}
			}
		});
		//初始提交按钮为暗灰色，不可点击
		updateSubmitButton(false);
		
		/*输入验证码*/
		checkCodeInput = (EditText)findViewById(com.symetor.android.mif.R.id.et_checkcode);
		checkCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//长度大于0，提交按钮处于可点击状态；否则不可点
				if(!TextUtils.isEmpty(s.toString().trim()) && s.toString().trim().length() > 0 ){
					codeEmpty = false;
					//已输入验证码且同意借贷通协议则提交按钮处于可点击状态；否则不可点
					if(!codeEmpty && agreed){
						updateSubmitButton(true);
					}
				}else{
					codeEmpty = true;
					updateSubmitButton(false);
				}
			}
		});
			
		
	}
	
	private EbsBaseHandler sendCodeCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject data) throws JSONException {
			Logger.error(data.toString());
			
				// This callback reads no SUCCESS flag, so any response reaching it updates the tip
				// with the logged-in user's masked mobile number and restarts the countdown.
				checkCodeTip.setText("已向您" + AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getMobileNumber()) + "的手机号发送验证码");
				//开始60秒倒计时，结束后才可以点击重新获取
				countdownHandler.removeCallbacksAndMessages(null);
				// Clearing first keeps a single chain of ticks; two chains would interleave their
				// numbers on the button. Message 60 starts it: 60, 59 down to 0 are shown a second
				// apart, then -1 unlocks the button, about 61 seconds in all.
				countdownHandler.sendEmptyMessage(60);
			
				doAfter200(true);
		}

	};
	
	public void sendCheckCode() {
		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
						//参数：Map
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("TXCODE", "SJ5005");
						//客户ID(用户登录后返回客户ID)
						map.put("USERID", CcbApplication.jsonResults().getLoginUserId());
						
						//机构号（用户登录后返回机构号）
						map.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
						
						//后台方法
						map.put("V_TXCODE", "TRNSMS");
						
						
						//交易增加涉及基本信息
						map.put("SIGNDATA", "SH=\"1\";SN=\"授信编号\";IN=\"0\";SI=\""+dataMap.getValue("CrG_TLmt_ID")+"\";|");
						//发送请求，结果由sendCodeCallback处理
					AnnuitySmsHelper.sendRequest(LoanQuickApplyConfirmAct.this, sendCodeCallback, map, true, AnnuityUrls.url);
				}
		});

			
	}
	
	
	private EbsBaseHandler confirmCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject data) throws JSONException {
			Logger.error(data.toString());
			// 判断是否交易成功
			boolean success = data.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(data);
			} else {
				// 保存返回的所有字段
				@SuppressWarnings("unchecked")
				Iterator<String> keys = data.keys();
				// Merges the signing response into dataMap so the success screen receives it
				// together with everything gathered earlier.
				while (keys.hasNext()) {
					String key = keys.next();
					String value = data.optString(key, "");
					dataMap.putValue(key, value);
				}
				
				Bundle bundle = new Bundle();
				//参数传递
				bundle.putParcelable("data_to_send", dataMap);
				//界面跳转并传递数据
				Intent intent = new Intent(LoanQuickApplyConfirmAct.this.mContext,LoanQuickApplySuccessAct.class);
				intent.putExtra("extra", bundle);
				Logger.info("传递数据:\n" + dataMap.toString());
	    		LoanQuickApplyConfirmAct.this.startActivity(intent);

			}
			// Called for both outcomes, after the error handling or after the success screen has
			// been started.
			doAfter200(success);
		}

	};

	public void signContract() {
		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				
				//参数：Map
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("TXCODE", "SJD926");
					map.put("CERT_TYP", "A");
					// The identity number and name come from the logged-in user's info, not from
					// dataMap.
					map.put("NB_CERT_ID", CcbApplication.jsonResults().getInfo("CARD_ID"));
					map.put("CUST_NAME", CcbApplication.jsonResults().getInfo("USERNAME"));
					// Both account numbers are read from dataMap, which by now also holds the
					// fields merged from the submit response. A null becomes an empty string.
					map.put("LOANACNO", dataMap.getValue("Loan_AccNo") == null ? "" : dataMap.getValue("Loan_AccNo"));
					map.put("ACCTNO",dataMap.getValue("AutoDbt_AccNo") == null ? "" : dataMap.getValue("AutoDbt_AccNo"));
					map.put("SIGN_FLAG", "2");
					//渠道客户编号
					map.put("CHANL_CUST_NO", CcbApplication.jsonResults().getLoginUserId());
					//签约渠道序号
					map.put("CNSPN_SQ", "2");
					//签约状态
					map.put("SIGN_STS", "1");
					
					//发送请求，结果由confirmCallback处理
					AnnuitySmsHelper.sendRequest(LoanQuickApplyConfirmAct.this, confirmCallback, map, true, AnnuityUrls.url);
				}
		});

			
	}
	
	private EbsBaseHandler submitCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject data) throws JSONException {
			Logger.error(data.toString());
			// 判断是否交易成功
			boolean success = data.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(data);
			} else {
				// 保存返回的所有字段
				@SuppressWarnings("unchecked")
				Iterator<String> keys = data.keys();
				// Merges the submit response into dataMap. After the loop, the screen's rate text
				// is added and signContract sends the second request, so signing is attempted only
				// after a successful submit.
				while (keys.hasNext()) {
					String key = keys.next();
					String value = data.optString(key, "");
					//****************这里将页面返回的值都保存，准备传递给后面的合同签署**********************
					dataMap.putValue(key, value);
				}
				//为签署合同界面提供贷款利率
				dataMap.putValue("Loan_Yr_IntRt", rateView.getText().toString());
				//提交审核成功，进入下一步--》签约
				signContract();
			}
			doAfter200(success);
		}

	};

	public void submitLoan() {
		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				Date date = new Date();
				// The open date is today in yyyyMMdd form: eight digits for year, month and day,
				// sent as OpnAcc_Dt.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					//参数：Map
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("TXCODE", "SJD925");
					//额度编号
					map.put("CrG_TLmt_ID", dataMap.getValue("CrG_TLmt_ID") == null ? "" : dataMap.getValue("CrG_TLmt_ID"));		
					// Each dataMap read falls back to an empty string when null, so no null value
					// is put into the request.
					map.put("Lv1_Br_No", dataMap.getValue("Lv1_Br_No") == null ? "" : dataMap.getValue("Lv1_Br_No"));
					map.put("Bsn_Mode_IDCd", dataMap.getValue("Bsn_Mode_IDCd") == null ? "" :dataMap.getValue("Bsn_Mode_IDCd"));
					//来源系统客户标识
					map.put("SrcSys_Cst_ID", dataMap.getValue("SrcSys_Cst_ID") == null ? "" :dataMap.getValue("SrcSys_Cst_ID"));
					//还款频率
					map.put("Repy_Frq_Cd", "M");
					
					// isEmpty covers both null and an empty string, so either case sends 12.
					if(!TextUtils.isEmpty(dataMap.getValue("Chnl_Dfalt_Lmt_Ddl"))){
						//最大贷款期数--->默认为12期
						map.put("Chnl_Dfalt_Lmt_Ddl", dataMap.getValue("Chnl_Dfalt_Lmt_Ddl"));
					}else{
						map.put("Chnl_Dfalt_Lmt_Ddl", "12");
					}
					
					//还款方式
					map.put("RpMd_Cd", dataMap.getValue("RpMd_Cd") == null ? "" : dataMap.getValue("RpMd_Cd"));
					
					//收款账号(选定的账户)
					map.put("RcvPymtPs_AccNo", dataMap.getValue("accNo") == null ? "" : dataMap.getValue("accNo"));
					// The selected account number, bank name and account name are each sent twice:
					// once as the receiving account here and again as the repayment account below.
					map.put("RPPDBnk_Nm", dataMap.getValue("netBankName") == null ? "" : dataMap.getValue("netBankName"));
					map.put("RcvPymtPs_AcNoInf", dataMap.getValue("accName") == null ? "" : dataMap.getValue("accName"));
					
					map.put("Repy_Frq_Incmtl", "1");
					
					//还款结算账号
					map.put("AutoDbt_AccNo", dataMap.getValue("accNo") == null ? "" : dataMap.getValue("accNo"));
					map.put("Acc_DpBkNm", dataMap.getValue("netBankName") == null ? "" : dataMap.getValue("netBankName"));
					map.put("Ln_AcNoInf", dataMap.getValue("accName") == null ? "" : dataMap.getValue("accName"));
					map.put("HstBnk_InsNo", dataMap.getValue("HstBnk_InsNo") == null ? "" : dataMap.getValue("HstBnk_InsNo"));
					map.put("ALvlTlr_ID", dataMap.getValue("ALvlTlr_ID") == null ? "" : dataMap.getValue("ALvlTlr_ID"));
					map.put("DCC_Tlr_No", dataMap.getValue("DCC_Tlr_No") == null ? "" : dataMap.getValue("DCC_Tlr_No"));
					//开户时间
					map.put("OpnAcc_Dt", format.format(date));
					map.put("Idv_Loan_Use_Cd", dataMap.getValue("Idv_Loan_Use_Cd") == null ? "" : dataMap.getValue("Idv_Loan_Use_Cd"));
					map.put("PsnLoan_Lmt_Use_TpCd", dataMap.getValue("PsnLoan_Lmt_Use_TpCd") == null ? "" : dataMap.getValue("PsnLoan_Lmt_Use_TpCd"));
					//渠道编号
					map.put("Chnl_ID", dataMap.getValue("Chnl_ID") == null ? "" : dataMap.getValue("Chnl_ID"));
					//0--不允许一次支用；1--允许一次支用
					map.put("Per_Txn_Idr", "1");
					//申请金额:0 默认全部授信额度用款
					map.put("Loan_Amt", "0");
					
					//验证码
					map.put("SMSCODE_1", checkCodeInput.getText().toString());

					//交易渠道标志符和渠道
					map.put("TXN_ITT_CHNL_ID", "0006");
					map.put("TXN_ITT_CHNL_CGY", "11010300");
					//发送请求，结果由submitCallback处理
					AnnuitySmsHelper.sendRequest(LoanQuickApplyConfirmAct.this, submitCallback, map, true, AnnuityUrls.url);
				}
		});
	}
	
		/**
		 * 提交按钮修改状态
		 * @param avail
		 */
		private void updateSubmitButton(boolean avail){
			// Colour and clickability change together. The agree button and the text watcher
			// decide when this is called.
			if(avail){
				submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
				submitButton.setClickable(avail);
			}else{
				submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
				submitButton.setClickable(avail);
			}
		}
		
		
		/**
		 * Built with the default constructor, so it runs on the looper of the thread that
		 * constructs the activity. msg.what carries the seconds left.
		 */
		private Handler countdownHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				int seconds = msg.what;
				// Zero is still displayed, so the tick for 0 schedules -1, which takes the else
				// branch and ends the chain.
				if (seconds >= 0) {
					//开始在计时
					resendButton.setClickable(false);
					resendButton.setText("重新获取("+seconds+")");
					resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
					//递归，每间隔1秒发送一个延迟消息
					countdownHandler.sendEmptyMessageDelayed(seconds-1, 1000);
					
				} else {
					//结束计时
					resendButton.setClickable(true);
					resendButton.setText("重新获取");
					resendButton.setBackgroundResource(R.drawable.input_small_button_style);
				}
			}
		};
		
	
}
