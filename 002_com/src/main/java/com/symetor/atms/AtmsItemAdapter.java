/*
 * Feeds grid cells from a list of maps, each giving a "title" text and an "image" drawable id.
 * Each row view is inflated once, and its text and icon views are kept in a holder stored in the
 * view tag for reuse. Icons are sized to a square one sixth of the display width.
 */
package com.symetor.atms;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AtmsItemAdapter extends BaseAdapter {

	private List<Map<String, Object>> items;
	private LayoutInflater inflater;
	private Display display;

	public AtmsItemAdapter(Context context, List<Map<String, Object>> list, Display display) {
		this.inflater = LayoutInflater.from(context);
		this.display = display;
		items = new ArrayList<Map<String, Object>>();
		// The passed list replaces the empty one, so the adapter works on the caller's own list
		// object.
		items = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero cells.
		if (items != null) {
			return items.size();
		} else
			return 0;
	}

	/**
	 * Callers must call notifyDataSetChanged after swapping the list so the grid redraws.
	 */
	public void setItems(List<Map<String, Object>> list) {
		items = list;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ProgressViews holder;
		if (view == null) {
			view = inflater.inflate(R.layout.atms_item_selection_row, null);
			holder = new ProgressViews();
			holder.textView =(TextView) view.findViewById(R.id.tx_city);
			holder.iconView = (ImageView) view.findViewById(R.id.im_city);
			// Sizing happens only when a view is first inflated; recycled views keep the size they
			// already have.
			applyIconLayout(holder.iconView);
			view.setTag(holder);
		} else {
			holder = (ProgressViews) view.getTag();
		}
		holder.textView.setText((String) items.get(position).get("title"));
		// The image value is stored as an Integer, turned into text and parsed back, so a value
		// that is not numeric throws NumberFormatException.
		holder.iconView.setImageResource(Integer.parseInt(String.valueOf(items.get(position).get("image"))));
		return view;
	}

	public ImageView applyIconLayout(ImageView view) {
		// E.g. a 1080-pixel-wide display gives 180 by 180 icons.
		int imHeightAndWidth = display.getWidth()/6;
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(imHeightAndWidth,imHeightAndWidth);
		view.setLayoutParams(linearParams);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);	
		return view;
	}

}
