/*
 * Shows an array of "title/value" strings as list rows, splitting each entry on "/" into a title
 * and a value text view. Row views are recycled through a ViewHolder kept in the view's tag, and
 * each row gets a top, center or bottom background chosen by its position.
 */
package com.symetor.customization.sxzhl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;

public class PaymentItemAdapter extends BaseAdapter{
	/**
	 * Each entry should contain at least one "/"; for example "Fee/12.00" becomes the title "Fee"
	 * and the value "12.00", and any text after a second "/" is not shown.
	 */
	private String [] items;
	private Context context;
	public PaymentItemAdapter(Context context, String [] items){
		this.context = context;
		if(null != items)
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
		ViewHolder holder = null;
		// Only a fresh row is inflated and looked up; a recycled row reuses the holder saved in
		// its tag, so findViewById runs once per row view.
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.sxzhl_item_payment, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title_sxzhl);
			holder.valueView = (TextView) convertView.findViewById(R.id.item_value_sxzhl);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String item = (String) getItem(position);
		String[] values = item.split("/");
		holder.titleView.setText(values[0]+"");
		holder.valueView.setText(values[1]+"");
		// The center background is set first and then overridden; in a one-item list position 0 is
		// also the last position, so the bottom background wins.
		convertView.setBackgroundResource(R.drawable.nb_pay_item_center_bg_selelctor);
		if(position == 0){
			convertView.setBackgroundResource(R.drawable.nb_pay_item_top_bg_selelctor);
		}
		if(position == items.length-1){
			convertView.setBackgroundResource(R.drawable.nb_pay_item_bottom_bg_selelctor);
		}
		return convertView;
	}
	
	/**
	 * Caches the two text views of one row view so getView can rebind them without searching the
	 * layout again.
	 */
	class ViewHolder {
		private TextView titleView;
		private TextView valueView;
	}
	
}
