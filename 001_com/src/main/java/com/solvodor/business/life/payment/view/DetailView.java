/*
 * Shows one payment record on a detail page. The constructor keeps the record and sets a fixed tag
 * and the detail layout. onCreate then writes each record field into its labelled TextView.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.model.PaymentRecord;
import com.solvodor.framework.view.BaseFragment;

public class DetailView extends BaseFragment {

	private final PaymentRecord record;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4Njcy");
	}

	public DetailView(PaymentRecord record) {
		this.record = record;
		// Fixed tag written as Unicode escapes, instead of the shared AccountHolder tag that the
		// other payment views use.
		setTag("\u7f34\u8d39\u5386\u53f2\u8bb0\u5f55");
		setLayoutIdRaw(R.layout.ysh_payment_detail);
	}

	@Override
	public void onCreate(Activity activity) {
		// The base class setup runs before any TextView is looked up. Each label concatenates a
		// getter's value directly, so a null field is shown as the text null.
		super.onCreate(activity);
		// 列表中的这条记录：缴费项目、户号、周期、金额、日期、时间、状态、付款账号、流水号
		((TextView) activity.findViewById(R.id.ysh_payment_detail_type)).setText("缴费项目：" + record.getType());
		((TextView) activity.findViewById(R.id.ysh_payment_detail_bill)).setText("缴费号码：" + record.getHouse());
		((TextView) activity.findViewById(R.id.ysh_payment_detail_cycle)).setText("缴费周期：" + record.getCycle());
		((TextView) activity.findViewById(R.id.ysh_payment_detail_amount)).setText("缴费金额：" + record.getFee() + "元");
		((TextView) activity.findViewById(R.id.ysh_payment_detail_date)).setText("缴费日期：" + record.getDate());
		((TextView) activity.findViewById(R.id.ysh_payment_detail_time)).setText("缴费时间：" + record.getTime());
		((TextView) activity.findViewById(R.id.ysh_payment_detail_status)).setText("缴费状态：" + record.getStatus());
		((TextView) activity.findViewById(R.id.ysh_payment_detail_account)).setText("付款账号：" + record.getAccountNo());
		((TextView) activity.findViewById(R.id.ysh_payment_detail_order)).setText("交易流水：" + record.getOrderId());
	}
}
