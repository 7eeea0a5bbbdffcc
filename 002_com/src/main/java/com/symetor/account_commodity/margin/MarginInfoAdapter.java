/*
 * Builds one list row for each margin entry of the first account in the list and ignores any later
 * accounts. A row with an empty or zero balance shows only a turn-in button. Any other row shows
 * the balance, type and coloured float change, with a details link and buttons for turn-in and
 * turn-out. Each click starts a margin screen and passes that row's MarginInfo as "marginInfoData"
 * and the shared account number as "accNo".
 */
package com.symetor.account_commodity.margin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.utils.AppHelper;

import java.util.List;
import com.brinolin.main.R;

public class MarginInfoAdapter extends BaseAdapter {
	private Context context;
	private List<MarginAccount> items;

	public MarginInfoAdapter(Context context, List<MarginAccount> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The row count comes only from items.get(0), so the list must hold at least one account;
		// an account with three entries gives three rows.
		return items.get(0).getMarginInfos().size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(0).getMarginInfos().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps in the new list and calls notifyDataSetChanged so the ListView asks for getCount and
	 * getView again.
	 */
	public void setItems(List<MarginAccount> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Cached child views, stored as the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		LinearLayout topRow;
		LinearLayout middleRow;
		LinearLayout bottomRow;

		TextView statusView;
		TextView detailView;
		TextView balanceView;
		TextView typeView;
		TextView changeView;

		Button turnInButton;
		Button turnOutButton;
		Button emptyTurnInButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.acc_commodity_margin_item_layout, null);

			holder.topRow = (LinearLayout) convertView.findViewById(R.id.acc_commodity_margin_row_1);
			holder.middleRow = (LinearLayout) convertView.findViewById(R.id.acc_commodity_margin_row_2);
			holder.bottomRow = (LinearLayout) convertView.findViewById(R.id.acc_commodity_margin_row_4);

			holder.statusView = (TextView) convertView.findViewById(R.id.acc_commodity_margin_status);
			holder.detailView = (TextView) convertView.findViewById(R.id.acc_commodity_margin_detail);
			holder.balanceView = (TextView) convertView.findViewById(R.id.acc_commodity_margin_balance);
			holder.typeView = (TextView) convertView.findViewById(R.id.acc_commodity_margin_type_text);
			holder.changeView = (TextView) convertView.findViewById(R.id.acc_commodity_margin_float_change);

			holder.turnInButton = (Button) convertView.findViewById(R.id.acc_commodity_margin_trunIn_btn);
			holder.turnOutButton = (Button) convertView.findViewById(R.id.acc_commodity_margin_trunOut_btn);
			holder.emptyTurnInButton = (Button) convertView.findViewById(R.id.acc_commodity_margin_trunIn_btn_empty);

			convertView.setTag(holder);
		} else {
			// A recycled row keeps the visibility, text, colour and listeners from its last
			// binding, which is why both branches below set every view they use.
			holder = (ViewHolder) convertView.getTag();

		}
		MarginAccount account = items.get(0);
		final MarginInfo info = account.getMarginInfos().get(position);
		final String balance = info.getBalance();
		String type = info.getMarginType();
		String change = info.getFloatChange();
		String status = info.getCurrency();
		String valueText;
		// The currency code is checked against the first three entries of
		// CommodityCodes.currencyContracts and mapped to the CNY, HKD and USD labels; a code that
		// matches none leaves statusView as it was.
		if (status.equals(CommodityCodes.currencyContracts[0])) {
			valueText = context.getString(R.string.acc_commodity_margin_cny);
			holder.statusView.setText(valueText);
		} else if (status.equals(CommodityCodes.currencyContracts[1])) {
			valueText = context.getString(R.string.acc_commodity_margin_hkd);
			holder.statusView.setText(valueText);
		} else if (status.equals(CommodityCodes.currencyContracts[2])) {
			valueText = context.getString(R.string.acc_commodity_margin_usd);
			holder.statusView.setText(valueText);
		}
		final String accNo = account.getAccNo(); // 三种保证金对应的相同账户
		// The empty check runs first so Double.valueOf never gets a null or empty string; "0.00"
		// parses to 0 and also takes this layout.
		if (AppHelper.isNullOrEmpty(balance) || Double.valueOf(balance).doubleValue() == 0) {
			// 对应币种余额为空
			holder.detailView.setVisibility(View.GONE);
			holder.topRow.setVisibility(View.GONE);
			holder.middleRow.setVisibility(View.GONE);
			holder.bottomRow.setVisibility(View.GONE);
			holder.turnOutButton.setVisibility(View.GONE);

			holder.emptyTurnInButton.setVisibility(View.VISIBLE);
			holder.emptyTurnInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, AccCommodityMarginTurnInActivity.class);
					// These are the same extras the other buttons send, so every target screen
					// reads the same two keys.
					intent.putExtra("marginInfoData", info);
					intent.putExtra("accNo", accNo);
					context.startActivity(intent);
				}
			});
		} else {
			// 对应币种余额不为空
			holder.emptyTurnInButton.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.VISIBLE);
			holder.topRow.setVisibility(View.VISIBLE);
			holder.middleRow.setVisibility(View.VISIBLE);
			holder.bottomRow.setVisibility(View.VISIBLE);
			holder.turnOutButton.setVisibility(View.VISIBLE);

			holder.balanceView.setText(AppHelper.formatMoneyInteger(balance));
			if (AppHelper.isNullOrEmpty(type)) {
				holder.typeView.setText("--");
			} else {
				holder.typeView.setText(type);
			}
			if (!AppHelper.isNullOrEmpty(change)) {
				holder.changeView.setText(change);
				// 正数为红色，负数为绿色
				if (change.contains("-")) {
					holder.changeView.setTextColor(Color.parseColor("#00cb35"));
				} else {
					holder.changeView.setTextColor(Color.RED);
				}
			} else {
				// Clearing the text stops a recycled row from showing another entry's change; the
				// old colour stays but has nothing to show.
				holder.changeView.setText("");
			}
			// Tapping the detail text opens the detail screen for this entry.
			holder.detailView.setClickable(true);
			holder.detailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, AccCommodityMarginDetailActivity.class);
					intent.putExtra("marginInfoData", info);
					intent.putExtra("accNo", accNo);
					context.startActivity(intent);
				}
			});
			holder.turnInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, AccCommodityMarginTurnInActivity.class);
					intent.putExtra("marginInfoData", info);
					intent.putExtra("accNo", accNo);
					context.startActivity(intent);
				}
			});
			holder.turnOutButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, AccCommodityMarginTurnOutActivity.class);
					intent.putExtra("marginInfoData", info);
					intent.putExtra("accNo", accNo);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
