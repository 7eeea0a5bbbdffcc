/*
 * Supplies the rows for a shake menu, one per name and icon pair. The row at selectedIndex gets
 * gold text and its alternate icon from selectedIcons. Row views are inflated once and reused
 * through ViewHolder tags.
 */
package com.symetor.mobile.shake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

public class ShakeMenuAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	
	private List<ShakeMenuItem> items = new ArrayList<ShakeMenuItem>();
	/**
	 * Alternate icons for the selected row, looked up by position, so a selected position must be
	 * below five.
	 */
	private int[] selectedIcons = new int[]{
			R.drawable.shake_account_balance_click,
			R.drawable.shake_transfer_click,
			R.drawable.shake_whmm_click,
			R.drawable.shake_zhgjs_click,
			R.drawable.shake_wdcqjyy_click
	};
	
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedIndex = -1;
	
	public ShakeMenuAdapter(String[] names,int[] resIds,Context context,int selectedIndex){
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.selectedIndex = selectedIndex;
		
		// The item count follows resIds, so names must have at least as many entries.
		for(int i = 0; i< resIds.length; i++){
			this.items.add(new ShakeMenuItem(names[i], resIds[i]));
		}
	}
	
	/**
	 * Only stores the index; the adapter view must be refreshed for the highlight to move.
	 */
	public void setSelectedIndex(int index){
		this.selectedIndex = index;
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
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
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shake_menus_item, null);
			viewHolder = new ViewHolder();
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.shake_menu_item_text);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.shake_menu_item_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.label.setText(items.get(position).getName());
		viewHolder.icon.setImageResource(items.get(position).getIconResId());
		// Both branches set the colour and icon, because a recycled view still carries the
		// previous row's highlight.
		if (selectedIndex == position) {
			viewHolder.label.setTextColor(context.getResources().getColor(R.color.gold));
			viewHolder.icon.setImageResource(selectedIcons[position]);
		}else{
			viewHolder.label.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.icon.setImageResource(items.get(position).getIconResId());
		}
		return convertView;
	}
	
}
