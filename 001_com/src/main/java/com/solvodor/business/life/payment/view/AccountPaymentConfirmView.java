/*
 * Confirmation screen for paying from an account. onCreate takes the AccountHolder session, builds
 * the payment flow from it, and adds the flow's confirm view to the content layout. It then starts
 * the SMS code countdown with AccountPaySmsOptions and wires the submit button to
 * AccountPayConfirmClickListener. The static accessors let those package helpers read the view's
 * private result, SMS component and flow.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.flow.PaymentSessionFactory;
import com.solvodor.business.life.payment.message.SmsRequest;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

// 账户支付确认界面
public class AccountPaymentConfirmView extends PaymentBaseView {
	private SmsVerificationCodeComponent smsComponent = null;
	private LinearLayout layout = null;
	private TextView titleView = null;
	
	private NetBankResult.A26203Model result = null; 
	private PaymentFlow detail = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjQy");
	}

	/**
	 * Returns the bank query stored by onCreate, or null before onCreate runs.
	 */
	static NetBankResult.A26203Model resultOf(AccountPaymentConfirmView view) {
		return view.result;
	}

	static SmsVerificationCodeComponent smsComponentOf(AccountPaymentConfirmView view) {
		return view.smsComponent;
	}

	static PaymentFlow detailOf(AccountPaymentConfirmView view) {
		return view.detail;
	}

	public AccountPaymentConfirmView() {
		setTag(AccountHolder.getInstance().getTag());
		setLayoutIdRaw(R.layout.ysh_payment_account_payment_confirm);
	}

	/**
	 * The flow's summary of the payment and the SMS code sent to the account's mobile.
	 */
	@Override
	public void onCreate(Activity activity) {
		PaymentSession session = AccountHolder.getInstance();
		result = session.getBankQuery();
		try {
			// If building the flow or its confirm view throws, the message is shown as a toast and
			// the screen carries on without that content. detail stays null only when create
			// itself throws.
			detail = PaymentSessionFactory.create(session);
			layout = (LinearLayout) activity.findViewById(R.id.account_payment_confirm_content);
			layout.addView(detail.createConfirmView(activity, session));
		} catch (FrameworkException e) {
			ToastUtil.showMessage(e.getMessage());
		}
		smsComponent = (SmsVerificationCodeComponent) activity.findViewById(R.id.account_payment_confirm_sms);
		// The countdown starts as soon as the screen is built. It uses the SmsRequest stored in
		// the session under its class name, and that attribute must be present for resends to
		// work.
		smsComponent.startCountdown(new AccountPaySmsOptions(this, (SmsRequest) session.getAttribute(SmsRequest.class.getName()), session));
		// Without a flow there is nothing to confirm, so the submit button gets no listener.
		if (detail != null) {
			activity.findViewById(R.id.account_payment_confirm_submit).setOnClickListener(new AccountPayConfirmClickListener(this, activity, session));
		}
	}
	
}
