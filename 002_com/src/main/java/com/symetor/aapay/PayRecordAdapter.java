/*
 * Adapter that shows pay records as rows of name and amount, using the same row layout as
 * AaMemberAdapter. Unlike that adapter, it shows names unmasked and amounts exactly as stored,
 * with no unit and no "0" for an empty value. Row views are recycled through a ViewHolder kept as
 * the view's tag.
 */
package com.symetor.aapay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.aapay.model.item.AAPayItem;

import java.util.ArrayList;

class PayRecordAdapter extends BaseAdapter {

	private ArrayList<AAPayItem> items = null;
	private LayoutInflater inflater;

	public PayRecordAdapter(Context context, ArrayList<AAPayItem> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AAPayItem item = items.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.aapay_balance_item, null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.pay_user_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.pay_user_name);
			holder.amountView = (TextView) convertView.findViewById(R.id.pay_user_pay_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder is null only if a recycled view carries no tag; in that case the row keeps
		// its old text.
		if (holder != null) {
			holder.nameView.setText(item.getName());
			holder.amountView.setText(item.getAmount());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView amountView;
	}
}
