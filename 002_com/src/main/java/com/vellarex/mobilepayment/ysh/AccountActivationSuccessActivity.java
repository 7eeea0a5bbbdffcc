/*
 * After account activation, the submit button starts a worker thread that loads the account
 * binding info (NY0005) to get the SMS channel and phone number, and unless the user typed their
 * own number it requests a transaction SMS code. The worker thread never touches views. It posts
 * progress, error and next-step messages to the handler, which runs them on the main thread. On
 * success the handler opens the recharge-pay screen or the common phone-bank screen and forwards
 * the incoming extras. The worker thread writes smsNo, mobileNo, mobileSuffix, smsResult and
 * bankAccountInfo, and later clicks reuse those values.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.brinolin.main.R;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;

public class AccountActivationSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Read from the intent in loadIntentExtras. Its request id becomes the title, its amount and
	 * order number go into the SMS request, and it is passed on to the next screen.
	 */
	private PaymentRequest rechargeInfo;
	private Button submitButton;
	// 是否充值支付
	private boolean rechargePayFlag = false;
	private String logTag2 = "AccountActivationSuccessActivity";

	private String mobileNo = "";// 银行预留移动电话
	private String smsNo = "";// 短信通道号
	/**
	 * Set only by checkAccountInfo when the account info is valid. It holds the last four
	 * characters of the trimmed phone number and is sent as the phone argument of the transaction
	 * SMS.
	 */
	private String mobileSuffix = "";// 手机后四位

	private NetBankResult.A26333Model smsResult = null;// 发送短信
	private NetBankResult.A26100Model a26100Info = null;// 交易加签
	private NetBankResult.NY0001Model phoneAccountInfo = null;// 手机账号信息
	/**
	 * Kept across clicks. A valid cached value is reused, otherwise it is fetched again, and it is
	 * forwarded under the class's simple name as the key.
	 */
	private NetBankResult.NY0005Model bankAccountInfo;// 账户绑定关系

	/* 以下为handler更新UI的标识 */
	private static final int SHOW_PRO = 1;
	private static final int HIDE_PRO = 2;
	private static final int SEND_SMSCODE__MSG = 3;
	private static final int NEXT_STEP_OPERATION = 4;
	private static final int SESSION_ERROR = 5;

	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main thread's looper and all UI work posted from the worker thread runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PRO:
				showProgress();
				break;
			case HIDE_PRO:
				hideProgress();
				break;
			case NEXT_STEP_OPERATION:
				// The worker thread posts the Integer 1, so toString and parse give 1. Any other
				// value does nothing.
				int flag = Integer.valueOf(msg.obj.toString()).intValue();
				if (flag == 1) {
					// 账户激活成功
					if (rechargePayFlag) {
						startNextActivity(RechargePayAccountActivity.class);
					} else {
						startNextActivity(CommonPhoneBankActivity.class);
					}
				}
				break;
			case SEND_SMSCODE__MSG:
				if (msg.obj != null) {
					showErrorDialog(msg.obj.toString());
				}
				break;
			case SESSION_ERROR:
				// Posted only for a BusinessException. msg.obj carries the error code, but it is
				// not read here.
				checkSessionThenRun();
			default:
				break;
			}

		}

		// Holds only the most recent loading dialog; a second SHOW_PRO before HIDE_PRO closes the
		// earlier dialog first.
		private Dialog progressDialog;

		protected void showProgress() {
			hideProgress();
			progressDialog = DialogUtil.showLoadingDialog(CcbApplication
					.getInstance().currentActivity);
		}

		protected void hideProgress() {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.cancel();
			}
		}

		private void showErrorDialog(String message) {
			String title = getString(R.string.common_tips_dialog_title);
			String positiveTxt = getString(android.R.string.ok);
			// The dialog is attached to the application's current activity rather than directly to
			// this one.
			DialogUtil.showAlertDialog(CcbApplication.getInstance().currentActivity, true, null,
					getResources().getDrawable(R.drawable.ysh_metion), message,
					null, null, positiveTxt,
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							if (dialog != null) {
								dialog.cancel();
							}
						}
					});
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_success_activity);

		// initViews runs first, so the button is already wired if a missing extra makes
		// initTitleBar throw. The exception is only printed.
		try {
			initViews();
			loadIntentExtras();
			initTitleBar(rechargeInfo.getRequestId(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initViews() {
		submitButton = (Button) findViewById(R.id.buttonSubmit);
		submitButton.setOnClickListener(this);
		phoneAccountInfo = getIntent().getParcelableExtra("mPhoneAccountInfo");
		a26100Info = (NetBankResult.A26100Model) getIntent()
				.getSerializableExtra("A26100Model");
	}

	/** 从Intent中加载参数 */
	private void loadIntentExtras() {
		rechargeInfo = (PaymentRequest) getIntent().getSerializableExtra(
				PhoneRechargeActivity.PAYMENT_INFO_EXTRA);
		// When the "flag" extra is absent this defaults to true, so the recharge-pay screen is
		// chosen.
		rechargePayFlag = getIntent().getBooleanExtra("flag", true);
	}

	/**
	 * Must be called on the worker thread. It posts the error dialog, then throws a
	 * RuntimeException whose cause has the exact class Throwable. The catch in sendMsgInThread
	 * checks for that cause class so it does not post a second, generic message.
	 */
	private void failWithMessage(String error) {
		handler.obtainMessage(SEND_SMSCODE__MSG, error).sendToTarget();
		throw new RuntimeException(error, new Throwable(error));
	}

	/**
	 * description:从网络取绑定帐户信息
	 * 
	 * @param number
	 *            =0 预留手机短信。 number=1 交易短信
	 * @throws FrameworkException
	 */
	private void loadAccountInfo(int number) throws FrameworkException {
		// A cached value that passes the check is reused, so repeated clicks skip the network
		// call.
		if (!checkAccountInfo(bankAccountInfo)) {
			Logger.debug("BankAccountListActivity mNY0005Model = null new mNY0005Model");
			bankAccountInfo = NetbankInterface
					.requestNY0005(getBaseContext());
		}

		// A null response throws here. A non-null but invalid response falls through without
		// updating smsNo, so smsNo keeps its previous value, initially empty, and sendSmsCode then
		// fails with its channel-missing message.
		if (bankAccountInfo == null) {
			failWithMessage(getString(R.string.ysh_getsmsinfo_fail));
		}

		if (checkAccountInfo(bankAccountInfo)) {
			smsNo = bankAccountInfo.smsIndex;
			mobileNo = bankAccountInfo.mobileNo;
		}
	}

	/**
	 * 校验账户是否有效
	 * 
	 * @param bankAcctInfo
	 * @return
	 */
	private boolean checkAccountInfo(NetBankResult.NY0005Model bankAcctInfo) {
		// Returns true only when smsFlowNo, smsIndex, maxTime, resentCount and mobileNo are all
		// non-empty and mobileNo is longer than five characters. As a side effect it sets
		// mobileSuffix, for example "13900001234" gives "1234".
		Logger.debug("begin #####   BankAccountListActivity checkNY0005 !");
		boolean flag = false;
		String smsFlowNo = null;
		String smsIndex = null;// 短信通道
		String maxTime = null;
		String resentCount = null;
		if (bankAcctInfo != null) {
			Logger.debug("BankAccountListActivity checkNY0005 !=null");
			smsFlowNo = bankAcctInfo.smsFlowNo;
			smsIndex = bankAcctInfo.smsIndex;
			maxTime = bankAcctInfo.maxTime;
			resentCount = bankAcctInfo.resentCount;
			// The mobileNo field is overwritten even when the check later fails.
			mobileNo = bankAcctInfo.mobileNo;
			Logger.debug("BankAccountListActivity smsFlowNo=" + smsFlowNo
					+ ",smsIndex=" + smsIndex + ",maxTime=" + maxTime
					+ ",resentcount=" + resentCount + ",mobileNo=" + mobileNo
					+ ",mobileNo.length=" + mobileNo.length());

			if (!TextUtils.isEmpty(smsFlowNo) && !TextUtils.isEmpty(smsIndex)
					&& !TextUtils.isEmpty(maxTime)
					&& !TextUtils.isEmpty(resentCount)
					&& !TextUtils.isEmpty(mobileNo) && mobileNo.length() > 5) {
				flag = true;
				mobileNo = mobileNo.trim();
				String temp = mobileNo.substring(mobileNo.length() - 4,
						mobileNo.length());
				mobileSuffix = temp;
				Logger.debug("BankAccountListActivity checkNY0005 return true");
			} else {
				Logger.debug("BankAccountListActivity smsFlowNo=" + smsFlowNo
						+ ",smsIndex=" + smsIndex + ",maxTime=" + maxTime
						+ ",resentcount=" + resentCount + ",mobileNo="
						+ mobileNo + ",mobileNo.length=" + mobileNo.length());

				Logger.debug("BankAccountListActivity checkNY0005 return false");
				flag = false;
			}
		} else {
			Logger.debug("BankAccountListActivity checkNY0005 return false!!!!!!!");
		}
		return flag;
	}

	/**
	 * 发送短信
	 * 
	 * @param number
	 *            0 银行预留手机 1 交易短信 结果在smsResult
	 */
	private void sendSmsCode(int number) {

		// smsNo comes from loadAccountInfo, and an empty channel fails before any request is made.
		if (!TextUtils.isEmpty(smsNo)) {
			Logger.debug("BankAccountListActivity SendMSMTask mSMSNO != null ");

			if (number == 0) {
				// 0 银行预留手机
				Logger.debug("BankAccountListActivity number = 0 ");

				smsResult = NetbankInterface.requestA26333Sms(
						getBaseContext(), phoneAccountInfo.accountNo,
						rechargeInfo.getFormattedAmount(), mobileNo, "", smsNo,
						"3", "", "1", "");
			} else if (number == 1) {
				// 1 交易短信
				Logger.debug("BankAccountListActivity number = 1 ");
				Logger.debug("mA26100Model.mCCBNETSIGNDATA--------"
						+ a26100Info.ccbNetSignData);

				// Type 1 sends only the phone suffix, the signature from the A26100 model passed
				// in the intent, and the order number, so a26100Info must be present.
				smsResult = NetbankInterface.requestA26333Sms(
						getBaseContext(), phoneAccountInfo.accountNo,
						rechargeInfo.getFormattedAmount(), mobileSuffix,
						a26100Info.ccbNetSignData, smsNo, "", "", "",
						rechargeInfo.getOrderNo());
			}
			// A null response gets a generic failure text. An unsuccessful response shows the
			// server's error code and message on two lines.
			if (smsResult == null) {
				failWithMessage(getString(R.string.ysh_sendsms_fail));
			} else if (!smsResult.success) {
				failWithMessage(smsResult.errorCode + "\n" + smsResult.errorMsg);
			}
		} else {
			Logger.debug("BankAccountListActivity SendMSMTask mSMSNO == null ");
			failWithMessage(getString(R.string.ysh_sendsms_fails));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();
		if (clickId == R.id.buttonSubmit) {
			sendMsgInThread();
		}
	}

	/**
	 * The message queue order is SHOW_PRO, then NEXT_STEP_OPERATION or an error, then HIDE_PRO.
	 * The finally block posts HIDE_PRO even after the early returns.
	 */
	private void sendMsgInThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Logger.verbose(" AccountActivationSuccessActivity---sendMsg");
					handler.obtainMessage(SHOW_PRO).sendToTarget();
					// 取短信通道信息,其中number=1
					loadAccountInfo(1);
					// 自行输入手机号
					boolean mBoolflag = getIntent().getBooleanExtra(
							"self_nummber", false);
					// When the user entered their own number, no SMS is requested and the flow
					// goes straight to the next step.
					if (!mBoolflag) {
						sendSmsCode(1);
					}
					handler.obtainMessage(NEXT_STEP_OPERATION, 1)
							.sendToTarget();
				} catch (FrameworkException e) {
					// A FrameworkException that is not a BusinessException ends the thread
					// silently, and only the progress dialog is hidden.
					if (e instanceof BusinessException) {
						handler.obtainMessage(SESSION_ERROR, e.getErrorCode())
								.sendToTarget();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					// A cause of exact class Throwable comes from failWithMessage, which already
					// posted its own message. Any other exception gets the generic send-failure
					// dialog.
					if (e.getCause() == null || e.getCause().getClass() != Throwable.class) {
						handler.obtainMessage(SEND_SMSCODE__MSG,
								getString(R.string.ysh_sendsms_fail)).sendToTarget();
					}
					return;
				} finally {
					handler.obtainMessage(HIDE_PRO).sendToTarget();
				}
			}
		}).start();
	}

	private void startNextActivity(@SuppressWarnings("rawtypes") Class cls) {
		Intent intent = new Intent(mContext, cls);
		copyExtras(intent);
		startActivity(intent);
	}

	/** 拷贝生成下页Intent需要用的参数 */
	public void copyExtras(Intent intent) {
		// Passes the incoming extras on unchanged, except that bankAccountInfo may be a newly
		// fetched value.
		intent.putExtra("city", getIntent().getSerializableExtra("city"));
		intent.putExtra("billtype", getIntent()
				.getSerializableExtra("billtype"));
		intent.putExtra("billMerchant", getIntent().getSerializableExtra(
				"billMerchant"));
		intent.putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, rechargeInfo);
		intent.putExtra(NetBankResult.NY0005Model.class.getSimpleName(),
				bankAccountInfo);
		intent.putExtra("mPhoneAccountInfo",
				(Parcelable) getIntent().getParcelableExtra("mPhoneAccountInfo"));
		intent.putExtra("self_nummber",
				getIntent().getBooleanExtra("self_nummber", false));
	}

	@Override
	protected void onSessionValid() {
		// Reruns the whole flow, including the account-info check and the SMS request.
		sendMsgInThread();
	}

}
