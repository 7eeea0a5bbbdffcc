package com.vellarex.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.list.model.ListItem;

import java.util.List;

/**
 * Rows of a ListItem list, drawn like ListBuilder's rows; clicks go to the list's item listener.
 */
public class ListItemAdapter extends ArrayAdapter<ListItem> {

	private final LayoutInflater inflater;

	public ListItemAdapter(Context context, List<ListItem> items) {
		super(context, R.layout.ysh_list_cell_withanother_red, items);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.ysh_list_cell_withanother_red, parent, false);
		}
		((TextView) view.findViewById(R.id.ysh_list_cell_label)).setText(getItem(position).getText());
		view.findViewById(R.id.ysh_list_cell_nexticon).setVisibility(View.VISIBLE);
		return view;
	}
}
