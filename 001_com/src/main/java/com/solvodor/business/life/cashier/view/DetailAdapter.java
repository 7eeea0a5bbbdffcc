/*
 * ArrayAdapter of PaymentDetail rows bound to the detail item layout, with a LayoutInflater taken
 * from the adapter's own context.
 */
package com.solvodor.business.life.cashier.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.cashier.model.PaymentDetail;

public class DetailAdapter extends ArrayAdapter<PaymentDetail>
{
	/**
	 * Field initializers run after the super constructor, so getContext() already returns the
	 * context passed to DetailAdapter when this line executes.
	 */
	private final LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	public DetailAdapter(final Context context)
	{
		super(context, R.layout.ysh_cashier_detail_item);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		return null;
	}
	static{ELibrary.getLibrary().i1("MjY4NDM4Mzkw");}

}
