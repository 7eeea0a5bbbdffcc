package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.app.Activity;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;
import com.brinolin.main.R;

/**
 * Decision detail screen. Its tag is the label of PaymentType.WRITTEN_DECISION.
 */
public class DecisionDetailPage extends BaseFragment {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTIw"); }
  
	private Activity activity;
	
	private TextView titleView = null;
	
	// Accessor used by the click listener class
	static TextView titleViewOf(DecisionDetailPage page) {
		return page.titleView;
	}
	
	public DecisionDetailPage() {
		setTag(PaymentType.WRITTEN_DECISION.getLabel());
		setLayoutName("ysh_wuhan_traffic_fine_written_decision_01");
	}
	
	/**
	 * The driving licence number the written decisions are queried by.
	 */
	@Override
	public void onCreate(final Activity activity) {
		this.activity = activity;
		titleView = (TextView) activity.findViewById(R.id.wd_licence);
		activity.findViewById(R.id.wd_query).setOnClickListener(new DecisionQueryClickListener(this, activity));
	}
	  
}
