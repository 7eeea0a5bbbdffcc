/*
 * Forwards data set notifications to a ListDataAdapter's onDataChanged, passing true when the data
 * is invalidated and false when it has changed.
 */
package com.symetor.ui.widget.listview;

import android.database.DataSetObserver;

import com.edog.ELibrary;

class AdapterObserver extends DataSetObserver {

	final ListDataAdapter adapter;

	static{
		ELibrary.getLibrary().i1("MjY4NDM3NzE3");
	}

	AdapterObserver(ListDataAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onInvalidated() {
		adapter.onDataChanged(true);
	}

	@Override
	public void onChanged() {
		adapter.onDataChanged(false);
	}
}
