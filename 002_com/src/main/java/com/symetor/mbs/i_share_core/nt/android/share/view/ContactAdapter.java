/*
 * Backs a list view of SortedContact rows grouped by the first character of each sort letter.
 * getView reuses row views through a tag-held ViewHolder, shows a letter header only on the first
 * row of each group, and picks a top, middle, bottom or single background from the neighbouring
 * rows' sort letters. The grouping assumes the list is sorted by sort letter and that every sort
 * letter is non-null and non-empty.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.mbs.i_share_core.nt.android.share.model.SortedContact;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

	private List<SortedContact> contacts = null;
	private Context context;

	public ContactAdapter(Context context, List<SortedContact> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	/**
	 * Replaces the backing list and notifies observers so the list redraws; the list must not be
	 * null, since getCount reads its size.
	 */
	public void setContacts(List<SortedContact> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id points at a different contact after setContacts
		// swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		final SortedContact mContent = contacts.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtil2.getLayoutId("nt_share_contactor_list_item"), null);
			viewHolder.provinceName = (TextView) convertView
					.findViewById(ResourceUtil2.getId("province_name"));
			viewHolder.listItemParent = (TextView) convertView
					.findViewById(ResourceUtil2.getId("listitem_parent"));
			viewHolder.phoneNumber = (TextView) convertView
					.findViewById(ResourceUtil2.getId("phone_number"));
			viewHolder.itemLayout = (LinearLayout) convertView
					.findViewById(ResourceUtil2.getId("list_item_layout"));
			viewHolder.checkedIcon = (ImageView) convertView
					.findViewById(ResourceUtil2.getId("img_checked"));
			viewHolder.divider = convertView
					.findViewById(ResourceUtil2.getId("contactor_list_hr"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Header rule with sort letters A, A, B: row 0 has section 65 and
		// getPositionForSection(65) returns 0, so it shows A; row 1 also maps to 0 and hides; row
		// 2 has section 66, first reached at index 2, so it shows B.
		int section = getSectionForPosition(position);

		if (position == getPositionForSection(section)) {
			viewHolder.listItemParent.setVisibility(View.VISIBLE);
			viewHolder.listItemParent.setText(mContent.getSortLetter());
		} else {
			viewHolder.listItemParent.setVisibility(View.GONE);
		}

		// With A, A, B, row 0 starts a group followed by a match and gets the top shape with a
		// divider, row 1 ends it and gets the bottom shape without one, and row 2 stands alone and
		// gets the single shape. The position checks short-circuit before neighbours are read,
		// keeping indexes in range.
		if (position == 0
				|| !contacts.get(position).getSortLetter()
						.equals(contacts.get(position - 1).getSortLetter())) {
			if (getCount() == 1
					|| getCount() - 1 == position
					|| !contacts.get(position).getSortLetter()
							.equals(contacts.get(position + 1).getSortLetter())) {
				viewHolder.itemLayout
						.setBackgroundResource(ResourceUtil2.getDrawableId("nt_share_list_2_bg"));
				viewHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.itemLayout
						.setBackgroundResource(ResourceUtil2.getDrawableId("nt_share_top"));
				viewHolder.divider.setVisibility(View.VISIBLE);
			}
		} else {
			if (position != getCount() - 1
					&& contacts
							.get(position)
							.getSortLetter()
							.equals(contacts.get(position + 1).getSortLetter())) {
				viewHolder.itemLayout
						.setBackgroundResource(ResourceUtil2.getDrawableId("nt_share_middle"));
				viewHolder.divider.setVisibility(View.VISIBLE);
			} else {
				viewHolder.itemLayout
						.setBackgroundResource(ResourceUtil2.getDrawableId("nt_share_buttom"));
				viewHolder.divider.setVisibility(View.INVISIBLE);
			}
		}

		viewHolder.provinceName.setText(this.contacts.get(position).getName());

		final String tempNum = this.contacts.get(position).getPhone();

		viewHolder.phoneNumber.setText(tempNum);

		return convertView;
	}

	static final class ViewHolder {
		TextView provinceName, listItemParent, phoneNumber;
		ImageView checkedIcon;
		LinearLayout itemLayout;
		View divider;
	}

	public int getSectionForPosition(int position) {
		// Returns the char code of the first character, not upper-cased, which is what
		// getPositionForSection compares against.
		return contacts.get(position).getSortLetter().charAt(0);
	}

	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = contacts.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar >= section || i == getCount() - 1) {
				return i;
			}
		}
		return -1;
	}
}
