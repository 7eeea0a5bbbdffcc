/*
 * Backs a list of foreign-exchange quotes split into three consecutive groups, with one price row
 * per quote and a separate header view naming the group a position falls in. Positions map onto
 * the groups by their sizes in a fixed order: first group, then second, then third. allItems holds
 * the same quotes joined in that order. updateData records each group's old buy and sell prices by
 * index before it swaps in the new lists, so getView can colour a price that rose red and one that
 * fell green. Row labels come from exchangeInfos in the language LanguageStore reports, and
 * background and text colours come from the skin value read through SkinManager.
 */
package com.symetor.mpcnewtouch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.mpcnewtouch.adapter.listview.RowListAdapter;
import com.symetor.mpcnewtouch.bean.KeyValueRecord;
import com.symetor.mpcnewtouch.bean.QuoteInfo;
import com.symetor.mpcnewtouch.util.LanguageStore;
import com.symetor.mpcnewtouch.util.SkinManager;
import com.symetor.mpcnewtouch.util.TextHighlighter;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.jalnerix.app.quote.R;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RowListAdapter, whose getItemId2 and getView2 give the group number and the group
 * header for each row, alongside the usual BaseAdapter row methods.
 */
public class ForeignMarketAdapter2 extends BaseAdapter   implements RowListAdapter{
 
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Private copies of the three quote groups. Their sizes define the position ranges used by
	 * every lookup, with the first group at the top.
	 */
	private List<QuoteInfo> firstGroup;
	private List<QuoteInfo> secondGroup;
	private List<QuoteInfo> thirdGroup;
	/**
	 * The three groups joined in display order, so allItems.get(position) is the same quote
	 * getQuoteAt(position) returns. It is rebuilt whenever the groups change.
	 */
	private List<QuoteInfo> allItems;
	/**
	 * Default pattern only; the constructor replaces it with the caller's format.
	 */
	private DecimalFormat priceFormat =new DecimalFormat("0.00");
	private int defaultTextColor;
	private int selectedIndex;
	/**
	 * Indexed by the group number getItemId2 returns: 0 for the first group, 1 for the second, 2
	 * for the third.
	 */
	private String[] tabNames = new String[]{"自选汇", "直接盘","交叉盘"};
	/**
	 * Skin value from SkinManager. 0 selects the light scheme in getView and any other value the
	 * dark one.
	 */
	private int marketMode;
	protected Map<Integer, String> pageTitles =  new HashMap<Integer, String>();
	protected Map<Integer, String> pageSubtitles =  new HashMap<Integer, String>();
	/**
	 * Maps each quote's name and type codes to records that supply an id (language 0) or a title
	 * (language 1) for the row label.
	 */
	protected HashMap<String, KeyValueRecord> exchangeInfos =  new HashMap<String, KeyValueRecord>();
	
	/**
	 * Colour for a price that rose; fallColor below is used for one that fell.
	 */
	private final static int riseColor = Color.parseColor("#cc0000");
	private final static int fallColor = Color.parseColor("#66CC33");
	
	/**
	 * Kept in a header view's tag so getView2 can reuse it without calling findViewById again.
	 */
	class HeaderViewHolder{            
		private TextView tvTitle;
	}
	
	/**
	 * Holds a row's views. It is stored in the row's tag when the row is first inflated and read
	 * back when the row is reused.
	 */
	class MarketViewHolder{            
		 TextView metalName;
		 TextView buyPrice;
		 TextView salePrice;
		 ImageView buyCodeImage;
		 ImageView sellCodeImage;
	}
	
