/*
 * Turns a list of ListItem objects into views in two ways. createListView inflates a layout
 * holding a ListView, backs it with ListItemAdapter, attaches the caller's item click listener and
 * passes the list to ListViewUtil for its height. createList instead builds a fixed vertical
 * LinearLayout with one inflated row per non-null item and separators between rows, where each
 * row's click comes from the item's own listener rather than a list-wide one.
 */
package com.vellarex.list.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.common.listener.DensityUtil;
import com.brinolin.main.R;
import com.vellarex.list.adapter.ListItemAdapter;
import com.vellarex.list.model.ListItem;
import com.vellarex.mobilepayment.ysh.util.ListViewUtil;

import java.util.List;

public class ListBuilder
{
	public static View createListView(Context context, List<ListItem> items, AdapterView.OnItemClickListener onItemClickListener)
	{
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ysh_listview, null);
		ListView listView = (ListView) view.findViewById(R.id.ysh_provider_listview);
		ListItemAdapter listItemAdapter = new ListItemAdapter(context, items);
		listView.setAdapter(listItemAdapter);
		listView.setOnItemClickListener(onItemClickListener);
		ListViewUtil.setHeightWithPadding(listView);
		return view;
	}

	public static View createList(Context context, List<ListItem> items) {
		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout mainView = new LinearLayout(context);
		mainView.setOrientation(LinearLayout.VERTICAL);
        mainView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

		// With null items the result is an empty layout with no background or padding.
		if(items != null) {
			mainView.setBackgroundResource(R.drawable.ysh_shapes_listview_bg);
			int padding = DensityUtil.dipToPx(context, 1.5f);
			mainView.setPadding(padding, padding, padding, padding);
			int count = items.size();
			for (int i = 0; i < count; i++) {
				ListItem listItem = items.get(i);
				if(listItem != null) {
					LinearLayout rowLayout = createItemRow(context, listItem, inflater);
					if (rowLayout != null)
						mainView.addView(rowLayout);
					// A separator follows each non-null item except the one at the last index;
					// unlike FormBuilder, separators get no ID.
					if(i != items.size() - 1) {
						View separateLine = inflater.inflate(R.layout.common_separate, null);
						mainView.addView(separateLine);
					}
				}
			}
		}

		return mainView;
	}

	private static LinearLayout createItemRow(Context context, ListItem listItem, LayoutInflater inflater) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ysh_list_cell_withanother_red, null);
		TextView labelView = (TextView) layout.findViewById(R.id.ysh_list_cell_label);
		ImageView nextArrow = (ImageView) layout.findViewById(R.id.ysh_list_cell_nexticon);
		labelView.setText(listItem.getText());
		// The arrow and row click exist only when the item has a listener; only the item's text is
		// shown, not its title or data.
		if(listItem.getClickListener() != null) {
			nextArrow.setVisibility(View.VISIBLE);
			layout.setOnClickListener(listItem.getClickListener());
		}else 
			nextArrow.setVisibility(View.GONE);
		return layout;
	}


}
