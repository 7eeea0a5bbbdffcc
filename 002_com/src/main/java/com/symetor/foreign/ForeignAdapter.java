/*
 * Binds a list of StockQuote objects to rows of the foreign_item layout for an Android list view.
 * getView inflates a row once, keeps its child views in a ViewHolder stored as the row's tag, and
 * on each bind fills the name, price and change columns from the quote at that position. The
 * statusCode given to the constructor decides, for all rows, whether prices with trend arrows are
 * shown or both columns are replaced by placeholder images. loadIcon then sets the row icon from
 * the quote's remark code.
 */
package com.symetor.foreign;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

public class ForeignAdapter extends BaseAdapter {
	/**
	 * Compared only with the exact string "200" in getView; any other value, null included, puts
	 * every row in placeholder mode.
	 */
	private String statusCode; 

	// 上下文
	private Context context = null;
	// 数据集合
	private ArrayList<StockQuote> quotes = null;
	// 布局加载器
	private LayoutInflater inflater = null;

	/**
	 * Stores the caller's list itself, so it must not be null: getCount and getView call it
	 * directly.
	 */
	public ForeignAdapter(String statusCode, Context context, ArrayList<StockQuote> quotes) {
		this.statusCode = statusCode;
		this.context = context;
		this.quotes = quotes;
	}


	@Override
	public int getCount() {
		return quotes.size() ;
	}

