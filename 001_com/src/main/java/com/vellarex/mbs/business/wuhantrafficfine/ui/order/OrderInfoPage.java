/*
 * Fragment page for a single order bill. It is tagged with the order payment label, uses layout
 * ysh_wuhan_traffic_fine_order_05 and takes the bill through its constructor.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

public class OrderInfoPage extends BaseFragment {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTEz"); }
  
	private Activity activity;
	
	/**
	 * The number, time, address and amount text views all start as null.
	 */
	private TextView numberView = null;
	
	private TextView timeView = null;
	
	private TextView addressView = null;
	
	private TextView amountView = null;
	
	/**
	 * The bill given to the constructor; nothing in this class reassigns it.
	 */
	private FineBill order = null;
	
	/**
	 * The order is fixed at construction. The tag is the same as on the other order pages.
	 */
	public OrderInfoPage(final FineBill order) {
		setTag(PaymentType.ORDER.getLabel());
		setLayoutName("ysh_wuhan_traffic_fine_order_05");
		this.order = order;
	}
	
	@Override
	public void onCreate(final Activity activity) {
    ;
	}
	
}
