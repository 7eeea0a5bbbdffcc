/*
 * Binds commodity rows to a list view, where each row is either a group header (status 1) or a
 * quote row showing ask and bid prices. When lists are given, markChanges pairs each item with the
 * item at the same index in a comparison list. It records, through setUpDownBuy and setUpDownSell,
 * whether the ask and bid rose ("1") or fell ("-1"). getView then reads these marks to pick each
 * price's icon and text colour. The item's status is also its view type, so it must be 0 or 1 to
 * match getViewTypeCount.
 */
package com.symetor.account_commodity.market;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.CommodityInfo;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;

public class AccCommodityListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<CommodityInfo> items = null;
	/**
	 * Earlier snapshot of the same rows. It is matched by position, not looked up by code, and
	 * null turns marking off.
	 */
	private ArrayList<CommodityInfo> compareItems = null;

	public AccCommodityListAdapter(Context context,
			ArrayList<CommodityInfo> items, ArrayList<CommodityInfo> listCompare) {
		this.context = context;
		this.items = items;
		this.compareItems = listCompare;
		// Price trends are marked at construction and again whenever setLists replaces the
		// lists.
		markChanges();
	}

	public void setLists(ArrayList<CommodityInfo> items,
			ArrayList<CommodityInfo> listCompare) {
		this.items = items;
		this.compareItems = listCompare;
		markChanges();
	}

	/**
	 * Writes marks into the objects held by items, so the caller's list is changed in place. A
	 * price that is equal to the old one leaves any earlier mark as it was, because nothing clears
	 * a mark.
	 */
	private void markChanges() {
		// items is dereferenced here without a check, so it must be non-null whenever marking
		// runs.
		Logger.debug(items.toString());
		if (compareItems != null && !compareItems.isEmpty()) {
			Logger.debug(compareItems.toString());
		} else {
			Logger.debug("listToCompare为空");
		}
		if(compareItems != null) {
			int size = 0;
			// size is the shorter length. With 10 items and 8 compare rows, indexes 0 to 7 are
			// compared, and rows 8 and 9 keep whatever marks they already had.
			if (items.size() < compareItems.size()) {
				size = items.size();
			}else{
				size = compareItems.size();
			}
			for (int i = 0; i < size; i++) {
				CommodityInfo curr = items.get(i);
				CommodityInfo old = compareItems.get(i);
				// A header met in either list is skipped, and marking goes on with the rows after
				// it.
				if(curr.getStatus() == 1 || old.getStatus() == 1){
					continue;
				}
				// If a row moved to another index, the codes differ, so that pair gets no new
				// mark.
				if (curr.getVarietyCode().equals(old.getVarietyCode())) {
					// Prices are strings and are compared only when both are non-empty. For
					// example, a current ask of "101.5" against an old ask of "101.0" sets "1".
					if(!curr.getAskPrice().isEmpty() && !old.getAskPrice().isEmpty()){
					double currAsk = Double.parseDouble(curr.getAskPrice());
					double oldAsk = Double.parseDouble(old.getAskPrice());
					if (currAsk > oldAsk) {
						items.get(i).setUpDownBuy("1");
					} else if(currAsk < oldAsk){
						items.get(i).setUpDownBuy("-1");
					}
					}
					if(!curr.getBidPrice().isEmpty() && !old.getBidPrice().isEmpty()){
					double currBid = Double.parseDouble(curr.getBidPrice());
					double oldBid = Double.parseDouble(old.getBidPrice());
					if (currBid > oldBid) {
						items.get(i).setUpDownSell("1");
					} else if(currBid < oldBid){
						items.get(i).setUpDownSell("-1");
					}
				}		
			}			
			}
		}
	}

	@Override
	public int getCount() {
		// Counts headers and quote rows alike, since both live in items.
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

	@Override
	public View getView(int itemPos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// getViewTypeCount returns 2, so a recycled convertView comes from a row of the same type.
		// That keeps the holder read back from its tag matched to the right layout.
		if (convertView == null) {
			// 这里将商品类型分为含买入价卖出价和不含买入价卖出价两种样式
			if (getItemViewType(itemPos) == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.commodity_stock_sub, null);
				holder = new ViewHolder();
				holder.rowLayout = (LinearLayout) convertView
						.findViewById(R.id.row_layout);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.commodity_name);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.commodity_price);
				holder.priceIcon = (ImageView) convertView
						.findViewById(R.id.up_price_icon);
				holder.amountText = (TextView) convertView
						.findViewById(R.id.commodity_amount);
				holder.amountIcon = (ImageView) convertView
						.findViewById(R.id.up_amount_icon);
				convertView.setTag(holder);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.commodity_stock_group, null);
				holder = new ViewHolder();
				holder.labelText = (TextView) convertView
						.findViewById(R.id.group_label);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The fields a holder has depend on its type. Headers fill only labelText, and quote rows
		// fill the rest.
		CommodityInfo info = items.get(itemPos);
		// 如果为头文件
		if (getItemViewType(itemPos) == 1) {
			// A header shows the item's code, not its variety name.
			holder.labelText.setText(info.getCode());
		}// 如果为商品内容文件
		else {
				String name = info.getVarietyName();
				// For OIL varieties the name breaks onto two lines before its first ASCII letter
				// or digit. If there is none, the name is shown on one line as it is.
				if("OIL".equals(CommodityFormatter.getVarietyPrefix(info.getVarietyCode())) && !TextUtils.isEmpty(name)){
					holder.nameText.setText(name);
					for(int i = 0; i < name.length(); i++){
						// Wrapping the single character in a String lets matches test whether it
						// is one ASCII letter or digit. For example, a Chinese name followed by
						// "12" becomes the Chinese part, a line break, then "12".
						if(("" +name.charAt(i)).matches("[0-9a-zA-Z]")){
							holder.nameText.setText(name.substring(0, i) + "\n" + name.substring(i, name.length()));
							break;
						}
					}
				}else{
					holder.nameText.setText(info.getVarietyName());
				}
				
			String priceStr = info.getAskPrice();
			// An empty price clears the text of a recycled view; the colour and icon are always
			// reset.
			if (!AppHelper.isNullOrEmpty(priceStr)) {
				holder.priceText.setText(priceStr);
			} else {
				holder.priceText.setText("");
			}
			// Any value other than "1" or "-1", including null, falls to the neutral branch. Every
			// branch sets both the icon and the colour, which overwrites what a recycled view
			// showed before.
			if ("1".equals(info.getUpDownBuy())) {// 升高
				holder.priceIcon
						.setBackgroundResource(R.drawable.foreign31);
				holder.priceText.setTextColor(Color.parseColor("#be0000"));
			} else if ("-1".equals(info.getUpDownBuy())) { // 下降
				holder.priceIcon
						.setBackgroundResource(R.drawable.foreign32);
				holder.priceText.setTextColor(Color.parseColor("#00cb35"));
			} else {
				// Colour 0 gives the icon a transparent background, which hides the arrow.
				holder.priceIcon.setBackgroundColor(0);
				holder.priceText.setTextColor(Color.parseColor("#b6b600"));
			}
			// The bid price is shown in the field named amount.
			String amountStr = info.getBidPrice();
			if (!AppHelper.isNullOrEmpty(amountStr)) {
				holder.amountText.setText(amountStr);
			} else {
				holder.amountText.setText("");
			}
			if ("1".equals(info.getUpDownSell())) {// 升高
				holder.amountIcon
						.setBackgroundResource(R.drawable.foreign31);
				holder.amountText.setTextColor(Color.parseColor("#be0000"));
			} else if ("-1".equals(info.getUpDownSell())) {// 下降
				holder.amountIcon
						.setBackgroundResource(R.drawable.foreign32);
				holder.amountText.setTextColor(Color.parseColor("#00cb35"));
			} else {
				holder.amountIcon.setBackgroundColor(0);
				holder.amountText.setTextColor(Color.parseColor("#b6b600"));
			}
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Reads the row's status straight through as the view type.
		CommodityInfo info = (CommodityInfo) getItem(position);
		return info.getStatus();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Caches a row's child views so findViewById runs only when a view is inflated.
	 */
	class ViewHolder {
		LinearLayout rowLayout;
		TextView nameText;
		TextView priceText;
		ImageView priceIcon;
		TextView amountText;
		ImageView amountIcon;
		TextView labelText;
	}
}
