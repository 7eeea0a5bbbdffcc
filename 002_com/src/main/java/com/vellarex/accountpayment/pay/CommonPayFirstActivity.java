/*
 * Collects a pay account, the last four digits of a phone number and a five-character extra code,
 * then queries the account before moving to the next payment screen. The confirm button becomes
 * clickable only when all three fields have text, tracked in three static flags updated by two
 * text watchers and onResume. On confirm, validateInput re-checks lengths and that a device id has
 * been loaded. AccountQueryTask then sends A26203 and, if that succeeds, A26333, and its onSuccess
 * opens the third or second screen according to queryResult.checkOpenFlag(). Each null or failed
 * response posts to clearHandler, which blanks the extra code and loads a fresh id.
 */
package com.vellarex.accountpayment.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.brinolin.main.R;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.ValidationUtils;

public class CommonPayFirstActivity extends BasePayActivity {

    private EditText payAccountEdit;
    /**
     * Still null when initViews first reads it, so the account field starts empty; validateInput
     * fills it with the trimmed account and AccountQueryTask sends it.
     */
    private String payAccount;

    private EditText extraCodeEdit;
    private EditText phoneTailEdit;
    private Button confirmButton;

    private String extraCode;
    private String phoneTail;

    private TextView deviceInfoView;
    /**
     * Set on the background thread by DeviceIdLoadTask, null or empty included; validateInput
     * refuses to continue while it is empty.
     */
    private String deviceId;

	private PaymentInfo paymentInfo;

