/*
 * Feeds a list view with rows built from a list of string maps, showing one map key picked by the
 * display mode and highlighting a single selected row. getView inflates the row layout only when
 * no recycled view is given, caches its three child views in a ViewHolder stored as the view's
 * tag, then sets text and highlight on every call. setSelectedIndex only stores the index, so rows
 * change the next time getView runs, for example after notifyDataSetChanged.
 */
package com.symetor.transfer.hzd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

public class AccountListAdapter extends BaseAdapter {

	private List<HashMap<String, String>> items;
	/**
	 * -1 matches no position, since positions start at 0, so no row is highlighted.
	 */
	private int selectedIndex = -1;
	/**
	 * 0 shows the "deposit" value, 1 shows "transactionType", and any other value shows
	 * "accountName".
	 */
	private int displayMode = 0;
	LayoutInflater inflater;

	public AccountListAdapter(Context context,
			List<HashMap<String, String>> items, int selectedIndex,
			int displayMode) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.selectedIndex = selectedIndex;
		this.displayMode = displayMode;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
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
		// The id is just the position, so it follows the row's place and not its data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.account_list_adapter, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_textview);
			holder.iconView = (ImageView) convertView.findViewById(R.id.account_icon);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.account_content_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (this.displayMode == 0) {
			holder.titleView.setText(items.get(position).get("deposit"));
		} else if (this.displayMode == 1) {
			holder.titleView.setText(items.get(position).get("transactionType"));
		} else {
			holder.titleView.setText(items.get(position).get("accountName"));
		}
		// Both branches set the background and icon because a recycled view still carries the
		// previous row's state; resource 0 clears the background.
		if (this.selectedIndex == position) {
			holder.container
					.setBackgroundResource(R.drawable.transfer_bottom_pitch_background);
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.container.setBackgroundResource(0);
			holder.iconView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView titleView;
		ImageView iconView;
		LinearLayout container;
	}
}
