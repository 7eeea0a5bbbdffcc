/*
 * Lists plain strings with a check icon on one selected row. A new row view is inflated for each
 * call and the recycled one is ignored. setSelectedPosition stores the index and triggers a redraw
 * so the icon moves to the new row.
 */
package com.vellarex.mobilepayment.ysh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.List;

// 简单文本条目适配器
public class SelectableStringAdapter extends BaseAdapter {
	Context context;
	List<String> items;
	/**
	 * Held per instance, so each list keeps its own selection and setting it in one list moves
	 * the check mark only in that list.
	 */
	private int selectedPosition = 0;

	public SelectableStringAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
		CardViewHolder holder = new CardViewHolder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.ysh_select_card_item, null);
		// 绑定容器和view
		holder.setOwner((TextView) view.findViewById(R.id.card_name));
		holder.setName((TextView) view.findViewById(R.id.owner));
		holder.setIcon((ImageView) view.findViewById(R.id.card_check));

		// Visibility is set in both branches, so each row shows the icon only when its index
		// equals the selection. With selection 2, only row 2 shows it.
		if (selectedPosition == position) {
			holder.getIcon().setVisibility(View.VISIBLE);
		} else {
			holder.getIcon().setVisibility(View.GONE);
		}
		// The second text field is always hidden, so each row shows only the item's string, taken
		// through toString.
		holder.getName().setVisibility(View.GONE);
		holder.getOwner().setText(getItem(position).toString());

		return view;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		this.notifyDataSetChanged();
	}

}
