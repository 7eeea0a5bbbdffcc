/*
 * Fragment page that shows one order bill as a single list row, with a pay button. The bill comes
 * in through onEvent and must be set before onCreate, because bindListView marks all its fines
 * selected and adds the bill to the adapter.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.app.Activity;
import android.widget.ListView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;
import com.brinolin.main.R;

public class OrderListPage extends BaseFragment {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTA2"); }
  
	private Activity activity;
	
	private FineBill order = null;
	
	private ListView listView = null;
	
	private OrderItemAdapter adapter = null;
	
	// Accessor used by the click listener classes
	static FineBill orderOf(OrderListPage page) {
		return page.order;
	}
	
  public OrderListPage() {
		setTag(PaymentType.ORDER.getLabel());
		setLayoutName("ysh_wuhan_traffic_fine_order_02");
	}
	
	/**
	 * The driver's order with its fines, and its payment.
	 */
	@Override
	public void onCreate(final Activity activity) {
		this.activity = activity;
		listView = (ListView) activity.findViewById(R.id.od_list);
		adapter = new OrderItemAdapter(activity);
		// The bill is bound before the adapter is attached, so the list shows it when first laid
		// out.
		bindListView();
		listView.setAdapter(adapter);
		activity.findViewById(R.id.od_list_pay).setOnClickListener(new PayOrderClickListener(this, activity));
	}
	
	public void onEvent(final Object event) {
		order = (FineBill) event;
	}
	
	private void loadData() {
    ;
	}
	
	private void bindListView() {
		// A null order throws NullPointerException here, which is why onEvent must come first.
		order.setAllSelected(true);
		adapter.add(order);
	}
	
}
