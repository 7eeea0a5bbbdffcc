/*
 * Extends ListAdapter with a second row-view getter and a second item-id getter that take the same
 * arguments as the standard ones.
 */
package com.symetor.mpcnewtouch.adapter.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface RowListAdapter extends ListAdapter {

	public View getView2(int i, View view, ViewGroup viewgroup);

	public long getItemId2(int position);
	
}
