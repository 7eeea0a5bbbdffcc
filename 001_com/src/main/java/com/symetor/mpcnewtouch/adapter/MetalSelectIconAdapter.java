/*
 * Binds a list of DataSnapshot quotes and a parallel list of display names to rows that show a
 * name, a buy price and a sale price. Each price is coloured by comparing it with the price stored
 * for that position at its previous bind, and a zero price is shown as "--". Rows use the
 * list_select_item layout and put a left icon on the name: one drawable when the name contains
 * "(T", another otherwise. New views are inflated and configured by mode, while reused views take
 * their holder from the tag. buyPrices and salePrices hold the last shown prices per position;
 * getView refreshes them after colouring, and removeItem moves them down so they follow the
 * remaining rows.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewHolder")
public class MetalSelectIconAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DataSnapshot> items;
	private DecimalFormat defaultFormat=new DecimalFormat("0.00");    //默认显示两位小数；
	/**
	 * Replaced in getView by a pattern from TradeConfig.zeroPad whenever a row with a name is
	 * bound, so the constructor's format is only kept until then.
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
	 * Price last shown at each list position, keyed by position rather than by item; compared in
	 * getView to choose a colour, then overwritten.
	 */
	private Map<Integer,Double> buyPrices=new HashMap<Integer,Double>();
	private Map<Integer,Double> salePrices=new HashMap<Integer,Double>();
	private int mode;

	public MetalSelectIconAdapter(Context context,List<DataSnapshot> item ,ArrayList<String> names,DecimalFormat priceFormat,int mode){
		inflater=LayoutInflater.from(context);
		this.items=item;
		this.names=names;
		defaultColor = context.getResources().getColor(R.color.list_item_default_color);
		this.priceFormat=priceFormat;
		this.mode=mode;
	}
	/**
	 * Swaps the lists without notifying the view and without clearing the stored prices, so the
	 * next bind compares each position against the item that held it before.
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
			final MetalSelectIconHolder holder; 
			// Mode-based visibility is applied only at inflation; reused rows keep it because mode
			// is only assigned in the constructor.
			if (convertView == null) {
				holder = new MetalSelectIconHolder();
				convertView = inflater.inflate(R.layout.list_select_item, null);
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
				double buy=0;
				double sale=0;
				dataitem.getName();
				buy=dataitem.getBuyPrice();
				sale=dataitem.getSalePrice();
				// Set before the setPriceColor calls, so a rise or fall colour is kept.
				holder.buyView.setTextColor(Color.BLACK);
				holder.saleView.setTextColor(Color.BLACK);
				if(name!=null){	
					holder.nameView.setText(name);
					// With an empty map no colouring call is made, so the black set above stays; a
					// null stored price passes the current price as both arguments.
					if(!buyPrices.isEmpty()){
						KlineActivity.setPriceColor(items.get(position).getBuyPrice(), buyPrices.get(position)==null?items.get(position).getBuyPrice():buyPrices.get(position), new TextView[]{holder.buyView});
					}
					if(!salePrices.isEmpty()){
						KlineActivity.setPriceColor(items.get(position).getSalePrice(), salePrices.get(position)==null?items.get(position).getSalePrice():salePrices.get(position), new TextView[]{holder.saleView});
					}
					priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(currTypeID));
					holder.buyView.setText(priceFormat.format(buy));
					holder.saleView.setText(priceFormat.format(sale));
					// The comma is swapped for a dot so Double.parseDouble can read text formatted
					// with a comma decimal separator, e.g. "0,00" becomes "0.00", equals zero and
					// is shown as "--".
					if (Double.parseDouble(holder.buyView.getText().toString().replace(',', '.')) == 0) {
						holder.buyView.setText("--");
					}
					if (Double.parseDouble(holder.saleView.getText().toString().replace(',', '.')) == 0) {
						holder.saleView.setText("--");
					}
				}else {
					holder.nameView.setText("--");					
				}

				convertView.setTag(holder);
			}
			
			else {		
				holder = (MetalSelectIconHolder) convertView.getTag();
				DataSnapshot dataItem = items.get(position);
				double buy=0;
				double sale=0;
				dataItem.getName();
				buy=dataItem.getBuyPrice();
				sale=dataItem.getSalePrice();
				if (name != null) {
					priceFormat = new DecimalFormat(TradeConfig.getInstance().zeroPad(currTypeID));
					holder.nameView.setText(name);
					// A stored price below the current buy price gives riseColor, e.g. stored
					// 1850.20 and now 1851.00; a higher stored price gives fallColor; equal or
					// missing gives black. With an empty map the reused view keeps its earlier
					// colour.
					if (!buyPrices.isEmpty()) {
						if (buyPrices.get(position)!=null&&buyPrices.get(position) < buy) {
							holder.buyView.setTextColor(riseColor);
						}else if(buyPrices.get(position)!=null&&buyPrices.get(position) > buy){
							holder.buyView.setTextColor(fallColor);
						}else {
							holder.buyView.setTextColor(Color.BLACK);
						}
					}
					holder.buyView.setText(priceFormat.format(buy));
					if (!salePrices.isEmpty()) {
						if (salePrices.get(position)!=null&&salePrices.get(position) < sale) {
							holder.saleView.setTextColor(riseColor);
						}else if(salePrices.get(position)!=null&&salePrices.get(position) > sale){
							holder.saleView.setTextColor(fallColor);
						}else {
							holder.saleView.setTextColor(Color.BLACK);
						}
					}

					holder.saleView.setText(priceFormat.format(sale));
					if (dataItem.getChange() >= 0) {
					}
					if (Double.parseDouble(holder.buyView.getText().toString().replace(',', '.')) == 0) {
						holder.buyView.setText("--");
					}
					if (Double.parseDouble(holder.saleView.getText().toString().replace(',', '.')) == 0) {
						holder.saleView.setText("--");
					}
				} else {
					// Without a name, all three fields show "--" in the default colour, while a
					// newly inflated row only sets the name text.
					holder.nameView.setText("--");
					holder.buyView.setText("--");
					holder.saleView.setText("--");
					holder.buyView.setTextColor(defaultColor);
					holder.saleView.setTextColor(defaultColor);
				}
			}	
			
				// Stored after colouring so this bind compared against the earlier value; these
				// become the reference for the next bind at this position, whether or not the row
				// has a name.
				buyPrices.put(position,items.get(position).getBuyPrice());
				salePrices.put(position,items.get(position).getSalePrice());

				// A name containing "(T" gets yanqi on its left, and every other name, including a
				// null one, gets xianhuo. This is set on every bind, so a reused row never keeps
				// the icon of the row it showed before.
				if(name != null && name.indexOf("(T")>-1){
	               holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yanqi, 0, 0, 0);
	               }
				else{holder.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xianhuo, 0, 0, 0);
	}

				holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
					static {
						ELibrary.getLibrary().i1("MjY4NDM3MDYy");
					}

					@Override
					public void onClick(View view) {					
					}
				});

				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					static {
						ELibrary.getLibrary().i1("MjY4NDM3MDYz");
					}

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					}
				});
		}
		return convertView;
	}
	/**
	 * View references cached in each row's tag, so reused rows skip findViewById.
	 */
	private class MetalSelectIconHolder{
		TextView nameView;
		TextView buyView;
		TextView saleView;
		ImageView deleteIcon;
		CheckBox checkBox;
		ImageView marginIcon;
	}

	 /**
	  * Removes from items and names at the same index to keep them aligned. buyPrices and
	  * salePrices are shifted down with them.
	  */
	 public void removeItem(int position){
	  	items.remove(position);
	  	names.remove(position);
	  	// After the removal items.size() is one smaller, so the loop copies key i+1 into key i up
	  	// to the new last index and the old last key is then dropped. For example, {0:a, 1:b, 2:c}
	  	// with position 1 gives i=1 taking c, then key 2 is removed, leaving {0:a, 1:c}. A missing
	  	// key copies in null, which getView treats as no stored price.
	  	for (int i = position; i < items.size(); i++) {
	  		buyPrices.put(i, buyPrices.get(i + 1));
	  		salePrices.put(i, salePrices.get(i + 1));
	  	}
	  	buyPrices.remove(items.size());
	  	salePrices.remove(items.size());
					    // After the refresh, the WatchListPanel instance sets its third list
					    // view's adapter again from getThirdAdapter, then hideThirdSection and
					    // notifyEmpty run in that order.
					    MetalSelectIconAdapter.this.notifyDataSetChanged();						
					    WatchListPanel.getInstance().getThirdListView().setAdapter(WatchListPanel.getInstance().getThirdAdapter());
					    WatchListPanel.getInstance().hideThirdSection();
					    WatchListPanel.getInstance().notifyEmpty();
	}
}
