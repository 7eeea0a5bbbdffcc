/*
 * Screen for paying while opening an account. The constructor tags it with the AccountHolder
 * session's tag and sets its layout. onCreate is empty, so the security component, toggle, button,
 * views and bank result are never assigned here.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.business.life.payment.component.PaymentSecurityComponent;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

// 开户支付界面
public class OpenAccountPaymentView extends PaymentBaseView {
	private PaymentSecurityComponent securityComponent = null;
	private View view = null;
	private Button button = null;
	private TextView titleView = null;
	private TextView subtitleView = null;
	private ToggleButton toggle = null;
	
	private NetBankResult.A26203Model result = null; 

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjUx");
	}

	/**
	 * Package-level accessors for the private toggle, button, result and security component. Each
	 * returns null, since nothing in this class assigns them.
	 */
	static ToggleButton toggleOf(OpenAccountPaymentView paymentView) {
		return paymentView.toggle;
	}

	static Button buttonOf(OpenAccountPaymentView paymentView) {
		return paymentView.button;
	}

	static NetBankResult.A26203Model resultOf(OpenAccountPaymentView paymentView) {
		return paymentView.result;
	}

	static PaymentSecurityComponent securityComponentOf(OpenAccountPaymentView paymentView) {
		return paymentView.securityComponent;
	}

	/**
	 * The tag comes from the shared AccountHolder session, the same way the other payment screens
	 * here set theirs.
	 */
	public OpenAccountPaymentView() {
		setTag(AccountHolder.getInstance().getTag());
		setLayoutIdRaw(R.layout.ysh_payment_opening_account_payment);
	}

	@Override
	public void onCreate(Activity activity) {
	}
	
}
