/*
 * Fills a list view with one text_item row per KeyValueParcel, showing its value. Rows are reused
 * through a ViewHolder kept in the view's tag, so findViewById runs only when a new row is
 * inflated.
 */
package com.symetor.openservice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.List;

public class TextListAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	private List<KeyValueParcel> items = null;

	public TextListAdapter(Context context, List<KeyValueParcel> list) {
		inflater = LayoutInflater.from(context);
		items = list;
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
		// Uses the position as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.text_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sets the text on every call, so a reused row never shows the previous item's value.
		holder.textView.setText(items.get(position).getValue());
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}
}
