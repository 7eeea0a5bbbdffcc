/*
 * Fragment page for a single written decision, tagged with the written-decision payment label and
 * bound to layout ysh_wuhan_traffic_fine_written_decision_04.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.app.Activity;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

public class DecisionInfoPage extends BaseFragment {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTMw"); }
  
	private Activity activity;
	
	private TextView titleView = null;
	
	private TextView timeView = null;
	
	private TextView addressView = null;
	
	private TextView amountView = null;
	
	private FineBill decision = null;
	
	/**
	 * The decision bill is fixed at construction. The tag is the same label that
	 * DecisionDetailPage and DecisionListPage set, so all three pages share one tag.
	 */
	public DecisionInfoPage(final FineBill decision) {
		setTag(PaymentType.WRITTEN_DECISION.getLabel());
		setLayoutName("ysh_wuhan_traffic_fine_written_decision_04");
		this.decision = decision;
	}
	
	@Override
	public void onCreate(final Activity activity) {
    ;
	}
	  
}
