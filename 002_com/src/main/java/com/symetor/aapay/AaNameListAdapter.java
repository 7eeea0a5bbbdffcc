/*
 * Adapter for a list of strings shown through AppHelper.maskMiddleDigits, with one row marked as
 * selected. The selected row is decided by the static field
 * AACollectionEnterActivity.selectedPosition. Changing that field therefore affects every
 * instance, and the change shows only after the list redraws. Row views are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.symetor.aapay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

public class AaNameListAdapter extends BaseAdapter {

	private ViewHolder holder;
	private ArrayList<String> items;
	private Context context;

	public AaNameListAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.aapay_member_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.support_bank_item_name);
			holder.checkView = (ImageView) convertView.findViewById(R.id.support_bank_item_check);
			holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.aapay_member_item_ll);
			// Saved once when the row is inflated, before any highlight is applied. This lets a
			// recycled row that was highlighted get back its original background instead of
			// keeping the highlight color.
			holder.defaultBackground = holder.rowLayout.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(AppHelper.maskMiddleDigits(items.get(position)));
		// Only the position equal to selectedPosition is highlighted; a value outside the range 0
		// to count-1 highlights no row.
		if (position == AACollectionEnterActivity.selectedPosition) {
			holder.checkView.setVisibility(View.VISIBLE);
			holder.rowLayout.setBackgroundResource(R.color.color_bg_F7F7F8);
		} else {
			// This branch hides the check mark and restores the row's original background.
			holder.checkView.setVisibility(View.GONE);
			holder.rowLayout.setBackgroundDrawable(holder.defaultBackground);
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		ImageView checkView;
		LinearLayout rowLayout;
		Drawable defaultBackground;
	}
}
