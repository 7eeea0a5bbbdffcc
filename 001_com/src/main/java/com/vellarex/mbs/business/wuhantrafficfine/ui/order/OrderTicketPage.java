/*
 * Fragment page for the tickets of one order. It is tagged with the order payment label, uses
 * layout ysh_wuhan_traffic_fine_order_03 and takes the bill through its constructor as the ticket
 * field.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

public class OrderTicketPage extends BaseFragment {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTA4"); }
  
	/**
	 * The list view is meant to be driven by a TicketItemAdapter over fine records, with a submit
	 * button alongside.
	 */
	private ListView listView = null;
	private TicketItemAdapter adapter = null;
	private Button submitButton;
	private FineBill ticket = null;
	
	public OrderTicketPage(final FineBill ticket) {
		setTag(PaymentType.ORDER.getLabel());
		setLayoutName("ysh_wuhan_traffic_fine_order_03");
		this.ticket = ticket;
	}
	
	@Override
	public void onCreate(final Activity activity) {
    ;
	}
	  
}
