/*
 * Confirms a credit card repayment made from another account and then tracks the transfer result.
 * onCreate copies the intent extras into fields, fills the views and builds queryHandler.
 * onStartConn requests the fee and SMS details, which starts the resend countdown and sets the
 * code hint. Submitting sends the remittance with the entered code. confirmCallback then stores
 * the trace ids, opens a non-cancellable query dialog and starts polling. queryCallback reposts
 * poll messages until a final status arrives, while countdownTask counts down inside the dialog;
 * whether queryDialog is showing decides if polls continue and if results are shown.
 */
package com.symetor.creditcar.other_repayment_ccb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.ViewUtil;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardOtherRepaymentCCBConfirmActivity extends CcbBaseAct implements View.OnClickListener{
    	/**
    	 * Payer and payee values copied from the launching intent in onCreate and passed unchanged
    	 * to the service requests.
    	 */
    	private String payAccNo;
		private String payAccName;
		private String payAccOpenBank;
		private String payAccOpenBankNo;
		private String payAccType;
		private String repayAccNo;
		private String repayAccName;
		private String repayAmount;
		private String repayAccBranchCode;
		private String accBranchCode;
		private String custNo;
		private String repayModeOfPayment;
		private String repayOpenBankName;
		private TextView payAccNoView;
		private TextView payAccNameView;
		private TextView payAccOpenBankView;
		private TextView repayAccNoView;
		private TextView repayAccNameView;
		private TextView repayAmountView;
		private TextView feeView;
		/**
		 * Resend countdown length in seconds, kept as text from the fee response; it is parsed
		 * with Integer.parseInt, so non-numeric text throws.
		 */
		private String maxTime;
		private TextView smsTitleView;
		private MbsEditText checkCodeInput;
		private Button resendButton;
		private Button submitButton;
		private AlertDialog queryDialog;
		/**
		 * Seconds left in the query dialog, reset in showQueryDialog from the totalTime config
		 * value (default 60).
		 */
		private int queryCountdown;
		/**
		 * Assigned in showQueryDialog; countdownTask writes to it, so the countdown must only be
		 * posted after the dialog is built.
		 */
		TextView dialogContentView;

		/**
		 * One service instance handles every request here and also supplies config values through
		 * readJsonInt.
		 */
		CashInstallmentApi cashService = new CashInstallmentApi();

		// 重发次数，超过3次时弹出"重新登录"对话框
		private int confirmStatus = 0;

		// 短信回显

		private int smsIndex = 0;
		private String smsToken = null;
		/**
		 * resentCount and smsFlowNo come from the fee reply; smsFlowNo is also sent with the final
		 * submission.
		 */
		private String resentCount = null;
		private String smsFlowNo = null;
		private String msgIndex = null;

		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // The extras must be read before initViews runs, because it writes them into the text
	        // views.
	        super.onCreate(savedInstanceState);
	        payAccNo=getIntent().getStringExtra("pay_acc_no");
	        payAccName=getIntent().getStringExtra("pay_acc_name");
	        payAccOpenBank=getIntent().getStringExtra("pay_acc_open_bank");
	        payAccOpenBankNo=getIntent().getStringExtra("pay_acc_open_bank_no");
	        payAccType=getIntent().getStringExtra("pay_acc_type");
	        repayAccNo=getIntent().getStringExtra("repay_acc_no");
	        repayAccName=getIntent().getStringExtra("repay_acc_name");
	        repayAmount=getIntent().getStringExtra("repay_amount");
	        repayAccBranchCode=getIntent().getStringExtra("repay_acc_bbranch_code");
	        accBranchCode=getIntent().getStringExtra("acc_branch_code");
	        custNo=getIntent().getStringExtra("cust_no");
	        repayModeOfPayment=getIntent().getStringExtra("repay_mode_of_payment");
	        repayOpenBankName=getIntent().getStringExtra("repay_open_bank_name");
	        // The layout has to be set before initTitle and initViews look up views by id.
	        setContentView(R.layout.refund_confirm_page);
	        initTitle();
	        initViews();


	    }

		@Override
		public void onStartConn()
		{
			 // The fee reply writes to feeView and smsTitleView, so it relies on the views bound
			 // in initViews.
			 requestFeeInfo();
		}

		@Override
		protected void onDestroy() {
			// Pending countdown ticks, resend ticks and polls are cleared so none touch views
			// after destroy. The dialog belongs to MainActivity, so it is dismissed explicitly.
			handler.removeCallbacks(countdownTask);
			resendHandler.removeCallbacksAndMessages(null);
			if (queryHandler != null) {
				queryHandler.removeCallbacksAndMessages(null);
			}
			if (queryDialog != null && queryDialog.isShowing()) {
				queryDialog.dismiss();
			}
			super.onDestroy();
		}

		// 发送请求，获取短信手续费信息
		private void requestFeeInfo() {
			EbsBaseHandler feeCallback = new EbsBaseHandler() {
				protected void handleRightJson(JSONObject json_result) throws JSONException {
					if (json_result == null)
						return;

					// Replies carry a response array whose first element holds status and result;
					// a missing key makes getJSONArray or getJSONObject throw JSONException.
					JSONObject responsesJson = json_result.getJSONArray("response").getJSONObject(0);
					JSONObject result = responsesJson.getJSONObject("result");
					String status = responsesJson.getString("status");
					// Status "01" fills the fee, stores the SMS ids, starts the countdown and sets
					// the hint. Any other status calls doAfter200(false).
					if ("01".equals(status)) {
						feeView.setText(AppHelper.formatMoney(result.optString("fee"))+"元");
						smsFlowNo=result.optString("smsFlowNo");
						msgIndex=result.optString("msgindex");
						resentCount=result.getString("resentcount");
						smsTitleView.setText(result.getString("smsTitle"));
						maxTime=result.getString("maxTime");
						if (maxTime!=null && !"".equals(maxTime)) {
							// The countdown runs on message codes: "60" sends 60, which shows 60
							// and posts 59 one second later, and so on down to 0. The message
							// after 0 is -1, which re-enables the button.
							resendHandler.sendEmptyMessage(Integer.parseInt(maxTime));
						}
						// 更新短信填写提示
						smsIndex = Integer.parseInt(msgIndex);
						updateSmsCodeHint(smsIndex);
						doAfter200(true);

					} else {
						doAfter200(false);
					}

				}
			};

			// The fee and SMS details come from submitPayeeTransfer; its reply goes to feeCallback
			// above.
			cashService.submitPayeeTransfer(this, payAccNo, repayAccNo, repayAccName, repayAmount, accBranchCode, feeCallback);
		}

		private void initViews( ) {

				TextAlignHelper.alignTextViews(this);

	        	submitButton=(Button)findViewById(R.id.refund_commit_button);
	    		submitButton.setOnClickListener(this);
	    		payAccNoView =(TextView)findViewById(R.id.refund_pay_account_id_value_view);
	    		// Account numbers are shown masked; the raw values stay in the fields for the
	    		// requests.
	    		payAccNoView.setText(AppHelper.maskMiddleDigits(payAccNo));
	    		payAccNameView=(TextView)findViewById( R.id.refund_pay_account_name_value_view);
	    		payAccNameView.setText(payAccName);
	    		payAccOpenBankView=(TextView)findViewById(
	    				R.id.refund_pay_account_open_branch_name_value_view);
	    		payAccOpenBankView.setText(payAccOpenBank);
	    		repayAccNoView=(TextView)findViewById(R.id.refund_account_id_value_view);
	    		repayAccNoView.setText(AppHelper.maskMiddleDigits(repayAccNo));
	    		repayAccNameView =(TextView)findViewById(R.id.refund_account_name_value_view);
	    		repayAccNameView.setText(repayAccName);
	    		repayAmountView=(TextView)findViewById(R.id.refund_value_view);
	    		// The amount is normalised first, so ".5" is shown as the formatted "0.5" plus the
	    		// currency suffix.
	    		repayAmountView.setText(AppHelper.formatMoney(fixLeadingDot(repayAmount))+"元");
	    		feeView=(TextView)findViewById(R.id.refund_fee_value_view);

				smsTitleView = (TextView) findViewById(R.id.tv_checkcode_info);
				checkCodeInput = (MbsEditText) findViewById(R.id.et_checkcode);

				ViewUtil.bindViews(findViewById(R.id.more_area), smsTitleView);

	    		resendButton = (Button) findViewById(R.id.refund_resend);
				resendButton.setOnClickListener(this);

				// 查询对话框仍在显示时继续查询转账结果，否则提示失败
				queryHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
							// Message 291 is posted by queryCallback. While the dialog is up, it
							// reruns the same query with the stored transactionSn and traceId.
							case 291:
								if(queryDialog!=null&&queryDialog.isShowing()){
									cashService.submitRefund(CreditCardOtherRepaymentCCBConfirmActivity.this, transactionSn, custNo, traceId, payAccNo, repayAccNo,
											repayAmount, queryCallback);
								}else {
									showErrorMessage("转账失败，请重新再试");
								}
								break;
							default:
								break;
						}
					}
				};
		}

		// 确认交易返回的流水号，用于查询转账结果
		String traceId = null;
		String transactionSn = null;
		/**
		 * Handles the reply to submitPayment.
		 */
		EbsBaseHandler confirmCallback = new EbsBaseHandler() {
			protected void handleRightJson(JSONObject json_result) throws JSONException {
				if (json_result == null)
					return;
				JSONObject responsesJson = json_result.getJSONArray("response").getJSONObject(0);
				JSONObject result = responsesJson.getJSONObject("result");
				String status = responsesJson.getString("status");
				if ("01".equals(status)) {
					// getString throws if the key is absent. An empty trace id returns without
					// showing the dialog or polling.
					if (AppHelper.isNullOrEmpty(result.getString("SYS_EVT_TRACE_ID"))) {
						return;
					}
					if (!result.isNull("SYS_EVT_TRACE_ID")) {
						traceId = result.getString("SYS_EVT_TRACE_ID");

					}
					if (!result.isNull("transaction_sn")) {
						transactionSn = result.getString("transaction_sn");
					}

					// The counter is reset so that each confirmation starts with the short poll
					// delay.
					queryCount = 0;
					showQueryDialog();
					cashService.submitRefund(CreditCardOtherRepaymentCCBConfirmActivity.this, transactionSn, custNo, traceId, payAccNo, repayAccNo, repayAmount, queryCallback);

				} else {
					// Non-success replies whose text has no "errCode" are ignored; the rest go to
					// the default error handling.
					if (!json_result.toString().contains("errCode")) {
						return;
					}
					super.handleDefaultErr(json_result);

				}

			};
		};


		/**
		 * Handles each poll reply; every non-null reply increments queryCount.
		 */
		EbsBaseHandler queryCallback = new EbsBaseHandler() {
			protected void handleRightJson(JSONObject json_result) throws JSONException {
				if (json_result == null)
					return;
				queryCount++;
				JSONObject responsesJson = json_result.getJSONArray("response").getJSONObject(0);
				JSONObject result = responsesJson.getJSONObject("result");
				String status = responsesJson.getString("status");
				if ("01".equals(status)) {
					if (AppHelper.isNullOrEmpty(result.getString("Rmt_StCd")))
						showErrorMessage("还款失败，请重新再试");

					else {
						String rmtStatusCode = result.getString("Rmt_StCd");
						// ZF01 keeps polling. With the defaults times=3, delayTime=1 and
						// overDelayTime=10, replies 1 to 3 repoll after 1 s and reply 4 onward
						// after 10 s, until the 60 s countdown ends it.
						if (rmtStatusCode == null || rmtStatusCode.equals("ZF01")) {

								if (queryCount > cashService.readJsonInt("zijinguiji_query_transfer", "times",3)) {
									queryHandler.sendEmptyMessageDelayed(291,cashService.readJsonInt("zijinguiji_query_transfer", "overDelayTime",10)*1000);
								} else
									queryHandler.sendEmptyMessageDelayed(291,cashService.readJsonInt("zijinguiji_query_transfer", "delayTime",1)*1000);
						} else {
							if (rmtStatusCode != null) {

								// ZF02 opens the success screen only while the dialog still shows,
								// so a late reply does not navigate. ZF03 and ZF05 share one
								// message and ZF04 has its own. Any other code posts nothing, so
								// polling stops.
								if (rmtStatusCode.equals("ZF02")){
									if (queryDialog!=null&&queryDialog.isShowing()){
									queryDialog.dismiss();
									Intent intent = new Intent(mContext,CreditCardOtherRepaymentCCBSuccessActivity.class);
									mContext.startActivity(intent);}
								}else if (rmtStatusCode.equals("ZF03"))
									showErrorMessage("还信用卡失败");
								else if (rmtStatusCode.equals("ZF04"))
									showErrorMessage("您的还款失败，转账资金最迟下个工作日退回转出账户");
								else if (rmtStatusCode.equals("ZF05"))
									showErrorMessage("还信用卡失败");
							}

						}
					}

				} else {
					if (!json_result.toString().contains("errCode")) {
						return;
					}
					// The dialog is dismissed first so the default error is not hidden behind it.
					if (queryDialog != null && queryDialog.isShowing()) {
						queryDialog.dismiss();
					}
					super.handleDefaultErr(json_result);
				}

			};
		};

		/**
		 * A no-argument Handler uses the looper of the thread that creates it; here that is the
		 * activity's construction thread.
		 */
		Handler handler = new Handler();

		/**
		 * Ticks once per second. With 60 it shows 59 after 1 s and reaches 0 after 60 s, then
		 * calls showErrorMessage, which dismisses the dialog. Later 291 messages and ZF02 replies
		 * then find it hidden.
		 */
		Runnable countdownTask = new Runnable() {
			public void run() {
				queryCountdown--;
				dialogContentView.setText("正在查询交易处理结果，请耐心等候..." + queryCountdown);
				if (queryCountdown > 0) {
					handler.postDelayed(this, 1000);
				} else {
					showErrorMessage("还款失败，请重新再试");
				}
			}

		};

		/**
		 * Number of poll replies since the last confirmation; it selects the short or long repoll
		 * delay.
		 */
		private int queryCount = 0;

		private Handler queryHandler = null;

		    /**
		     * 设置标题
		     */
		    private void initTitle()
		    {
		        super.useDefaultTitle(RequestHelper.getString2(R.string.pay_up_card), false, true);
		    }


		/**
		 * When retValue is "0", the hint is refreshed with smsIndex, which onClick has already
		 * incremented.
		 */
		private EbsBaseHandler resendCallback = new EbsBaseHandler() {

				@Override
				protected void handleRightJson(JSONObject json_result) throws JSONException {
					if (!json_result.toString().contains("errCode")) {
						// 获取成功
						JSONArray jsonObject = json_result.getJSONArray("response");
						JSONObject jsonObject2 = (JSONObject) jsonObject.get(0);
						JSONObject result = jsonObject2.getJSONObject("result");
						String retValue = result.getString("retValue");
						if ("0".equals(retValue)) {
							updateSmsCodeHint(smsIndex);
							Logger.debug("---------------------------->>>重发短信成功");
						}
					} else {
						super.handleDefaultErr(json_result);
					}
				}
			};

			/**
			 * msg.what is the number of seconds left. Values of 0 or more grey out the button and
			 * post what-1 after one second; a negative value makes it clickable again.
			 */
			private Handler resendHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int value = msg.what;
					if (value >= 0) { // 倒计时操作
						resendButton.setClickable(false);
						resendButton.setText("重新获取(" + value + ")");
						resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray); // 灰色
						resendHandler.sendEmptyMessageDelayed(value - 1, 1000);
					} else { // 重发可用
						resendButton.setClickable(true);
						resendButton.setText("重新获取");
						resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_style);
					}
				}
			};

			/**
			 * ".5" becomes "0.5" and any other input is returned unchanged; null input throws on
			 * startsWith.
			 */
			private String fixLeadingDot(String inputAmount) {
				if (inputAmount.startsWith(".")) { // 以小数点开头的要在前边补一个0
					inputAmount = "0" + inputAmount;
				}
				return inputAmount;
			}
	    /**
	     * (非 Javadoc) <p>标题: onClick</p> <p>描述: 控件点击事件处理接口 </p>
	     * @param v
	     * @see android.view.View.OnClickListener#onClick(android.view.View)
	     */
	    @Override
	    public void onClick(View v)
	    {
	        switch (v.getId())
	        {
	            case R.id.refund_commit_button:
					// The submission only goes out when the code field passes its own validation;
					// otherwise the field shows its error.
					if (!checkCodeInput.isInputValid()) {
						checkCodeInput.showInputError();
						return;
					}
					submitPayment();
	                break;
				case R.id.refund_resend:

					checkCodeInput.setText("");
					//重新获取倒计时
					if (maxTime!=null && !"".equals(maxTime)) {
						// A resend restarts the countdown one below maxTime; for example, 60
						// displays 59 first.
						resendHandler.sendEmptyMessage(Integer.parseInt(maxTime)-1);
					}
					// 重新获取（超过三次重发则弹出"重新登录"对话框）
					if (confirmStatus > 3) {
						DialogUtil.showCustomDialog(CcbApplication.jsonResults().mainActivity, false, null,
								getResources().getDrawable(R.drawable.warning), getString(R.string.net_error),
								getString(R.string.login_re), new DialogUtil.DialogButtonListener() {

									@Override
									public void onDialogButtonClicked(Dialog dlg) {
										dlg.dismiss();
										// The confirm button marks the session logged out; the
										// cancel button closes this activity.
										CcbApplication.jsonResults().setLoggedIn(false);
									}
								}, getString(R.string.cancel), new DialogUtil.DialogButtonListener() {

									@Override
									public void onDialogButtonClicked(Dialog dlg) {
										dlg.dismiss();
										finish(null);
									}
								});
						return;
					}

					confirmStatus++;
					// Both counters rise before the request, so the refreshed hint names the new
					// SMS index.
					smsIndex++;
					// 重新获取
					cashService.requestSmsCode(this, smsFlowNo, smsIndex + "", smsToken, resentCount, null,
							CcbApplication.jsonResults().getCustomerId(), CcbApplication.jsonResults().getMobileNo(),
							resendCallback);
					break;

	            default:
	                break;
	        }
	    }



	    public void showQueryDialog(){

			// The dialog is attached to the MainActivity instance, and it is made non-cancellable
			// so back cannot dismiss it during polling.
			queryDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
			queryDialog.show();
			queryDialog.setCancelable(false);

			queryDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			LinearLayout.LayoutParams mbsdlg_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mbsdlg_layout.gravity = Gravity.CENTER_HORIZONTAL;
			View mbsdlg_view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.mbs_comm_dlg, null);
			queryDialog.getWindow().setContentView(mbsdlg_view, mbsdlg_layout);

			TextView dlg_tv_title = (TextView) mbsdlg_view.findViewById(R.id.tv_dlg_title);
			// Title, both buttons and the middle part are hidden, leaving only the icon and the
			// countdown text.
			dlg_tv_title.setVisibility(View.GONE);
			Button dlg_left_btn = (Button) mbsdlg_view.findViewById(R.id.dlg_left_btn);

			dlg_left_btn.setVisibility(View.GONE);
			View dlg_midpart_view = mbsdlg_view.findViewById(R.id.mid_part);
			dlg_midpart_view.setVisibility(View.GONE);
			Button dlg_right_btn = (Button) mbsdlg_view.findViewById(R.id.dlb_right_btn);

			dlg_right_btn.setVisibility(View.GONE);

			ImageView dlg_img = (ImageView) mbsdlg_view.findViewById(R.id.content_img);

			dlg_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.warning));
	        dialogContentView = (TextView) mbsdlg_view.findViewById(R.id.tv_dlg_content);
			// Clearing earlier callbacks before posting keeps a repeated call from running two
			// countdowns at once.
			queryCountdown=cashService.readJsonInt("zijinguiji_query_transfer", "totalTime",60);
			dialogContentView.setText("正在查询交易处理结果，请耐心等候..." + queryCountdown);
			handler.removeCallbacks(countdownTask);
			handler.postDelayed(countdownTask, 1000);

		}

	    /**
	     * Acts only while the query dialog shows: it dismisses the dialog, then shows a warning
	     * unless the message is the literal text "null". When the dialog is hidden, nothing is
	     * displayed.
	     */
	    public void showErrorMessage(String errMessage){
	    	if (queryDialog!=null&&queryDialog.isShowing()){
	    	queryDialog.dismiss();
	    	if (!errMessage.equals("null")){
		    	showWarningDialog(null,errMessage,getResources().getDrawable(R.drawable.warning));}
	    	}
	    }

		private void submitPayment( ) {

			// Sends the entered code and smsFlowNo with the account data plus fixed literal flags;
			// the reply goes to confirmCallback.
			cashService.submitRemittance(this, custNo ,payAccName,payAccNo, payAccOpenBankNo,payAccOpenBank,repayAccBranchCode
						,repayOpenBankName,repayAccNo,repayAccName,repayAmount,"0",checkCodeInput.getText().toString(),smsFlowNo,"1",repayModeOfPayment,"1","附言",confirmCallback);
		}

	    //弹出没有验证码方式的弹窗的公用方法
		private void showWarningDialog(String title, String message, Drawable icon) {
	    	// A single OK button that only dismisses the dialog.
	    	DialogUtil.showCustomDialog(MainActivity.getInstance(), false, title, icon, message, null, null, "确定", new DialogUtil.DialogButtonListener() {
				public void onDialogButtonClicked(Dialog dlg) {
					dlg.dismiss();
				}
			});
	    }



		// 显示对应短信的序号
		private void updateSmsCodeHint(int msgIndex) {
			// Pads to two digits: 3 gives "03", and 12 stays "12".
			String temp = "0";
			if (msgIndex > 9) {
				temp = "";
			}
			temp += msgIndex;
			checkCodeInput.setHint("请输入序号为" + temp + "的验证码");
		}
	  
}
