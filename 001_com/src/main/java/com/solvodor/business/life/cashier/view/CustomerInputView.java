/*
 * Fragment for entering the payer's details. It starts with a fresh BillQuery and a PaymentContext
 * handed in by the caller, and takes its tag from the AccountHolder singleton's current title.
 * Package-level static accessors expose the private customer, the option list and the context to
 * the listener classes in this package.
 */
package com.solvodor.business.life.cashier.view;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.context.PaymentContext;
import com.solvodor.business.life.payment.bill.BillQuery;
import com.solvodor.business.life.session.AccountHolder;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.BaseFragment;

import java.util.List;

/**
 * 缴费对象信息录入组件。
 */
public class CustomerInputView extends BaseFragment {
	// 缴费对象
	private BillQuery customer = null;
	// 缴费对象选项选择
	private List<NamedValue> customers = null;
	private PaymentContext payment = null;

    static{ELibrary.getLibrary().i1("MjY4NDM4Mzg5");}

	static BillQuery customerOf(CustomerInputView view) {
		return view.customer;
	}

	/**
	 * Returns the raw List type, so callers get unchecked elements rather than NamedValue and must
	 * cast each one themselves.
	 */
	static List customersOf(CustomerInputView view) {
		return view.customers;
	}

	static PaymentContext paymentOf(CustomerInputView view) {
		return view.payment;
	}

	/**
	 * 构造函数
	 *
	 * @param payment
	 */
	public CustomerInputView(final PaymentContext payment) {
		this.payment = payment;
		this.setTag(AccountHolder.getInstance().getTitle());
		this.setLayoutId(R.layout.ysh_cashier_customer_input);
		this.customer = new BillQuery();
	}

	@Override
	public void onCreate(final Activity activity) {
	}
}
