/*
 * Lists SetDefaultCardActivity.CardItem entries in the list_item_select_item layout, one row per
 * item with a checkbox. HolderListAdapter handles inflation and recycling; this class supplies the
 * holder lookups and the binding.
 */
package com.symetor.hce.PBOCHCE.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symetor.hce.PBOCHCE.Activity.SetDefaultCardActivity;
import com.brinolin.main.R;

import java.util.List;

public class SetDefaultCardAdapter extends HolderListAdapter<SetDefaultCardActivity.CardItem> {

	public SetDefaultCardAdapter(Context context, List<SetDefaultCardActivity.CardItem> items) {
		super(context, R.layout.list_item_select_item, items);
	}

	@Override
	public Object createHolder(View convertView) {
		DefaultCardViewHolder holder = new DefaultCardViewHolder();
		holder.title = (TextView) convertView.findViewById(R.id.card_title);
		holder.subtitle = (TextView) convertView.findViewById(R.id.card_subtitle);
		holder.detail = (TextView) convertView.findViewById(R.id.tag_default);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		// The detail text lives in the tag_default view and the container is the card_detail view;
		// bindHolder shows the container only for a selected item.
		holder.container = convertView.findViewById(R.id.card_detail);
		
		return holder;
	}

	@Override
	public void bindHolder(Object holder, int position) {
		DefaultCardViewHolder viewHolder = (DefaultCardViewHolder) holder;
		SetDefaultCardActivity.CardItem item = (SetDefaultCardActivity.CardItem) getItem(position);
		
		String cardAlias = item.cardAlias;
		
		// Same rule as CardListAdapter: an alias takes the larger title with the masked number
		// beneath, otherwise the masked number becomes the title and the subtitle is hidden.
		if (!TextUtils.isEmpty(cardAlias)) {
			viewHolder.title.setText(cardAlias);
			viewHolder.title.setTextSize(20);
			
			viewHolder.subtitle.setVisibility(View.VISIBLE);
			viewHolder.subtitle.setText(CardListAdapter.maskCardNumber(item.cardNo));
		}
		else {
			viewHolder.title.setText(CardListAdapter.maskCardNumber(item.cardNo));
			viewHolder.title.setTextSize(22);
			
			viewHolder.subtitle.setVisibility(View.GONE);
		}
		
		// The checkbox state and the container visibility are both set on every bind, so a
		// recycled row never keeps the previous item's selection.
		viewHolder.checkBox.setChecked(item.selected);
		viewHolder.container.setVisibility(item.selected ? View.VISIBLE : View.GONE);
		// item.type must be non-null, since toString is called on it.
		viewHolder.detail.setText(item.type.toString() + " | " + item.typeLabel);
	}
	
	private static final class DefaultCardViewHolder {
		TextView title, subtitle, detail;
		CheckBox checkBox;
		View container;
	}

}
