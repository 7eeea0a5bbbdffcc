/*
 * Adapter for the search history list that renders each string row, choosing between a
 * clear-history row layout and a normal item layout by comparing the row text with
 * HistoryListView.CLEAR_HISTORY_LABEL.
 */
package com.symetor.mbs.nt_branchmap_v2.component.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvodor.framework.util.ResourceUtil2;

public class HistoryAdapter extends ArrayAdapter<String> {

	public HistoryAdapter(Context context, int resId) {
		super(context, resId);
	};
	
	/**
	 * Inflates a new view on every call rather than reusing convertView. A row whose text equals
	 * the label gets the clear-history layout with no text set; any other row gets the item layout
	 * with its text in history_name.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String record = getItem(position);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (record.equals(HistoryListView.CLEAR_HISTORY_LABEL)) {
			convertView = inflater.inflate(
					ResourceUtil2.getLayoutId("nt_branchmap_v2_new_clear_history"), null);
		} else {
			convertView = inflater.inflate(
					ResourceUtil2.getLayoutId("nt_branchmap_v2_new_history_item"), null);
			TextView name = (TextView) convertView.findViewById(
					ResourceUtil2.getId("history_name"));
			name.setText(record);
		}
	
		return convertView;
	}
}
