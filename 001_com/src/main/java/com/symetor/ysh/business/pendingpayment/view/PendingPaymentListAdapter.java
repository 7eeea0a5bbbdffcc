package com.symetor.ysh.business.pendingpayment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.brinolin.main.R;
import com.edog.ELibrary;

/**
 * ArrayAdapter of PendingPaymentData rows, built on the list item layout. Static accessors let the
 * helper classes in this package read its private context and read or replace its current item
 * field, and setItem returns the item it stores so the call can be used inline.
 */
public class PendingPaymentListAdapter extends ArrayAdapter<PendingPaymentData> {

	private final LayoutInflater inflater;
	
    private Context context;
    /**
     * One shared field, not kept per row, so each setItem call replaces the previous value.
     */
    private PendingPaymentData item;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODgx");
	}

	static PendingPaymentData itemOf(PendingPaymentListAdapter adapter) {
		return adapter.item;
	}

	static PendingPaymentData setItem(PendingPaymentListAdapter adapter, PendingPaymentData item) {
		adapter.item = item;
		return item;
	}

	static Context contextOf(PendingPaymentListAdapter adapter) {
		return adapter.context;
	}
	
	public PendingPaymentListAdapter(Context context) {
		super(context, R.layout.ysh_pending_payment_list_item);
		this.context = context;
		// The inflater is taken from the adapter's context once and kept for reuse.
		this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
