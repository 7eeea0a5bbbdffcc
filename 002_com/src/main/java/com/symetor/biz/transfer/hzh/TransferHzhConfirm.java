/*
 * Confirmation page for a demand-to-demand transfer: onCreate reads the ParceableMap passed under
 * "extra"/"data_to_send", initViews wires the widgets, and the framework's onStartConn sends
 * NH0002. Its reply is merged into transferData, decides between ADS and SMS verification, fills
 * the summary views and starts the resend countdown. The confirm button saves the chosen safeType
 * to the "transfer_verify" preferences, adds the code and branch to transferData and hands it to
 * TransferHzhSucc, which sends nothing here. Resending a code (NP0008) and loading the fee text
 * (NP0017) each reuse their own RequestInfo field and callback, and safeType, msgIndex, retryCount
 * and timeInterval are shared between these callbacks and the click handlers.
 */
package com.symetor.biz.transfer.hzh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.creditcar.CreditCardRMBRepaymentActivity;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活期转活期确认页面
 */
public class TransferHzhConfirm extends CcbBaseAct {
	
	private Button btnConfirm;// 确定按钮
	private Button btnResend;// 重新获取按钮
	private MbsEditText codeInput;// 验证码输入框
	
	private TextView accNoText;// 出账账号
	private TextView inAccNoText;// 收款人账号
	private TextView inAccNameText;// 收款人姓名
	private TextView inAccBranchText;// 收款人开户行
	private TextView amountText;// 交易金额
	private TextView curDescText;// 币种
	private TextView feeText;// 手续费
	private TextView tipText;// 验证码提示
	
	/**
	 * Starts with confirm disabled and bound to codeInput; showAdsVerification unbinds it and
	 * enables confirm, and showSmsVerification restores the binding.
	 */
	private ButtonValidationBinder viewController; 
	private ParceableMap transferData;// 传递过来的数据
	private String feeDescription;// 手续费描述
	/**
	 * Seconds between code requests, taken from secCodeTimeInterval in the NH0002 reply; null or
	 * empty means no countdown is started.
	 */
	private String timeInterval;// 验证码时间间隔

	/**
	 * Null until NH0002 answers; afterwards "ADS", "SMS" or whatever the reply sent, and the radio
	 * group or the saved preference can change it for "MYD" users.
	 */
	private String safeType;// 验证方式
	/**
	 * Parsed from secCodeNo in the NH0002 reply, incremented before each resend and sent as
	 * msgIndex in NP0008.
	 */
	private int msgIndex = 0;// 手机验证码位置
	/**
	 * Resends allowed before the limit dialog: clicks one to four raise it to 1..4 and send
	 * NP0008, and the fifth click, seeing 4 > 3, shows the dialog instead.
	 */
	private int retryCount = 0;// 重新获取验证码的次数
	
