/*
 * Renders each MerchantOption as a list row showing its label and, only when the option is
 * checked, a check mark. Rows are inflated from a layout resource looked up by name and recycled
 * through convertView.
 */
package com.symetor.mbs.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mbs.merchant.model.MerchantOption;
import com.solvodor.framework.util.ResourceUtil2;

public class MerchantOptionAdapter extends ArrayAdapter<MerchantOption> {
	private final LayoutInflater inflater;

	public MerchantOptionAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;

		// Inflates only when no recycled row is offered; a reused row already holds both views,
		// and both are reset below.
		if (layout == null) {
			layout = this.inflater.inflate(ResourceUtil2.getLayoutId("nt_merchant_option_item"), null);

		}

		MerchantOption item = getItem(position);
		TextView tv = (TextView) layout.findViewById(ResourceUtil2.getId("item_name"));

		tv.setText(item.getLabel());

		ImageView cb = (ImageView) layout.findViewById(ResourceUtil2.getId("item_checkbox"));

		if (item.isChecked()) {
			cb.setVisibility(View.VISIBLE);

		} else {
			// INVISIBLE rather than GONE keeps the check mark's space, so labels stay aligned
			// whether or not the row is checked.
			cb.setVisibility(View.INVISIBLE);

		}

		return layout;
	}
}
