/*
 * Adapts a list of string maps to rows showing each map's "netName" value, reusing recycled row
 * views through a holder kept in the view tag. Row backgrounds depend on position, so the rows
 * read as one grouped block.
 */
package com.symetor.account.eaccount.transfer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * 名称选择项adapter
 */
class NetNameAdapter extends BaseAdapter {
	private List<HashMap<String, String>> items;
	private Context context;

	/**
	 * The list is kept by reference and must not be null, since getCount calls size() on it.
	 */
	public NetNameAdapter(List<HashMap<String, String>> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return this.items.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			// The context is cast to Activity here, so the adapter must be built with an Activity.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.common_acclist_itemview, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.un_select_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置item布局
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.select_item_top);
		} else if (position == items.size() - 1) {
			convertView.setBackgroundResource(R.drawable.select_item_bottom);
		} else {
			convertView.setBackgroundResource(R.drawable.select_item_middle);
		}
		// 名称
		holder.nameView.setText(items.get(position).get("netName"));
		return convertView;
	}

	private class ViewHolder {
		private TextView nameView;
	}

}
