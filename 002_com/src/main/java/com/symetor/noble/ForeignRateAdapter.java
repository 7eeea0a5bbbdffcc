/*
 * Supplies list rows for a rate list. The adapter wraps a caller-owned list of string maps, uses
 * its size for the row count, and builds each row from the foreign_item layout. Rows are recycled
 * through a view holder stored as the view's tag, so child lookups happen once per inflated view.
 * Every row is filled with the same fixed name, prices, flag and colours, and the maps' contents
 * are not read.
 */
package com.symetor.noble;

import android.content.Context;
import android.text.TextPaint;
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

public class ForeignRateAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context con;
	/**
	 * Held by reference, so the owner's list size at each getCount call sets the row count.
	 */
	private ArrayList<HashMap<String, String>> foreignrates;

	public ForeignRateAdapter(Context context, ArrayList<HashMap<String, String>> foreign) {
		super();
		this.con = context;
		this.foreignrates = foreign;
	}

	@Override
	public int getCount() {
		return foreignrates.size();
	}

	@Override
	public Object getItem(int position) {
		return foreignrates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a row only while the list is not
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForeignRateHolder viewHolder = null;
		if (convertView == null) {
			// The inflater is fetched lazily, on the first row that needs a new view, and is
			// reused for every later one.
			if (this.inflater == null) {
				this.inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			// Inflating with no parent drops the layout parameters declared on the XML root.
			convertView = this.inflater.inflate(R.layout.foreign_item, null);
			viewHolder = new ForeignRateHolder();
			viewHolder.container = (LinearLayout) convertView.findViewById(R.id.rate_ll_name);
			viewHolder.flagLeft = (ImageView) convertView.findViewById(R.id.IV_name_left);
			viewHolder.flagRight = (ImageView) convertView.findViewById(R.id.IV_name_right);
			viewHolder.currencyName = (TextView) convertView.findViewById(R.id.item_layout_0);
			viewHolder.icon1 = (ImageView) convertView.findViewById(R.id.item_layout_1_0);
			viewHolder.price1 = (TextView) convertView.findViewById(R.id.item_layout_1_1);
			viewHolder.icon2 = (ImageView) convertView.findViewById(R.id.item_layout_2_0);
			viewHolder.price2 = (TextView) convertView.findViewById(R.id.item_layout_2_1);
			viewHolder.trendIcon = (ImageView) convertView.findViewById(R.id.item_layout_3_0);
			viewHolder.arrowIcon = (ImageView) convertView.findViewById(R.id.item_layout_3_1);
			// The holder rides on the view, so a recycled convertView skips the findViewById calls
			// by taking the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ForeignRateHolder) convertView.getTag();
		}

		// The position argument is not consulted, so every row shows flag "12" and the same text.
		String flag = "12";// 美元
		setFlagImage(flag, viewHolder.flagLeft);
		viewHolder.currencyName.setText("美元");
		viewHolder.price1.setText("281.700");
		// setFakeBoldText changes the TextView's own paint, so the bold stays on the view when it
		// is recycled.
		TextPaint tp = viewHolder.price1.getPaint();
		tp.setFakeBoldText(true);
		viewHolder.price2.setText("281.700");
		tp = viewHolder.price2.getPaint();
		tp.setFakeBoldText(true);
		viewHolder.icon1.setBackgroundResource(R.drawable.foreign31);

		viewHolder.price1.setTextColor(con.getResources().getColor(com.symetor.common.R.color.red));

		return convertView;
	}

	/**
	 * Maps a flag code to a drawable by exact string match. A null or unmatched code leaves the
	 * view's current background untouched, which on a recycled row is whatever an earlier row set.
	 */
	private void setFlagImage(String flag, ImageView imageView) {
		if ("12".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign12);
		} else if ("13".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign14);
		} else if ("14".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign10);
		} else if ("15".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign17);
		} else if ("18".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign9);
		} else if ("27".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign15);
		} else if ("28".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign13);
		} else if ("29".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign11);
		} else if ("33".equals(flag)) {
			imageView.setBackgroundResource(R.drawable.foreign19);
		}
	}

	/**
	 * Caches one row's child views; it is created once per inflated view and reached later through
	 * getTag.
	 */
	class ForeignRateHolder {
		LinearLayout container;
		ImageView flagLeft;
		ImageView flagRight;
		TextView currencyName;
		ImageView icon1;
		TextView price1;
		ImageView icon2;
		TextView price2;
		ImageView trendIcon;
		ImageView arrowIcon;
	}
}
