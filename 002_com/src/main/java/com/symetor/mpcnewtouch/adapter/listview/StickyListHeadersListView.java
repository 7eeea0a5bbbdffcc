package com.symetor.mpcnewtouch.adapter.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * A list whose rows are grouped by a RowListAdapter: a header row (getView2) goes before the
 * first row of each group (getItemId2). Header rows are not clickable and getItemAtPosition
 * gives null for them.
 */
public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(RowListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SectionedAdapter(adapter));
	}

	private static class SectionedAdapter extends BaseAdapter {
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_HEADER = 1;

		private final RowListAdapter rows;
		/** per list row: the row adapter position, negative (-1 - position) for a header row */
		private final ArrayList<Integer> positions = new ArrayList<Integer>();

		SectionedAdapter(RowListAdapter rows) {
			this.rows = rows;
			rows.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					rebuild();
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					rebuild();
					notifyDataSetInvalidated();
				}
			});
			rebuild();
		}

		private void rebuild() {
			positions.clear();
			long lastGroup = Long.MIN_VALUE;
			for (int i = 0; i < rows.getCount(); i++) {
				long group = rows.getItemId2(i);
				if (group != lastGroup) {
					positions.add(-1 - i);
					lastGroup = group;
				}
				positions.add(i);
			}
		}

		@Override
		public int getCount() {
			return positions.size();
		}

		@Override
		public Object getItem(int position) {
			int row = positions.get(position);
			return row < 0 ? null : rows.getItem(row);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return positions.get(position) < 0 ? TYPE_HEADER : TYPE_ITEM;
		}

		@Override
		public boolean isEnabled(int position) {
			return positions.get(position) >= 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int row = positions.get(position);
			if (row < 0) {
				return rows.getView2(-1 - row, convertView, parent);
			}
			return rows.getView(row, convertView, parent);
		}
	}
}
