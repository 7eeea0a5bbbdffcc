package com.symetor.hce.PBOCHCE.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items, with the inflater of its context.
 */
public abstract class InflatingListAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private List<T> items;

	public InflatingListAdapter(Context context, List<T> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
