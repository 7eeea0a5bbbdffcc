package com.symetor.ui.widget.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 把分组头放在每组第一行的上方
 */
class ListDataAdapter extends BaseAdapter {
	private final StickyListHeadersListView listView;
	final StickyListHeadersAdapter delegate;

	ListDataAdapter(StickyListHeadersListView listView, StickyListHeadersAdapter delegate) {
		this.listView = listView;
		this.delegate = delegate;
		delegate.registerDataSetObserver(new AdapterObserver(this));
	}

	void onDataChanged(boolean invalidated) {
		listView.resetStickyHeader();
		if (invalidated) {
			notifyDataSetInvalidated();
		} else {
			notifyDataSetChanged();
		}
	}

	void onHeaderClick(View header, int position) {
		listView.performHeaderClick(header, position, delegate.getHeaderId(position));
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}

	@Override
	public Object getItem(int position) {
		return delegate.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return delegate.getItemId(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return delegate.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout container;
		View oldHeader = null;
		View oldItem = null;
		if (convertView instanceof LinearLayout && convertView.getTag() instanceof View[]) {
			container = (LinearLayout) convertView;
			View[] parts = (View[]) container.getTag();
			oldHeader = parts[0];
			oldItem = parts[1];
			container.removeAllViews();
		} else {
			container = new LinearLayout(parent.getContext());
			container.setOrientation(LinearLayout.VERTICAL);
		}
		long headerId = delegate.getHeaderId(position);
		View header = null;
		if (position == 0 || delegate.getHeaderId(position - 1) != headerId) {
			header = delegate.getHeaderView(position, oldHeader, container);
			header.setOnClickListener(new ItemClickListener(this, position));
			container.addView(header);
		}
		View item = delegate.getView(position, oldItem, container);
		container.addView(item);
		container.setTag(new View[] { header != null ? header : oldHeader, item });
		return container;
	}
}
