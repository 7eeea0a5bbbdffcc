/*
 * Shows a list of quotes, one row per DataSnapshot, with its code label and formatted buy and sale
 * prices. Each price is colored by comparing it with what the same position showed the last time
 * getView drew it. The item and code lists are held by reference from the caller, so updateData
 * and removeItem act on the caller's lists, which must stay the same length and order. listMode,
 * set only in the constructor, picks which row controls are visible. removeItem keeps the stored
 * prices aligned with positions and then refreshes the WatchListPanel.
 */
package com.symetor.mpcnewtouch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mpcnewtouch.activity.KlineActivity;
import com.symetor.mpcnewtouch.activity.WatchListPanel;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.edog.ELibrary;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectableQuoteAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<DataSnapshot> quoteItems;

	private ArrayList<String> codes;

	private DecimalFormat priceFormat = new DecimalFormat("0.00");

	/**
	 * Starts as the format passed to the constructor, but each row with a code replaces it with a
	 * pattern that TradeConfig.zeroPad builds from that row's decimal digits.
	 */
	private DecimalFormat priceFormatAlt = new DecimalFormat("0.00");

	private int defaultTextColor;

	/**
	 * These are the prices last drawn at each position, written at the end of each getView call
	 * for a valid position. They track what was shown, not data updates. Example: after 10.50 was
	 * drawn, 10.70 draws red, and a second redraw of 10.70 finds an equal value and turns black.
	 */
	private Map<Integer, Double> previousBuyPrices = new HashMap();

	private Map<Integer, Double> previousSalePrices = new HashMap();

	private static final int RISE_COLOR = Color.parseColor("#cc0000");

	private static final int FALL_COLOR = Color.parseColor("#00cc00");

	private int listMode;

	public SelectableQuoteAdapter(Context context, List<DataSnapshot> items, ArrayList<String> codes, DecimalFormat df, int pType) {
		this.inflater = LayoutInflater.from(context);
		this.quoteItems = items;
		this.codes = codes;
		this.defaultTextColor = context.getResources().getColor(R.color.list_item_default_color);
		this.priceFormatAlt = df;
		this.listMode = pType;
	}

	/**
	 * Swaps both lists by reference and keeps the stored prices, so a new price at a position is
	 * compared with the old list's price at that position. This method does not call
	 * notifyDataSetChanged.
	 */
	public void updateData(List<DataSnapshot> items, ArrayList<String> codes) {
		this.quoteItems = items;
		this.codes = codes;
	}

	@Override
	public int getCount() {
		return this.quoteItems.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
	 */
	@Override
	public Object getItem(int position) {
		return this.quoteItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// A position at or past the list size returns convertView unchanged.
		if (position < this.quoteItems.size()) {
			// codes needs an entry for every item position, or codes.get throws.
			String bottomLabel = this.codes.get(position);
			int showDigit = this.quoteItems.get(position).getDecimalDigits();
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = this.inflater.inflate(R.layout.list_select_item_gjs, null);
				holder.deleteButton = (ImageView)convertView.findViewById(R.id.delete);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.gouxuan);
				holder.marginIcon = (ImageView)convertView.findViewById(R.id.margin);
				// The list mode decides which row controls are visible
				if (this.listMode == 1)
					holder.marginIcon.setVisibility(View.GONE);
				// Example: mode 1 hides the margin icon, mode 2 also shows the delete button, and
				// mode 3 shows the check box. Visibility is set only when a view is inflated,
				// which works because listMode does not change after construction.
				if (this.listMode == 2) {
					holder.marginIcon.setVisibility(View.GONE);
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
				if (this.listMode == 3)
					holder.checkBox.setVisibility(View.VISIBLE);
				holder.buyView = (TextView)convertView.findViewById(R.id.buy_price);
				holder.saleView = (TextView)convertView.findViewById(R.id.sale_price);
				holder.nameView = (TextView)convertView.findViewById(R.id.metal_name_botton);
				this.quoteItems.get(position).getCode();
				holder.buyView.setTextColor(-16777216);
				holder.saleView.setTextColor(-16777216);
				if (bottomLabel != null) {
					holder.nameView.setText(bottomLabel);
					// On a fresh view both prices start black and are then colored here
					// against the stored prices.
					if (!this.previousBuyPrices.isEmpty())
						KlineActivity.setPriceColor(this.quoteItems.get(position).getBuyPrice(), (this.previousBuyPrices.get(Integer.valueOf(position)) == null) ? this.quoteItems.get(position).getBuyPrice() : this.previousBuyPrices.get(Integer.valueOf(position)).doubleValue(), new TextView[] { holder.buyView });
					// When no price is stored for this position, the current price is passed to
					// KlineActivity.setPriceColor as the earlier one too. The call is skipped
					// entirely while the map is empty.
					if (!this.previousSalePrices.isEmpty())
						KlineActivity.setPriceColor(this.quoteItems.get(position).getSalePrice(), (this.previousSalePrices.get(Integer.valueOf(position)) == null) ? this.quoteItems.get(position).getSalePrice() : this.previousSalePrices.get(Integer.valueOf(position)).doubleValue(), new TextView[] { holder.saleView });
					this.priceFormatAlt = new DecimalFormat(TradeConfig.getInstance().zeroPad(showDigit));
					holder.buyView.setText(this.priceFormatAlt.format(this.quoteItems.get(position).getBuyPrice()));
					holder.saleView.setText(this.priceFormatAlt.format(this.quoteItems.get(position).getSalePrice()));
					if (this.priceFormatAlt.parse(holder.buyView.getText().toString(), new ParsePosition(0)).doubleValue() == 0.0D)
						holder.buyView.setText("--");
					if (this.priceFormatAlt.parse(holder.saleView.getText().toString(), new ParsePosition(0)).doubleValue() == 0.0D)
						holder.saleView.setText("--");
				} else {
					holder.nameView.setText("--");
				}
				convertView.setTag(holder);
			} else {
				// A recycled view keeps the control visibility it was inflated with, and its price
				// colors are set here directly. With 10.50 stored, a buy price of 10.70 gets
				// RISE_COLOR and 10.30 gets FALL_COLOR. An equal price or a missing stored value
				// gives black.
				holder = (ItemViewHolder)convertView.getTag();
				this.quoteItems.get(position).getCode();
				if (bottomLabel != null) {
					this.priceFormatAlt = new DecimalFormat(TradeConfig.getInstance().zeroPad(showDigit));
					holder.nameView.setText(bottomLabel);
					holder.buyView.setText(this.priceFormatAlt.format(this.quoteItems.get(position).getBuyPrice()));
					if (this.previousBuyPrices.get(Integer.valueOf(position)) != null && this.quoteItems.get(position).getBuyPrice() > this.previousBuyPrices.get(Integer.valueOf(position)).doubleValue()) {
						holder.buyView.setTextColor(RISE_COLOR);
					} else if (this.previousBuyPrices.get(Integer.valueOf(position)) != null && this.quoteItems.get(position).getBuyPrice() < this.previousBuyPrices.get(Integer.valueOf(position)).doubleValue()) {
						holder.buyView.setTextColor(FALL_COLOR);
					} else {
						holder.buyView.setTextColor(-16777216);
					}
					holder.saleView.setText(this.priceFormatAlt.format(this.quoteItems.get(position).getSalePrice()));
					if (this.previousSalePrices.get(Integer.valueOf(position)) != null && this.quoteItems.get(position).getSalePrice() > this.previousSalePrices.get(Integer.valueOf(position)).doubleValue()) {
						holder.saleView.setTextColor(RISE_COLOR);
					} else if (this.previousSalePrices.get(Integer.valueOf(position)) != null && this.quoteItems.get(position).getSalePrice() < this.previousSalePrices.get(Integer.valueOf(position)).doubleValue()) {
						holder.saleView.setTextColor(FALL_COLOR);
					} else {
						holder.saleView.setTextColor(-16777216);
					}
					// A price that formats to zero shows as "--". The parse reads the text back
					// with the same format that produced it.
					if (this.priceFormatAlt.parse(holder.buyView.getText().toString(), new ParsePosition(0)).doubleValue() == 0.0D)
						holder.buyView.setText("--");
					if (this.priceFormatAlt.parse(holder.saleView.getText().toString(), new ParsePosition(0)).doubleValue() == 0.0D)
						holder.saleView.setText("--");
				} else {
					// Without a code label, every field shows "--" in defaultTextColor. On a fresh
					// view only the label is set in that case.
					holder.nameView.setText("--");
					holder.buyView.setText("--");
					holder.saleView.setText("--");
					holder.buyView.setTextColor(this.defaultTextColor);
					holder.saleView.setTextColor(this.defaultTextColor);
				}
			}
			// Remember the shown prices for the next comparison
			this.previousBuyPrices.put(Integer.valueOf(position), Double.valueOf(this.quoteItems.get(position).getBuyPrice()));
			this.previousSalePrices.put(Integer.valueOf(position), Double.valueOf(this.quoteItems.get(position).getSalePrice()));
			// New listeners are attached on each call, replacing those set when the view showed
			// another position.
			holder.deleteButton.setOnClickListener(new View.OnClickListener(){
				static {
					ELibrary.getLibrary().i1("MjY4NDM3MDU4");
				}

				@Override
				public void onClick(View view) {}
			});
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				static {
					ELibrary.getLibrary().i1("MjY4NDM3MDU5");
				}

				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {}
			});
		}
		return convertView;
	}

	private class ItemViewHolder {
		TextView nameView;

		TextView buyView;

		TextView saleView;

		ImageView deleteButton;

		CheckBox checkBox;

		ImageView marginIcon;

		private ItemViewHolder() {}
	}

	/**
	 * Removing shifts every later index down by one, and the prices stored per position shift
	 * with them.
	 */
	public void removeItem(int pos) {
		// pos must be a valid index in both lists. They are the caller's own lists, so the caller
		// sees the removal too.
		this.quoteItems.remove(pos);
		this.codes.remove(pos);
		// Example with four items and pos 1: three remain, keys 1 and 2 take the values of keys 2
		// and 3, and key 3 is removed below.
		for (int i = pos; i < this.quoteItems.size(); i++) {
			this.previousBuyPrices.put(Integer.valueOf(i), this.previousBuyPrices.get(Integer.valueOf(i + 1)));
			this.previousSalePrices.put(Integer.valueOf(i), this.previousSalePrices.get(Integer.valueOf(i + 1)));
		}
		this.previousBuyPrices.remove(Integer.valueOf(this.quoteItems.size()));
		this.previousSalePrices.remove(Integer.valueOf(this.quoteItems.size()));
		// notifyDataSetChanged runs only after both price maps are shifted, so rows redrawn for it
		// compare with their own earlier prices.
		notifyDataSetChanged();
		WatchListPanel.getInstance().getFirstListView().setAdapter(WatchListPanel.getInstance().getFirstAdapter());
		WatchListPanel.getInstance().hideFirstSection();
		WatchListPanel.getInstance().notifyEmpty();
	}
}
