/*
 * Confirmation screen for paying by mobile. onCreate reads the NY0001 reply from the AccountHolder
 * session, builds the payment flow and adds its confirm view. It then sets up the SMS countdown in
 * the security component with a callback that asks for an NY0005 code, and wires the submit button
 * to MobilePayConfirmClickListener. Static accessors let that listener read the private component
 * and flow.
 */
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
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.SmsVerificationCodeComponent;
import com.solvodor.business.life.payment.flow.PaymentSessionFactory;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;

// 手机支付确认界面
public class MobilePaymentConfirmView extends PaymentBaseView {
	private PaymentSecurityComponent securityComponent = null;
	private LinearLayout layout = null;
	private TextView titleView = null;
	
	private NetBankResult.NY0001Model model = null; 
	private PaymentFlow detail = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4NjQ2");
	}

	static PaymentSecurityComponent securityComponentOf(MobilePaymentConfirmView view) {
		return view.securityComponent;
	}

	static NetBankResult.NY0001Model modelOf(MobilePaymentConfirmView view) {
		return view.model;
	}

	static PaymentFlow detailOf(MobilePaymentConfirmView view) {
		return view.detail;
	}

	public MobilePaymentConfirmView() {
		setTag(AccountHolder.getInstance().getTag());
		setLayoutIdRaw(R.layout.ysh_payment_mobile_payment_confirm);
	}

	/**
	 * The flow's summary of the payment, the SMS code (sent when asked for) and the confirmation.
	 */
	@Override
	public void onCreate(final Activity activity) {
		PaymentSession session = AccountHolder.getInstance();
		// The NY0001 reply is read from the session under its class name. If the attribute is
		// missing, model is left null; casting null does not throw.
		model = (NetBankResult.NY0001Model) session.getAttribute(NetBankResult.NY0001Model.class.getName());
		try {
			// A FrameworkException from building the flow or its confirm view is shown as a toast
			// and the screen still builds. detail is null only if create throws.
			detail = PaymentSessionFactory.create(session);
			layout = (LinearLayout) activity.findViewById(R.id.mobile_payment_confirm_content);
			layout.addView(detail.createConfirmView(activity, session));
		} catch (FrameworkException e) {
			ToastUtil.showMessage(e.getMessage());
		}
		securityComponent = (PaymentSecurityComponent) activity.findViewById(R.id.mobile_payment_confirm_security);
		// The anonymous callback asks for a new code with NY0005 on the activity, returns no phone
		// number and shows errors as toasts. Unlike AccountPaySmsOptions, it does not check the
		// reply to the request.
		securityComponent.getSmsVerificationCodeComponent().initCountdown(new SmsVerificationCodeComponent.DefaultSmsCallback() {
			public void requestCode() throws FrameworkException {
				NetbankInterface.requestNY0005(activity);
			}

			public String getPhoneNumber() {
				return null;
			}

			public void onError(FrameworkException e) {
				ToastUtil.showMessage(e.getMessage());
			}
		});
		// The submit listener is attached only when a flow exists, so
		// MobilePayConfirmClickListener always gets a non-null detailOf result.
		if (detail != null) {
			activity.findViewById(R.id.mobile_payment_confirm_submit).setOnClickListener(new MobilePayConfirmClickListener(this, activity, session));
		}
	}
	
}
