/*
 * Supplies rows for a price list from the foreign_golditem layout, with a view holder kept in each
 * row's tag so child lookups run once per inflated view. The row count comes from the caller's
 * list of maps, but what is shown depends only on position. Rows 0 to 4 take the silver code, flag
 * and yellow prices, and rows above 4 take the gold code, flag, icon and red prices. setFlagImage
 * turns the chosen code into a drawable.
 */
package com.symetor.noble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PaperGoldRateAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context;
	/**
	 * Held by reference; its size at each getCount call is the row count.
	 */
	private ArrayList<HashMap<String, String>> paperGoldRates;

	public PaperGoldRateAdapter(Context context, ArrayList<HashMap<String, String>> paperGoldRates) {
		super();
		this.context = context;
		this.paperGoldRates = paperGoldRates;
	}

	@Override
	public int getCount() {
		return paperGoldRates.size();
	}

	@Override
	public Object getItem(int position) {
		return paperGoldRates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaperGoldRateHolder viewHolder = null;
		if (convertView == null) {
			// The inflater is fetched once, on the first new view, then reused.
			if (this.inflater == null) {
				this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			convertView = this.inflater.inflate(R.layout.foreign_golditem, null);
			viewHolder = new PaperGoldRateHolder();
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.rate_ll_name);
			viewHolder.flag = (ImageView) convertView.findViewById(R.id.IV_name);
			viewHolder.name = (TextView) convertView.findViewById(R.id.item_layout_0);
			viewHolder.icon1 = (ImageView) convertView.findViewById(R.id.item_layout_1_0);
			viewHolder.buyPrice = (TextView) convertView.findViewById(R.id.item_layout_1_1);
			viewHolder.icon2 = (ImageView) convertView.findViewById(R.id.item_layout_2_0);
			viewHolder.sellPrice = (TextView) convertView.findViewById(R.id.item_layout_2_1);
			viewHolder.icon3 = (ImageView) convertView.findViewById(R.id.item_layout_3_0);
			viewHolder.icon4 = (ImageView) convertView.findViewById(R.id.item_layout_3_1);
			// Storing the holder lets the else branch recover it from a recycled view without any
			// findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PaperGoldRateHolder) convertView.getTag();
		}

		String flag = "020001";// rmb银
		// The split rests on position alone: with the eight rows the market activity supplies,
		// positions 0 to 4 stay silver ("020001") and 5 to 7 become gold ("019999").
		if (position > 4) {// rmb金
			flag = "019999";
		}
		setFlagImage(flag, viewHolder.flag);
		// Both branches set the same fields (name, both prices and both colours), so a recycled
		// row shows only its own kind's values.
		if (position > 4) {// rmb金
			viewHolder.name.setText("RMB金");
			viewHolder.buyPrice.setText("281.720");
			viewHolder.sellPrice.setText("281.720");
			// The gold branch sets icon1 and the silver branch clears it, so recycled rows never
			// keep the other kind's icon.
			viewHolder.icon1.setBackgroundResource(R.drawable.foreign31);
			viewHolder.buyPrice.setTextColor(context.getResources().getColor(R.color.deep_red));
			viewHolder.sellPrice.setTextColor(context.getResources().getColor(R.color.deep_red));
		} else {
			viewHolder.name.setText("RMB银");
			viewHolder.buyPrice.setText("181.720");
			viewHolder.sellPrice.setText("181.720");
			// A resource id of 0 removes the background.
			viewHolder.icon1.setBackgroundResource(0);
			viewHolder.buyPrice.setTextColor(context.getResources().getColor(R.color.deep_yellow));
			viewHolder.sellPrice.setTextColor(context.getResources().getColor(R.color.deep_yellow));
		}
		return convertView;
	}

	/**
	 * Looks up a code's drawable by exact match, and several codes share foreign59, foreign57 or
	 * foreign58. A null or unmatched code leaves the current background, including one left by a
	 * recycled row. getView only passes "020001" or "019999", and both of these match.
	 */
	private void setFlagImage(String flag, ImageView imageView) {
		if ("019999".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign59);
		} else if ("020001".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign57);
		} else if ("030001".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign58);
		} else if ("019995".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign59);
		} else if ("010002".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign59);
		} else if ("010003".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign59);
		} else if ("020002".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign57);
		} else if ("020003".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign57);
		} else if ("030002".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign58);
		} else if ("030003".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign58);
		}
	}

	/**
	 * Holds one row's child views; it is created with the inflated view and recovered through
	 * getTag.
	 */
	class PaperGoldRateHolder  {
		LinearLayout container;
		ImageView flag;
		TextView name;
		ImageView icon1;
		TextView buyPrice;
		ImageView icon2;
		TextView sellPrice;
		ImageView icon3;
		ImageView icon4;
	}
}
