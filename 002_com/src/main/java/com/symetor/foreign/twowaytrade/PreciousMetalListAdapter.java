/*
 * Binds a list of NobleMetalQuote items to rows of a precious-metal quote list. getView inflates a
 * row or reuses a recycled one, caching its child views in a ViewHolder kept as the row's tag. It
 * then sets the icon through setMetalIcon and sets the name. When the resultCode given at
 * construction is "200", it fills both prices with formatted text and sets a trend colour and
 * arrow. Otherwise both price views get the no-price icon. The adapter keeps the caller's list
 * reference, so getCount and getItem always read the list's current contents.
 */
package com.symetor.foreign.twowaytrade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;

/**
 * 贵金属适配器
 */
public class PreciousMetalListAdapter extends BaseAdapter {
	/**
	 * The caller's list, read directly by getCount, getItem and getView; a null list makes
	 * getCount throw.
	 */
	private ArrayList<NobleMetalQuote> quotes = null;
	private Context context = null;
	/**
	 * Only compared with "200" in getView; any other value, including null, puts every row in the
	 * no-price state for the adapter's whole life.
	 */
	private String resultCode = "";
	/**
	 * Scratch slot for the compound drawable being attached; every branch assigns it before use,
	 * so no state carries from one row or view to the next.
	 */
	private Drawable trendDrawable = null;
	
	/**
	 * 贵金属适配器
	 * @param resultCode 结果码，"200" 时显示价格
	 * @param context
	 * @param list
	 */
	public PreciousMetalListAdapter(String resultCode, Context context, ArrayList<NobleMetalQuote> list) {
		super();
		this.resultCode = resultCode;
		this.context = context;
		this.quotes = list;
	}
	
	@Override
	public int getCount() {
		return quotes.size();
	}

	@Override
	public Object getItem(int position) {
		return quotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.noble_metal_trading_market_item, null);
			holder = new ViewHolder();
			
			holder.rootLayout = (LinearLayout)convertView.findViewById(R.id.root_layout);
			holder.bottomBar = (LinearLayout)convertView.findViewById(R.id.bottom_bar);
			holder.iconView = (ImageView)convertView.findViewById(R.id.metal_icon);
			holder.nameView = (TextView)convertView.findViewById(R.id.metal_name);
			holder.buyPriceView = (TextView)convertView.findViewById(R.id.buy_price);
			holder.sellPriceView = (TextView)convertView.findViewById(R.id.sell_price);
			
			// Storing the holder lets the reuse branch below skip every findViewById lookup.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		NobleMetalQuote nobleMetalQuote = quotes.get(position);
		
		//显示贵金属图标
		setMetalIcon(nobleMetalQuote.getTypeCode(), holder.iconView);
		
		//显示贵金属名称
		holder.nameView.setText(nobleMetalQuote.getShortName());
		
