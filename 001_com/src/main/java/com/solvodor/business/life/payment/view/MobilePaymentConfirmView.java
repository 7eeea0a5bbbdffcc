package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.PaymentSecurityComponent;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

// 手机支付确认界面
public class MobilePaymentConfirmView extends PaymentBaseView {
	/**
	 * These fields stay null until onCreate fills them. The accessors below may return null before
	 * that happens.
	 */
	private PaymentSecurityComponent securityComponent = null;
	private LinearLayout layout = null;
	private TextView titleView = null;
	
	private NetBankResult.NY0001Model model = null; 
	private PaymentFlow detail = null;

	static {
		// Runs once, when the class is first initialized.
		ELibrary.getLibrary().i1("MjY4NDM4NjQ2");
	}

	/**
	 * Static accessors that let the helper classes in this package read the private fields.
	 */
	static PaymentSecurityComponent access$800(MobilePaymentConfirmView view) {
		return view.securityComponent;
	}

	static NetBankResult.NY0001Model access$900(MobilePaymentConfirmView view) {
		return view.model;
	}

	static PaymentFlow access$1000(MobilePaymentConfirmView view) {
		return view.detail;
	}

	/**
	 * The tag is read from the AccountHolder singleton when the view is constructed.
	 */
	public MobilePaymentConfirmView() {
		setTag(AccountHolder.getInstance().getTag());
		setLayoutIdRaw(R.layout.ysh_payment_mobile_payment_confirm);
	}

	@Override
	public void onCreate(Activity activity) {
	}
	
}
