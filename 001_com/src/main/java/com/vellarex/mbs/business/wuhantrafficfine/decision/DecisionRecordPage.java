package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.app.Activity;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

/**
 * Written decision flow, layout _03: shows the single FineRecord chosen in the decision list.
 */
public class DecisionRecordPage extends BaseFragment {

	private FineRecord item = null;

	public DecisionRecordPage(FineRecord item) {
		//注册tag和layout
		setTag(PaymentType.WRITTEN_DECISION.getLabel());
		setLayoutName("ysh_wuhan_traffic_fine_written_decision_03");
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
