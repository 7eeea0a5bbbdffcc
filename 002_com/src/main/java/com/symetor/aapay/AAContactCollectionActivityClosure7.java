/*
 * SimpleAdapter subclass that binds rows through the base class's from and to mapping and keeps
 * its activity. Unlike Closure6 it holds no extra list. Closure7x1 and Closure7x1x1 carry the
 * image work.
 */
package com.symetor.aapay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.edog.ELibrary;

import java.util.List;

class AAContactCollectionActivityClosure7 extends SimpleAdapter {
	final AAContactCollectionActivity activity;

	static {
		ELibrary.getLibrary().i1("NzU=");
	}

	AAContactCollectionActivityClosure7(AAContactCollectionActivity activity, Context context, List data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.activity = activity;
	}

	@Override
	public void setViewImage(ImageView imageView, String value) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
