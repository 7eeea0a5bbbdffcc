/*
 * Adapter that shows AA members as rows of masked name, amount and avatar. Row views are recycled
 * through a ViewHolder stored as each view's tag. The adapter keeps the caller's ArrayList
 * reference rather than a copy, so changes to that list show once the list is redrawn.
 */
package com.symetor.aapay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.aapay.model.item.AAPayItem;

import java.util.ArrayList;

class AaMemberAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AAPayItem> members;
	private String ownerName;
	ViewHolder holder = null;

	public AaMemberAdapter(Context context, ArrayList<AAPayItem> members, String ownerName) {
		this.context = context;
		this.members = members;
		this.ownerName = ownerName;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int index) {
		return members.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.aapay_balance_item, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.pay_user_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.pay_user_name);
			holder.amountView = (TextView) convertView.findViewById(R.id.pay_user_pay_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AAPayItem member = members.get(position);

		// mask the user name, keeping only its first and last character
		String userName = member.getName();
		// A two-character name becomes its first character plus "*", so "ab" becomes "a*". A name
		// of three or more characters becomes first character, "*", last character, so "abcd"
		// becomes "a*d". A one-character or empty name is shown as it is. A null name would throw
		// here.
		if (userName.length() == 2) {
			String firstLetter = userName.substring(0, 1);
			String formattedUserName = firstLetter + "*";
			holder.nameView.setText(formattedUserName);
		} else if (userName.length() > 2) {
			String lastLetter = userName.substring(userName.length() - 1, userName.length());
			String firstLetter = userName.substring(0, 1);
			String formattedUserName = firstLetter + "*" + lastLetter;
			holder.nameView.setText(formattedUserName);
		} else {
			holder.nameView.setText(userName);
		}

		final String totalPayPrice = member.getAmount();
		// A null or empty amount is shown as "0 元" rather than as an empty label.
		if (TextUtils.isEmpty(totalPayPrice)) {
			holder.amountView.setText("0 元");
		} else {
			holder.amountView.setText(totalPayPrice + " 元");
		}

		// A null avatar clears whatever bitmap the recycled row already shows.
		if (member.getAvatar() != null) {
			holder.avatarView.setImageBitmap(member.getAvatar());
		} else {
			holder.avatarView.setImageBitmap(null);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private TextView amountView;
	}
}