	@Override
	public Object getItem(int position) {
		return quotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			// The inflater is looked up on the first row that has no recycled view and reused
			// after that.
			if(inflater==null){
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			// Inflated with no parent, so the returned row is not attached to the list here.
			convertView = inflater.inflate(R.layout.foreign_item, null);

			viewHolder = new ViewHolder();
			viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.foreign_item_root_layout);
			viewHolder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.foreign_item_divider_layout);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.foreign_item_icon);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.foreign_item_name);
			viewHolder.priceArrowView = (ImageView) convertView.findViewById(R.id.foreign_item_price_arrow);
			viewHolder.priceView = (TextView) convertView.findViewById(R.id.foreign_item_price);
			viewHolder.changeArrowView = (ImageView) convertView.findViewById(R.id.foreign_item_change_arrow);
			viewHolder.changeView = (TextView) convertView.findViewById(R.id.foreign_item_change);
			viewHolder.placeholderView1 = (ImageView) convertView.findViewById(R.id.foreign_item_placeholder_arrow_one);
			viewHolder.placeholderView2 = (ImageView) convertView.findViewById(R.id.foreign_item_placeholder_arrow_two);

			// The holder is kept on the row as its tag, so a recycled convertView skips every
			// findViewById call.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		StockQuote quote = quotes.get(position);
		
		// 名称
		viewHolder.nameView.setText(quote.getVolume());
		// The name column shows the quote's volume field. Colour and text sizes are set on every
		// bind, not only at inflation, because a recycled row may arrive with another row's state;
		// getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
		viewHolder.nameView.setTextColor(Color.parseColor("#555555"));
		viewHolder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ccb_txt_size_small));
		viewHolder.changeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ccb_txt_size_small));
		
		// Only this branch touches the divider: it shows on the last row alone, for example
		// position 4 of five quotes.
		if("200".equals(statusCode)){
		    if (position == quotes.size()-1) {
                viewHolder.dividerLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dividerLayout.setVisibility(View.GONE);
            }
		    
			// 现价
			String price = quote.getLow();
			// When the price is null or empty the text is cleared, so a recycled row does not
			// keep an earlier row's price.
			if(!AppHelper.isNullOrEmpty(price)){
			    // formatMoney runs only on non-empty text.
			    viewHolder.priceView.setText(AppHelper.formatMoney(price));
			}else{
			    viewHolder.priceView.setText("");
			}
			
			// 涨跌值
			String chg = quote.getChange();
			if(!AppHelper.isNullOrEmpty(chg)){
			    viewHolder.changeView.setText(AppHelper.formatMoney(chg));
			}else{
			    viewHolder.changeView.setText("");
			}
			
			// 价格
			if("1".equals(quote.getMarketCap())){
			    // A marketCap of "1" gives the foreign31 arrow and one colour, and "-1" gives the
			    // foreign32 arrow and a second colour; anything else, null included, sets
			    // background colour 0 (transparent) and a third colour.
			    viewHolder.priceArrowView.setBackgroundResource(com.brinolin.main.R.drawable.foreign31);
			    viewHolder.priceView.setTextColor(Color.parseColor("#be0000"));
			}else if("-1".equals(quote.getMarketCap())){
			    viewHolder.priceArrowView.setBackgroundResource(com.brinolin.main.R.drawable.foreign32);
                viewHolder.priceView.setTextColor(Color.parseColor("#38be35"));
			}else{
			    viewHolder.priceArrowView.setBackgroundColor(0);
			    viewHolder.priceView.setTextColor(Color.parseColor("#b6b600"));
			}
			
			// 涨跌
			if("1".equals(quote.getPeRatio())){
			    // The change column follows the same three-way rule, keyed on peRatio instead of
			    // marketCap.
			    viewHolder.changeArrowView.setBackgroundResource(com.brinolin.main.R.drawable.foreign31);
			    viewHolder.changeView.setTextColor(Color.parseColor("#be0000"));
			}else if("-1".equals(quote.getPeRatio())){
			    viewHolder.changeArrowView.setBackgroundResource(com.brinolin.main.R.drawable.foreign32);
                viewHolder.changeView.setTextColor(Color.parseColor("#38be35"));
			}else{
			    viewHolder.changeArrowView.setBackgroundColor(0);
                viewHolder.changeView.setTextColor(Color.parseColor("#b6b600"));
			}
		}else{
			// Without status "200" both value columns are hidden and each placeholder image shows
			// the foreign_no_price drawable.
			viewHolder.priceView.setVisibility(View.GONE);
			viewHolder.priceArrowView.setVisibility(View.GONE);
			viewHolder.placeholderView1.setVisibility(View.VISIBLE);
			viewHolder.placeholderView1.setBackgroundResource(com.brinolin.main.R.drawable.foreign_no_price);
			
			viewHolder.changeView.setVisibility(View.GONE);
			viewHolder.changeArrowView.setVisibility(View.GONE);
			viewHolder.placeholderView2.setVisibility(View.VISIBLE);
			viewHolder.placeholderView2.setBackgroundResource(com.brinolin.main.R.drawable.foreign_no_price);
		}
		
		// 图标
		loadIcon(quote.getRemark(), viewHolder.iconView);
		
		return convertView;
	}

	/**
	 * 加载欲展示的图片
	 * @param code 图片当前code
	 * @param view ImageView实例
	 */
	private void loadIcon(String code, ImageView view){
		// Codes that match none of these clear the background, so recycled rows do not keep an
		// earlier icon.
		if ("019999".equals(code)) {
			// Ten codes map onto three drawables: for example "010002" and "019995" both give
			// foreign59, and "030003" gives foreign58. The checks are exact string matches, so a
			// null code reaches the last branch.
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign59);
		}else if ("020001".equals(code)) {
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign57);
		}else if("030001".equals(code)) {
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign58);
		}else if ("019995".equals(code)) {
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign59);
		}else if ("010002".equals(code)) {
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign59);
		}else if ("010003".equals(code)) {
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign59);
		}else if ("020002".equals(code)) {
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign57);
		}else if ("020003".equals(code)) {
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign57);
		}else if ("030002".equals(code)) {
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign58);
		}else if ("030003".equals(code)) {
			view.setBackgroundResource(com.brinolin.main.R.drawable.foreign58);
		}else {
			view.setBackgroundResource(0);
		}
	}
	
	/**
	 * One holder per inflated row, kept in the row's tag, so the view lookups happen once per row
	 * view.
	 */
	class ViewHolder {
		LinearLayout rootLayout;
		LinearLayout dividerLayout;
		ImageView iconView;
		TextView nameView;
		ImageView priceArrowView;
		TextView priceView;
		ImageView changeArrowView;
		TextView changeView;
		ImageView placeholderView1;
		ImageView placeholderView2;
	}
}
