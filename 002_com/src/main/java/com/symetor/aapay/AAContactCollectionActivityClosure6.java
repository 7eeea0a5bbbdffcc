/*
 * SimpleAdapter subclass that maps the data list to row views by the base class's from and to
 * keys. It also keeps its activity and a second list, items. It overrides setViewImage and
 * getView. Closure6x1 is a Runnable that carries this adapter, a string and an ImageView, and
 * Closure6x1x1 carries a Bitmap for that task.
 */
package com.symetor.aapay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.edog.ELibrary;

import java.util.List;

class AAContactCollectionActivityClosure6 extends SimpleAdapter {
	final AAContactCollectionActivity activity;
	/**
	 * A list kept apart from the data given to super, so getView can consult it separately from
	 * the rows the base adapter binds.
	 */
	final List items;

	static {
		ELibrary.getLibrary().i1("NzI=");
	}

	AAContactCollectionActivityClosure6(AAContactCollectionActivity activity, Context context, List data, int resource,
			String[] from, int[] to, List items) {
		super(context, data, resource, from, to);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void setViewImage(ImageView imageView, String value) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