	/**
	 * The group parameters arrive in the order second, third, first, while display order is first,
	 * second, third. Each list is copied into a new ArrayList, so later changes to the caller's
	 * lists do not change the row count until updateData runs. The old-price maps start empty, so
	 * first-drawn rows get an up or down colour only from the quote's own change flag.
	 */
	public ForeignMarketAdapter2(Context context,List<QuoteInfo> secondGroup,List<QuoteInfo> thirdGroup,List<QuoteInfo> firstGroup,DecimalFormat priceFormat,HashMap<String, KeyValueRecord> exchangeInfos){
		this.inflater = LayoutInflater.from(context);
		this.firstGroup = new ArrayList<QuoteInfo>();
		this.secondGroup = new ArrayList<QuoteInfo>();
		this.thirdGroup = new ArrayList<QuoteInfo>();
		
		for(int i=0;i<secondGroup.size();i++){
			this.secondGroup.add(secondGroup.get(i));
		}
		for(int i=0;i<thirdGroup.size();i++){
			this.thirdGroup.add(thirdGroup.get(i));
		}
		for(int i=0;i<firstGroup.size();i++){
			this.firstGroup.add(firstGroup.get(i));
		}
		
		this.pageTitles = pageTitles;
		this.pageSubtitles = pageSubtitles;
		this.context = context;
		this.exchangeInfos = exchangeInfos;
		defaultTextColor = context.getResources().getColor(R.color.list_item_default_color);
		this.priceFormat = priceFormat;
		selectedIndex = 0;
		allItems = new ArrayList<QuoteInfo>();
		allItems.addAll(this.firstGroup);
		allItems.addAll(this.secondGroup);
		allItems.addAll(this.thirdGroup);
		// getInstance(context) is called before the static getSkinValue; reloadConfig repeats the
		// same pair of calls.
		SkinManager.getInstance(context);
		marketMode = SkinManager.getSkinValue("ForeignBuySellHF");
	}
	
	/**
	 * Snapshots the current prices before replacing the lists. Each map is cleared and refilled
	 * from the current group, keyed by index within that group. A new quote at the same index is
	 * then compared with that old price in getView. Example: old first-group index 0 has buy 6.50;
	 * the new buy is 6.52 with a change flag of 0, so the price is shown in riseColor. A unit or
	 * status that is not a number makes Double.parseDouble throw before the lists are replaced.
	 */
	public void updateData(List<QuoteInfo> secondGroup,List<QuoteInfo> thirdGroup,List<QuoteInfo> firstGroup){
		 double BuyPrice;
		 double SalePrice;
		firstGroupBuyPrices.clear(); 
		firstGroupSellPrices.clear();
		 for (int i = 0; i < this.firstGroup.size(); i++) {
			 BuyPrice = Double.parseDouble(this.firstGroup.get(i).getUnit());//买
			 SalePrice = Double.parseDouble(this.firstGroup.get(i).getStatus());//卖
			 firstGroupBuyPrices.put(i, BuyPrice);
			 firstGroupSellPrices.put(i, SalePrice);
		 }
		 
		 secondGroupBuyPrices.clear(); 
		 secondGroupSellPrices.clear();
		 for (int i = 0; i < this.secondGroup.size(); i++) {
			 BuyPrice = Double.parseDouble(this.secondGroup.get(i).getUnit());//买
			 SalePrice = Double.parseDouble(this.secondGroup.get(i).getStatus());//卖
			 secondGroupBuyPrices.put(i, BuyPrice);
			 secondGroupSellPrices.put(i, SalePrice);
		 }
		 
		 thirdGroupBuyPrices.clear(); 
		 thirdGroupSellPrices.clear();
		 for (int i = 0; i < this.thirdGroup.size(); i++) {
			 BuyPrice = Double.parseDouble(this.thirdGroup.get(i).getUnit());//买
			 SalePrice = Double.parseDouble(this.thirdGroup.get(i).getStatus());//卖
			 thirdGroupBuyPrices.put(i, BuyPrice);
			 thirdGroupSellPrices.put(i, SalePrice);
		 }
		 
		 // Cleared only after the snapshot above, because the snapshot reads these same lists.
		 this.firstGroup.clear();
		 this.secondGroup.clear();
		 this.thirdGroup.clear();
		for(int i=0;i<secondGroup.size();i++){
			this.secondGroup.add(secondGroup.get(i));
		}
		for(int i=0;i<thirdGroup.size();i++){
			this.thirdGroup.add(thirdGroup.get(i));
		}
		for(int i=0;i<firstGroup.size();i++){
			this.firstGroup.add(firstGroup.get(i));
		}
		
		// Rebuilt in the same first, second, third order so allItems stays aligned with
		// getQuoteAt.
		allItems.clear();
		allItems.addAll(this.firstGroup);
		allItems.addAll(this.secondGroup);
		allItems.addAll(this.thirdGroup);
	}

