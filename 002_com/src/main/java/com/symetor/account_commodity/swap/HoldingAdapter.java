/*
 * Backs the holdings list on the on-time swap query screen. Each JSON object in the array becomes
 * a row showing the variety name, long or short direction, average cost price with a currency
 * unit, and the exchangeable amount with its weight unit. Rows reuse inflated views through a
 * HoldingViewHolder stored as the view tag. Tapping a row opens
 * AccCommodityOntimeSwapInputActivity with that holding's JSON text, its weight unit, and the
 * sector code and account number given to the constructor.
 */
package com.symetor.account_commodity.swap;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 即期换货查询显示结果持仓清单表时使用
 */
public class HoldingAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Row source; getCount calls length on it, so it must not be null.
	 */
	private JSONArray holdings = null;

	/**
	 * Shared across rows: each getView overwrites these; the click listener reads the unit from
	 * its own holding.
	 */
	private String weightUnit = "";// 重量单位
	private String currencyUnit = "";// 货币单位
	/**
	 * Sector code compared against CommodityCodes.sectorCodes to choose which set of currency-unit
	 * strings applies.
	 */
	private String commodityType;// 商品类型
	private String acctNo;

	public HoldingAdapter(Context context, JSONArray holdings,
			String commodityType, String acctNo) {
		this.context = context;
		this.holdings = holdings;
		this.commodityType = commodityType;
		this.acctNo = acctNo;
	}

	@Override
	public int getCount() {
		return holdings.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject result = null;
		try {
			// An out-of-range position throws JSONException here; it is logged and null is
			// returned.
			result = holdings.getJSONObject(position);
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HoldingViewHolder holder = null;
		if (convertView == null) {
			holder = new HoldingViewHolder();
			// 寻找上下文、渲染
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.commodity_holding_item_layout, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.commodity_name);
			holder.directionView = (TextView) convertView
					.findViewById(R.id.commodity_direction);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.commodity_price);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.commodity_amount);
			holder.divider = convertView.findViewById(R.id.divider);

			TextAlignHelper.alignText(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HoldingViewHolder) convertView.getTag();
		}

		// Fetched through getItem, so the row texts and its click listener work from the same
		// object.
		final JSONObject holding = (JSONObject) getItem(position);

		// A missing key throws and skips the rest of the block; the row's texts are then
		// cleared.
		try {
			String commodityName = holding.getString("VARIETY_NAME");// 名称
			String commodityCode = holding.getString("VARIETY_CODE");// 商品编号
			String direction = holding.getString("LS_FLAG");// 买卖类型
			String amount = holding.getString("MCTS_AVAIL_POSI_AMOUT");// 可换数量
			String price = holding.getString("MCTS_POSI_COST_PRICE");// 均价
			weightUnit = holding.getString("WEIGHT_UNIT");// 单位

			holder.nameView.setText(commodityName);

			// 根据买卖方向类型使用不同显示文字
			if (direction.equals("L")) {
				holder.directionView.setText("多头");
			} else if (direction.equals("S")) {
				holder.directionView.setText("空头");
			}

			// 根据品种、美元或人民币使用不同货币单位
			if (commodityType.equals(CommodityCodes.sectorCodes[0])) {
				// The unit depends on both sector and code, and USD is tested before CNY; for
				// example, in the second sector a code containing CNY picks
				// info_bcny_commodity_rmb2.
				if (commodityCode.contains("USD")) {
					currencyUnit = this.context.getString(R.string.info_bcny_commodity_mei);
				} else if (commodityCode.contains("CNY")) {
					currencyUnit = this.context.getString(R.string.account_rmb_yuan);
				}
			} else if (commodityType.equals(CommodityCodes.sectorCodes[1])) {
				if (commodityCode.contains("USD")) {
					currencyUnit = this.context.getString(R.string.info_bcny_commodity_mei2);
				} else if (commodityCode.contains("CNY")) {
					currencyUnit = this.context.getString(R.string.info_bcny_commodity_rmb2);
				}
			} else if (commodityType.equals(CommodityCodes.sectorCodes[2])) {
				if (commodityCode.contains("USD")) {
					currencyUnit = this.context.getString(R.string.info_bcny_commodity_mei3);
				} else if (commodityCode.contains("CNY")) {
					currencyUnit = this.context.getString(R.string.info_bcny_commodity_rmb3);
				}
			}

			holder.priceView.setText(price + currencyUnit);
			holder.amountView.setText(amount + weightUnit);

			// The divider is hidden only under the last row, such as position 4 of a five-element
			// array, and is shown again when a recycled view is bound elsewhere.
			if (position == (this.holdings.length() - 1)) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			Logger.error(e.toString());
			holder.nameView.setText("");
			holder.directionView.setText("");
			holder.priceView.setText("");
			holder.amountView.setText("");
		}

		// 持仓信息被点击
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AccCommodityOntimeSwapInputActivity.class);
				// 将所点击的持仓信息传递到下一个界面
				intent.putExtra("holdInfo", holding.toString());
				// optString returns an empty string for a missing WEIGHT_UNIT rather than
				// throwing.
				intent.putExtra("weightUnit", holding.optString("WEIGHT_UNIT"));
				intent.putExtra("commodityType", commodityType);
				intent.putExtra("acctNo", acctNo);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	// 缓存控件
	static class HoldingViewHolder {
		TextView nameView;
		TextView directionView;
		TextView priceView;
		TextView amountView;
		View divider;
	}
}
