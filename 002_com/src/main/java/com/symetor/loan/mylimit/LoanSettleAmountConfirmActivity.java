/*
 * Shows a credit line's amount, used amount and dates from the PRODINFO JSON passed in the intent,
 * sends an SMS verification code, and submits a settlement of that line once a six-digit code is
 * entered. onCreate parses the intent into loanInfo and must set instance before initViews, which
 * looks up every view through it. onStartConn builds signData from FA_PRONUM and requests the
 * code, and the send callback starts the resend countdown. The confirm button calls settleLoan,
 * and settleCallback either forwards parcelData to the success screen or handles the error. Both
 * requests are wrapped in an AnnuityLoginListener and handed to AnnuitySmsHelper rather than sent
 * directly.
 */
package com.symetor.loan.mylimit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 额度结清确认
 */
public class LoanSettleAmountConfirmActivity extends CcbBaseAct {

    /**
     * Holds the map received in the intent; it is passed on unchanged to the success or loan list
     * screen and supplies branchCode for the settlement request.
     */
    private ParceableMap parcelData = new ParceableMap();
    /**
     * Static reference to the current screen, set in onCreate and cleared in onDestroy only if it
     * still points to this instance, so an older screen being destroyed does not wipe a newer
     * one's reference.
     */
    private static LoanSettleAmountConfirmActivity instance = null;
	private TextView facilityText;	//授信额度
	private TextView useFacilityText;	//已使用额度
	private TextView beginDateText;	//授信开始日期
	private TextView endDateText;	//授信结束日期
	private Button confirmButton;
	private CcbEditText checkCodeInput;
	private Button resendButton;
	private TextView checkCodeInfoText;
	/**
	 * Built once in onStartConn and reused by the resend button, so a resend signs the same data
	 * as the first request.
	 */
	private String signData;
	/**
	 * Product fields read from it are FA_PRONUM, FACILITY, USE_FAC, BEGIN_DATE, END_DATE and
	 * LOAN_TYPE.
	 */
	private JSONObject loanInfo;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loanInfo is empty when the intent has no bundle or PRODINFO is not valid JSON; initViews
        // and onStartConn then catch the JSONException for each missing field.
        loanInfo = parseIntentData();
        instance = this;
        setContentView(R.layout.loan_settle_amount_confirm);
        initTitle();
        initViews();
        if (parent != null) {
			if (parent instanceof CategoryActivity
					&& ((CategoryActivity) parent).logBackStack()) {
				Intent intent = new Intent("open_slider_menu");
				mContext.sendBroadcast(intent);
			}
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so the handler no longer updates resendButton after the
        // screen is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        if (instance == this) {
            instance = null;
        }
    }

	@Override
	public void onStartConn() {
		try {
			// Produces SH="1";SN="贷款账号";IN="0";SI="<FA_PRONUM>";| and if FA_PRONUM is missing the
			// exception is only printed and requestSmsCode still runs with signData as it was.
			signData = "SH=\"" + "1" + "\";SN=\"" + "贷款账号" 
						+ "\";IN=\"" + 0 + "\";SI=\"" + loanInfo.getString("FA_PRONUM") + "\";|";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestSmsCode("TRNSMS", signData);
	}
	
	private EbsBaseHandler sendSmsCallback = new CcbBaseHandler() {
		
		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {
			doAfter200(true);
			countdownHandler.removeCallbacksAndMessages(null);
			// Each successful send, including a resend, starts the countdown over at 60 seconds.
			countdownHandler.sendEmptyMessage(60);
		}
	};
    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.loan_settle_amount_title), false, true);
    }
    
	private void initViews() {
		// instance is this same activity here, since onCreate sets it just before calling
		// initViews.
		confirmButton = (Button) instance.findViewById(R.id.settle_confirm_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Any failure, such as a missing FA_PRONUM or one shorter than 26 characters
					// in settleLoan, is caught here and only printed, so the tap has no visible
					// effect.
					settleLoan(loanInfo.getString("FA_PRONUM"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		facilityText =(TextView) instance.findViewById(R.id.tx_facility);
		try {
			// Amounts are formatted by AppHelper.formatMoney and suffixed with the yuan unit
			// string; a missing field leaves the view with its layout text.
			facilityText.setText(AppHelper.formatMoney(loanInfo.getString("FACILITY"))
					+ getResources().getString(R.string.loan_settle_yuan) );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		useFacilityText =(TextView) instance.findViewById(R.id.tx_use_facility);
		try {
			useFacilityText.setText(AppHelper.formatMoney(loanInfo.getString("USE_FAC"))
					+ getResources().getString(R.string.loan_settle_yuan) );
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		beginDateText =(TextView) instance.findViewById(R.id.tx_begin_date);
		try {
			beginDateText.setText(LoanDisplayHelper.formatDate(loanInfo.getString("BEGIN_DATE")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		endDateText =(TextView) instance.findViewById(R.id.tx_end_date);
		try {
			endDateText.setText(LoanDisplayHelper.formatDate(loanInfo.getString("END_DATE")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Confirm starts disabled and is enabled only by the code field's watcher below.
		setConfirmEnabled(false);
		checkCodeInput = (CcbEditText)instance.findViewById(R.id.et_checkcode);
		// The secure keyboard is attached with a length of 6 and the digit layer, matching the
		// six-character check in afterTextChanged.
		SecureKeyboard.attach(checkCodeInput, null, new InputControl(6, false, true, true, true, false, CharLayer.DIG));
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
				// Enables confirm only at exactly six characters; any edit that shortens the code
				// disables it again.
				if(s.length() == 6){
					setConfirmEnabled(true);
				}else {
					setConfirmEnabled(false);
				}
			}
		});
		resendButton = (Button) instance.findViewById(R.id.bt_resend);
		resendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the old code also disables confirm through the watcher, before a new
				// code is requested with the same signData.
				checkCodeInput.setText("");
				requestSmsCode("TRNSMS", signData);
			}
		});
		checkCodeInfoText = (TextView)instance.findViewById(R.id.tv_checkcode_info);
		// Shows the logged-in user's mobile number with its middle digits masked by
		// AppHelper.maskMiddleDigits.
		checkCodeInfoText.setText("已向您" + AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getMobileNumber()) + "的手机号发送验证码");
	}
	
	// 重新获取验证码的倒计时，msg.what 为剩余秒数
	private Handler countdownHandler = new Handler(){
		public void handleMessage(Message msg) {
			int second = msg.what;
			if (second >= 0) {
				resendButton.setClickable(false);
				resendButton.setText("重新获取(" + second + ")");
				resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_normal_gray);
				// Each tick re-posts itself with one second less, so starting at 60 shows 60 down
				// to 0 and the 61st message, with what = -1, re-enables the button. A new
				// countdown replaces any one still pending.
				countdownHandler.sendEmptyMessageDelayed(--second, 1000);
			}else {
				resendButton.setClickable(true);
				resendButton.setText("重新获取");
				resendButton.setBackgroundResource(com.brinolin.main.R.drawable.input_small_button_style);
			}
		};
	};
	
    private JSONObject parseIntentData() {
    	// Stays empty unless the bundle holds a map whose PRODINFO value parses as JSON; a parse
    	// error is printed and the empty object returned.
    	JSONObject mLoanInfo = new JSONObject();
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extra");
        if (null != bundle) {
            // parcelData is replaced by whatever the bundle holds, which may be null; the PRODINFO
            // lookup below is skipped when the map or its PRODINFO entry is missing.
            parcelData = (ParceableMap) bundle.getParcelable("data_to_send");           
            try {
            	if (null != parcelData && null != parcelData.getValue("PRODINFO")) {
            		mLoanInfo = new JSONObject(parcelData.getValue("PRODINFO").toString());
            	}
			} catch (JSONException e) {
				e.printStackTrace();
			}
            if (null != parcelData) {
                Logger.info("传递过来的数据" + parcelData.toString());
            } else {
                Logger.error("未传递过来的数据1");
            }
        } else {
            Logger.error("未传递过来的数据2");
        }
        return mLoanInfo;
    }
    
    /**
     * 请求短信验证码
     */
	private void requestSmsCode(final String code, final String data) {
		// The request parameters are built inside doTransfer, so they are read when
		// AnnuitySmsHelper runs the pending transfer rather than when this method is called.
		AnnuityLoginListener listener = new AnnuityLoginListener(this) {
			protected void doTransfer() {
				HashMap<String, Object> param = new HashMap<String, Object>();
				// V_TXCODE names the transaction the code is for, TRNSMS here, and SIGNDATA
				// carries the string built in onStartConn.
				param.put("TXCODE", "SJ5005");
				param.put("USERID", CcbApplication.jsonResults().getLoginUserId());
				param.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				param.put("V_TXCODE", code);
				param.put("SIGNDATA", data);
				AnnuitySmsHelper.sendAsyncRequest(LoanSettleAmountConfirmActivity.this, sendSmsCallback, param, true, AnnuityUrls.url);
			};
		};
		AnnuitySmsHelper.setPendingTransfer(listener);
	}
	
	private EbsBaseHandler settleCallback = new CcbBaseHandler() {
		
		@Override
		protected void handleRightJson(JSONObject response) throws JSONException {
			if (response != null) {
				// getBoolean throws if SUCCESS is absent, and that JSONException propagates out of
				// handleRightJson.
				boolean success = response.getBoolean("SUCCESS");
				if (success) {
					Bundle bundle = new Bundle();
	                // The success screen receives the same parcelData under the same extra and
	                // data_to_send keys this screen read it from.
	                bundle.putParcelable("data_to_send", parcelData);
	                Intent intent = new Intent(mContext, LoanSettleAmountSuccessActivity.class);
	                intent.putExtra("extra", bundle);
	                Logger.info("传递数据:\n" + parcelData.toString());
	                startActivity(intent);
	                doAfter200(success);
				}else {
					// ERRORCODE is optional; without it the code stays empty and the response goes
					// to handleDefaultErr.
					String errorCode = "";
					if(response.has("ERRORCODE")){
						errorCode = response.getString("ERRORCODE");
					}
					if ("0380ZXXA9620".equals(errorCode)){
						CcbApplication.jsonResults().currentActivity.getResources().getDrawable(R.drawable.warning);
			            StringBuffer msg = new StringBuffer().append("该额度下有贷款尚未结清，请先结清贷款再结清额度。");
			            // The dialog is shown on the application's current activity; both buttons
			            // close this screen with finish(null), and only the second then opens
			            // LoanListActivity with parcelData.
			            DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity,
			            		false,
			                    null,
			                    null,
			                    msg.toString(),
			                    "暂不结清", 
			                    new DialogUtil.DialogButtonListener() {
			                        public void onDialogButtonClicked(Dialog mDialog) {
			                        	finish(null);
			                        	mDialog.dismiss();
			                        }
			                    },
			                    "结清贷款", new DialogUtil.DialogButtonListener() {
			                        public void onDialogButtonClicked(Dialog mDialog) {
			                        	finish(null);
			                            mDialog.dismiss();
			                            //跳到贷款列表界面
			                            Bundle bundle = new Bundle();
			                            bundle.putParcelable("data_to_send", parcelData);
			                            Intent intent = new Intent(mContext, LoanListActivity.class);
			                            intent.putExtra("extra", bundle);
			                            Logger.info("传递数据:\n" + parcelData.toString());
			                            startActivity(intent);
			                        }
			                    });
					}else {
						handleDefaultErr(response); 
						doAfter200(success);
					}
				}
			}
		}
	};
	private void settleLoan(String faProNum){
		// FA_PRONUM is cut into fixed-width fields: for a 26-character number, positions 0 to 1, 2
		// to 4, 5 to 7, 8 to 11 and 12 to 25 give lengths 2, 3, 3, 4 and 14; characters past 26
		// are ignored, and a shorter value throws StringIndexOutOfBoundsException.
		final String rtCtl1 = faProNum.substring(0, 2);
		final String rtCtl2 = faProNum.substring(2, 5);
		final String rtCtl3 = faProNum.substring(5, 8);
		final String rtCtl4 = faProNum.substring(8, 12);
		final String rtAcctNum = faProNum.substring(12, 26);
		
		AnnuityLoginListener listener = new AnnuityLoginListener(this) {
			protected void doTransfer() {
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("TXCODE", "SJD992");
				param.put("RT_CTL1", rtCtl1);
				param.put("RT_CTL2", rtCtl2);
				param.put("RT_CTL3", rtCtl3);
				param.put("RT_CTL4", rtCtl4);
				param.put("RT_ACCT_NUM", rtAcctNum);
				param.put("TR_03_POFF_AMT", "0");	
				param.put("FLAG", "2");
				try {
					param.put("RT_ACCT_PROD", loanInfo.getString("LOAN_TYPE"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The verification code is read from the field when doTransfer runs, not when
				// confirm was tapped.
				param.put("SMSCODE_1", checkCodeInput.getText().toString());
				try {
					param.put("LOAN_ACCT", loanInfo.getString("FA_PRONUM"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// BRANCHID comes from the intent's map, not from the logged-in session that
				// requestSmsCode uses.
				param.put("BRANCHID", parcelData.getValue("branchCode"));
				
				AnnuitySmsHelper.sendAsyncRequest(LoanSettleAmountConfirmActivity.this, settleCallback, param, true, AnnuityUrls.url);
			};
		};
		AnnuitySmsHelper.setPendingTransfer(listener);
	}
	private void setConfirmEnabled(boolean enabled){
		// Clickability and background always change together, so the button's look matches whether
		// taps reach its listener.
		if (enabled){
			confirmButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			confirmButton.setClickable(enabled);
		}else {
			confirmButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
			confirmButton.setClickable(enabled);
		}
	}
}
