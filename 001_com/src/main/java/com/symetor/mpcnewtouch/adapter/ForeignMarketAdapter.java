/*
 * Feeds a sectioned list of quotes. Rows from the primary list come first and rows from the
 * secondary list follow, and each position is mapped back to one of them by comparing it with the
 * primary list's size. getView fills a price row with a name split over two lines and with buy and
 * sale prices, coloring each price by comparing it with the value held before the last updateData
 * call. getView2 builds the header for a position, and getItemId2 reports the position's section.
 * The theme value read from SkinManager selects black-on-white or white-on-black colors, which are
 * reapplied on each getView call for a valid position.
 */
package com.symetor.mpcnewtouch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.mpcnewtouch.adapter.listview.RowListAdapter;
import com.symetor.mpcnewtouch.model.DataSnapshot;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TextHighlighter;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForeignMarketAdapter extends BaseAdapter implements RowListAdapter {
	private LayoutInflater inflater;
	private ArrayList<DataSnapshot> primaryItems;
	private ArrayList<DataSnapshot> secondaryItems;
	/**
	 * priceFormat is shared by all rows. When TradeConfig.enabled is false, each row replaces it
	 * with a pattern built from that row's decimal digits. When it is true, the pattern set last
	 * stays in use, starting as "0.00".
	 */
	private DecimalFormat priceFormat;
	private int defaultTextColor;
	private Context context;
	private int themeMode;
	private ArrayList<String> primaryNames;
	private ArrayList<String> secondaryNames;
	/**
	 * Previous buy and sale prices are keyed by index within their own section, not by list
	 * position. They are filled only by updateData, so they stay empty until its first call.
	 */
	private Map<Integer, Double> primaryPrevPrices = new HashMap();
	private Map<Integer, Double> primaryPrevSales = new HashMap();
	private Map<Integer, Double> secondaryPrevPrices = new HashMap();
	private Map<Integer, Double> secondaryPrevSales = new HashMap();
	private String[] sectionTitles;
	private static final int RISE_COLOR = Color.parseColor("#cc0000");
	private static final int FALL_COLOR = Color.parseColor("#00cc00");
	private static final int NEUTRAL_COLOR = Color.parseColor("#EEEEEE");
	private static final int NAVY_COLOR = Color.parseColor("#173859");

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Copies the elements of both item lists into lists the adapter owns, so later changes to the
	 * caller's lists don't change the rows. The two name lists are kept by reference.
	 */
	public ForeignMarketAdapter(Context context, ArrayList<DataSnapshot> primaryItems, ArrayList<DataSnapshot> secondaryItems, ArrayList<String> primaryNames, ArrayList<String> secondaryNames, DecimalFormat format) {
		this.priceFormat = new DecimalFormat("0.00");
		this.sectionTitles = new String[] { "账户原油Brent", "账户原油WTI" };
		this.themeMode = 0;
		this.inflater = LayoutInflater.from(context);
		this.primaryItems = new ArrayList();
		this.secondaryItems = new ArrayList();
		for (int i = 0; i < primaryItems.size(); i++)
			this.primaryItems.add(primaryItems.get(i));
		for (int i = 0; i < secondaryItems.size(); i++)
			this.secondaryItems.add(secondaryItems.get(i));
		this.primaryNames = primaryNames;
		this.secondaryNames = secondaryNames;
		this.defaultTextColor = context.getResources().getColor(R.color.list_item_default_color);
		this.context = context;
		updateThemeMode();
	}

	public void updateThemeMode() {
		this.themeMode = SkinManager.loadSkin(this.context);
	}

	/**
	 * Old prices are read from the lists still held, before those lists are cleared, so key i
	 * holds what row i of that section showed for the previous data set. Example: a primary buy
	 * price of 80.10 before this call and 80.25 after it makes getView draw that price with
	 * RISE_COLOR.
	 */
	public void updateData(ArrayList<DataSnapshot> primaryItems, ArrayList<DataSnapshot> secondaryItems) {
		// Keep the current prices so the next rows can be colored by the direction of change
		this.primaryPrevPrices.clear();
		this.primaryPrevSales.clear();
		for (int i = 0; i < this.primaryItems.size(); i++) {
			double prevValue1 = this.primaryItems.get(i).getBuyPrice();
			double prevValue2 = this.primaryItems.get(i).getSalePrice();
			this.primaryPrevPrices.put(Integer.valueOf(i), Double.valueOf(prevValue1));
			this.primaryPrevSales.put(Integer.valueOf(i), Double.valueOf(prevValue2));
		}
		this.secondaryPrevPrices.clear();
		this.secondaryPrevSales.clear();
		for (int i = 0; i < this.secondaryItems.size(); i++) {
			double prevValue1 = this.secondaryItems.get(i).getBuyPrice();
			double prevValue2 = this.secondaryItems.get(i).getSalePrice();
			this.secondaryPrevPrices.put(Integer.valueOf(i), Double.valueOf(prevValue1));
			this.secondaryPrevSales.put(Integer.valueOf(i), Double.valueOf(prevValue2));
		}
		// The adapter's own lists are cleared and refilled rather than replaced, so it keeps no
		// reference to the caller's lists. This method does not call notifyDataSetChanged itself.
		this.primaryItems.clear();
		this.secondaryItems.clear();
		for (int i = 0; i < primaryItems.size(); i++)
			this.primaryItems.add(primaryItems.get(i));
		for (int i = 0; i < secondaryItems.size(); i++)
			this.secondaryItems.add(secondaryItems.get(i));
	}

	@Override
	public int getCount() {
		return this.primaryItems.size() + this.secondaryItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Example with 3 primary and 2 secondary items: positions 0 to 2 return primaryItems 0 to
		// 2, position 4 returns secondaryItems 1, and position 5 or more returns null.
		if (position < this.primaryItems.size())
			return this.primaryItems.get(position);
		if (position >= this.primaryItems.size() && position < this.primaryItems.size() + this.secondaryItems.size())
			return this.secondaryItems.get(position - this.primaryItems.size());
		return null;
	}

	@Override
	public long getItemId2(int childPosition) {
		if (childPosition < this.primaryItems.size())
			return 0L;
		if (childPosition >= this.primaryItems.size() && childPosition < this.primaryItems.size() + this.secondaryItems.size())
			return 1L;
		return -1L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position at or past getCount leaves convertView untouched and returns it as passed,
		// which may be null.
		if (position < this.primaryItems.size() + this.secondaryItems.size()) {
			ItemViewHolder holder;
			String name = null;
			// Names are split into sections by primaryNames.size(), while prices use
			// primaryItems.size(). A name lines up with its prices only when both primary lists
			// have the same length. A position with no name gets the placeholder row.
			if (position < this.primaryNames.size()) {
				name = this.primaryNames.get(position);
			} else if (position >= this.primaryNames.size() && position < this.primaryNames.size() + this.secondaryNames.size()) {
				name = this.secondaryNames.get(position - this.primaryNames.size());
			}
			// The first seven characters go to the top line, the rest to the bottom line
			String para1 = null;
			String para2 = null;
			if (name != null) {
				// Example: a 10-character name gives split 7, so the top line gets the first 7
				// characters and the bottom line the last 3. A name of 7 or fewer characters fills
				// the top line and leaves the bottom line empty.
				int split = Math.min(7, name.length());
				para1 = name.substring(0, split);
				para2 = name.substring(split, name.length());
			}
			double price = 0.0D;
			double sale = 0.0D;
			double prevPrice = 0.0D;
			double prevSale = 0.0D;
			int fractionDigit = 0;
			if (position < this.primaryItems.size()) {
				price = this.primaryItems.get(position).getBuyPrice();
				this.primaryItems.get(position).getBuyChange();
				sale = this.primaryItems.get(position).getSalePrice();
				this.primaryItems.get(position).getSaleChange();
				fractionDigit = this.primaryItems.get(position).getDecimalDigits();
				// A missing previous price becomes -1, which the coloring below treats as having
				// no earlier value. Rows therefore draw neutral before the first updateData call,
				// and at indexes a section gained in the last update.
				prevPrice = (this.primaryPrevPrices.get(Integer.valueOf(position)) == null) ? -1.0D : this.primaryPrevPrices.get(Integer.valueOf(position)).doubleValue();
				prevSale = (this.primaryPrevSales.get(Integer.valueOf(position)) == null) ? -1.0D : this.primaryPrevSales.get(Integer.valueOf(position)).doubleValue();
			} else if (position >= this.primaryItems.size() && position < this.primaryItems.size() + this.secondaryItems.size()) {
				price = this.secondaryItems.get(position - this.primaryItems.size()).getBuyPrice();
				this.secondaryItems.get(position - this.primaryItems.size()).getBuyChange();
				sale = this.secondaryItems.get(position - this.primaryItems.size()).getSalePrice();
				this.secondaryItems.get(position - this.primaryItems.size()).getSaleChange();
				fractionDigit = this.secondaryItems.get(position - this.primaryItems.size()).getDecimalDigits();
				prevPrice = (this.secondaryPrevPrices.get(Integer.valueOf(position - this.primaryItems.size())) == null) ? -1.0D : this.secondaryPrevPrices.get(Integer.valueOf(position - this.primaryItems.size())).doubleValue();
				prevSale = (this.secondaryPrevSales.get(Integer.valueOf(position - this.primaryItems.size())) == null) ? -1.0D : this.secondaryPrevSales.get(Integer.valueOf(position - this.primaryItems.size())).doubleValue();
			}
			// A new row view is inflated, its four TextViews are cached in a holder stored as the
			// view's tag, and its texts are filled here. A recycled view only fetches the holder.
			// The shared block below then sets the texts and colors again for both kinds of view.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = this.inflater.inflate(R.layout.list_select_item, null);
				holder.metalName = (TextView)convertView.findViewById(R.id.metal_name);
				holder.buyPrice = (TextView)convertView.findViewById(R.id.buy_price);
				holder.salePrice = (TextView)convertView.findViewById(R.id.sale_price);
				holder.bottomLabel = (TextView)convertView.findViewById(R.id.metal_name_botton);
				holder.metalName.setVisibility(View.VISIBLE);
				if (name != null) {
					holder.metalName.setText(para1);
					holder.bottomLabel.setText(para2);
					if (TradeConfig.enabled) {
						holder.buyPrice.setText(TextHighlighter.highlight(this.context, "" + this.priceFormat.format(price)), TextView.BufferType.SPANNABLE);
						holder.salePrice.setText(TextHighlighter.highlight(this.context, "" + this.priceFormat.format(sale)), TextView.BufferType.SPANNABLE);
					} else {
						// With TradeConfig.enabled false, the pattern comes from
						// TradeConfig.zeroPad for this row's decimal digits, and it replaces the
						// shared priceFormat before formatting.
						this.priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(fractionDigit));
						holder.buyPrice.setText(TextHighlighter.highlight(this.context, "" + this.priceFormat.format(price)), TextView.BufferType.SPANNABLE);
						holder.salePrice.setText(TextHighlighter.highlight(this.context, "" + this.priceFormat.format(sale)), TextView.BufferType.SPANNABLE);
					}
					// The shown text is parsed back with the format that produced it, and a value
					// of zero, such as "0.00", is replaced by "--".
					if (this.priceFormat.parse(holder.buyPrice.getText().toString(), new ParsePosition(0)).doubleValue() == 0.0D)
						holder.buyPrice.setText("--");
					if (this.priceFormat.parse(holder.salePrice.getText().toString(), new ParsePosition(0)).doubleValue() == 0.0D)
						holder.salePrice.setText("--");
				} else {
					holder.bottomLabel.setText("--");
				}
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder)convertView.getTag();
			}
			if (name != null) {
				holder.metalName.setText(para1);
				holder.bottomLabel.setText(para2);
				// With prevPrice 80.10, a buy price of 80.25 gets RISE_COLOR and 79.90 gets
				// FALL_COLOR. An equal price or the -1 sentinel gives -16777216 (opaque black) for
				// theme 0 and -1 (opaque white) otherwise.
				if (prevPrice != -1.0D && price > prevPrice) {
					holder.buyPrice.setTextColor(RISE_COLOR);
				} else if (prevPrice != -1.0D && price < prevPrice) {
					holder.buyPrice.setTextColor(FALL_COLOR);
				} else {
					holder.buyPrice.setTextColor((this.themeMode == 0) ? -16777216 : -1);
				}
				if (TradeConfig.enabled) {
					holder.buyPrice.setText(TextHighlighter.highlight(this.context, "" + this.priceFormat.format(price)), TextView.BufferType.SPANNABLE);
				} else {
					this.priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(fractionDigit));
					holder.buyPrice.setText(TextHighlighter.highlight(this.context, "" + this.priceFormat.format(price)), TextView.BufferType.SPANNABLE);
				}
				if (prevSale != -1.0D && sale > prevSale) {
					holder.salePrice.setTextColor(RISE_COLOR);
				} else if (prevSale != -1.0D && sale < prevSale) {
					holder.salePrice.setTextColor(FALL_COLOR);
				} else {
					holder.salePrice.setTextColor((this.themeMode == 0) ? -16777216 : -1);
				}
				if (TradeConfig.enabled) {
					holder.salePrice.setText(TextHighlighter.highlight(this.context, "" + this.priceFormat.format(sale)), TextView.BufferType.SPANNABLE);
				} else {
					this.priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(fractionDigit));
					holder.salePrice.setText(TextHighlighter.highlight(this.context, "" + this.priceFormat.format(sale)), TextView.BufferType.SPANNABLE);
				}
				if (this.priceFormat.parse(holder.buyPrice.getText().toString(), new ParsePosition(0)).doubleValue() == 0.0D)
					holder.buyPrice.setText("--");
				if (this.priceFormat.parse(holder.salePrice.getText().toString(), new ParsePosition(0)).doubleValue() == 0.0D)
					holder.salePrice.setText("--");
			} else {
				// Rows without a name show placeholders in defaultTextColor, which the constructor
				// loaded from the list_item_default_color resource.
				holder.metalName.setText("");
				holder.bottomLabel.setText("--");
				holder.buyPrice.setText("--");
				holder.salePrice.setText("--");
				holder.buyPrice.setTextColor(this.defaultTextColor);
				holder.salePrice.setTextColor(this.defaultTextColor);
			}
			// Backgrounds and name colors are set here because a recycled view may carry colors
			// from another theme. Theme 0 gives a white background with black name text, and any
			// other value gives the reverse.
			convertView.setBackgroundColor((this.themeMode == 0) ? -1 : -16777216);
			holder.buyPrice.setBackgroundColor((this.themeMode == 0) ? -1 : -16777216);
			holder.salePrice.setBackgroundColor((this.themeMode == 0) ? -1 : -16777216);
			holder.metalName.setTextColor((this.themeMode == 0) ? -16777216 : -1);
			holder.bottomLabel.setTextColor((this.themeMode == 0) ? -16777216 : -1);
		}
		return convertView;
	}

	/**
	 * Rows already on screen keep their colors until getView runs for them again.
	 */
	public void reloadThemeMode() {
		this.themeMode = SkinManager.loadSkin(this.context);
	}

	private class HeaderViewHolder {
		private TextView title;

		private HeaderViewHolder() {}
	}

	private class ItemViewHolder {
		TextView metalName;

		TextView buyPrice;

		TextView salePrice;

		TextView bottomLabel;

		private ItemViewHolder() {}
	}

	/**
	 * Builds the header for a row position and reuses convertView through a HeaderViewHolder tag.
	 * Positions in the primary range get the first section title, positions in the secondary range
	 * get the second, and positions past the end hide the title. The title strip background is set
	 * to a fixed color regardless of themeMode.
	 */
	public View getView2(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = this.inflater.inflate(R.layout.acc_foreign_market_list_head_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder)convertView.getTag();
		}
		if (position < this.primaryItems.size()) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(this.sectionTitles[0]);
		} else if (position >= this.primaryItems.size() && position < this.primaryItems.size() + this.secondaryItems.size()) {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(this.sectionTitles[1]);
		} else {
			holder.title.setVisibility(View.GONE);
		}
		convertView.findViewById(R.id.ll_foreign_currency_pair_title).setBackgroundColor(Color.parseColor("#245ab1"));
		return convertView;
	}
}
