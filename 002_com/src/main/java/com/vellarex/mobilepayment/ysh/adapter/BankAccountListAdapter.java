/*
 * Shows a list of strings as selectable rows and marks one row with a check icon. The adapter
 * keeps the index of the selected row, starting at 0. setSelectedPosition replaces that index and
 * asks the list to redraw, and getView then shows the icon on the matching row.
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

public class BankAccountListAdapter extends BaseAdapter {

	/** 日志工具 */
	private String logTag = "BankAccountListAdapter";

	List<Object> items;
	Context context;

	/**
	 * Index of the row whose check icon is made visible. Nothing checks it against the item count,
	 * so a value past the end marks no row.
	 */
	private int selectedPosition;

	public BankAccountListAdapter(Context context,
			List<Object> items) {
		this.items = items;
		this.context = context;
		selectedPosition = 0;
	}

	/** {@inheritDoc} */
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/** {@inheritDoc} */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/** {@inheritDoc} */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** {@inheritDoc} */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ButtonViewHolder buttonViewHolder;
		buttonViewHolder = new ButtonViewHolder(this);

		// A new row is inflated on every call and the recycled view is discarded, so no icon
		// visibility set for an earlier row can carry over.
		view = LayoutInflater.from(context).inflate(
				R.layout.ysh_select_card_item, null);
		// 绑定容器和view
		buttonViewHolder.setOwner((TextView) view.findViewById(R.id.card_name));
		buttonViewHolder.setIcon((ImageView) view.findViewById(R.id.card_check));

		// Items are cast to String, so every element of the list must be a String or this line
		// throws ClassCastException.
		String objectText = (String) items.get(position);

		if (selectedPosition == position) {
			buttonViewHolder.getIcon().setVisibility(View.VISIBLE);
		}
		// 设置文本
		buttonViewHolder.getOwner().setText(objectText);
		

		return view;
	}

	public void setSelectedPosition(int i) {
		this.selectedPosition = i;
		// 刷新数据
		this.notifyDataSetChanged();
	}

}
