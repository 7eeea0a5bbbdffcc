/*
 * Shows a list of string maps as one-line rows, each row displaying the map's "netName" value.
 * Rows are recycled through a ViewHolder kept in the view tag. Each row gets a top, middle or
 * bottom background chosen by its position.
 */
package com.symetor.transfer.ordinary;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

class OptionListAdapter extends BaseAdapter {
	private List<HashMap<String, String>> items;
	private Context context;

	public OptionListAdapter(List<HashMap<String, String>> items, Context context) {
		this.items = items;
		this.context = context;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The context is cast to Activity to reach its inflater, so the adapter must be built
			// with an Activity, not another Context.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_menus_no_arrow, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The first position is checked first. With three items, 0 is top, 1 middle and 2 bottom;
		// a single item gets the top background only.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.select_item_top);
		} else if (position == items.size() - 1) {
			convertView.setBackgroundResource(R.drawable.select_item_bottom);
		} else {
			convertView.setBackgroundResource(R.drawable.select_item_middle);
		}
		viewHolder.textView.setText(items.get(position).get("netName"));
		return convertView;
	}

	private class ViewHolder {
		private TextView textView;
	}

}
