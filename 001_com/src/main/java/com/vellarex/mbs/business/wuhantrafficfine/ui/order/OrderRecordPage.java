package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

/**
 * Order flow, layout _04: shows the single FineRecord chosen in the order ticket list.
 */
public class OrderRecordPage extends BaseFragment {

	private FineRecord item = null;

	public OrderRecordPage(FineRecord item) {
		//注册tag和layout
		setTag(PaymentType.ORDER.getLabel());
		setLayoutName("ysh_wuhan_traffic_fine_order_04");
		this.item = item;
	}

	@Override
	public void onCreate(final Activity activity) {
		super.onCreate(activity);
		if (item == null) {
			return;
		}
		setText(activity, R.id.wtf_record_no, item.getRecordNo());
		setText(activity, R.id.wtf_record_date, item.getDate() == null ? null
				: CardNoFormatter.format(item.getDate(), "yyyy-MM-dd HH:mm"));
		setText(activity, R.id.wtf_record_location, item.getLocation());
		setText(activity, R.id.wtf_record_code, item.getViolationCode());
		setText(activity, R.id.wtf_record_fine, formatAmount(item.getFine()));
		setText(activity, R.id.wtf_record_surcharge, formatAmount(item.getSurcharge()));
		setText(activity, R.id.wtf_record_deduction, formatAmount(item.getDeduction()));
		setText(activity, R.id.wtf_record_payable, formatAmount(item.getPayable()));
		setText(activity, R.id.wtf_record_remark, item.getRemark());
	}

	private static String formatAmount(double amount) {
		return CardNoFormatter.format(amount, "#0.00") + "元";
	}

	private static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text == null ? "" : text);
	}
}