	// 重新获取验证码的倒计时
	private Handler countdownHandler = new Handler() { 
		// msg.what is the number of seconds left. Each value of 0 or more disables the button,
		// shows the count and posts the value minus one after a second, and -1 restores the
		// button. For example, a start value of 60 shows 60 down to 0 over about 61 seconds.
		public void handleMessage(Message msg) {
			int sendMsg = msg.what;
			if (sendMsg >= 0) {
				btnResend.setClickable(false); 
				btnResend.setText("重新获取("+ sendMsg +")");
				btnResend.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				countdownHandler.sendEmptyMessageDelayed(sendMsg-1, 1000);
			} else {
				btnResend.setClickable(true);
				btnResend.setText("重新获取");
				btnResend.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops the pending countdown messages so the handler stops updating the resend button
		// after the page is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private LinearLayout safeTypeLayout;
	private RadioGroup safeTypeGroup;
	/**
	 * Private "transfer_verify" preferences that remember the last confirmed safeType; they are
	 * read back only when NH0002 reports "MYD".
	 */
	private PrefsReader preferences;
	private PrefsEditor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle data = getIntent().getBundleExtra("extra");
		if (data != null) {
			transferData = data.getParcelable("data_to_send");
			if (transferData != null)
				Logger.info("传递过来的数据"+transferData.toString());
			else
				Logger.error("未传递过来的数据1");
		} else
			Logger.error("未传递过来的数据2");
		
		setContentView(R.layout.transfer_hzh_confirm);

		initViews();

		// The default title is set after setContentView and initViews, once the layout holding the
		// title bar exists.
		super.useDefaultTitle("活期转活期", false, true);
	}
	
	// -------------------初始化元素----
	private void initViews() {
		TextAlignHelper.init(this, true);
		
		codeInput = (MbsEditText)findViewById(R.id.et_code);
		accNoText = (TextView) findViewById(R.id.tv_acc_no);
		inAccNoText = (TextView) findViewById(R.id.tv_in_accno);
		inAccNameText = (TextView) findViewById(R.id.tv_in_accname);
		inAccBranchText = (TextView)findViewById(R.id.tv_in_accbranch);
		amountText = (TextView) findViewById(R.id.tv_amount);
		curDescText = (TextView) findViewById(R.id.tv_cur_desc);
		feeText = (TextView) findViewById(R.id.tv_fee);
		tipText = (TextView)findViewById(R.id.tv_tip);
		preferences = new PrefsReader(this, "transfer_verify", Context.MODE_PRIVATE);
		
		// “确定”按钮的点击事件
		btnConfirm = (Button) findViewById(com.symetor.common.R.id.btn_cfm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// safeType is saved before the code check, so a click rejected for an invalid code
				// still records the chosen method.
				prefsEditor = preferences.openEditor(); 
				prefsEditor.putString("safeType",safeType);
				prefsEditor.commit(); 
				
				// 短信验证码验证
				if (!"ADS".equals(safeType) && !codeInput.isInputValid()) {
					codeInput.showInvalidTip();
					return;
				}
				// 将验证码放入transferData
				String code = codeInput.getText().toString();
				// With ADS the code row is hidden and not validated, so secCode holds whatever
				// text the input has, normally empty.
				transferData.putValue("secCode", code);

				// 将收款人账户所在支行放到transferData
				String bbranchCode = transferData.getValue("bBranchCode");
				// The receiving branch is copied under accBbranch so the next page finds it under
				// that key as well as bBranchCode.
				transferData.putValue("accBbranch", bbranchCode);
				
				transferData.putValue("safeType", safeType);
				
				Intent intent = new Intent(mContext, TransferHzhSucc.class);
				Bundle data = new Bundle();
				data.putParcelable("data_to_send", transferData);
				intent.putExtra("extra", data);
				startActivity(intent);
			}
		});
		
		// 重新获取按钮的点击事件
		btnResend = (Button) findViewById(R.id.btn_resend);
		btnResend.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				codeInput.setText("");
				if (timeInterval != null && !"".equals(timeInterval)) {
					// A resend restarts the countdown one second shorter than the first one: for
					// an interval of 60 it counts 59 down to 0.
					countdownHandler.sendEmptyMessage(Integer.parseInt(timeInterval)-1);
				}
				// Past four resends the dialog offers exiting the whole business flow or, through
				// finish(null), closing only this page, and no further code is requested.
				if (retryCount > 3) {
					DialogUtil.showDialog(CcbApplication.jsonResults().mainActivity,  
							false,
							null,
							getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
							getString(R.string.confirmFaiCancelSms), 
							getString(R.string.myaccount_cancel),
							new DialogButtonListener(){
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									CcbApplication.jsonResults().exitBusiness(false);
								}
							}, 
							getString(R.string.confirmFaiRetry),
								new DialogButtonListener(){
									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
										finish(null);
									}
								});
				} else {
					retryCount++;
					// The index is raised before the request so NP0008 asks for the next code
					// number; the hint shows the new number only if the reply's retValue is "0".
					msgIndex = msgIndex + 1;
					// 请求验证码
					sendCodeRequest();
				}
			}
		});

		// "查看费用说明"按钮的点击事件
		findViewById(R.id.btn_change)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The fee text is requested from NP0017 only once; later clicks show the
						// cached feeDescription without a request.
						if (feeDescription == null) {
							// 初始化手续费
							sendFeeRequest();
						} else {
							showFeeDescription();
						}
					}
				});
		
		
		viewController = new ButtonValidationBinder();
		viewController.setButtonEnabled(btnConfirm, false);
		viewController.bindEditText(codeInput, btnConfirm);
		
		// 验证方式
		safeTypeLayout = (LinearLayout)findViewById(R.id.ll_verify_method);
		safeTypeGroup = (RadioGroup)findViewById(R.id.verify_method_group);
		// The group is shown only for "MYD" users, and safeTypeGroup.check in the NH0002 callback
		// also triggers this listener when the selection changes.
		safeTypeGroup.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (R.id.rb_rsa == checkedId) { 
							safeType = "ADS";
						    showAdsVerification();
						} else {
							safeType = "SMS";
							showSmsVerification();
						}
						
					}
				});
		
	}
	
	/**
	 * 更新验证码部分的提示语
	 */
	private void updateCodeHint(int index) {
		// Numbers below 10 are zero-padded to two digits: 5 gives "05", while 10 and 12 stay "10"
		// and "12".
		String indexString = "";
		if (index > 9)
			indexString = "" + index;
		else
			indexString = "0" + index;
		codeInput.setHint("请输入序号为" + indexString + "的验证码");
	}

	@Override
	public void onStartConn() {
		// The framework's connection hook always starts with the NH0002 confirmation; codes and
		// fees are requested only from button clicks.
		sendConfirmRequest();
	}

	/**
	 * 确定请求
	 */
	private void sendConfirmRequest() {
		confirmRequest.handler = confirmCallback;

		HashMap<String, String> map = new HashMap<String, String>();
		// "message" is always sent empty, and the other fields come from transferData as the
		// previous page passed them.
		map.put("txCode", "NH0002");
		map.put("message", "");
		map.put("accName", transferData.getValue("accName"));
		map.put("accNo", transferData.getValue("accNo"));
		map.put("bBranchCode", transferData.getValue("bBranchCode"));
		map.put("selSubAccMsg", transferData.getValue("selSubAccMsg"));
		map.put("curFlag", transferData.getValue("curFlag"));
		map.put("amount", transferData.getValue("amount"));
		map.put("inAccNo", transferData.getValue("inAccNo"));
		map.put("inName", transferData.getValue("inName"));
		map.put("accType", transferData.getValue("accType"));
		map.put("branchID", transferData.getValue("branchID"));
		

		confirmRequest.body = map;

		RequestQueue.getInstance().submit(confirmRequest);
	}
	
	private RequestInfo confirmRequest = new RequestInfo();

	/**
	 * 确定交易回调
	 */
	private EbsBaseHandler confirmCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.info("handleNH0002,"+json.toString());
			// Any occurrence of the text "errCode" in the reply marks it as an error, wherever it
			// appears.
			boolean containsError = json.toString().contains("errCode");

			if (containsError) {
				// 处理返回失败逻辑
				String strErrorjson = CommonParam.getParamValue("TransferError2Credit");
				String strErrorCode = null, strErrorMsg = null;
				//according to the code param to handler the error
				if(strErrorjson != null && !"".equals(strErrorjson))
				{
					JSONObject jObject = new JSONObject(strErrorjson);
					JSONObject jObjectResult = jObject.getJSONObject("result");
					strErrorCode = jObjectResult.getString("errCode");
					strErrorMsg = jObjectResult.getString("errMsg");
				}
				StringBuilder sb = new StringBuilder();
				
				JSONArray array = json.getJSONArray("response");
				int length = array.length();
				JSONObject err = null;
				// The first response entry with status "00" is taken as the error; if none has it,
				// an IllegalStateException is thrown.
				for (int i = 0; i < length; i++) {
					// status为00是即不成功
					JSONObject temJson = array.getJSONObject(i);
					if ("00".equals(temJson.getString("status"))) {
						err = temJson;
						break;
					}
				}
				if (err == null) {
					throw new IllegalStateException("BaseHandler::handleDefaultErr，无error节点");
				}
				JSONObject result = err.getJSONObject("result");
				String strCurErrCode = result.getString("errCode");
				// When the reply's errCode equals the configured one, the dialog shows
				// "errCode\nerrMsg" with a cancel button and a repay button that opens
				// CreditCardRMBRepaymentActivity.
				if(strErrorCode != null && strErrorMsg != null && strCurErrCode.equals(strErrorCode)){
					
					sb.append(strErrorCode).append("\n" + strErrorMsg);
					final Context ctx = confirmRequest.context;
					DialogUtil.showOwnedDialog(ctx, 
							ctx,
							false,
							null,
							ctx.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
							sb.toString(),
							"取消", 
							new DialogButtonListener() 
							{
								@Override
								public void onDialogButtonClicked(Dialog dialog) 
								{
									dialog.dismiss();
									
								}
							},
							"立即还款", 
							new DialogButtonListener() 
							{
								@Override
								public void onDialogButtonClicked(Dialog dialog) 
								{
									dialog.dismiss();
	            	    			Intent intent = new Intent(ctx, CreditCardRMBRepaymentActivity.class);
	            	    			TransferHzhConfirm.this.startActivity(intent);
								}
							});
					
				} else {
					handleDefaultErr(json);
				}
				// Both error branches report failure right after the dialog or default error is
				// shown, without waiting for the user.
				doAfter200(false);
			} else {
				// 取出对应的json
				JSONArray array = json.getJSONArray("response");

				// Every key in the NH0002 result is copied into transferData as a string,
				// overwriting any same-named value passed in.
				JSONObject node = CommonUtils.findTransactionJson("NH0002",
						null, array);
				JSONObject result = node.getJSONObject("result");

				Iterator<String> iter = result.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					transferData.putValue(key, result.getString(key));
				}
				
				// 设置验证方式
				safeType = transferData.getValue("safeType");
				// A "MYD" user gets the method selector and the method last saved in preferences,
				// defaulting to ADS. Any value other than ADS or SMS leaves the initial state,
				// with confirm disabled until a valid code is typed.
				if("MYD".equals(safeType)){//如果是安全工具用户,先显示RSA验证方式
					safeTypeLayout.setVisibility(View.VISIBLE);
					safeType =  preferences.getString("safeType", "ADS");
				}
				if("ADS".equals(safeType)){//RSA验证方式 
					if(safeTypeLayout.getVisibility()==View.VISIBLE){
						safeTypeGroup.check(R.id.rb_rsa);
					}
					showAdsVerification();
				}else if("SMS".equals(safeType)){//短信验证方式 
					if(safeTypeLayout.getVisibility()==View.VISIBLE){
						safeTypeGroup.check(R.id.rb_sms);
					}
					showSmsVerification();

				}
				// 把流程号放到smsFlowNo上
				transferData.putValue("smsFlowNo", transferData.getValue("secFlow"));
				transferData.putValue("msgIndex", transferData.getValue("secCodeNo"));
				// 记录消息序号
				try {
					// A missing or non-numeric secCodeNo makes parseInt throw; the exception is
					// logged and msgIndex keeps its previous value.
					String index = transferData.getValue("msgIndex");
					msgIndex = Integer.parseInt(index);
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				// 更新验证码序号
				updateCodeHint(msgIndex);

				// 更新界面----加星号
				accNoText.setText(AppHelper.maskMiddleDigits(transferData.getValue("accNo")));
				// Adds a space after each group of four digits unless the group ends the string:
				// "6222021234567890" becomes "6222 0212 3456 7890". The amount shown below comes
				// from the reply's "money" key.
				inAccNoText.setText(transferData.getValue("inAccNo")
						.replaceAll("\\d{4}(?!$)", "$0 "));// 每四位数字加空格
				inAccNameText.setText(transferData.getValue("inAccName"));
				inAccBranchText.setText(transferData.getValue("inAccBranchDesc"));
				amountText.setText(AppHelper.formatMoney(transferData.getValue("money")));
				curDescText.setText(transferData.getValue("subCurDes"));
				feeText.setText(transferData.getValue("fee"));
				tipText.setText(transferData.getValue("secCodeTip"));
				// 更新验证码时间间隔
				timeInterval = transferData.getValue("secCodeTimeInterval");
				if(timeInterval!=null && !"".equals(timeInterval)) {
					// The first countdown starts at the full interval, while a resend starts one
					// second lower.
					countdownHandler.sendEmptyMessage(Integer.parseInt(timeInterval));
				}
				
				// 如果result节点含有returnValue节点，表明这笔交易重复，“0”代表不重复，“1”代表重复
				if (result.has("returnValue")
						&& "1".equals(result.getString("returnValue"))) {
					String repeatMsg = result.getString("repeatStr");
					final Context ctx = confirmRequest.context;
					DialogUtil.showDialog(ctx,
							false,
							null,
							CcbApplication.jsonResults().mainActivity.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
							repeatMsg,
							"取消",
							new DialogButtonListener() 
							{
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									doAfter200(false);
								}
							},
							"继续转账",
							new DialogButtonListener() 
							{
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									doAfter200(true);
								}
							});
				} else {
					doAfter200(true);
				}
			}
		}
	};
	
	private RequestInfo codeRequest = new RequestInfo();

	/**
	 * 重新发短信的请求
	 */
	private void sendCodeRequest() {
		codeRequest.handler = codeCallback;
		codeRequest.showDialog = false;//不显示加载动画
		codeRequest.parserClass = CommonOperation.class.getName();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NP0008");
		// 短信流程号（在确定交易返回中得到）
		map.put("smsFlowNo", transferData.getValue("smsFlowNo"));
		// 短信下标
		map.put("msgIndex", "" + msgIndex);
		map.put("branchCode", transferData.getValue("accBranchCode"));
		map.put("num", transferData.getValue("num"));
		// 时间戳
		map.put("timeStr", transferData.getValue("time"));

		codeRequest.body = map;
		RequestQueue.getInstance().submit(codeRequest);
	}

	/**
	 * 重新发短信验证码的回调
	 */
	private EbsBaseHandler codeCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// As with NH0002, errors are found by the text "errCode" anywhere in the reply.
			boolean containsError = json.toString().contains(
					"errCode");
			if (containsError) {
				// 处理返回失败逻辑
				handleDefaultErr(json);
			} else {
				JSONArray array = json.getJSONArray("response");
				// Assumes the first response entry holds the NP0008 result. A retValue other than
				// "0" leaves the old hint while msgIndex has already moved on.
				JSONObject out = (JSONObject) array.get(0);
				JSONObject result = out.getJSONObject("result");
				String resultString = result.getString("retValue");
				if ("0".equals(resultString)) {
					updateCodeHint(msgIndex);//更新提示语中的序号
				}
			}
		}
	};

	private RequestInfo feeRequest = new RequestInfo();

	/**
	 * 向服务器请求手续费
	 */
	private void sendFeeRequest() {
		feeRequest.handler = feeCallback;
		feeRequest.parserClass = CommonOperation.class.getName();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("txCode", "NP0017");

		feeRequest.body = map;
		RequestQueue.getInstance().submit(feeRequest);
	}

	/**
	 * 手续费回调
	 */
	private EbsBaseHandler feeCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// This reply counts as an error only if its text contains "errMessage".
			boolean containsError = json.toString().contains(
					"errMessage");
			if (containsError) {
				handleDefaultErr(json);
			} else {
				// 取出json
				JSONArray array = json.getJSONArray("response");
				JSONObject out = (JSONObject) array.get(0);
				JSONObject result = out.getJSONObject("result");

				// Cached so the fee button shows this text directly from then on.
				feeDescription = result.getString("content");
				showFeeDescription();
			}
		}
	};

	/**
	 * 显示手续费说明
	 */
	private void showFeeDescription() {
		// The dialog has a title and a single confirm button that only dismisses it.
		DialogUtil.showDialog(CcbApplication.jsonResults().mainActivity,false,"转账手续费说明",null,feeDescription,null, null, "确定", new DialogButtonListener() 
		{
			@Override
			public void onDialogButtonClicked(Dialog dialog) 
			{
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 安全工具验证的过程
	 */
	private void showAdsVerification(){
		viewController.unbindEditText(codeInput, btnConfirm);
		viewController.setButtonEnabled(btnConfirm, true);
		// For ADS the code row is hidden and confirm is enabled without any code input.
		findViewById(com.symetor.common.R.id.code).setVisibility(View.GONE);
		
	}
	
	/**
	 * 短信验证的过程
	 */
	private void showSmsVerification(){
		viewController.setButtonEnabled(btnConfirm, false);
		viewController.bindEditText(codeInput, btnConfirm);
		// For SMS the code row is shown again and confirm stays disabled until the bound input is
		// valid.
		findViewById(com.symetor.common.R.id.code).setVisibility(View.VISIBLE);
	}
}