	/**
	 * Re-reads the skin value. getView reads marketMode on every call, so rows drawn afterwards
	 * use the new scheme.
	 */
	public void reloadConfig(){
		SkinManager.getInstance(context);
		marketMode = SkinManager.getSkinValue("ForeignBuySellHF");
	}
	
	@Override
	public int getCount() {
		// Header views are not counted; each quote is one row.
		return firstGroup.size()+secondGroup.size()+thirdGroup.size();
	}

	@Override
	public Object getItem(int position) {
		return getQuoteAt(position);	
	}

	
	/**
	 * Walks the groups in order, subtracting the sizes of earlier groups. Example with sizes 2, 3
	 * and 4: position 4 gives second-group index 2, position 5 gives third-group index 0, and
	 * position 9 or more gives null.
	 */
	public QuoteInfo getQuoteAt(int position)  {
		 if(position < firstGroup.size()){
	    	  return firstGroup.get(position);
	      }else if(position >= firstGroup.size() && position < firstGroup.size()+secondGroup.size()){
	    	  return secondGroup.get(position-firstGroup.size());
	      }else if(position >= firstGroup.size()+secondGroup.size() && position < firstGroup.size()+secondGroup.size()+thirdGroup.size()){
	    	  return thirdGroup.get(position-firstGroup.size()-secondGroup.size());
	      }else{
	    	
	    	  return null; 
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Uses the same ranges as getQuoteAt but returns the group number 0, 1 or 2, or -1 past the
	 * end. That number also indexes tabNames.
	 */
	@Override
	public long getItemId2(int position) {
		 if(position < firstGroup.size()){
	    	  return 0;
	      }else if(position >= firstGroup.size() && position < firstGroup.size()+secondGroup.size()){
	    	  return 1;
	      }else if(position >= firstGroup.size()+secondGroup.size() && position < firstGroup.size()+secondGroup.size()+thirdGroup.size()){
		      return 2;
	      }else{
	    	  return -1;
		}
	}
	
	/**
	 * Header view for a position: it shows the tab name of the group that holds the position and
	 * is hidden past the end.
	 */
	@Override
	public View getView2(int position, View convertView, ViewGroup parent) {
		
		HeaderViewHolder 	holder ;
		
		if(convertView==null) {   
			holder = new HeaderViewHolder();   
			// Inflated without a parent. The holder goes into the tag so later calls skip the view
			// lookups.
			convertView = inflater.inflate(R.layout.acc_foreign_market_list_head_item, null);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.text);   
			convertView.setTag(holder);
		}else{   
			holder = (HeaderViewHolder) convertView.getTag();   
		}   
		
		// When the first group is empty, the else branch maps positions straight onto the second
		// and third groups and gives the same names the first branch would.
		if(firstGroup!=null && firstGroup.size()>0){
			 if(position < firstGroup.size()){
		    	  holder.tvTitle.setVisibility(View.VISIBLE);
		    	  holder.tvTitle.setText(tabNames[0]);
		      }else if(position >= firstGroup.size() && position < firstGroup.size()+secondGroup.size()){
		    	  holder.tvTitle.setVisibility(View.VISIBLE);
		    	  holder.tvTitle.setText(tabNames[1]);
		      }else if(position >= firstGroup.size()+secondGroup.size() && position < firstGroup.size()+secondGroup.size()+thirdGroup.size()){
			      holder.tvTitle.setVisibility(View.VISIBLE);
			      holder.tvTitle.setText(tabNames[2]);
		      }else{
		    	  holder.tvTitle.setVisibility(View.GONE);
			}
		}
		else{
			if(position < secondGroup.size()){
		    	  holder.tvTitle.setVisibility(View.VISIBLE);
		    	  holder.tvTitle.setText(tabNames[1]);
		      }else if(position >= secondGroup.size() && position < secondGroup.size()+thirdGroup.size()){
		    	  holder.tvTitle.setVisibility(View.VISIBLE);
		    	  holder.tvTitle.setText(tabNames[2]);
		      }else{
		    	  holder.tvTitle.setVisibility(View.GONE);
			}
		}
		 
		return convertView;
	}
	
	/**
	 * Draws a price row. It builds the label first, then reads the buy and sell prices, the change
	 * flags and the snapshot prices for the row, then fills in and colours the view. Positions at
	 * or past getCount() return convertView as given.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(position<firstGroup.size()+secondGroup.size()+thirdGroup.size()){
		MarketViewHolder holder;   
		QuoteInfo quote ;
		String code = null;
		try{
			// Language 0 joins the two records' ids with a slash and language 1 joins their
			// titles. Any other language leaves code null, which shows the label as "--" and skips
			// the price text.
			if(LanguageStore.getLanguage(context)==0){
			    if(position < firstGroup.size()){
				    code = this.exchangeInfos.get(firstGroup.get(position).getName()).getId()+"/"+this.exchangeInfos.get(firstGroup.get(position).getType()).getId();
			    }else if(position >= firstGroup.size() && position < firstGroup.size()+secondGroup.size()){
				    code = this.exchangeInfos.get(secondGroup.get(position-firstGroup.size()).getName()).getId()+"/"+this.exchangeInfos.get(secondGroup.get(position-firstGroup.size()).getType()).getId();
			    }else if(position >= firstGroup.size()+secondGroup.size() && position < firstGroup.size()+secondGroup.size()+thirdGroup.size()){
			    	code = this.exchangeInfos.get(thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getName()).getId()+"/"+this.exchangeInfos.get(thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getType()).getId();
			    }else{
				    code = null;
			    }
			}else if(LanguageStore.getLanguage(context)==1){
				if(position < firstGroup.size()){
				    code = this.exchangeInfos.get(firstGroup.get(position).getName()).getTitle()+"/"+this.exchangeInfos.get(firstGroup.get(position).getType()).getTitle();
			    }else if(position >= firstGroup.size() && position < firstGroup.size()+secondGroup.size()){
				    code = this.exchangeInfos.get(secondGroup.get(position-firstGroup.size()).getName()).getTitle()+"/"+this.exchangeInfos.get(secondGroup.get(position-firstGroup.size()).getType()).getTitle();
			    }else if(position >= firstGroup.size()+secondGroup.size() && position < firstGroup.size()+secondGroup.size()+thirdGroup.size()){
			    	code = this.exchangeInfos.get(thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getName()).getTitle()+"/"+this.exchangeInfos.get(thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getType()).getTitle();
			    }else{
				    code = null;
			    }
			}else{
				code = null;
			}
		}catch(Exception ex){}
	    // These would stay zero only if no branch below matched, which the range check above rules
	    // out.
	    double BuyPrice =0.00000;
		double SalePrice =0.00000; 
		 double BuyPriceChange=0.00000;
		 double SalePriceChange=0.00000;
		 double OldBuyPrice=0.00000;
		 double OldSalePrice=0.00000;
		 
		  
		 if(position < firstGroup.size()){
			    String metalName=firstGroup.get(position).getName()+"/"+firstGroup.get(position).getType();
			 	BuyPrice = Double.parseDouble(firstGroup.get(position).getUnit());//买
				SalePrice = Double.parseDouble(firstGroup.get(position).getStatus());//卖
				// Category and date hold change flags: 1 colours the price as a rise, -1 as a
				// fall, and any other value falls back to the snapshot comparison. Each flag is
				// parsed as a double, so a value that is not a number throws.
				BuyPriceChange = Double.parseDouble(firstGroup.get(position).getCategory());//买
				SalePriceChange = Double.parseDouble(firstGroup.get(position).getDate());//卖
				// -1 marks an index with no snapshot from updateData and turns off the comparison
				// later on.
				OldBuyPrice=firstGroupBuyPrices.get(position)==null?-1:firstGroupBuyPrices.get(position);
				OldSalePrice=firstGroupSellPrices.get(position)==null?-1:firstGroupSellPrices.get(position);
				
	      }else if(position >= firstGroup.size() && position < firstGroup.size()+secondGroup.size()){
	    	    String metalName1=secondGroup.get(position-firstGroup.size()).getName()+"/"+secondGroup.get(position-firstGroup.size()).getType();
	    	    
			 	BuyPrice = Double.parseDouble(secondGroup.get(position-firstGroup.size()).getUnit());//买
				SalePrice = Double.parseDouble(secondGroup.get(position-firstGroup.size()).getStatus());//卖
				BuyPriceChange = Double.parseDouble(secondGroup.get(position-firstGroup.size()).getCategory());//买
				SalePriceChange = Double.parseDouble(secondGroup.get(position-firstGroup.size()).getDate());//卖
				// The snapshot maps are keyed by index within the group, so the group offset is
				// subtracted here too.
				OldBuyPrice=secondGroupBuyPrices.get((position-firstGroup.size()))==null?-1:secondGroupBuyPrices.get((position-firstGroup.size()));
				OldSalePrice=secondGroupSellPrices.get((position-firstGroup.size()))==null?-1:secondGroupSellPrices.get((position-firstGroup.size()));
				
	      }else if(position >= firstGroup.size()+secondGroup.size() && position < firstGroup.size()+secondGroup.size()+thirdGroup.size()){
		      
	    	  String metalName2=thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getName()+"/"+thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getType();
			  BuyPrice = Double.parseDouble(thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getUnit());//买
			  SalePrice = Double.parseDouble(thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getStatus());//卖
			  BuyPriceChange = Double.parseDouble(thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getCategory());//买
			  SalePriceChange = Double.parseDouble(thirdGroup.get(position-firstGroup.size()-secondGroup.size()).getDate());//卖
			  OldBuyPrice=thirdGroupBuyPrices.get((position-firstGroup.size()-secondGroup.size()))==null?-1:thirdGroupBuyPrices.get((position-firstGroup.size()-secondGroup.size()));
			  OldSalePrice=thirdGroupSellPrices.get((position-firstGroup.size()-secondGroup.size()))==null?-1:thirdGroupSellPrices.get((position-firstGroup.size()-secondGroup.size()));
			  
	      }else{
	      }
		
		// Both branches fill the label and prices. A price that formats to zero is replaced by
		// "--". The formatted text is parsed back with the same priceFormat.
		if(convertView==null) { 
			holder =new MarketViewHolder();  
			convertView = inflater.inflate(R.layout.waihuimmlist_select_item , null);
			holder.metalName = (TextView) convertView.findViewById(R.id.metal_name);
			holder.buyPrice = (TextView) convertView.findViewById(R.id.buy_price);
			holder.salePrice = (TextView) convertView.findViewById(R.id.sale_price);
			holder.metalName = (TextView) convertView.findViewById(R.id.metal_name);
			holder.buyCodeImage = (ImageView) convertView.findViewById(R.id.buyCodeImage);
			holder.sellCodeImage = (ImageView) convertView.findViewById(R.id.sellCodeImage);
			
			holder.metalName.setText(code);
			if (code != null) {
					holder.metalName.setText(code);
				if (TradeConfig.enabled) {
					holder.buyPrice.setText(TextHighlighter.highlight(this.context,"" + this.priceFormat.format(BuyPrice)), TextView.BufferType.SPANNABLE);
					holder.salePrice.setText(TextHighlighter.highlight(this.context,"" + this.priceFormat.format(SalePrice)), TextView.BufferType.SPANNABLE);
				} else {
					holder.buyPrice.setText(TextHighlighter.highlight(this.context,"" + this.priceFormat.format(BuyPrice)), TextView.BufferType.SPANNABLE);
					holder.salePrice.setText(TextHighlighter.highlight(this.context,"" + this.priceFormat.format(SalePrice)), TextView.BufferType.SPANNABLE);
				}
			
				// Example with a 0.00 format: a price of 0.004 formats to 0.00, parses back to 0
				// and is shown as "--".
				if(this.priceFormat.parse(holder.buyPrice.getText().toString(), new ParsePosition(0)).doubleValue()==0){
					holder.buyPrice.setText("--");
				}
				if(this.priceFormat.parse(holder.salePrice.getText().toString(), new ParsePosition(0)).doubleValue()==0){
					holder.salePrice.setText("--");
				}
			}else {
				holder.metalName.setText("--");
		   }
					
			// The tag is set only for new rows, after they are filled; recycled rows already carry
			// one.
			convertView.setTag(holder);
			
		}else {   
			
			holder = (MarketViewHolder) convertView.getTag();   
			holder.metalName.setText(code);
			if (code != null) {
					holder.metalName.setText(code);
					if (TradeConfig.enabled) {
						holder.buyPrice.setText(TextHighlighter.highlight(this.context,"" + this.priceFormat.format(BuyPrice)), TextView.BufferType.SPANNABLE);
					} else {
						holder.buyPrice.setText(TextHighlighter.highlight(this.context,"" + this.priceFormat.format(BuyPrice)), TextView.BufferType.SPANNABLE);
					}
					
					if (TradeConfig.enabled) {
						holder.salePrice.setText(TextHighlighter.highlight(this.context,"" + this.priceFormat.format(SalePrice)), TextView.BufferType.SPANNABLE);
					} else {
						holder.salePrice.setText(TextHighlighter.highlight(this.context,"" + this.priceFormat.format(SalePrice)), TextView.BufferType.SPANNABLE);
					}
					
					
					if(this.priceFormat.parse(holder.buyPrice.getText().toString(), new ParsePosition(0)).doubleValue()==0){
						holder.buyPrice.setText("--");
					}
					if(this.priceFormat.parse(holder.salePrice.getText().toString(), new ParsePosition(0)).doubleValue()==0){
						holder.salePrice.setText("--");
					}
		
			}else {
				// Only a recycled row with no label resets its prices and colours to "--" and the
				// default colour. The code further down then overwrites the colours.
				holder.metalName.setText("--");
				holder.buyPrice.setText("--");
				holder.salePrice.setText("--");
				holder.buyPrice.setTextColor(defaultTextColor);
				holder.salePrice.setTextColor(defaultTextColor);
		   }
		
		}   
		
		// Prices are written again from allItems for labelled rows only, and a price that formats
		// to zero is shown as "--" again.
		quote = this.allItems.get(position);
		StringBuilder quoteName = new StringBuilder();
		try{
			if(LanguageStore.getLanguage(context)==0){
				quoteName.append(this.exchangeInfos.get(quote.getName()).getId())
				.append("/").append(this.exchangeInfos.get(quote.getType()).getId());
			}else{
				quoteName.append(this.exchangeInfos.get(quote.getName()).getTitle())
				.append("/").append(this.exchangeInfos.get(quote.getType()).getTitle());
			}
		}catch(Exception ex){}
			
		// Only labelled rows have their prices rewritten; an unlabelled recycled row keeps the
		// "--" set above.
		if (code != null) {
		if (TradeConfig.enabled) {
			holder.buyPrice.setText(TextHighlighter.highlight(this.context,""
				+ this.priceFormat.format(Double.parseDouble(quote.getUnit()))), TextView.BufferType.SPANNABLE);
			holder.salePrice.setText(TextHighlighter.highlight(this.context,""
				+ this.priceFormat.format(Double.parseDouble(quote.getStatus()))), TextView.BufferType.SPANNABLE);
		} else {
			holder.buyPrice.setText(TextHighlighter.highlight(this.context,""
				+ this.priceFormat.format(Double.parseDouble(quote.getUnit()))), TextView.BufferType.SPANNABLE);
			holder.salePrice.setText(TextHighlighter.highlight(this.context,""
				+ this.priceFormat.format(Double.parseDouble(quote.getStatus()))), TextView.BufferType.SPANNABLE);
		}
		if(this.priceFormat.parse(holder.buyPrice.getText().toString(), new ParsePosition(0)).doubleValue()==0){
			holder.buyPrice.setText("--");
		}
		if(this.priceFormat.parse(holder.salePrice.getText().toString(), new ParsePosition(0)).doubleValue()==0){
			holder.salePrice.setText("--");
		}
		}
		
		// marketMode 0 gives a white background and a black label; any other value gives a black
		// background and a grey label. This is applied on every call because a recycled row may
		// have been drawn under another mode.
		convertView.setBackgroundColor( marketMode==0?Color.WHITE : Color.BLACK);
		holder.metalName.setTextColor( marketMode==0?Color.BLACK : Color.parseColor("#aaaaaa") );
		
		
		// Example: flag 0, snapshot 6.50 and current price 6.48 give fallColor. With no snapshot
		// (-1) or an equal price, the text takes the plain colour of the current scheme.
		if (BuyPriceChange==1) {
			holder.buyPrice.setTextColor(riseColor);
		} else if(BuyPriceChange==-1) {
			holder.buyPrice.setTextColor(fallColor);
		}else{
			if((OldBuyPrice!=-1)&&(BuyPrice>OldBuyPrice)){
				holder.buyPrice.setTextColor(riseColor);
			}else if((OldBuyPrice!=-1)&&(BuyPrice<OldBuyPrice)){
				holder.buyPrice.setTextColor(fallColor);
			}else{
				holder.buyPrice.setTextColor(marketMode==0?Color.BLACK: Color.WHITE);
			}
		}
        
		// Follows the same rules as the buy price, using the status price, the date flag and the
		// sale snapshot.
		if (SalePriceChange==1) {
			holder.salePrice.setTextColor(riseColor);
		} else if(SalePriceChange==-1) {
			holder.salePrice.setTextColor(fallColor); 
		}else{
			if((OldSalePrice!=-1)&&(SalePrice>OldSalePrice)){
				holder.salePrice.setTextColor(riseColor);
			}else if((OldSalePrice!=-1)&&(SalePrice<OldSalePrice)){
				holder.salePrice.setTextColor(fallColor);
			}else{
				holder.salePrice.setTextColor(marketMode==0?Color.BLACK: Color.WHITE);
			}
		}
		
		// Icons use the raw name and type codes, not the label text, so they are set even when the
		// label lookup failed.
		String buyCode = quote.getName();
		String sellcode = quote.getType();
		if (buyCode != null) {
			holder.buyCodeImage.setBackgroundResource(getExchangeIconRes(buyCode));
		}
		if (sellcode != null) {
			holder.sellCodeImage.setBackgroundResource(getExchangeIconRes(sellcode));
		}
		return convertView;
		}else{
			return convertView;
		}
	}
	
	/**
	 * Maps a numeric exchange code to its icon drawable. An unlisted code returns 0, which makes
	 * setBackgroundResource clear the icon. A code that is not an integer makes Integer.parseInt
	 * throw.
	 */
	private int getExchangeIconRes(String code) {
		int i = 0;
        switch (Integer.parseInt(code)) {
          case 1:
            i = R.drawable.exchange_01;
            break;
          case 12:
        	  i = R.drawable.exchange_12;
            break;
          case 13:
        	  i = R.drawable.exchange_13;
        	  break;
          case 14:
        	  i = R.drawable.exchange_14;
        	  break;
          case 15:
        	  i = R.drawable.exchange_15;
        	  break;
          case 18:
        	  i = R.drawable.exchange_18;
        	  break;
          case 27:
        	  i = R.drawable.exchange_27;
        	  break;
          case 28:
        	  i = R.drawable.exchange_28;
        	  break;
          case 29:
        	  i = R.drawable.exchange_29;
        	  break;
          case 33:
        	  i = R.drawable.exchange_33;
        	  break;
          default:
        	  break;
        }
        return i;
      }
	
	/**
	 * Prices from the last updateData, keyed by index within the first group. Only updateData
	 * writes these maps and getView reads them.
	 */
	private Map<Integer, Double> firstGroupBuyPrices =  new HashMap<Integer, Double>();
	private Map<Integer, Double> firstGroupSellPrices =  new HashMap<Integer, Double>();
	
	/**
	 * Same as the first-group maps, for the second group.
	 */
	private Map<Integer, Double> secondGroupBuyPrices =  new HashMap<Integer, Double>();
	private Map<Integer, Double> secondGroupSellPrices =  new HashMap<Integer, Double>();
	
	/**
	 * Same as the first-group maps, for the third group.
	 */
	private Map<Integer, Double> thirdGroupBuyPrices =  new HashMap<Integer, Double>();
	private Map<Integer, Double> thirdGroupSellPrices =  new HashMap<Integer, Double>();
}
