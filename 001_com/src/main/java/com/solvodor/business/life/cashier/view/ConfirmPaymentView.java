/*
 * Fragment that shows the confirm-payment layout for a PaymentContext handed in by the caller. On
 * process, it copies that context's paymentInfo into the AccountHolder singleton and then asks
 * PaymentService to open account payment for the given activity. The package-level static
 * paymentOf and process helpers let listener classes in this package read the context and start
 * that step, because both the field and the instance method are private.
 */
package com.solvodor.business.life.cashier.view;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.context.PaymentContext;
import com.solvodor.business.life.payment.component.PaymentComponent;
import com.solvodor.business.life.payment.service.PaymentService;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.view.BaseFragment;

public class ConfirmPaymentView extends BaseFragment {
	private PaymentContext payment = null;
	// 缴费组件
	private PaymentComponent paymentComponent = null;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzg0");}

	static PaymentContext paymentOf(ConfirmPaymentView view) {
		return view.payment;
	}

	static void process(ConfirmPaymentView view, Activity activity) {
		view.process(activity);
	}

	/**
	 * 构造函数
	 *
	 * @param payment
	 */
	public ConfirmPaymentView(final PaymentContext payment) {
		this.payment = payment;
		this.setTag("确认缴费信息");
		this.setLayoutId(R.layout.ysh_cashier_confirm);
	}

	@Override
	public void onCreate(final Activity activity) {
	}

	/**
	 * 确认后付款：本页的订单放入会话，再进入账户付款流程
	 */
	private void process(Activity activity) {
		AccountHolder.getInstance().setPaymentInfo(payment.paymentInfo);
		PaymentService.getInstance().openAccountPayment(activity);
	}
}
