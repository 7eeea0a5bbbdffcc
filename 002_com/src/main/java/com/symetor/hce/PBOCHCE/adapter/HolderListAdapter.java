/*
 * Base for list adapters that use the view-holder pattern with one layout. getView inflates
 * layoutId only when no view is recycled, asks the subclass for a holder through createHolder and
 * stores it as the view's tag. It then calls bindHolder with that holder and the row position on
 * every call.
 */
package com.symetor.hce.PBOCHCE.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class HolderListAdapter<T> extends InflatingListAdapter<T> {

	private int layoutId;

	public HolderListAdapter(Context context, int layoutId, List<T> items) {
		super(context, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object holder = null;
		
		if (convertView == null) {
			convertView = getInflater().inflate(layoutId, parent, false);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = convertView.getTag();
		}
		
		bindHolder(holder, position);
		return convertView;
	}

	public abstract Object createHolder(View convertView);
	
	public abstract void bindHolder(Object holder, int startPosition);

}
