/*
 * List adapter over a raw List of items and the Context used to build row views; as a BaseAdapter
 * it answers a list view's calls for the count, the item, the id and the row view at each
 * position.
 */
package com.symetor.pay.keyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.edog.ELibrary;

import java.util.List;

/**
 * 列表页面数据适配器类
 */
public final class ItemAdapter extends BaseAdapter {

    private List items;
    private Context context;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDE5");
    }
 
    public ItemAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

	@Override
	public final int getCount() {
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// The row id is the position itself, so ids shift when items are inserted or removed above
		// a row; BaseAdapter's hasStableIds default of false matches this.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

    
}