		//数据正确则正常显示
		if ("200".equals(resultCode)) {
			//显示最后一条底部补白线
			if (position == quotes.size()-1) {
				// Only the last row shows the bottom filler; with 5 quotes, position 4 shows it
				// and positions 0–3 hide it, and the explicit GONE matters because a recycled row
				// may once have been the last.
				holder.bottomBar.setVisibility(View.VISIBLE);
			}else{
				holder.bottomBar.setVisibility(View.GONE);
			}
			//显示贵金属买入价
			String buyPrice = nobleMetalQuote.getChange();
			// Null or empty buy value clears the old text of a recycled row.
			if (!AppHelper.isNullOrEmpty(buyPrice)) {
				buyPrice = AppHelper.formatMoney(buyPrice);
				holder.buyPriceView.setText(buyPrice);
			} else {
				holder.buyPriceView.setText("");
			}
			
			//显示贵金属升降走势，字体颜色，图标
			if ("1".equals(nobleMetalQuote.getDirection())) {//上涨
				holder.buyPriceView.setTextColor(context.getResources().getColor(R.color.noble_metal_red));
				trendDrawable = context.getResources().getDrawable(R.drawable.noble_metal_up);
			}else if ("-1".equals(nobleMetalQuote.getDirection())){//下跌
				holder.buyPriceView.setTextColor(context.getResources().getColor(R.color.noble_metal_green));
				trendDrawable = context.getResources().getDrawable(R.drawable.noble_metal_down);
			}else{//不变则显示透明图标
				holder.buyPriceView.setTextColor(context.getResources().getColor(R.color.noble_metal_gray));
				trendDrawable = context.getResources().getDrawable(R.drawable.noble_metal_transparent);
			}
			
			// setCompoundDrawables draws a drawable only within its bounds, so without setBounds
			// the drawable would have empty bounds and draw nothing.
			trendDrawable.setBounds(0, 0, trendDrawable.getMinimumWidth(), trendDrawable.getMinimumHeight());
			holder.buyPriceView.setCompoundDrawables(null, null, trendDrawable, null);
			
			//显示贵金属卖出价
			String sellPrice = nobleMetalQuote.getPrice();
			// As with the buy price, a missing sell price clears whatever text the recycled row
			// had.
			if (!AppHelper.isNullOrEmpty(sellPrice)) {
				sellPrice = AppHelper.formatMoney(sellPrice);
				holder.sellPriceView.setText(sellPrice);
			} else {
				holder.sellPriceView.setText("");
			}
			
			//显示贵金属升降走势，字体颜色，图标
			if ("1".equals(nobleMetalQuote.getChangeDirection())) {//上涨
				holder.sellPriceView.setTextColor(context.getResources().getColor(R.color.noble_metal_red));
				trendDrawable = context.getResources().getDrawable(R.drawable.noble_metal_up);
			}else if ("-1".equals(nobleMetalQuote.getChangeDirection())){//下跌
				holder.sellPriceView.setTextColor(context.getResources().getColor(R.color.noble_metal_green));
				trendDrawable = context.getResources().getDrawable(R.drawable.noble_metal_down);
			}else{//不变则显示透明图标
				holder.sellPriceView.setTextColor(context.getResources().getColor(R.color.noble_metal_gray));
				trendDrawable = context.getResources().getDrawable(R.drawable.noble_metal_transparent);
			}
			
			trendDrawable.setBounds(0, 0, trendDrawable.getMinimumWidth(), trendDrawable.getMinimumHeight());
			holder.sellPriceView.setCompoundDrawables(null, null, trendDrawable, null);
		}else{
			//价格均显示无价格图标
			trendDrawable = context.getResources().getDrawable(R.drawable.foreign_no_price);
			trendDrawable.setBounds(0, 0, trendDrawable.getMinimumWidth(), trendDrawable.getMinimumHeight());
			// The 30 is in pixels, the gap between each price text and the no-price icon.
			holder.buyPriceView.setCompoundDrawablePadding(30);
			holder.buyPriceView.setCompoundDrawables(null, null, trendDrawable, null);
			
			holder.sellPriceView.setCompoundDrawablePadding(30);
			// One drawable instance serves both price views here, since both show the same icon.
			holder.sellPriceView.setCompoundDrawables(null, null, trendDrawable, null);
		}
		
		return convertView;
	}
	
	/**
	 * Unknown type codes clear the background, so a recycled row does not keep the previous
	 * metal's icon.
	 */
	private void setMetalIcon(String typeCode,ImageView iconView){
		// The first two digits pick the icon: 01xxxx (gold) gives foreign59, 02xxxx (silver) gives
		// foreign57, and 03xxxx (platinum) gives foreign58; for example, "020003" gives foreign57.
		if ("019999".equals(typeCode)) {// AU9999
			iconView.setBackgroundResource(R.drawable.foreign59);
		} else if ("020001".equals(typeCode)) {// 人民币银
			iconView.setBackgroundResource(R.drawable.foreign57);
		} else if ("030001".equals(typeCode)) {// 人民币铂
			iconView.setBackgroundResource(R.drawable.foreign58);
		} else if ("019995".equals(typeCode)) {       //AU9995
			iconView.setBackgroundResource(R.drawable.foreign59);
		}else if ("010002".equals(typeCode)) {// 美元金（钞）
			iconView.setBackgroundResource(R.drawable.foreign59);
		}else if ("010003".equals(typeCode)) {// 美元金（汇）
			iconView.setBackgroundResource(R.drawable.foreign59);
		}else if ("020002".equals(typeCode)) {//  美元银（钞）
			iconView.setBackgroundResource(R.drawable.foreign57);
		}else if ("020003".equals(typeCode)) {//  美元银（汇）
			iconView.setBackgroundResource(R.drawable.foreign57);
		}else if ("030002".equals(typeCode)) {//  美元铂（钞）
			iconView.setBackgroundResource(R.drawable.foreign58);
		}else if ("030003".equals(typeCode)) {//  美元铂（汇）
			iconView.setBackgroundResource(R.drawable.foreign58);
		}else {
			iconView.setBackgroundResource(0);
		}
	
	}
	

/**
 * Row view cache created once per inflated row; it is a non-static inner class, so each holder
 * also references its adapter.
 */
class ViewHolder{
	LinearLayout rootLayout;
	LinearLayout bottomBar;
	ImageView iconView;
	TextView nameView;
	TextView buyPriceView;
	TextView sellPriceView;
}
}
