/*
 * Array adapter that renders fine bills as rows showing the owner name and a summary of the fine
 * count and total amount. Unlike the decision item adapter, its rows carry no selection toggle, so
 * selection is set on the bill itself by the page.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.util.ResourceUtil2;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.brinolin.main.R;

public class OrderItemAdapter extends ArrayAdapter<FineBill> {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTAy"); }
  
	private Context context;
  
	private final LayoutInflater inflater;
	
	// Accessor used by the click listener classes
	static Context contextOf(OrderItemAdapter adapter) {
		return adapter.context;
	}
	
	public OrderItemAdapter(Context context) {
		super(context, ResourceUtil2.getLayoutId("ysh_wuhan_traffic_fine_order_item"));
		this.context = context;
		this.inflater = (LayoutInflater)
						this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	/**
	 * An order's owner, its number of fines and their amount.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call without a parent, and convertView is not reused.
		View view = inflater.inflate(ResourceUtil2.getLayoutId("ysh_wuhan_traffic_fine_order_item"), null);
		FineBill bill = getItem(position);
		((TextView) view.findViewById(R.id.od_item_owner)).setText(bill.getOwnerName());
		((TextView) view.findViewById(R.id.od_item_summary)).setText(String.format("共%d笔 %.2f元", bill.getCount(), bill.getAmount()));
		return view;
	}
	
}
