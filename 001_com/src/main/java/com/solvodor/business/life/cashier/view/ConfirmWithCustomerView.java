/*
 * Fragment for confirming a payment together with its payer. It takes no arguments and instead
 * loads both the PaymentContext and that context's billQuery from the AccountHolder singleton, so
 * a PaymentContext must already be stored there before construction.
 */
package com.solvodor.business.life.cashier.view;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.context.PaymentContext;
import com.solvodor.business.life.payment.bill.BillQuery;
import com.solvodor.business.life.payment.component.PaymentComponent;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.view.BaseFragment;

public class ConfirmWithCustomerView extends BaseFragment {
	private PaymentContext payment = null;
	private BillQuery customer = null;
	//缴费组件
	private PaymentComponent paymentComponent = null;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzg1");}

	/**
	 * 构造函数
	 */
	public ConfirmWithCustomerView() {
		this.payment = AccountHolder.getInstance().get(PaymentContext.class);
		// Calls get a second time and takes billQuery from the result; if get returns null because
		// no PaymentContext is stored, this dereference throws a NullPointerException.
		this.customer = AccountHolder.getInstance().get(PaymentContext.class).billQuery;
		this.setTag("确认缴费信息");
		this.setLayoutId(R.layout.ysh_cashier_confirm_with_customer);
	}

	@Override
	public void onCreate(final Activity activity) {
	}
}
