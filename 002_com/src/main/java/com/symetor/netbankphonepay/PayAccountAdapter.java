/*
 * Feeds a list with rows built from strings of the form 'number/description', splitting each into
 * an account-number view and a description view. Row views are reused through a holder kept in the
 * view tag, and each row's background is chosen by its position so the first and last rows get top
 * and bottom selectors.
 */
package com.symetor.netbankphonepay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinolin.main.R;

public class PayAccountAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public PayAccountAdapter(Context context, String[] items) {
		super();
		this.context = context;
		// A null array leaves items null, so getCount reports zero rows and no views are
		// requested.
		if(items != null){
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_netbankphonepay_accountpay_open_service_agreement_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_account_num);	//账号
			holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_desc);        //描述
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String textView = (String) getItem(position);
		// Text before the first '/' becomes the title and the next part the subtitle, so
		// '1234/Debit' shows '1234' and 'Debit'.
		String[] strings = textView.split("/");
		holder.titleView.setText(strings[0] + "");
		holder.subtitleView.setText(strings[1] + "");

		// The center background is set first because a reused view keeps its old one; a one-item
		// list is both first and last, so it ends with the bottom selector.
		convertView.setBackgroundResource(R.drawable.nb_pay_item_center_bg_selelctor);
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.nb_pay_item_top_bg_selelctor);
		}

		if (position == items.length - 1) {
			convertView.setBackgroundResource(R.drawable.nb_pay_item_bottom_bg_selelctor);
		}

		return convertView;
	}
	
	class ViewHolder {
		private TextView titleView;
		private TextView subtitleView;
	}
}
