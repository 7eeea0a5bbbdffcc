/*
 * Adapter that draws each KeyValue option as a row whose background reflects its selected flag,
 * with a separator under every row but the last. The list view that owns it toggles those flags
 * and calls notifyDataSetChanged to redraw.
 */
package com.symetor.mbs.nt_branchmap_v2.component.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.component.model.KeyValue;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * 选项列表适配器
 */
public class OptionListAdapter extends ArrayAdapter<KeyValue> {

	/** Inflater */
	private final LayoutInflater inflater;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param listItem
	 */
	public OptionListAdapter(Context context, int listItem) {
		// The resource id goes to ArrayAdapter, but getView inflates its own option layout and
		// does not use it.
		super(context, listItem);
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public synchronized View getView(int position, View convertView,
			ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(
					ResourceUtil2.getLayout("nt_branchmap_v2_option_item"),
					null);
		}

		// 填充数据
		KeyValue data = this.getItem(position);
		// Selection lives on the item itself, so a redraw after the flags change is enough to move
		// the highlight.
		if (data.isSelected()) {
			view.setBackgroundResource(ResourceUtil2
					.getDrawableId("nt_branchmap_v2_option_item_bg_checked"));
		} else {
			view.setBackgroundResource(ResourceUtil2
					.getDrawableId("nt_branchmap_v2_option_item_bg_normal"));
		}
		((TextView) view.findViewById(ResourceUtil2.getId("option_label")))
				.setText(data.getKey());

		LinearLayout hrLayout = (LinearLayout) view
				.findViewById(ResourceUtil2.getId("option_hr"));
		// Example: with three items, rows 0 and 1 show the option_hr separator and row 2 hides it.
		if (position < getCount() - 1) {
			hrLayout.setVisibility(View.VISIBLE);
		} else {
			hrLayout.setVisibility(View.GONE);
		}

		return view;
	}

}
