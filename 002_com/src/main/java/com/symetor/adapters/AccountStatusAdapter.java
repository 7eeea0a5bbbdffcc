/*
 * Binds a list of AccountInfo entries to list rows, each showing the currency name, a "来源：" source
 * label built from holderName, the branch name passed through AmountFormat.convertString, and a
 * status label chosen from the card type code. The constructor puts an empty list in place of
 * null, so getCount and getView never see a null list. Rows are reused: a newly inflated row
 * stores its view holder in its tag, and a recycled row gets the holder back from that tag.
 */
package com.symetor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.atms.mobilepay_forsd.R;
import com.symetor.model.AccountInfo;
import com.symetor.helper.AmountFormat;

import java.util.ArrayList;

public class AccountStatusAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AccountInfo> items;

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show on
	 * the next count or bind.
	 */
	public AccountStatusAdapter(Context context,ArrayList<AccountInfo> items) {
		this.context = context;
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<AccountInfo>();
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AccountViewHolder cardViewHolder = null;
		// Only a freshly inflated row looks up its four text views; a recycled row skips the
		// findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_logfragment_stmgr_accountstatus_item,
					null);
			cardViewHolder = new AccountViewHolder();
			cardViewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_accountstatus_item_name);
			cardViewHolder.numberText = (TextView) convertView
					.findViewById(R.id.tv_accountstatus_item_type);
			cardViewHolder.statusText = (TextView) convertView
					.findViewById(R.id.tv_accountstatus_item_status);
			convertView.setTag(cardViewHolder);
			cardViewHolder.sourceText = (TextView) convertView
					.findViewById(R.id.tv_accountstatus_item_source);
			convertView.setTag(cardViewHolder);
		} else {
			cardViewHolder = (AccountViewHolder) convertView.getTag();
		}
		AccountInfo accountInfo = items.get(position);
		cardViewHolder.nameText.setText(accountInfo.getCurrencyName());
		cardViewHolder.sourceText
				.setText("来源："+accountInfo.holderName);
		// Spaces are removed from the branch name before formatting, so getBranchName must not
		// return null here.
		cardViewHolder.numberText.setText(AmountFormat.convertString(
				accountInfo.getBranchName().replaceAll(" ", "")));
		String status = accountInfo.getCardType();
		// Both 00 and 99 show as waiting for activation; any other code clears the status text.
		if("00".equals(status)||"99".equals(status)){
			cardViewHolder.statusText.setText("状态：待激活");
		}
		else if("01".equals(status)){
			cardViewHolder.statusText.setText("状态：正常");
		}else if("02".equals(status)){
			cardViewHolder.statusText.setText("状态：挂失");
		}else{
			cardViewHolder.statusText.setText("");
		}
		return convertView;
	}

	/**
	 * Holds a row's text views so a rebind avoids repeated findViewById lookups.
	 */
	class AccountViewHolder {
		TextView nameText;
		TextView numberText;
		TextView sourceText;
		TextView statusText;
	}
}
