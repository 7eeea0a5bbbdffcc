package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;
import com.brinolin.main.R;

/**
 * Order detail screen. Its tag is the label of PaymentType.ORDER.
 */
public class OrderDetailPage extends BaseFragment {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTA0"); }
  
	private Activity activity;
	
	private TextView titleView = null;
	
	// Accessor used by the click listener classes
	static TextView titleViewOf(OrderDetailPage page) {
		return page.titleView;
	}
	
	public OrderDetailPage() {
		//注册tag和layout
		setTag(PaymentType.ORDER.getLabel());
		setLayoutName("ysh_wuhan_traffic_fine_order_01");
	}
	
	/**
	 * The driving licence number the orders are queried by.
	 */
	@Override
	public void onCreate(final Activity activity) {
		this.activity = activity;
		titleView = (TextView) activity.findViewById(R.id.od_licence);
		activity.findViewById(R.id.od_query).setOnClickListener(new OrderQueryClickListener(this, activity));
	}
	
}
