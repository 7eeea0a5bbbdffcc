/*
 * Activity for the confirmation step of a fast (urgent) interbank transfer. It reads the caller's
 * transfer fields from the "extra" bundle and, through the base-class onStartConn hook, asks the
 * server for the fee, verification settings and SMS details, then fills the views. Verification is
 * either an SMS code or "ADS"; the chosen mode decides whether the confirm button depends on the
 * code input. A Handler countdown holds back the resend button, and each resend reuses the
 * server's smsFlowNo with a higher msgIndex. On confirm, the server values are added to the same
 * ParceableMap and passed on to TransferFastSucc.
 */
package com.symetor.biz.transfer.fast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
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
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferFastConfirm extends CcbBaseAct {

	private TextView smsTitleView;
	private TextView inAccNoView;
	private TextView inNameView;
	private TextView accNoView;
	private TextView remarkView;
	private TextView bankNameView;
	private TextView amountView;
	private TextView feeView;
	private MbsEditText codeInput;

	private String accNo;
	private String accType;
	private String inAccNo;
	private String inAccName;
	private String accBranchCode;
	private String amount;
	/**
	 * Stays at "2" only when no transfer data arrives; otherwise onCreate overwrites it with the
	 * caller's value, which is sent back in the query.
	 */
	private String sLShowTip = "2";
	private String valFlag; // 验证方式标志

	private Button resendButton;
	private Button confirmButton;
	private String valCode;
	private ParceableMap transferData;
	private LinearLayout safeTypeLayout;

	private int resentCount = 0;

	private String safeType;
	private String fee;
	private RadioGroup safeTypeGroup;
	private ButtonValidationBinder viewHelper;
	private PrefsReader prefStore;
	private PrefsEditor safeStore;
	private String bankCode;
	/**
	 * Counts resend taps: the first four taps each send a request (0 becomes 4), and from the
	 * fifth tap on the limit dialog appears instead.
	 */
	private int retryCount = 0;
	private String bankName;
	private String remark;// 转账附言
	/**
	 * Sequence number of the SMS code, first taken from the query's msgindex and raised by one
	 * before each resend.
	 */
	private int msgIndex;// 序号
	/**
	 * Countdown length in seconds as text; null or empty means no countdown is started.
	 */
	private String maxTime;// 短信超时间隔
	private String cardNum = "";// 卡号
	/**
	 * Default kept until the query response supplies the server's value.
	 */
	private String curFlag = "01";
	private String accCash = "";// 现金账户标志
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the bundle or map is missing, every transfer field keeps its initializer, which is
		// null for most of them.
		Bundle getbundle = this.getIntent().getBundleExtra("extra");
		if (getbundle != null) {
			transferData = getbundle.getParcelable("data_to_send");
			if (transferData != null) {
				accNo = transferData.getValue("accNo");// 付款账号
				accType = transferData.getValue("accType");// 账户类型
				inAccNo = transferData.getValue("inAccNo");
				inAccName = transferData.getValue("inAccName");
				accBranchCode = transferData.getValue("accBranchCode");
				amount = transferData.getValue("amount");
				money = transferData.getValue("money");// 标准显示金额
				sLShowTip = transferData.getValue("sLShowTip");
				bankCode = transferData.getValue("bankCode");
				bankName = transferData.getValue("bankName");
				remark = transferData.getValue("fuyan");
				Logger.info("传递过来的数据" + transferData.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		// The content view must be set before bindViews, because every findViewById there depends
		// on it.
		setContentView(R.layout.fast_transfer_confirm);

		bindViews();

		useDefaultTitle("加急跨行转账", false, true);
	}

	private void bindViews() {
		TextAlignHelper.apply(this, true);
		smsTitleView = (TextView) findViewById(R.id.smsTitle);
		accNoView = (TextView) findViewById(R.id.accNo);
		inAccNoView = (TextView) findViewById(R.id.inAccNo);
		inNameView = (TextView) findViewById(R.id.inName);
		remarkView = (TextView) findViewById(R.id.remark);
		bankNameView = (TextView) findViewById(R.id.bankName);
		amountView = (TextView) findViewById(R.id.amount);
		feeView = (TextView) findViewById(R.id.fee);
		codeInput = (MbsEditText) findViewById(R.id.code_et);
		// Remembers the user's last verification choice; it is read back when the server lets the
		// user choose ("MYD").
		prefStore = new PrefsReader(TransferFastConfirm.this, "transfer_verify",
				Context.MODE_PRIVATE);
		confirmButton = (Button) findViewById(com.symetor.common.R.id.btn_cfm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only SMS mode blocks on an invalid code; in ADS mode the tap goes ahead even
				// with an empty input.
				if (!codeInput.isInputValid() && "SMS".equals(safeType)) {
					codeInput.showErrorTip();// 显示验证码错误提示
				} else {
					// Saves the current choice so a later "MYD" response preselects it.
					safeStore = prefStore.openEditor();
					safeStore.putString("safeType", safeType);
					safeStore.commit();
					valCode = codeInput.getText().toString();
					// Adds server-provided values to the caller's map so the next screen receives
					// all of them together; valCode can be empty in ADS mode.
					transferData.putValue("valFlag", valFlag);
					transferData.putValue("valCode", valCode);
					transferData.putValue("fee", fee);
					transferData.putValue("cardNum", cardNum);
					transferData.putValue("curFlag", curFlag);
					transferData.putValue("accCash", accCash);
					transferData.putValue("inName", inAccName);
					transferData.putValue("safeType", safeType);
					Intent intent = new Intent(mContext,
							TransferFastSucc.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("data_to_send", transferData);
					intent.putExtra("extra", bundle);
					startActivity(intent);
				}

			}
		});

		findViewById(R.id.btn_fee_instruction).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// feeDesc stays null until the first successful fee-description reply, so
						// later taps reuse the cached text.
						if (feeDesc == null) {
							requestFeeDesc();
						} else {
							showFeeDialog();
						}
					}
				});
		resendButton = (Button) findViewById(R.id.resend);
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				codeInput.setText("");
				// Restarts the countdown one below the full length (maxTime "60" first shows 59).
				// This runs before the retry check, so it also runs when the limit dialog appears.
				if (maxTime != null && !"".equals(maxTime)) {
					int maxInt = Integer.parseInt(maxTime);
					resendHandler.sendEmptyMessage(maxInt - 1);
				}
				if (retryCount > 3) {
					DialogUtil.showDialogWithButtons(
							CcbApplication.getInstance().currentActivity,
							false, null,
							getResources().getDrawable(
									com.symetor.android.mif.R.drawable.warning),
							getString(R.string.need_retry),
							getString(R.string.ok),
							new DialogUtil.DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(
										Dialog dialog) {
									// The first button only dismisses the dialog and clears the
									// application lock flag; the second finishes this screen.
									dialog.dismiss();
									CcbApplication.getInstance()
											.setAppLocked(false);
								}
							},
							getString(R.string.continue_transfer),
							new DialogUtil.DialogButtonListener() {
								public void onDialogButtonClicked(
										Dialog dialog) {
									dialog.dismiss();
									finish(null);

								}
							});
				} else {
					// Both counters rise before the request, so the request carries the new index
					// and the hint can show it on success.
					retryCount++;
					msgIndex++;
					requestResendSms(); // 重新获取验证码
				}
			}
		});

		// Confirm starts disabled and tied to the code input's validity until a mode is applied by
		// the query reply.
		viewHelper = new ButtonValidationBinder();
		viewHelper.setButtonEnabled(confirmButton, false);
		viewHelper.bindEditText(codeInput, confirmButton);

		try {
			// The parameter holds JSON; a non-empty confirm_page text replaces the cfm_tip text. A
			// missing key or bad JSON throws JSONException, which is logged and leaves the
			// layout's default tip.
			String XYCXSTATE = CommonParam.getParamValue("fast_bank_transfer_tips");
            if(XYCXSTATE!=null&&!"".equals(XYCXSTATE)){
            	JSONObject	 json = new JSONObject(XYCXSTATE);
            	 String confirm_page = 
 			            json.getJSONObject("fast_transfer_tips")
 			            .getString("confirm_page");
            	 if(!"".equals(confirm_page))
            		 ((TextView)findViewById(R.id.cfm_tip)).setText(confirm_page);
            }
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		
		
		// 让用户选择安全证书类型
		safeTypeLayout = (LinearLayout) findViewById(R.id.linearlayout_uk);
		safeTypeGroup = ((RadioGroup) findViewById(R.id.radiogroup_uk));
		
		safeTypeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Any id other than radio_ads selects SMS, including -1, which RadioGroup
						// reports when the check is cleared.
						if (R.id.radio_ads == checkedId) {
							safeType = "ADS";

							showAdsMode();
						} else {
							safeType = "SMS";

							showSmsMode();
						}
					}
				});
	}

	/**
	 * Reused for every confirmation query; requestConfirmInfo overwrites its handler and body each
	 * time.
	 */
	private RequestInfo queryRequest = new RequestInfo();

	private EbsBaseHandler queryCallback = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject data) throws JSONException {
			// Passed to doAfter200: false for an error reply, true otherwise unless a
			// repeat-payment dialog takes over.
			boolean dotx = true;

			// An error is detected by the text "errCode" appearing anywhere in the serialized
			// reply, values included.
			if (data.toString().contains("errCode")) {
				handleDefaultErr(data);
				dotx = false;
			} else {
				// Success replies nest the payload as response[0].result.
				JSONArray resultArray = data.getJSONArray("response");
				JSONObject dataJson = (JSONObject) resultArray.get(0);
				JSONObject resultJson = dataJson.getJSONObject("result");

				fee = resultJson.getString("fee");
				valFlag = resultJson.getString("valFlag");
				accCash = resultJson.getString("accCash");
				curFlag = resultJson.getString("curFlag");
				cardNum =  resultJson.getString("cardNum");

				accNoView.setText(AppHelper.maskMiddleDigits(accNo));
				inAccNoView.setText(inAccNo);
				inNameView.setText(inAccName);
				String rmtPstcrpt = resultJson.getString("rmtPstcrpt");
				View r1 = findViewById(R.id.remark_unit);
				View r2 = findViewById(R.id.line2);
				// The remark row and its divider are hidden when the server's remark is empty or
				// null.
				if (AppHelper.isNullOrEmpty(rmtPstcrpt)) {
					r1.setVisibility(View.GONE);
					r2.setVisibility(View.GONE);
				} else {
					remarkView.setText(rmtPstcrpt);
				}

				bankNameView.setText(bankName);
				amountView.setText(AppHelper.formatMoney(money) + "元");
				feeView.setText(fee + "元");
				transferData.putValue("msgindex", resultJson.getString("msgindex"));
				// A parse failure is only logged; msgIndex then keeps its earlier value, which is
				// 0 at first.
				try {
					String resentcount = resultJson.getString("resentcount");

					resentCount = Integer.parseInt(resentcount);
					String msgIndexStr = transferData.getValue("msgindex");
					msgIndex = Integer.parseInt(msgIndexStr);
				} catch (Exception e) {
					Logger.error(e.toString());
				}

				// For example, msgIndex 3 gives the hint for sequence "03", and 12 gives "12".
				showSeqHint(msgIndex); // 显示验证码提示信息

				transferData.putValue("smsFlowNo",
						resultJson.getString("smsFlowNo"));
				String smsTitle = resultJson.getString("smsTitle");
				smsTitleView.setText(smsTitle);
				maxTime = resultJson.getString("maxTime");

				if (maxTime != null && !"".equals(maxTime)) {
					Logger.info("进入倒计时");
					// The first countdown starts at the full length; the handler then counts down
					// to 0.
					resendHandler.sendEmptyMessage(Integer.parseInt(maxTime));
				}

				safeType = resultJson.getString("safeType");
				// "MYD" shows the radio group and replaces safeType with the saved choice, "ADS"
				// when none is saved.
				if ("MYD".equals(safeType)) {
					safeTypeLayout.setVisibility(View.VISIBLE);
					safeType = prefStore.getString("safeType", "ADS");
				}

				if ("ADS".equals(safeType)) {
					// 显示ADS选择
					if (safeTypeLayout.getVisibility() == View.VISIBLE) {

						// check fires the listener only if the checked id changes, so the direct
						// mode call below also covers an unchanged check and a hidden group.
						safeTypeGroup.check(R.id.radio_ads);

					}

					showAdsMode();

				} else if ("SMS".equals(safeType)) {
					// 显示SMS选择
					if (safeTypeLayout.getVisibility() == View.VISIBLE) {
						safeTypeGroup.check(R.id.radio_sms);
					}

					// For any safeType other than ADS or SMS, neither mode is applied and confirm
					// keeps its state from bindViews.
					showSmsMode();
				}
				// Without isRepeatPayTip equal to "1", the flow goes straight on; otherwise the
				// dialog buttons decide what doAfter200 receives.
				if(!resultJson.has("isRepeatPayTip") || !"1".equals(resultJson.getString("isRepeatPayTip"))){
					dotx = true;
				}else{
					Logger.info("重复交易: 显示tip");
					String repeatTip = resultJson.getString("repeatTip");
					DialogUtil.DialogButtonListener back = new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							doAfter200(false);
						}
					}, go = new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							doAfter200(true);
						}
					};
					DialogUtil.showDialogWithButtons(
							queryRequest.context,
							false,
							null,
							CcbApplication
									.getInstance()
									.currentActivity
									.getResources()
									.getDrawable(
											com.symetor.android.mif.R.drawable.warning),
							repeatTip, "取消", back, "继续", go);
					// 由对话框按钮继续处理
					return;
				}
			}
			doAfter200(dotx);
		}
	};

	@Override
	public void onStartConn() {
		// The query reply fills the screen and sets fee, valFlag, safeType and the SMS fields.
		requestConfirmInfo();
	}

	/**
	 * 请求查询转账信息
	 */
	private void requestConfirmInfo() {
		queryRequest.handler = queryCallback;
		queryRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, String> paramList = new HashMap<String, String>();
		paramList.put("txCode", "NT0506");
		paramList.put("accNo", accNo);
		paramList.put("accType", accType);
		paramList.put("inAccNo", inAccNo);
		paramList.put("inAccName", inAccName);
		paramList.put("accBranchCode", accBranchCode);
		paramList.put("amount", amount);
		paramList.put("sLShowTip", sLShowTip);
		paramList.put("bankCode", bankCode);
		// The remark is sent as rmtPstcrpt, and the reply's rmtPstcrpt is what the remark view
		// shows.
		paramList.put("rmtPstcrpt", remark);
		queryRequest.body = paramList;
		RequestQueue.getInstance().submit((Object) queryRequest);
	}

	private void showSeqHint(int smsSeq) {
		// Pads single-digit numbers with a leading zero, giving at least two digits.
		String seq = null;
		if (smsSeq > 9) {
			seq = "" + smsSeq;
		} else {
			seq = "0" + smsSeq;
		}
		codeInput.setHint("请输入序号为" + seq + "的验证码");
	}

	/**
	 * 倒计时
	 */
	private Handler resendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the seconds left. Each value at or above 0 disables the button and
			// posts what-1 one second later, and -1 restores it. With 3, the button shows 3, 2, 1
			// and 0, then becomes clickable after about four seconds.
			int countDown = msg.what;
			if (countDown >= 0) {
				resendButton.setClickable(false);
				resendButton.setText("重新获取" + "(" + countDown
						+ ")");
				resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				resendHandler.sendEmptyMessageDelayed(countDown - 1, 1000);
			} else {
				resendButton.setClickable(true);
				resendButton.setText("重新获取");
				resendButton
						.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	private RequestInfo resendCallbackRequest = new RequestInfo();

	private EbsBaseHandler resendCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject data) throws JSONException {
			// Uses the same substring error check as the confirmation query.
			if (data.toString().contains("errCode")) {
				handleDefaultErr(data);
			} else {
				JSONArray resultArray = data.getJSONArray("response");
				JSONObject dataJson = (JSONObject) resultArray.get(0);
				JSONObject resultJson = dataJson.getJSONObject("result");
				String status = resultJson.getString("retValue");
				// The hint changes only when retValue is "0"; on any other status msgIndex is
				// already raised, but the hint keeps the old number.
				if (status != null && "0".equals(status)) {
					showSeqHint(msgIndex); // 显示序号
				}
			}
		}
	};

	private String feeDesc;

	private String money;// 用于显示

	private void requestResendSms() {
		resendCallbackRequest.handler = resendCallback;
		resendCallbackRequest.ignoreCache = false;
		resendCallbackRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, String> paramList = new HashMap<String, String>();
		paramList.put("txCode", "NP0008");
		// smsFlowNo comes from the query reply; branchCode, num, timeStr and modelId come from
		// whatever the caller put in the map.
		paramList.put("smsFlowNo", transferData.getValue("smsFlowNo"));
		String a = msgIndex + "";
		paramList.put("msgIndex", a);
		paramList.put("branchCode", transferData.getValue("branchCode"));
		paramList.put("num", transferData.getValue("num"));
		paramList.put("timeStr", transferData.getValue("timeStr"));
		paramList.put("modelId", transferData.getValue("modelId"));
		resendCallbackRequest.body = paramList;
		RequestQueue.getInstance().submit((Object) resendCallbackRequest);
	}

	private RequestInfo feeRequest = new RequestInfo();

	private EbsBaseHandler feeCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject data) throws JSONException {
			// This reply is treated as an error when its text contains "errMessage", unlike the
			// other two callbacks, which look for "errCode".
			if (data.toString().contains("errMessage")) {
				handleDefaultErr(data);
			} else {
				JSONArray resultArray = data.getJSONArray("response");
				JSONObject dataJson = (JSONObject) resultArray.get(0);
				JSONObject resultJson = dataJson.getJSONObject("result");
				// Caching the text here lets the fee button skip the request on later taps.
				feeDesc = resultJson.getString("content");
				showFeeDialog();
			}
		}
	};

	private void requestFeeDesc() {
		feeRequest.handler = feeCallback;
		feeRequest.parserClass = CommonOperation.class.getName();
		HashMap<String, String> paramList = new HashMap<String, String>();
		paramList.put("txCode", "NP0017");
		feeRequest.body = paramList;
		RequestQueue.getInstance().submit((Object) feeRequest);
	}

	private void showFeeDialog() {
		// Shows the cached description with a title and a single button that only dismisses it.
		DialogUtil
				.showDialogWithButtons(
						CcbApplication.getInstance().currentActivity, false,
						"转账手续费说明", null, feeDesc, null, null, "确定",
						new DialogUtil.DialogButtonListener() {
							@Override
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
	}

	private void showAdsMode() {
		// 显示ADS选择
		viewHelper.unbindEditText(codeInput, confirmButton);
		viewHelper.setButtonEnabled(confirmButton, true);
		findViewById(com.symetor.common.R.id.code).setVisibility(View.GONE);
	}

	private void showSmsMode() {
		// The reverse of ADS mode: confirm stays disabled until the bound code input is valid, and
		// the code area is shown again.
		viewHelper.setButtonEnabled(confirmButton, false);
		viewHelper.bindEditText(codeInput, confirmButton);
		findViewById(com.symetor.common.R.id.code).setVisibility(View.VISIBLE);
	}

}
