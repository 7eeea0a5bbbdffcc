/*
 * Options for the SMS code input on the account payment confirmation screen. Phone, account,
 * amount and signature data are read from the SmsRequest stored in the session. It allows 3
 * resends with a 60-second countdown and shows errors as toasts.
 */
package com.solvodor.business.life.payment.view;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.message.SmsRequest;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;

class AccountPaySmsOptions implements SmsVerificationCodeComponent.SmsVerificationOptions {
	final AccountPaymentConfirmView view;
	final SmsRequest request;
	final PaymentSession session;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjM5");
	}

	AccountPaySmsOptions(AccountPaymentConfirmView view, SmsRequest request, PaymentSession session) {
		this.view = view;
		this.request = request;
		this.session = session;
	}

	/**
	 * Sends the code of the payment again.
	 */
	public void requestCode() throws FrameworkException 
	{
		// Resending calls the bank's A26333 request with the fields of the stored SmsRequest.
		// request must be non-null, otherwise reading its fields throws NullPointerException.
		NetBankResult.A26333Model response = NetbankInterface.requestA26333(AppContext.getInstance().getContext(),
				request.ACCT_NO, request.AMOUNT, request.SUBMOBILE, request.CCBNETSIGNDATA, request.PHFLAG, request.CZMOBILE);
		// A null reply and a failed reply both become a FrameworkException. Only the message
		// differs: a fixed text for null, the bank's errorMessage otherwise.
		if (response == null || !response.success) {
			throw new FrameworkException(response == null ? "发送短信验证码失败" : response.errorMessage);
		}
	}

	public int getMaxResends() {
		return 3;
	}

	public String getPhoneNumber() {
		// The phone shown is MOBILE, while the resend request passes SUBMOBILE and CZMOBILE.
		return request.MOBILE;
	}

	public String getHint() {
		return "请输入短信验证码";
	}

	public int getCountdownSeconds() {
		return 60;
	}

	public void onError(FrameworkException error) {
		ToastUtil.showMessage(error.getMessage());
	}

}
