/*
 * Shows CardInfo2 entries as list rows of card name, card number and date, with the dots in the
 * date replaced by slashes. A null list passed to the constructor becomes an empty list. A newly
 * inflated row stores its view holder in the row's tag, and a recycled row reads the holder back
 * from that tag.
 */
package com.symetor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.atms.mobilepay_forsd.R;
import com.symetor.mobilepay.CardInfo2;

import java.util.ArrayList;

public class CardListAdapter extends BaseAdapter { 
	 ArrayList<CardInfo2> cards;
	 Context context;
	 
	/**
	 * Stores the given list reference itself; null is replaced by a new empty list.
	 */
	public CardListAdapter(ArrayList<CardInfo2> cards,Context context) {
		if(cards!=null)
			this.cards = cards;
		else
			this.cards = new ArrayList<CardInfo2>();
		this.context=context;
	}

	@Override
	public int getCount() {
		return this.cards.size();
	}

	@Override
	public Object getItem(int position) {
		return this.cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder cardViewHolder = null;
		// Inflation and view lookup happen only when there is no recycled row to reuse.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.add_card_lv_items, null);
			cardViewHolder=new CardViewHolder();
			cardViewHolder.titleText=(TextView) convertView.findViewById(R.id.card_number_name);
			cardViewHolder.numberText=(TextView) convertView.findViewById(R.id.card_number);
			cardViewHolder.dateText=(TextView) convertView.findViewById(R.id.card_date);
			convertView.setTag(cardViewHolder);
		}else{
			cardViewHolder=(CardViewHolder) convertView.getTag();
		}
		CardInfo2 card = cards.get(position);
		cardViewHolder.titleText.setText(card.getCardName());
		// Every '.' becomes '/', so "a.b.c" shows as "a/b/c"; getDate must not return null.
		cardViewHolder.dateText.setText(card.getDate().replace('.', '/'));
		cardViewHolder.numberText.setText(card.getCardNumber());
		return convertView;
	}
	
	class CardViewHolder{
		TextView titleText;
		TextView numberText;
		TextView dateText;
	}

}
