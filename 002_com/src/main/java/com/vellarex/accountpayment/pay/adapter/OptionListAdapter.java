/*
 * Turns each "title/value" string into a list row by splitting it on the slash, and picks a top,
 * middle or bottom background from the row's position. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.vellarex.accountpayment.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;

public class OptionListAdapter extends BaseAdapter  {
	private String[] items;
	private LayoutInflater inflater;
	private Context context;
	public OptionListAdapter(Context context, String[] items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if(items != null)
			this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflates the row and looks up its three views only when no recycled row is given;
		// iconView is looked up but never set here.
		if(convertView == null){
			 convertView =inflater.inflate(R.layout.nb_pay_option_item, null);
			 viewHolder = new ViewHolder();
			 viewHolder.titleView = (TextView)convertView.findViewById(R.id.nb_pay_option_category_text);
			 viewHolder.valueView = (TextView)convertView.findViewById(R.id.nb_pay_option_category_value);
			 viewHolder.iconView = (ImageView)convertView.findViewById(R.id.nb_pay_option_category_image);
			 convertView.setTag(viewHolder);
		}else{
			 viewHolder = (ViewHolder)convertView.getTag();
		}
		String temp = (String) getItem(position);
		// For example, "A/B" puts A in titleView and B in valueView; parts after a second slash
		// are not shown.
		String[] result = temp.split("/");
		viewHolder.titleView.setText("" + result[0]);
		viewHolder.valueView.setText("" + result[1]);
		
		//设置选项背景
		convertView.setBackgroundResource(R.drawable.nb_pay_item_center_bg_selelctor);
		// The middle background is set first, then replaced for the first and last rows. In a
		// one-item list the bottom background wins, because the last-row check runs second.
		if(position == 0)
			convertView.setBackgroundResource(R.drawable.nb_pay_item_top_bg_selelctor);
		if(position == items.length - 1)
			convertView.setBackgroundResource(R.drawable.nb_pay_item_bottom_bg_selelctor);
		
		return convertView;
	}

	private class ViewHolder {
		private TextView titleView;
		private TextView valueView;
		private ImageView iconView;
	}
	
}
