/*
 * Binds a list of DataSnapshot quotes and a parallel list of display names to rows that show a
 * name, a buy price and a sale price. Each price is coloured by comparing it with the value stored
 * for the same position at that position's previous bind. getView inflates and configures a row
 * only when no view is passed in, and otherwise reuses the holder kept in the view's tag; both
 * paths format prices with a pattern from TradeConfig and show "--" for zero. buyPrices and
 * salePrices are the shared state: getView writes the current prices after colouring, and
 * removeItem shifts them so they stay aligned with items and names.
 */
package com.symetor.mpcnewtouch.adapter;

import android.annotation.SuppressLint;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetalSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DataSnapshot> items;
	@SuppressWarnings("unused")
	private DecimalFormat defaultFormat=new DecimalFormat("0.00");    //默认显示两位小数；
	/**
	 * Replaced in getView by a pattern from TradeConfig.zeroPad for each row that has a name, so
	 * after the first such bind it holds the last bound row's format, which isZero also parses
	 * with.
	 */
	private DecimalFormat priceFormat=new DecimalFormat("0.00");
	/**
	 * Read at the same index as items, so names must be at least as long as items for every
	 * position getView binds.
	 */
	private ArrayList<String> names;
	private int defaultColor;
	private static final int riseColor = Color.parseColor("#cc0000");
	private static final int fallColor = Color.parseColor("#00cc00");
	/**
	 * Price last shown at each list position, keyed by position rather than by item; getView
	 * compares against it to pick a colour and then overwrites it.
	 */
	private Map<Integer,Double> buyPrices=new HashMap<Integer,Double>();
	private Map<Integer,Double> salePrices=new HashMap<Integer,Double>();
	private int mode;
	
	public MetalSelectAdapter(Context context,List<DataSnapshot> item ,ArrayList<String> names,DecimalFormat priceFormat,int mode){
		inflater=LayoutInflater.from(context);
		this.items=item;
		this.names=names;
		defaultColor = context.getResources().getColor(R.color.list_item_default_color);
		this.priceFormat=priceFormat;
		this.mode=mode;
	}
	/**
	 * Swaps the lists without calling notifyDataSetChanged and without clearing buyPrices or
	 * salePrices, so the next bind compares each position with whatever item held it before.
	 */
	public void setData(List<DataSnapshot> items,ArrayList<String> names){
		this.items=items;
		this.names=names;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
			return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint({ "ViewHolder", "InflateParams", "DefaultLocale" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Positions at or past items.size() skip all binding, and convertView is returned as
		// passed.
		if (position < items.size()) {
			String name = names.get(position);
			final int currTypeID = items.get(position).getTypeId();
			final MetalSelectHolder holder; 
			// Icon visibility for mode is set only here at inflation; reused rows keep it because
			// mode is only assigned in the constructor.
			if (convertView == null) {
				holder = new MetalSelectHolder();
				convertView = inflater.inflate(R.layout.list_select_item_gjs, null);
				holder.deleteIcon = (ImageView)convertView.findViewById(R.id.delete);
				holder.checkBox=(CheckBox)convertView.findViewById(R.id.gouxuan);
				holder.marginIcon=(ImageView)convertView.findViewById(R.id.margin);
				DataSnapshot dataitem = items.get(position);
				// modes 1 and 2 hide the margin icon; mode 2 shows the delete icon, mode 3 the check box
				if(mode==1){
					holder.marginIcon.setVisibility(View.GONE);
				}
				if(mode==2){					
					holder.marginIcon.setVisibility(View.GONE);
					holder.deleteIcon.setVisibility(View.VISIBLE);					
				}
				if (mode == 3) {
					holder.checkBox.setVisibility(View.VISIBLE);
				}
				holder.buyView = (TextView)convertView.findViewById(R.id.buy_price);
				holder.saleView = (TextView)convertView.findViewById(R.id.sale_price);
				holder.nameView = (TextView)convertView.findViewById(R.id.metal_name_botton);
				// These run before the colouring below, so a newly inflated row starts in
				// black text.
				holder.buyView.setTextColor(Color.BLACK);
				holder.saleView.setTextColor(Color.BLACK);
				double buy=0;
				double sale=0;
				dataitem.getName();
				buy=dataitem.getBuyPrice();
				sale=dataitem.getSalePrice();
				if(name!=null){	
					holder.nameView.setText(name);
					// An empty map means no row has been bound yet, so no colouring call is made
					// and the text stays black; a position with no stored price passes the current
					// price as both arguments.
					if(!buyPrices.isEmpty()){
						KlineActivity.setPriceColor(items.get(position).getBuyPrice(), buyPrices.get(position)==null?items.get(position).getBuyPrice():buyPrices.get(position), new TextView[]{holder.buyView});
					}
					if(!salePrices.isEmpty()){
						KlineActivity.setPriceColor(items.get(position).getSalePrice(), salePrices.get(position)==null?items.get(position).getSalePrice():salePrices.get(position), new TextView[]{holder.saleView});
					}
					// Built from the row's type id on every bind, and it also becomes the format
					// isZero reads the text back with.
					priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(currTypeID));
					holder.buyView.setText(priceFormat.format(buy));
					holder.saleView.setText(priceFormat.format(sale));
					// Formatting and then parsing checks the value as shown, so a price that
					// rounds to zero under the pattern, e.g. 0.001 with "0.00" giving "0.00", is
					// displayed as "--".
					if (isZero(holder.buyView.getText().toString())) {
						holder.buyView.setText("--");
					}
					if (isZero(holder.saleView.getText().toString())) {
						holder.saleView.setText("--");
					}

				} else {
					holder.nameView.setText("--");					
				}
				convertView.setTag(holder);
				
			}
			
			else {		
				holder = (MetalSelectHolder) convertView.getTag();
				DataSnapshot dataItem = items.get(position);
				double buy=0;
				double sale=0;
				dataItem.getName();
				buy=dataItem.getBuyPrice();
				sale=dataItem.getSalePrice();
				if (name != null) {
					priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(currTypeID));
					holder.nameView.setText(name);
					holder.buyView.setText(priceFormat.format(buy));
					if (!buyPrices.isEmpty()) {
						// A stored price below the current one counts as a rise, e.g. stored
						// 1850.20 and now 1851.00 gives riseColor; a higher stored price gives
						// fallColor; equal or missing gives black. With an empty map the reused
						// view keeps its earlier colour.
						if (buyPrices.get(position)!=null&&buyPrices.get(position) < buy) {
							holder.buyView.setTextColor(riseColor);
						}else if(buyPrices.get(position)!=null&&buyPrices.get(position) > buy){
							holder.buyView.setTextColor(fallColor);
						}else {
							holder.buyView.setTextColor(Color.BLACK);
						}
					}
					holder.saleView.setText(priceFormat.format(sale));
					if (!salePrices.isEmpty()) {
						if (salePrices.get(position)!=null&&salePrices.get(position) < sale) {
							holder.saleView.setTextColor(riseColor);
						}else if(salePrices.get(position)!=null&&salePrices.get(position) > sale){
							holder.saleView.setTextColor(fallColor);
						}else {
							holder.saleView.setTextColor(Color.BLACK);
						}
					}					
					
					if (isZero(holder.buyView.getText().toString())) {
						holder.buyView.setText("--");
					}
					if (isZero(holder.saleView.getText().toString())) {
						holder.saleView.setText("--");
					}

				} else {
					// Without a name every field shows "--" in the default colour, whereas a newly
					// inflated row only sets the name text.
					holder.nameView.setText("--");
					holder.buyView.setText("--");
					holder.saleView.setText("--");
					holder.buyView.setTextColor(defaultColor);
					holder.saleView.setTextColor(defaultColor);
				}
			}	
			
				// Recorded after colouring so this bind compared against the earlier value; the
				// next bind of this position compares against these. Prices are stored even for
				// rows without a name.
				buyPrices.put(position,items.get(position).getBuyPrice());
				salePrices.put(position,items.get(position).getSalePrice());
			
				holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
					static {
						ELibrary.getLibrary().i1("MjY4NDM3MDYw");
					}

					@Override
					public void onClick(View view) {					
					}
				});
							
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					static {
						ELibrary.getLibrary().i1("MjY4NDM3MDYx");
					}

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					}
				});
		}
		return convertView;
	}
	/**
	 * Parses with the current priceFormat, so it reads text produced by that same format; text it
	 * cannot parse counts as non-zero and stays on screen.
	 */
	private boolean isZero(String text){
		try {
			return priceFormat.parse(text).doubleValue() == 0;
		} catch (ParseException e) {
			return false;
		}
	}
	/**
	 * Rebuilds the map without the removed position and moves every higher key down by one, e.g.
	 * {0:a, 1:b, 2:c} with position 1 becomes {0:a, 1:c}, matching the indices the lists have
	 * after a removal.
	 */
	private void shiftPrices(Map<Integer,Double> prices,int position){
		Map<Integer,Double> shifted=new HashMap<Integer,Double>();
		for (Map.Entry<Integer,Double> e : prices.entrySet()) {
			int key=e.getKey();
			if (key<position) {
				shifted.put(key,e.getValue());
			} else if (key>position) {
				shifted.put(key-1,e.getValue());
			}
		}
		prices.clear();
		prices.putAll(shifted);
	}
	/**
	 * View references cached in each row's tag, so reused rows skip findViewById.
	 */
	private class MetalSelectHolder{
		TextView nameView;
		TextView buyView;
		TextView saleView;
		ImageView deleteIcon;
		CheckBox checkBox;
		ImageView marginIcon;
	}
	//移除数据后，刷新底部的显示状态
	 public void removeItem(int position){
	  	// items and names must both support remove and share the same order, since the same index
	  	// is taken from each.
	  	items.remove(position);
	  	names.remove(position);
	  	shiftPrices(buyPrices,position);
	  	shiftPrices(salePrices,position);
					    // After the refresh, the WatchListPanel instance sets its second list
					    // view's adapter again from getSecondAdapter, then hideSecondSection and
					    // notifyEmpty run in that order.
					    MetalSelectAdapter.this.notifyDataSetChanged();
					    WatchListPanel.getInstance().getSecondListView().setAdapter(WatchListPanel.getInstance().getSecondAdapter());
					    WatchListPanel.getInstance().hideSecondSection();
					    WatchListPanel.getInstance().notifyEmpty();
	}
}
