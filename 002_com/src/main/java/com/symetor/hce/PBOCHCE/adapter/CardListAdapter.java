/*
 * Feeds a ListView with two kinds of cards in one sequence: CardInfo2 entries from cardList come
 * first, then AccountInfo entries from sdCardList. getItem and getView map a flat position onto
 * the right list. One of two bindCard overloads then fills a shared CardViewHolder with the alias
 * or masked number, currency and type, a preferred-card tag and a status. The preferred tag
 * depends on global state read at bind time: HceManager's default pay number or CardManager's
 * selected AID, together with the default payment setting.
 */
package com.symetor.hce.PBOCHCE.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.model.CardInfo2;
import com.symetor.hce.PBOCHCE.settings.Logger;
import com.symetor.model.AccountInfo;
import com.symetor.payment.CardManager;
import com.symetor.payment.PaymentSettings;
import com.brinolin.main.R;

import java.util.List;

public class CardListAdapter extends BaseAdapter {

	/**
	 * Both lists are held by reference and must be non-null, since getCount adds their sizes.
	 */
	private List<CardInfo2> cardList;
	private List<AccountInfo> sdCardList;
	
	private LayoutInflater inflater;
	private Context context;

	@Override
	public int getCount() {
		return cardList.size() + sdCardList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// For example, with 3 HCE cards, position 2 returns cardList item 2 and position 5 returns
		// sdCardList item 2.
		if (position < cardList.size()){
			return cardList.get(position);
		}else{
			return sdCardList.get(position - cardList.size());
		}
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		return position == 0 || position == cardList.size()+1 ? 1 : 0;
	}

	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call, but it is replaced by the tagged one when the row
		// is recycled, so the findViewById lookups run only for newly inflated rows.
		CardViewHolder holder = new CardViewHolder();
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.card_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.card_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.card_subtitle);
			holder.detail = (TextView) convertView.findViewById(R.id.card_detail);
			holder.defaultTag = (TextView) convertView.findViewById(R.id.tag_default);
			holder.statusText = (TextView) convertView.findViewById(R.id.status_text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		}
		else {
			holder = (CardViewHolder) convertView.getTag();
		}
		
		if (position < cardList.size()){
			bindCard(position, (CardInfo2) getItem(position), holder);
		}else{
			AccountInfo item = (AccountInfo) getItem(position);
			// The AccountInfo overload receives the index within sdCardList, not the flat
			// position.
			bindCard(position - cardList.size(), item, holder);
		}
		
		return convertView;
	}
	
	/**
	 * 绑定数据
	 */
	@SuppressLint("NewApi") 
	private void bindCard(int position, CardInfo2 item, CardViewHolder holder) {
		
		// getNickname returns an empty string rather than null, so the isEmpty test picks the
		// layout. With a nickname, the title shows it and the masked number moves to the subtitle;
		// without one, the masked number becomes the larger title and the subtitle is hidden.
		String cardAlias = item.getNickname();
		
		if (!TextUtils.isEmpty(cardAlias)) {
			holder.title.setText(cardAlias);
			holder.title.setTextSize(20);
			
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(maskCardNumber(item.getCardNumber()));
		}
		else {
			holder.title.setText(maskCardNumber(item.getCardNumber()));
			holder.title.setTextSize(22);
			
			holder.subtitle.setVisibility(View.GONE);
		}
		holder.icon.setImageResource(R.drawable.hce_icon);
		holder.detail.setText(item.toCurrencyName(item.getCurrencyCode())  + " | "
				+ item.toCardTypeName(item.getCardType()));
		
		// The card is tagged as preferred only if it is HceManager's default pay number and the
		// default payment is "HCE". Otherwise the tag is hidden.
		if (item.getCardNumber().equals(HceManager.instance.getDefaultPayNum()) && "HCE"
				.equals( PaymentSettings.getDefaultPayment(context))) {
			holder.defaultTag.setVisibility(View.VISIBLE);
			holder.defaultTag.setText("首选卡");
			// Clearing the listener means the tag does not react to taps, even in a recycled row.
			holder.defaultTag.setOnClickListener(null);
			holder.defaultTag.setTextColor(context.getResources().getColor(R.color.red));
			holder.defaultTag.setBackgroundResource(R.drawable.shape_button_rectangle_red);
		} else {
			// INVISIBLE keeps the tag's space in the layout, unlike GONE.
			holder.defaultTag.setVisibility(View.INVISIBLE);
		}
		
		
		// getEnabledFlag must not be null here. If the flag is not "1", the status text is cleared
		// and the icon stays the default one.
		if(  item.getEnabledFlag().equals("1")){
			
			holder.statusText.setOnClickListener(null);
			String status = item.getStatus();
			// Status "0" shows green text with hce_icon; "1" and "2" show yellow or green text and
			// switch to the hce_icon_gantanhao drawable.
			if ("0".equals(status)) {
				holder.statusText.setText("正   常");
				holder.statusText.setTextColor(context.getResources().getColor(R.color.green2));
				holder.icon.setImageResource(R.drawable.hce_icon);
			} else if ("1".equals(status)) {
				holder.statusText.setText("暂  停");
				holder.statusText.setTextColor(context.getResources().getColor(R.color.yellow));
				holder.icon.setImageResource(R.drawable.hce_icon_gantanhao);
			} else if ("2".equals(status)) {
				holder.statusText.setText("锁   定");
				holder.statusText.setTextColor(context.getResources().getColor(R.color.green));
				holder.icon.setImageResource(R.drawable.hce_icon_gantanhao);
			}
			holder.statusText.setBackground(null);
		} else {
			holder.statusText.setText("");
		}
	}
	
	/**
	 * 绑定数据
	 */
	@SuppressLint("NewApi") 
	private void bindCard(int position, AccountInfo item, CardViewHolder holder) {
		
		// Here the title comes from getCardNo and the masked value from getCurrencyName, with the
		// same alias-or-masked layout as the CardInfo2 overload.
		String cardAlias = item.getCardNo();
		
		if (!TextUtils.isEmpty(cardAlias)) {
			holder.title.setText(cardAlias);
			holder.title.setTextSize(20);
			
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(maskCardNumber(item.getCurrencyName()));
		}
		else {
			holder.title.setText(maskCardNumber(item.getCurrencyName()));
			holder.title.setTextSize(22);
			
			holder.subtitle.setVisibility(View.GONE);
		}		

		// The icon follows isSelected: sd_icon when selected, sd_icon_gantanhao otherwise.
		if (item.isSelected()) {
			holder.icon.setImageResource(R.drawable.sd_icon);
		}else{
			holder.icon.setImageResource(R.drawable.sd_icon_gantanhao);
		}

		holder.detail.setText(item.currencyTypeName(item.getCurrencyCode()) + " | "
				+ item.cardTypeName(item.getAccountNo()));
		Logger.print(CardManager.getSelectedAid());
		// getCurrencyName must not be null here, since equals is called on it. The tag appears
		// only when that value matches the selected AID and the default payment is "SD".
		if (item.getCurrencyName().equals(CardManager.getSelectedAid()) && "SD".equals(PaymentSettings.getDefaultPayment(context))){
			holder.defaultTag.setVisibility(View.VISIBLE);
			holder.defaultTag.setText("首选卡");
			holder.defaultTag.setOnClickListener(null);
			holder.defaultTag.setTextColor(context.getResources().getColor(R.color.red));
			holder.defaultTag.setBackgroundResource(R.drawable.shape_button_rectangle_red);
		} else {
			holder.defaultTag.setVisibility(View.INVISIBLE);
		}
		
		
			
			// Account rows always show the normal status text, with no status check.
			holder.statusText.setText("正   常");
			holder.statusText.setTextColor(context.getResources().getColor(R.color.green2));
			holder.statusText.setBackground(null);
		
	}
	
	static final class CardViewHolder {
		TextView title, subtitle, detail, defaultTag,statusText;
		ImageView icon;
	}
	
	/**
	 * Keeps the first six and last four characters, so "6222021234567890" becomes "622202 ****
	 * 7890". Null or empty input is returned unchanged, and a non-empty string shorter than six
	 * characters makes substring throw.
	 */
	public static String maskCardNumber(String cardNumber) {
		
		if (!TextUtils.isEmpty(cardNumber))
			cardNumber = cardNumber.substring(0, 6) + " **** " + cardNumber.substring(cardNumber.length() - 4);
		
		return cardNumber;
	}

	/**
	 * The lists are stored, not copied, so later changes to them show up the next time rows are
	 * bound.
	 */
	public CardListAdapter(Context context, List<CardInfo2> cardlist, List<AccountInfo> sdCardList) {
		this.context = context;
		this.cardList = cardlist;
		this.sdCardList= sdCardList;
		this.inflater = LayoutInflater.from(context);
	}
	
}