	// 付款账号、附加码、手机号后四位是否已填写
	public static boolean accountValid, extraCodeValid, phoneTailValid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yshcommon_pay_first);

        // Any exception in setup, such as a missing payment extra, is printed and skips the
        // remaining steps, the id fetch included.
        try {
            paymentInfo = getIntent().getParcelableExtra("key_payment_info");
            initTitleBar(paymentInfo.getTitle(), null);
            initViews();
            // Loads the first device id as soon as the screen is built.
            DeviceIdLoadTask dl = new DeviceIdLoadTask(
                    CcbApplication.jsonResults().currentActivity, getString(R.string.ysh_device_null));
            dl.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
        payAccountEdit = (EditText) findViewById(R.id.payfirst_ET_account);
		extraCodeEdit = (EditText) findViewById(R.id.payfirst_ETadditional);
        deviceInfoView = (TextView) findViewById(R.id.mobile_device_info);
        phoneTailEdit = (EditText) findViewById(R.id.payfirst_ET_phone);


        payAccountEdit.setText(TextUtils.isEmpty(payAccount) ? "" : payAccount);
        deviceInfoView.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.payfirst_button_first);
		extraCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {


            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty extra code disables the button at once, while text enables it only if
				// the other two flags are already true. For example, if the account and phone tail
				// are filled and valid, typing the first character of the code enables the button.
				if (TextUtils.isEmpty(s)) {
					extraCodeValid = false;
					confirmButton.setClickable(false);
					confirmButton
							.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
				} else {
					extraCodeValid = true;
					// accountValid is set only in onResume in this class, so it reflects the
					// account field as of the last resume.
					if (phoneTailValid && accountValid) {
						confirmButton.setClickable(true);
						confirmButton
								.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
					}
				}
			}
		});

        phoneTailEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same enabling rule as the extra-code watcher, applied to the phone tail.
				if (TextUtils.isEmpty(s)) {
					phoneTailValid = false;
                    confirmButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
                    confirmButton.setClickable(false);
				} else {
					phoneTailValid = true;
					if (extraCodeValid && accountValid) {
						confirmButton.setClickable(true);
                        confirmButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
					}
				}
			}
		});

        //设置字体
        TextPaint textPaint2 = deviceInfoView.getPaint();
        textPaint2.setFakeBoldText(true);
        textPaint2.setAntiAlias(true);
        textPaint2.setFilterBitmap(true);
        textPaint2.setLinearText(true);
        textPaint2.setSubpixelText(true);
        deviceInfoView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);

		// Deferred to a later pass of the message loop; exceptions inside are printed and dropped.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// 单独捕获异常，不再抛出。
				try {
					EditTextHelper editTxtHelper = new EditTextHelper();
                    // 设置三个输入框的键盘类型
                    editTxtHelper.setKeyboardType(payAccountEdit, -1);
                    editTxtHelper.setKeyboardType(phoneTailEdit, 4);
					editTxtHelper.setKeyboardType(extraCodeEdit, 5);
					ValidationUtils.bindEnableButton(payAccountEdit, confirmButton);
					editTxtHelper.requestFocusOn(CommonPayFirstActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
        int id = v.getId();
        if (id == R.id.payfirst_button_first) {
			if (validateInput()) {
				AccountQueryTask aq = new AccountQueryTask(CcbApplication.jsonResults().currentActivity);
				aq.execute();
			}
		} else if (id == R.id.mobile_device_info) {
            // Tapping the id label blanks the extra code and, through clearHandler, loads a new
            // id.
            extraCodeEdit.setText("");
            clearHandler.sendEmptyMessage(0);

        }
    }

    /**
     * Created on the main thread, so the field update and the new task run there even when
     * AccountQueryTask sends from the background.
     */
    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            extraCodeEdit.setText("");
            DeviceIdLoadTask dl = new DeviceIdLoadTask(
                    CcbApplication.jsonResults().currentActivity, getString(R.string.ysh_device_null));
            dl.execute();
        }
    };

	/**
	 * 校验数据
	 */
	private boolean validateInput() {
		// Starts true, and the first failed check sets it false: empty account, phone tail not
		// exactly four characters, extra code not exactly five, then missing device id. For
		// example, phone tail "123" fails with the four-digit message even when the other fields
		// are valid.
		boolean isResult = true;
        payAccount = new EditTextHelper().getTrimmedText(payAccountEdit);
        extraCode  = extraCodeEdit.getText().toString().trim();
		phoneTail = phoneTailEdit.getText().toString().trim();

		if (TextUtils.isEmpty(payAccount)) {
			isResult = false;
            Toast.makeText(mContext, "请输入付款账号！", Toast.LENGTH_LONG).show();
		}else if (TextUtils.isEmpty(phoneTail)
                || phoneTail.length() != 4) {
            isResult = false;
            Toast.makeText(mContext, "请输入手机号码后4位！", Toast.LENGTH_LONG).show();
		} else if (extraCode.equals("") || extraCode.length() != 5) {
			isResult = false;
            Toast.makeText(mContext, "请输入正确的附加码！", Toast.LENGTH_LONG).show();
		} else {
			if (TextUtils.isEmpty(deviceId)) {
				isResult = false;
                Toast.makeText(mContext, R.string.ysh_device_null, Toast.LENGTH_LONG).show();
			}
		}
		return isResult;
	}

    //执行账号信息查询接口
	private class AccountQueryTask extends LoadingAsyncTask {

        public AccountQueryTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Object runInBackground(Object... params) {
            NetBankResult.A26203Model authModel = null;
            String mshopFlag = paymentInfo.getPhMerFlag();

            String returnMerBranch;
            String returnMerchantId;
            String returnOrderId;
            // Both branches read the same getters, so txFlag "5" changes nothing here.
            if (NetbankInterface.txFlag.equals("5")) {
                returnMerBranch = paymentInfo.getMerbranch();
                returnMerchantId = paymentInfo.getMerchantid();
                returnOrderId = paymentInfo.getOrderid();
            } else {
                returnMerBranch = paymentInfo.getMerbranch();
                returnMerchantId = paymentInfo.getMerchantid();
                returnOrderId = paymentInfo.getOrderid();
            }
            String returnBillinfo = paymentInfo.getBillItem();
            String classificationId = paymentInfo.getBillCode();

            String siid = paymentInfo.getBranchid();
            // The typed pay account is the first argument; "01" and txFlag are passed unchanged.
            authModel = NetbankInterface.requestA26203(getBaseContext(),
                    payAccount,
                    returnMerBranch,
                    returnBillinfo,
                    paymentInfo.getAmountText(),
                    "01",
                    classificationId,
                    NetbankInterface.txFlag,
                    returnMerchantId,
                    returnOrderId,
                    extraCode,
                    siid,
                    mshopFlag);
            if (authModel == null) {
                clearHandler.sendEmptyMessage(0);
                publishProgress(CommonPayFirstActivity.this.getString(R.string.ysh_jump_notpay));
            } else if (!authModel.success) {
                clearHandler.sendEmptyMessage(0);
                publishProgress(authModel.errorCode + "\n" + authModel.errorMsg);
            } else {
                // Reached only after A26203 succeeds. Its amount is sent as signData, and the
                // phone number is added for recharge payments, otherwise an empty string.
                String signData = authModel.amount;
                String str = "";
                if (paymentInfo.isRecharge()) {
                    str = paymentInfo.getPhoneNum();
                }

                // A26333 pairs the account number and net sign data returned by A26203 with the
                // typed phone tail.
                NetBankResult.A26333Model a26333Model = NetbankInterface.requestA26333(
                        getBaseContext(), authModel.acctNo, signData, phoneTail, authModel.ccbNetSignData, "",
                        str);
                // Null and unsuccessful responses are both logged, refresh the extra code and
                // publish a message; every path returns null.
                if (a26333Model == null) {
                    Logger.error("CommonPayFirstActivity AccountQueryTask requestA26333 " +
                            "a26333Model == null "
                            + CommonPayFirstActivity.this.getString(R.string.data_invalid));
                    clearHandler.sendEmptyMessage(0);
                    publishProgress(CommonPayFirstActivity.this.getString(R.string.data_invalid));
                } else if (!a26333Model.success) {
                    Logger.error("CommonPayFirstActivity AccountQueryTask " +
                            "requestA26333 a26333Model.mSUCCESS == false "
                            + a26333Model.errorCode
                            + "\n" + a26333Model.errorMsg);
                    clearHandler.sendEmptyMessage(0);
                    publishProgress(a26333Model.errorCode + "\n" + a26333Model.errorMsg);
                }
            }
            return null;
        }

        @Override
        protected void onSuccess(Object result) {
            Intent intent = new Intent();
            // The next screen depends on the shared queryResult rather than on this task's return
            // value.
            if (NetbankInterface.queryResult.checkOpenFlag()) {
                intent.setClass(mContext,
                        CommonPayThreeActivity.class);
            } else {
                intent.setClass(mContext,
                        CommonPaySecondActivity.class);
            }
            intent.putExtra("key_payment_info", paymentInfo);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
        }

    }


	private class DeviceIdLoadTask extends LoadingAsyncTask {

		public DeviceIdLoadTask(Activity activity, String message) {
			super(activity, message);
		}

		@Override
		protected Object runInBackground(Object... args) {
			// The local shadows the field, and its value is copied across even when empty, so a
			// failed refresh clears the previous id.
			String deviceId = NetbankInterface.requestExtraCode(getBaseContext());
			if (TextUtils.isEmpty(deviceId)) {
				publishProgress(getString(R.string.ysh_device_null));
			}
            CommonPayFirstActivity.this.deviceId = deviceId;
            return null;
		}

		@Override
		protected void onFailure() {
			super.onFailure();
		}

        @Override
        protected void onSuccess(Object result) {
            // Shows the loaded id with a trailing space.
            deviceInfoView.setText(deviceId+" ");

        }

	}

    /**
     * All three flags are recomputed from the fields' current text on each resume, and the button
     * is set to match. The watchers only change the flags when their field is edited.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 付款账号是否有效
        accountValid = ValidationUtils.hasText(payAccountEdit);
        // 附加码是否有效
        extraCodeValid = ValidationUtils.hasText(extraCodeEdit);
        // 手机号后四位是否有效
        phoneTailValid = ValidationUtils.hasText(phoneTailEdit);

        if (accountValid && extraCodeValid && phoneTailValid) {
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(R.drawable.ysh_comfirm_button_selector);
        } else {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.ysh_input_small_button_normal_gray);
        }
    }


}
