/*
 * Takes the trade password and a five-character extra code for a payment whose card details arrive
 * in an AudioCarBean, then runs two chained network steps. On confirm, validateInput checks the
 * fields and that a device id has been loaded. AuthTask then sends an A26203 request with the card
 * number and extra code, and its onSuccess starts PaymentTask. For txFlag "3", PaymentTask sends
 * an AC0017 request with the card data and transformed password, and its onSuccess opens
 * CommonPaySuccessActivity. DeviceIdLoadTask fills deviceId and its label, and each null or failed
 * A26203 or AC0017 response posts to clearHandler, which blanks the extra code and loads a fresh
 * id.
 */
package com.vellarex.accountpayment.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.common.safe.SafeHelper;
import com.symetor.common.log.Logger;
import com.symetor.setting.Audio_MenuActivity;
import com.brinolin.main.R;
import com.solvodor.framework.ActivityManager2;
import com.vellarex.accountpayment.pay.bean.AudioCarBean;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.LoadingAsyncTask;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.mobilepayment.ysh.BaseActivity;

/**
 * 语音支付输入密码界面
 *
 */
public class AudioPayThreeActivity extends BasePayActivity{
    /**
     * Found only when the payment's txflag is "3"; otherwise it stays null and validateInput
     * returns false without a message.
     */
    private EditText passwordEdit;

    /**
     * Holds the trimmed typed password after validateInput. PaymentTask overwrites it with the
     * SafeHelper.transformBytes result before sending, and the next confirm re-reads the field, so
     * each attempt transforms the typed text once.
     */
    private String tradePassword;

    private EditText extraCodeEdit;
    /**
     * Trimmed extra code from validateInput; it is exactly five characters whenever submission is
     * allowed, and it is sent in the A26203 request.
     */
    private String extraCode;
	/**
	 * Written from DeviceIdLoadTask's background method, null or empty results included. A failed
	 * refresh therefore replaces an earlier id and makes validateInput refuse the next confirm.
	 */
	private String deviceId;
    private TextView deviceInfoView;
    private TextView menuLink;
    private Button confirmButton;

    private AudioCarBean audioCarInfo;
    private PaymentInfo paymentInfo;
	/**
	 * AC0017 response; it stays null unless PaymentTask took its txFlag "3" branch.
	 */
	private NetBankResult.A26209Model payResult;
	/**
	 * Copied from NetbankInterface.queryResult when PaymentTask starts; its acctNo and amount go
	 * on the success intent, so it must be set by then.
	 */
	private NetBankResult.A26203Model transDetail;

