/*
 * Binds the agreement maps to list rows, showing each map's index and content values in two text
 * views and reusing rows through a ViewHolder tag.
 */
package com.symetor.openservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import com.brinolin.main.R;

public class OpenServiceAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> items;
	LayoutInflater inflater;

	public OpenServiceAdapter(Context context, List<HashMap<String, Object>> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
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
		// The row id is simply the position, so ids follow list order rather than the items
		// themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.open_service_agreements_list_item, null);
			holder = new ViewHolder();
			holder.indexText = (TextView) convertView.findViewById(R.id.indexText);
			holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every item map needs both keys, because toString() on a missing value throws;
		// contentDetail is not shown in the row.
		holder.indexText.setText(items.get(position).get("index").toString());
		holder.contentText.setText(items.get(position).get("content").toString());
		return convertView;
	}

	private class ViewHolder {
		TextView indexText;
		TextView contentText;
	}
}
