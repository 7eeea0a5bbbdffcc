package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

/**
 * Order detail screen. Its layout belongs to the OrderService group of PaymentType.
 */
public class OrderDetailPage extends BaseFragment {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTA0"); }
  
	private Activity activity;
	
	private TextView titleView = null;
	
	// Accessor used by the click listener classes
	static TextView access$800(OrderDetailPage page) {
		return page.titleView;
	}
	
	public OrderDetailPage() {
		// The layout group id must be set before the layout name, so the name is resolved within
		// that group.
		setLayoutIdRaw(PaymentType.OrderService.getValue());
		setLayoutName("ysh_wuhan_traffic_fine_order_01");
	}
	
	@Override
	public void onCreate(final Activity activity) {
    ;
	}
	
}