    /**
     * Neither flag is changed in this class; both are passed with value 0 as the "isGameCard" and
     * "shop" extras.
     */
    private int gameCardFlag = 0;
    private int shopFlag = 0;
    private CcbApplication app;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yshcommon_pay_four);
        // Kept so PaymentTask can clear the app session right before sending the payment request.
        app = CcbApplication.jsonResults();

        SafeHelper.verify(this);

        Intent intent = getIntent();
        // Both extras must be present: audioCarInfo.toString() and paymentInfo.getTitle() run
        // outside the try below, so a missing one throws from onCreate.
        paymentInfo = intent.getParcelableExtra("key_payment_info");
        audioCarInfo = (AudioCarBean) intent.getSerializableExtra("KEY_PARAMS_AUDIO");
        Logger.debug(">>>>>>>>>>>>>>mAudioCarBean>>>>>>" + audioCarInfo.toString());
        initTitleBar(paymentInfo.getTitle(), null);
        try {
            // Exceptions from view setup are only printed, which can leave the screen partly
            // wired.
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        // Only txflag "3" wires up the password, extra code and device views. For any other flag
        // passwordEdit and extraCodeEdit stay null, and the later posted runnable would hit them;
        // validateInput then refuses to submit.
        if ("3".equals(paymentInfo.getTxflag())) {
          TextView contactText = (TextView) findViewById(R.id.payfive_text_phone);
            TextView paySumText = (TextView) findViewById(R.id.payfive_text_sum);
            final TextView cardNumberText = (TextView) findViewById(R.id.payfive_text_account);

            // The contact number and amount are read from the params map rather than typed
            // getters; the amount is inserted into a string resource and rendered as HTML.
            contactText.setText((CharSequence) paymentInfo.getParams().get("contact_no"));
            paySumText.setText(
                Html.fromHtml(String.format(getString(R.string.format_amount_yuan),
                        paymentInfo.getParams().get("amount"))));
            passwordEdit = (EditText) findViewById(R.id.payfive_ET_password);
            extraCodeEdit = (EditText) findViewById(R.id.payfirst_ETadditional);
            deviceInfoView = (TextView) findViewById(R.id.mobile_device_info);
            // Tapping the id label lands in onClick, which blanks the extra code and fetches a new
            // id.
            deviceInfoView.setOnClickListener(this);

            TextPaint textPaint2 = deviceInfoView.getPaint();
            textPaint2.setFakeBoldText(true);
            textPaint2.setAntiAlias(true);
            textPaint2.setFilterBitmap(true);
            textPaint2.setLinearText(true);
            textPaint2.setSubpixelText(true);
            deviceInfoView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);

            // Posting defers keyboard setup and card-number formatting to a later pass of the main
            // message loop; failures inside are printed and dropped.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    // 单独捕获异常，不再抛出。
                    try {
                        EditTextHelper editTxtHelper = new EditTextHelper();
                        // 设置输入框的键盘类型
                        editTxtHelper.setKeyboardType(passwordEdit, 6);
                        editTxtHelper.setKeyboardType(extraCodeEdit, 5);
                        // 显示卡号
                        editTxtHelper.formatCardNumber(cardNumberText,
                                audioCarInfo.getCardNum());
                        editTxtHelper.requestFocusOn(AudioPayThreeActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // First id fetch for this screen; the loading dialog is attached to the application's
            // current activity.
            DeviceIdLoadTask dl1 = new DeviceIdLoadTask(
                    CcbApplication.jsonResults().currentActivity,
                    getString(R.string.ysh_device_null));
            dl1.execute();
        }


        menuLink = (TextView) findViewById(R.id.payfive_txt_bankcard_warning);
        // This underlined yellow label leads out of the flow: onBackPressed runs first, then
        // Audio_MenuActivity is started from this activity.
        menuLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        menuLink.setText(getResources().getString(R.string.Audio_only_binded));
        menuLink.setTextColor(getResources().getColor(R.color.yellow));
        menuLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
                Intent intent = new Intent();
                intent.setClass(AudioPayThreeActivity.this, Audio_MenuActivity.class);
                startActivity(intent);
            }
        });


        confirmButton = (Button) findViewById(R.id.payfive_button_confirm);
        confirmButton.setOnClickListener(this);

        // Posted for every txflag. With "3" it runs after the earlier post, since one looper runs
        // posts in order, so the password keyboard is set twice.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                EditTextHelper editTxtHelper = new EditTextHelper();
                // 设置密码输入框的键盘类型
                editTxtHelper.setKeyboardType(passwordEdit, 6);
                editTxtHelper.requestFocusOn(AudioPayThreeActivity.this);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the title bar's back and menu ids first; the ids below belong to
        // this screen.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.payfive_button_confirm) {
            // AuthTask starts only when validateInput passes, so a failing check shows its message
            // and sends nothing.
            if (validateInput()) {
                AuthTask authTask = new AuthTask(CcbApplication.jsonResults().currentActivity);
                authTask.execute();
            }

        } else if (id == R.id.mobile_device_info) {
            extraCodeEdit.setText("");
            clearHandler.sendEmptyMessage(0);

        }
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there even when
     * background tasks send to it. Message contents are ignored, and each message starts one new
     * DeviceIdLoadTask.
     */
    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            extraCodeEdit.setText("");
            DeviceIdLoadTask dl = new DeviceIdLoadTask(
                    CcbApplication.jsonResults().currentActivity,
                    getString(R.string.ysh_device_null));
            dl.execute();

        }
    };

	/**
	 * 校验数据
	 */
	private boolean validateInput() {
		// Checks run in order and stop at the first failure: empty password, password under six
		// characters, extra code not exactly five, then missing device id. Password "12345" stops
		// at the second check, while a seven-character password passes because only the lower
		// bound is tested. Extra code "abcd" fails the third check.
		boolean isResult = false;

		// Null fields mean initViews skipped the txflag "3" setup, so this returns false with no
		// message.
		if (passwordEdit == null || extraCodeEdit == null) {
			return isResult;
		}
		tradePassword = passwordEdit.getText().toString().trim();
		extraCode  = extraCodeEdit.getText().toString().trim();
		if (android.text.TextUtils.isEmpty(tradePassword)) {
			isResult = false;
			Toast.makeText(mContext, "请输入交易密码！", Toast.LENGTH_SHORT).show();
		}else if(tradePassword.length() < 6) {
			isResult = false;
			Toast.makeText(mContext, "请输入6位交易密码！", Toast.LENGTH_SHORT).show();
		}else if (extraCode.equals("") || extraCode.length() != 5) {
			isResult= false;
			Toast.makeText(mContext, "请输入正确的附加码！",Toast.LENGTH_LONG).show();
		}else{
			// The device id branch shows its own message but leaves the result false.
			if(android.text.TextUtils.isEmpty(deviceId)){
				Toast.makeText(mContext, R.string.ysh_device_null, Toast.LENGTH_LONG).show();
			}else{
				isResult = true;
			}
		}
		return isResult;
	}

	private class AuthTask extends LoadingAsyncTask {

		public AuthTask(Activity activity) {
			super(activity);
		}

		@Override
		protected Object runInBackground(Object... params) {

            String mshopFlag = paymentInfo.getPhMerFlag();
			String returnMerBranch;

            String returnMerchantId;
            String returnOrderId;
            String returnBillinfo;
            String classificationId;
            String siid;
            // Both branches read the same three getters, so the values sent do not depend on
            // whether txFlag is "5".
            if (NetbankInterface.txFlag.equals("5")) {
                returnMerBranch = paymentInfo.getMerbranch();

                returnMerchantId = paymentInfo.getMerchantid();
                returnOrderId = paymentInfo.getOrderid();
            } else {

                returnMerBranch = paymentInfo.getMerbranch();

                returnMerchantId = paymentInfo.getMerchantid();
                returnOrderId = paymentInfo.getOrderid();
            }

            returnBillinfo = paymentInfo.getBillItem();
            classificationId = paymentInfo.getBillCode();
            siid = paymentInfo.getBranchid();
			// The card number comes from the AudioCarBean, while bill, merchant and order data
			// come from paymentInfo; the "01" literal and txFlag are passed unchanged.
			NetBankResult.A26203Model authModel = NetbankInterface.requestA26203(getBaseContext(),
                    audioCarInfo.getCardNum(),
                    returnMerBranch,
                    returnBillinfo,
                    paymentInfo.getAmountText(),
                    "01",
                    classificationId,
                    NetbankInterface.txFlag,
                    returnMerchantId,
                    returnOrderId,
                    extraCode,
                    siid, mshopFlag);
			// A null or unsuccessful response triggers an extra-code refresh and publishes a
			// message. The method returns null on every path, so the outcome travels only through
			// publishProgress.
			if (authModel == null) {
                clearHandler.sendEmptyMessage(0);
                publishProgress(getString(R.string.audio_pay_auth_no_response));
			}else if (!authModel.success) {
                clearHandler.sendEmptyMessage(0);
				publishProgress(authModel.errorCode + "\n" + authModel.errorMsg);
			}
			return null;
		}

		@Override
		protected void onSuccess(Object result) {
			// PaymentTask is created only here, so the payment request can follow only an auth
			// request.
			PaymentTask paymentTask = new PaymentTask(CcbApplication.jsonResults().currentActivity);
			paymentTask.execute();
		}

		@Override
		protected void onDismiss() {
            super.onDismiss();
		}
	}


	private class PaymentTask extends LoadingAsyncTask {
		public PaymentTask(Activity activity) {
			super(activity);
		}

		@Override
		protected Object runInBackground(Object... params) {
			transDetail = NetbankInterface.queryResult;
			
			String returnBillinfo = paymentInfo.getBillItem();
			
			// Only txFlag "3" sends the payment; for other flags nothing is requested and
			// payResult keeps its previous value.
			if (NetbankInterface.txFlag.equals("3")) {
				// The mapping is not by name: qryName comes from getRemark1, remark1 from
				// getRemark2 and remark2 from getBranchid.
				String tranType = paymentInfo.getFuncCode();
                String qryNum = paymentInfo.getBillCode();
				String qryAcct = paymentInfo.getContactNo();
				String qryName = paymentInfo.getRemark1();

                String remark1 = paymentInfo.getRemark2();
				String remark2 = paymentInfo.getBranchid();

                String remark3 = paymentInfo.getBusnFlag();
				// The app session is cleared before the request is built.
				app.getSession().clear();
                tradePassword = SafeHelper.transformBytes(tradePassword.getBytes());
                Logger.debug("mTran_password>>>>   ***");

				// Argument order matters here. Account fields come from transDetail, and card
				// fields come from audioCarInfo after two empty strings. The last two arguments
				// are the shared accountResult cert time and the transformed password.
				payResult = NetbankInterface.requestAC0017(getBaseContext(),
                        returnBillinfo, transDetail.certId, transDetail.certType, transDetail.custName,
						transDetail.acctNo, transDetail.acctType, remark3, tranType, qryNum,
						qryAcct, qryName, remark1,
						transDetail.amount, transDetail.signBran, remark2,
                        "", "",
                        audioCarInfo.getCardNum(),
                        audioCarInfo.getAudioMsg(),
                        audioCarInfo.getExpiryDate(),
                        audioCarInfo.getCvn2(),
                        audioCarInfo.getVi(),
						NetbankInterface.accountResult.sasTokenCurCertTime, tradePassword);
				
				if (payResult == null) {
					clearHandler.sendEmptyMessage(0);
					publishProgress(getString(R.string.audio_pay_no_response));
				}else if (!payResult.success) {
					clearHandler.sendEmptyMessage(0);
					publishProgress(payResult.errorCode + "\n"+ payResult.errorMsg);
				}
			}
			return null;
		}

		@Override
		protected void onSuccess(Object result) {
			// Passes paymentInfo, the account number and the amount on to the success screen;
			// payResult is added only when it is non-null.
			Intent intent = new Intent(mContext, CommonPaySuccessActivity.class);
            if (payResult != null) {
                intent.putExtra(CommonPaySuccessActivity.EXTRA_A26209_MODEL, payResult);
            }
			intent.putExtra("key_payment_info", paymentInfo);
			intent.putExtra("isGameCard", gameCardFlag);
			intent.putExtra("accNo", transDetail.acctNo);
			intent.putExtra("amount", transDetail.amount);
			intent.putExtra("shop", shopFlag);
            startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}

		@Override
		protected void onDismiss() {
            // Every live activity in the shared payActivities list is finished first. Then txFlag
            // "B" returns through backToMenu2, while other flags finish every live activity in
            // BaseActivity.activityStack. The list is cleared only after the loops.
            for (Activity activity : payActivities) {
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }

            //如果返回首页    清空首页子Activity
            if (NetbankInterface.txFlag.equals("B")) {
                ActivityManager2.getInstance().backToMenu2();
            } else {
                for (Activity activity : BaseActivity.activityStack) {
                    if (activity != null) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
            }
            //回到首页动画
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            payActivities.clear();

		}
	}

	private class DeviceIdLoadTask extends LoadingAsyncTask {
		public DeviceIdLoadTask(Activity activity, String message) {
			super(activity, message);
		}

		@Override
		protected Object runInBackground(Object... args) {
			// This local shadows the field; the assignment below copies it across even when empty.
			String deviceId = NetbankInterface.requestExtraCode(getBaseContext());

			if (TextUtils.isEmpty(deviceId)) {
				publishProgress(getString(R.string.ysh_device_null));
			}
			AudioPayThreeActivity.this.deviceId = deviceId;


			return null;
		}

		@Override
		protected void onFailure() {
			super.onFailure();
		}

        @Override
        protected void onSuccess(Object result) {
            // Shows the id with a trailing space once the task completes.
            deviceInfoView.setText(deviceId+" ");

        }

	}



}
