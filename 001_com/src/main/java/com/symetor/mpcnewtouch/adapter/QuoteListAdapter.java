/*
 * Creates a layout inflater from the given context, plus empty concurrent maps and lists of
 * DataSnapshot rows. As a list adapter it reports zero rows, returns null for any item or view,
 * and uses each position as its id, so a list bound to it shows no rows.
 */
package com.symetor.mpcnewtouch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class QuoteListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * itemsByKey and pendingItemsByKey are ConcurrentHashMaps, so more than one thread can read
	 * and write them without extra locking.
	 */
	ConcurrentHashMap<String, DataSnapshot> itemsByKey;

	List<DataSnapshot> primaryItems;

	List<DataSnapshot> secondaryItems;

	private int sectionIndex;

	ConcurrentHashMap<String, DataSnapshot> pendingItemsByKey;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3MDU3");
	}

	public QuoteListAdapter(Context context) {
		this.inflater = null;
		this.itemsByKey = new ConcurrentHashMap<String, DataSnapshot>();
		this.primaryItems = new ArrayList();
		this.secondaryItems = new ArrayList();
		this.pendingItemsByKey = new ConcurrentHashMap<String, DataSnapshot>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void setSelectedIndex(int index) {}

	private class RowViewHolder {
		TextView nameView;

		TextView subtitleView;

		TextView buyView;

		TextView saleView;

		private RowViewHolder() {}
	}
}
