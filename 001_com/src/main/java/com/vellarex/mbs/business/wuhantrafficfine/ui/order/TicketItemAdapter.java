/*
 * Array adapter over fine records for the order ticket list. It uses layout
 * ysh_wuhan_traffic_fine_order_ticket_item as its row resource and keeps the context so that its
 * click listener can reach it through contextOf.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.edog.ELibrary;
import com.solvodor.framework.util.ResourceUtil2;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;

public class TicketItemAdapter extends ArrayAdapter<FineRecord> {
  
  static { ELibrary.getLibrary().i1("MjY4NDM4OTE1"); }
  
  private Context context;
  
	private final LayoutInflater inflater;
	
	// Accessor used by the click listener class
	static Context contextOf(TicketItemAdapter adapter) {
		return adapter.context;
	}
	
	public TicketItemAdapter(Context context) {
		// The layout id is looked up by name through ResourceUtil2 and passed to ArrayAdapter as
		// its row resource.
		super(context, ResourceUtil2.getLayoutId("ysh_wuhan_traffic_fine_order_ticket_item"));
		this.context = context;
		// The inflater comes from the adapter's own context through the layout-inflater system
		// service.
		this.inflater = (LayoutInflater)
						this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return null;
	}
}
